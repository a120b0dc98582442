/*
 * Shows the static faq_main_fragment layout with no behaviour of its own.
 */
package com.lorritro.activities.apphelp.faq

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorritro.R
import com.lorritro.activities.BaseFragment

class FaqMainFragment : BaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // rootView is inherited and kept after the first inflation, so later calls return the same
        // view and setupViews runs only once.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.faq_main_fragment, container, false)
            setupViews()
        }
        return rootView
    }

    fun setupViews() {
    }
}
