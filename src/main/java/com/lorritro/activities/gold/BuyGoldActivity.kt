/*
 * Runs the screen that quotes a gold purchase and carries it through payment. Price, GST, amount
 * and weight come from the OrnamentTransactionDetails passed in the intent, and a CountDownTimer
 * counts down how long the quoted price holds, closing the screen through a dialog when it runs
 * out. The confirm handler leads, through action code 12, to initiateBuy, which replaces the
 * details, restarts the timer and builds the payment option views. Picking an option either opens
 * the payment link directly or first calls fetchPaymentDetails (code 15), while the buy handler
 * posts the details to the buy endpoint (code 11). The outcome arrives through onActivityResult, a
 * deep link in onNewIntent, or showNotificationStatus called on the static instance, and the
 * mutable fields carry what each asynchronous step hands to the next.
 */
package com.lorritro.activities.gold

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.CheckBox
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import com.lorritro.R
import com.lorritro.Utils.AppUtils2
import com.lorritro.Utils.CrashReporter
import com.lorritro.Utils.EncryptDecryptUtil
import com.lorritro.Utils.ValidationUtils
import com.lorritro.Utils.ViewUtils
import com.lorritro.activities.BaseActivity
import com.lorritro.models.APIRequest
import com.lorritro.models.ServerResponse
import com.lorritro.models.gold.OrnamentRequest
import com.lorritro.models.gold.OrnamentResponse
import com.lorritro.models.gold.OrnamentTransactionDetails
import com.lorritro.models.gold.PaymentOptionDTO
import com.google.android.material.button.MaterialButton
import com.google.gson.Gson
import app.core.ViewIds
import app.document.list.UpiAppAdapter
import app.network.ApiClient
import app.network.ApiService2
import app.payment.PaymentApp
import app.prefs.AppPreferences as MySharedPrefs
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.EnumSet
import java.util.Locale

/**
 * Activity for buying digital gold.
 *
 * Features:
 * - Gold price display with timer
 * - UPI payment options
 * - Payment status tracking
 */
class BuyGoldActivity : BaseActivity() {

    // region Companion
    companion object {
        /**
         * Points at the live screen so code holding no reference can reach public methods such as
         * showNotificationStatus; onCreate sets it and onDestroy clears it.
         */
        @JvmStatic
        var instance: BuyGoldActivity? = null
            /**
             * Only this class assigns it, so the onCreate/onDestroy pairing is the sole source of
             * truth.
             */
            private set
    }
    // endregion

    // region Private Fields
    private val dateFormat = SimpleDateFormat("dd-MM-yyyy")
    /**
     * Formatted once when the activity object is built, as two-digit day, two-digit month and
     * four-digit year joined by dashes; showTransactionSuccess shows this value, so a screen left
     * open past midnight still shows the day it was created.
     */
    private val todayDate = dateFormat.format(Date())

    /**
     * Starts as the intent extra, is replaced wholesale by the initiateBuy response, and is sent
     * back by buyOrnament after verifyTimer is copied into it.
     */
    var transactionDetails: OrnamentTransactionDetails? = null
    /**
     * Only one countdown should be live; initiateBuy cancels the old one before starting another,
     * and onDestroy cancels it so onFinish cannot raise a dialog later.
     */
    var priceTimer: CountDownTimer? = null
    /**
     * Filled either by fetchPaymentDetails from the server response or, when there is a single
     * payment option, straight from transactionDetails; launchUpiPayment reads only this field for
     * the link.
     */
    var paymentLink: String? = null
    /**
     * Set when initiateBuy returns exactly one payment option or when fetchPaymentDetails
     * succeeds; showTransactionSuccess takes the order id and invoice number from it.
     */
    var orderResponse: OrnamentResponse? = null
    /**
     * Package name handed back by the UPI app grid; the value "more" makes launchUpiPayment show a
     * chooser instead of targeting one app.
     */
    var selectedUpiPackage: String? = null
    /**
     * The option whose first sub-option supplies the provider code in fetchPaymentDetails, and
     * whose optionType decides between app and browser launch there.
     */
    var selectedPaymentOption: PaymentOptionDTO? = null
    /**
     * Stays null until a process-completed notification supplies it, so onHelpClicked does nothing
     * before then.
     */
    var helpNumber: String? = null
    /**
     * Comes from the "activityData" extra; while null or blank, the terms handler opens nothing.
     */
    private var termsUrl: String? = null
    /**
     * Filled by a completed buy response or a completion notification, and read by the receipt
     * download handler.
     */
    var invoiceLink: String? = null
    /**
     * Remaining price-hold seconds, rewritten on every tick; buyOrnament copies it into
     * transactionDetails, so it is 0 if the timer never ran.
     */
    var verifyTimer: Int? = 0
    /**
     * Loaded in onCreate; every show or hide of the option, success and failure layouts reuses
     * these two instances.
     */
    var slideUpAnim: Animation? = null
    var slideDownAnim: Animation? = null
    /**
     * Remembers the fee rows that updatePriceDisplay inflated so a later refresh can remove them
     * first; without it a price change would stack a second amount row and GST row under the
     * first.
     */
    private val feeRows = ArrayList<View>()
    // endregion

    // region Lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.buy_sell_gold_layout)
        // Registered right after the layout is set, so a notification arriving during the rest of
        // setup finds this screen.
        instance = this

        // The buy_ornament string carries an "{ornament}" placeholder, replaced here with the gold
        // string.
        findViewById<TextView>(ViewIds.header_text).text =
            getString(R.string.buy_ornament).replace("{ornament}", getString(R.string.gold), false)

        // The layout is shared with the sell screen, so the buy-specific sections are switched on
        // explicitly.
        findViewById<LinearLayout>(ViewIds.parentTransLayout).visibility = View.VISIBLE
        findViewById<LinearLayout>(ViewIds.termsConditionsView).visibility = View.VISIBLE
        findViewById<LinearLayout>(ViewIds.buttonsLayout).visibility = View.VISIBLE
        // the bank name is the sell screen's (SellGoldActivity), which shares this layout
        findViewById<LinearLayout>(ViewIds.bankDetails).visibility = View.GONE

        // Must run before any network callback or click can start an animation, since a null
        // animation would be passed otherwise.
        loadAnimations()

        // One plain SpannableString is appended to both builders; no spans are attached, so the
        // texts read "SafeGold" and "Gold" followed by the buy and price strings.
        val goldPartSpan = SpannableString("Gold")
        val safeIndicatorText = SpannableStringBuilder()
        safeIndicatorText.append(SpannableString("Safe")).append(goldPartSpan)
        findViewById<TextView>(ViewIds.safeGold).setText(safeIndicatorText, TextView.BufferType.SPANNABLE)

        val priceLabelText = SpannableStringBuilder()
        priceLabelText.append(goldPartSpan)
            .append(" ${getString(R.string.buy)}")
            .append(" ${getString(R.string.price)}")

        findViewById<TextView>(ViewIds.buySellPriceLable).setText(priceLabelText, TextView.BufferType.SPANNABLE)

        // The extra is optional; when it is missing transactionDetails stays null and the price
        // display and countdown below are skipped.
        if (intent.hasExtra("transactionDetails")) {
            transactionDetails = intent.getParcelableExtra("transactionDetails")
        }

        if (ValidationUtils.isNotNull(transactionDetails)) {
            updatePriceDisplay()
            // The countdown starts only when the quote carries both price details and a timer
            // value; otherwise the expiry view stays hidden.
            if (ValidationUtils.isNotNull(transactionDetails?.ornamentPriceDetails) &&
                ValidationUtils.isNotNull(transactionDetails?.ornamentPriceDetails?.timer)) {
                // The non-null assertion relies on the isNotNull check on the same value just
                // above.
                startPriceTimer(transactionDetails?.ornamentPriceDetails?.timer!!)
                findViewById<TextView>(ViewIds.priceExpTimeMsg).text =
                    getString(R.string.price_will_expire_in, getString(R.string.price))
                findViewById<LinearLayout>(ViewIds.priceExpView).visibility = View.VISIBLE
            }
        }

        // Optional terms link; see termsUrl.
        if (intent.hasExtra("activityData")) {
            termsUrl = intent.getStringExtra("activityData")
        }

        // The help icon appears only when the stored screen-code list contains "MOBG002", the same
        // code onClickHelp passes to openAppHelp.
        if (ValidationUtils.isNotEmpty(MySharedPrefs.INSTANCE.supportScreenCodeList) &&
            MySharedPrefs.INSTANCE.supportScreenCodeList.contains("MOBG002")) {
            findViewById<ImageView>(ViewIds.helpNSupport).visibility = View.VISIBLE
        }
    }

    /**
     * Handles a deep link delivered to the already-running activity; only the scheme "lorritro"
     * with status=success (both compared case-insensitively) shows success, and any other link is
     * ignored.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Reads the new intent's data; getIntent() is not replaced here, so other code reading
        // intent still sees the launch intent.
        val uri = intent.data
        if ("lorritro".equals(uri?.scheme, ignoreCase = true) &&
            "success".equals(uri?.getQueryParameter("status"), ignoreCase = true)) {
            showTransactionSuccess()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Cancelling first keeps onFinish from firing on a dead screen; instance is cleared only if it
     * still points here, so a newer screen that registered itself is not unset by an older one
     * being destroyed.
     */
    override fun onDestroy() {
        priceTimer?.cancel()
        if (instance === this) instance = null
        super.onDestroy()
    }
    // endregion

    // region Network Response Handler
    override fun onConnectionReadyWithCode(actionCode: Int) {
        // Receives the action codes this class passes to fetchIfConnectedWithCode: 11 buys, 12
        // initiates the order, 15 fetches the payment link; any other code is ignored.
        when (actionCode) {
            11 -> buyOrnament()
            12 -> initiateBuy()
            15 -> fetchPaymentDetails()
        }
    }
    // endregion

    // region Click Handlers (XML onClick)
    fun onHelpClicked(view: View) {
        // Blank until a process-completed notification sets helpNumber.
        if (ValidationUtils.isNotBlank(helpNumber)) {
            openWhatsApp(helpNumber)
        }
    }

    fun onOpenTermsConditions(view: View) {
        if (ValidationUtils.isNotBlank(termsUrl)) {
            // Builds a Custom Tab with the app's dark primary colour and matching enter and exit
            // animations.
            val customTabsIntent = CustomTabsIntent.Builder().apply {
                setToolbarColor(ContextCompat.getColor(this@BuyGoldActivity, R.color.colorPrimaryDark))
                enableUrlBarHiding()
                setStartAnimations(this@BuyGoldActivity, R.anim.enter, R.anim.exit)
                setExitAnimations(this@BuyGoldActivity, R.anim.exit, R.anim.enter)
            }.build()
            // Restricts the tab to the Chrome package rather than letting the system choose a
            // browser.
            customTabsIntent.intent.setPackage("com.android.chrome")
            customTabsIntent.launchUrl(this, Uri.parse(termsUrl))
        }
    }

    fun onBuyClicked(view: View) {
        // Code 11 ends in buyOrnament once the base class reports a connection.
        fetchIfConnectedWithCode(false, 11)
    }

    fun onCancelBuy(view: View) {
        onBackPressed()
    }

    fun onConfirmBuy(view: View) {
        // The button's label encodes state: it reads the confirm string until
        // showNotificationStatus relabels it with the refund string for a failed buy without bank
        // details.
        val isBankAdded = findViewById<MaterialButton>(ViewIds.btnRefundNConfirm)
        // With the confirm label and the terms box ticked, code 12 runs initiateBuy; unticked only
        // shows a message. Any other label opens BankDetails with isForBuy and the current details
        // and closes this screen.
        if (isBankAdded.text.toString().equals(getString(R.string.confirm), ignoreCase = true)) {
            if (findViewById<CheckBox>(ViewIds.termConditions).isChecked) {
                fetchIfConnectedWithCode(false, 12)
            } else {
                showMessage(getString(R.string.accept_terms))
            }
        } else {
            startActivity(Intent(this, BankDetails::class.java).apply {
                putExtra("isForBuy", true)
                putExtra("transactionDetails", transactionDetails)
            })
            finish()
        }
    }

    fun onDownloadReceiptClick(view: View) {
        if (ValidationUtils.isNotBlank(invoiceLink)) {
            // Progress is shown before the download call and not hidden in this method.
            showProgress()
            AppUtils2.downloadPdfFromUrl(invoiceLink, this, "gold_buy.pdf")
        } else {
            AppUtils2.showMessageDialog(this, getString(R.string.SomethingwentwrongPleasetryagain), false, null)
        }
    }

    fun onClickHelp(view: View) {
        // Same screen code that gates the help icon in onCreate.
        openAppHelp("MOBG002")
    }

    fun onBackButtonPressed(view: View) {
        onBackPressed()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Back always finishes this screen without asking, whatever step the purchase is in.
        finish()
    }
    // endregion

    // region Private Methods
    fun startPriceTimer(seconds: Int) {
        // The duration is computed in Int before widening, so seconds must stay below
        // Int.MAX_VALUE / 1000 (about 2,147,483) to give a positive duration.
        if (ValidationUtils.isNotNull(seconds)) {
            // Ticks once a second; the instance is both stored in priceTimer and started in one
            // expression, so a caller that wants a single countdown must cancel the old one first.
            priceTimer = object : CountDownTimer((seconds * 1000).toLong(), 1000L) {
                override fun onTick(millisUntilFinished: Long) {
                    // Whole seconds, truncated: 124,900 ms left gives 124, so minutes 2 and
                    // seconds 4, shown as "02:04".
                    val totalSeconds = (millisUntilFinished / 1000).toInt()
                    verifyTimer = totalSeconds
                    val minutes = totalSeconds / 60
                    val remainingSeconds = totalSeconds % 60
                    findViewById<TextView>(ViewIds.priceExpTime)?.let { 
                        // Both parts are zero-padded to two digits; String.format uses the default
                        // locale.
                        it.text = "${String.format("%02d", minutes)}:${String.format("%02d", remainingSeconds)}"
                    }
                }
                override fun onFinish() {
                    // A timer outliving the screen returns here without touching the UI.
                    if (isFinishing || isDestroyed) return
                    priceTimer?.cancel()
                    // Closing the price-expired dialog finishes the screen, so an expired quote
                    // can never be paid from here.
                    AppUtils2.showMessageDialog(this@BuyGoldActivity, getString(R.string.price_expired), false) { _, _ ->
                        finish()
                    }
                }
            }.start()
        }
    }

    fun updatePriceDisplay() {
        // Shows the GST-inclusive price per gram from the price details, prefixed with the rupee
        // symbol and followed by "/gm".
        findViewById<TextView>(ViewIds.currentBuySellPrice).text =
            "${getString(R.string.rupee_symbol)}${ViewUtils.formatAmount(transactionDetails?.ornamentPriceDetails?.currentBuyPriceInclusiveGST)}/gm"

        findViewById<TextView>(ViewIds.gstInclusiveTxt).visibility = View.VISIBLE
        // The GST percent is shown unrounded in this label.
        findViewById<TextView>(ViewIds.gstInclusiveTxt).text =
            getString(R.string.inclusive_gst, "${transactionDetails?.ornamentPriceDetails?.gstPercent}%")

        // Removes the rows added by a previous call before adding fresh ones, so this method can
        // be called again after a price change.
        feeRows.forEach { findViewById<LinearLayout>(ViewIds.feeDetailLayout).removeView(it) }
        feeRows.clear()
        // First fee row: the pre-GST amount.
        var row = (getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.fee_type_list_item, null)
        row.findViewById<TextView>(ViewIds.amountType).text = getString(R.string.amount)
        row.findViewById<TextView>(ViewIds.amount).text =
            "${getString(R.string.rupee_symbol)} ${ViewUtils.formatAmount(transactionDetails?.ornamentInAmountPreGst)}"
        findViewById<LinearLayout>(ViewIds.feeDetailLayout).addView(row)
        feeRows.add(row)

        // Second fee row: the GST amount.
        row = (getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.fee_type_list_item, null)
        row.findViewById<TextView>(ViewIds.amountType).text =
            getString(R.string.gst_percent, "${transactionDetails?.ornamentPriceDetails?.gstPercent?.toInt()}%")
        row.findViewById<TextView>(ViewIds.amount).text =
            "${getString(R.string.rupee_symbol)} ${ViewUtils.formatAmount(transactionDetails?.gstAmount)}"
        findViewById<LinearLayout>(ViewIds.feeDetailLayout).addView(row)
        feeRows.add(row)

        findViewById<TextView>(ViewIds.amountTextValue).text =
            "${getString(R.string.rupee_symbol)} ${ViewUtils.formatAmount(transactionDetails?.ornamentInAmount)}"
        // Weight is shown to four decimal places with "gm" appended.
        findViewById<TextView>(ViewIds.totalGold).text = 
            "${ViewUtils.formatFourDecimals(transactionDetails?.ornamentInWeight)}gm"
    }

    private fun loadAnimations() {
        slideUpAnim = AnimationUtils.loadAnimation(this, R.anim.slide_up)
        slideDownAnim = AnimationUtils.loadAnimation(this, R.anim.slide_down)
    }

    private fun showTransactionSuccess() {
        // Shared end state for a success deep link and a successful UPI result: the expiry view
        // and timer stop, the options slide away and the success layout slides in.
        findViewById<LinearLayout>(ViewIds.priceExpView).visibility = View.GONE
        priceTimer?.cancel()
        findViewById<LinearLayout>(ViewIds.paymentOptions).visibility = View.GONE
        findViewById<LinearLayout>(ViewIds.paymentOptions).startAnimation(slideDownAnim)

        findViewById<LinearLayout>(ViewIds.transactionSuccessLayout).visibility = View.VISIBLE
        findViewById<LinearLayout>(ViewIds.transactionSuccessLayout).startAnimation(slideUpAnim)

        if (ValidationUtils.isNotBlank(orderResponse?.ornamentTransactionDetails?.ornamentOrderId)) {
            // Order and invoice ids fill in only when the stored orderResponse has them; otherwise
            // the views keep their previous text.
            findViewById<TextView>(ViewIds.transactionId).text = orderResponse?.ornamentTransactionDetails?.ornamentOrderId.toString()
        }
        // Status is set to "INPROGRESS" whatever the payment app reported; the final status
        // arrives through showNotificationStatus.
        findViewById<TextView>(ViewIds.transactionStatus).text = "INPROGRESS"
        if (ValidationUtils.isNotBlank(orderResponse?.ornamentTransactionDetails?.invoiceNumber)) {
            findViewById<TextView>(ViewIds.invoiceId).text = orderResponse?.ornamentTransactionDetails?.invoiceNumber.toString()
        }
        // Date of when the screen was created; see todayDate.
        findViewById<TextView>(ViewIds.transactionDate).text = todayDate

        // The progress view stays up for 90,000 ms (90 seconds) before giving way to the
        // transaction message.
        findViewById<LinearLayout>(ViewIds.statusProgress).visibility = View.VISIBLE
        // Handler() with no arguments binds to the calling thread's looper, here the main thread,
        // so the delayed views update on the UI thread.
        Handler().postDelayed({
            findViewById<LinearLayout>(ViewIds.statusProgress).visibility = View.GONE
            findViewById<TextView>(ViewIds.transactionMsg).visibility = View.VISIBLE
            showTransactionMessage(true)
        }, 90000L)
    }

    /**
     * Reached only through code 15 from a payment option click, which sets selectedPaymentOption
     * first; that option must hold at least one sub-option for the provider code read below.
     */
    private fun fetchPaymentDetails() {
        showProgress()
        val request = OrnamentRequest()
        // Only the transaction id is sent from the current details; the server looks up the rest.
        request.ornamentTransactionDetails = OrnamentTransactionDetails().apply {
            ornamentTransactionId = transactionDetails?.ornamentTransactionId
        }
        request.mobileDetails = buildMobileDetails(MySharedPrefs.INSTANCE.mobileNo)
        request.loginUserId = MySharedPrefs.INSTANCE.userId.toLong()
        request.actionUserId = MySharedPrefs.INSTANCE.userId.toLong()
        request.loginUserMobileNumber = MySharedPrefs.INSTANCE.mobileNo
        request.userMobileNumber = MySharedPrefs.INSTANCE.mobileNo
        // Takes the provider code of the first sub-option only; the selected option's other
        // sub-options are not sent.
        request.paymentServiceProviderCode = selectedPaymentOption?.options!![0].providerCode

        // The request is serialised with Gson and encrypted, and the encrypted text travels as the
        // entity with the endpoint path as action.
        val encryptedData = EncryptDecryptUtil().encrypt(Gson().toJson(request))
        var apiRequest = APIRequest()
        apiRequest.action = "/ornaments/getPaymentDetails"
        apiRequest.entity = encryptedData

        // The action path doubles as the dynamic URL for the call; the callback runs on the main
        // thread, as Retrofit's enqueue delivers it there on Android.
        ApiClient.getRetrofit().create(ApiService2::class.java)
            .postToDynamicUrl28(apiRequest.action, apiRequest)
            .enqueue(object : Callback<ServerResponse> {
                override fun onResponse(call: Call<ServerResponse>, response: Response<ServerResponse>) {
                    hideProgress()
                    try {
                        var serverResponse = response.body()
                        // Transport status "success" (any case) means the entity is an encrypted
                        // OrnamentResponse; its own result field then says Failure or Success.
                        if (serverResponse != null &&
                                "success".equals(serverResponse.status, ignoreCase = true)) {
                            try {
                                var ornamentResponse = ValidationUtils.fromEncryptedJson(
                                        serverResponse.entity, OrnamentResponse::class.java) as OrnamentResponse
                                if (ValidationUtils.isNotNull(ornamentResponse)) {
                                    // On Failure the last error in the list is logged and shown;
                                    // an error code of ERRAPI04 passes true as the dialog's third
                                    // argument, all others false.
                                    if ("Failure".equals(ornamentResponse.result, ignoreCase = true)) {
                                        if (ornamentResponse.errors.size > 0) {
                                            CrashReporter.logMessage(ornamentResponse.errors[ornamentResponse.errors.size - 1].errorCode)
                                            if ("ERRAPI04".equals(ornamentResponse.errors[ornamentResponse.errors.size - 1].errorCode,
                                                            ignoreCase = true)) {
                                                AppUtils2.showMessageDialog(this@BuyGoldActivity, ornamentResponse.errors[ornamentResponse.errors.size - 1].errorMessage, true, null)
                                            } else {
                                                AppUtils2.showMessageDialog(this@BuyGoldActivity, ornamentResponse.errors[ornamentResponse.errors.size - 1].errorMessage, false, null)
                                            }
                                        } else {
                                            AppUtils2.showMessageDialog(this@BuyGoldActivity, getString(R.string.SomethingwentwrongPleasetryagain), false, null)
                                        }
                                    } else if ("Success".equals(ornamentResponse.result, ignoreCase = true) &&
                                            ValidationUtils.isNotNull(ornamentResponse.ornamentTransactionDetails)) {
                                        // Stored so showTransactionSuccess can show this order's
                                        // ids; a result that is neither Failure nor Success with
                                        // details changes nothing and shows nothing.
                                        orderResponse = ornamentResponse
                                        paymentLink = ornamentResponse.ornamentTransactionDetails.paymentLink
                                        // contains("UPI") is case-sensitive: an optionType
                                        // containing "UPI" opens a payment app through
                                        // launchUpiPayment, anything else opens the link in
                                        // Chrome.
                                        if (ValidationUtils.isNotNull(selectedPaymentOption) &&
                                                selectedPaymentOption!!.optionType.contains("UPI")) {
                                            this@BuyGoldActivity.launchUpiPayment(ornamentResponse, true)
                                        } else {
                                            this@BuyGoldActivity.launchUpiPayment(ornamentResponse, false)
                                        }
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                                AppUtils2.showMessageDialog(this@BuyGoldActivity, getString(R.string.SomeinternalerrorhasoccuredPleasetryagain), false, null)
                            }
                        } else if (serverResponse != null && serverResponse.status != null) {
                            // The server answered with a status other than success, so its own
                            // message is shown.
                            AppUtils2.showMessageDialog(this@BuyGoldActivity, serverResponse.message, false, null)
                        } else {
                            // A null body, as for an HTTP error, or a null status ends here.
                            AppUtils2.showMessageDialog(this@BuyGoldActivity, getString(R.string.SomeinternalerrorhasoccuredPleasetryagain), false, null)
                        }
                    } catch (e: Exception) {
                        // Catches anything thrown while reading the body outside the inner try.
                        e.printStackTrace()
                        AppUtils2.showMessageDialog(this@BuyGoldActivity, getString(R.string.SomeinternalerrorhasoccuredPleasetryagain), false, null)
                    }
                }
                // Network or conversion failure; progress is hidden and a generic dialog is shown.
                override fun onFailure(call: Call<ServerResponse>, t: Throwable) {
                    hideProgress()
                    AppUtils2.showMessageDialog(this@BuyGoldActivity, getString(R.string.SomeinternalerrorhasoccuredPleasetryagain), false, null)
                }
            })
    }

    /**
     * Posts the whole current transactionDetails to the buy endpoint, so it should run after
     * initiateBuy has replaced them with the server's version.
     */
    private fun buyOrnament() {
        showProgress()
        val request = OrnamentRequest()
        // Tells the server how many seconds of the price hold were left when the user pressed buy.
        transactionDetails?.verifyTimer = verifyTimer
        request.actionUserId = MySharedPrefs.INSTANCE.userId.toLong()
        request.ornamentType = "gold"
        // The same object the screen keeps is sent, so the verifyTimer change stays in
        // transactionDetails afterwards.
        request.ornamentTransactionDetails = transactionDetails

        val encryptedData = EncryptDecryptUtil().encrypt(Gson().toJson(request))
        val apiRequest = APIRequest()
        apiRequest.action = "/ornaments/buy"
        apiRequest.entity = encryptedData

        // Same envelope and dynamic-URL call as fetchPaymentDetails, on the buy path.
        ApiClient.getRetrofit().create(ApiService2::class.java)
            .postToDynamicUrl20(apiRequest.action, apiRequest)
            .enqueue(object : Callback<ServerResponse> {
                override fun onResponse(call: Call<ServerResponse>, response: Response<ServerResponse>) {
                    hideProgress()
                    try {
                        var serverResponse = response.body()
                        if (serverResponse != null &&
                                "success".equals(serverResponse.status, ignoreCase = true)) {
                            try {
                                var ornamentResponse = ValidationUtils.fromEncryptedJson(
                                        serverResponse.entity, OrnamentResponse::class.java) as OrnamentResponse
                                if (ValidationUtils.isNotNull(ornamentResponse)) {
                                    // Failure ends the flow on screen: options slide away, the
                                    // failure layout shows, and the timer and buy view are
                                    // removed.
                                    if ("Failure".equals(ornamentResponse.result, ignoreCase = true)) {
                                        findViewById<LinearLayout>(ViewIds.paymentOptions).visibility = View.GONE
                                        findViewById<LinearLayout>(ViewIds.paymentOptions).startAnimation(slideDownAnim)
                                        findViewById<LinearLayout>(ViewIds.transactionFailLayout).visibility = View.VISIBLE
                                        findViewById<LinearLayout>(ViewIds.priceExpView).visibility = View.GONE
                                        findViewById<TextView>(ViewIds.buyGold).visibility = View.GONE
                                        priceTimer?.cancel()
                                    } else {
                                        // Only transStatus "completed" (any case) changes the
                                        // screen; any other non-Failure status leaves it as it
                                        // was.
                                        if ("completed".equals(ornamentResponse.ornamentTransactionDetails.transStatus, ignoreCase = true)) {
                                            // Sets the shared test-mode flag on AppUtils2 before
                                            // showing success.
                                            AppUtils2.isTestMode = true
                                            findViewById<LinearLayout>(ViewIds.priceExpView).visibility = View.GONE
                                            priceTimer?.cancel()
                                            findViewById<LinearLayout>(ViewIds.paymentOptions).visibility = View.GONE
                                            findViewById<LinearLayout>(ViewIds.paymentOptions).startAnimation(slideDownAnim)
                                            findViewById<LinearLayout>(ViewIds.transactionSuccessLayout).visibility = View.VISIBLE
                                            findViewById<LinearLayout>(ViewIds.transactionSuccessLayout).startAnimation(slideUpAnim)

                                            // The receipt link is shown only when the response
                                            // carries an invoice link, which is stored for the
                                            // download handler.
                                            if (ValidationUtils.isNotBlank(ornamentResponse.ornamentTransactionDetails.invoiceLink)) {
                                                findViewById<TextView>(ViewIds.downloadReceipt).visibility = View.VISIBLE
                                                invoiceLink = ornamentResponse.ornamentTransactionDetails.invoiceLink
                                            } else {
                                                findViewById<TextView>(ViewIds.downloadReceipt).visibility = View.GONE
                                            }

                                            // The transaction id passes through toLong before
                                            // display.
                                            findViewById<TextView>(ViewIds.transactionId).text =
                                                ornamentResponse.ornamentTransactionDetails.ornamentTransactionId.toLong().toString()
                                            findViewById<TextView>(ViewIds.transactionStatus).text =
                                                ornamentResponse.ornamentTransactionDetails.transStatus.uppercase(Locale.getDefault())
                                        }
                                    }
                                } else {
                                    AppUtils2.showMessageDialog(this@BuyGoldActivity, getString(R.string.SomeinternalerrorhasoccuredPleasetryagain), false, null)
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                                AppUtils2.showMessageDialog(this@BuyGoldActivity, getString(R.string.SomeinternalerrorhasoccuredPleasetryagain), false, null)
                            }
                        } else if (serverResponse != null && serverResponse.status != null) {
                            AppUtils2.showMessageDialog(this@BuyGoldActivity, serverResponse.message, false, null)
                        } else {
                            AppUtils2.showMessageDialog(this@BuyGoldActivity, getString(R.string.SomeinternalerrorhasoccuredPleasetryagain), false, null)
                        }
                    } catch (e: Exception) {
                        // Progress is hidden again here; the same generic dialog as other errors
                        // follows.
                        hideProgress()
                        AppUtils2.showMessageDialog(this@BuyGoldActivity, getString(R.string.SomeinternalerrorhasoccuredPleasetryagain), false, null)
                    }
                }
                override fun onFailure(call: Call<ServerResponse>, t: Throwable) {
                    hideProgress()
                    AppUtils2.showMessageDialog(this@BuyGoldActivity, getString(R.string.SomeinternalerrorhasoccuredPleasetryagain), false, null)
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 101 is the request code launchUpiPayment uses for the payment app or chooser.
        if (requestCode == 101) {
            // A missing data intent or missing "response" extra is read as the user backing out of
            // the payment app.
            val response = data?.getStringExtra("response")
            if (response == null) {
                AppUtils2.showMessageDialog(this, getString(R.string.msg_tarns_cancelled), false, null)
            } else {
                // The payment app reports a query string, e.g.
                // "txnId=T1&responseCode=00&Status=SUCCESS" gives a Status of "SUCCESS".
                val responseParams = parseQueryString(response)
                val txnId = responseParams["txnId"]
                val responseCode = responseParams["responseCode"]
                val approvalRefNo = responseParams["approvalRefNo"]
                val txnRef = responseParams["txnRef"]
                // The key lookup is case-sensitive, so only a key spelled "Status" is read.
                val status = responseParams["Status"]
                // SUCCESS in any case leads to showTransactionSuccess.
                if (ValidationUtils.isNotBlank(status) && "success".equals(status, ignoreCase = true)) {
                    showTransactionSuccess()
                } else if (ValidationUtils.isNotBlank(status) && ("Failed".equals(status, ignoreCase = true) ||
                        "Failure".equals(status, ignoreCase = true))) {
                    // Failed or Failure shows the failure dialog, which finishes the screen when
                    // closed; any other status, such as one still pending, changes nothing.
                    AppUtils2.showMessageDialog(this, getString(R.string.msg_trans_fail), false) { _, _ -> finish() }
                }
            }
        } else {
            // Logged for any other request code.
            Log.e("BUY_GOLD", "Intent Data is null. User cancelled")
        }
    }

    fun showTransactionMessage(isAutopayTransaction: Boolean) {
    }

    /**
     * Updates the transaction views for the status of a received notification.
     */
    fun showNotificationStatus(ornamentTransactionDetails: OrnamentTransactionDetails, notifType: String) {
        // Posts to the UI thread, so this can be called from a background thread through instance.
        runOnUiThread {
            if (ValidationUtils.isNotNull(ornamentTransactionDetails)) {
                when {
                    "ornament buy payment completed".equals(notifType, ignoreCase = true) -> {
                        // A payment-completed notification only updates the status text.
                        findViewById<TextView>(ViewIds.transactionStatus).text =
                            ornamentTransactionDetails.transStatus.toString().uppercase(Locale.getDefault())
                    }
                    "ornament buy process completed".equals(notifType, ignoreCase = true) -> {
                        // A process-completed notification ends the waiting state and decides
                        // between success, refund and failure.
                        findViewById<LinearLayout>(ViewIds.statusProgress).visibility = View.GONE
                        findViewById<TextView>(ViewIds.transactionMsg).visibility = View.GONE
                        // Case-sensitive match: "Completed" takes the success branch, while
                        // "COMPLETED" or "completed" fall to the refund and failure handling
                        // below.
                        if ("Completed".equals(ornamentTransactionDetails.transStatus, ignoreCase = false)) {
                            findViewById<TextView>(ViewIds.transactionStatus).text =
                                ornamentTransactionDetails.transStatus.toString().uppercase(Locale.getDefault())
                            invoiceLink = ornamentTransactionDetails.invoiceLink
                            helpNumber = ornamentTransactionDetails.helpNSupportNumber
                            findViewById<LinearLayout>(ViewIds.paymentDone)?.visibility = View.VISIBLE
                        } else {
                            // With bank details on file the status is shown with a refund message
                            // naming the account from the notification.
                            if (ValidationUtils.isNotNull(ornamentTransactionDetails.bankDetailsExists) &&
                                    ornamentTransactionDetails.bankDetailsExists) {
                                findViewById<TextView>(ViewIds.transactionStatus).text =
                                    ornamentTransactionDetails.transStatus.toString().uppercase(Locale.getDefault())
                                findViewById<TextView>(ViewIds.refundMessage).text =
                                    "${getString(R.string.refund_success_msg)} \n " +
                                    getString(R.string.msg_refund_account, ornamentTransactionDetails.bankAccountNumber)
                                findViewById<TextView>(ViewIds.refundMessage).visibility = View.VISIBLE
                            } else {
                                // Without bank details the success layout gives way to the failure
                                // layout and the action buttons return.
                                findViewById<LinearLayout>(ViewIds.transactionSuccessLayout).visibility = View.GONE
                                findViewById<LinearLayout>(ViewIds.transactionSuccessLayout).startAnimation(slideDownAnim)
                                findViewById<LinearLayout>(ViewIds.transactionFailLayout).visibility = View.VISIBLE
                                findViewById<LinearLayout>(ViewIds.transactionFailLayout).startAnimation(slideUpAnim)
                                findViewById<LinearLayout>(ViewIds.buttonsLayout).visibility = View.VISIBLE
                                // The relabelled button makes onConfirmBuy open BankDetails
                                // instead of confirming.
                                findViewById<MaterialButton>(ViewIds.btnRefundNConfirm).text = getString(R.string.refund)
                            }
                        }
                    }
                }
            } else {
                AppUtils2.showMessageDialog(this, getString(R.string.SomethingwentwrongPleasetryagain), false, null)
            }
        }
    }

    fun parseQueryString(queryString: String): Map<String, String> {
        // Pieces without "=" are dropped, e.g. "a=1&flag&b=2" gives a→1 and b→2; a repeated key
        // keeps its last value, as toMap does.
        return queryString.split("&").filter { it.contains("=") }.map {
            // Destructuring takes the first two parts of the split, so "k=x=y" yields k→x; no URL
            // decoding is done.
            val (key, value) = it.split("=")
            key to value
        }.toMap()
    }

    fun launchUpiPayment(ornamentResponse: OrnamentResponse, launchApp: Boolean) {
        // A blank link shows the generic error and launches nothing.
        if (ValidationUtils.isNotBlank(paymentLink)) {
            try {
                if (launchApp) {
                    val intent = Intent(Intent.ACTION_VIEW).apply {
                        data = Uri.parse(paymentLink)
                    }
                    // "more" (any case) opens a chooser titled "Pay using" so the user picks any
                    // app that can take the link.
                    if ("more".equals(selectedUpiPackage, ignoreCase = true)) {
                        // Started for result with 101 so onActivityResult can read the app's
                        // response.
                        startActivityForResult(Intent.createChooser(intent, "Pay using"), 101)
                    } else {
                        // Otherwise the chosen app's package is targeted directly.
                        intent.setPackage(selectedUpiPackage)
                        startActivityForResult(intent, 101)
                    }
                } else {
                    // Non-app payment opens the link in Chrome with no result expected; the
                    // outcome comes later through the deep link or a notification.
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(paymentLink)).apply {
                        setPackage("com.android.chrome")
                    }
                    startActivity(intent)
                }
            } catch (e: Exception) {
                // If the Chrome launch throws, the link is retried without a package so any
                // browser can take it.
                if (!launchApp) {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(paymentLink))
                    // If no app handles the link either, nothing is opened.
                    runCatching { startActivity(intent) }
                } else {
                    AppUtils2.showMessageDialog(this, getString(R.string.SomethingwentwrongPleasetryagain), false, null)
                }
            }
        } else {
            AppUtils2.showMessageDialog(this, getString(R.string.SomethingwentwrongPleasetryagain), false, null)
        }
    }

    private fun openWhatsApp(mobile: String?) {
        try {
            val packageManager = packageManager
            val i = Intent(Intent.ACTION_VIEW)
            // Builds a WhatsApp send link with "+91 " placed before the number and empty text.
            val url = "https://api.whatsapp.com/send?phone=+91 $mobile&text="
            i.`package` = "com.whatsapp"
            i.data = Uri.parse(url)
            // Launches only when the WhatsApp package can handle the intent; otherwise nothing
            // happens.
            if (i.resolveActivity(packageManager!!) != null) {
                startActivity(i)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initiateBuy() {
        // Starts an order from the current details, and on success moves the screen from the quote
        // step to the payment step.
        showProgress()
        val request = OrnamentRequest()
        // The full current details are sent, with the logged-in user's ids and mobile number from
        // shared preferences.
        request.ornamentTransactionDetails = transactionDetails
        request.mobileDetails = buildMobileDetails(MySharedPrefs.INSTANCE.mobileNo)
        request.loginUserId = MySharedPrefs.INSTANCE.userId.toLong()
        request.actionUserId = MySharedPrefs.INSTANCE.userId.toLong()
        request.loginUserMobileNumber = MySharedPrefs.INSTANCE.mobileNo
        request.userMobileNumber = MySharedPrefs.INSTANCE.mobileNo
        // The request is marked as a buy of gold.
        request.transactionType = "buy"
        request.ornamentType = "gold"

        val encryptedData = EncryptDecryptUtil().encrypt(Gson().toJson(request))
        val apiRequest = APIRequest()
        apiRequest.action = "/ornaments/initiateBuy"
        apiRequest.entity = encryptedData

        // Same encrypted envelope as the other calls, on the initiate path.
        ApiClient.getRetrofit().create(ApiService2::class.java)
            .postToDynamicUrl35(apiRequest.action, apiRequest)
            .enqueue(object : Callback<ServerResponse?> {
                override fun onResponse(call: Call<ServerResponse?>, response: Response<ServerResponse?>) {
                    hideProgress()
                    try {
                        val serverResponse = response.body()
                        if (serverResponse != null &&
                                "success".equals(serverResponse.status, ignoreCase = true)) {
                            try {
                                val ornamentResponse = ValidationUtils.fromEncryptedJson(
                                        serverResponse.entity, OrnamentResponse::class.java) as OrnamentResponse
                                if (ValidationUtils.isNotNull(ornamentResponse)) {
                                    // Error handling matches fetchPaymentDetails: log and show the
                                    // last error, with ERRAPI04 passing true.
                                    if ("Failure".equals(ornamentResponse.result, ignoreCase = true)) {
                                        if (ornamentResponse.getErrors().size > 0) {
                                            CrashReporter.logMessage(ornamentResponse.getErrors()[ornamentResponse.getErrors().size - 1].errorCode)
                                            if ("ERRAPI04".equals(
                                                    ornamentResponse.getErrors()[ornamentResponse.getErrors().size - 1].errorCode, ignoreCase = true)
                                            ) {
                                                AppUtils2.showMessageDialog(this@BuyGoldActivity,
                                                        ornamentResponse.getErrors()[ornamentResponse.getErrors().size - 1].errorMessage, true, null)
                                            } else {
                                                AppUtils2.showMessageDialog(this@BuyGoldActivity,
                                                        ornamentResponse.getErrors()[ornamentResponse.getErrors().size - 1].errorMessage, false, null)
                                            }
                                        } else {
                                            AppUtils2.showMessageDialog(this@BuyGoldActivity,
                                                    getString(R.string.SomethingwentwrongPleasetryagain), false, null)
                                        }
                                    } else {
                                        // The server's details replace the local ones, so the buy
                                        // call later sends exactly what the server returned.
                                        transactionDetails = ornamentResponse.ornamentTransactionDetails
                                        // The price rows are rebuilt only when the server flags a
                                        // changed price.
                                        if (ValidationUtils.isNotNull(transactionDetails?.currentPriceChanged) &&
                                                transactionDetails?.currentPriceChanged!!) {
                                            updatePriceDisplay()
                                        }
                                        // Cancels the old countdown and clears its text so the new
                                        // hold period starts from a clean display.
                                        if (ValidationUtils.isNotNull(priceTimer)) {
                                            priceTimer?.cancel()
                                            findViewById<TextView>(ViewIds.priceExpTime)?.text = ""
                                        }
                                        // The new countdown length is the response's verifyTimer;
                                        // a null value throws, which the inner catch turns into
                                        // the generic error dialog.
                                        startPriceTimer(transactionDetails?.verifyTimer!!)
                                        findViewById<TextView>(ViewIds.priceExpTimeMsg).text =
                                                getString(R.string.price_will_expire_in, getString(R.string.price))
                                        findViewById<LinearLayout>(ViewIds.priceExpView).visibility = View.VISIBLE
                                        // Terms and confirm buttons give way to the buy view and
                                        // payment options.
                                        findViewById<LinearLayout>(ViewIds.termsConditionsView).visibility = View.GONE
                                        findViewById<LinearLayout>(ViewIds.buttonsLayout).visibility = View.GONE
                                        findViewById<TextView>(ViewIds.buyGold).visibility = View.VISIBLE

                                        // With exactly one payment option the response is kept for
                                        // showTransactionSuccess, since the direct-launch path
                                        // below skips fetchPaymentDetails.
                                        if (ValidationUtils.isNotEmpty(ornamentResponse.paymentOptions) &&
                                                ornamentResponse.paymentOptions.size == 1) {
                                            orderResponse = ornamentResponse
                                        }

                                        // One inflated view per payment option, labelled with its
                                        // optionType and appended to the options container.
                                        for (option in ornamentResponse.paymentOptions) {
                                            val view = (getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                                                    .inflate(R.layout.payment_options, null)
                                            (view.findViewById<View>(ViewIds.optionName) as TextView).text = option.optionType

                                            // Each sub-option is rendered either as the UPI app
                                            // grid or as a clickable image, depending on the
                                            // parent option's type.
                                            for (subOption in option.options) {
                                                // The grid is chosen case-insensitively here;
                                                // fetchPaymentDetails later tests optionType with a
                                                // case-sensitive contains("UPI") to choose app or
                                                // browser.
                                                if ("upi".equals(option.optionType, ignoreCase = true)) {
                                                    view.findViewById<LinearLayout>(ViewIds.optionTypes)?.`visibility` = View.GONE
                                                    view.findViewById<GridView>(ViewIds.optionTypesGrid)?.`visibility` = View.VISIBLE

                                                    // Installed UPI apps, followed by the "more apps" entry
                                                    val availablePackages = ArrayList<PaymentApp>()
                                                    // Lists every PaymentApp whose package is installed,
                                                    // in the enum's declared order.
                                                    for (app in EnumSet.allOf(PaymentApp::class.java)) {
                                                        if (AppUtils2.isPackageInstalled(app.packageName, packageManager)) {
                                                            availablePackages.add(app)
                                                        }
                                                    }
                                                    // Inserting at index size appends, so MORE_APP is
                                                    // always the last grid entry, even when no app is
                                                    // installed.
                                                    availablePackages.add(availablePackages.size, PaymentApp.MORE_APP)
                                                    // The grid's adapter is set per sub-option, so with
                                                    // several UPI sub-options the last one's listener is
                                                    // the one attached.
                                                    val adapter = UpiAppAdapter(this@BuyGoldActivity, availablePackages, object : UpiAppAdapter.OnUpiAppSelectedListener {
                                                        override fun onUpiAppSelected(upiAppPackage: String) {
                                                            selectedUpiPackage = upiAppPackage
                                                            selectedPaymentOption = option
                                                            // One option with a link already in the details
                                                            // opens the app straight away; otherwise code 15
                                                            // fetches the link first.
                                                            if (ornamentResponse.paymentOptions.size == 1 && 
                                                                    ValidationUtils.isNotBlank(transactionDetails?.paymentLink)) {
                                                                paymentLink = transactionDetails?.paymentLink
                                                                launchUpiPayment(ornamentResponse, true)
                                                            } else {
                                                                fetchIfConnectedWithCode(false, 15)
                                                            }
                                                        }
                                                    })
                                                    view.findViewById<GridView>(ViewIds.optionTypesGrid)?.`adapter` = adapter
                                                    view.findViewById<GridView>(ViewIds.optionTypesGrid)?.`visibility` = View.VISIBLE
                                                    view.findViewById<GridView>(ViewIds.optionTypesGrid)?.startAnimation(slideUpAnim)
                                                } else {
                                                    // Non-UPI options show the sub-option label and an
                                                    // image row instead of the grid.
                                                    view.findViewById<TextView>(ViewIds.subOptionName).visibility = View.VISIBLE
                                                    view.findViewById<GridView>(ViewIds.optionTypesGrid)?.`visibility` = View.GONE
                                                    view.findViewById<LinearLayout>(ViewIds.optionTypes)?.`visibility` = View.VISIBLE

                                                    // Each sub-option adds one image button with the
                                                    // same icon and border.
                                                    var paymentOptionImage = ImageView(this@BuyGoldActivity)
                                                    paymentOptionImage.setImageResource(R.drawable.ic_pay_u)
                                                    paymentOptionImage.background = ContextCompat.getDrawable(this@BuyGoldActivity, R.drawable.border_green)
                                                    // setPadding takes pixels, so this is 15 px on the
                                                    // left and right.
                                                    paymentOptionImage.setPadding(15, 0, 15, 0)
                                                    paymentOptionImage.layoutParams = LinearLayout.LayoutParams(
                                                            AppUtils2.pxToDp(this@BuyGoldActivity, 300), AppUtils2.pxToDp(this@BuyGoldActivity, 150))

                                                    // Same routing as the UPI listener, but the link
                                                    // opens in Chrome rather than a payment app.
                                                    paymentOptionImage.setOnClickListener(object : View.OnClickListener {
                                                        override fun onClick(v: View?) {
                                                            selectedPaymentOption = option
                                                            if (ornamentResponse.paymentOptions.size == 1 && 
                                                                    ValidationUtils.isNotBlank(transactionDetails?.paymentLink)) {
                                                                paymentLink = transactionDetails?.paymentLink
                                                                launchUpiPayment(ornamentResponse, false)
                                                            } else {
                                                                fetchIfConnectedWithCode(false, 15)
                                                            }
                                                        }
                                                    })

                                                    // Each image is added to the option view's row.
                                                    view.findViewById<LinearLayout>(ViewIds.optionTypes)?.addView(paymentOptionImage)
                                                }
                                            }
                                            // Option views are appended to the container, which is
                                            // not emptied first.
                                            findViewById<LinearLayout>(ViewIds.paymentOptions)?.addView(view)
                                        }

                                        // The filled container is shown and slides up.
                                        findViewById<LinearLayout>(ViewIds.paymentOptions).visibility = View.VISIBLE
                                        findViewById<LinearLayout>(ViewIds.paymentOptions).startAnimation(slideUpAnim)
                                    }
                                } else {
                                    AppUtils2.showMessageDialog(this@BuyGoldActivity,
                                            getString(R.string.SomeinternalerrorhasoccuredPleasetryagain), false, null)
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                                AppUtils2.showMessageDialog(this@BuyGoldActivity,
                                        getString(R.string.SomeinternalerrorhasoccuredPleasetryagain), false, null)
                            }
                        } else if (serverResponse != null && serverResponse.status != null) {
                            AppUtils2.showMessageDialog(this@BuyGoldActivity, serverResponse.message, false, null)
                        } else {
                            AppUtils2.showMessageDialog(this@BuyGoldActivity,
                                    getString(R.string.SomeinternalerrorhasoccuredPleasetryagain), false, null)
                        }
                    } catch (e: Exception) {
                        // Progress is hidden again before the generic dialog.
                        hideProgress()
                        AppUtils2.showMessageDialog(this@BuyGoldActivity,
                                getString(R.string.SomeinternalerrorhasoccuredPleasetryagain), false, null)
                    }
                }
                // Network or conversion failure; progress is hidden and the generic dialog is
                // shown.
                override fun onFailure(call: Call<ServerResponse?>, t: Throwable) {
                    hideProgress()
                    AppUtils2.showMessageDialog(this@BuyGoldActivity,
                            getString(R.string.SomeinternalerrorhasoccuredPleasetryagain), false, null)
                }
            })
    }
    // endregion
}
