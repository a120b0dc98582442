/*
 * Fragment that only displays the savings layout: it inflates it on the first onCreateView and
 * returns the same cached root view afterwards, with no data binding or listeners.
 */
package com.lorritro.activities.shopkeeper.home.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorritro.R
import com.lorritro.activities.BaseFragment

class SavingsFragment : BaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.savings_fragment, container, false)
        }
        return rootView
    }
}
