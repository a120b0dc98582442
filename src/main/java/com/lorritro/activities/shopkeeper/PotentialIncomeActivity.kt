/*
 * Shows the shopkeeper's potential income and loan period in one string resource, filled from the
 * parcelable extra, and closes when asked.
 */
package com.lorritro.activities.shopkeeper

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.lorritro.R
import com.lorritro.Utils.AppUtils2
import com.lorritro.activities.BaseActivity
import com.lorritro.models.MobileShopkeeperDataDTO

/**
 * Shown once from the home screen: what the shopkeeper could earn ("shopkeeperData") over the
 * loan period.
 */
class PotentialIncomeActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.potential_income_activity)
        val shopkeeper = intent.getParcelableExtra<MobileShopkeeperDataDTO>("shopkeeperData")
        // Without the extra there is nothing to show, so the screen closes at once; the return
        // keeps the lines below from reading a null shopkeeper.
        if (shopkeeper == null) {
            finish()
            return
        }
        // The amount goes through multiplyAndFormat with a factor of 1.0. The period prefers
        // loanPeriod.itemValue, then loanPeriodValue, and is an empty string when both are null.
        findViewById<TextView>(R.id.potentialIncome).text =
            getString(R.string.screens_potential_income, AppUtils2.multiplyAndFormat(shopkeeper.potentialIncomeEarned, 1.0, true),
                shopkeeper.loanPeriod?.itemValue ?: shopkeeper.loanPeriodValue ?: "")
    }

    fun onClose(view: View) {
        finish()
    }
}
