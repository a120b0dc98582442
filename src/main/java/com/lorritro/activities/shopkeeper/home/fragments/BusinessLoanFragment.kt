/*
 * Shows the shopkeeper's current loan as text fields and a two-slice pie chart of paid versus
 * remaining amount, and lets the user download two PDF documents. onCreateView inflates the layout
 * once and wires the two download rows to downloadDocument. onScreenDataLoaded keeps the response
 * only when its loan types include "LOTTBL", fills the fields from the first disbursement, and
 * passes a remaining/paid list to setupChart. downloadDocument reads the stored mobileScreenData
 * to attach the first disbursement id, so a tap before data has loaded sends a request without
 * that id.
 */
package com.lorritro.activities.shopkeeper.home.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.core.ViewIds
import app.prefs.AppPreferences
import com.lorritro.R
import com.lorritro.Utils.AppUtils2
import com.lorritro.Utils.ValidationUtils
import com.lorritro.activities.BaseFragment
import com.lorritro.activities.shopkeeper.home.UserHomeActivity
import com.lorritro.models.DocumentBean
import com.lorritro.models.ItemDTO
import com.lorritro.models.MobileScreenData
import com.github.mikephil.charting.charts.PieChart
import java.text.SimpleDateFormat
import java.util.Date
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.PercentFormatter

class BusinessLoanFragment : BaseFragment() {
    /**
     * Set only by onScreenDataLoaded, and only when the "LOTTBL" check passes; downloadDocument
     * reads it later.
     */
    private var mobileScreenData: MobileScreenData? = null

    companion object Factory {
        fun newInstance(): BusinessLoanFragment = BusinessLoanFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The root view is kept in the base class, so inflating and wiring the click listeners
        // happen once per fragment instance and later calls return the same view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.business_loan_layout, container, false)
            rootView?.findViewById<LinearLayout>(ViewIds.downloadRepayments)?.setOnClickListener { downloadDocument("repayment_schedule") }
            rootView?.findViewById<LinearLayout>(ViewIds.downloadLedger)?.setOnClickListener { downloadDocument("consolidated_statement") }
        }
        return rootView
    }

    override fun onScreenDataLoaded(response: MobileScreenData?) {
        // The `!!` throws on a null response; when shopkeeper data is missing, loanTypes is empty
        // or lacks "LOTTBL", nothing is stored and the screen is left as it is.
        if (ValidationUtils.isNotNull(response!!.mobileShopkeeperData) && ValidationUtils.isNotEmpty(response.mobileShopkeeperData.loanTypes) && response.mobileShopkeeperData.loanTypes.contains("LOTTBL")) {
            mobileScreenData = response
            // The element at the index of "LOTTBL" is that same string, so the preference ends up
            // holding "LOTTBL".
            AppPreferences.INSTANCE.loanType = response.mobileShopkeeperData.loanTypes[response.mobileShopkeeperData.loanTypes.indexOf("LOTTBL")]
            if (ValidationUtils.isNotEmpty(response.loanDisbursements)) {
                // Only the first disbursement is shown; with an empty list the fields and chart
                // keep their layout defaults.
                val loanDisbursementDTO = response.loanDisbursements[0]

                // requireView throws if the fragment has no view at this point.
                requireView().findViewById<TextView>(ViewIds.loanId).text = loanDisbursementDTO.shopkeeperLoanId
                requireView().findViewById<TextView>(ViewIds.outstandingAmount).text = "${getString(R.string.rupee_symbol)} ${loanDisbursementDTO.leftOverAmount}"
                requireView().findViewById<TextView>(ViewIds.dueAmount).text = "${getString(R.string.rupee_symbol)} ${loanDisbursementDTO.dueAmount}"
                requireView().findViewById<TextView>(ViewIds.nextDueDate).text = loanDisbursementDTO.dueDate
                requireView().findViewById<TextView>(ViewIds.overDueAmount).text = "${getString(R.string.rupee_symbol)} ${loanDisbursementDTO.overdueAmount}"

                // For example, loanAmount 100000 and leftOverAmount 40000 give 60000 paid, shown
                // next to the principal and used as the second slice.
                val loanPaidAmount = loanDisbursementDTO.loanAmount - loanDisbursementDTO.leftOverAmount

                // The order matters: setupChart gives the first entry the first color, matching
                // the principleColor swatch, and the second entry the second color, matching
                // principlePaidColor.
                val loanPieChartData = ArrayList<ItemDTO>()
                loanPieChartData.add(com.lorritro.models.ItemDTO("Remaining Amount", loanDisbursementDTO.leftOverAmount.toString()))
                loanPieChartData.add(com.lorritro.models.ItemDTO("Amount Paid", loanPaidAmount.toString()))

                requireView().findViewById<TextView>(ViewIds.chartPrincipleAmount).text = "${getString(R.string.rupee_symbol)} ${loanDisbursementDTO.loanAmount}"
                requireView().findViewById<TextView>(ViewIds.chartPrinciplePaidAmt).text = "${getString(R.string.rupee_symbol)} $loanPaidAmount"

                setupChart(loanPieChartData, requireView().findViewById(ViewIds.loanChart))
            }
        }
    }

    /**
     * Both branches build the same request and differ only in file prefix, giving names such as
     * "MonthLedger_" or "FutureLedger_" followed by the current date as MM-dd-yyyy and ".pdf"; any
     * other requestType does nothing.
     */
    private fun downloadDocument(requestType: String) {
        val documentBean = DocumentBean()
        val filePrefix: String
        val format = SimpleDateFormat("MM-dd-yyyy")
        val date = Date()
        if (requestType == "consolidated_statement") {
            filePrefix = "MonthLedger_"
            documentBean.userId = AppPreferences.INSTANCE.userId.toLong()
            documentBean.requestType = requestType
            if (ValidationUtils.isNotNull(mobileScreenData)) {
                if (ValidationUtils.isNotEmpty(mobileScreenData?.loanDisbursements)) {
                    // The id is set only when screen data has loaded with at least one
                    // disbursement; otherwise loanDisbursementId keeps the DocumentBean default.
                    documentBean.loanDisbursementId = mobileScreenData?.loanDisbursements!![0].loanDisbursementId
                }
            }
            documentBean.durationPeriod = "0"
            // The `as` cast throws if the fragment is detached or hosted by another activity type.
            AppUtils2.downloadDocumentFile(documentBean, activity as UserHomeActivity, filePrefix + format.format(date) + ".pdf")
        }
        else if (requestType == "repayment_schedule"){
            filePrefix = "FutureLedger_"
            documentBean.userId = AppPreferences.INSTANCE.userId.toLong()
            documentBean.requestType = requestType
            if (ValidationUtils.isNotNull(mobileScreenData)) {
                if (ValidationUtils.isNotEmpty(mobileScreenData?.loanDisbursements)) {
                    documentBean.loanDisbursementId = mobileScreenData?.loanDisbursements!![0].loanDisbursementId
                }
            }
            documentBean.durationPeriod = "0"
            AppUtils2.downloadDocumentFile(documentBean, activity as UserHomeActivity, filePrefix + format.format(date) + ".pdf")
        }
    }

    /**
     * One PieEntry is made per item by parsing itemValue with toFloat, which throws on a
     * non-numeric string. The chart cycles through the color list by entry index, so with the two
     * entries built above only the first two colors appear.
     */
    private fun setupChart(homeGraphData: ArrayList<ItemDTO>, pieChart: PieChart) {
        val chartValues = ArrayList<PieEntry>()
        homeGraphData.forEach {
            chartValues.add(PieEntry(it.itemValue.toFloat()))
        }
        val dataSet = PieDataSet(chartValues, "")
        dataSet.setDrawIcons(false)
        dataSet.setSliceSpace(2f)

        val colors = ArrayList<Int>()
        colors.add(ContextCompat.getColor((activity as UserHomeActivity), R.color.upload_invoice_bg_color))
        colors.add(ContextCompat.getColor((activity as UserHomeActivity), R.color.base_color))
        colors.add(ContextCompat.getColor((activity as UserHomeActivity), R.color.accent))
        colors.add(ContextCompat.getColor((activity as UserHomeActivity), R.color.colorPrimary))
        dataSet.setColors(colors)

        (requireView().findViewById<ImageView>(ViewIds.principleColor) as ImageView).setBackgroundColor(ContextCompat.getColor((activity as UserHomeActivity), R.color.upload_invoice_bg_color))
        (requireView().findViewById<ImageView>(ViewIds.principlePaidColor) as ImageView).setBackgroundColor(ContextCompat.getColor((activity as UserHomeActivity), R.color.base_color))

        val data = PieData(dataSet)
        data.setValueFormatter(PercentFormatter(pieChart))
        pieChart.data = data
        pieChart.highlightValues(null)
        pieChart.setDrawHoleEnabled(false)
        pieChart.setUsePercentValues(false)

        val pieChartDescription = pieChart.getDescription()
        pieChartDescription.setEnabled(false)
        pieChart.setRotationEnabled(false)

        val pieData = pieChart.data as PieData
        // Slice values are hidden because the amounts are already shown in the text fields.
        for (x in pieData.getDataSets()) {
            x.setDrawValues(false)
        }

        // With entry labels and the legend turned off, the two colored ImageViews act as the
        // chart's legend.
        pieChart.setDrawEntryLabels(false)

        val legend = pieChart.getLegend()
        legend.setEnabled(false)
        // Forces a redraw so the new data shows right away.
        pieChart.invalidate()
    }

    override fun onResume() {
        super.onResume()
        // Reports step 525 to the listener; nothing happens when no listener is set.
        listener?.onStepSelected(525)
    }
}
