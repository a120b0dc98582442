/*
 * Drives the gold buy-and-sell screen: it shows the current rate and holdings, converts between a
 * rupee amount and a gram weight as the user types, checks the entry against server-supplied
 * limits, and hands a valid entry on to the next screen. Data enters through onScreenDataLoaded,
 * which stores the OrnamentResponse that the other methods read; until then currentPrice is null,
 * the text watchers do nothing and the proceed button stays disabled from onResume. The switch
 * picks which field the user types into (calculatedInAmount) and the radio group picks buy or sell
 * (buyMode); both flags choose which limits apply, so each change re-runs the limit updates. On
 * proceed, a buy is sent encrypted to the server for price validation before BuyGoldActivity
 * opens, while a sell goes straight to BankDetails.
 */
package com.lorritro.activities.shopkeeper.home.fragments

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import com.lorritro.R
import com.lorritro.Utils.CrashReporter
import com.lorritro.Utils.DecimalDigitsInputFilter
import com.lorritro.Utils.EncryptDecryptUtil
import com.lorritro.Utils.KeyboardEventListener
import com.lorritro.Utils.AppUtils2
import com.lorritro.Utils.ValidationUtils
import com.lorritro.Utils.ViewUtils
import com.lorritro.activities.BaseActivity
import com.lorritro.activities.BaseFragment
import com.lorritro.activities.UserInfoActivity
import com.lorritro.activities.gold.BankDetails
import com.lorritro.activities.gold.BuyGoldActivity
import com.lorritro.activities.gold.OrnamentTransactionHistory
import com.lorritro.models.APIRequest
import com.lorritro.models.ItemDTO
import com.lorritro.models.MobileScreenData
import com.lorritro.models.ServerResponse
import com.lorritro.models.gold.OrnamentCalculatorValues
import com.lorritro.models.gold.OrnamentRequest
import com.lorritro.models.gold.OrnamentResponse
import com.elyeproj.loaderviewlibrary.LoaderTextView
import com.google.android.material.button.MaterialButton
import com.google.gson.Gson
import app.core.ViewIds
import app.network.ApiClient
import app.network.ApiService2
import app.prefs.AppPreferences as MySharedPrefs
import androidx.browser.customtabs.CustomTabsIntent
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Screen state lives in plain mutable fields, and rootView is inflated only while it is null, so
 * the listeners set up in onCreateView are attached once per instance and every later call returns
 * the same view.
 */
class GoldHomeFragment : BaseFragment() {
    /**
     * Per-gram rate for the active mode: the GST-inclusive buy price in buy mode and the sell
     * price in sell mode. It stays null until screen data arrives, and both watchers skip all
     * conversion while it is null.
     */
    var currentPrice: Double? = null
    var ornamentResponse: OrnamentResponse? = null
    /**
     * Last weight derived from a rupee entry, for example 1000 / 5000 = 0.2 grams.
     */
    var calculatedWeight: Double = 0.toDouble()
    /**
     * Last amount derived from a gram entry; proceedWithTransaction sends it as the amount when
     * the user typed grams.
     */
    var calculatedAmount: Double = 0.toDouble()
    /**
     * Upper bound in the unit of the field being typed (rupees or grams) for the current buy or
     * sell mode; the watchers check it only when it is positive.
     */
    var maxTransactionLimit: Double = 0.toDouble()
    /**
     * Lower bound in the unit of the field being typed; the watchers check it only in buy mode and
     * only when it is positive.
     */
    var minimumBuyLimit: Double = 0.toDouble()
    /**
     * Link taken from the first "gold_faqs" item; while it is null or blank, tapping the FAQ label
     * does nothing.
     */
    var faqItemValue: String? = null
    /**
     * Value of the first "gold_buy" item, passed to the next screen as the "activityData" extra on
     * both the buy and the sell path.
     */
    var buyItemValue: String? = null
    /**
     * True only when the response has a sellWeightLimit whose amountLimit is positive; the sell
     * radio button is refused with a dialog while it is false.
     */
    var sellLimitAvailable: Boolean = false

    /**
     * True when the rupee field is the input and grams are derived, false the other way round.
     * Each watcher returns at once when its own field is not the input, which keeps them from
     * feeding each other when one writes into the other's field.
     */
    var calculatedInAmount: Boolean = true
    /**
     * Read by onResume together with the test-mode flag to decide whether to report step 526.
     */
    private var isFirstResume = true
    /**
     * Chooses buy or sell prices, limits, labels and the proceed path; set only by the radio group
     * listener.
     */
    var buyMode = true
    /**
     * One builder reused for the headline; each mode change clears it before appending, so the
     * headline holds exactly one phrase.
     */
    var headlineBuilder: SpannableStringBuilder? = SpannableStringBuilder()

    /**
     * Checks only the field the user types into, because the other one is filled by a watcher; an
     * empty input shows the matching prompt and yields false.
     */
    private val isInputValid: Boolean
        get() {
            if (rootView?.findViewById<EditText>(ViewIds.rupeeEditText)?.text.isNullOrEmpty() && calculatedInAmount) {
                listener?.showMessage(getString(R.string.plz_enter_amount))
                return false
            }
            if (rootView?.findViewById<EditText>(ViewIds.gramsEditText)?.text.isNullOrEmpty() && !calculatedInAmount) {
                listener?.showMessage(getString(R.string.plz_enter_value_in_grms))
                return false
            }
            return true
        }

    /**
     * Start User Info Activity
     */
    private fun startUserInfoActivity(stageCode: String) {
        // The 416 request code ties the result back to onActivityResult, which continues the
        // proceed flow when the returned stageCode is "MOBSTG07".
        val intent = Intent(activity, UserInfoActivity::class.java)
        intent.putExtra("stageCode", stageCode)
        activity?.startActivityForResult(intent, 416)
    }

    /**
     * Takes the amount or the weight minimum to match calculatedInAmount, so the watchers compare
     * like with like; when either the response or its minimumBuyLimit is missing, the old value
     * stays.
     */
    private fun updateMinimumBuyLimit() {
        if (ValidationUtils.isNotNull(ornamentResponse)) {
            if (ValidationUtils.isNotNull(ornamentResponse?.minimumBuyLimit)) {
                minimumBuyLimit = if (calculatedInAmount) {
                    ornamentResponse?.minimumBuyLimit?.amountLimit!!
                } else {
                    ornamentResponse?.minimumBuyLimit?.weightLimit!!
                }
            }
        }
    }

    /**
     * Picks the buy or sell limit by buyMode, then its amount or weight figure by
     * calculatedInAmount; for example sell mode with grams typed gives
     * sellWeightLimit.weightLimit. Must run again whenever either flag changes.
     */
    private fun updateTransactionLimit() {
        if (ValidationUtils.isNotNull(ornamentResponse)) {
            maxTransactionLimit = if (buyMode) {
                if (ValidationUtils.isNotNull(ornamentResponse?.buyWeightLimit) && calculatedInAmount) {
                    ornamentResponse?.buyWeightLimit?.amountLimit!!
                } else {
                    ornamentResponse?.buyWeightLimit?.weightLimit!!
                }
            } else {
                if (ValidationUtils.isNotNull(ornamentResponse?.sellWeightLimit) && calculatedInAmount) {
                    ornamentResponse?.sellWeightLimit?.amountLimit!!
                } else {
                    ornamentResponse?.sellWeightLimit?.weightLimit!!
                }
            }
        }
    }

    /**
     * Open Url In Chrome Tab
     */
    private fun openUrlInChromeTab(urlString: String?) {
        // Blank or null links are ignored; otherwise a custom tab with the primary dark toolbar
        // colour and a share item is opened, pinned to the Chrome package.
        if (ValidationUtils.isNotBlank(urlString)) {
            val builder = CustomTabsIntent.Builder()
            builder.setToolbarColor(ContextCompat.getColor(activity!!, R.color.colorPrimaryDark))
            builder.addDefaultShareMenuItem()
            val mCustomTab = builder.build()
            mCustomTab.intent.setPackage("com.android.chrome")
            mCustomTab.launchUrl(activity!!, Uri.parse(urlString))
        }
    }

    /**
     * Builds the calculator values from the form. The weight is always read from the grams field,
     * which in amount mode the rupee watcher has already filled; the amount comes from the rupee
     * field in amount mode and from calculatedAmount in weight mode.
     */
    private fun proceedWithTransaction() {
        if (ValidationUtils.isNotNull(ornamentResponse)) {
            val calculatorValues = OrnamentCalculatorValues()
            calculatorValues.ornamentInWeight = rootView?.findViewById<EditText>(ViewIds.gramsEditText)?.text?.toString()?.toDouble()!!
            if (calculatedInAmount) {
                calculatorValues.ornamentInAmount = rootView?.findViewById<EditText>(ViewIds.rupeeEditText)?.text?.toString()?.toDouble()!!
            } else {
                calculatorValues.ornamentInAmount = calculatedAmount
            }
            calculatorValues.calculatedInAmount = calculatedInAmount
            if (buyMode) {
                validatePriceDetails(calculatorValues)
            } else {
                // The sell path sends the locally computed values together with the response's
                // sellPriceDetails straight to BankDetails, with no server check made here.
                val intent = Intent(activity, BankDetails::class.java)
                intent.putExtra("transactionDetails", calculatorValues)
                intent.putExtra("activityData", buyItemValue)
                intent.putExtra("ornamentData", ornamentResponse?.sellPriceDetails)
                intent.putExtra("isForBuy", false)
                activity?.startActivity(intent)

                // Both fields are cleared after the launch so the form is empty when the user
                // comes back.
                rootView?.findViewById<EditText>(ViewIds.gramsEditText)?.text?.clear()
                rootView?.findViewById<EditText>(ViewIds.rupeeEditText)?.text?.clear()
            }
        }
    }

    /**
     * Sets currentPrice and the upper limit for the current mode, updates the rate label and, when
     * the response carries an amount-based default, pre-fills the form with it.
     */
    private fun refreshPriceDisplay() {
        if (ValidationUtils.isNotNull(ornamentResponse)) {
            if (buyMode) {
                // The buy rate includes GST, and the label shows it per gram with the GST percent
                // on a separate line that the sell branch hides.
                currentPrice = ornamentResponse?.buyPriceDetails?.currentBuyPriceInclusiveGST
                updateTransactionLimit()
                if (ValidationUtils.isNotNull(ornamentResponse)) {
                    if (ValidationUtils.isNotNull(ornamentResponse?.buyPriceDetails)) {
                        val loaderTextView = rootView?.findViewById<LoaderTextView>(ViewIds.currentMarketPrice)
                        loaderTextView?.text = getString(R.string.rupee_symbol) +
                                getString(R.string.per_gram_gst, ViewUtils.formatAmount(ornamentResponse?.buyPriceDetails?.currentBuyPriceInclusiveGST))
                        rootView?.findViewById<TextView>(ViewIds.gstValue)?.visibility = View.VISIBLE
                        rootView?.findViewById<TextView>(ViewIds.gstValue)?.text = getString(R.string.inclusive_gst,
                                ornamentResponse?.buyPriceDetails?.gstPercent.toString() + "%")
                    }
                }

                if (ValidationUtils.isNotNull(ornamentResponse?.defaultBuyInAmount)) {
                    if (ValidationUtils.isNotNull(ornamentResponse?.defaultBuyInAmount?.calculatedInAmount)) {
                        if (ornamentResponse?.defaultBuyInAmount?.calculatedInAmount!!) {
                            // The switch is unchecked before any text is set: if it was checked,
                            // its listener fires, clears both fields and returns to amount mode,
                            // which would wipe the defaults if it ran after them.
                            rootView?.findViewById<SwitchCompat>(ViewIds.calTypeSwitch)?.isChecked = false
                            // While the rupee field is the input, this grams text is ignored by
                            // the grams watcher; the rupee setText below then makes the rupee
                            // watcher recompute grams from currentPrice and check limits, for
                            // example 1000 at 5000 per gram shows 0.2000.
                            rootView?.findViewById<EditText>(ViewIds.gramsEditText)?.setText(ViewUtils.formatFourDecimals(ornamentResponse?.defaultBuyInAmount?.ornamentInWeight))
                            rootView?.findViewById<EditText>(ViewIds.rupeeEditText)?.setText(ViewUtils.formatDecimal(ornamentResponse?.defaultBuyInAmount?.ornamentInAmount))
                            // Puts the cursor at the end of the pre-filled amount so typing
                            // appends to it.
                            rootView?.findViewById<EditText>(ViewIds.rupeeEditText)?.setSelection(rootView?.findViewById<EditText>(ViewIds.rupeeEditText)?.text.toString().length)
                        }
                    }
                }
            } else {
                currentPrice = ornamentResponse?.sellPriceDetails?.currentPrice
                updateTransactionLimit()
                if (ValidationUtils.isNotNull(ornamentResponse)) {
                    if (ValidationUtils.isNotNull(ornamentResponse?.sellPriceDetails)) {
                        val loaderTextView = rootView?.findViewById<LoaderTextView>(ViewIds.currentMarketPrice)
                        loaderTextView?.text = getString(R.string.rupee_symbol) + ViewUtils.formatAmount(ornamentResponse?.sellPriceDetails?.currentPrice) + "/gm"
                        // INVISIBLE rather than GONE keeps the GST line's space, so the layout
                        // does not shift between modes.
                        rootView?.findViewById<TextView>(ViewIds.gstValue)?.visibility = View.INVISIBLE
                    }
                }
                if (ValidationUtils.isNotNull(ornamentResponse?.defaultSellInAmount)) {
                    if (ValidationUtils.isNotNull(ornamentResponse?.defaultSellInAmount?.calculatedInAmount)) {
                        if (ornamentResponse?.defaultSellInAmount?.calculatedInAmount!!) {
                            rootView?.findViewById<SwitchCompat>(ViewIds.calTypeSwitch)?.isChecked = false
                            // The sell default is capped at what may be sold: with weightLimit 2.5
                            // and a default of 3.0 grams, the form shows 2.5 grams and the limit's
                            // amount instead.
                            if (ValidationUtils.isNotNull(ornamentResponse?.sellWeightLimit) && ornamentResponse?.sellWeightLimit?.weightLimit!! < ornamentResponse?.defaultSellInAmount?.ornamentInWeight!!) {
                                rootView?.findViewById<EditText>(ViewIds.gramsEditText)?.setText(ViewUtils.formatFourDecimals(ornamentResponse?.sellWeightLimit?.weightLimit))
                                rootView?.findViewById<EditText>(ViewIds.rupeeEditText)?.setText(ViewUtils.formatDecimal(ornamentResponse?.sellWeightLimit?.amountLimit))
                            } else {
                                rootView?.findViewById<EditText>(ViewIds.gramsEditText)?.setText(ViewUtils.formatFourDecimals(ornamentResponse?.defaultSellInAmount?.ornamentInWeight))
                                rootView?.findViewById<EditText>(ViewIds.rupeeEditText)?.setText(ViewUtils.formatDecimal(ornamentResponse?.defaultSellInAmount?.ornamentInAmount))
                            }
                            rootView?.findViewById<EditText>(ViewIds.rupeeEditText)?.setSelection(rootView?.findViewById<EditText>(ViewIds.rupeeEditText)?.text.toString().length)
                        }
                    }
                }
            }
        }
    }

    /**
     * Posts a buy request for server-side price validation. onBackRequested is called before the
     * request, and every exit path (server success, server error, network failure, or an
     * exception) calls onNextRequested.
     */
    private fun validatePriceDetails(calculatorValues: OrnamentCalculatorValues?) {
        try {
            listener?.onBackRequested()
            val request = OrnamentRequest()

            //Setup Mobile User Details
            request.mobileDetails = (activity as BaseActivity).buildMobileDetails(MySharedPrefs.INSTANCE.mobileNo)
            // The stored user id is parsed with toLong; a non-numeric value throws here and lands
            // in the outer catch, which shows the internal-error dialog.
            request.actionUserId = MySharedPrefs.INSTANCE.userId.toLong()
            request.ornamentType = "gold"
            request.ornamentCalculatorValues = calculatorValues
            if (buyMode) {
                request.transactionType = "buy"
                request.ornamentPriceDetails = ornamentResponse?.buyPriceDetails
            }
            // The request is serialised with Gson, encrypted, and sent as the entity of an
            // APIRequest whose action path is also the URL passed to the dynamic-URL call.
            val encryptDecryptUtil = EncryptDecryptUtil()
            val encryptedString = encryptDecryptUtil.encrypt(Gson().toJson(request))
            val request1 = APIRequest()
            request1.action = "/ornaments/validatePriceDetails"
            request1.entity = encryptedString
            request1.others = ""
            val apiService = ApiClient.retrofit.create(ApiService2::class.java)
            val apiCall = apiService.postToDynamicUrl24(request1.action, request1)
            // Runs on Retrofit's callback after the network call, so the fragment state it reads
            // may have changed since the request was made.
            apiCall.enqueue(object : Callback<ServerResponse?> {
                override fun onResponse(call: Call<ServerResponse?>, response: Response<ServerResponse?>) {
                    try {
                        listener?.onNextRequested()
                        val serverResponse = response.body()
                        if (null != serverResponse &&
                                serverResponse.status.equals("success", ignoreCase = true)) {
                            // A successful status means the entity holds an encrypted
                            // OrnamentResponse; decrypting or casting failures are caught below
                            // and shown as an internal error.
                            val ornaResponseDto = ValidationUtils.fromEncryptedJson(serverResponse.entity, OrnamentResponse::class.java) as OrnamentResponse

                            if (ValidationUtils.isNotNull(ornaResponseDto)) {
                                // On a "Failure" result, the last error in the list decides the
                                // dialog: "ERRAPI04" passes true as the third argument and any
                                // other code passes false; an empty error list gets the generic
                                // message.
                                if (ornaResponseDto.result.equals("Failure", ignoreCase = true)) {
                                    if (ornaResponseDto.errors.size > 0) {
                                        CrashReporter.logMessage(ornaResponseDto.errors[ornaResponseDto.errors.size - 1].errorCode)
                                        if (ornaResponseDto.errors[ornaResponseDto.errors.size - 1].errorCode.equals("ERRAPI04", ignoreCase = true)) {
                                            AppUtils2.showMessageDialog(activity, ornaResponseDto.errors[ornaResponseDto.errors.size - 1].errorMessage, true, null)
                                        } else {
                                            AppUtils2.showMessageDialog(activity, ornaResponseDto.errors[ornaResponseDto.errors.size - 1].errorMessage, false, null)
                                        }
                                    } else {
                                        AppUtils2.showMessageDialog(activity, getString(R.string.SomethingwentwrongPleasetryagain), false, null)
                                    }
                                } else {
                                    // The next screen gets the transaction details returned by the
                                    // server, not the locally computed values.
                                    val intent = Intent(activity, BuyGoldActivity::class.java)
                                    intent.putExtra("transactionDetails", ornaResponseDto.ornamentTransactionDetails)
                                    intent.putExtra("isForBuy", buyMode)
                                    intent.putExtra("activityData", buyItemValue)
                                    activity?.startActivity(intent)

                                    rootView?.findViewById<EditText>(ViewIds.gramsEditText)?.text?.clear()
                                    rootView?.findViewById<EditText>(ViewIds.rupeeEditText)?.text?.clear()
                                }
                            } else {
                                AppUtils2.showMessageDialog(activity, getString(R.string.SomeinternalerrorhasoccuredPleasetryagain), false, null)
                            }
                        }else if(serverResponse != null && serverResponse.status != null){
                            AppUtils2.showMessageDialog(activity, serverResponse.message, false, null)
                        }else {
                            AppUtils2.showMessageDialog(activity, getString(R.string.SomethingwentwrongPleasetryagain), false, null)
                        }
                    } catch (e: Exception) {
                        listener?.onNextRequested()
                        e.printStackTrace()
                        AppUtils2.showMessageDialog(activity, getString(R.string.SomeinternalerrorhasoccuredPleasetryagain), false, null)
                    }
                }

                // Network or conversion failure: the same internal-error dialog as an exception,
                // after onNextRequested.
                override fun onFailure(call: Call<ServerResponse?>, t: Throwable) {
                    listener?.onNextRequested()
                    AppUtils2.showMessageDialog(activity, getString(R.string.SomeinternalerrorhasoccuredPleasetryagain), false, null)
                }
            })
        } catch (e: Exception) {
            // Catches failures while building or enqueuing the request, such as the user-id parse
            // or the BaseActivity cast.
            listener?.onNextRequested()
            e.printStackTrace()
            AppUtils2.showMessageDialog(activity, getString(R.string.SomeinternalerrorhasoccuredPleasetryagain), false, null)
        }
    }

    override fun onResume() {
        super.onResume()
        // Disabled on every resume; in this class only onScreenDataLoaded or a passing watcher
        // check enables it again.
        rootView?.findViewById<MaterialButton>(ViewIds.btnProceed)?.isEnabled = false
        if (ValidationUtils.isNotNull(MySharedPrefs.INSTANCE.allowedBuyGold) &&
            MySharedPrefs.INSTANCE.allowedBuyGold) {
            // Reports step 526 when isFirstResume is set or the test-mode flag is on, and clears
            // the test-mode flag so it does not trigger again by itself.
            if (isFirstResume || AppUtils2.isTestMode) {
                listener?.onStepSelected(526)
                AppUtils2.isTestMode = false
            }
        }
    }

    /**
     * Does nothing unless both the screen data and its ornament response are present; the response
     * is stored first because the calls that follow all read it.
     */
    override fun onScreenDataLoaded(mobileScreenData: MobileScreenData?) {
        if (ValidationUtils.isNotNull(mobileScreenData) && ValidationUtils.isNotNull(mobileScreenData!!.ornamentResponse)) {
            ornamentResponse = mobileScreenData.ornamentResponse
            rootView?.findViewById<MaterialButton>(ViewIds.btnProceed)?.isEnabled = true
            // Holdings are shown in rupees and in the response's own weight unit, the latter with
            // four decimals.
            rootView?.findViewById<LoaderTextView>(ViewIds.inHandGoldRupee)?.text = getString(R.string.rupee_symbol) +
                    ViewUtils.formatAmount(mobileScreenData.ornamentResponse?.ornamentAmountInHand)
            rootView?.findViewById<LoaderTextView>(ViewIds.inHandGoldGrams)?.text = ViewUtils.formatFourDecimals(mobileScreenData.ornamentResponse?.ornamentInHand) + " " + mobileScreenData.ornamentResponse?.weightUnit
            // Refreshes rate, upper limit and defaults for the current mode before the minimum
            // limit, then works out whether selling is allowed.
            refreshPriceDisplay()
            updateMinimumBuyLimit()
            sellLimitAvailable = ValidationUtils.isNotNull(ornamentResponse?.sellWeightLimit) &&
                    ValidationUtils.isPositive(ornamentResponse?.sellWeightLimit?.amountLimit)

            // Only the first item of the "gold_buy" and "gold_faqs" lists is used; a missing key
            // or empty list leaves the old value.
            if (ValidationUtils.isNotEmpty(mobileScreenData.itemsMap)) {
                if (mobileScreenData.itemsMap!!.containsKey("gold_buy")) {
                    val itemList: List<ItemDTO>? = mobileScreenData.itemsMap!!["gold_buy"]
                    if (ValidationUtils.isNotEmpty(itemList)) {
                        buyItemValue = itemList!![0].itemValue
                    }
                }
                if (mobileScreenData.itemsMap!!.containsKey("gold_faqs")) {
                    val itemList: List<ItemDTO>? = mobileScreenData.itemsMap!!["gold_faqs"]
                    if (ValidationUtils.isNotEmpty(itemList)) {
                        faqItemValue = itemList!![0].itemValue
                    }
                }
            }
        }
    }

    /**
     * Resumes the proceed flow after the profile screen: request 416, an OK result and stageCode
     * "MOBSTG07" re-run the input check and proceed; any other result is ignored. An OK result is
     * assumed to carry data.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 416 && resultCode == Activity.RESULT_OK) {
            if (data!!.hasExtra("stageCode")) {
                when (data.getStringExtra("stageCode")) {
                    "MOBSTG07" -> {
                        if (isInputValid) {
                            proceedWithTransaction()
                        }
                    }
                }
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated only once; on later calls the same view with its listeners already attached is
        // returned.
        if (rootView == null) {
            // Inflate the layout for this fragment
            rootView = inflater.inflate(R.layout.gold_home_fragment, container, false)

            // Coming Soon
            if (ValidationUtils.isNotNull(MySharedPrefs.INSTANCE.allowedBuyGold) &&
                MySharedPrefs.INSTANCE.allowedBuyGold) {
                // When buying gold is allowed the form is shown, otherwise the coming-soon layout
                // replaces it.
                rootView?.findViewById<View>(ViewIds.mainScrollView)?.setVisibility(View.VISIBLE)
                rootView?.findViewById<View>(ViewIds.comingSoonLayout)?.setVisibility(View.GONE)
            } else {
                rootView?.findViewById<View>(ViewIds.comingSoonLayout)?.setVisibility(View.VISIBLE)
                rootView?.findViewById<View>(ViewIds.mainScrollView)?.setVisibility(View.GONE)
            }

            // create a SpannableString
            var spannable = getString(R.string.invest_in).replace("{ornament_name}", getString(R.string.gold))
            // The span covers the gold word inside the replaced text, so the resource must contain
            // it after replacement; otherwise indexOf gives -1 and the span range is invalid.
            val spannableString = SpannableString(spannable)

            // applying various text color to substring
            spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(activity!!, R.color.metallic_gold)),
                    spannable.indexOf(getString(R.string.gold)), spannable.indexOf(getString(R.string.gold)) + getString(R.string.gold).length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            // set the text in TextView
            rootView?.findViewById<TextView>(ViewIds.investInText)?.setText(SpannableStringBuilder().append(spannableString), TextView.BufferType.SPANNABLE)

            spannable = getString(R.string.buy_ornament).replace("{ornament}", getString(R.string.gold))
            val spannableString1 = SpannableString(spannable)
            spannableString1.setSpan(ForegroundColorSpan(ContextCompat.getColor(activity!!, R.color.metallic_gold)),
                    spannable.indexOf(getString(R.string.gold)), spannable.indexOf(getString(R.string.gold)) + getString(R.string.gold).length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            // Starts the headline with the buy phrase, matching buyMode's initial true.
            headlineBuilder?.append(spannableString1)
            rootView?.findViewById<TextView>(ViewIds.buyGoldHeadline)?.setText(headlineBuilder, TextView.BufferType.SPANNABLE)
            // A required profile takes precedence: the user info screen opens and the flow
            // continues through onActivityResult; otherwise the input is checked and the
            // transaction proceeds.
            rootView?.findViewById<MaterialButton>(ViewIds.btnProceed)?.setOnClickListener {
                if (ValidationUtils.isNotNull(MySharedPrefs.INSTANCE.userProfileRequired) &&
                    MySharedPrefs.INSTANCE.userProfileRequired) {
                    startUserInfoActivity("MOBSTG07")
                } else if (isInputValid) {
                    proceedWithTransaction()
                }
            }
            // Checked means weight mode. Both fields and the error text are cleared, only the
            // input field stays enabled and focused, and both limits are refreshed in the new
            // unit, for example switching to grams in buy mode makes the upper limit
            // buyWeightLimit.weightLimit.
            rootView?.findViewById<SwitchCompat>(ViewIds.calTypeSwitch)?.setOnCheckedChangeListener { _, isChecked ->
                rootView?.findViewById<EditText>(ViewIds.gramsEditText)?.text?.clear()
                rootView?.findViewById<EditText>(ViewIds.rupeeEditText)?.text?.clear()
                rootView?.findViewById<TextView>(ViewIds.errorMsg)?.setText("")
                if (isChecked) {
                    calculatedInAmount = false
                    rootView?.findViewById<EditText>(ViewIds.gramsEditText)?.isEnabled = true
                    rootView?.findViewById<EditText>(ViewIds.gramsEditText)?.requestFocus()
                    rootView?.findViewById<EditText>(ViewIds.rupeeEditText)?.isEnabled = false
                    rootView?.findViewById<EditText>(ViewIds.rupeeEditText)?.clearFocus()
                } else {
                    calculatedInAmount = true
                    rootView?.findViewById<EditText>(ViewIds.rupeeEditText)?.isEnabled = true
                    rootView?.findViewById<EditText>(ViewIds.rupeeEditText)?.requestFocus()
                    rootView?.findViewById<EditText>(ViewIds.gramsEditText)?.isEnabled = false
                    rootView?.findViewById<EditText>(ViewIds.gramsEditText)?.clearFocus()
                }
                updateTransactionLimit()
                updateMinimumBuyLimit()
            }
            // Each field gets its own decimal filter, (9, 2) for rupees and (3, 4) for grams,
            // matching the two-decimal and four-decimal display used when the fields are filled.
            rootView?.findViewById<EditText>(ViewIds.rupeeEditText)?.filters = arrayOf<InputFilter>(DecimalDigitsInputFilter(9, 2))
            rootView?.findViewById<EditText>(ViewIds.gramsEditText)?.filters = arrayOf<InputFilter>(DecimalDigitsInputFilter(3, 4))

            // Rupee watcher: converts the amount to grams and checks it against the limits, but
            // only while the rupee field is the input and a rate is known.
            rootView?.findViewById<EditText>(ViewIds.rupeeEditText)?.addTextChangedListener(object : TextWatcher {
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    if (!calculatedInAmount) {
                        return
                    }
                    if (ValidationUtils.isNotNull(currentPrice)) {
                        try {
                            // Whitespace-only text returns without touching grams; only fully
                            // empty text clears the grams field.
                            if (!ValidationUtils.isNotBlank(s.toString())) {
                                if (s.isNullOrEmpty()) {
                                    rootView?.findViewById<EditText>(ViewIds.gramsEditText)?.text?.clear()
                                }
                                return
                            }
                            // Text that does not parse, such as a lone ".", throws into the catch
                            // below, leaving the grams field, button and message as they were.
                            val txtValueInAmount = rootView?.findViewById<EditText>(ViewIds.rupeeEditText)?.text.toString().toDouble()
                            // Weight is amount divided by the per-gram rate, for example 1000 /
                            // 5000 = 0.2, written to the grams field with four decimals.
                            calculatedWeight = txtValueInAmount / currentPrice!!
                            ViewUtils.formatFourDecimals(calculatedWeight)
                            rootView?.findViewById<EditText>(ViewIds.gramsEditText)?.setText(ViewUtils.formatFourDecimals(calculatedWeight))
                            // The upper limit is checked first, then the minimum in buy mode only.
                            // With an upper limit of 50000, typing 60000 disables the button and
                            // shows the buy or sell message; with a minimum of 10, typing 5 shows
                            // the minimum message instead.
                            if ((ValidationUtils.isPositive(maxTransactionLimit) &&
                                            txtValueInAmount > maxTransactionLimit)) {
                                rootView?.findViewById<MaterialButton>(ViewIds.btnProceed)?.isEnabled = false
                                if (buyMode) {
                                    requireView().findViewById<TextView>(ViewIds.errorMsg).text = (getString(R.string.you_can_not_buy_more, getString(R.string.rupee_symbol) + ViewUtils.formatAmount(maxTransactionLimit)))
                                } else {
                                    requireView().findViewById<TextView>(ViewIds.errorMsg).text = (getString(R.string.you_can_not_sell_more, getString(R.string.rupee_symbol) + ViewUtils.formatAmount(maxTransactionLimit)))
                                }
                                requireView().findViewById<TextView>(ViewIds.errorMsg).visibility = View.VISIBLE
                            } else if (buyMode &&
                                    (ValidationUtils.isPositive(minimumBuyLimit) &&
                                            txtValueInAmount < minimumBuyLimit)) {
                                rootView?.findViewById<MaterialButton>(ViewIds.btnProceed)?.isEnabled = false
                                requireView().findViewById<TextView>(ViewIds.errorMsg).text = (getString(R.string.msg_minimum_buy_must_be, getString(R.string.rupee_symbol) + ViewUtils.formatAmount(minimumBuyLimit)))
                                requireView().findViewById<TextView>(ViewIds.errorMsg).visibility = View.VISIBLE
                            } else {
                                // INVISIBLE keeps the message's space so the form does not jump as
                                // errors appear and clear.
                                requireView().findViewById<TextView>(ViewIds.errorMsg).visibility = View.INVISIBLE
                                rootView?.findViewById<MaterialButton>(ViewIds.btnProceed)?.isEnabled = true
                            }
                        } catch (ex: Exception) {
                            // Input that cannot be parsed is ignored
                        }
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun afterTextChanged(s: Editable?) {}
            })

            // Grams watcher: the mirror of the rupee watcher, converting grams to an amount and
            // checking grams against the weight limits, only while the grams field is the input.
            rootView?.findViewById<EditText>(ViewIds.gramsEditText)?.addTextChangedListener(object : TextWatcher {
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    if (calculatedInAmount) {
                        return
                    }
                    if (ValidationUtils.isNotNull(currentPrice)) {
                        if (ValidationUtils.isNotBlank(s.toString())) {
                            try {
                                val userInputGrams = rootView?.findViewById<EditText>(ViewIds.gramsEditText)?.text.toString().toDouble()
                                // Amount is rate times grams, for example 5000 × 0.5 = 2500;
                                // multiplyAndFormat is called twice, once with false for the
                                // stored number and once with true for the text shown.
                                calculatedAmount = AppUtils2.multiplyAndFormat(currentPrice!!, userInputGrams, false).toDouble()
                                rootView?.findViewById<EditText>(ViewIds.rupeeEditText)?.setText(AppUtils2.multiplyAndFormat(currentPrice!!, userInputGrams, true))
                                // Messages here print the raw limit with a "gm" suffix, for
                                // example 2.5 becomes "2.5 gm", rather than the rupee formatting
                                // used by the rupee watcher.
                                if ((ValidationUtils.isPositive(maxTransactionLimit) &&
                                                userInputGrams > maxTransactionLimit)) {
                                    rootView?.findViewById<MaterialButton>(ViewIds.btnProceed)?.isEnabled = false
                                    if (buyMode) {
                                        requireView().findViewById<TextView>(ViewIds.errorMsg).text = getString(R.string.you_can_not_buy_more, "$maxTransactionLimit gm")
                                    } else {
                                        requireView().findViewById<TextView>(ViewIds.errorMsg).text = getString(R.string.you_can_not_sell_more, "$maxTransactionLimit gm")
                                    }
                                    requireView().findViewById<TextView>(ViewIds.errorMsg).visibility = View.VISIBLE
                                } else if (buyMode &&
                                        (ValidationUtils.isPositive(minimumBuyLimit) &&
                                                userInputGrams < minimumBuyLimit)) {
                                    rootView?.findViewById<MaterialButton>(ViewIds.btnProceed)?.isEnabled = false
                                    requireView().findViewById<TextView>(ViewIds.errorMsg).text = getString(R.string.msg_minimum_buy_must_be, "$minimumBuyLimit gm")
                                    requireView().findViewById<TextView>(ViewIds.errorMsg).visibility = View.VISIBLE
                                } else {
                                    requireView().findViewById<TextView>(ViewIds.errorMsg).visibility = View.INVISIBLE
                                    rootView?.findViewById<MaterialButton>(ViewIds.btnProceed)?.isEnabled = true
                                }
                            } catch (ex: Exception) {
                                // Input that cannot be parsed is ignored
                            }
                        } else if (s.isNullOrEmpty()) {
                            // Emptying the grams field also empties the derived rupee field;
                            // whitespace-only text leaves it untouched.
                            rootView?.findViewById<EditText>(ViewIds.rupeeEditText)?.text?.clear()
                        }
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun afterTextChanged(s: Editable?) {}
            })

            // Buy and sell switch the mode, labels and headline and then re-apply defaults; the
            // transaction-history entry opens a separate screen instead of changing mode.
            rootView?.findViewById<RadioGroup>(ViewIds.buySellRadioGroup)?.setOnCheckedChangeListener { _, checkedId ->
                if (checkedId == R.id.rbBuy) {
                    buyMode = true
                    (requireView().findViewById<View>(ViewIds.btnProceed) as MaterialButton).text = getString(R.string.proceed_to_buy)
                    // Cleared before appending so the headline shows only the new phrase.
                    headlineBuilder?.clear()
                    val spannable = getString(R.string.buy_ornament).replace("{ornament}", getString(R.string.gold))
                    val spannableString = SpannableString(spannable)
                    spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(activity!!, R.color.metallic_gold)),
                            spannable.indexOf(getString(R.string.gold)), spannable.indexOf(getString(R.string.gold)) + getString(R.string.gold).length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    headlineBuilder?.append(spannableString)
                    rootView?.findViewById<TextView>(ViewIds.buyGoldHeadline)?.setText(headlineBuilder, TextView.BufferType.SPANNABLE)
                    (requireView().findViewById<View>(ViewIds.buyInRupee) as TextView).text = getString(R.string.buy_in_rupee)
                    (requireView().findViewById<View>(ViewIds.buyInGrams) as TextView).text = getText(R.string.buy_in_grams)
                    // Sets the buy rate and limit first; then, in weight mode, weight-based
                    // defaults are applied, otherwise amount-based ones.
                    refreshPriceDisplay()
                    if (rootView?.findViewById<SwitchCompat>(ViewIds.calTypeSwitch)?.isChecked!!) {
                        if (ValidationUtils.isNotNull(ornamentResponse?.defaultBuyInWeight)) {
                            if (ValidationUtils.isNotNull(ornamentResponse?.defaultBuyInWeight?.calculatedInAmount)) {
                                if (!ornamentResponse?.defaultBuyInWeight?.calculatedInAmount!!) {
                                    // In weight mode the grams text goes through the grams
                                    // watcher, which computes and checks the amount; the amount
                                    // set next then overwrites it with the default, and the rupee
                                    // watcher ignores that write.
                                    rootView?.findViewById<EditText>(ViewIds.gramsEditText)?.setText(ViewUtils.formatFourDecimals(ornamentResponse?.defaultBuyInWeight?.ornamentInWeight))
                                    rootView?.findViewById<EditText>(ViewIds.rupeeEditText)?.setText(ViewUtils.formatDecimal(ornamentResponse?.defaultBuyInWeight?.ornamentInAmount))
                                }
                            }
                        }
                    } else if (ValidationUtils.isNotNull(ornamentResponse?.defaultBuyInAmount)) {
                        if (ValidationUtils.isNotNull(ornamentResponse?.defaultBuyInAmount?.calculatedInAmount)) {
                            if (ornamentResponse?.defaultBuyInAmount?.calculatedInAmount!!) {
                                rootView?.findViewById<EditText>(ViewIds.gramsEditText)?.setText(ViewUtils.formatFourDecimals(ornamentResponse?.defaultBuyInAmount?.ornamentInWeight))
                                rootView?.findViewById<EditText>(ViewIds.rupeeEditText)?.setText(ViewUtils.formatDecimal(ornamentResponse?.defaultBuyInAmount?.ornamentInAmount))
                            }
                        }
                    }
                } else if (checkedId == R.id.rbSell) {
                    // Selling is allowed only when a positive sell limit exists; otherwise a
                    // dialog is shown and buyMode, labels and defaults stay unchanged.
                    if (sellLimitAvailable) {
                        buyMode = false
                        (requireView().findViewById<View>(ViewIds.btnProceed) as MaterialButton).text = getString(R.string.proceed_to_sell)
                        headlineBuilder?.clear()
                        val spannable = getString(R.string.sell_ornament).replace("{ornament}", getString(R.string.gold))
                        val spannableString1 = SpannableString(spannable)
                        spannableString1.setSpan(ForegroundColorSpan(ContextCompat.getColor(activity!!, R.color.metallic_gold)),
                                spannable.indexOf(getString(R.string.gold)), spannable.indexOf(getString(R.string.gold)) + getString(R.string.gold).length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        headlineBuilder?.append(spannableString1)
                        rootView?.findViewById<TextView>(ViewIds.buyGoldHeadline)?.setText(headlineBuilder, TextView.BufferType.SPANNABLE)
                        (requireView().findViewById<View>(ViewIds.buyInRupee) as TextView).text = getString(R.string.sell_in_rupee)
                        (requireView().findViewById<View>(ViewIds.buyInGrams) as TextView).text = getText(R.string.sell_in_grams)
                        refreshPriceDisplay()
                        if (rootView?.findViewById<SwitchCompat>(ViewIds.calTypeSwitch)?.isChecked!!) {
                            if (ValidationUtils.isNotNull(ornamentResponse?.defaultSellInWeight)) {
                                if (ValidationUtils.isNotNull(ornamentResponse?.defaultSellInWeight?.calculatedInAmount)) {
                                    if (!ornamentResponse?.defaultSellInWeight?.calculatedInAmount!!) {
                                        // Caps a weight default at the sell weight limit, showing
                                        // the limit's weight and amount when the default is
                                        // larger.
                                        if (ValidationUtils.isNotNull(ornamentResponse?.sellWeightLimit) && ornamentResponse?.sellWeightLimit?.weightLimit!! < ornamentResponse?.defaultSellInWeight?.ornamentInWeight!!) {
                                            rootView?.findViewById<EditText>(ViewIds.gramsEditText)?.setText(ViewUtils.formatFourDecimals(ornamentResponse?.sellWeightLimit?.weightLimit))
                                            rootView?.findViewById<EditText>(ViewIds.rupeeEditText)?.setText(ViewUtils.formatDecimal(ornamentResponse?.sellWeightLimit?.amountLimit))
                                        } else {
                                            rootView?.findViewById<EditText>(ViewIds.gramsEditText)?.setText(ViewUtils.formatFourDecimals(ornamentResponse?.defaultSellInWeight?.ornamentInWeight))
                                            rootView?.findViewById<EditText>(ViewIds.rupeeEditText)?.setText(ViewUtils.formatDecimal(ornamentResponse?.defaultSellInWeight?.ornamentInAmount))
                                        }
                                    }
                                }
                            }
                        } else if (ValidationUtils.isNotNull(ornamentResponse?.defaultSellInAmount)) {
                            if (ValidationUtils.isNotNull(ornamentResponse?.defaultSellInAmount?.calculatedInAmount)) {
                                if (ornamentResponse?.defaultSellInAmount?.calculatedInAmount!!) {
                                    // In amount mode the cap compares amounts: a default amount
                                    // above the sell amount limit is replaced by the limit's
                                    // weight and amount.
                                    if (ValidationUtils.isNotNull(ornamentResponse?.sellWeightLimit) && ornamentResponse?.sellWeightLimit?.amountLimit!! < ornamentResponse?.defaultSellInAmount?.ornamentInAmount!!) {
                                        rootView?.findViewById<EditText>(ViewIds.gramsEditText)?.setText(ViewUtils.formatFourDecimals(ornamentResponse?.sellWeightLimit?.weightLimit))
                                        rootView?.findViewById<EditText>(ViewIds.rupeeEditText)?.setText(ViewUtils.formatDecimal(ornamentResponse?.sellWeightLimit?.amountLimit))
                                    } else {
                                        rootView?.findViewById<EditText>(ViewIds.gramsEditText)?.setText(ViewUtils.formatFourDecimals(ornamentResponse?.defaultSellInAmount?.ornamentInWeight))
                                        rootView?.findViewById<EditText>(ViewIds.rupeeEditText)?.setText(ViewUtils.formatDecimal(ornamentResponse?.defaultSellInAmount?.ornamentInAmount))
                                    }
                                }
                            }
                        }
                    } else {
                        AppUtils2.showMessageDialog(activity!!, getString(R.string.msg_no_gold_to_sell), false, null)
                    }
                } else if (checkedId == R.id.goldTransactions) {
                    // History opens in its own activity, and check(-1) clears the selection so the
                    // same button can be chosen again; the listener then receives -1, which
                    // matches none of the branches.
                    val intent = Intent(activity!!, OrnamentTransactionHistory::class.java)
                    activity!!.startActivity(intent)
                    rootView?.findViewById<RadioGroup>(ViewIds.buySellRadioGroup)?.check(-1)
                }
            }
            // Resets the loader state on the rate label before the real rate is set by
            // refreshPriceDisplay.
            rootView?.findViewById<LoaderTextView>(ViewIds.currentMarketPrice)?.resetLoader()
            rootView?.findViewById<EditText>(ViewIds.rupeeEditText)?.onFocusChangeListener = View.OnFocusChangeListener { _, _ -> }

            /**
             * Keyboard listener that scrolls the form when the keyboard opens or closes
             */
            KeyboardEventListener(context as BaseActivity) { hasFocus ->
                if (hasFocus) {
                    // Scrolls the form down by 450 when the keyboard opens and back up by the same
                    // 450 when it closes, so the two moves cancel out.
                    rootView?.findViewById<ScrollView>(ViewIds.mainScrollView)?.scrollBy(0, 450)
                } else {
                    rootView?.findViewById<ScrollView>(ViewIds.mainScrollView)?.scrollBy(0, -450)
                }
            }

            // The FAQ label is underlined and italic across its whole length; tapping it opens
            // faqItemValue, which does nothing until screen data has set a link.
            val content = SpannableString("FAQ's")
            content.setSpan(UnderlineSpan(), 0, content.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            content.setSpan(StyleSpan(Typeface.ITALIC), 0, content.length, 0)
            rootView?.findViewById<TextView>(ViewIds.checkFAQ)?.setText(content)
            rootView?.findViewById<TextView>(ViewIds.checkFAQ)?.setOnClickListener {
                openUrlInChromeTab(faqItemValue)
            }

            // The help button always opens help for "MOBG001" but is made visible only when the
            // stored support code list contains that code; otherwise it keeps its layout
            // visibility.
            rootView?.findViewById<ImageView>(ViewIds.helpSupportBtn)?.setOnClickListener { (activity as BaseActivity).openAppHelp("MOBG001") }
            if (ValidationUtils.isNotEmpty(MySharedPrefs.INSTANCE.supportScreenCodeList) &&
                MySharedPrefs.INSTANCE.supportScreenCodeList.contains("MOBG001")) {
                rootView?.findViewById<ImageView>(ViewIds.helpSupportBtn)?.visibility = View.VISIBLE
            }

        }
        // The same cached view is returned on every call, including after onDestroyView.
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Takes no arguments; the fragment's data arrives later through onScreenDataLoaded.
         */
        fun newInstance(): GoldHomeFragment {
            return GoldHomeFragment()
        }
    }
}
