/*
 * Shows a shopkeeper's ongoing loan disbursements and lets the user switch between them or
 * download statement PDFs. On create it wires the clicks and asks for a connection with code 503;
 * onConnectionReadyWithCode then requests the screen data, or starts a download for 514 and 515.
 * onMobileScreenDataLoaded stores the data, fills the loan picker and shows the first
 * disbursement. Picking a loan calls showLoanDisbursement, which fills the amount fields and
 * redraws the paid-versus-remaining pie chart through drawLoanChart. The shared mobilescreenData
 * must be loaded before any disbursement is shown.
 */
package com.lorritro.activities.shopkeeper.ongoingloans

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.lorritro.R
import com.lorritro.Utils.AppUtils2
import com.lorritro.Utils.ValidationUtils
import com.lorritro.activities.BaseActivity
import com.lorritro.models.DocumentBean
import com.lorritro.models.ItemDTO
import com.lorritro.models.LoanDisbursementDTO
import com.lorritro.models.MobileScreenData
import com.github.mikephil.charting.charts.PieChart
import app.core.ViewIds
import app.prefs.AppPreferences as MySharedPrefs
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.PercentFormatter

class OngoingLoanActivity : BaseActivity(), OngoingLoanView {

    /**
     * Each menu item's id is the index of its disbursement in loanDisbursements, so the click
     * handler can pass item.itemId straight to showLoanDisbursement.
     */
    lateinit var typePopUp: PopupMenu

    /**
     * This is assigned only when non-null screen data arrives, so showLoanDisbursement must not
     * run before then; downloadStatement checks isInitialized for the same reason.
     */
    lateinit var mobilescreenData: MobileScreenData

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ongoing_loan_activity)
        OngoingLoanPresenter(this)

        // The popup is anchored to the loanType row, so it opens beside the loan selector that the
        // next line makes clickable.
        this.typePopUp = PopupMenu(this, findViewById<LinearLayout>(ViewIds.loanType))

        findViewById<LinearLayout>(ViewIds.loanType).setOnClickListener { this@OngoingLoanActivity.typePopUp.show() }
        // Codes 515 and 514 come back through onConnectionReadyWithCode, which maps them to the
        // repayment schedule and the consolidated statement.
        findViewById<LinearLayout>(ViewIds.downloadRepayments).setOnClickListener { fetchIfConnectedWithCode(false, 515) }
        findViewById<LinearLayout>(ViewIds.downloadLedger).setOnClickListener { fetchIfConnectedWithCode(false, 514) }

        // A titled item copies its title into loanIdText and shows the disbursement at index
        // itemId; returning true marks the click as handled.
        typePopUp.setOnMenuItemClickListener { item: MenuItem ->
            if (ValidationUtils.isNotNull(item.title)) {
                val idText: TextView = findViewById(ViewIds.loanIdText)
                idText.text = item.title
                showLoanDisbursement(item.itemId)
            }
            true
        }

        // The first load also goes through the connection check, and code 503 triggers the
        // screen-data request.
        fetchIfConnectedWithCode(false, 503)
    }

    override fun onConnectionReadyWithCode(code: Int) {

        // 503 loads the screen data, 514 and 515 download the statement PDFs
        when (code) {

            503 -> {
                // The progress indicator is hidden before the data request is sent.
                hideProgress()
                requestMobileScreenData(
                    "MOBS012",
                    "MOB008",
                    "MOBS012",
                    MySharedPrefs.INSTANCE.mobileNo)
            }

            514 -> {
                downloadStatement("consolidated_statement")
            }

            515 -> {
                downloadStatement("repayment_schedule")
            }

        }

    }

    override fun onMobileScreenDataLoaded(mobileScreenData: MobileScreenData?) {

        // A null result leaves the loan layout hidden and the popup empty.
        if (ValidationUtils.isNotNull(mobileScreenData)) {

            this.mobilescreenData = mobileScreenData!!

            val loanLayout = findViewById<LinearLayout>(ViewIds.businessLoanLayout)
            loanLayout!!.visibility = View.VISIBLE

            // An empty disbursement list leaves the layout visible but the menu, loan id and chart
            // unfilled.
            if (ValidationUtils.isNotEmpty(mobileScreenData.loanDisbursements)) {

                mobileScreenData.loanDisbursements.let {
                    for (i in 0 until mobileScreenData.loanDisbursements.size) {
                        // Each item gets group 0 and uses index i as both its id and its order,
                        // with the loan id as its title; for example, three disbursements give
                        // items 0, 1 and 2. The menu is not cleared first, so a repeated load adds
                        // another set of items.
                        typePopUp.menu.add(0, i, i, (mobileScreenData.loanDisbursements[i] as LoanDisbursementDTO).shopkeeperLoanId)
                    }
                }

                val idText: TextView = findViewById(ViewIds.loanIdText)
                // The first disbursement is preselected, which matches the showLoanDisbursement(0)
                // call below.
                idText.text = (mobileScreenData.loanDisbursements[0] as LoanDisbursementDTO).shopkeeperLoanId

                showLoanDisbursement(0)

            }

        }

    }

    /**
     * disbursementIndex must be a valid index into loanDisbursements; it comes either from the
     * menu item id or from the literal 0.
     */
    private fun showLoanDisbursement(disbursementIndex: Int) {

        val loanDisbursementDTO = mobilescreenData.loanDisbursements[disbursementIndex] as LoanDisbursementDTO

        val loanId: TextView = findViewById(ViewIds.loanId)
        loanId.setText(loanDisbursementDTO.shopkeeperLoanId)

        val oAmount: TextView = findViewById(ViewIds.outstandingAmount)
        oAmount.setText(getString(R.string.rupee_symbol) + " " + loanDisbursementDTO.leftOverAmount)

        val dAmount: TextView = findViewById(ViewIds.dueAmount)
        dAmount.setText(getString(R.string.rupee_symbol) + " " + loanDisbursementDTO.dueAmount)

        val ndDate: TextView = findViewById(ViewIds.nextDueDate)
        ndDate.setText(loanDisbursementDTO.dueDate)

        val odAmount: TextView = findViewById(ViewIds.overDueAmount)
        odAmount.setText(getString(R.string.rupee_symbol) + " " + loanDisbursementDTO.overdueAmount)

        // The paid amount is the loan amount minus what is left over; for example, a loan of 10000
        // with 4000 left over gives 6000 paid.
        val amt = loanDisbursementDTO.loanAmount - loanDisbursementDTO.leftOverAmount

        // Only two slices, remaining and paid, so only the first two of the four colours are used
        // and the legend icons below match them.
        val items = ArrayList<ItemDTO>()
        items.add(ItemDTO("Remaining Amount", loanDisbursementDTO.leftOverAmount.toString()))
        items.add(ItemDTO("Amount Paid", amt.toString()))

        val principleAmount: TextView = findViewById(ViewIds.chartPrincipleAmount)
        principleAmount.setText(getString(R.string.rupee_symbol) + " " + loanDisbursementDTO.loanAmount)

        val principlePaidAmount: TextView = findViewById(ViewIds.chartPrinciplePaidAmt)
        principlePaidAmount.setText(getString(R.string.rupee_symbol) + " " + amt)

        val loanChart: PieChart = findViewById(ViewIds.loanChart)

        drawLoanChart(items, loanChart)

    }

    /**
     * Every itemValue is parsed as a float, so a null value fails at the !! and a non-numeric
     * string throws NumberFormatException.
     */
    private fun drawLoanChart(items: ArrayList<ItemDTO>, chartView: PieChart) {
        val entries = ArrayList<PieEntry>()
        items.forEach {
            val value = it.itemValue?.toFloat()
            entries.add(PieEntry(value!!))
        }

        var dataSet = PieDataSet(entries, "")
        dataSet.setDrawIcons(false)
        dataSet.setSliceSpace(2.0f)

        // The chart gives slices their colours by index in this order, so slice 0 (remaining) gets
        // upload_invoice_bg_color and slice 1 (paid) gets base_color.
        var colors: ArrayList<Int?> = ArrayList()

        colors.add(
            ContextCompat.getColor(
                this,
                R.color.upload_invoice_bg_color
            )
        )
        colors.add(
            ContextCompat.getColor(
                this,
                R.color.base_color
            )
        )
        colors.add(
            ContextCompat.getColor(
                this,
                R.color.accent
            )
        )
        colors.add(
            ContextCompat.getColor(
                this,
                R.color.colorPrimary
            )
        )

        dataSet.setColors(colors)

        // The chart's own legend is turned off further down, so these two swatches act as the
        // legend and must keep the same colours as slices 0 and 1.
        val imageView: ImageView = findViewById(ViewIds.principleColor)
        imageView.setBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.upload_invoice_bg_color
            )
        )

        val imageView2: ImageView = findViewById(ViewIds.principlePaidColor)
        imageView2.setBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.base_color
            )
        )

        val data = PieData(dataSet)
        data.setValueFormatter(PercentFormatter(chartView))

        chartView.data = data
        // Passing null clears any slice highlighted when an earlier disbursement was drawn.
        chartView.highlightValues(null)
        chartView.setDrawHoleEnabled(false)
        chartView.setUsePercentValues(false)

        chartView.description.setEnabled(false)
        chartView.setRotationEnabled(false)

        val chartData = chartView.data
        // Value labels are switched off on every data set, so the chart shows only coloured slices
        // and the amounts appear in the text views.
        for (mChartData in chartData?.getDataSets()!!) {
            mChartData.setDrawValues(false)
        }

        chartView.setDrawEntryLabels(false)

        chartView.legend.setEnabled(false)

        // Invalidating makes the chart redraw with the new data straight away.
        chartView.invalidate()

    }

    fun back(view: View) {
        super.onBackPressed()
    }

    /**
     * Only the two codes tested here do anything; any other string creates the bean and date but
     * downloads nothing.
     */
    private fun downloadStatement(requestCode: String) {

        val simpleDate = SimpleDateFormat(
            "MM-dd-yyyy")
        // The MM-dd-yyyy pattern turns today's date into a zero-padded month-day-year suffix,
        // giving names such as MonthLedger_MM-dd-yyyy.pdf.
        val strDate = simpleDate.format(Date())
        val fileName: String
        val mDocBean = DocumentBean()

        if (requestCode == "consolidated_statement") {

            fileName = "MonthLedger_$strDate.pdf"
            mDocBean.userId = MySharedPrefs.INSTANCE.userId.toLong()
            mDocBean.requestType = "consolidated_statement"

            // mobilescreenData is lateinit, so it is read only once screen data has loaded; if
            // the list is empty, no disbursement id is set.
            if (this::mobilescreenData.isInitialized) {
                if (ValidationUtils.isNotEmpty(mobilescreenData.loanDisbursements)) {
                    mDocBean.loanDisbursementId = (mobilescreenData.loanDisbursements
                    [0] as LoanDisbursementDTO).loanDisbursementId
                }
            }

            mDocBean.durationPeriod = "0"
            // The filled bean, this activity and the file name go to
            // AppUtils2.downloadDocumentFile, which performs the download.
            AppUtils2.downloadDocumentFile(mDocBean, this, fileName)

        } else if (requestCode == "repayment_schedule") {

            // This branch matches the consolidated one except for the file prefix and the request
            // type.
            fileName = "FutureLedger_$strDate.pdf"

            mDocBean.userId = MySharedPrefs.INSTANCE.userId.toLong()
            mDocBean.requestType = "repayment_schedule"
            // Both branches take the disbursement id from the first disbursement, not from the one
            // picked in the popup.
            if (this::mobilescreenData.isInitialized) {
                if (ValidationUtils.isNotEmpty(mobilescreenData.loanDisbursements)) {
                    mDocBean.loanDisbursementId = (mobilescreenData.loanDisbursements
                    [0] as LoanDisbursementDTO).loanDisbursementId
                }
            }
            mDocBean.durationPeriod = "0"
            AppUtils2.downloadDocumentFile(mDocBean, this, fileName)

        }

    }

}
