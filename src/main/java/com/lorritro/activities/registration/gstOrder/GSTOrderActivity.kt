/*
 * Drives the GST step of a product application: it settles on a GSTIN, then collects a GST user
 * name and an OTP and polls for order details, and finally routes to the guarantor screen, the
 * documents screen or a direct product submission. The GSTIN can come from stored shopkeeper data,
 * from a list, or from typing it and checking it with the server. User actions and server replies
 * move the flow on by calling fetchIfConnectedWithCode with a request code.
 * onConnectionReadyWithCode turns each known code into one APIRequest for GstOrderPresenter. The
 * response callbacks parse the reply, change which GST views are visible, and then send the next
 * code or start another activity. Shared state lives in fields such as gstNumber,
 * isOtpFieldEnabled, isGstValidated, isForCreditEnhancement and the two polling timers; onCreate
 * must run first because it builds the presenter, reads the extras and creates the timers.
 */
package com.lorritro.activities.registration.gstOrder

import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import app.core.ViewIds
import app.prefs.AppPreferences.INSTANCE as AppPreferences
import com.lorritro.R
import com.lorritro.Utils.AppUtils2
import com.lorritro.Utils.CrashReporter
import com.lorritro.Utils.MySMSBroadcastReceiver
import com.lorritro.Utils.ValidationUtils
import com.lorritro.activities.BaseActivity
import com.lorritro.activities.registration.FailureActivity
import com.lorritro.activities.registration.documentsForProduct.DocumentsForProductActivity
import com.lorritro.activities.registration.guarantor.GuarantorDetailsActivity
import com.lorritro.activities.registration.productScreen.ProductScreenPresenter
import com.lorritro.activities.registration.productScreen.ProductSubmissionHolder
import com.lorritro.models.APIRequest
import com.lorritro.models.GSTDetailsDTO
import com.lorritro.models.GstDetailsRequest
import com.lorritro.models.ItemDTO
import com.lorritro.models.MobileScreenData
import com.lorritro.models.MobileShopkeeperDataDTO
import com.lorritro.models.ServerResponse
import com.lorritro.models.registration.BusinessDetailsRequestDTO
import com.lorritro.models.registration.GSTData
import com.lorritro.models.registration.GSTOrderRequestDTO
import com.lorritro.models.registration.GSTOrderResponseDTO
import com.lorritro.models.registration.MobileWorkflowDTO
import com.lorritro.models.registration.RegistrationResponseDTO
import com.lorritro.models.registration.RequiredParamaterRule
import com.lorritro.models.registration.SelectedProduct
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.material.button.MaterialButton
import java.text.NumberFormat
import java.util.Locale
import java.util.regex.Pattern

/**
 * Implements GstOrderView, so replies arrive through the override methods below. The only request
 * codes onConnectionReadyWithCode acts on are 500, 501, 503, 507, 508, 510 and the two code fields
 * declared here; any other code does nothing.
 */
class GSTOrderActivity : BaseActivity(), GstOrderView {
    /**
     * Chooses what submit does. While false, submit checks the user name and sends code 508; once
     * true, it sends code 501 with the typed OTP. It becomes true only after an OTP reply with
     * nextStage validate_otp.
     */
    private var isOtpFieldEnabled = false
    /**
     * Taken from the selectedProduct extra. When present, onCreate uses it to decide whether the
     * GSTIN is already known, must be picked from a list, or must be typed.
     */
    private var mobileShopkeeperData: MobileShopkeeperDataDTO? = null
    /**
     * Holds the flags that pick the next screen: guarantor, ITR, bank statement, shop
     * establishment and GST performance. It comes from the selectedProduct extra, or from the
     * screen data in the STG075 path. Most handlers dereference it with !!, so it must be set
     * before they run.
     */
    private var requiredParamaterRule: RequiredParamaterRule? = null
    /**
     * GSTINs offered to the user. GstListAdapter reads this field directly, which is why it is
     * assigned before any adapter is created.
     */
    private var gstinList: ArrayList<GSTData>? = null
    /**
     * Readable from outside but set only here. It is created only when the shopkeeper has two or
     * more GSTINs to list.
     */
    var gstListAdapter: GstListAdapter? = null
        private set
    private var presenter: GstOrderPresenter? = null
    /**
     * Position of the highlighted list row. The value -1 matches no row, so nothing is highlighted
     * until the user taps one.
     */
    var selectedGstIndex = -1
    /**
     * The GSTIN that every request carries. It stays empty until it is taken from the shopkeeper
     * data, from a list tap, or from the typed text in getGstDetails. submitSelectedGstButton will
     * not continue while it is blank.
     */
    var gstNumber = ""
    /**
     * Number of resend replies handled so far. onOtpResendResponse compares it with 2 before
     * incrementing it, so the third resend reply disables the button and shows the limit message.
     */
    private var resendCount = 0
    /**
     * Registered only after the SMS retriever starts successfully, which is why onDestroy wraps
     * its unregister call in a try.
     */
    val smsReceiver = MySMSBroadcastReceiver()
    private var selectedProduct: SelectedProduct? = null
    /**
     * Request code for polling /mobile/fetchGSTOrderDetails; fetchTimer sends it on every tick.
     */
    val fetchDetailsRequestCode = 89
    /**
     * Request code for /mobile/updateBusinessDetails, which onNext sends.
     */
    private val businessDetailsRequestCode = 90
    /**
     * A second presenter, used only for the final /mobile/processProductSubmission call when the
     * rule asks for no guarantor and no documents.
     */
    private val productSubmissionPresenter = ProductScreenPresenter(this)
    /**
     * Gate for onNext. Only the trade-name branch of onResponseReceived sets it to true.
     */
    private var isGstValidated = false
    /**
     * Switches several branches to code 510 and to the STG042 stage extra. onCreate reads it from
     * the isForCreditEnhancement extra, and also forces it true when stageCode is STG042.
     */
    private var isForCreditEnhancement = false
    /**
     * Read from the intent in onCreate. In onRegistrationResponse it decides, for credit
     * enhancement, between the documents screen and the guarantor screen.
     */
    private var isGuarantorExists = false
    /**
     * Both timers are created in onCreate but started only when an OTP reply reaches nextStage
     * fetch_details. onDestroy cancels both, so no tick runs after the screen is gone.
     */
    private var fetchTimer: CountDownTimer? = null
    private var waitTimer: CountDownTimer? = null

    /**
     * Handles a GST details reply parsed as GSTDetailsDTO. A Failure result shows the first
     * error's message. A non-blank tradeName marks the GSTIN as valid, shows the trade name
     * read-only and reveals the Next button. Anything else, including an exception while parsing,
     * shows the generic retry dialog.
     */
    @Override
    public override fun onResponseReceived(response: ServerResponse) {
        try {
            // The cast is non-null, so a null parse result throws here, and the catch at the end
            // turns it into the generic dialog.
            val gstDetailsDto = ValidationUtils.fromEncryptedJson(response.entity, GSTDetailsDTO::class.java) as GSTDetailsDTO
            if (ValidationUtils.isNotNull(gstDetailsDto)) {
                if (gstDetailsDto?.result == "Failure") {
                    if (ValidationUtils.isNotEmpty(gstDetailsDto?.errors)) {
                        // Only the first error is logged and shown, whereas onRegistrationResponse
                        // uses the last one. When ValidationUtils.isNotEmpty rejects the errors
                        // list, neither dialog in this block is shown.
                        if (gstDetailsDto?.errors?.size!! > 0) {
                            CrashReporter.logMessage(gstDetailsDto?.errors?.get(0)?.errorCode);
                            AppUtils2.showMessageDialog(
                                this,
                                gstDetailsDto?.errors?.get(0)?.errorMessage,
                                false,
                                null
                            )
                        } else {
                            AppUtils2.showMessageDialog(
                                this,
                                "Oops. Something went wrong. Please try again.", false,
                                null
                            )
                        }
                    }
                } else if (ValidationUtils.isNotBlank(gstDetailsDto?.tradeName)) {
                    // The validate button turns into a green tick. The trade-name field becomes
                    // visible but disabled with a gray background, so the user cannot edit the
                    // name the server returned.
                    findViewById<ImageButton>(ViewIds.validateGstBtn)
                        .setBackgroundResource(R.drawable.ic_ok_green)
                    findViewById<EditText>(ViewIds.gstTradeName).visibility = View.VISIBLE
                    findViewById<MaterialButton>(ViewIds.btnNext).visibility = View.VISIBLE
                    findViewById<EditText>(ViewIds.gstTradeName)
                        .setText(gstDetailsDto?.tradeName)
                    findViewById<EditText>(ViewIds.gstTradeName).isEnabled = false
                    findViewById<EditText>(ViewIds.gstTradeName).background = null
                    findViewById<EditText>(ViewIds.gstTradeName).setBackgroundColor(
                        resources.getColor(
                            android.R.color.darker_gray
                        )
                    )
                    // This is the only place the flag becomes true; onNext refuses to continue
                    // until it has been set.
                    isGstValidated = true
                } else {
                    AppUtils2.showMessageDialog(
                        this,
                        "Oops. Something went wrong. Please try again.",
                        false,
                        null
                    )
                }
            } else {
                AppUtils2.showMessageDialog(
                    this,
                    "Oops. Something went wrong. Please try again.",
                    false,
                    null
                )
            }
        } catch (e: Exception) {
            CrashReporter.logException(e);
            AppUtils2.showMessageDialog(
                this,
                "Oops. Something went wrong. Please try again.",
                false,
                null
            )
        }
    }

    /**
     * Returns true only when the GST field passes three checks in order, in this sequence: not
     * empty after trimming, exactly 15 characters, and accepted by isValidGst. It stops at the
     * first failure with a toast and puts focus back on the field. For example, "27ABCDE1234F1"
     * has 13 characters and fails the length check.
     */
    fun validateGstInput(): Boolean {
        val validateGst: Boolean
        // Trims every character at or below the space code point, so text made only of spaces or
        // control characters counts as empty.
        val s = findViewById<EditText>(ViewIds.gstNumber).text.toString().trim { char -> char <= ' ' }
        validateGst = if (s.isEmpty()) {
            Toast.makeText(this, getString(R.string.PleaseenterGSTNo), Toast.LENGTH_SHORT).show()
            findViewById<EditText>(ViewIds.gstNumber).requestFocus()
            false
        } else if (findViewById<EditText>(ViewIds.gstNumber).text.toString().length != 15) {
            Toast.makeText(this, getString(R.string.GSTNomustbeof15digits), Toast.LENGTH_SHORT)
                .show()
            findViewById<EditText>(ViewIds.gstNumber).requestFocus()
            false
        } else if (!((findViewById<EditText>(ViewIds.gstNumber).text.toString())[13] == 'z' && (findViewById<EditText>(
                ViewIds.gstNumber
            ).text.toString())[13] == 'Z' || isValidGst(findViewById<EditText>(ViewIds.gstNumber).text.toString()))
        ) {
            // This branch is reached when isValidGst rejects the text, for example a number
            // starting with "00".
            Toast.makeText(this, getString(R.string.GSTNoisinvalid), Toast.LENGTH_SHORT).show()
            findViewById<EditText>(ViewIds.gstNumber).requestFocus()
            false
        } else {
            true
        }
        return validateGst
    }

    /**
     * Handles a GSTOrderResponseDTO reply. A Failure result shows the first error. A success
     * message is shown in a dialog whose button finishes the activity. With no message and
     * nextStage fetch_details, the GST list and input views are hidden and the flow moves to the
     * screen-data request: code 510 for credit enhancement, 503 otherwise.
     */
    @Override
    override fun onGstOrderResponse(response: ServerResponse) {
        try {
            val gstOrderResponseDto = ValidationUtils.fromEncryptedJson(response.entity, GSTOrderResponseDTO::class.java) as GSTOrderResponseDTO

            if (ValidationUtils.isNotNull(gstOrderResponseDto)) {
                if (gstOrderResponseDto?.result == "Failure") {
                    if (ValidationUtils.isNotEmpty(gstOrderResponseDto?.errors)) {
                        if (gstOrderResponseDto?.errors?.size!! > 0) {
                            CrashReporter.logMessage(gstOrderResponseDto?.errors?.get(0)?.errorCode);
                            AppUtils2.showMessageDialog(
                                this,
                                gstOrderResponseDto?.errors?.get(0)?.errorMessage,
                                false,
                                null
                            )
                        } else {
                            AppUtils2.showMessageDialog(
                                this,
                                "Oops. Something went wrong. Please try again.",
                                false,
                                null
                            )
                        }
                    }
                } else {
                    // A success result must carry a nextStage. Without one, the generic dialog is
                    // shown even if a success message exists.
                    if (ValidationUtils.isNotBlank(gstOrderResponseDto?.nextStage)) {
                        if (ValidationUtils.isNotBlank(gstOrderResponseDto?.successMessage)) {
                            AppUtils2.showMessageDialog(
                                this, gstOrderResponseDto?.successMessage, false,
                                { dialog, which -> finish() })
                        } else {
                            // Any other nextStage value with no success message leaves the screen
                            // as it is.
                            if (gstOrderResponseDto?.nextStage == "fetch_details") {
                                findViewById<LinearLayout>(ViewIds.gstListingView).visibility =
                                    View.GONE
                                findViewById<RelativeLayout>(ViewIds.gstInputView).visibility =
                                    View.GONE
                                if (isForCreditEnhancement) {
                                    fetchIfConnectedWithCode(false, 510)
                                } else {
                                    fetchIfConnectedWithCode(false, 503)
                                }
                            }
                        }
                    } else {
                        AppUtils2.showMessageDialog(
                            this,
                            "Oops. Something went wrong. Please try again.",
                            false,
                            null
                        )
                    }
                }
            } else {
                AppUtils2.showMessageDialog(
                    this,
                    "Oops. Something went wrong. Please try again.",
                    false,
                    null
                )
            }
        } catch (e: Exception) {
            CrashReporter.logException(e);
            AppUtils2.showMessageDialog(
                this,
                "Oops. Something went wrong. Please try again.",
                false,
                null
            )
        }
    }

    /**
     * Turns a request code into one server call. Every branch except 510 shows progress first. The
     * branches fill the mobile details and the shopkeeper number from
     * AppPreferences.getMobileNo(), not from any field on the screen. The request is built fresh
     * on each call, so it uses whatever gstNumber and userName hold at that moment.
     */
    @Override
    public override fun onConnectionReadyWithCode(reqCode: Int) {
        // Code 507 checks the GSTIN alone through /mobile/validateGstNumber. It needs gstNumber to
        // be set already, which getGstDetails and the single-GSTIN start-up paths do before
        // sending this code.
        if (reqCode == 507) {
            showProgress()
            val gstDetailsRequest = GstDetailsRequest()
            gstDetailsRequest.mobileDetails = buildMobileDetails(AppPreferences.getMobileNo())
            gstDetailsRequest.shopkeeperMobileNumber = AppPreferences.getMobileNo()
            gstDetailsRequest.gstumber = gstNumber
            val request = APIRequest()
            request.action = "/mobile/validateGstNumber"
            request.entity = ValidationUtils.toEncryptedJson(gstDetailsRequest)
            presenter!!.fetchOrderDetails(request)

        } else if (reqCode == 508) {
            showProgress()
            val gstRequest = GSTOrderRequestDTO()
            gstRequest.mobileDetails = buildMobileDetails(AppPreferences.getMobileNo())
            gstRequest.loginUserMobileNumber = AppPreferences.getMobileNo()
            gstRequest.shopkeeperMobileNumber = AppPreferences.getMobileNo()
            // Every branch repeats the same stage choice. Only an exact STG075 extra keeps STG075;
            // any other value, including STG042, or a missing extra becomes STG032.
            if (intent.hasExtra("stageCode") && intent.getStringExtra("stageCode") == "STG075") {
                gstRequest.stageCode = "STG075"
            } else {
                gstRequest.stageCode = "STG032"
            }
            gstRequest.gstNumber =
                gstNumber;
            gstRequest.gstUserName = findViewById<EditText>(ViewIds.userName).text.toString()
                .trim()
            val request = APIRequest()
            request.action = "/mobile/initiateGSTDetailsProcess"
            request.entity = ValidationUtils.toEncryptedJson(gstRequest)
            presenter!!.updateOrder(request)
        } else if (reqCode == 501) {
            showProgress()
            val gstRequest = GSTOrderRequestDTO()
            gstRequest.mobileDetails = buildMobileDetails(AppPreferences.getMobileNo())
            gstRequest.loginUserMobileNumber = AppPreferences.getMobileNo()
            gstRequest.shopkeeperMobileNumber = AppPreferences.getMobileNo()
            if (intent.hasExtra("stageCode") && intent.getStringExtra("stageCode") == "STG075") {
                gstRequest.stageCode = "STG075"
            } else {
                gstRequest.stageCode = "STG032"
            }
            gstRequest.gstNumber =
                gstNumber;
            gstRequest.gstUserName = findViewById<EditText>(ViewIds.userName).text.toString()
                .trim()
            gstRequest.otp = findViewById<EditText>(ViewIds.otpText).text.toString()
                .trim()
            val request = APIRequest()
            request.action = "/mobile/validateGSTDetailsOtp"
            request.entity = ValidationUtils.toEncryptedJson(gstRequest)
            presenter!!.fetchOrderList(request)
        } else if (reqCode == 500) {
            showProgress()
            val gstRequest = GSTOrderRequestDTO()
            gstRequest.mobileDetails = buildMobileDetails(AppPreferences.getMobileNo())
            gstRequest.loginUserMobileNumber = AppPreferences.getMobileNo()
            gstRequest.shopkeeperMobileNumber = AppPreferences.getMobileNo()
            if (intent.hasExtra("stageCode") && intent.getStringExtra("stageCode") == "STG075") {
                gstRequest.stageCode = "STG075"

            } else {
                gstRequest.stageCode = "STG032"
            }
            gstRequest.gstNumber =
                gstNumber;
            gstRequest.gstUserName = findViewById<EditText>(ViewIds.userName).text.toString()
                .trim()
            val request = APIRequest()
            request.action = "/mobile/generateGSTDetailsOtp"
            request.entity = ValidationUtils.toEncryptedJson(gstRequest)
            presenter!!.fetchOrderHistory(request)
        } else if (reqCode == fetchDetailsRequestCode) {
            showProgress()
            val gstRequest = GSTOrderRequestDTO()
            gstRequest.mobileDetails = buildMobileDetails(AppPreferences.getMobileNo())
            gstRequest.loginUserMobileNumber = AppPreferences.getMobileNo()
            gstRequest.shopkeeperMobileNumber = AppPreferences.getMobileNo()
            if (intent.hasExtra("stageCode") && intent.getStringExtra("stageCode") == "STG075") {
                gstRequest.stageCode = "STG075"
            } else {
                gstRequest.stageCode = "STG032"
            }
            gstRequest.gstNumber =
                gstNumber;
            gstRequest.gstUserName = findViewById<EditText>(ViewIds.userName).text.toString()
                .trim()
            val request = APIRequest()
            request.action = "/mobile/fetchGSTOrderDetails"
            request.entity = ValidationUtils.toEncryptedJson(gstRequest)
            presenter!!.fetchOrderStatus(request)
        } else if (reqCode == 503) {
            showProgress()
            if (intent.hasExtra("stageCode") && intent.getStringExtra("stageCode") == "STG075") {
                requestMobileScreenData("STG075", "MOB001", "STG075", AppPreferences.getMobileNo())
            } else {
                val workflowDTO = MobileWorkflowDTO()
                workflowDTO.mobileDetails = buildMobileDetails(AppPreferences.getMobileNo())
                workflowDTO.stageCode = "STG032"
                workflowDTO.processCode = "MOB003"
                workflowDTO.subProcessCode = "MOBS004"
                workflowDTO.selectedProductCode = selectedProduct!!.selectedProduct.itemCode
                workflowDTO.shopkeeperMobileNumber = AppPreferences.getMobileNo()
                val request = APIRequest()
                request.action = "/mobile/getMobileScreenData"
                request.entity = ValidationUtils.toEncryptedJson(workflowDTO)
                request.others = ""
                presenter!!.fetchOrderSummary(request)
            }
        } else if (reqCode == 510) {
            val mobileWorkflow = MobileWorkflowDTO()
            mobileWorkflow.mobileDetails = buildMobileDetails(AppPreferences.getMobileNo())
            mobileWorkflow.stageCode = "MOBS010"
            mobileWorkflow.processCode = "MOB007"
            mobileWorkflow.subProcessCode = "MOBS010"
            mobileWorkflow.shopkeeperMobileNumber = AppPreferences.getMobileNo()
            val request = APIRequest()
            request.action = "/mobile/getMobileScreenData"
            request.entity = ValidationUtils.toEncryptedJson(mobileWorkflow)
            request.others = ""
            presenter!!.fetchOrderSummary(request)
        } else if (reqCode == businessDetailsRequestCode) {
            showProgress()
            val businessDetailsRequestDTO = BusinessDetailsRequestDTO()
            businessDetailsRequestDTO.mobileDetails = buildMobileDetails(AppPreferences.getMobileNo())
            businessDetailsRequestDTO.loginUserMobileNumber = AppPreferences.getMobileNo()
            businessDetailsRequestDTO.shopkeeperMobileNumber = AppPreferences.getMobileNo()
            if (intent.hasExtra("stageCode") && intent.getStringExtra("stageCode") == "STG075") {
                businessDetailsRequestDTO.stageCode = "STG075"
            } else {
                businessDetailsRequestDTO.stageCode = "STG032"
            }
            businessDetailsRequestDTO.gstNumber = gstNumber
            val request = APIRequest()
            request.action = "/mobile/updateBusinessDetails"
            request.entity = ValidationUtils.toEncryptedJson(businessDetailsRequestDTO)
            presenter!!.placeOrder(request)
        }
    }

    /**
     * Handles the replies to the user-name and OTP steps with checks in a fixed order, each
     * returning before the next: unusable result, Failure, gst_order_completed, blank nextStage,
     * and then the nextStage value itself. validate_otp opens the OTP field. generate_otp asks for
     * an OTP with code 500. fetch_details switches to the waiting layout and starts both timers.
     */
    @Override
    override fun onOtpGenerationResponse(response: ServerResponse) {
        try {
            val gstOrderResponseDto = ValidationUtils.fromEncryptedJson(response.entity, GSTOrderResponseDTO::class.java) as GSTOrderResponseDTO

            if (!ValidationUtils.isNotNull(gstOrderResponseDto)) {
                AppUtils2.showMessageDialog(
                    this,
                    "Oops. Something went wrong. Please try again.",
                    false,
                    null
                )
                return
            }

            if (gstOrderResponseDto?.result == "Failure") {
                if (ValidationUtils.isNotEmpty(gstOrderResponseDto?.errors)) {
                    if (gstOrderResponseDto?.errors?.size!! > 0) {

                        CrashReporter.logMessage(gstOrderResponseDto?.errors?.get(0)?.errorCode);
                        AppUtils2.showMessageDialog(
                            this,
                            gstOrderResponseDto?.errors?.get(0)?.errorMessage,
                            false,
                            null
                        )
                        return
                    } else {
                        AppUtils2.showMessageDialog(
                            this,
                            "Oops. Something went wrong. Please try again.",
                            false,
                            null
                        )
                    }
                }
                return
            } else if (gstOrderResponseDto?.result == "gst_order_completed") {
                // A completed order skips the OTP steps and goes straight to the screen-data
                // request: 510 for credit enhancement, 503 otherwise.
                if (isForCreditEnhancement) {
                    fetchIfConnectedWithCode(false, 510)
                } else {
                    fetchIfConnectedWithCode(false, 503)
                }
                return
            }

            if (!ValidationUtils.isNotBlank(gstOrderResponseDto?.nextStage)) {
                AppUtils2.showMessageDialog(
                    this,
                    "Oops. Something went wrong. Please try again.",
                    false,
                    null
                )
                return
            }

            // The OTP field and resend button appear and the SMS retriever is started. While fewer
            // than two resends have been handled, the resend button is locked behind a 60-second
            // countdown. Exceptions in this first block are dropped, so the second block still
            // enables the field.
            if (gstOrderResponseDto?.nextStage == "validate_otp") {
                try {
                    findViewById<MaterialButton>(ViewIds.resend).visibility = View.VISIBLE
                    findViewById<EditText>(ViewIds.otpText).visibility = View.VISIBLE
                    findViewById<EditText>(ViewIds.otpText)
                        .setInputType(InputType.TYPE_CLASS_NUMBER)
                    // startSmsRetriever runs asynchronously, and the receiver is registered only
                    // in its success listener. If it fails, the user has to type the OTP by hand.
                    val task = SmsRetriever.getClient(this).startSmsRetriever()
                    task.addOnSuccessListener {
                        // Once the retriever is running, listen for the OTP SMS
                        smsReceiver.setListener(this)
                        registerReceiver(
                            smsReceiver,
                            IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION)
                        )
                    }
                    task.addOnFailureListener { }
                    val resendButton = findViewById<MaterialButton>(ViewIds.resend);
                    if (resendButton != null && resendCount < 2) {
                        object : CountDownTimer(60000, 1000) {
                            override fun onTick(millisUntilFinished: Long) {
                                findViewById<MaterialButton>(ViewIds.resend).isEnabled = false
                                // Worked example: millisUntilFinished of 59400 gives seconds 59,
                                // minutes 0 and secondsRemaining 59, so the label reads "Resend
                                // OTP (00:59)". Each validate_otp reply starts a new countdown
                                // object.
                                val seconds = (millisUntilFinished / 1000).toInt();
                                val minutes = seconds / 60;
                                val secondsRemaining = (seconds % 60);
                                findViewById<MaterialButton>(ViewIds.resend).text =
                                    "Resend OTP (" + String.format(
                                        "%02d",
                                        minutes
                                    ) + ":" + String.format(
                                        "%02d",
                                        secondsRemaining
                                    ) + ")";
                            }

                            override fun onFinish() {
                                // When timer is finished execute below code
                                findViewById<MaterialButton>(ViewIds.resend).isEnabled = true
                                findViewById<MaterialButton>(ViewIds.resend).setText(R.string.ResendOTP);
                            }
                        }.start()
                    }
                } catch (e: Exception) {
                }

                // Enabling the OTP field and setting isOtpFieldEnabled makes the next tap on
                // submit send code 501 instead of 508.
                try {
                    findViewById<EditText>(ViewIds.otpText).isEnabled = true
                    isOtpFieldEnabled = true
                    findViewById<MaterialButton>(ViewIds.submit).text = "Submit"
                } catch (e: Exception) {
                    CrashReporter.logException(e);
                    AppUtils2.showMessageDialog(
                        this,
                        "Oops. Something went wrong. Please try again.",
                        false,
                        null
                    )
                }
            } else if (gstOrderResponseDto?.nextStage == "generate_otp") {
                // generate_otp shows the OTP views and requests an OTP at once with code 500. The
                // field is not enabled here, so submit keeps sending 508 until a validate_otp
                // reply arrives.
                findViewById<MaterialButton>(ViewIds.resend).visibility = View.VISIBLE
                findViewById<EditText>(ViewIds.otpText).visibility = View.VISIBLE
                findViewById<EditText>(ViewIds.otpText).setInputType(InputType.TYPE_CLASS_NUMBER)
                fetchIfConnectedWithCode(false, 500)
            } else if (gstOrderResponseDto?.nextStage == "fetch_details") {

                // fetch_details hides every GST entry view and shows finalSubmitLayout. It then
                // starts polling with fetchTimer and the visible countdown with waitTimer, and
                // both run for 180 seconds.
                findViewById<LinearLayout>(ViewIds.gstListingView).visibility = View.GONE
                findViewById<RelativeLayout>(ViewIds.gstInputView).visibility =
                    View.GONE
                findViewById<LinearLayout>(ViewIds.afterGstNumberView).visibility = View.GONE
                findViewById<RelativeLayout>(ViewIds.finalSubmitLayout).visibility =
                    View.VISIBLE
                fetchTimer?.start()
                waitTimer?.start()
            }
        } catch (e: Exception) {
            CrashReporter.logException(e);
            AppUtils2.showMessageDialog(
                this,
                "Oops. Something went wrong. Please try again.",
                false,
                null
            )
        }
    }

    /**
     * Unlike the other handlers, this one has no try/catch, so a parse failure propagates to the
     * caller.
     */
    @Override
    public override fun onRegistrationResponse(response: ServerResponse) {
        // Failure and Rejected results read the last error in the list, not the first. ERRAPI04
        // sends the user to login when the dialog's button is pressed. Rejected opens
        // FailureActivity with the message under "Message". Any other result records gstNumber on
        // the submission, then either reveals the user-name step on this screen or routes by the
        // rule flags.
        val registrationResponseDTO = ValidationUtils.fromEncryptedJson(response.entity, RegistrationResponseDTO::class.java) as RegistrationResponseDTO
        if (ValidationUtils.isNotNull(registrationResponseDTO)) {
            if (registrationResponseDTO?.result.equals("Failure", ignoreCase = true)) {
                // A Failure with no errors falls back to the generic dialog. The ?: 0 means a null
                // errors list counts as empty here rather than throwing.
                if ((registrationResponseDTO?.getErrors()?.size ?: 0) > 0) {
                    CrashReporter.logMessage(registrationResponseDTO?.getErrors()?.get(registrationResponseDTO?.getErrors()?.size!! - 1)?.errorCode);
                    if (registrationResponseDTO?.getErrors()
                            ?.get(registrationResponseDTO?.getErrors()?.size!! - 1)?.errorCode
                            .equals("ERRAPI04", ignoreCase = true)
                    ) {
                        AppUtils2.showMessageDialog(
                            this,
                            registrationResponseDTO?.getErrors()
                                ?.get(registrationResponseDTO?.getErrors()?.size!! - 1)?.errorMessage,
                            false
                        ) { dialog: DialogInterface?, which: Int -> navigateToLogin() }
                    } else {
                        AppUtils2.showMessageDialog(
                            this,
                            registrationResponseDTO?.getErrors()
                                ?.get(registrationResponseDTO?.getErrors()?.size!! - 1)?.errorMessage,
                            false,
                            null
                        )
                    }
                } else {
                    AppUtils2.showMessageDialog(
                        this,
                        "Oops. Something went wrong. Please try again.",
                        false,
                        null
                    )
                }
            } else if (registrationResponseDTO?.getResult().equals("Rejected", ignoreCase = true)) {
                if ((registrationResponseDTO?.getErrors()?.size ?: 0) > 0) {
                    CrashReporter.logMessage(registrationResponseDTO?.getErrors()?.get(registrationResponseDTO?.getErrors()?.size!! - 1)?.errorCode);
                    val intent = Intent(this, FailureActivity::class.java)
                    intent.putExtra(
                        "Message",
                        registrationResponseDTO?.getErrors()
                            ?.get(registrationResponseDTO?.getErrors()?.size!! - 1)?.errorMessage
                    )
                    startActivity(intent)
                    // finishAffinity also finishes the activities below this one that share its
                    // affinity, so the user cannot go back into this flow from FailureActivity.
                    finishAffinity()
                } else {
                    AppUtils2.showMessageDialog(
                        this,
                        "Oops. Something went wrong. Please try again.",
                        false,
                        null
                    )
                }
            } else {
                // When GST performance is required, the flow stays on this screen. The list and
                // input views are hidden, the GSTIN is shown without the "GST: " prefix, and the
                // user-name view opens so submit can start the OTP steps.
                if (requiredParamaterRule!!.isGstPerformanceRequired) {
                    ProductSubmissionHolder.getSubmission().setGstNumber(gstNumber)
                    findViewById<LinearLayout>(ViewIds.gstListingView).visibility = View.GONE
                    findViewById<RelativeLayout>(ViewIds.gstInputView).visibility = View.GONE
                    findViewById<LinearLayout>(ViewIds.afterGstNumberView).visibility = View.VISIBLE
                    findViewById<EditText>(ViewIds.userName).setEnabled(true)
                    findViewById<EditText>(ViewIds.userName).setFocusable(true)
                    findViewById<TextView>(ViewIds.gstText).setText(gstNumber)
                    findViewById<TextView>(ViewIds.header_text).setText(getString(R.string.gts_order))
                } else {
                    ProductSubmissionHolder.getSubmission().setGstNumber(gstNumber)
                    // Routing order is guarantor first, then any of ITR, bank statement or shop
                    // establishment. Only when none of these apply is the product submitted from
                    // here. Every startActivity copies this activity's extras, and the !! on
                    // getExtras() throws if the activity was started without any.
                    if (requiredParamaterRule!!.isGuarantorRequired) {
                        if (isForCreditEnhancement) {
                            // For credit enhancement, an existing guarantor goes straight to the
                            // documents screen with stage STG042. Without one, the guarantor
                            // screen opens with the same stage.
                            if (ValidationUtils.isNotNull(isGuarantorExists) && isGuarantorExists) {
                                val intent = Intent(this, DocumentsForProductActivity::class.java)
                                if (isForCreditEnhancement) {
                                    intent.putExtra("stageCode", "STG042")
                                }
                                intent.putExtras(getIntent().getExtras()!!)
                                startActivity(intent)
                                if (isForCreditEnhancement) {
                                    finish()
                                }
                            } else {
                                val intent = Intent(this, GuarantorDetailsActivity::class.java)
                                if (isForCreditEnhancement) {
                                    intent.putExtra("stageCode", "STG042")
                                }
                                intent.putExtras(getIntent().getExtras()!!)
                                startActivity(intent)
                                finish()
                            }
                        } else {
                            val intent = Intent(this, GuarantorDetailsActivity::class.java)
                            intent.putExtras(getIntent().getExtras()!!)
                            startActivity(intent)
                            finish()
                        }
                    } else if (requiredParamaterRule!!.isItrRequired || requiredParamaterRule!!.isBankStatementRequired || requiredParamaterRule!!.isShopEstablishmentRequired) {
                        val intent = Intent(this, DocumentsForProductActivity::class.java)
                        if (isForCreditEnhancement) {
                            intent.putExtra("stageCode", "STG042")
                        }
                        intent.putExtras(getIntent().getExtras()!!)
                        startActivity(intent)
                        if (isForCreditEnhancement) {
                            finish()
                        }
                    } else {
                        // Direct submission fills in the logged-in number, the mobile details and
                        // stage STG032, then sends the submission through
                        // productSubmissionPresenter. This screen stays open behind the progress
                        // indicator.
                        ProductSubmissionHolder.getSubmission()
                            .setShopkeeperMobileNumber(AppPreferences.getMobileNo())
                        ProductSubmissionHolder.getSubmission()
                            .setLoginUserMobileNumber(AppPreferences.getMobileNo())
                        ProductSubmissionHolder.getSubmission()
                            .setMobileDetails(buildMobileDetails(AppPreferences.getMobileNo()))
                        ProductSubmissionHolder.getSubmission().setStageCode("STG032")
                        showProgress()
                        val request = APIRequest()
                        request.setAction("/mobile/processProductSubmission")
                        request.setEntity(
                            ValidationUtils.toEncryptedJson(
                                ProductSubmissionHolder.getSubmission()
                            )
                        )
                        productSubmissionPresenter.submit(request)
                    }
                }
            }
        } else {
            AppUtils2.showMessageDialog(
                this,
                "Oops. Something went wrong. Please try again.",
                false,
                null
            )
        }
    }

    /**
     * Routes on a MobileScreenData reply and has no try/catch. Outside credit enhancement, it
     * first copies the chosen credit option, limit, loan period and repayment frequency from
     * selectedProduct into the submission, so that extra must be present. It then opens the
     * guarantor or documents screen with four item lists, or submits the product directly.
     */
    @Override
    public override fun onMobileScreenDataResponse(response: ServerResponse) {
        val mobileScreenData = ValidationUtils.fromEncryptedJson(response.entity, MobileScreenData::class.java) as MobileScreenData
        if (ValidationUtils.isNotNull(mobileScreenData)) {
            val selectedProduct = SelectedProduct()
            if (!isForCreditEnhancement) {
                ProductSubmissionHolder.getSubmission()
                    .setSelectedCreditOption(this.selectedProduct!!.selectedProduct.itemCode)
                ProductSubmissionHolder.getSubmission()
                    .setCreditLimit(this.selectedProduct!!.selectedProduct?.itemId!!.toLong())
                ProductSubmissionHolder.getSubmission()
                    .setLoanPeriod(this.selectedProduct!!.selectedLoanPeriod?.itemId!!.toLong())
                ProductSubmissionHolder.getSubmission().repaymentFrequency =
                    this.selectedProduct!!.selectedRepaymentFrequency?.itemId!!.toLong()
            }
            selectedProduct.mobileShopkeeperData = mobileScreenData.mobileShopkeeperData
            if (requiredParamaterRule!!.isGuarantorRequired) {
                // An existing guarantor matters only for credit enhancement, where it leads to the
                // documents screen. Every other guarantor case opens GuarantorDetailsActivity and
                // passes the guarantor's name when one exists.
                if (isForCreditEnhancement && mobileScreenData.isGuarantorExists) {
                    val intent = Intent(this, DocumentsForProductActivity::class.java)
                    intent.putExtras(getIntent().getExtras()!!)
                    // Once itemsMap is non-empty, each of the four keys must hold a list, because
                    // a missing key gives null and the non-null cast throws. Each list is passed
                    // under the same name as its map key.
                    if (ValidationUtils.isNotEmpty(mobileScreenData.itemsMap)) {
                        intent.putExtra(
                            "working_as",
                            mobileScreenData.itemsMap["working_as"] as ArrayList<ItemDTO>
                        )
                        intent.putExtra(
                            "association_as",
                            mobileScreenData.itemsMap["association_as"] as ArrayList<ItemDTO>
                        )
                        intent.putExtra(
                            "annual_turnover",
                            mobileScreenData.itemsMap["annual_turnover"] as ArrayList<ItemDTO>
                        )
                        intent.putExtra(
                            "relative_type",
                            mobileScreenData.itemsMap["relative_type"] as ArrayList<ItemDTO>
                        )
                    }
                    startActivity(intent)
                    finish()
                } else {
                    val intent = Intent(this, GuarantorDetailsActivity::class.java)
                    intent.putExtras(getIntent().getExtras()!!)
                    if (mobileScreenData.isGuarantorExists) {
                        intent.putExtra("isGuarantorExists", mobileScreenData.isGuarantorExists)
                        intent.putExtra(
                            "guarantorName",
                            mobileScreenData.guarantorMaster.guarantorName
                        )
                    }
                    if (ValidationUtils.isNotEmpty(mobileScreenData.itemsMap)) {
                        intent.putExtra(
                            "working_as",
                            mobileScreenData.itemsMap["working_as"] as ArrayList<ItemDTO>
                        )
                        intent.putExtra(
                            "association_as",
                            mobileScreenData.itemsMap["association_as"] as ArrayList<ItemDTO>
                        )
                        intent.putExtra(
                            "annual_turnover",
                            mobileScreenData.itemsMap["annual_turnover"] as ArrayList<ItemDTO>
                        )
                        intent.putExtra(
                            "relative_type",
                            mobileScreenData.itemsMap["relative_type"] as ArrayList<ItemDTO>
                        )
                    }
                    startActivity(intent)
                    finish()
                }
            } else if (requiredParamaterRule!!.isItrRequired || requiredParamaterRule!!.isShopEstablishmentRequired) {
                val intent = Intent(this, DocumentsForProductActivity::class.java)
                intent.putExtras(getIntent().getExtras()!!)
                if (ValidationUtils.isNotEmpty(mobileScreenData.itemsMap)) {
                    intent.putExtra(
                        "working_as",
                        mobileScreenData.itemsMap["working_as"] as ArrayList<ItemDTO>
                    )
                    intent.putExtra(
                        "association_as",
                        mobileScreenData.itemsMap["association_as"] as ArrayList<ItemDTO>
                    )
                    intent.putExtra(
                        "annual_turnover",
                        mobileScreenData.itemsMap["annual_turnover"] as ArrayList<ItemDTO>
                    )
                    intent.putExtra(
                        "relative_type",
                        mobileScreenData.itemsMap["relative_type"] as ArrayList<ItemDTO>
                    )
                }
                startActivity(intent)
                finish()
            } else {
                // Same direct submission as in onRegistrationResponse, with stage STG032 whatever
                // stage started the screen.
                ProductSubmissionHolder.getSubmission()
                    .setShopkeeperMobileNumber(AppPreferences.getMobileNo())
                ProductSubmissionHolder.getSubmission()
                    .setLoginUserMobileNumber(AppPreferences.getMobileNo())
                ProductSubmissionHolder.getSubmission()
                    .setMobileDetails(buildMobileDetails(AppPreferences.getMobileNo()))
                ProductSubmissionHolder.getSubmission().setStageCode("STG032")
                showProgress()
                val request = APIRequest()
                request.setAction("/mobile/processProductSubmission")
                request.setEntity(
                    ValidationUtils.toEncryptedJson(
                        ProductSubmissionHolder.getSubmission()
                    )
                )
                productSubmissionPresenter.submit(request)
            }
        } else {
            // A result that fails isNotNull is treated as fatal: the dialog's button sends the
            // user back to login.
            AppUtils2.showMessageDialog(
                this, getString(R.string.SomethingwentwrongPleasetryagain), false
            ) { dialog: DialogInterface?, which: Int -> navigateToLogin() }
        }
    }

    /**
     * Click handler for the validate button. After validateGstInput passes, it stores the
     * normalised text in gstNumber and sends code 507; when the input is invalid, nothing is sent.
     */
    fun getGstDetails(view: View?) {
        AppUtils2.disableForThreeSeconds(view)
        if (validateGstInput()) {
            // Trimming and upper-casing mean a typed "27abcde1234f1z5" is stored and sent as
            // "27ABCDE1234F1Z5".
            gstNumber = findViewById<EditText>(ViewIds.gstNumber).text.toString().trim()
                .uppercase(Locale.getDefault())
            fetchIfConnectedWithCode(false, 507)
        }
    }

    /**
     * Alternative navigation that passes the rule as a "rule" extra and leaves this activity open.
     * When the rule asks for no guarantor and no documents, it does nothing.
     */
    fun nextScreen(view: View) {
        AppUtils2.disableForThreeSeconds(view)
        if (requiredParamaterRule!!.isGuarantorRequired) {
            val intent = Intent(this@GSTOrderActivity, GuarantorDetailsActivity::class.java)
            intent.putExtra("rule", requiredParamaterRule)
            startActivity(intent)
        } else if (requiredParamaterRule!!.isItrRequired || requiredParamaterRule!!.isBankStatementRequired || requiredParamaterRule!!.isShopEstablishmentRequired) {
            val intent = Intent(this@GSTOrderActivity, DocumentsForProductActivity::class.java)
            intent.putExtra("rule", requiredParamaterRule)
            startActivity(intent)
        }
    }

    /**
     * Handles a resend reply. It restarts the SMS retriever and, while fewer than two resends have
     * been handled, the 60-second lock. On the third and later replies it disables the button and
     * shows otp_limit_exceeded. It then counts the resend and shows the server message as a toast,
     * and any exception is dropped silently.
     */
    @Override
    override fun onOtpResendResponse(response: ServerResponse) {
        try {
            val task = SmsRetriever.getClient(this).startSmsRetriever()
            task.addOnSuccessListener {
                // Once the retriever is running, listen for the OTP SMS
                smsReceiver.setListener(this)
                registerReceiver(
                    smsReceiver,
                    IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION)
                )
            }
            task.addOnFailureListener { }
            val resendButton = findViewById<MaterialButton>(ViewIds.resend);
            if (resendButton != null && resendCount < 2) {
                object : CountDownTimer(60000, 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                        findViewById<MaterialButton>(ViewIds.resend).isEnabled = false
                        val seconds = (millisUntilFinished / 1000).toInt();
                        val minutes = seconds / 60;
                        val secondsRemaining = (seconds % 60);
                        findViewById<MaterialButton>(ViewIds.resend).text =
                            "Resend OTP (" + String.format(
                                "%02d",
                                minutes
                            ) + ":" + String.format(
                                "%02d",
                                secondsRemaining
                            ) + ")";
                    }

                    override fun onFinish() {
                        // When timer is finished execute below code
                        findViewById<MaterialButton>(ViewIds.resend).isEnabled = true
                        findViewById<MaterialButton>(ViewIds.resend).setText(R.string.ResendOTP);
                    }
                }.start()
            }
            // Trace: the first and second replies see resendCount 0 and 1 and get a fresh
            // countdown. The third sees 2, gets no countdown, and the button stays disabled with
            // the limit dialog.
            if (resendCount >= 2 && findViewById<MaterialButton>(ViewIds.resend) != null) {
                findViewById<MaterialButton>(ViewIds.resend).isEnabled = false
                findViewById<MaterialButton>(ViewIds.resend).setText(R.string.ResendOTP);
                AppUtils2.showMessageDialog(
                    this,
                    getString(R.string.otp_limit_exceeded),
                    false,
                    null
                )
            }
            // The counter is incremented after both checks, so the comparisons above see the count
            // from before this reply.
            resendCount++
            Toast.makeText(this, response.message, Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
        }
    }

    /**
     * Layout click handler that sends the on-screen back button to the activity's normal back
     * handling.
     */
    fun onBackButtonPressed(view: View) {
        onBackPressed()
    }

    /**
     * Help always opens with STG075, whatever stage started this screen.
     */
    fun onClickHelp(view: View?) {
        openAppHelp("STG075")
    }

    /**
     * Order matters here. The presenter is created before any code is sent. selectedProduct is
     * read before the credit-enhancement check uses it. The timers are created before any reply
     * can start them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gstorder)
        presenter = GstOrderPresenter(this)
        (findViewById<View>(ViewIds.header_text) as TextView).text = getString(R.string.gts_order)
        // selectedProduct supplies both the rule and the shopkeeper data. Without the extra both
        // stay null, and in the STG075 path the screen-data reply supplies the rule later.
        if (intent.hasExtra("selectedProduct")) {
            selectedProduct = intent.getParcelableExtra("selectedProduct")
            requiredParamaterRule = selectedProduct!!.requiredParamaterRule
            mobileShopkeeperData = selectedProduct!!.mobileShopkeeperData
        }
        // Indian-English currency format. The product's itemName is parsed with toLong and shown
        // as an amount, so a non-numeric itemName throws NumberFormatException.
        val format = NumberFormat.getCurrencyInstance(Locale("en", "in"))
        // Credit enhancement, or a screen opened without a product, hides the product details.
        if (intent.getBooleanExtra("isForCreditEnhancement", false) || selectedProduct == null) {
            isForCreditEnhancement = intent.getBooleanExtra("isForCreditEnhancement", false)
            findViewById<LinearLayout>(ViewIds.productDetailsView).setVisibility(View.GONE)
            if (ValidationUtils.isNotNull(intent.getBooleanExtra("isGuarantorExists", false))) {
                isGuarantorExists = intent.getBooleanExtra("isGuarantorExists", false)
            }
        } else {
            findViewById<LinearLayout>(ViewIds.productDetailsView).setVisibility(View.VISIBLE)
            findViewById<TextView>(ViewIds.credit)
                .setText(format.format(((selectedProduct!!.selectedProduct.itemName.toLong()))).toString())
            findViewById<TextView>(ViewIds.period).setText(selectedProduct!!.getSelectedLoanPeriod().itemValue.toString())
            findViewById<TextView>(ViewIds.frequency).setText(selectedProduct!!.getSelectedRepaymentFrequency().itemValue.toString())
        }
        // A STG042 stage also counts as credit enhancement without the boolean extra. It is
        // applied after the product details view has already been chosen.
        if (intent.hasExtra("stageCode") && intent.getStringExtra("stageCode") == "STG042") {
            isForCreditEnhancement = true
        }
        if (ValidationUtils.isNotNull(mobileShopkeeperData)) {
            // Four start states are possible. A stored GSTIN with GST performance required goes
            // straight to the user-name view. A single listed GSTIN is filled in and checked at
            // once with code 507. Two or more are listed for the user to pick. None leaves manual
            // entry with the enter_gst header.
            if (ValidationUtils.isNotBlank(mobileShopkeeperData!!.getGstNumber()) && requiredParamaterRule!!.isGstPerformanceRequired) {
                findViewById<LinearLayout>(ViewIds.gstListingView).setVisibility(View.GONE)
                findViewById<RelativeLayout>(ViewIds.gstInputView).setVisibility(View.GONE)
                findViewById<LinearLayout>(ViewIds.afterGstNumberView).setVisibility(View.VISIBLE)
                findViewById<TextView>(ViewIds.gstText).text =
                    "GST: " + mobileShopkeeperData!!.getGstNumber()
                gstNumber = mobileShopkeeperData!!.getGstNumber()
            } else {
                if (ValidationUtils.isNotEmpty(mobileShopkeeperData!!.getGstinList())) {
                    gstinList = mobileShopkeeperData!!.getGstinList() as ArrayList<GSTData>
                    if (gstinList!!.size == 1) {
                        findViewById<LinearLayout>(ViewIds.gstListingView).setVisibility(View.GONE)
                        findViewById<RelativeLayout>(ViewIds.gstInputView).setVisibility(View.VISIBLE)
                        findViewById<LinearLayout>(ViewIds.afterGstNumberView).setVisibility(View.GONE)
                        // Only the first entry's gstin is used, and the user never sees a list.
                        gstNumber = gstinList!![0].gstin
                        findViewById<EditText>(ViewIds.gstNumber).setText(gstNumber)
                        fetchIfConnectedWithCode(false, 507)
                    } else {
                        findViewById<LinearLayout>(ViewIds.gstListingView).setVisibility(View.VISIBLE)
                        findViewById<RelativeLayout>(ViewIds.gstInputView).setVisibility(View.GONE)
                        findViewById<LinearLayout>(ViewIds.afterGstNumberView).setVisibility(View.GONE)
                        // A list tap records the choice, repaints the highlight and moves to the
                        // input view. The GSTIN still has to pass the validate button's check.
                        gstListAdapter = GstListAdapter()
                        findViewById<ListView>(ViewIds.gstListView).setAdapter(gstListAdapter)
                        findViewById<ListView>(ViewIds.gstListView).onItemClickListener =
                            AdapterView.OnItemClickListener { parent, view, position, id ->
                                selectedGstIndex = position;
                                gstNumber = gstinList!![position].gstin
                                findViewById<EditText>(ViewIds.gstNumber).setText(gstNumber)
                                // notifyDataSetChanged makes GstListAdapter redraw its rows, which
                                // moves the highlight to the new selectedGstIndex.
                                gstListAdapter!!.notifyDataSetChanged();
                                findViewById<LinearLayout>(ViewIds.gstListingView).setVisibility(View.GONE);
                                findViewById<LinearLayout>(ViewIds.afterGstNumberView).setVisibility(View.GONE)
                                findViewById<RelativeLayout>(ViewIds.gstInputView).setVisibility(View.VISIBLE);
                            }
                        // The confirm button moves to the input view only once a GSTIN has been
                        // chosen; otherwise it shows select_gst_first.
                        findViewById<MaterialButton>(ViewIds.submitSelectedGstButton)
                            .setOnClickListener {
                                if (ValidationUtils.isNotBlank(gstNumber)) {
                                    findViewById<LinearLayout>(ViewIds.gstListingView).setVisibility(
                                        View.GONE
                                    )
                                    findViewById<LinearLayout>(ViewIds.afterGstNumberView).setVisibility(
                                        View.GONE
                                    )
                                    findViewById<RelativeLayout>(ViewIds.gstInputView).setVisibility(
                                        View.VISIBLE
                                    )
                                } else {
                                    showMessage(getString(R.string.select_gst_first));
                                }
                            }
                    }
                } else {
                    findViewById<LinearLayout>(ViewIds.gstListingView).setVisibility(View.GONE)
                    findViewById<RelativeLayout>(ViewIds.gstInputView).setVisibility(View.VISIBLE)
                    findViewById<LinearLayout>(ViewIds.afterGstNumberView).setVisibility(View.GONE)
                    findViewById<TextView>(ViewIds.header_text).setText(getString(R.string.enter_gst))
                }
            }
        }
        // A user name carried in the extras pre-fills the field that codes 508, 501, 500 and the
        // poll all read.
        if (ValidationUtils.isNotBlank(getIntent().extras?.getString("gstUserName"))) {
            findViewById<EditText>(ViewIds.userName).setText(getIntent().extras?.getString("gstUserName"))
        }
        // Polls order details every 30 seconds for three minutes, which is roughly six requests.
        // onFinish does nothing, so polling simply stops if no reply moves the flow on.
        val timer: CountDownTimer = object : CountDownTimer(180000, 30000) {
            override fun onTick(millisUntilFinished: Long) {
                fetchIfConnectedWithCode(false, fetchDetailsRequestCode)
            }

            override fun onFinish() {
            }
        }
        // Shows the remaining wait once a second. For example, 125000 ms left gives seconds 125,
        // minutes 2 and secondsRemaining 5, shown as "Please Wait: (02:05)".
        val timer2: CountDownTimer = object : CountDownTimer(180000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val seconds = (millisUntilFinished / 1000).toInt()
                val minutes = seconds / 60
                val secondsRemaining = seconds % 60
                findViewById<TextView>(ViewIds.countDownText).text =
                    "Please Wait: (" + String.format(
                        "%02d",
                        minutes
                    ) + ":" + String.format("%02d", secondsRemaining) + ")"
            }

            override fun onFinish() {
            }
        }
        fetchTimer = timer
        waitTimer = timer2
        findViewById<EditText>(ViewIds.gstNumber).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            // Shortening the GSTIN below 15 characters resets the validate icon and hides the
            // trade name and the Next button. Next stays hidden until a new check succeeds.
            override fun afterTextChanged(s: Editable) {
                if (findViewById<EditText>(ViewIds.gstNumber)?.text.toString().length < 15) {
                    findViewById<ImageButton>(ViewIds.validateGstBtn)
                        .setBackgroundResource(R.drawable.ic_ok_base)
                    findViewById<EditText>(ViewIds.gstTradeName).visibility = View.GONE
                    findViewById<MaterialButton>(ViewIds.btnNext).visibility = View.GONE
                }
            }
        })
        // A STG075 start loads screen data at once with code 503, and the STG075 branch of that
        // code calls requestMobileScreenData.
        if (intent.hasExtra("stageCode") && intent.getStringExtra("stageCode") == "STG075") {
            fetchIfConnectedWithCode(false, 503)
        }
    }

    /**
     * unregisterReceiver throws when the receiver was never registered, which happens whenever the
     * SMS retriever did not start, so that exception is swallowed.
     */
    override fun onDestroy() {
        try {
            unregisterReceiver(smsReceiver)
        } catch (e: Exception) {
        }
        // The timers are cancelled before super.onDestroy, so no poll tick or countdown update
        // runs against a destroyed screen.
        fetchTimer?.cancel()
        waitTimer?.cancel()
        super.onDestroy()
    }

    /**
     * Click handler for Next. It refuses until the GSTIN has passed the server check, then sends
     * code 90 to update business details.
     */
    fun onNext(view: View) {
        AppUtils2.disableForThreeSeconds(view)

        if (!isGstValidated) {
            showMessage(getString(R.string.PleasevalidateGSTfirst))
            return
        }

        fetchIfConnectedWithCode(false, businessDetailsRequestCode)
    }

    /**
     * This asks for a new OTP directly with code 500. The reply goes to onOtpResendResponse, so it
     * counts toward the resend limit.
     */
    fun regerateOTP(view: View) {
        fetchIfConnectedWithCode(false, 500)
    }

    /**
     * Handles a GSTOrderResponseDTO reply. Unlike the other handlers, it writes a Failure's last
     * error into the ViewIds.text view instead of a dialog. A gst_order_completed result moves to
     * code 510 or 503, and a blank nextStage shows the generic dialog.
     */
    @Override
    override fun onGstValidationResponse(response: ServerResponse) {
        try {
            val gstOrderResponseDto = ValidationUtils.fromEncryptedJson(response.entity, GSTOrderResponseDTO::class.java) as GSTOrderResponseDTO

            if (ValidationUtils.isNotNull(gstOrderResponseDto)) {
                if (gstOrderResponseDto?.result == "Failure") {
                    if (ValidationUtils.isNotEmpty(gstOrderResponseDto?.errors)) {
                        if (gstOrderResponseDto?.errors?.size!! > 0) {
                            CrashReporter.logMessage(gstOrderResponseDto?.errors?.get(gstOrderResponseDto?.errors?.size!! - 1)?.errorCode);
                            findViewById<TextView>(ViewIds.text).setText(
                                gstOrderResponseDto?.errors?.get(
                                    gstOrderResponseDto?.errors?.size!! - 1
                                )?.errorMessage
                            )
                        } else {
                            AppUtils2.showMessageDialog(
                                this,
                                "Oops. Something went wrong. Please try again.",
                                false,
                                null
                            )
                        }
                    }
                } else {
                    // Completion is checked before nextStage, so a completed order moves on even
                    // when the reply also names a stage.
                    if (gstOrderResponseDto?.result == "gst_order_completed") {
                        if (isForCreditEnhancement) {
                            fetchIfConnectedWithCode(false, 510)
                        } else {
                            fetchIfConnectedWithCode(false, 503)
                        }
                    } else if (ValidationUtils.isNotBlank(gstOrderResponseDto?.nextStage)) {
                        if (gstOrderResponseDto?.nextStage == "fetch_details") {
                        }
                    } else {
                        AppUtils2.showMessageDialog(
                            this,
                            "Oops. Something went wrong. Please try again.", false,
                            null
                        )
                    }
                }
            } else {
                AppUtils2.showMessageDialog(
                    this,
                    "Oops. Something went wrong. Please try again.",
                    false,
                    null
                )
            }
        } catch (e: Exception) {
            CrashReporter.logException(e);
            AppUtils2.showMessageDialog(
                this,
                "Oops. Something went wrong. Please try again.",
                false,
                null
            )
        }
    }

    /**
     * Submit handler with two stages. Before the OTP field is enabled, it checks the user name and
     * sends 508. Afterwards it sends 501 with whatever is in the OTP field, with no local check.
     */
    fun submit(view: View) {
        AppUtils2.disableForThreeSeconds(view)
        if (!isOtpFieldEnabled) {
            if (findViewById<EditText>(ViewIds.userName).text.toString().trim()
                    .isEmpty()) {
                showMessage(getString(R.string.enter_user_name))
                return
            }
            // The pattern is one letter or whitespace followed by 7 to 14 letters, digits, '_',
            // '.' or '-'. For example, "gstuser01" fits it, while "9user123" does not because it
            // starts with a digit.
            if (!AppUtils2.matchesPattern(
                    findViewById<EditText>(ViewIds.userName).text.toString(),
                    "^[a-zA-Z\\s][a-zA-Z0-9_.-]{7,14}"
                )
            ) {
                showMessage(getString(R.string.enter_valid_user_name))
                return
            }
            fetchIfConnectedWithCode(false, 508)
        } else {
            fetchIfConnectedWithCode(false, 501)
        }
    }


    /**
     * Screen-data handler with two modes, chosen by the stageCode extra. In STG075 it either
     * closes the screen with the server message once sales performance is calculated, or sets up
     * the same GST views as onCreate from the screen data. In every other stage it copies the
     * product selection into the submission and routes like onMobileScreenDataResponse, without
     * any credit-enhancement case.
     */
    @Override
    public override fun onMobileScreenDataLoaded(mobileScreenData: MobileScreenData?) {
        if (intent.hasExtra("stageCode") && intent.getStringExtra("stageCode") == "STG075") {
            if (ValidationUtils.isNotNull(mobileScreenData) && ValidationUtils.isNotNull(
                    mobileScreenData!!.getMobileShopkeeperData()
                ) && mobileScreenData.getMobileShopkeeperData()!!
                    .isSalesPerformanceCalculated && ValidationUtils.isNotBlank(
                    mobileScreenData.getMobileShopkeeperData()!!.message
                )
            ) {
                AppUtils2.showMessageDialog(
                    this, mobileScreenData.getMobileShopkeeperData()?.message, false
                ) { dialog: DialogInterface?, which: Int -> finish() }
            } else {
                // The help button stays hidden unless supportAvailable is true.
                if (ValidationUtils.isNotNull(mobileScreenData) && ValidationUtils.isNotNull(
                        mobileScreenData!!.getSupportAvailable()
                    ) && mobileScreenData.getSupportAvailable()!!
                ) {
                    findViewById<ImageView>(ViewIds.helpNSupport).visibility = View.VISIBLE
                }
                // Started by its stage alone, with no product, the screen takes its rule from the screen data.
                requiredParamaterRule = mobileScreenData!!.requiredParamaterRule
                // This branch needs shopkeeper data in the reply, and the !! throws when it is
                // missing. A stored GSTIN goes to the user-name view, pre-filled with gstUserName
                // when the server sends one.
                if (ValidationUtils.isNotBlank(mobileScreenData!!.getMobileShopkeeperData()!!.gstNumber)) {
                    findViewById<LinearLayout>(ViewIds.gstListingView).setVisibility(View.GONE)
                    findViewById<RelativeLayout>(ViewIds.gstInputView).setVisibility(View.GONE)
                    findViewById<LinearLayout>(ViewIds.afterGstNumberView).setVisibility(View.VISIBLE)
                    findViewById<TextView>(ViewIds.gstText).setText("GST: " + mobileScreenData.getMobileShopkeeperData()?.gstNumber)
                    gstNumber = mobileScreenData.getMobileShopkeeperData()?.gstNumber!!
                    if (ValidationUtils.isNotBlank(mobileScreenData.getMobileShopkeeperData()!!.gstUserName)) {
                        findViewById<EditText>(ViewIds.userName).setText(mobileScreenData.getMobileShopkeeperData()?.gstUserName)
                    }
                } else {
                    // Same list handling as onCreate: a single GSTIN is checked at once with 507,
                    // two or more are listed, and none leaves manual entry.
                    if (ValidationUtils.isNotEmpty(mobileScreenData.getMobileShopkeeperData()!!.gstinList)) {
                        gstinList = mobileScreenData.getMobileShopkeeperData()!!.gstinList as ArrayList<GSTData>
                        if (gstinList!!.size == 1) {
                            findViewById<LinearLayout>(ViewIds.gstListingView).setVisibility(View.GONE)
                            findViewById<RelativeLayout>(ViewIds.gstInputView).setVisibility(View.VISIBLE)
                            findViewById<LinearLayout>(ViewIds.afterGstNumberView).setVisibility(View.GONE)
                            gstNumber = gstinList!![0].gstin
                            findViewById<EditText>(ViewIds.gstNumber).setText(gstNumber)
                            fetchIfConnectedWithCode(false, 507)
                        } else {
                            findViewById<LinearLayout>(ViewIds.gstListingView).setVisibility(View.VISIBLE)
                            findViewById<RelativeLayout>(ViewIds.gstInputView).setVisibility(View.GONE)
                            findViewById<LinearLayout>(ViewIds.afterGstNumberView).setVisibility(View.GONE)
                            gstListAdapter = GstListAdapter()
                            findViewById<ListView>(ViewIds.gstListView).setAdapter(gstListAdapter)
                            findViewById<ListView>(ViewIds.gstListView).onItemClickListener =
                                AdapterView.OnItemClickListener { parent, view, position, id ->
                                    selectedGstIndex = position;
                                    gstNumber = gstinList!![position].gstin
                                    findViewById<EditText>(ViewIds.gstNumber).setText(gstNumber)

                                    gstListAdapter!!.notifyDataSetChanged();
                                    findViewById<LinearLayout>(ViewIds.gstListingView).setVisibility(
                                        View.GONE
                                    );
                                    findViewById<LinearLayout>(ViewIds.afterGstNumberView).setVisibility(
                                        View.GONE
                                    );
                                    findViewById<RelativeLayout>(ViewIds.gstInputView).setVisibility(
                                        View.VISIBLE
                                    );
                                }
                            findViewById<MaterialButton>(ViewIds.submitSelectedGstButton)
                                .setOnClickListener {
                                    if (ValidationUtils.isNotBlank(gstNumber)) {
                                        findViewById<LinearLayout>(ViewIds.gstListingView).setVisibility(
                                            View.GONE)
                                        findViewById<LinearLayout>(ViewIds.afterGstNumberView).setVisibility(
                                            View.GONE)
                                        findViewById<RelativeLayout>(ViewIds.gstInputView).setVisibility(
                                            View.VISIBLE)
                                    } else {
                                        showMessage(getString(R.string.select_gst_first));
                                    }
                                }
                        }
                    } else {
                        findViewById<LinearLayout>(ViewIds.gstListingView).setVisibility(View.GONE)
                        findViewById<RelativeLayout>(ViewIds.gstInputView).setVisibility(View.VISIBLE)
                        findViewById<LinearLayout>(ViewIds.afterGstNumberView).setVisibility(View.GONE)
                        findViewById<TextView>(ViewIds.header_text).setText(getString(R.string.enter_gst))
                    }
                }
            }
        } else {
            // Outside STG075, a missing result sends the user to login. selectedProduct must be
            // present because its choices are copied below.
            if (!ValidationUtils.isNotNull(mobileScreenData)) {
                AppUtils2.showMessageDialog(
                    this, getString(R.string.SomethingwentwrongPleasetryagain), false
                ) { dialog: DialogInterface?, which: Int -> navigateToLogin() }
                return
            }
            val selectedProduct = SelectedProduct()
            ProductSubmissionHolder.getSubmission()
                .setSelectedCreditOption(this.selectedProduct!!.selectedProduct.itemCode)
            ProductSubmissionHolder.getSubmission()
                .setCreditLimit(this.selectedProduct!!.selectedProduct?.itemId!!.toLong())
            ProductSubmissionHolder.getSubmission()
                .setLoanPeriod(this.selectedProduct!!.selectedLoanPeriod?.itemId!!.toLong())
            ProductSubmissionHolder.getSubmission().repaymentFrequency =
                this.selectedProduct!!.selectedRepaymentFrequency?.itemId!!.toLong()
            selectedProduct.mobileShopkeeperData = mobileScreenData!!.getMobileShopkeeperData()
            // Routing goes to the guarantor screen first, then to documents for ITR or shop
            // establishment, and otherwise to direct submission with stage STG032.
            if (requiredParamaterRule!!.isGuarantorRequired) {
                val intent = Intent(this, GuarantorDetailsActivity::class.java)
                intent.putExtras(getIntent().extras!!)
                if (mobileScreenData.isGuarantorExists) {
                    intent.putExtra("isGuarantorExists", mobileScreenData.isGuarantorExists)
                    intent.putExtra("guarantorName", mobileScreenData.guarantorMaster.guarantorName)
                }
                if (ValidationUtils.isNotEmpty(mobileScreenData.itemsMap)) {
                    intent.putExtra(
                        "working_as",
                        mobileScreenData.itemsMap["working_as"] as ArrayList<ItemDTO>
                    )
                    intent.putExtra(
                        "association_as",
                        mobileScreenData.itemsMap["association_as"] as ArrayList<ItemDTO>
                    )
                    intent.putExtra(
                        "annual_turnover",
                        mobileScreenData.itemsMap["annual_turnover"] as ArrayList<ItemDTO>
                    )
                    intent.putExtra(
                        "relative_type",
                        mobileScreenData.itemsMap["relative_type"] as ArrayList<ItemDTO>
                    )
                }
                startActivity(intent)
                finish()
            } else if (requiredParamaterRule!!.isItrRequired || requiredParamaterRule!!.isShopEstablishmentRequired) {
                val intent = Intent(this, DocumentsForProductActivity::class.java)
                intent.putExtras(getIntent().extras!!)
                if (ValidationUtils.isNotEmpty(mobileScreenData.itemsMap)) {
                    intent.putExtra(
                        "working_as",
                        mobileScreenData.itemsMap["working_as"] as ArrayList<ItemDTO>
                    )
                    intent.putExtra(
                        "association_as",
                        mobileScreenData.itemsMap["association_as"] as ArrayList<ItemDTO>
                    )
                    intent.putExtra(
                        "annual_turnover",
                        mobileScreenData.itemsMap["annual_turnover"] as ArrayList<ItemDTO>
                    )
                    intent.putExtra(
                        "relative_type",
                        mobileScreenData.itemsMap["relative_type"] as ArrayList<ItemDTO>
                    )
                }
                startActivity(intent)
                finish()
            } else {
                ProductSubmissionHolder.getSubmission()
                    .setShopkeeperMobileNumber(AppPreferences.getMobileNo())
                ProductSubmissionHolder.getSubmission()
                    .setLoginUserMobileNumber(AppPreferences.getMobileNo())
                ProductSubmissionHolder.getSubmission()
                    .setMobileDetails(buildMobileDetails(AppPreferences.getMobileNo()))
                ProductSubmissionHolder.getSubmission().setStageCode("STG032")
                showProgress()
                val request = APIRequest()
                request.setAction("/mobile/processProductSubmission")
                request.setEntity(
                    ValidationUtils.toEncryptedJson(
                        ProductSubmissionHolder.getSubmission()
                    )
                )
                productSubmissionPresenter.submit(request)
            }
        }
    }

    /**
     * Adapter over gstinList that shows each GSTIN as a text row and colours the row at
     * selectedGstIndex. It reads both fields from the activity, so calling notifyDataSetChanged
     * after a tap is what repaints the highlight.
     */
    inner class GstListAdapter : BaseAdapter() {
        override fun getCount(): Int {
            return gstinList!!.size
        }

        override fun getItem(position: Int): Any {
            return gstinList!![position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            // Each call inflates a new row and does not use convertView; the selected row gets
            // base_color with white text and the others white with black text.
            val textView = layoutInflater.inflate(R.layout.spinner_item, null) as TextView
            textView.text = gstinList!![position].gstin.toString()
            if (position == selectedGstIndex) {
                textView.setBackgroundColor(resources.getColor(R.color.base_color));
                textView.setTextColor(resources.getColor(R.color.white));
            } else {
                textView.setBackgroundColor(resources.getColor(R.color.white));
                textView.setTextColor(resources.getColor(R.color.black));
            }
            return textView
        }
    }

    /**
     * Checks the 15-character GSTIN shape: two digits that are not "00", five letters, four
     * digits, a letter, a digit 1-9 or a letter, a Z, and a final letter or digit, in either case.
     * For example, "27ABCDE1234F1Z5" matches, while "27ABCDE1234F0Z5" fails because the thirteenth
     * character may not be 0.
     */
    fun isValidGst(gst: String): Boolean {
        val regex = "^(?!0{2})[0-9]{2}[A-Za-z]{5}[0-9]{4}[A-Za-z]{1}[1-9A-Za-z]{1}[Zz]{1}[0-9a-zA-Z]{1}$"
        // matches() requires the whole string to fit the pattern, so any extra character,
        // including a trailing space, makes it fail.
        val m = Pattern.compile(regex).matcher(gst)
        return m.matches()
    }
}
