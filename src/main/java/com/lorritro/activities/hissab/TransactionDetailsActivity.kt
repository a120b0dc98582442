/*
 * Shows one ledger transaction fetched from the server and lets the user act on it: add notes, set
 * a reminder, download or share a PDF, disable or re-enable it, edit it, add linked child
 * transactions and request payment. Every server action builds a HissabTransactionRequest,
 * serializes it with Gson, encrypts it and posts it through Retrofit, then decrypts a
 * HissabResponse from the reply. Network actions start by passing a numeric code to
 * fetchIfConnectedWithCode, and onConnectionReadyWithCode maps those codes to the request methods.
 * Note posting uses fetchIfConnected and onConnectionReady instead. transactionId,
 * subTransactionId and subTransactionMode together decide which transaction every request targets,
 * and transactionDetails holds the last fetched record that the dialogs and share flow read.
 */
package com.lorritro.activities.hissab

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.text.InputFilter
import android.util.Base64
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorritro.R
import com.lorritro.Utils.AppUtils
import com.lorritro.Utils.AppUtils2
import com.lorritro.Utils.AnalyticsLogger
import com.lorritro.Utils.CrashReporter
import com.lorritro.Utils.DecimalDigitsInputFilter
import com.lorritro.Utils.EncryptDecryptUtil
import com.lorritro.Utils.ValidationUtils
import com.lorritro.Utils.ViewUtils
import com.lorritro.activities.BaseActivity
import com.lorritro.activities.LorriTroApplication
import com.lorritro.models.APIRequest
import com.lorritro.models.AnalyticsModel
import com.lorritro.models.ItemDTO
import com.lorritro.models.ServerResponse
import com.lorritro.models.hissab.HissabResponse
import com.lorritro.models.hissab.HissabTransactionDetails
import com.lorritro.models.hissab.HissabTransactionNote
import com.lorritro.models.hissab.HissabTransactionRequest
import com.lorritro.models.hissab.UserAssociationRequest
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import app.core.ViewIds
import app.document.list.AttachmentsAdapter
import app.core.encoding.FieldEncoder
import app.network.ApiClient
import app.network.ApiService
import app.network.ApiService2
import app.prefs.AppPreferences.INSTANCE as AppPreferences
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import java.io.File
import java.math.BigDecimal
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import java.util.Locale
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Calls must happen in a set order. onCreate takes only the id and the disabled flag from the
 * intent and wires the listeners. onResume then starts the details fetch, and its callback fills
 * transactionDetails, selectedItem and shareMessage. Most buttons read those fields or check them
 * for null, so until the first fetch returns they act on nothing or on empty data.
 */
class TransactionDetailsActivity : BaseActivity() {

    /**
     * Holds the last record returned by the details fetch. In sub-transaction mode this is the
     * child record, so the delete handler, the share dialog and the payment request all act on
     * whichever record is currently on screen, not necessarily the one the activity was opened
     * with.
     */
    private var transactionDetails: HissabTransactionDetails? = null
    /**
     * Holds the catalogue entry matched from the loan-type list in preferences by
     * populateTransactionDetails. It is serialized to JSON and sent as child_transaction_data when
     * a linked child transaction is added.
     */
    private var selectedItem: ItemDTO? = null
    /**
     * This flag and expenseSelected are set when selectedItem's itemValue appears under the
     * "income" or "expense" group of the loan-type list. They are forwarded to AddTransactions as
     * the incomeTransition and expenseTransaction extras.
     */
    private var incomeSelected = false
    private var expenseSelected = false
    /**
     * Id of the transaction targeted while subTransactionMode is false. It is first read from the
     * intent extra, then replaced when moving to a parent or before disabling a child. The fetch,
     * note, reminder and PDF methods dereference it with !!, so it must be non-null before those
     * codes run outside sub mode.
     */
    private var transactionId: Long? = null
    /**
     * Text captured by the note dialog. onConnectionReady reads it when it builds the add-note
     * request.
     */
    private var noteText: String? = null
    /**
     * Becomes true only when AddTransactions returns RESULT_OK for request 413. onBackPressed then
     * passes RESULT_OK back to the caller when the activity finishes.
     */
    private var dataChanged = false
    /**
     * When true, requests target subTransactionId, and the details fetch also sends requestType
     * "sub_transaction". Tapping a child row sets it. Back, go-to-parent and a successful child
     * disable clear it.
     */
    private var subTransactionMode = false
    private var subTransactionId: Long? = 0
    /**
     * shareMessage is the text prefilled into the share dialog and is rebuilt on each
     * populateTransactionDetails. shareText is whatever the user left in that box when they
     * pressed a share button, and the share paths send that.
     */
    private var shareMessage: String? = null
    private var shareText: String? = null
    private var datePickerDialog: DatePickerDialog? = null
    private var timePickerDialog: TimePickerDialog? = null
    /**
     * Date and time picked for the reminder. setReminder sends its milliseconds, and after a
     * successful reply formats the same value for display.
     */
    private var reminderCalendar: Calendar? = null
    /**
     * Checkbox states from the share dialog, read by the share coroutines. Each flag is set back
     * to false inside the job that uses it, so a later share only includes it if the box is
     * checked again.
     */
    private var includePdf = false
    private var includeAttachments = false
    /**
     * True only between confirming "enable" and the end of the toggle request. It decides whether
     * the request sends disabled false (enable) or true (delete). Every response, failure and
     * exception path sets it back to false.
     */
    private var transactionEnabled = false
    /**
     * Number typed in the share dialog when the record has no associationMobileNo. It is the
     * fallback share recipient and is the number updateUserAssociation sends.
     */
    private var mobileNumber: String? = null
    /**
     * Filled by the share coroutines with content URIs for the first attachment, the PDF and the
     * screenshot. It is cleared right after the share intent is started.
     */
    private var attachmentUris = ArrayList<android.net.Uri>()

    /**
     * Returns the field itself, not a copy, so URIs added through this getter go into the same
     * list the share intent later reads.
     */
    @JvmName("getAttachmentUris")
    fun getAttachmentUris(): ArrayList<android.net.Uri> {
        return attachmentUris
    }

    /**
     * Reads only the id and the disabled flag from the passed-in parcel. The full record is not
     * drawn until the fetch started in onResume returns.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.transaction_details)

        // When the parcel says disabled, an overlay view and the enable button are shown. A
        // missing flag, a null parcel or disabled false hide both. With no extra at all, neither
        // branch runs and transactionId stays null.
        if (intent.hasExtra("transactionDetails")) {
            val transDetails = intent.getParcelableExtra<HissabTransactionDetails>("transactionDetails")

            transactionId = transDetails?.hissabTransactionId

            if (ValidationUtils.isNotNull(transDetails)) {

                if (ValidationUtils.isNotNull(transDetails!!.disabled)) {

                    if (transDetails.disabled) {
                        findCachedViewById(ViewIds.transparentView)!!.visibility = View.VISIBLE
                        findCachedViewById(ViewIds.enableBtn)!!.visibility = View.VISIBLE
                    } else {
                        findCachedViewById(ViewIds.transparentView)!!.visibility = View.GONE
                        findCachedViewById(ViewIds.enableBtn)!!.visibility = View.GONE
                    }

                } else {
                    findCachedViewById(ViewIds.transparentView)!!.visibility = View.GONE
                    findCachedViewById(ViewIds.enableBtn)!!.visibility = View.GONE
                }
            } else {
                findCachedViewById(ViewIds.transparentView)!!.visibility = View.GONE
                findCachedViewById(ViewIds.enableBtn)!!.visibility = View.GONE
            }

        }

        // Opens AddTransactions to add a child linked to this record. selectedItem and the
        // income/expense flags come from the last populateTransactionDetails, so they reflect
        // whatever that render left. The button is made visible only when the record has a
        // positive balance owed either way.
        findCachedViewById(ViewIds.addChildTransaction)!!.setOnClickListener {

            val intent = Intent(this, AddTransactions::class.java)

            intent.putExtra("incomeTransition", incomeSelected)
            intent.putExtra("expenseTransaction", expenseSelected)

            val gSon = Gson()
            val itemDTO = gSon.toJson(selectedItem)

            intent.putExtra("isForTransactionLink", true)
            intent.putExtra("child_transaction_data", itemDTO)
            intent.putExtra("payment_modes", getIntent().getStringExtra("payment_modes"))
            intent.putExtra("transactionDetails", transactionDetails)

            // The extra is forwarded only when the caller supplied it, so AddTransactions normally
            // sees it as absent rather than as false.
            if (getIntent().hasExtra("forExceptionalTransaction")) {
                intent.putExtra("forExceptionalTransaction", getIntent().getBooleanExtra("forExceptionalTransaction", false))
            }

            // Request code 413 is matched in onActivityResult, which sets dataChanged when the
            // result is RESULT_OK.
            startActivityForResult(intent, 413) // Transaction add/edit code
        }

        // Delete does not remove the record. It runs the enable/disable toggle while
        // transactionEnabled is still false, so the request carries disabled = true. A question
        // dialog asks for confirmation first, and only which == 0 proceeds.
        findCachedViewById(ViewIds.deleteTransaction)!!.setOnClickListener {
            AppUtils2.showQuestionDialog(this, getString(R.string.disable_transaction), false,
                    getString(R.string.really_want_to_delete_transaction), 0) { _, which ->
                if (which == 0) {
                    // In sub mode, the id of the child on screen is copied into transactionId
                    // because toggleTransactionEnabled only ever sends transactionId. The parent
                    // id stays available afterwards in transactionDetails.parentTransactionId,
                    // which the success handler uses to navigate back.
                    if (subTransactionMode && ValidationUtils.isNotNull(transactionDetails)) {
                        if (ValidationUtils.isNotNull(transactionDetails?.hissabTransactionId)) {
                            transactionId = transactionDetails?.hissabTransactionId
                        }
                    }
                    // Code 10 is the one onConnectionReadyWithCode maps to
                    // toggleTransactionEnabled.
                    fetchIfConnectedWithCode(false, 10)
                }
            }
        }

        // Switches the target to the parent and refetches with code 503.
        // populateTransactionDetails shows this button only when parentTransactionId is positive.
        findCachedViewById(ViewIds.goToParentTransaction)!!.setOnClickListener {
            transactionId = transactionDetails?.parentTransactionId
            subTransactionMode = false
            fetchIfConnectedWithCode(false, 503)
        }

        // populateTransactionDetails makes this layout visible only when money is owed to the user
        // and the record has a hissabUserAssociationId.
        findCachedViewById(ViewIds.requestPaymentLayout)!!.setOnClickListener {
            if (ValidationUtils.isNotNull(transactionDetails)) {
                showRequestPaymentDialog()
            }
        }

        findCachedViewById(ViewIds.setReminderLayout)!!.setOnClickListener {
            showReminderDatePicker()
        }

        // The help button appears only when the stored support-screen list contains MOBH06, the
        // same code onClickHelp passes to openAppHelp.
        if (ValidationUtils.isNotEmpty(AppPreferences.getSupportScreenCodeList())) {
            if (AppPreferences.getSupportScreenCodeList().contains("MOBH06")) {
                findCachedViewById(ViewIds.helpNSupport)!!.visibility = View.VISIBLE
            }
        }
    }

    fun onClickHelp(view: View) {
        openAppHelp("MOBH06")
    }

    /**
     * Asks the details endpoint for the record as a PDF. It decodes the Base64 document in the
     * decrypted reply and passes the bytes and file name to savePdfAndOpen. In sub mode it targets
     * subTransactionId, otherwise transactionId.
     */
    private fun downloadPdf() {
        try {
            showProgress()

            val transactionRequest = HissabTransactionRequest()
            // Both mobile fields carry the logged-in user's number. Every request builder in this
            // class fills these same common fields before adding its own.
            transactionRequest.hissabUserId = AppPreferences.getHissabUserId()
            transactionRequest.loginUserMobileNumber = AppPreferences.getMobileNo()
            transactionRequest.shopkeeperMobileNumber = AppPreferences.getMobileNo()
            transactionRequest.mobileDetails = buildMobileDetails(AppPreferences.getMobileNo())
            val hissabTransactionId: Long?
            if (subTransactionMode) {
                hissabTransactionId = subTransactionId!!
                transactionRequest.hissabTransactionId = hissabTransactionId
                transactionRequest.requestType = "sub_transaction"
            } else {
                hissabTransactionId = transactionId!!
                transactionRequest.hissabTransactionId = hissabTransactionId
            }
            transactionRequest.requestType = "pdf"


            val gSon = Gson()
            // The JSON is encrypted by EncryptDecryptUtil and wrapped in an APIRequest. The action
            // string is also passed as the path argument of the Retrofit call.
            val erhString = gSon.toJson(transactionRequest)
            val encDec = EncryptDecryptUtil()
            val encryptRequest = encDec.encrypt(erhString)

            val apiRequest = APIRequest()
            apiRequest.action = "/hissab/getHissabTransactionDetails"
            apiRequest.entity = encryptRequest
            apiRequest.others = ""

            val apiService = ApiClient.getRetrofit().create(ApiService::class.java)
            apiService.getResponse(apiRequest.action, apiRequest).enqueue(object :
                Callback<ServerResponse> {

                override fun onResponse(call: Call<ServerResponse>, response: Response<ServerResponse>) {
                    hideProgress()

                    // Every callback in this class handles replies in the same order. A null body,
                    // or a status other than success, shows the generic error. Otherwise the
                    // entity is decrypted into HissabResponse. If it has errors, each non-blank
                    // message gets its own dialog and nothing else happens. Only a result of
                    // success (case-insensitive) runs the action, and any other result shows
                    // nothing.
                    var serverResponse: ServerResponse? = null
                    var status: String?
                    if (response.body().also { serverResponse = it } != null) {
                        status = response.body()!!.status

                        if (status.equals("success", ignoreCase = true)) {

                            val importUsersResponse = ValidationUtils
                                .fromEncryptedJson(serverResponse!!.entity, HissabResponse::class.java) as HissabResponse
                            if (ValidationUtils.isNotEmpty(importUsersResponse.errors) && importUsersResponse.errors.size > 0) {
                                for (errorDTO in importUsersResponse.errors) {
                                    if (ValidationUtils.isNotBlank(errorDTO.errorMessage)) {
                                        AppUtils2.showMessageDialog(this@TransactionDetailsActivity, errorDTO.errorMessage, false, null)
                                    }
                                }
                            } else if (ValidationUtils.isNotBlank(importUsersResponse.result) && importUsersResponse.result.equals("success", ignoreCase = true)) {

                                // A success result that carries no document still shows the
                                // generic error.
                                if (ValidationUtils.isNotNull(importUsersResponse.document)) {

                                    (application as LorriTroApplication).passcodeRequired = false

                                    val base64EncodedPdf = importUsersResponse.document.base64String
                                    val pdfBytes = Base64.decode(base64EncodedPdf, Base64.DEFAULT)

                                    AppUtils2.savePdfAndOpen(this@TransactionDetailsActivity, importUsersResponse.document.fileName, pdfBytes)

                                    // The analytics event is logged only after the PDF has been
                                    // passed on to be saved and opened.
                                    val amt = AnalyticsModel(AppPreferences.getUserId(), "pdf_transactions_details", "DOWNLOAD_TRANS_DETAILS_PDF")
                                    AnalyticsLogger.logEventWithAction(this@TransactionDetailsActivity, amt)
                                } else {
                                    AppUtils2.showMessageDialog(this@TransactionDetailsActivity, getString(R.string.SomethingwentwrongPleasetryagain), false, null)
                                }
                            }
                        } else {
                            AppUtils2.showMessageDialog(this@TransactionDetailsActivity, getString(R.string.SomethingwentwrongPleasetryagain), false, null)
                        }
                    } else {
                        AppUtils2.showMessageDialog(this@TransactionDetailsActivity, getString(R.string.SomethingwentwrongPleasetryagain), false, null)
                    }
                }

                override fun onFailure(call: Call<ServerResponse>, t: Throwable) {
                    hideProgress()
                    AppUtils2.showMessageDialog(this@TransactionDetailsActivity, getString(R.string.SomeinternalerrorhasoccuredPleasetryagain), false, null)
                }
            })

        } catch (t: Exception) {
            hideProgress()
            AppUtils2.showMessageDialog(this, getString(R.string.SomeinternalerrorhasoccuredPleasetryagain), false, null)
        }
    }

    /**
     * Sends the disabled flag for transactionId only, never for subTransactionId. A caller in sub
     * mode must copy the child id into transactionId first, as the delete handler does.
     */
    private fun toggleTransactionEnabled() {
        try {
            showProgress()

            val transactionRequest = HissabTransactionRequest()
            transactionRequest.hissabUserId = AppPreferences.getHissabUserId()
            transactionRequest.loginUserMobileNumber = AppPreferences.getMobileNo()
            transactionRequest.shopkeeperMobileNumber = AppPreferences.getMobileNo()
            transactionRequest.mobileDetails = buildMobileDetails(AppPreferences.getMobileNo())

            val hissabTransactionId = transactionId!!
            transactionRequest.hissabTransactionId = hissabTransactionId
            // Worked cases: the enable flow sets transactionEnabled to true, so the request sends
            // disabled = false. The delete flow leaves it false, so the request sends disabled =
            // true.
            transactionRequest.disabled = !transactionEnabled

            val gSon = Gson()
            val erhString = gSon.toJson(transactionRequest)
            val encDec = EncryptDecryptUtil()
            val encryptRequest = encDec.encrypt(erhString)

            val apiRequest = APIRequest()
            apiRequest.action = "hissab/disableEnableTransaction"
            apiRequest.entity = encryptRequest
            apiRequest.others = ""

            val apiService = ApiClient.getRetrofit().create(ApiService2::class.java)
            apiService.postToDynamicUrl1(apiRequest.action, apiRequest).enqueue(object : Callback<ServerResponse> {

                override fun onResponse(call: Call<ServerResponse>, response: Response<ServerResponse>) {
                    hideProgress()

                    var serverResponse: ServerResponse? = null
                    var status: String?
                    if (response.body().also { serverResponse = it } != null) {
                        status = response.body()!!.status

                        if (status.equals("success", ignoreCase = true)) {

                            val importUsersResponse = ValidationUtils.fromEncryptedJson(serverResponse!!.entity, HissabResponse::class.java) as HissabResponse
                            if (ValidationUtils.isNotEmpty(importUsersResponse.errors) && importUsersResponse.errors.size > 0) {
                                for (errorDTO in importUsersResponse.errors) {
                                    if (ValidationUtils.isNotBlank(errorDTO.errorMessage)) {
                                        AppUtils2.showMessageDialog(this@TransactionDetailsActivity, errorDTO.errorMessage, false, null)
                                    }
                                }
                            } else if (ValidationUtils.isNotBlank(importUsersResponse.result) && importUsersResponse.result.equals("success", ignoreCase = true)) {

                                // transactionEnabled is still true here during an enable, because
                                // it is only set back to false at the end of onResponse, so the
                                // enabled message is chosen correctly.
                                val msg = getString(if (transactionEnabled) R.string.transaction_enabled else R.string.transaction_removed)
                                // For a child whose parent id is positive, closing the message
                                // switches to the parent and refetches it with 503. For a
                                // top-level record, only the message is shown.
                                if (subTransactionMode && ValidationUtils.isNotNull(transactionDetails) && ValidationUtils.isPositive(transactionDetails?.parentTransactionId)) {
                                    AppUtils2.showMessageDialog(this@TransactionDetailsActivity, msg, false) { _, _ ->
                                        transactionId = transactionDetails?.parentTransactionId
                                        subTransactionMode = false
                                        AppUtils2.isTestMode = true
                                        fetchIfConnectedWithCode(false, 503)
                                    }
                                } else {
                                    AppUtils2.isTestMode = true
                                    AppUtils2.showMessageDialog(this@TransactionDetailsActivity, msg, true, null)
                                }
                            }
                        } else {
                            AppUtils2.showMessageDialog(this@TransactionDetailsActivity, getString(R.string.SomethingwentwrongPleasetryagain), false, null)
                        }

                    } else {
                        AppUtils2.showMessageDialog(this@TransactionDetailsActivity, getString(R.string.SomethingwentwrongPleasetryagain), false, null)
                    }
                    // Reset after every reply, including error replies, so the next delete tap
                    // sends disabled = true again.
                    if (transactionEnabled) {
                        transactionEnabled = false
                    }
                }

                override fun onFailure(call: Call<ServerResponse>, t: Throwable) {
                    transactionEnabled = false
                    hideProgress()
                    AppUtils2.showMessageDialog(this@TransactionDetailsActivity, getString(R.string.SomeinternalerrorhasoccuredPleasetryagain), false, null)
                }
            })

        } catch (t: Exception) {
            transactionEnabled = false
            hideProgress()
            AppUtils2.showMessageDialog(this, getString(R.string.SomeinternalerrorhasoccuredPleasetryagain), false, null)
        }
    }

    /**
     * Codes not listed here do nothing. The codes 413 and 13 are activity request codes handled in
     * onActivityResult, not here.
     */
    override fun onConnectionReadyWithCode(requestCode: Int) {

        when (requestCode) {
            10 -> toggleTransactionEnabled()
            11 -> setReminder()
            12 -> downloadPdf()
            14 -> updateUserAssociation()
            503 -> fetchTransactionDetails()

            else -> { /* do nothing */
            }
        }
    }

    /**
     * Posts noteText for the current target, which is the child id in sub mode. On success,
     * populateNotes redraws the notes section from the list the server returns, replacing the old
     * rows. An empty returned list leaves the old notes in place.
     */
    override fun onConnectionReady() { // Add note

        try {
            showProgress()

            val transactionRequest = HissabTransactionRequest()
            transactionRequest.hissabUserId = AppPreferences.getHissabUserId()
            transactionRequest.loginUserMobileNumber = AppPreferences.getMobileNo()
            transactionRequest.shopkeeperMobileNumber = AppPreferences.getMobileNo()
            transactionRequest.mobileDetails = buildMobileDetails(AppPreferences.getMobileNo())
            val hissabTransactionId: Long?
            if (subTransactionMode) {
                hissabTransactionId = subTransactionId!!
                transactionRequest.hissabTransactionId = hissabTransactionId
            } else {
                hissabTransactionId = transactionId!!
                transactionRequest.hissabTransactionId = hissabTransactionId
            }
            transactionRequest.note = noteText

            val gSon = Gson()
            val erhString = gSon.toJson(transactionRequest)
            val encDec = EncryptDecryptUtil()
            val encryptRequest = encDec.encrypt(erhString)

            val apiRequest = APIRequest()
            apiRequest.action = "/hissab/addTransactionNote"
            apiRequest.entity = encryptRequest
            apiRequest.others = ""

            val apiService = ApiClient.getRetrofit().create(ApiService2::class.java)
            apiService.postToDynamicUrl9(apiRequest.action, apiRequest).enqueue(object : Callback<ServerResponse> {

                override fun onResponse(call: Call<ServerResponse>, response: Response<ServerResponse>) {
                    hideProgress()

                    var serverResponse: ServerResponse? = null
                    var status: String?
                    if (response.body().also { serverResponse = it } != null) {
                        status = response.body()!!.status

                        if (status.equals("success", ignoreCase = true)) {
                            val importUsersResponse = ValidationUtils
                                .fromEncryptedJson(serverResponse!!.entity, HissabResponse::class.java) as HissabResponse
                            if (ValidationUtils.isNotEmpty(importUsersResponse.errors) && importUsersResponse.errors.size > 0) {
                                for (errorDTO in importUsersResponse.errors) {
                                    if (ValidationUtils.isNotBlank(errorDTO.errorMessage)) {
                                        AppUtils2.showMessageDialog(this@TransactionDetailsActivity, errorDTO.errorMessage, false, null)
                                    }
                                }
                            } else if (ValidationUtils.isNotBlank(importUsersResponse.result) && importUsersResponse.result.equals("success", ignoreCase = true)) {
                                if (ValidationUtils.isNotEmpty(importUsersResponse.transactionNotes)) {
                                    findCachedViewById(ViewIds.notesLayout)!!.visibility = View.VISIBLE
                                    populateNotes(importUsersResponse.transactionNotes)
                                }
                            }
                        } else {
                            AppUtils2.showMessageDialog(this@TransactionDetailsActivity, getString(R.string.SomethingwentwrongPleasetryagain), false, null)
                        }
                    } else {
                        AppUtils2.showMessageDialog(this@TransactionDetailsActivity, getString(R.string.SomethingwentwrongPleasetryagain), false, null)
                    }
                }

                override fun onFailure(call: Call<ServerResponse>, t: Throwable) {
                    hideProgress()
                    AppUtils2.showMessageDialog(this@TransactionDetailsActivity, getString(R.string.SomeinternalerrorhasoccuredPleasetryagain), false, null)
                }
            })

        } catch (t: Exception) {
            hideProgress()
            AppUtils2.showMessageDialog(this, getString(R.string.SomeinternalerrorhasoccuredPleasetryagain), false, null)
        }
    }

    /**
     * Back from a child whose parent id is positive returns to the parent instead of closing.
     * Example: parent, then child, then back shows the parent, and back again finishes the
     * activity. Only at the parent level does it finish, with RESULT_OK if an edit succeeded.
     */
    override fun onBackPressed() {
        if (subTransactionMode && ValidationUtils.isNotNull(transactionDetails)) {
            if (ValidationUtils.isPositive(transactionDetails?.parentTransactionId)) {
                transactionId = transactionDetails?.parentTransactionId
                subTransactionMode = false
                fetchIfConnectedWithCode(false, 503)
                return
            }
        }

        if (dataChanged) {
            val intent = Intent()
            setResult(Activity.RESULT_OK, intent)
        }
        finish()
    }

    fun onBackTap(v: View) {
        onBackPressed()
    }

    /**
     * Code 12 is the one onConnectionReadyWithCode maps to downloadPdf.
     */
    fun onDownloadPdf(view: View) {
        fetchIfConnectedWithCode(false, 12)
    }

    /**
     * Opens AddTransactions in edit mode for the record on screen, with the same 413 request code
     * as adding a child. payment_modes is forwarded only when the caller supplied it.
     */
    fun onEditClicked(view: View) {
        val intent = Intent(this, AddTransactions::class.java)
        intent.putExtra("transactionDetails", transactionDetails)

        if (transactionDetails?.transactionType.equals("Income", ignoreCase = false)) {
            intent.putExtra("incomeTransition", true)
        }
        if (transactionDetails?.transactionType.equals("Expense", ignoreCase = true)) {
            intent.putExtra("expenseTransaction", true)
        }
        if (getIntent().hasExtra("payment_modes")) {
            val paymentModes = getIntent().getStringExtra("payment_modes")
            intent.putExtra("payment_modes", paymentModes)
        }

        intent.putExtra("forEditTransaction", true)
        startActivityForResult(intent, 413) // Transaction add/edit code
    }

    /**
     * Sets transactionEnabled before sending code 10, so the toggle sends disabled = false. This
     * is the button onCreate shows over the overlay when the record arrives disabled.
     */
    fun onEnableTransaction(view: View) {
        AppUtils2.showQuestionDialog(this, getString(R.string.enable) + " " + getString(R.string.transaction_details), false,
                getString(R.string.really_want_to_enable_transaction), 0) { _, which ->
            if (which == 0) {
                transactionEnabled = true
                fetchIfConnectedWithCode(false, 10)
            }
        }
    }

    /**
     * Refetches on every resume, so returning from AddTransactions or from a share app redraws
     * from server data. The fetch follows subTransactionMode, so a child that was being viewed
     * stays on screen.
     */
    override fun onResume() {
        super.onResume()
        fetchIfConnectedWithCode(false, 503)
    }

    /**
     * showShareDialog calls the listener with 0 for WhatsApp, 1 for SMS and 2 for email, after
     * storing shareText and, for the first two, mobileNumber.
     */
    fun onShareClicked(view: View) {
        //share details on whatsapp, sms or email

        if (ValidationUtils.isNotNull(transactionDetails)) {
            showShareDialog(this, getString(R.string.transaction_details), "", shareMessage) { _, which ->
                when (which) {
                    0 -> {
                        (application as LorriTroApplication).passcodeRequired = false

                        try {
                            GlobalScope.launch(Dispatchers.Main) {
                                // The stored association number takes priority over the number
                                // typed in the dialog. If both are blank, nothing is shared and no
                                // progress is shown.
                                if (ValidationUtils.isNotBlank(transactionDetails?.associationMobileNo)) {
                                    shareTransactionDetails(shareText!!, transactionDetails?.associationMobileNo!!, false)
                                } else if (ValidationUtils.isNotBlank(mobileNumber)) {
                                    shareTransactionDetails(shareText!!, mobileNumber!!, false)
                                }
                            }

                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    // Opens the messaging app with the text prefilled, sends the typed number
                    // through code 14 and finishes this activity straight away. By contrast, the
                    // WhatsApp and email paths trigger code 14 later, from onActivityResult for
                    // request 13.
                    1 -> try {
                        (application as LorriTroApplication).passcodeRequired = false
                        val intent: Intent = if (ValidationUtils.isNotBlank(transactionDetails?.associationMobileNo)) {
                            Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", transactionDetails?.associationMobileNo, null))
                        } else {
                            Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", mobileNumber, null))
                        }
                        intent.putExtra("sms_body", shareText)
                        startActivity(intent)
                        fetchIfConnectedWithCode(false, 14)
                        finish()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // Uses the association email as recipient when it is present, otherwise an
                    // empty recipient. No number check is done on this path.
                    2 -> {
                        GlobalScope.launch(Dispatchers.Main) {
                            if (ValidationUtils.isNotBlank(transactionDetails?.associationEmailId)) {
                                shareTransactionDetails(shareText!!, transactionDetails?.associationEmailId.toString(), true)
                            } else {
                                shareTransactionDetails(shareText!!, "", true)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends an "edit" of the association without waiting for the result, using mobileNumber
     * together with the record's partyAlias and associationName. No progress is shown, and
     * HissabResponseCallback discards both success and failure.
     */
    private fun updateUserAssociation() {
        try {
            val commonRequest = UserAssociationRequest()
            commonRequest.hissabUserId = AppPreferences.getHissabUserId()
            commonRequest.loginUserMobileNumber = AppPreferences.getMobileNo()
            commonRequest.userMobileNumber = AppPreferences.getMobileNo()
            commonRequest.actionUserId = AppPreferences.getUserId().toLong()
            commonRequest.mobileDetails = buildMobileDetails(AppPreferences.getMobileNo())

            commonRequest.partyAlias = transactionDetails?.partyAlias
            commonRequest.mobileNo = mobileNumber
            commonRequest.name = transactionDetails?.associationName
            commonRequest.requestType = "edit"

            val gSon = Gson()
            val erhString = gSon.toJson(commonRequest)
            val encDec = EncryptDecryptUtil()
            val encryptRequest = encDec.encrypt(erhString)

            val apiRequest = APIRequest()
            apiRequest.action = "/hissab/addModifyUserAssociation"
            apiRequest.entity = encryptRequest
            apiRequest.others = ""

            val apiService = ApiClient.getRetrofit().create(ApiService2::class.java)
            apiService.postToDynamicUrl37(apiRequest.action, apiRequest).enqueue(HissabResponseCallback())

        } catch (t: Exception) {
        }
    }

    /**
     * Expects reminderCalendar to have been set by the date and time pickers before code 11 runs.
     * If it is null, reminderDate is sent as null. In sub mode the reminder targets
     * subTransactionId.
     */
    private fun setReminder() {
        try {
            showProgress()

            val transactionRequest = HissabTransactionRequest()
            transactionRequest.hissabUserId = AppPreferences.getHissabUserId()
            transactionRequest.loginUserMobileNumber = AppPreferences.getMobileNo()
            transactionRequest.shopkeeperMobileNumber = AppPreferences.getMobileNo()
            transactionRequest.mobileDetails = buildMobileDetails(AppPreferences.getMobileNo())
            transactionRequest.reminderDate = reminderCalendar?.timeInMillis
            val hissabTransactionId: Long?
            if (subTransactionMode) {
                hissabTransactionId = subTransactionId!!
                transactionRequest.hissabTransactionId = hissabTransactionId
            } else {
                hissabTransactionId = transactionId!!
                transactionRequest.hissabTransactionId = hissabTransactionId
            }
            transactionRequest.hissabUserId = AppPreferences.getHissabUserId()

            val gSon = Gson()
            val erhString = gSon.toJson(transactionRequest)
            val encDec = EncryptDecryptUtil()
            val encryptRequest = encDec.encrypt(erhString)

            val apiRequest = APIRequest()
            apiRequest.action = "/hissab/setReminder"
            apiRequest.entity = encryptRequest
            apiRequest.others = ""

            val apiService = ApiClient.getRetrofit().create(ApiService2::class.java)
            apiService.postToDynamicUrl5(apiRequest.action, apiRequest).enqueue(object : Callback<ServerResponse> {

                override fun onResponse(call: Call<ServerResponse>, response: Response<ServerResponse>) {
                    hideProgress()

                    var serverResponse: ServerResponse? = null
                    var status: String?
                    if (response.body().also { serverResponse = it } != null) {
                        status = response.body()!!.status

                        // The status and result are compared with "Success" ignoring case, so this
                        // accepts the same values as the lowercase "success" checks in the other
                        // callbacks.
                        if (status.equals("Success", ignoreCase = true)) {
                            val importUsersResponse = ValidationUtils
                                    .fromEncryptedJson(serverResponse!!.entity, HissabResponse::class.java) as HissabResponse
                            if (ValidationUtils.isNotEmpty(importUsersResponse.errors) && importUsersResponse.errors.size > 0) {
                                for (errorDTO in importUsersResponse.errors) {
                                    if (ValidationUtils.isNotBlank(errorDTO.errorMessage)) {
                                        AppUtils2.showMessageDialog(this@TransactionDetailsActivity, errorDTO.errorMessage, false, null)
                                    }
                                }
                            } else if (ValidationUtils.isNotBlank(importUsersResponse.result) && importUsersResponse.result.equals("Success", ignoreCase = true)) {

                                findCachedViewById(ViewIds.setReminderBtn)!!.visibility = View.GONE
                                findCachedViewById(ViewIds.setReminderLayout)!!.visibility = View.VISIBLE
                                findCachedViewById(ViewIds.alreadyAddedReminder)!!.visibility = View.VISIBLE

                                // The pattern gives a zero-padded day and month, a four-digit year
                                // and 24-hour time, so 9:05 pm is shown as 21:05. No Locale is
                                // passed, so the device default is used.
                                val formatter = SimpleDateFormat("dd-MM-yyyy HH:mm")
                                val calendar = Calendar.getInstance() as Calendar
                                calendar.timeInMillis = reminderCalendar?.timeInMillis ?: throw NullPointerException()
                                val dateString = formatter.format(calendar.time)
                                (findCachedViewById(ViewIds.reminderTimeDate) as TextView).text = dateString

                                val amt = AnalyticsModel(AppPreferences.getUserId(), "add_transaction_reminder", "ADD_REMINDER")
                                AnalyticsLogger.logEventWithAction(this@TransactionDetailsActivity, amt)

                                AppUtils2.showMessageDialog(this@TransactionDetailsActivity, getString(R.string.reminded_add_success), false, null)
                            }
                        } else {
                            AppUtils2.showMessageDialog(this@TransactionDetailsActivity, getString(R.string.SomethingwentwrongPleasetryagain), false, null)
                        }
                    } else {
                        AppUtils2.showMessageDialog(this@TransactionDetailsActivity, getString(R.string.SomethingwentwrongPleasetryagain), false, null)
                    }
                }

                override fun onFailure(call: Call<ServerResponse>, t: Throwable) {
                    hideProgress()
                    AppUtils2.showMessageDialog(this@TransactionDetailsActivity, getString(R.string.SomeinternalerrorhasoccuredPleasetryagain), false, null)
                }
            })

        } catch (t: Exception) {
            hideProgress()
            AppUtils2.showMessageDialog(this, getString(R.string.SomeinternalerrorhasoccuredPleasetryagain), false, null)
        }
    }

    /**
     * Although declared suspend, this only launches a coroutine on the main dispatcher and returns
     * at once. Gathering the files, waiting, hiding progress and starting the share intent all
     * happen inside that coroutine.
     */
    suspend fun shareTransactionDetails(shareMessage: String, toMail: String, isEmail: Boolean) {
        try {
            showProgress()

            GlobalScope.launch(Dispatchers.Main) {
                val apiService = ApiClient.getRetrofit().create(ApiService::class.java)

                // Downloads the first attachment into the temp folder and adds its uri
                val attachmentsJob = GlobalScope.async {
                    if (includeAttachments) {
                        if (ValidationUtils.isNotEmpty(transactionDetails?.attachments)) {
                            val documentInfo = transactionDetails?.attachments!![0]
                            val decryptedPath = EncryptDecryptUtil().decrypt(documentInfo.fileName)
                            val fileName = if (decryptedPath != null) File(decryptedPath).name else null
                            val downloadsPath = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!.absolutePath
                            val tempFolder = File(downloadsPath, "/B2CTemp/")
                            val tempFile = File(tempFolder, fileName)
                            val uri = FileProvider.getUriForFile(this@TransactionDetailsActivity, "", tempFile)
                            AppUtils.downloadAndSaveInTemp(documentInfo.filePath, this@TransactionDetailsActivity, fileName!!)
                            getAttachmentUris().add(uri)
                            includeAttachments = false
                        }
                    }
                }

                // Fetches the transaction pdf and adds its uri
                val pdfJob = GlobalScope.async {
                    if (!includePdf) {
                        return@async
                    }
                    val transactionRequest = HissabTransactionRequest()
                    transactionRequest.hissabUserId = AppPreferences.getHissabUserId()
                    transactionRequest.loginUserMobileNumber = AppPreferences.getMobileNo()
                    transactionRequest.shopkeeperMobileNumber = AppPreferences.getMobileNo()
                    transactionRequest.mobileDetails = buildMobileDetails(AppPreferences.getMobileNo())
                    if (subTransactionMode) {
                        transactionRequest.hissabTransactionId = subTransactionId!!
                        transactionRequest.requestType = "sub_transaction"
                    } else {
                        transactionRequest.hissabTransactionId = transactionId!!
                    }
                    transactionRequest.requestType = "pdf"

                    val encryptRequest = EncryptDecryptUtil().encrypt(Gson().toJson(transactionRequest))

                    val apiRequest = APIRequest()
                    apiRequest.action = "/hissab/getHissabTransactionDetails"
                    apiRequest.entity = encryptRequest
                    apiRequest.others = ""

                    val response = apiService.postRequest(apiRequest.action, apiRequest)
                    val serverResponse = response.body()
                    val responseDTO = ValidationUtils.fromEncryptedJson(serverResponse?.entity, HissabResponse::class.java) as HissabResponse?
                    if (responseDTO != null && ValidationUtils.isNotNull(responseDTO.document)) {
                        val pdfBytes = Base64.decode(responseDTO.document.base64String, Base64.DEFAULT)
                        val uri = AppUtils2.savePdfAndGetUri(this@TransactionDetailsActivity, responseDTO.document.fileName, pdfBytes)
                        getAttachmentUris().add(uri)
                    }
                    includePdf = false
                }

                // Takes a screenshot of the details without the action buttons
                val screenshotJob = GlobalScope.async(Dispatchers.Main) {
                    findCachedViewById(ViewIds.bottomBtnsLayout)!!.visibility = View.INVISIBLE
                    findCachedViewById(ViewIds.shareEditLayout)!!.visibility = View.INVISIBLE
                    findCachedViewById(ViewIds.helpNSupport)!!.visibility = View.INVISIBLE
                    val uri = AppUtils2.shareViewAsImage(this@TransactionDetailsActivity, findCachedViewById(ViewIds.topView) as RelativeLayout?)
                    getAttachmentUris().add(uri)
                    GlobalScope.launch(Dispatchers.Main) {
                        findCachedViewById(ViewIds.helpNSupport)!!.visibility = View.VISIBLE
                        findCachedViewById(ViewIds.bottomBtnsLayout)!!.visibility = View.VISIBLE
                        findCachedViewById(ViewIds.shareEditLayout)!!.visibility = View.VISIBLE
                    }
                }

                // All three jobs are awaited before the intent is built, so every URI is already
                // in the list. Because the attachment and PDF jobs run off the main thread, the
                // order of URIs in the list depends on which job finishes first.
                attachmentsJob.await()
                pdfJob.await()
                screenshotJob.await()

                hideProgress()

                val emailIntent = Intent(Intent.ACTION_SEND_MULTIPLE)
                emailIntent.putExtra(Intent.EXTRA_TEXT, shareMessage)
                emailIntent.type = "text/plain"

                if (ValidationUtils.isNotEmpty(attachmentUris)) {
                    emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachmentUris)
                }

                emailIntent.type = "image/*"

                // The email path sets recipient, CC and subject and targets the mail app package.
                // The other path grants read access to the URIs, adds the new-task flag and
                // targets the WhatsApp package.
                if (isEmail) {
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(toMail))
                    emailIntent.putExtra(Intent.EXTRA_CC, "")
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.bridge_to_hissab_tans))
                    emailIntent.setPackage("com.google.android.gm")
                } else {
                    emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    emailIntent.putExtra("", "91$toMail@s.whatsapp.net")
                    emailIntent.setPackage("com.whatsapp")
                }
                // Request 13 makes onActivityResult send code 14 when the share app returns,
                // whatever its result code.
                startActivityForResult(emailIntent, 13)

                // Clearing here means the next share starts with an empty list and does not resend
                // earlier files.
                if (ValidationUtils.isNotEmpty(attachmentUris)) {
                    attachmentUris.clear()
                }

                val amt = AnalyticsModel(AppPreferences.getUserId(), "share_transaction_details", "SHARE_TRANS_DETAILS")
                AnalyticsLogger.logEventWithAction(this@TransactionDetailsActivity, amt)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * This is the only method that sets transactionDetails, through populateTransactionDetails.
     * Code 503 reaches it from onResume, child-row taps, go-to-parent, back from a child, and
     * after a child is disabled.
     */
    private fun fetchTransactionDetails() {
        try {
            showProgress()

            val transactionRequest = HissabTransactionRequest()
            transactionRequest.hissabUserId = AppPreferences.getHissabUserId()
            transactionRequest.loginUserMobileNumber = AppPreferences.getMobileNo()
            transactionRequest.shopkeeperMobileNumber = AppPreferences.getMobileNo()
            transactionRequest.mobileDetails = buildMobileDetails(AppPreferences.getMobileNo())
            val hissabTransactionId: Long?
            if (subTransactionMode) {
                hissabTransactionId = subTransactionId!!
                transactionRequest.hissabTransactionId = hissabTransactionId
                transactionRequest.requestType = "sub_transaction"
            } else {
                hissabTransactionId = transactionId!!
                transactionRequest.hissabTransactionId = hissabTransactionId
            }

            val gSon = Gson()
            val erhString = gSon.toJson(transactionRequest)
            val encDec = EncryptDecryptUtil()
            val encryptRequest = encDec.encrypt(erhString)

            val apiRequest = APIRequest()
            apiRequest.action = "/hissab/getHissabTransactionDetails"
            apiRequest.entity = encryptRequest
            apiRequest.others = ""

            val apiService = ApiClient.getRetrofit().create(ApiService::class.java)
            apiService.getResponse(apiRequest.action, apiRequest).enqueue(object : Callback<ServerResponse> {

                override fun onResponse(call: Call<ServerResponse>, response: Response<ServerResponse>) {
                    hideProgress()

                    var serverResponse: ServerResponse? = null
                    var status: String?
                    if (response.body().also { serverResponse = it } != null) {
                        status = response.body()!!.status

                        if (status.equals("success", ignoreCase = true)) {

                            val importUsersResponse = ValidationUtils
                                    .fromEncryptedJson(serverResponse!!.entity, HissabResponse::class.java) as HissabResponse
                            if (ValidationUtils.isNotEmpty(importUsersResponse.errors) && importUsersResponse.errors.size > 0) {
                                for (errorDTO in importUsersResponse.errors) {
                                    if (ValidationUtils.isNotBlank(errorDTO.errorMessage)) {
                                        AppUtils2.showMessageDialog(this@TransactionDetailsActivity, errorDTO.errorMessage, false, null)
                                    }
                                }
                            } else if (ValidationUtils.isNotBlank(importUsersResponse.result) && importUsersResponse.result.equals("success", ignoreCase = true)) {
                                // When the reply carries errors, they are shown but the screen
                                // keeps its previous render.
                                populateTransactionDetails(importUsersResponse.hissabTransactionDetails)
                            }

                        } else {
                            AppUtils2.showMessageDialog(this@TransactionDetailsActivity, getString(R.string.SomethingwentwrongPleasetryagain), false, null)
                        }
                    } else {
                        AppUtils2.showMessageDialog(this@TransactionDetailsActivity, getString(R.string.SomethingwentwrongPleasetryagain), false, null)
                    }
                }

                override fun onFailure(call: Call<ServerResponse>, t: Throwable) {
                    hideProgress()
                    AppUtils2.showMessageDialog(this@TransactionDetailsActivity, getString(R.string.SomeinternalerrorhasoccuredPleasetryagain), false, null)
                }
            })

        } catch (t: Exception) {
            hideProgress()
            AppUtils2.showMessageDialog(this, getString(R.string.SomeinternalerrorhasoccuredPleasetryagain), false, null)
        }
    }

    /**
     * Builds the shared input layout as a share dialog. The message box starts disabled and
     * becomes editable only after the edit icon is tapped. The number field is shown only when the
     * record has no associationMobileNo. The dialog cannot be cancelled by tapping outside; only
     * the close view dismisses it.
     */
    private fun showShareDialog(activity: Activity, title: String, msgSuccess: String, msgToShow: String?, listener: DialogInterface.OnClickListener?) {
        try {
            val li = activity.layoutInflater
            val builder = AlertDialog.Builder(activity)
            val promptsView = li.inflate(R.layout.take_input_dialog, null)
            builder.setCancelable(false)

            // attach the inflated layout to the alert dialog
            builder.setView(promptsView)
            val dialog = builder.create()

            val dialogTitle = promptsView.findViewById<TextView>(R.id.dialogTitle)
            dialogTitle.text = title

            val msgSubtitle = promptsView.findViewById<TextView>(R.id.dialogSubTitle)
            msgSubtitle.text = msgSuccess

            val dialogTitleImage = promptsView.findViewById<ImageView>(R.id.dialogTitleImage)
            dialogTitleImage.setImageResource(R.drawable.ic_sub_transaction)

            val msgToSendTxt = promptsView.findViewById<EditText>(R.id.msgToSendText)
            msgToSendTxt.setText(msgToShow)
            msgToSendTxt.hint = getString(R.string.msg_to_send)
            val msgToSendLayout = promptsView.findViewById<TextInputLayout>(R.id.msgToSendLayout)
            msgToSendLayout.isEnabled = false
            val editMsg = promptsView.findViewById<ImageView>(R.id.editMsg)
            editMsg.visibility = View.VISIBLE

            val multiBtnLayout = promptsView.findViewById<LinearLayout>(R.id.multiBtnLayout)
            multiBtnLayout.visibility = View.VISIBLE
            val addNotesButton = promptsView.findViewById<TextView>(R.id.addNotes)
            addNotesButton.visibility = View.GONE
            val whatsAppBtn = promptsView.findViewById<TextView>(R.id.btnWhatsAPP)
            val snsBtn = promptsView.findViewById<TextView>(R.id.btnSMS)
            val emailBtn = promptsView.findViewById<TextView>(R.id.btnEmail)
            val closeView = promptsView.findViewById<View>(R.id.closeView) as RelativeLayout

            // To get mobile number if not known
            val editMobileNumLayout = promptsView.findViewById<View>(R.id.editLayout) as LinearLayout
            val editMobileNumber = promptsView.findViewById<View>(R.id.editMobNum) as EditText

            // Only a null number shows the field. The WhatsApp and SMS checks below use the same
            // null test to decide whether to validate the typed number.
            if (transactionDetails?.associationMobileNo == null) {
                editMobileNumLayout.visibility = View.VISIBLE
            } else {
                editMobileNumLayout.visibility = View.GONE
            }

            editMsg.setOnClickListener { msgToSendLayout.isEnabled = true }

            val window = dialog.window
            // Everything else, including the button wiring and show(), happens inside this null
            // check, so a dialog without a window is never shown.
            if (window != null) {
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                window.attributes.windowAnimations = R.style.NewDialogAnimation
                val attachmentLayout = promptsView.findViewById<RelativeLayout>(R.id.addAttachmentLayout)
                attachmentLayout.visibility = View.VISIBLE
                val includePDFChk = promptsView.findViewById<CheckBox>(R.id.addPDFChk)
                val includeAttachmentsChk = promptsView.findViewById<CheckBox>(R.id.addAttachmentsChk)

                if (ValidationUtils.isNotEmpty(transactionDetails?.attachments)) {
                    includeAttachmentsChk.visibility = View.VISIBLE
                } else {
                    includeAttachmentsChk.visibility = View.GONE
                }

                // The SMS button is disabled and greyed while either box is checked. Example:
                // check PDF, SMS turns off; check attachments, it stays off; uncheck PDF, it stays
                // off; uncheck attachments, it turns back on. The tint changes only on API 23 and
                // above, while the enabled state changes on every level.
                includeAttachmentsChk.setOnCheckedChangeListener { _, checked ->
                    if (checked) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            snsBtn.compoundDrawableTintList = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.light_gray_text))
                        }
                        snsBtn.isEnabled = false
                    } else {
                        if (includePDFChk.isChecked) {
                            //Do nothing
                        } else {
                            snsBtn.isEnabled = true
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                snsBtn.compoundDrawableTintList = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white))
                            }
                        }
                    }
                    // The flag follows the box even when the SMS button state is left unchanged.
                    includeAttachments = checked
                }

                includePDFChk.setOnCheckedChangeListener { _, checked ->
                    if (checked) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            snsBtn.compoundDrawableTintList = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.light_gray_text))
                        }
                        snsBtn.isEnabled = false
                    } else {
                        // When the attachments box is hidden because the record has no
                        // attachments, its checked state is ignored and unchecking PDF re-enables
                        // SMS.
                        if (includeAttachmentsChk.visibility == View.VISIBLE) {
                            if (includeAttachmentsChk.isChecked) {
                                //Do nothing
                            } else {
                                snsBtn.isEnabled = true
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    snsBtn.compoundDrawableTintList = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white))
                                }
                            }
                        } else {
                            snsBtn.isEnabled = true
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                snsBtn.compoundDrawableTintList = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white))
                            }
                        }
                    }
                    includePdf = checked
                }

                // With no listener, only the close view is wired, and the share buttons do
                // nothing.
                if (listener != null) {
                    // The checks run only when the record has no stored number, in this order:
                    // blank, trimmed-empty, digits only, at least 10 characters. Trimming strips
                    // characters at or below a space. Example: "98765 4321" fails the digit
                    // pattern because of the inner space, and "123456789" fails the length check.
                    whatsAppBtn.setOnClickListener OnClickListener@{

                        // checks for whether mobile number is not available or is blank for transaction
                        if (transactionDetails?.associationMobileNo == null) {
                            if (!ValidationUtils.isNotBlank(editMobileNumber.text.toString())) {
                                showMessage(getString(R.string.please_enter_mobile))
                                return@OnClickListener
                            }
                        }

                        // checks whether the trimmed mobile number is empty or not
                        if (transactionDetails?.associationMobileNo == null && editMobileNumber.text.toString().trim { it <= ' ' }.isEmpty()) {
                            showMessage(getString(R.string.PleaseentervalidMobileNoDonotprefix91))
                            return@OnClickListener
                        }
                        // checks whether mobile number matches with regex or not
                        if (transactionDetails?.associationMobileNo == null && !AppUtils2.matchesPattern(editMobileNumber.text.toString().trim { it <= ' ' }, "[0-9]+")) {
                            showMessage(getString(R.string.PleaseentervalidMobileNoDonotprefix91))
                            return@OnClickListener
                        }
                        // checks whether mobile number is at least 10 digits long or not
                        if (transactionDetails?.associationMobileNo == null && editMobileNumber.text.toString().trim { it <= ' ' }.length < 10) {
                            showMessage(getString(R.string.PleaseentervalidMobileNoDonotprefix91))
                            return@OnClickListener
                        }
                        // checks whether mobile number is empty or not
                        if (transactionDetails?.associationMobileNo == null && "" == editMobileNumber.text.toString().trim { it <= ' ' }) {
                            showMessage(getString(R.string.PleaseentervalidMobileNo))
                            return@OnClickListener
                        }

                        // The untrimmed text is stored. Both fields are set before the listener
                        // runs, because onShareClicked reads them.
                        mobileNumber = editMobileNumber.text.toString()
                        shareText = msgToSendTxt.text.toString()
                        dialog.dismiss()
                        listener.onClick(null, 0)
                    }

                    // Runs the same checks as the WhatsApp button. The dialog is dismissed before
                    // the fields are stored, but both are still set before the listener is called.
                    snsBtn.setOnClickListener {
                        // checks whether mobile number is available or present for user
                        if (transactionDetails?.associationMobileNo == null) {
                            if (!ValidationUtils.isNotBlank(editMobileNumber.text.toString())) {
                                showMessage(getString(R.string.please_enter_mobile))
                                return@setOnClickListener
                            }
                        }

                        // checks whether the trimmed mobile number is empty or not
                        if (transactionDetails?.associationMobileNo == null && editMobileNumber.text.toString().trim { it <= ' ' }.isEmpty()) {
                            showMessage(getString(R.string.PleaseentervalidMobileNoDonotprefix91))
                            return@setOnClickListener
                        }
                        // checks whether mobile number matches with regex or not
                        if (transactionDetails?.associationMobileNo == null && !AppUtils2.matchesPattern(editMobileNumber.text.toString().trim { it <= ' ' }, "[0-9]+")) {
                            showMessage(getString(R.string.PleaseentervalidMobileNoDonotprefix91))
                            return@setOnClickListener
                        }
                        // checks whether mobile number is at least 10 digits long or not
                        if (transactionDetails?.associationMobileNo == null && editMobileNumber.text.toString().trim { it <= ' ' }.length < 10) {
                            showMessage(getString(R.string.PleaseentervalidMobileNoDonotprefix91))
                            return@setOnClickListener
                        }
                        // checks whether mobile number is empty or not
                        if (transactionDetails?.associationMobileNo == null && "" == editMobileNumber.text.toString().trim { it <= ' ' }) {
                            showMessage(getString(R.string.PleaseentervalidMobileNo))
                            return@setOnClickListener
                        }

                        dialog.dismiss()
                        shareText = msgToSendTxt.text.toString()
                        mobileNumber = editMobileNumber.text.toString()
                        listener.onClick(null, 1)
                    }

                    // Email skips number validation and leaves mobileNumber as it was.
                    emailBtn.setOnClickListener {
                        dialog.dismiss()
                        shareText = msgToSendTxt.text.toString()
                        listener.onClick(null, 2)
                    }

                    closeView.setOnClickListener { dialog.dismiss() }
                } else {
                    closeView.setOnClickListener { dialog.dismiss() }
                }
                dialog.show()
            }
        } catch (e: Exception) {
            CrashReporter.logException(e)
        }

    }

    /**
     * Reuses the same layout as a note entry dialog, with the share buttons hidden and the message
     * box editable. Non-blank text is stored in noteText and the listener is called with 0. Blank
     * text shows a toast and keeps the dialog open.
     */
    private fun showNoteInputDialog(activity: Activity, title: String, listener: DialogInterface.OnClickListener?) {

        try {
            val builder = AlertDialog.Builder(activity)
            val promptsView = activity.layoutInflater.inflate(R.layout.take_input_dialog, null)
            builder.setCancelable(false)
            builder.setView(promptsView)
            val dialog = builder.create()

            val dialogTitle = promptsView.findViewById<TextView>(R.id.dialogTitle)
            dialogTitle.text = getString(R.string.add_transaction_note)

            val msgSubtitle = promptsView.findViewById<TextView>(R.id.dialogSubTitle)
            msgSubtitle.text = getString(R.string.note_tips)

            val dialogTitleImage = promptsView.findViewById<ImageView>(R.id.dialogTitleImage)

            val closeView = promptsView.findViewById<View>(R.id.closeView) as RelativeLayout
            val addNotesButton = promptsView.findViewById<TextView>(R.id.addNotes)
            val multiBtnLayout = promptsView.findViewById<LinearLayout>(R.id.multiBtnLayout)
            multiBtnLayout.visibility = View.GONE
            val msgToSendTxt = promptsView.findViewById<EditText>(R.id.msgToSendText)
            val msgToSendLayout = promptsView.findViewById<TextInputLayout>(R.id.msgToSendLayout)
            msgToSendLayout.hint = getString(R.string.transaction_note)
            msgToSendLayout.isEnabled = true

            val window = dialog.window
            if (window != null) {
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                window.attributes.windowAnimations = R.style.NewDialogAnimation

                if (listener != null) {
                    addNotesButton.setOnClickListener {

                        if (!msgToSendTxt.text.isNullOrBlank()) {
                            dialog.dismiss()
                            noteText = msgToSendTxt.text.toString()
                            listener.onClick(null, 0)
                        } else {
                            showToastResource(R.string.plz_add_note)
                        }
                    }

                    closeView.setOnClickListener { dialog.dismiss() }
                } else {
                    // Without a listener, the add button only closes the dialog.
                    addNotesButton.setOnClickListener { dialog.dismiss() }
                }
                dialog.show()
            }
        } catch (e: java.lang.Exception) {
            CrashReporter.logException(e)
        }

    }

    /**
     * Clears the notes container and inflates one row per note. Example with three notes: rows 0
     * and 1 keep their bottom line, and row 2 hides it and gets padding (0, 0, 15, 18) in pixels
     * on its date.
     */
    private fun populateNotes(transactionNotes: List<HissabTransactionNote>) {
        (findCachedViewById(ViewIds.notesListView) as LinearLayout).removeAllViews()

        run {
            var i = 0
            val size = transactionNotes.size
            while (i < size) {
                val transactionNote = transactionNotes[i]
                val inflater = layoutInflater
                val noteView = inflater.inflate(R.layout.transaction_note_view, null)

                // Looked up on the row itself, because every row reuses the same ids and the
                // cached activity lookup would return one fixed view.
                val textView = noteView.findViewById<TextView>(ViewIds.notesText)
                textView.text = transactionNote.note

                val dateView = noteView.findViewById<TextView>(ViewIds.noteDate)
                dateView.text = transactionNote.noteDate

                if (i == transactionNotes.size - 1) {
                    val bottomLine = noteView.findViewById<ImageView>(ViewIds.bottomLine)
                    bottomLine.visibility = View.GONE
                    val noteDate = noteView.findViewById<TextView>(ViewIds.noteDate)
                    noteDate.setPadding(0, 0, 15, 18)
                } else {
                    val bottomLine = noteView.findViewById<ImageView>(ViewIds.bottomLine)
                    bottomLine.visibility = View.VISIBLE
                }

                (findCachedViewById(ViewIds.notesListView) as LinearLayout).addView(noteView)
                i++
            }
        }
    }

    /**
     * Opens a date picker that starts at today. When a date is picked it opens a 12-hour time
     * picker that starts at the current time, then asks for confirmation before sending code 11.
     */
    private fun showReminderDatePicker() {

        val calendar = Calendar.getInstance()
        val currentYear = calendar.get(Calendar.YEAR)
        val currentMonth = calendar.get(Calendar.MONTH)
        val currentDay = calendar.get(Calendar.DAY_OF_MONTH)

        val currentHour = calendar.get(Calendar.HOUR_OF_DAY)
        val currentMinute = calendar.get(Calendar.MINUTE)

        // Create the date picker dialog
        datePickerDialog = DatePickerDialog(
                this,
                { _, year, monthOfYear, dayOfMonth ->
                    timePickerDialog = TimePickerDialog(
                            this,
                            OnTimeSet@{ _, hourOfDay, minute1 ->
                                reminderCalendar = Calendar.getInstance()
                                // Set the selected time to the calendar
                                reminderCalendar!!.set(year, monthOfYear, dayOfMonth, hourOfDay, minute1)

                                if (ValidationUtils.isNotNull(reminderCalendar)) {
                                    // Rejects any time not strictly in the future. Because the
                                    // seconds carry over from the moment the calendar was created,
                                    // choosing the current minute always fails this check.
                                    if (reminderCalendar!!.timeInMillis <= System.currentTimeMillis()) {
                                        showMessage(getString(R.string.reminder_must_be))
                                        return@OnTimeSet
                                    }
                                }

                                val selectedDateTimeStr =
                                        String.format("", reminderCalendar!!.get(Calendar.DAY_OF_MONTH)) + "-" +
                                                String.format("", reminderCalendar!!.get(Calendar.MONTH) + 1) + "-" +
                                                reminderCalendar!!.get(Calendar.YEAR) + " " +
                                                String.format("", reminderCalendar!!.get(Calendar.HOUR_OF_DAY)) + ":" +
                                                String.format("", reminderCalendar!!.get(Calendar.MINUTE))

                                // Confirming with which == 0 sends code 11, which
                                // onConnectionReadyWithCode maps to setReminder.
                                AppUtils2.showQuestionDialog(this,
                                        getString(R.string.set_reminder),
                                        false,
                                        getString(R.string.want_to_set_reminder, selectedDateTimeStr),
                                        0)
                                { _, which ->
                                    if (which == 0) {
                                        fetchIfConnectedWithCode(false, 11)
                                    }
                                }

                            }, currentHour, currentMinute, false)
                    timePickerDialog!!.show()
                }, currentYear, currentMonth, currentDay)

        // minDate blocks past days in the date picker. A past time on today's date is caught by
        // the check in the time callback instead.
        datePickerDialog!!.datePicker.minDate = System.currentTimeMillis()
        // Cancelling the date picker does nothing, so no time picker opens and reminderCalendar
        // keeps its earlier value.
        datePickerDialog!!.setOnCancelListener(NoOpCancelListener)
        datePickerDialog!!.show()
    }

    /**
     * Stores the record and redraws every section from it: header, amount, bank details, notes,
     * child rows, balances, parent link, selectedItem, reminder and attachments. shareMessage is
     * assigned up to three times here, and the last assignment wins.
     */
    private fun populateTransactionDetails(transactionDetails: HissabTransactionDetails) {

        this.transactionDetails = transactionDetails

        (findCachedViewById(ViewIds.headerText) as TextView).text = transactionDetails.associationName

        if (ValidationUtils.isNotBlank(transactionDetails.associationType)) {
            (findCachedViewById(ViewIds.customerType) as TextView).text = transactionDetails.associationType
        }

        if (ValidationUtils.isNotBlank(transactionDetails.associationName)) {
            (findCachedViewById(ViewIds.headerAvatarTxt) as TextView).text =
                    AppUtils.getInitials(transactionDetails.associationName)?.uppercase(Locale.getDefault())
        } else {
            (findCachedViewById(ViewIds.headerAvatarTxt) as TextView).text =
                    AppUtils.getInitials(transactionDetails.transactionSubType)?.uppercase(Locale.getDefault())
        }

        // Matched with exact case. A type that is neither "Income" nor "Expense" leaves the type
        // label, amount and shareMessage from the previous render.
        if (transactionDetails.transactionType.equals("Income", ignoreCase = false)) {
            (findCachedViewById(ViewIds.transactionType) as TextView).text = getString(R.string.income_amount_hint)
            (findCachedViewById(ViewIds.transactionType) as TextView).setTextColor(ContextCompat.getColor(this, R.color.green))
            (findCachedViewById(ViewIds.incExpAmount) as TextView).text =
                    getString(R.string.rupee_symbol) + ViewUtils.formatAmount(transactionDetails.transactionAmount)
            (findCachedViewById(ViewIds.incExpAmount) as TextView).setTextColor(ContextCompat.getColor(this, R.color.green))

            // Fills the template placeholders with the name, date and formatted amount. The
            // balance messages further down may overwrite this text.
            shareMessage = getString(R.string.msg_for_association_income)
                    .replace("{user_name}", transactionDetails.associationName)
                    .replace("{transaction_date}", "" + transactionDetails.transDate)
                    .replace("{amount}", ViewUtils.formatAmount(transactionDetails.transactionAmount))
        }

        if (transactionDetails.transactionType.equals("Expense", ignoreCase = false)) {
            (findCachedViewById(ViewIds.transactionType) as TextView).text = getString(R.string.expense_amount_hint)
            (findCachedViewById(ViewIds.transactionType) as TextView).setTextColor(ContextCompat.getColor(this, R.color.btn_invoice_up))
            (findCachedViewById(ViewIds.incExpAmount) as TextView).text =
                    getString(R.string.rupee_symbol) + ViewUtils.formatAmount(transactionDetails.transactionAmount)
            (findCachedViewById(ViewIds.incExpAmount) as TextView).setTextColor(ContextCompat.getColor(this, R.color.btn_invoice_up))

            shareMessage = getString(R.string.msg_for_association_expense)
                    .replace("{user_name}", transactionDetails.associationName)
                    .replace("{transaction_date}", "" + transactionDetails.transDate)
                    .replace("{amount}", ViewUtils.formatAmount(transactionDetails.transactionAmount))
        }

        (findCachedViewById(ViewIds.dateOfTransaction) as TextView).text = transactionDetails.transDate
        (findCachedViewById(ViewIds.transactionSubType) as TextView).text = transactionDetails.transactionSubType

        // The delete (disable) button is shown only once a record has been loaded.
        findCachedViewById(ViewIds.deleteTransaction)!!.visibility = View.VISIBLE

        // For bank payments, the bank layout is shown only when bankName is non-blank. The UTR row
        // is shown or hidden separately. Any other payment mode hides the bank layout.
        if (transactionDetails.paymentMode.equals("bank", ignoreCase = true)) {
            findCachedViewById(ViewIds.backDetailsLayout)!!.visibility = View.VISIBLE
            if (ValidationUtils.isNotBlank(transactionDetails.bankName)) {
                (findCachedViewById(ViewIds.bankName) as TextInputEditText).setText(transactionDetails.bankName)
            } else {
                findCachedViewById(ViewIds.backDetailsLayout)!!.visibility = View.GONE
            }

            if (ValidationUtils.isNotBlank(transactionDetails.utr)) {
                findCachedViewById(ViewIds.utrLayout)!!.visibility = View.VISIBLE
                (findCachedViewById(ViewIds.utrNumber) as TextInputEditText).setText(transactionDetails.utr)
            } else {
                findCachedViewById(ViewIds.utrLayout)!!.visibility = View.GONE
            }

        } else {
            findCachedViewById(ViewIds.backDetailsLayout)!!.visibility = View.GONE
        }

        // Notes are drawn only when the list is non-empty. An empty list neither hides nor clears
        // the section.
        if (ValidationUtils.isNotEmpty(transactionDetails.notes)) {
            findCachedViewById(ViewIds.notesLayout)!!.visibility = View.VISIBLE
            populateNotes(transactionDetails.notes)
        }

        // Rebuilds one row per child transaction. Each row's tag holds its index, and a tap reads
        // the child id from that index.
        if (ValidationUtils.isNotEmpty(transactionDetails.childTransactions)) {
            findCachedViewById(ViewIds.subTransLayout)!!.visibility = View.VISIBLE
            (findCachedViewById(ViewIds.subTransListView) as LinearLayout).removeAllViews()

            var i = 0
            val size = transactionDetails.childTransactions.size
            while (i < size) {
                val childTransaction = transactionDetails.childTransactions[i]
                val inflater = layoutInflater
                val subTransactionView = inflater.inflate(R.layout.sub_transaction_list, null)

                subTransactionView.findViewById<View>(ViewIds.mainDevider).visibility = View.GONE
                val subTransactionLayout = subTransactionView.findViewById<LinearLayout>(ViewIds.subTransactionLayout)
                // The click handler reads the index from this tag, then looks the child up in the
                // list of the record passed to this call.
                subTransactionLayout.tag = i
                val transactionTypeTxt = subTransactionView.findViewById<TextView>(ViewIds.transactionType)
                transactionTypeTxt.text = childTransaction.transactionSubType

                val transactionDateTxt = subTransactionView.findViewById<TextView>(ViewIds.transactionDate)
                transactionDateTxt.text = childTransaction.transDate

                val transactionAmountTxt = subTransactionView.findViewById<TextView>(ViewIds.transactionAmount)
                // Amounts are coloured green for income and with the expense colour for expense.
                // Any other type keeps the layout's default colour.
                if (ValidationUtils.isNotBlank(childTransaction.transactionType) && childTransaction.transactionType.equals("income", ignoreCase = true)) {
                    transactionAmountTxt.setTextColor(ContextCompat.getColor(this, R.color.green))
                } else if (ValidationUtils.isNotBlank(childTransaction.transactionType) && childTransaction.transactionType.equals("expense", ignoreCase = true)) {
                    transactionAmountTxt.setTextColor(ContextCompat.getColor(this, R.color.btn_invoice_up))
                }

                transactionAmountTxt.text = getString(R.string.rupee_symbol) + ViewUtils.formatAmount(childTransaction.transactionAmount)

                val transactionModeTxt = subTransactionView.findViewById<TextView>(ViewIds.transactionMode)

                if (ValidationUtils.isNotBlank(childTransaction.paymentMode)) {
                    transactionModeTxt.text = getString(R.string.by) + " " + childTransaction.paymentMode.uppercase(Locale.getDefault())
                }

                // Tapping a child switches to sub mode for that child's id and refetches with 503.
                // transactionId is left unchanged.
                subTransactionView.findViewById<LinearLayout>(ViewIds.subTransactionLayout).setOnClickListener {
                    val indx = subTransactionLayout.tag as Int
                    subTransactionId = transactionDetails.childTransactions[indx].hissabTransactionId
                    subTransactionMode = true
                    fetchIfConnectedWithCode(false, 503)
                }

                // The dotted separator is hidden on the last row only.
                subTransactionView.findViewById<ImageView>(ViewIds.bottomLineDots).visibility =
                        if ((i == transactionDetails.childTransactions.size - 1)) View.GONE else View.VISIBLE

                (findCachedViewById(ViewIds.subTransListView) as LinearLayout).addView(subTransactionView)
                i++
            }

        } else {
            findCachedViewById(ViewIds.subTransLayout)!!.visibility = View.GONE
        }

        val moneyToReceive: Double? = transactionDetails.moneyToReceive
        val moneyToGive: Double? = transactionDetails.moneyToGive

        // The balance sections and the add-child button appear when either amount is above zero.
        // Example: receive 100 and give 40 shows both sections, and shareMessage ends up as the
        // owed-by-me text with 40 because that branch runs last.
        if ((ValidationUtils.isNotNull(transactionDetails) && ValidationUtils.isNotNull(transactionDetails.moneyToReceive) && moneyToReceive!! > 0) || (ValidationUtils.isNotNull(transactionDetails)
                        && ValidationUtils.isNotNull(transactionDetails.moneyToGive) && moneyToGive!! > 0)) {

            findCachedViewById(ViewIds.addChildTransaction)!!.visibility = View.VISIBLE

            if (moneyToReceive != null && moneyToReceive > 0) {
                findCachedViewById(ViewIds.owedToMeLayout)!!.visibility = View.VISIBLE

                // Request payment also needs a non-null association id, on top of a positive
                // amount owed to the user.
                if (ValidationUtils.isNotNull(transactionDetails.hissabUserAssociationId)) {
                    findCachedViewById(ViewIds.requestPaymentLayout)!!.visibility = View.VISIBLE
                }

                (findCachedViewById(ViewIds.owedToMe) as TextView).text = getString(R.string.rupee_symbol) + ViewUtils.formatAmount(transactionDetails.moneyToReceive)
                shareMessage = getString(R.string.msg_for_trans_income, transactionDetails.associationName, ViewUtils.formatAmount(transactionDetails.moneyToReceive))
            }

            if (moneyToGive != null && moneyToGive > 0) {
                findCachedViewById(ViewIds.owedByMeLayout)!!.visibility = View.VISIBLE
                (findCachedViewById(ViewIds.owedByMe) as TextView).text = getString(R.string.rupee_symbol) + ViewUtils.formatAmount(transactionDetails.moneyToGive)
                shareMessage = getString(R.string.msg_for_trans_expense, transactionDetails.associationName, ViewUtils.formatAmount(transactionDetails.moneyToGive))
            }
        } else {
            findCachedViewById(ViewIds.owedToMeLayout)!!.visibility = View.GONE
            findCachedViewById(ViewIds.owedByMeLayout)!!.visibility = View.GONE
            findCachedViewById(ViewIds.requestPaymentLayout)!!.visibility = View.GONE
            findCachedViewById(ViewIds.addChildTransaction)!!.visibility = View.GONE
        }

        // The parent link appears only for records with a positive parent id.
        if (ValidationUtils.isPositive(this.transactionDetails?.parentTransactionId)) {
            findCachedViewById(ViewIds.goToParentTransaction)!!.visibility = View.VISIBLE
        } else {
            findCachedViewById(ViewIds.goToParentTransaction)!!.visibility = View.GONE
        }

        // Parses the loan-type JSON from preferences as an array of ItemDTO and takes the "income"
        // group for Income records, otherwise the "expense" group. The array must contain a group
        // with that name, because the first match is read with list[0] without a check.
        if (ValidationUtils.isNotBlank(AppPreferences.getLoanType())) {
            val json = AppPreferences.getLoanType()
            val gSon = Gson()
            val itemDetail = gSon.fromJson(json, Array<ItemDTO>::class.java)

            val itemDTOS = itemDetail.toList()
            val list = ArrayList<ItemDTO>()

            var key = "expense"
            if (transactionDetails.transactionType.equals("Income", ignoreCase = false)) {
                key = "income"
            }

            for (dto in itemDTOS) {
                if (dto.itemName.equals(key, ignoreCase = true)) {
                    list.add(dto)
                }
            }

            if (ValidationUtils.isNotEmpty(list[0].subItems)) {
                for (dto in list[0].subItems) {

                    // A sub-entry matches when its itemValue equals the record's
                    // transactionSubType. If that entry has its own subItem and the record has a
                    // positive balance, the nested subItem is selected; otherwise the entry itself
                    // is.
                    if (transactionDetails.transactionSubType == dto.itemValue) {

                        if (ValidationUtils.isNotNull(dto.subItem)) {

                            if (ValidationUtils.isNotNull(this.transactionDetails?.moneyToReceive) && this.transactionDetails?.moneyToReceive!! > 0) {
                                selectedItem = dto.subItem

                            } else if (ValidationUtils.isNotNull(this.transactionDetails?.moneyToGive) && this.transactionDetails?.moneyToGive!! > 0) {

                                selectedItem = dto.subItem
                            } else {
                                selectedItem = dto
                            }

                        } else {
                            selectedItem = dto
                        }

                    }

                }
            }

            // Scans both groups for selectedItem's itemValue and sets the matching income or
            // expense flag for the add-child intent.
            for (dto in itemDTOS) {

                if (dto.itemName.equals("income", ignoreCase = true)) {
                    for (subItem in dto.subItems) {

                        if (subItem.itemValue == selectedItem?.itemValue) {
                            incomeSelected = true
                        }
                    }
                }
                if (dto.itemName.equals("expense", ignoreCase = true)) {
                    for (subItem in dto.subItems) {

                        if (subItem.itemValue == selectedItem?.itemValue) {
                            expenseSelected = true
                        }
                    }
                }
            }
        }

        // A positive reminderDate shows the existing reminder, formatted as in setReminder.
        // Without one, the set-reminder button appears only when a balance is owed either way;
        // otherwise the reminder section is hidden.
        if (ValidationUtils.isPositive(transactionDetails.reminderDate)) {

            findCachedViewById(ViewIds.setReminderBtn)!!.visibility = View.GONE
            findCachedViewById(ViewIds.setReminderLayout)!!.visibility = View.VISIBLE
            findCachedViewById(ViewIds.alreadyAddedReminder)!!.visibility = View.VISIBLE

            val formatter = SimpleDateFormat("dd-MM-yyyy HH:mm")
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = transactionDetails.reminderDate!!
            val dateString = formatter.format(calendar.time)

            (findCachedViewById(ViewIds.reminderTimeDate) as TextView).text = dateString

        } else if (ValidationUtils.isNotNull(transactionDetails)) {

            if ((ValidationUtils.isNotNull(transactionDetails.moneyToReceive) && transactionDetails.moneyToReceive!! > 0)
                    || ValidationUtils.isNotNull(transactionDetails.moneyToGive) && transactionDetails.moneyToGive!! > 0) {

                findCachedViewById(ViewIds.setReminderLayout)!!.visibility = View.VISIBLE
                findCachedViewById(ViewIds.alreadyAddedReminder)!!.visibility = View.GONE
                findCachedViewById(ViewIds.setReminderBtn)!!.visibility = View.VISIBLE

            } else {
                findCachedViewById(ViewIds.setReminderLayout)!!.visibility = View.GONE
            }
        } else {
            findCachedViewById(ViewIds.setReminderLayout)!!.visibility = View.GONE
        }

        //Show Attachments
        if (ValidationUtils.isNotEmpty(transactionDetails.attachments) && transactionDetails.attachments.size > 0) {
            findCachedViewById(ViewIds.attachmentLayout)!!.visibility = View.VISIBLE

            val attachmentsAdapter = AttachmentsAdapter(this, transactionDetails.attachments, object : AttachmentsAdapter.AttachmentClickListener {
                override fun onItemClick(view: View?, attachment: File?, isForDownload: Boolean) {
                    try {
                        // When isForDownload is true, the attachment file is zoomed from the
                        // tapped view. Otherwise its path is passed to downloadPdfFromPath.
                        if (isForDownload) {
                            if (ValidationUtils.isNotNull(attachment)) {
                                attachment?.let { zoomImageFromView(view, it) }
                            }
                        } else {
                            AppUtils2.downloadPdfFromPath(
                                attachment?.path,
                                this@TransactionDetailsActivity
                            )
                        }
                    } catch (e: java.lang.Exception) {
                        // Do nothing
                    }
                }

            })

            (findCachedViewById(ViewIds.trAttachmentsList) as RecyclerView).layoutManager = GridLayoutManager(this, 3)
            (findCachedViewById(ViewIds.trAttachmentsList) as RecyclerView).adapter = attachmentsAdapter
        } else {
            findCachedViewById(ViewIds.attachmentLayout)!!.visibility = View.GONE
        }
    }

    /**
     * Request 13 (a share intent returning) sends the association update with code 14. Request 413
     * marks dataChanged only on RESULT_OK, and the refetch in onResume redraws the screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 13) {
            fetchIfConnectedWithCode(false, 14)
        } else if (requestCode == 413) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    dataChanged = true
                } catch (ex: Exception) {
                    // do nothing
                }

            }
        }
    }

    /**
     * On confirmation (which == 0) fetchIfConnected is called. onConnectionReady in this class is
     * the handler that posts noteText.
     */
    fun onAddNoteClick(view: View) {

        showNoteInputDialog(this, "", DialogInterface.OnClickListener { _, which ->
            if (which == 0) {
                fetchIfConnected(false)
            }
        })
    }

    /**
     * Builds the payment-request dialog, with the VPA prefilled from preferences. Both buttons
     * validate the fields, build an encrypted link to the base URL, send it with the request
     * message by WhatsApp or SMS, and save the VPA back to preferences.
     */
    private fun showRequestPaymentDialog() {

        try {
            val li = layoutInflater
            val builder = AlertDialog.Builder(this)
            val promptsView = li.inflate(R.layout.vpa_layout, null)
            builder.setCancelable(true)

            // attach the inflated layout to the alert dialog
            builder.setView(promptsView)
            val dialog = builder.create()

            val vpaId = promptsView.findViewById<EditText>(R.id.vpaId)
            val amount = promptsView.findViewById<EditText>(R.id.vpaAmount)
            amount.filters = arrayOf<InputFilter>(DecimalDigitsInputFilter(10, 2))
            val whatsAppEditText = promptsView.findViewById<TextView>(R.id.btnWhatsAPP)

            if (ValidationUtils.isNotBlank(AppPreferences.getVpaId())) {
                vpaId.setText(AppPreferences.getVpaId())
            }

            val window = dialog.window
            if (window != null) {
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                window.attributes.windowAnimations = R.style.NewDialogAnimation

                whatsAppEditText.setOnClickListener {

                    try {
                        if (validateVpaFields(vpaId, amount)) {
                            // hide is used rather than dismiss, so the dialog object stays
                            // attached to the activity.
                            dialog.hide()
                            val shareTxt = getString(R.string.request_payment_msg, transactionDetails?.associationName, AppPreferences.getUsername(), amount.text.toString())
                            // Example: "shop@bank" splits into "shop" and "bank".
                            // validateVpaFields guarantees an "@", so index 1 exists, and any
                            // parts after the second are ignored.
                            val splitVpaId = vpaId.text.toString().split("@")
                            // The payload is the name part, domain part, amount and transaction
                            // id, each passed through FieldEncoder and joined with "|".
                            var requestPaymentText = FieldEncoder.encode(splitVpaId[0]) + "|" +
                                    FieldEncoder.encode(splitVpaId[1]) + "|" +
                                    FieldEncoder.encode(amount.text.toString()) + "|" +
                                    FieldEncoder.encode(transactionDetails?.hissabTransactionId.toString())

                            val encDec = EncryptDecryptUtil()
                            val encryptedText = encDec.encrypt(requestPaymentText)
                            // The encrypted text is URL-encoded so it can be appended directly to
                            // the base URL from preferences.
                            val encodedText = URLEncoder.encode(encryptedText, "UTF-8")

                            requestPaymentText = AppPreferences.getHissabUpiBaseUrl() + encodedText

                            val pm = packageManager
                            val sendIntent = Intent(Intent.ACTION_VIEW)

                            var uri: String

                            try {
                                // The link uses the literal "+91 " prefix, the association number
                                // and the URL-encoded message followed by the payment link.
                                uri = "https://api.whatsapp.com/send?phone=+91 " + transactionDetails?.associationMobileNo +
                                        "&text=" + URLEncoder.encode(shareTxt + "\n\n" + requestPaymentText, "UTF-8")

                                sendIntent.setPackage("com.whatsapp")
                                sendIntent.data = Uri.parse(uri)
                                // The link is started only if an app can handle it. The VPA is
                                // still saved and analytics logged even when nothing was launched.
                                if (sendIntent.resolveActivity(pm) != null) {
                                    startActivity(sendIntent)
                                }

                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                            AppPreferences.setVpaId(vpaId.text.toString())
                            val amt = AnalyticsModel(AppPreferences.getUserId(), "vpa_share_whatsapp", "REQUEST_PAYMENT_VPA_WHATSAP")
                            AnalyticsLogger.logEventWithAction(this@TransactionDetailsActivity, amt)
                        }

                    } finally {
                        // do nothing
                    }
                }

                promptsView.findViewById<TextView>(R.id.btnSMS).setOnClickListener {

                    try {
                        if (validateVpaFields(vpaId, amount)) {
                            dialog.hide()
                            val shareTxt = getString(R.string.request_payment_msg, transactionDetails?.associationName, AppPreferences.getUsername(), amount.text.toString())
                            val splitVpaId = vpaId.text.toString().split("@")
                            var requestPaymentText = FieldEncoder.encode(splitVpaId[0]) + "|" +
                                    FieldEncoder.encode(splitVpaId[1]) + "|" +
                                    FieldEncoder.encode(amount.text.toString()) + "|" +
                                    FieldEncoder.encode(transactionDetails?.hissabTransactionId.toString())


                            val encDec = EncryptDecryptUtil()
                            val encryptedText = encDec.encrypt(requestPaymentText)
                            val encodedText = URLEncoder.encode(encryptedText, "UTF-8")
                            requestPaymentText = AppPreferences.getHissabUpiBaseUrl() + encodedText

                            try {
                                // Addressed to the association number, with the message and link
                                // in the body. The activity finishes right after the messaging app
                                // starts.
                                val sendIntent = Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", transactionDetails?.associationMobileNo, null))
                                sendIntent.putExtra("sms_body", shareTxt + "\n\n" + requestPaymentText)
                                startActivity(sendIntent)
                                finish()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                            AppPreferences.setVpaId(vpaId.text.toString())
                            val amt = AnalyticsModel(AppPreferences.getUserId(), "vpa_share_sms", "REQUEST_PAYMENT_VPA_SMS")
                            AnalyticsLogger.logEventWithAction(this@TransactionDetailsActivity, amt)
                        }

                    } finally {
                        // do nothing
                    }
                }
                dialog.show()
            }
        } catch (e: Exception) {
            CrashReporter.logException(e)
        }

    }

    /**
     * Checks in order: the VPA has text and contains "@"; the part before "@" has at most 18
     * characters (19 is rejected, 18 accepted); the amount is non-blank; and, when moneyToReceive
     * is known, the amount does not exceed it.
     */
    private fun validateVpaFields(mVpaId: TextView, mVpaAmount: TextView): Boolean {

        if (!ValidationUtils.isNotNull(mVpaId.text)) {
            showMessage(getString(R.string.plz_enter_vpa))
            return false

        } else if (!mVpaId.text.contains("@")) {
            showMessage(getString(R.string.plz_enter_valid_vpa))
            return false

        } else if (mVpaId.text.contains("@")) {
            val splitVpaId = mVpaId.text.split("@")

            if (splitVpaId[0].length > 18) {
                showMessage(getString(R.string.unsupported_VPA))
                return false
            }
        }

        if (!ValidationUtils.isNotBlank(mVpaAmount.text.toString())) {
            showMessage(getString(R.string.amount_hint))
            return false

        } else if (ValidationUtils.isNotBlank(mVpaAmount.text.toString())
                && ValidationUtils.isNotNull(transactionDetails) && ValidationUtils.isNotNull(transactionDetails?.moneyToReceive)) {

            val amount: BigDecimal
            val maxAmount: BigDecimal
            // The limit comes from the Double's string, so 100.0 becomes "100.0". Entering
            // "100.50" compares greater and is rejected with "100.0" shown. compareTo ignores
            // scale, so "100.00" equals the limit and is accepted.
            amount = BigDecimal(mVpaAmount.text.toString())
            maxAmount = BigDecimal(transactionDetails?.moneyToReceive.toString())
            if (amount.compareTo(maxAmount) > 0) {
                showMessage(getString(R.string.transaction_amount_can_not, BigDecimal(transactionDetails?.moneyToReceive.toString()).toPlainString()))
                return false
            }
        }

        return true
    }

    /**
     * Used as the date picker's cancel listener, so cancelling does nothing further.
     */
    private object NoOpCancelListener : DialogInterface.OnCancelListener {
        override fun onCancel(dialog: DialogInterface?) {}
    }

    /**
     * Discards both the reply and any failure. updateUserAssociation uses it to send its request
     * without waiting for a result.
     */
    private class HissabResponseCallback : Callback<ServerResponse> {

        override fun onResponse(call: Call<ServerResponse>, response: Response<ServerResponse>) {
            // No response.
        }

        override fun onFailure(call: Call<ServerResponse>, t: Throwable) {
            // No response.
        }
    }

    /**
     * Looks a view up once and keeps it in a map keyed by view id. A null result is stored but
     * looked up again on the next call, because the cached value is still null. After the first
     * hit, the same view is returned for as long as the activity lives.
     */
    fun findCachedViewById(viewId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }

        var view = viewCache!![viewId]

        if (view == null) {
            view = findViewById<View>(viewId)
            viewCache!![viewId] = view
        }

        return view
    }

    /**
     * Created on the first lookup. Rows inflated into the notes and child lists are never put in
     * this map, because they are looked up on their own row views.
     */
    private var viewCache: HashMap<Int, View?>? = null

}
