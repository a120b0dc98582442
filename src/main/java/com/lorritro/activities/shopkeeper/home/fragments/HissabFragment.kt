/*
 * Inflates the tab and wires five buttons that each start one ledger screen. The view is kept in
 * rootView for the data that arrives later. onResume reports step 523 to the listener each time
 * the tab comes back. onScreenDataLoaded writes the ledger values to AppPreferences.INSTANCE
 * before it fills the summary text, so the prefs are stored even when there is no summary.
 */
package com.lorritro.activities.shopkeeper.home.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.prefs.AppPreferences
import com.google.gson.Gson
import com.lorritro.R
import com.lorritro.activities.BaseFragment
import com.lorritro.activities.hissab.AddAssociation
import com.lorritro.activities.hissab.AssociationsListActivity
import com.lorritro.activities.hissab.CashBoxActivity
import com.lorritro.activities.hissab.RemindersActivity
import com.lorritro.activities.hissab.SearchActivity
import com.lorritro.models.MobileScreenData

/**
 * The hisab tab of the shopkeeper's home: the ledger's totals from the home screen data and the
 * way into the parties, the cash book, the search and the reminders. Its screen data (MOBH001, request code 523)
 * gives the ledger's id, party types, parties and payment-link base that the hissab screens read from prefs.
 */
class HissabFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.hissab_fragment, container, false)
        view.findViewById<View>(R.id.openParties).setOnClickListener { open(AssociationsListActivity::class.java) }
        view.findViewById<View>(R.id.btnAddAssociation).setOnClickListener { open(AddAssociation::class.java) }
        view.findViewById<View>(R.id.openCashBook).setOnClickListener { open(CashBoxActivity::class.java) }
        view.findViewById<View>(R.id.openSearch).setOnClickListener { open(SearchActivity::class.java) }
        view.findViewById<View>(R.id.openReminders).setOnClickListener { open(RemindersActivity::class.java) }
        // If data arrives before this is set, the safe call in onScreenDataLoaded skips the
        // summary.
        rootView = view
        return view
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, not only the first, so the step is reported each time the tab
        // is shown again.
        listener?.onStepSelected(523)
    }

    private fun open(screen: Class<*>) {
        startActivity(Intent(requireContext(), screen))
    }

    override fun onScreenDataLoaded(data: MobileScreenData?) {
        // With no hissab block nothing is written, and earlier prefs stay as they were.
        val hissab = data?.hissabResponse ?: return
        AppPreferences.INSTANCE.setHissabUserId(hissab.hissabUserId)
        // A null party list is stored as "[]", not the text "null" that Gson writes for null.
        AppPreferences.INSTANCE.setHissabUserAssociationList(Gson().toJson(hissab.userAssociationList ?: emptyList<Any>()))
        // Association types and the payment-link base are stored only when present, and the base
        // only when it is a String, so a missing key keeps the older value.
        data.itemsMap?.get("association_types")?.let { AppPreferences.INSTANCE.setHissabAssociationList(Gson().toJson(it)) }
        (data.propertiesMap?.get("hissab_upi_base_url") as? String)?.let { AppPreferences.INSTANCE.setHissabUpiBaseUrl(it) }
        val summary = hissab.userHissabData ?: return
        // Each missing total shows as 0.0, so no format argument is null.
        rootView?.findViewById<TextView>(R.id.hissabSummary)?.text = getString(R.string.screens_hissab_summary,
            summary.income ?: 0.0, summary.expenses ?: 0.0, summary.moneyToReceive ?: 0.0, summary.moneyToGive ?: 0.0,
            summary.cashInHand ?: 0.0)
    }

    companion object {
        @JvmStatic
        fun newInstance(): HissabFragment = HissabFragment()
    }
}
