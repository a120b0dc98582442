/*
 * Takes the insurance plan chosen on an earlier screen, shows its premium and payment choices, and
 * carries the user through payment and its outcome. Clicking a payment option records the option,
 * then either opens a payment link that came with the master data or asks the server for a new
 * one; fetchIfConnectedWithCode with code 503 leads to onConnectionReadyWithCode, which calls
 * fetchPaymentDetails. A UPI link opens in the chosen UPI app for a result, and other links open
 * in a browser. A payment app's result, a "lorritro" deep link, or an outside call to
 * checkTransactionStatus through the static activity reference then updates the success panel. The
 * paymentDone and statusTimedOut flags decide whether leaving the screen asks for confirmation.
 */
package com.lorritro.activities.insurance

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.core.ViewIds
import app.document.list.UpiAppAdapter
import app.network.ApiClient
import app.network.ApiService2
import app.payment.PaymentApp
import app.prefs.AppPreferences as MySharedPrefs
import com.lorritro.R
import com.lorritro.Utils.AppUtils2
import com.lorritro.Utils.CrashReporter
import com.lorritro.Utils.EncryptDecryptUtil
import com.lorritro.Utils.ValidationUtils
import com.lorritro.Utils.ViewUtils
import com.lorritro.activities.BaseActivity
import com.lorritro.activities.shopkeeper.home.UserHomeActivity
import com.lorritro.models.APIRequest
import com.lorritro.models.ServerResponse
import com.lorritro.models.gold.PaymentOptionDTO
import com.lorritro.models.insurance.InsuranceDTO
import com.lorritro.models.insurance.InsuranceMasterData
import com.lorritro.models.insurance.InsurancePolicyPlan
import com.lorritro.models.insurance.InsuranceResponse
import com.bumptech.glide.Glide
import com.google.gson.Gson
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.text.SimpleDateFormat
import java.util.Date
import java.util.EnumSet
import java.util.Locale

class InsurancePaymentActivity : BaseActivity() {
    var insuranceMasterData: InsuranceMasterData? = null
    /**
     * Starts at 0 and is replaced only when the launching intent carries "insuranceID"; it is sent
     * to the server as insUserPolId.
     */
    private var insuranceId: Long? = 0L
    var upiPackage: String? = null
    /**
     * Set only by checkTransactionStatus; once true, back navigation skips the confirmation alert.
     */
    private var paymentDone: Boolean = false
    var paymentLink: String? = null
    private val dateFormat: SimpleDateFormat = SimpleDateFormat("dd-MM-yyyy")
    /**
     * Formatted once, when the activity object is built, so the transaction date shown is the day
     * the screen opened and not the moment of payment, as "05-03-2024" style dd-MM-yyyy text.
     */
    private val currentDate = dateFormat.format(Date())
    /**
     * Set when the 90 second status wait in showTransactionSuccess runs out; like paymentDone, it
     * lets back navigation skip the confirmation.
     */
    var statusTimedOut = false

    /**
     * The option group whose entry was last clicked; fetchPaymentDetails reads its first
     * sub-option's providerCode, so it must be set before a fetch starts.
     */
    var selectedPaymentOption: PaymentOptionDTO? = null
    var insuranceResponse: InsuranceResponse? = null

    /**
     * Loaded in onCreate before populatePolicyViews, which starts slideUpAnimation on the UPI
     * grid; reading these before loadAnimations would throw because they are lateinit.
     */
    lateinit var slideUpAnimation: Animation
    lateinit var slideDownAnimation: Animation

    /**
     * Assigned only when the "insuranceData" extra exists; fetchPaymentDetails reads it, so
     * without that extra a fetch would fail on an uninitialised property.
     */
    lateinit var policyPlan: InsurancePolicyPlan


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.insurance_payment_screen)
        // Publishes this screen through the companion's activity property so code outside the
        // activity can reach checkTransactionStatus.
        instance = this

        val titleView: TextView = findViewById<TextView>(ViewIds.header_text)
        titleView.text = getString(R.string.label_ins_payment)

        // Must run before populatePolicyViews, which uses slideUpAnimation for the UPI grid.
        loadAnimations()
        if (intent.hasExtra("insuranceData")) {
            insuranceMasterData = intent.getParcelableExtra<InsuranceMasterData>("insuranceData")
            // Throws if the parcel has no userSelectedPlan, so the caller must always send a
            // selected plan with the master data.
            policyPlan = insuranceMasterData?.userSelectedPlan!!
            populatePolicyViews()
        }
        if (intent.hasExtra("insuranceID")) {
            insuranceId = intent.getLongExtra("insuranceID",0L)
        }

        // The help icon appears only when the stored screen code list contains "MOBINS006", the
        // same code onClickHelp passes to openAppHelp.
        if(ValidationUtils.isNotEmpty(MySharedPrefs.INSTANCE.supportScreenCodeList) && MySharedPrefs.INSTANCE.supportScreenCodeList.contains("MOBINS006")){
            val support: ImageView = findViewById<ImageView>(ViewIds.helpNSupport)
            support.visibility = View.VISIBLE
        }
    }

    override fun onDestroy() {
        // Clears the static reference only if it still points here, so destroying an older copy
        // does not erase a newer instance that has since registered itself.
        if (instance === this) {
            instance = null
        }
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        val appLinkAction = intent.data
        val data = appLinkAction

        if (data != null && data.scheme.equals("lorritro", ignoreCase = true)) {
            val status = data.getQueryParameter("status")

            if (status.equals("success", ignoreCase = true)) {
                this.showTransactionSuccess()
            }
        }
    }

    /**
     * Builds the request from stored user details, the plan id, the policy id and the chosen
     * provider code, encrypts its JSON and posts it under the "/insurance/getPaymentDetails"
     * action; the answer arrives on the Retrofit callback thread chosen by the client.
     */
    private fun fetchPaymentDetails() {
        showProgress()

        val requestDTO = InsuranceDTO()
        requestDTO.mobileDetails = buildMobileDetails(MySharedPrefs.INSTANCE.mobileNo)
        requestDTO.loginUserId = MySharedPrefs.INSTANCE.userId.toLong()
        requestDTO.actionUserId = MySharedPrefs.INSTANCE.userId.toLong()
        requestDTO.loginUserMobileNumber = MySharedPrefs.INSTANCE.mobileNo
        requestDTO.userMobileNumber = MySharedPrefs.INSTANCE.mobileNo
        requestDTO.insProviderPolicyPlanId = policyPlan.planId
        // Requires selectedPaymentOption with at least one option; the !! and index 0 would throw
        // here, before any request is sent and outside the callback's error handling.
        requestDTO.createPaymentBy = selectedPaymentOption?.options!![0].providerCode
        requestDTO.insUserPolId = insuranceId

        val entityJSON = Gson().toJson(requestDTO)
        val encryptDecryptUtil = EncryptDecryptUtil()
        // Only the encrypted JSON travels as the entity; the action string is also passed
        // separately as the request path argument.
        val encrypedEntity = encryptDecryptUtil.encrypt(entityJSON)

        val request = APIRequest()
        request.action = "/insurance/getPaymentDetails"
        request.entity = encrypedEntity

        ApiClient.getRetrofit()
            .create(ApiService2::class.java)
            .executeRequest(request.action, request)
            .enqueue(object : Callback<ServerResponse?> {
                override fun onResponse(call: Call<ServerResponse?>, response: Response<ServerResponse?>) {
                    hideProgress()
                    try {
                        val responseBody: ServerResponse? = response.body()

                        // A null body or a status other than SUCCESS only hides the progress
                        // indicator, with no dialog.
                        if (responseBody != null && responseBody.status.equals("SUCCESS", ignoreCase = true)) {
                            try {
                                val paymentResponse: InsuranceResponse = ValidationUtils.fromEncryptedJson(responseBody.entity, InsuranceResponse::class.java) as InsuranceResponse
                                if (ValidationUtils.isNotNull(paymentResponse)) {
                                    // On failure only the last entry of errors is shown and
                                    // logged; an empty list falls back to the generic retry
                                    // message.
                                    if (paymentResponse.result.equals("Failure", ignoreCase = true)) {
                                        if (paymentResponse.errors.size > 0) {
                                            CrashReporter.logMessage(paymentResponse.errors[paymentResponse.errors.size - 1].errorCode)
                                            // ERRAPI04 is the only code that passes true as the
                                            // dialog's third argument; every other code passes
                                            // false.
                                            if (paymentResponse.errors[paymentResponse.errors.size - 1].errorCode.equals("ERRAPI04", ignoreCase = true)) {
                                                AppUtils2.showMessageDialog(
                                                    this@InsurancePaymentActivity,
                                                    paymentResponse.errors[paymentResponse.errors.size - 1].errorMessage, true, null
                                                )
                                            } else {
                                                AppUtils2.showMessageDialog(
                                                    this@InsurancePaymentActivity,
                                                    paymentResponse.errors[paymentResponse.errors.size - 1].errorMessage, false, null
                                                )
                                            }
                                        } else {
                                            AppUtils2.showMessageDialog(
                                                this@InsurancePaymentActivity,
                                                getString(R.string.SomethingwentwrongPleasetryagain), false, null
                                            )
                                        }
                                    } else if (paymentResponse.result.equals("Success", ignoreCase = true)) {
                                        // A Success result without a link changes nothing; with a
                                        // link, the response is kept so showTransactionSuccess can
                                        // read its invoice number later.
                                        if (ValidationUtils.isNotBlank(paymentResponse.paymentLink)) {
                                            insuranceResponse = paymentResponse
                                            paymentLink = paymentResponse.paymentLink

                                            // The match is case-sensitive here, so an option type
                                            // of "upi" in lower case opens through the browser
                                            // path, unlike the case-insensitive check in
                                            // populatePolicyViews.
                                            if (ValidationUtils.isNotNull(selectedPaymentOption) && selectedPaymentOption?.optionType.equals("UPI")) {
                                                openPaymentLink(true)
                                            } else {
                                                openPaymentLink(false)
                                            }
                                        }
                                    }
                                }
                            } catch (e: Exception) {
                                // Covers decryption or parsing errors inside the success branch;
                                // the outer catch covers the rest of the callback.
                                e.printStackTrace()
                                AppUtils2.showMessageDialog(
                                    this@InsurancePaymentActivity,
                                    getString(R.string.SomeinternalerrorhasoccuredPleasetryagain), false, null
                                )
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        AppUtils2.showMessageDialog(
                            this@InsurancePaymentActivity,
                            getString(R.string.SomeinternalerrorhasoccuredPleasetryagain), false, null
                        )
                    }
                }

                // Network or conversion failures reach here; progress is hidden first so the
                // dialog is not left behind a spinner.
                override fun onFailure(call: Call<ServerResponse?>, t: Throwable) {
                    hideProgress()
                    AppUtils2.showMessageDialog(
                        this@InsurancePaymentActivity,
                        getString(R.string.SomeinternalerrorhasoccuredPleasetryagain), false, null
                    )
                }
            })
    }

    private fun loadAnimations() {
        slideUpAnimation = AnimationUtils.loadAnimation(this,R.anim.slide_up)
        slideDownAnimation = AnimationUtils.loadAnimation(this,R.anim.slide_down)

    }

    /**
     * Fills the header with policy name, provider and sum assured, adds one premium fee row, sets
     * the total to the premium amount, then builds one block per payment option group.
     */
    private fun populatePolicyViews() {
        Glide.with(this).load(insuranceMasterData?.userSelectedInsurancePolicy?.imageUrl)
            .into(findViewById<ImageView>(ViewIds.providersImage))

        (findViewById<TextView>(ViewIds.textViewProduct)).text = insuranceMasterData?.userSelectedInsurancePolicy?.productName;

        (findViewById<TextView>(ViewIds.textViewProvider)).text = "By " + insuranceMasterData?.userSelectedInsurancePolicy?.providerName;

        (findViewById<TextView>(ViewIds.sumAssuredLayoutValue)).text = getString(R.string.rupee_symbol) + " " + ViewUtils.formatAmount(policyPlan?.sumAssured);

        // Inflate a fee detail row
        val inflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val newLayout = inflater.inflate(R.layout.fee_type_list_item, null)

        // Set text for new layout
        val amountTypeTextView = newLayout.findViewById<TextView>(ViewIds.amountType)
        amountTypeTextView.text = getString(R.string.label_premium_am)

        val amountTextView = newLayout.findViewById<TextView>(ViewIds.amount)
        amountTextView.text = getString(R.string.rupee_symbol) + " " + ViewUtils.formatAmount(policyPlan?.premiumAmount);

        // Add the new row to the fee detail layout
        val feeLayout = findViewById<LinearLayout>(ViewIds.feeDetailLayout)
        // Each call appends a row; calling this method twice would show two premium rows and
        // duplicate the option blocks.
        feeLayout.addView(newLayout)

        (findViewById<TextView>(ViewIds.amountTextValue)).text = getString(R.string.rupee_symbol) + " " + ViewUtils.formatAmount(policyPlan?.premiumAmount);


        // Fetch the list of payment options
        val paymentOptions = insuranceMasterData?.paymentOptions
        // Throws if the master data has no paymentOptions list.
        for (paymentOption in paymentOptions!!) {
            // Inflate the payment option layout
            val inflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val paymentOptionsLayout = inflater.inflate(R.layout.payment_options, null)

            // Set the option type label
            val optionName = paymentOptionsLayout.findViewById<TextView>(ViewIds.optionName)
            optionName.setText(paymentOption.optionType)

            // Runs once per sub-option: a UPI group rebuilds and resets the same grid each pass,
            // so three sub-options still show one grid, while a non-UPI group adds one image per
            // sub-option.
            for (option in paymentOption.options!!) {
                // Handle the case for UPI separately
                if (paymentOption.optionType.equals(
                        "upi",
                        ignoreCase = true
                    )
                ) {
                    // For UPI, we use GridView instead of LinearLayout
                    val optionTypes = paymentOptionsLayout?.findViewById<LinearLayout>(ViewIds.optionTypes)
                    optionTypes?.visibility = View.GONE

                    val optionTypesGrid = paymentOptionsLayout?.findViewById<GridView>(ViewIds.optionTypesGrid)
                    optionTypesGrid?.setVisibility(View.VISIBLE)

                    // Keeps only the PaymentApp values whose packageName is installed; with two of
                    // five installed, the grid shows those two plus the MORE_APP entry.
                    val allApps = ArrayList(EnumSet.allOf<PaymentApp>(PaymentApp::class.java))
                    val visibleApps: MutableList<PaymentApp> = ArrayList<PaymentApp>()
                    for (app in allApps) {
                        if (AppUtils2.isPackageInstalled(app.packageName, packageManager)) {
                            visibleApps.add(app)
                        }
                    }
                    // Adding at index size appends, so the MORE_APP entry always comes last, even
                    // when no listed app is installed.
                    visibleApps.add(visibleApps.size, PaymentApp.MORE_APP)


                    val adapter = UpiAppAdapter(
                        this,
                        visibleApps,
                        object : UpiAppAdapter.OnUpiAppSelectedListener {
                            // The adapter reports the tapped app's package, which openPaymentLink
                            // later uses to target the intent or, when it equals "more", to show a
                            // chooser.
                            override fun onUpiAppSelected(upiAppPackage: String) {
                                this@InsurancePaymentActivity.upiPackage = upiAppPackage
                                this@InsurancePaymentActivity.selectedPaymentOption =
                                    paymentOption

                                // With exactly one option group and a link already in the master
                                // data, that link opens at once without a server call; two groups,
                                // or a blank link, always fetch a fresh link.
                                if (ValidationUtils.isNotEmpty(
                                        paymentOptions
                                    ) && paymentOptions.size == 1
                                ) {
                                    if (ValidationUtils.isNotBlank(insuranceMasterData?.paymentLink)) {
                                        this@InsurancePaymentActivity.paymentLink =
                                            insuranceMasterData?.paymentLink
                                        this@InsurancePaymentActivity.openPaymentLink(true)
                                    } else {
                                        // Code 503 is what onConnectionReadyWithCode turns into
                                        // fetchPaymentDetails.
                                        this@InsurancePaymentActivity.fetchIfConnectedWithCode(
                                            false,
                                            503
                                        )
                                    }
                                } else {
                                    this@InsurancePaymentActivity.fetchIfConnectedWithCode(
                                        false,
                                        503
                                    )
                                }
                            }
                        })
                    (paymentOptionsLayout?.findViewById<GridView>(ViewIds.optionTypesGrid))
                        ?.setAdapter(adapter)

                    paymentOptionsLayout?.findViewById<GridView>(ViewIds.optionTypesGrid)
                        ?.setVisibility(View.VISIBLE)
                    // The grid is made visible before the slide-up starts so the animation is
                    // seen.
                    paymentOptionsLayout?.findViewById<GridView>(ViewIds.optionTypesGrid)
                        ?.startAnimation(slideUpAnimation)
                } else {
                    // Set sub label for payment option
                    val subOptionName =
                        (paymentOptionsLayout.findViewById<TextView>(ViewIds.subOptionName))
                    subOptionName.setVisibility(View.VISIBLE)

                    (paymentOptionsLayout?.findViewById<GridView>(ViewIds.optionTypesGrid))
                        ?.setVisibility(View.GONE)

                    (paymentOptionsLayout?.findViewById<LinearLayout>(ViewIds.optionTypes))
                        ?.setVisibility(View.VISIBLE)

                    // Create payment method image dynamically
                    val imageView = ImageView(this)

                    // Every non-UPI sub-option gets the same drawable and size, so options in such
                    // a group differ only by position.
                    imageView.setImageResource(R.drawable.ic_pay_u)
                    imageView.setBackground(
                        ContextCompat.getDrawable(
                            this,
                            R.drawable.border_green
                        )
                    )
                    imageView.setPadding(15, 0, 15, 0)
                    imageView.setLayoutParams(
                        LinearLayout.LayoutParams(
                            AppUtils2.pxToDp(this, 300),
                            AppUtils2.pxToDp(this, 150)
                        )
                    )
                    // Same single-group rule as the UPI listener, except the link opens with upi
                    // false, which sends it to the browser path.
                    imageView.setOnClickListener(View.OnClickListener { _ ->
                        this@InsurancePaymentActivity.selectedPaymentOption =
                            paymentOption
                        if (ValidationUtils.isNotEmpty(paymentOptions) && paymentOptions.size == 1) {
                            if (ValidationUtils.isNotBlank(insuranceMasterData?.paymentLink)
                            ) {
                                this@InsurancePaymentActivity.paymentLink =
                                    insuranceMasterData?.paymentLink
                                this@InsurancePaymentActivity.openPaymentLink(false)
                            } else {
                                this@InsurancePaymentActivity.fetchIfConnectedWithCode(
                                    false,
                                    503
                                )
                            }
                        } else {
                            this@InsurancePaymentActivity.fetchIfConnectedWithCode(
                                false,
                                503
                            )
                        }
                    })

                    (paymentOptionsLayout.findViewById<LinearLayout>(ViewIds.optionTypes))
                        ?.addView(imageView)
                }
            }

            // Add the payment options layout to the activity layout
            val paymentOptionsContainer = findViewById<LinearLayout>(ViewIds.paymentOptions)
            // Each group's block is added in the order the list holds them.
            paymentOptionsContainer?.addView(paymentOptionsLayout)
        }
        // The container is shown only after all blocks are added, and stays visible even when the
        // list is empty.
        findViewById<LinearLayout>(ViewIds.paymentOptions).visibility = View.VISIBLE
    }

    /**
     * Swaps the option list for the success panel with status INPROGRESS and the UTR row hidden,
     * then waits for checkTransactionStatus to fill in the final status.
     */
    private fun showTransactionSuccess() {
        (findViewById<LinearLayout>(ViewIds.paymentOptions)).visibility = View.GONE
        (findViewById<LinearLayout>(ViewIds.paymentOptions)).startAnimation(slideDownAnimation)

        (findViewById<LinearLayout>(ViewIds.transactionSuccessLayout)).visibility = View.VISIBLE
        (findViewById<LinearLayout>(ViewIds.transactionSuccessLayout)).startAnimation(slideUpAnimation)

        (findViewById<LinearLayout>(ViewIds.utrView)).visibility = View.GONE

        (findViewById<TextView>(ViewIds.transactionStatus)).text = "INPROGRESS"

        // Check if the reference number/Invoice number is present
        if (ValidationUtils.isNotBlank(insuranceResponse?.invoiceNumber)) {
            // The invoice number from the latest server response wins; the one in the master data
            // is used only if the response has none.
            val invoiceId = (findViewById<TextView>(ViewIds.invoiceId))
            invoiceId.text = insuranceResponse?.invoiceNumber.toString()
        } else if (ValidationUtils.isNotNull(insuranceMasterData) && ValidationUtils.isNotBlank(insuranceMasterData?.invoiceNumber)) {
            val invoiceId = (findViewById<TextView>(ViewIds.invoiceId))
            invoiceId.text = insuranceMasterData?.invoiceNumber.toString()
        }

        val txnDate = (findViewById<TextView>(ViewIds.transactionDate))
        txnDate.text = currentDate

        (findViewById<LinearLayout>(ViewIds.statusProgress)).visibility = View.VISIBLE
        // The no-argument Handler posts to this thread's looper; 60 * 1500 gives 90,000 ms, so
        // after 90 seconds without a status the spinner is replaced by the message view.
        Handler().postDelayed(object : Runnable {
            override fun run() {
                (findViewById<LinearLayout>(ViewIds.statusProgress)).visibility = View.GONE
                (findViewById<TextView>(ViewIds.transactionMsg)).visibility = View.VISIBLE
                // From now on back navigation leaves without asking, even though no final status
                // arrived.
                statusTimedOut = true
            }
        }, (60 * 1500).toLong()
        )
    }

    /**
     * Splits on "&" and then "="; "txnId=T1&Status=SUCCESS&flag" gives txnId to T1, Status to
     * SUCCESS and flag to "", and "a=b=c" keeps only a to b.
     */
    fun parseQueryString(queryString: String): Map<String, String> {
        val queryMap: MutableMap<String, String> = LinkedHashMap<String, String>()
        val pairs =
            queryString.split("&")
                .toTypedArray()
        val list = pairs.map { it.split("=").toTypedArray().take(2) }
                .map { Pair(it[0], it.getOrElse(1) { "" }) }.toList()
        // For a repeated key the later value wins, while the key keeps the position of its first
        // appearance in the LinkedHashMap.
        queryMap.putAll(list)
        return queryMap
    }

    /**
     * Does nothing but show an error when paymentLink is blank, so callers must set paymentLink
     * first.
     */
    fun openPaymentLink(
        upi: Boolean
    ) {
        if (ValidationUtils.isNotBlank(paymentLink)) {
            try {
                if (upi) {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.setData(Uri.parse(paymentLink))

                    // A null upiPackage fails this test and reaches setPackage, which then clears
                    // any package limit.
                    if (upiPackage.equals("more", ignoreCase = true)) {
                        this.startActivityForResult(
                            Intent.createChooser(intent, "Pay using"),
                            101
                        )
                    } else {
                        // Both UPI paths use request code 101, which onActivityResult checks for
                        // the app's reply.
                        intent.setPackage(upiPackage)
                        this.startActivityForResult(intent, 101)
                    }
                } else {
                    // The browser path uses startActivity with no result, so its outcome can only
                    // come back through the deep link in onNewIntent or through
                    // checkTransactionStatus.
                    val chromeIntent =
                        Intent(Intent.ACTION_VIEW, Uri.parse(paymentLink))
                    chromeIntent.setPackage("com.android.chrome")
                    this.startActivity(chromeIntent)
                }
            } catch (ex: Exception) {
                // When the Chrome package is absent the targeted intent throws, so the link is
                // retried without a package; a failing UPI launch is dropped without any message.
                if (!upi) {
                    // If no app handles the link either, nothing is opened.
                    runCatching { this.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(paymentLink))) }
                }
            }
        } else {
            AppUtils2.showMessageDialog(
                this,
                getString(R.string.SomethingwentwrongPleasetryagain),
                false,
                null
            )
        }
    }

    /**
     * Blank input is ignored; otherwise the encrypted status is decrypted into an InsuranceDTO and
     * shown on the UI thread, which makes the method usable from background callers.
     */
    fun checkTransactionStatus(statusDetails: String?) {
        if (ValidationUtils.isNotBlank(statusDetails)) {
            this@InsurancePaymentActivity.runOnUiThread(object : Runnable {
                override fun run() {
                    (findViewById<LinearLayout>(ViewIds.statusProgress)).visibility = View.GONE
                    (findViewById<TextView>(ViewIds.transactionMsg)).visibility = View.GONE

                    val encrypDecryptUtil = EncryptDecryptUtil()
                    // Decryption, parsing and the status!! below all run inside the posted
                    // Runnable, so a failure there is not caught by this method.
                    val dtoJson = encrypDecryptUtil.decrypt(statusDetails)

                    val insuranceDTO =
                        Gson().fromJson(dtoJson, InsuranceDTO::class.java)

                    (findViewById<TextView>(ViewIds.transactionStatus)).text =
                        (insuranceDTO.status!!).uppercase(Locale.getDefault())

                    (findViewById<LinearLayout>(ViewIds.utrView)).visibility = View.VISIBLE

                    (findViewById<TextView>(ViewIds.utrNO)).text =
                        insuranceDTO.utrNumber.toString()


                    (findViewById<LinearLayout>(ViewIds.paymentDone)).visibility = View.VISIBLE
                    // Marks the payment as finished so back navigation no longer asks for
                    // confirmation.
                    paymentDone = true
                }
            })
        }
    }

    /**
     * Any code other than 503 is ignored here.
     */
    override fun onConnectionReadyWithCode(code: Int) {
        if (code == 503) {
            fetchPaymentDetails()
        }
    }

    public override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only replies to the UPI launches, which use 101, are handled; other request codes just
        // log.
        if (requestCode == 101) {
            val response = data?.getStringExtra("response")

            // A reply without a "response" extra counts as a cancelled transaction.
            if (response == null) {
                AppUtils2.showMessageDialog(
                    this,
                    getString(R.string.msg_tarns_cancelled),
                    false,
                    null
                )
            } else {
                // The UPI reply is a query string, as in txnId=T1&responseCode=00&Status=SUCCESS;
                // the key lookup is case-sensitive, so the status must come under "Status".
                val queryMap: Map<String, String> = parseQueryString(response)

                val txnId: String? = queryMap.get("txnId")
                val responseCode: String? = queryMap.get("responseCode")
                val approvalRefNo: String? = queryMap.get("approvalRefNo")
                val approvalRefNo2: String? = queryMap.get("txnRef")
                val status: String? = queryMap.get("Status")

                // SUCCESS in any case shows the success panel; Failed or Failure shows a dialog;
                // any other status, such as SUBMITTED, shows nothing.
                if (ValidationUtils.isNotBlank(status) && status.equals("success", ignoreCase = true)) {
                    this.showTransactionSuccess()
                } else if (ValidationUtils.isNotBlank(status) && (status.equals("Failed", ignoreCase = true) ||
                        status.equals("Failure", ignoreCase = true))) {
                    // Closing the failure dialog finishes the activity, so the user cannot retry
                    // on this screen.
                    val listener = DialogInterface.OnClickListener { _, _ -> this@InsurancePaymentActivity.finish() }
                    AppUtils2.showMessageDialog(
                        this,
                        getString(R.string.msg_trans_fail),
                        false,
                        listener
                    )
                }
            }
        } else {
            Log.e("BUY_GOLD", "Intent Data is null. User cancelled")
        }
    }

    fun onBackButtonPressed(v: View) {
        onBackPressed()
    }

    public override fun onBackPressed() {
        // Before a final status or the 90 second timeout, leaving asks for confirmation because
        // the payment may still be pending.
        if (!paymentDone && !statusTimedOut) {
            // Only a click reported with which equal to 1 leaves; any other click keeps the user
            // on this screen.
            val listener = DialogInterface.OnClickListener { dialog, which ->
                if (which == 1) {
                    val i = Intent(this, UserHomeActivity::class.java)
                    i.putExtra("selectedTab", "Insurance")
                    // CLEAR_TOP removes the screens above an existing UserHomeActivity, and the
                    // extra asks it to open on the Insurance tab.
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    startActivity(i)
                    finish()
                }
            }

            AppUtils2.showActionAlert(
                this,
                getString(R.string.msg_data_will_lost),
                false,
                false,
                getString(R.string.no),
                getString(R.string.yes),
                false,
                listener
            )
        } else {
            // After completion or timeout, back goes straight to the home screen's Insurance tab
            // and closes this one.
            val i = Intent(this, UserHomeActivity::class.java)
            i.putExtra("selectedTab", "Insurance")
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(i)

            finish()
        }
    }

    /**
     * Uses the same "MOBINS006" code that decides in onCreate whether the help icon is shown at
     * all.
     */
    fun onClickHelp(v: View?) {
        openAppHelp("MOBINS006")
    }
    companion object {
        /**
         * Set in onCreate and cleared in onDestroy only by the same instance; the public getter
         * returns null when no payment screen is alive.
         */
        private var instance: InsurancePaymentActivity? = null
        val activity: InsurancePaymentActivity?
            get() = instance
    }
}
