/*
 * Inflates activity_business_details only while the inherited rootView is null. Later onCreateView
 * calls return that same view instead of inflating a new one.
 */
package com.lorritro.activities.registration.proofofid.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorritro.R
import com.lorritro.activities.BaseFragment

class StateCityFragment : BaseFragment() {

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_business_details, container, false)

        }

        return rootView
    }
}
