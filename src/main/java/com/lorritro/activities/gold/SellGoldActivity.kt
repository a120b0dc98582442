/*
 * Runs a two-step sell of gold. When the intent carries calculator values, onCreate asks for
 * request code 11, which onConnectionReadyWithCode routes to initiateSell. That call posts an
 * encrypted request, stores the returned transaction details, shows the price summary and starts a
 * countdown that closes the screen when the price expires. Once the terms box is checked, the
 * confirm handler asks for code 12, which runs sellOrnament. It attaches an optional PAN file,
 * sends the stored details with the seconds still left, and on success swaps in the success layout
 * and keeps the invoice link for download. sellOrnament depends on initiateSell having set
 * ornamentTransactionDetails first.
 */
package com.lorritro.activities.gold

import android.content.Context
import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import app.core.ViewIds
import app.network.ApiClient
import app.network.ApiService2
import app.prefs.AppPreferences as MySharedPrefs
import com.lorritro.R
import com.lorritro.Utils.AppUtils2
import com.lorritro.Utils.CrashReporter
import com.lorritro.Utils.EncryptDecryptUtil
import com.lorritro.Utils.ValidationUtils
import com.lorritro.Utils.ViewUtils
import com.lorritro.activities.BaseActivity
import com.lorritro.models.APIRequest
import com.lorritro.models.ItemDTO
import com.lorritro.models.ServerResponse
import com.lorritro.models.gold.OrnamentBankDetailsDto
import com.lorritro.models.gold.OrnamentCalculatorValues
import com.lorritro.models.gold.OrnamentPriceDetails
import com.lorritro.models.gold.OrnamentRequest
import com.lorritro.models.gold.OrnamentResponse
import com.lorritro.models.gold.OrnamentTransactionDetails
import com.lorritro.models.registration.DocumentDTO
import com.google.gson.Gson
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File
import java.io.FileInputStream

class SellGoldActivity : BaseActivity() {

    /**
     * Set from the initiateSell response. The countdown and price summary read it, and
     * sellOrnament sends it back after overwriting only its verifyTimer.
     */
    private var ornamentTransactionDetails: OrnamentTransactionDetails? = null
    /**
     * Read from the "transactionDetails" extra and passed only into the initiateSell request.
     */
    private var calculatorValues: OrnamentCalculatorValues? = null
    /**
     * Assigned only when the "ornamentData" extra is present, so initiateSell checks isInitialized
     * first. Reading an unassigned lateinit property throws UninitializedPropertyAccessException.
     */
    lateinit var ornamentSellPriceDetails: OrnamentPriceDetails
    private var selectedBank: ItemDTO? = null
    lateinit var bankNames: ArrayList<ItemDTO>
    /**
     * Created in startPriceExpiryTimer. It is cancelled after a successful sell and in onDestroy,
     * so its expiry dialog cannot appear once the sale is done or the screen is gone.
     */
    private var priceExpiryTimer: CountDownTimer? = null
    /**
     * Comes from the "ornamentBankDetails" extra; sellOrnament may set panImage on this same
     * object before sending it.
     */
    private var bankDetails: OrnamentBankDetailsDto? = null
    private var termsUrl: String? = null
    /**
     * Stays null until a successful sell response that includes a transfer delay; while it is
     * blank, the download handler shows an error dialog instead.
     */
    private var invoiceLink: String? = null


    /**
     * Seconds left on the price countdown, rewritten on every tick and copied into the transaction
     * details when the sell request is built.
     */
    private var verifyTimer: Int? = 0

    private var slideUpAnimation: Animation? = null
    private var slideDownAnimation: Animation? = null

    /**
     * Loaded once so the success transition in sellOrnament can reuse the same Animation objects.
     */
    private fun loadAnimations() {
        slideUpAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_up)
        slideDownAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_down)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.buy_sell_gold_layout)
        loadAnimations()

        // The header comes from the sell_ornament string with its {ornament} placeholder replaced
        // by the gold string.
        val headerLabel = findViewById<TextView>(ViewIds.header_text)
        headerLabel.text = getString(R.string.sell_ornament)
            .replace("{ornament}", getString(R.string.gold))

        // The span covers the whole of "Gold", from 0 to length, so in "SafeGold" only the last
        // four characters take the metallic_gold color.
        val safeGoldTxt: SpannableString = SpannableString("Gold")
        val color: Int = ContextCompat.getColor(this, R.color.metallic_gold)
        safeGoldTxt.setSpan(ForegroundColorSpan(color), 0, safeGoldTxt.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val ssb = SpannableStringBuilder()
        ssb.append(SpannableString("Safe"))
        ssb.append(safeGoldTxt)
        findViewById<TextView>(ViewIds.safeGold).setText(ssb, TextView.BufferType.SPANNABLE)


        // Appending the same spanned text copies its color span, so the price label starts with a
        // colored "Gold", followed by a space and the Sell string, then a space and the price
        // string.
        val priceLbl = SpannableStringBuilder()
        priceLbl.append(safeGoldTxt)
        priceLbl.append(' '.toString() + getString(R.string.Sell))
        priceLbl.append(' '.toString() + getString(R.string.price))
        findViewById<TextView>(ViewIds.buySellPriceLable).setText(priceLbl, TextView.BufferType.SPANNABLE)
        val gstInclusiveTxt = findViewById<TextView>(ViewIds.gstInclusiveTxt)
        // The GST-inclusive note is hidden on this sell screen.
        gstInclusiveTxt.visibility=View.GONE

        // The initiate request is made only when calculator values were passed; without this extra
        // no price is fetched and no countdown starts.
        if (intent.hasExtra("transactionDetails")) {
            calculatorValues = intent.getParcelableExtra<OrnamentCalculatorValues>("transactionDetails")

            if (intent.hasExtra("ornamentData")) {
                ornamentSellPriceDetails = intent.getParcelableExtra<OrnamentPriceDetails>("ornamentData")
            }
            // Code 11 is mapped to initiateSell in onConnectionReadyWithCode.
            fetchIfConnectedWithCode(false, 11)
        }
        if (intent.hasExtra("ornamentBankDetails")) {
            bankDetails = intent.getParcelableExtra<OrnamentBankDetailsDto>("ornamentBankDetails")
        }
        if (intent.hasExtra("activityData")) {
            termsUrl = intent.getStringExtra("activityData")
        }


        // Bank suggestions are set up only when a saved list exists. The cast requires the stored
        // list to be an ArrayList of ItemDTO.
        if(ValidationUtils.isNotEmpty(MySharedPrefs.INSTANCE.bankItems)){
            bankNames = MySharedPrefs.INSTANCE.bankItems as ArrayList<ItemDTO>
            val bankAdapter = ArrayAdapter(
                this, R.layout.small_spinner_item,
                bankNames!!
            )
            bankAdapter.setNotifyOnChange(true)
            val bankText = findViewById<AutoCompleteTextView>(ViewIds.bankText)
            bankText.setAdapter(bankAdapter)
            bankText.threshold = 3 //will start suggesting from the third character
        }

        // Emptying the field clears the recorded bank, so a previous choice is not kept once its
        // text is gone.
        findViewById<AutoCompleteTextView>(ViewIds.bankText).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s!!.isEmpty()) {
                    setSelectedBank(null)
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
        val bankText = findViewById<AutoCompleteTextView>(ViewIds.bankText)
        // Picking a suggestion records that item and disables the field, so the text cannot drift
        // from the chosen bank until the clear icon re-enables it.
        bankText.setOnItemClickListener(object : AdapterView.OnItemClickListener{
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The adapter was built from bankNames, so the item at this position is an
                // ItemDTO.
                val item: ItemDTO = parent?.adapter!!.getItem(position) as ItemDTO
                setSelectedBank(item)
                findViewById<AutoCompleteTextView>(ViewIds.bankText).isEnabled = false
            }

        })

        // Setting empty text fires onTextChanged with an empty sequence, which resets the selected
        // bank before the field is enabled again.
        findViewById<ImageView>(ViewIds.clearTxt).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                findViewById<AutoCompleteTextView>(ViewIds.bankText).setText("")
                findViewById<AutoCompleteTextView>(ViewIds.bankText).isEnabled = true
            }

        })

        // The help icon is shown only when the support screen code list contains the same code
        // that onClickHelp opens.
        if (ValidationUtils.isNotEmpty(MySharedPrefs.INSTANCE.supportScreenCodeList) && MySharedPrefs.INSTANCE.supportScreenCodeList.contains("MOBG003")) {
            findViewById<ImageView>(ViewIds.helpNSupport).visibility = View.VISIBLE
        }
    }

    private fun setSelectedBank(item: ItemDTO?) {
        this.selectedBank = item
    }

    /**
     * Opens termsUrl in a custom tab with the dark primary toolbar color and enter/exit
     * animations. It does nothing when termsUrl is blank, and the intent is pinned to one browser
     * package.
     */
    fun onOpenTermsConditions(view: View) {
        if(ValidationUtils.isNotBlank(termsUrl)){
            val builder = CustomTabsIntent.Builder()
            builder.setToolbarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark))
            builder.enableUrlBarHiding()

            builder.setStartAnimations(this, R.anim.enter, R.anim.exit)
            builder.setExitAnimations(this, R.anim.exit, R.anim.enter)
            val customTab: CustomTabsIntent = builder.build()
            customTab.intent.setPackage("com.android.chrome")
            customTab.launchUrl(this, Uri.parse(termsUrl))
        }
    }

    fun onBackButtonPressed(view: View) {
        onBackPressed()
    }

    fun onCancelBuy(v: View?) {
        onBackPressed()
    }

    fun onClickHelp(view: View?) {
        openAppHelp("MOBG003")
    }

    /**
     * With a link present, a progress indicator is shown and the PDF is fetched into a file named
     * gold_buy.pdf; otherwise a generic error dialog appears.
     */
    fun onDownloadReceiptClick(v: View?) {
        if(ValidationUtils.isNotBlank(invoiceLink)){
            showProgress();
            AppUtils2.downloadPdfFromUrl(invoiceLink, this, "gold_buy.pdf")
        }else {
            AppUtils2.showMessageDialog(this, getString(R.string.SomethingwentwrongPleasetryagain), false, null)
        }
    }

    /**
     * The sell request, code 12, is issued only while the terms checkbox is checked; otherwise the
     * accept_terms message is shown.
     */
    fun onConfirmBuy(v: View?) {
        val termConditions = findViewById<CheckBox>(ViewIds.termConditions)
        if (termConditions.isChecked) {
            fetchIfConnectedWithCode(false, 12)
        } else {
            showMessage(getString(R.string.accept_terms))
        }

    }

    /**
     * Each call carries one code, so at most one of these branches runs: 11 prices the sale and 12
     * completes it.
     */
    override fun onConnectionReadyWithCode(requestCode: Int) {
        if (requestCode == 11) {
            initiateSell()
        }
        if (requestCode == 12) {
            sellOrnament()
        }
    }

    /**
     * Builds and sends the final sell request. Control returns early, with an error dialog, if the
     * PAN file cannot be read; otherwise the response either shows an error or switches to the
     * success view.
     */
    private fun sellOrnament() {
        showProgress()
        val ornamentRequest: OrnamentRequest = OrnamentRequest()
        // Uses a safe call: if initiateSell never stored details, nothing is set and the request
        // goes out with null transaction details.
        ornamentTransactionDetails?.verifyTimer = verifyTimer
        // The PAN file is attached only when bank details exist and carry a non-blank path.
        if(ValidationUtils.isNotNull(bankDetails) && ValidationUtils.isNotBlank(bankDetails?.panFilePath)) {
            try {
                val documentDTO = DocumentDTO()
                val file = File(bankDetails?.panFilePath)
                val fis = FileInputStream(file)
                // The buffer is sized from the file length, and use closes the stream whether or
                // not the read throws.
                val bytes = ByteArray(file.length().toInt())
                fis.use { it.read(bytes) }


                documentDTO.fileName = file.name
                // NO_WRAP keeps the Base64 text on one line with no line breaks.
                documentDTO.base64String = Base64.encodeToString(bytes, Base64.NO_WRAP)
                documentDTO.fileType = AppUtils2.getFileExtension(file.name)
                documentDTO.imageProcessingType = "pan"

                bankDetails?.panImage = documentDTO

            } catch (e: Exception) {
                // Any failure while reading or encoding hides the progress, shows a generic dialog
                // and returns before any network call.
                e.printStackTrace()
                hideProgress()
                AppUtils2.showMessageDialog(this, getString(R.string.SomethingwentwrongPleasetryagain), false, null)
                return
            }
        }

        ornamentRequest.ornamentBankDetailsDto = bankDetails
        // The user-updated flag is copied from the bank details; if bankDetails is null, it stays
        // null as well.
        ornamentRequest.updateBankDetails = bankDetails?.userUpdatedDetails
        ornamentRequest.actionUserId = MySharedPrefs.INSTANCE.userId.toLong()
        ornamentRequest.ornamentType = "gold"
        ornamentRequest.ornamentTransactionDetails = ornamentTransactionDetails



        // The whole request is serialized with Gson and then encrypted; only the encrypted string
        // goes into the entity field.
        val entityJson: String = Gson().toJson(ornamentRequest)
        val utility: EncryptDecryptUtil = EncryptDecryptUtil()
        val entity: String = utility.encrypt(entityJson)


        val apiRequest: APIRequest = APIRequest()
        apiRequest.action = "/ornaments/sell"
        apiRequest.entity = entity
        val apiService = ApiClient.getRetrofit().create(ApiService2::class.java)
        // The action path is passed both as the dynamic URL and inside the request body.
        val call: Call<ServerResponse> = apiService.postToDynamicUrl9(apiRequest.action, apiRequest)

        call.enqueue(object : Callback<ServerResponse> {
            override fun onResponse(call: Call<ServerResponse>, response: Response<ServerResponse>) {
                // The progress is hidden first, so each branch below starts with the indicator
                // already removed.
                hideProgress()
                try {
                    val responseObj: ServerResponse? = response.body();
                    if (responseObj != null && responseObj.status.equals("success", ignoreCase = true)) {
                        try {
                            // Decrypts and parses the entity. Any exception here or in the UI
                            // updates below lands in the inner catch, which shows the
                            // internal-error dialog.
                            val ornamentResponse = ValidationUtils.fromEncryptedJson(responseObj.entity, OrnamentResponse::class.java) as OrnamentResponse
                            if (ValidationUtils.isNotNull(ornamentResponse)) {
                                // On a Failure result, only the last error is logged and shown:
                                // with errors [A, B], B's code is logged and B's message
                                // displayed. ERRAPI04 passes true as the dialog's third argument,
                                // and every other code passes false.
                                if (ornamentResponse.result.equals("Failure", ignoreCase = true)) {
                                    if(ornamentResponse.errors.size > 0) {
                                        CrashReporter.logMessage(ornamentResponse.errors[ornamentResponse.errors.size - 1].errorCode)
                                        if (ornamentResponse.errors[ornamentResponse.errors.size - 1].errorCode
                                                .equals(
                                                    "ERRAPI04", ignoreCase = true
                                                )
                                        ) {
                                            AppUtils2.showMessageDialog(this@SellGoldActivity, ornamentResponse.errors[ornamentResponse.errors.size - 1].errorMessage, true, null);
                                        } else {
                                            AppUtils2.showMessageDialog(this@SellGoldActivity, ornamentResponse.errors[ornamentResponse.errors.size - 1].errorMessage, false, null);
                                        }
                                    } else {
                                        AppUtils2.showMessageDialog(this@SellGoldActivity, getString(R.string.SomethingwentwrongPleasetryagain), false, null);
                                    }
                                }else {
                                    // On success the confirm buttons, terms row and expiry row are
                                    // hidden, and the timer is cancelled so its expiry dialog
                                    // cannot close the finished screen.
                                    findViewById<LinearLayout>(ViewIds.buttonsLayout).visibility = View.GONE
                                    findViewById<LinearLayout>(ViewIds.termsConditionsView).visibility = View.GONE
                                    findViewById<LinearLayout>(ViewIds.priceExpView).visibility = View.GONE

                                    if(getPriceExpiryTimer() != null){
                                        getPriceExpiryTimer()!!.cancel()
                                    }
                                    // The bank section is hidden and slides down while the success
                                    // layout is shown and slides up.
                                    findViewById<LinearLayout>(ViewIds.bankDetails).visibility = View.GONE
                                    findViewById<LinearLayout>(ViewIds.bankDetails).startAnimation(getSlideDownAnimation())
                                    findViewById<LinearLayout>(ViewIds.sellSuccessLayout).visibility = View.VISIBLE
                                    findViewById<LinearLayout>(ViewIds.sellSuccessLayout).startAnimation(getSlideUpAnimation())
                                    // The invoice link and completion message are set only when
                                    // the response has transaction details with a transfer delay;
                                    // otherwise invoiceLink stays null and the download shows an
                                    // error.
                                    if(ValidationUtils.isNotNull(ornamentResponse.ornamentTransactionDetails)
                                        && ValidationUtils.isNotNull(ornamentResponse.ornamentTransactionDetails.sellAmountTransferDelay)){
                                        setInvoiceLink(ornamentResponse.ornamentTransactionDetails.invoiceLink)
                                        findViewById<TextView>(ViewIds.sellCompleteMsg).text = getString(R.string.sell_success_messages,
                                                ornamentResponse?.ornamentTransactionDetails?.sellAmountTransferDelay.toString());

                                    }
                                }
                            } else {
                                AppUtils2.showMessageDialog(this@SellGoldActivity, getString(R.string.SomeinternalerrorhasoccuredPleasetryagain), false, null);
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            AppUtils2.showMessageDialog(this@SellGoldActivity, getString(R.string.SomeinternalerrorhasoccuredPleasetryagain), false, null);
                        }
                    } else if (responseObj != null && responseObj.status != null) {
                        AppUtils2.showMessageDialog(this@SellGoldActivity, responseObj.message, false, null);
                    } else {
                        AppUtils2.showMessageDialog(this@SellGoldActivity, getString(R.string.SomeinternalerrorhasoccuredPleasetryagain), false, null);
                    }
                } catch (e: Exception) {
                    hideProgress()
                    AppUtils2.showMessageDialog(this@SellGoldActivity, getString(R.string.SomeinternalerrorhasoccuredPleasetryagain), false, null);
                }
            };
            // Transport failures, such as no connection or a timeout, get the same generic dialog.
            override fun onFailure(call: Call<ServerResponse>, t: Throwable) {
                hideProgress()
                AppUtils2.showMessageDialog(this@SellGoldActivity, getString(R.string.SomeinternalerrorhasoccuredPleasetryagain), false, null);
            }
        })
    }

    fun getPriceExpiryTimer(): CountDownTimer? {
        return priceExpiryTimer
    }

    /**
     * Requests a price quote for selling gold, sending the mobile details, user id, type "sell",
     * calculator values and, if present, the price details from the intent.
     */
    private fun initiateSell() {
        showProgress()
        val ornamentRequest: OrnamentRequest = OrnamentRequest()
        val mobileDetails = buildMobileDetails(MySharedPrefs.INSTANCE.mobileNo)
        ornamentRequest.mobileDetails = mobileDetails
        ornamentRequest.actionUserId = MySharedPrefs.INSTANCE.userId.toLong()
        ornamentRequest.ornamentType = "gold"
        ornamentRequest.transactionType = "sell"
        ornamentRequest.ornamentCalculatorValues = calculatorValues
        if(this::ornamentSellPriceDetails.isInitialized){
            ornamentRequest.ornamentPriceDetails = ornamentSellPriceDetails
        }

        val entityJson: String = Gson().toJson(ornamentRequest)
        val utility: EncryptDecryptUtil = EncryptDecryptUtil()
        val entity: String = utility.encrypt(entityJson)

        val apiRequest: APIRequest = APIRequest()
        apiRequest.action = "/ornaments/initiateSell"
        apiRequest.entity = entity
        val apiService = ApiClient.getRetrofit().create(ApiService2::class.java)
        // Unlike sellOrnament, this goes through processProductSubmission, again with the action
        // path as the URL.
        val call: Call<ServerResponse> = apiService.processProductSubmission(apiRequest.action, apiRequest)

        call.enqueue(object : Callback<ServerResponse> {
            override fun onResponse(call: Call<ServerResponse>, response: Response<ServerResponse>) {
                hideProgress()
                try {
                    val responseObj: ServerResponse? = response.body();
                    if (responseObj != null && responseObj.status.equals("success", ignoreCase = true)) {
                        try {
                            val ornamentResponse = ValidationUtils.fromEncryptedJson(responseObj.entity, OrnamentResponse::class.java) as OrnamentResponse
                            if (ValidationUtils.isNotNull(ornamentResponse)) {
                                if (ornamentResponse.result.equals("Failure", ignoreCase = true)) {
                                    if(ornamentResponse.errors.size > 0) {
                                        CrashReporter.logMessage(ornamentResponse.errors[ornamentResponse.errors.size - 1].errorCode)
                                        if (ornamentResponse.errors[ornamentResponse.errors.size - 1].errorCode
                                                .equals(
                                                    "ERRAPI04", ignoreCase = true
                                                )
                                        ) {
                                            AppUtils2.showMessageDialog(this@SellGoldActivity, ornamentResponse.errors[ornamentResponse.errors.size - 1].errorMessage, true, null);
                                        } else {
                                            AppUtils2.showMessageDialog(this@SellGoldActivity, ornamentResponse.errors[ornamentResponse.errors.size - 1].errorMessage, false, null);
                                        }
                                    } else {
                                        AppUtils2.showMessageDialog(this@SellGoldActivity, getString(R.string.SomethingwentwrongPleasetryagain), false, null);
                                    }
                                }else {
                                    // The details are stored before startPriceExpiryTimer and
                                    // showPriceSummary run, because both read verifyTimer and
                                    // prices from this field.
                                    this@SellGoldActivity.setOrnamentTransactionDetails(ornamentResponse.ornamentTransactionDetails);
                                    findViewById<LinearLayout>(ViewIds.parentTransLayout).visibility = View.VISIBLE
                                    findViewById<LinearLayout>(ViewIds.buttonsLayout).visibility = View.VISIBLE
                                    findViewById<LinearLayout>(ViewIds.termsConditionsView).visibility = View.VISIBLE
                                    // The timer starts before the expiry row is shown; its first
                                    // tick fills in the time text.
                                    startPriceExpiryTimer()
                                    findViewById<LinearLayout>(ViewIds.priceExpView).visibility = View.VISIBLE
                                    // The expiry message fills its placeholder with the
                                    // transaction string.
                                    findViewById<TextView>(ViewIds.priceExpTimeMsg).text = getString(R.string.price_will_expire_in, getString(R.string.transaction))
                                    findViewById<TextView>(ViewIds.priceExpTime).visibility = View.VISIBLE

                                    showPriceSummary()
                                }
                            } else {
                                AppUtils2.showMessageDialog(this@SellGoldActivity, getString(R.string.SomeinternalerrorhasoccuredPleasetryagain), false, null);
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            AppUtils2.showMessageDialog(this@SellGoldActivity, getString(R.string.SomeinternalerrorhasoccuredPleasetryagain), false, null);
                        }
                    } else if (responseObj != null && responseObj.status != null) {
                        AppUtils2.showMessageDialog(this@SellGoldActivity, responseObj.message, false, null);
                    } else {
                        AppUtils2.showMessageDialog(this@SellGoldActivity, getString(R.string.SomeinternalerrorhasoccuredPleasetryagain), false, null);
                    }
                } catch (e: Exception) {
                    hideProgress()
                    AppUtils2.showMessageDialog(this@SellGoldActivity, getString(R.string.SomeinternalerrorhasoccuredPleasetryagain), false, null);
                }
            };
            override fun onFailure(call: Call<ServerResponse>, t: Throwable) {
                hideProgress()
                AppUtils2.showMessageDialog(this@SellGoldActivity, getString(R.string.SomeinternalerrorhasoccuredPleasetryagain), false, null);
            }
        })
    }

    fun setInvoiceLink(invoiceLink: String?) {
        this.invoiceLink = invoiceLink
    }
    fun setVerifyTimer(verifyTimer: Int?) {
        this.verifyTimer = verifyTimer
    }

    fun setOrnamentTransactionDetails(ornamentTransactionDetails: OrnamentTransactionDetails?) {
        this.ornamentTransactionDetails = ornamentTransactionDetails;
    }

    /**
     * Start the price expiry count down timer.
     */
    fun startPriceExpiryTimer() {
        // No countdown starts when the server sent no verifyTimer, so the screen then never
        // expires by itself.
        if (ValidationUtils.isNotNull(ornamentTransactionDetails?.verifyTimer)) {
            //convert the verify timer from seconds to milliseconds
            val milliSec: Long
            // Seconds become milliseconds; for example, 300 seconds gives 300000 ms, and with a
            // 1000 ms interval that makes about one tick per second.
            milliSec = ornamentTransactionDetails?.verifyTimer?.let { (it * 1000).toLong() }!!
            priceExpiryTimer = object : CountDownTimer(milliSec, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    // The remaining time is floored to whole seconds and stored. For example,
                    // 125400 ms left gives 125 seconds, shown as 02:05 from 2 minutes and 5
                    // seconds.
                    val seconds = (millisUntilFinished / 1000).toInt()
                    setVerifyTimer(seconds)
                    val minutes = seconds / 60
                    val sec = seconds % 60
                    val timerLabel = findViewById<TextView>(ViewIds.priceExpTime)
                    timerLabel?.run {
                        text = "${String.format("%02d", minutes)}:${String.format("%02d", sec)}"
                    }
                }

                override fun onFinish() {
                    // When time runs out, a dialog reports that the price expired, and its button
                    // callback finishes the activity.
                    AppUtils2.showMessageDialog(this@SellGoldActivity, getString(R.string.price_expired), false ) { _: DialogInterface?, _: Int -> finish() }
                }
            }.start()
        }
    }

    /**
     * Fills the summary from the stored transaction details: the price per gram, a fee row for the
     * amount, the total amount and the gold weight. Each call inflates and appends another fee
     * row, so calling it twice shows the amount row twice.
     */
    fun showPriceSummary() {
        findViewById<TextView>(ViewIds.currentBuySellPrice).text = getString(R.string.rupee_symbol) + ViewUtils.formatAmount(
            ornamentTransactionDetails?.ornamentPriceDetails?.currentPrice
        ) +"/gm"
        val inflater: LayoutInflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // The row is inflated without a parent and then added to feeDetailLayout, so the
        // container's layout params apply when it is added.
        val feeLayout: View = inflater.inflate(R.layout.fee_type_list_item, null);
        feeLayout.findViewById<TextView>(ViewIds.amountType).text = getString(R.string.amount)
        feeLayout.findViewById<TextView>(ViewIds.amount).text = "\u20B9 " + ViewUtils.formatAmount(ornamentTransactionDetails?.ornamentInAmount);
        this.findViewById<LinearLayout>(ViewIds.feeDetailLayout).addView(feeLayout)

        findViewById<TextView>(ViewIds.amountTextValue).text = "${getString(R.string.rupee_symbol)} ${ViewUtils.formatAmount(ornamentTransactionDetails?.ornamentInAmount)}"
        // The weight is shown to four decimals with a "gm" suffix.
        findViewById<TextView>(ViewIds.totalGold).text = "${ViewUtils.formatFourDecimals(ornamentTransactionDetails?.ornamentInWeight)}gm"
    }

    private fun getSlideUpAnimation(): Animation? {
        return slideUpAnimation
    }

    private fun getSlideDownAnimation(): Animation? {
        return slideDownAnimation;
    }

    /**
     * Cancelling here stops further ticks and the expiry dialog once the activity is destroyed.
     */
    override fun onDestroy() {
        priceExpiryTimer?.cancel()
        super.onDestroy()
    }
}
