/*
 * Parses the intent's JSON string with Gson and adds one padded TextView row to the list for each
 * repayment schedule.
 */
package com.lorritro.activities.shopkeeper.businessloan

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import com.google.gson.Gson
import com.lorritro.R
import com.lorritro.activities.BaseActivity
import com.lorritro.models.MobileScreenData

/**
 * The repayment schedules of the shopkeeper's business loan, from the home screen's data
 * ("business_loan", as JSON).
 */
class BusinessLoanActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.business_loan_activity)
        // A missing extra makes Gson return null, and the safe calls below then leave the list
        // empty.
        val screenData = Gson().fromJson(intent.getStringExtra("business_loan"), MobileScreenData::class.java)
        val list = findViewById<LinearLayout>(R.id.scheduleList)
        screenData?.repaymentSchedules?.forEach { schedule ->
            val row = TextView(this)
            // setPadding takes raw pixels, so each row gets 16 px above and below whatever the
            // screen density.
            row.setPadding(0, 16, 0, 16)
            row.text = getString(R.string.screens_repayment_schedule, schedule.disbursedAmount, schedule.loanPeriod,
                schedule.emiAmount, schedule.interestRate, schedule.totalAmount)
            list.addView(row)
        }
    }
}
