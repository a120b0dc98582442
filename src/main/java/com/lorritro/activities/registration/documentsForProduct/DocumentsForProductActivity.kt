/*
 * Shows the documents a product needs, lets the user attach a file to each one, uploads each file,
 * and then submits the set. The product and the document list come from the launching Intent, and
 * the list is shown through DocumentsAdapter. A row's button records that row's DocumentDTO in
 * currentDocument and opens a picker. onActivityResult turns the picked content into selectedFile
 * and opens a dialog that gathers a bank, an account type and, for encrypted PDFs, a password.
 * UploadTask then Base64-encodes the file, encrypts the request and marks the document uploaded
 * when the server accepts it. submitDocuments checks that every needed document is uploaded, then
 * either saves the documents or sends the shared product submission, depending on the stage code
 * passed in.
 */
package com.lorritro.activities.registration.documentsForProduct

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.ViewIds
import app.network.ApiClient
import app.network.ApiService2
import app.prefs.AppPreferences.INSTANCE as AppPreferences
import com.lorritro.R
import com.lorritro.Utils.AppConfig
import com.lorritro.Utils.AppUtils2
import com.lorritro.Utils.BitmapUtility
import com.lorritro.Utils.CrashReporter
import com.lorritro.Utils.EncryptDecryptUtil
import com.lorritro.Utils.FileUtils
import com.lorritro.Utils.ValidationUtils
import com.lorritro.activities.BaseActivity
import com.lorritro.activities.registration.productScreen.ProductScreenPresenter
import com.lorritro.activities.registration.productScreen.ProductSubmissionHolder
import com.lorritro.models.APIRequest
import com.lorritro.models.ItemDTO
import com.lorritro.models.MobileScreenData
import com.lorritro.models.RequestDTO
import com.lorritro.models.ResponseDTO
import com.lorritro.models.ServerResponse
import com.lorritro.models.registration.DocumentDTO
import com.lorritro.models.registration.DocumentUploadDTO
import com.lorritro.models.registration.RequiredParamaterRule
import com.lorritro.models.registration.SelectedProduct
import com.google.gson.Gson
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File
import java.io.FileInputStream

/**
 * Several fields are shared between steps: the adapter sets currentDocument, the picker result
 * sets selectedFile, the dialog sets selectedItem, selectedAccountTypeId and pdfPassword, and
 * UploadTask reads all of them to build one upload.
 */
class DocumentsForProductActivity : BaseActivity() {
    /**
     * The file picked for currentDocument. onActivityResult sets it, and both the dialog and
     * UploadTask read it, so it has to be set before either of them runs.
     */
    private var selectedFile: File? = null
    private var selectedProduct: SelectedProduct? = null
    private var requiredParamaterRule: RequiredParamaterRule? = null
    /**
     * The full list from the "documents" extra. onCreate dereferences it with !!, so the extra
     * must be present.
     */
    private var documents: ArrayList<DocumentDTO>? = null
    /**
     * Set by a row's select or re-upload button before the picker opens. UploadTask copies its
     * checklist names and ID into the request, and a successful upload flips isUploaded on this
     * same object.
     */
    private var currentDocument: DocumentDTO? = null
    /**
     * True only when the "stageCode" extra is present and equals the empty string. It decides
     * which path submitDocuments takes.
     */
    private var stageCodeEmpty = false
    /**
     * Set only when a suggestion is picked from the bank dropdown; typing text alone leaves it
     * unchanged. When it is null, the upload sends 0 as bankMasterId.
     */
    var selectedItem: ItemDTO? = null
    /**
     * Copied from the dialog's password field and sent with the document so that an encrypted PDF
     * can be opened.
     */
    var pdfPassword: String? = null

    /**
     * The rows actually shown. validateDocuments checks this list, not documents.
     */
    private var filteredDocuments: ArrayList<DocumentDTO>? = null
    /**
     * Documents whose checklistValueName equals this value are left out of filteredDocuments in
     * onCreate.
     */
    private val excludedChecklistName = ""

    private val presenter = ProductScreenPresenter(this)
    /**
     * Filled from the "bank_list" entry in onMobileScreenDataLoaded. Until then the bank dropdown
     * has no suggestions.
     */
    private var bankList: ArrayList<ItemDTO> = ArrayList()
    /**
     * Index 0 labels and backs the savings radio button, and index 1 the current one.
     */
    var accountTypeList: ArrayList<ItemDTO> = ArrayList()
        private set
    /**
     * 0 means no account type is chosen yet, and the dialog refuses to upload while it is 0.
     * Nothing shown resets it after an upload.
     */
    var selectedAccountTypeId: Long? = 0

    /**
     * The file is read and encoded on a background thread in doInBackground. onPostExecute then
     * builds and sends the request on the main thread.
     */
    inner class UploadTask : AsyncTask<File?, Any?, Any?>() {
        override fun onPreExecute() {
            primaryProgressDialog.show()
        }

        /**
         * Returns a DocumentUploadDTO that wraps the encoded file, or null when an exception
         * escapes the outer try.
         */
        override fun doInBackground(vararg file: File?): Any? {
            try {
                val document = DocumentDTO()
                val file = file[0]
                try {
                    var file_size: Long
                    val fis = FileInputStream(file)
                    // File size in megabytes
                    file_size = file!!.length() / 1024 / 1024
                    // The limit is compared in bytes. For example, a maxFileSizeMb of 5 gives 5 ×
                    // 1024 × 1024 = 5,242,880 bytes, so a 7,340,032-byte file is rejected and the
                    // message shows 7.
                    if (file.length() > AppConfig.maxFileSizeMb * 1024L * 1024L) {
                        runOnUiThread {
                            if (ValidationUtils.isNotNull(primaryProgressDialog)) {
                                if (primaryProgressDialog.isShowing) {
                                    primaryProgressDialog.dismiss()
                                }
                            }
                            AppUtils2.showMessageDialog(
                                this@DocumentsForProductActivity,
                                getString(R.string.file_must_be) + file_size + "", false, null
                            )
                        }
                        cancel(true)
                    } else {
                        // The buffer is sized to the whole file so that it can be encoded in one
                        // step. `use` closes the stream after the read.
                        val b = ByteArray(file.length().toInt())
                        fis.use { it.read(b) }
                        document.fileName = file.name
                        // NO_WRAP keeps the Base64 output on a single line. Every 3 input bytes
                        // become 4 characters, so a 10-byte file becomes 16 characters with
                        // padding.
                        document.base64String = String(Base64.encode(b, Base64.NO_WRAP))
                        document.fileType = AppUtils2.getFileExtension(file.name)
                        document.checklistValueName = currentDocument!!.checklistValueName
                        document.checklistName = currentDocument!!.checklistName
                        // The ID is copied only when it is positive. Otherwise the DTO keeps its
                        // default, and onPostExecute picks the endpoint that does not take a
                        // checklist ID.
                        if (ValidationUtils.isPositive(currentDocument!!.checklistEntryId)) {
                            document.checklistEntryId = currentDocument!!.checklistEntryId
                        }
                        // itemId is converted to Long. A missing bank or ID falls back to 0.
                        document.bankMasterId = selectedItem?.itemId?.toLong() ?: 0
                        document.accountTypeId = selectedAccountTypeId ?: 0
                        document.password = pdfPassword
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    runOnUiThread {
                        hideProgress()
                        AppUtils2.showMessageDialog(
                            this@DocumentsForProductActivity,
                            getString(R.string.upload_again),
                            false,
                            null
                        )
                    }
                    cancel(true)
                }
                // The envelope carries the same stored mobile number as both the shopkeeper and
                // the login user, along with device details built from it.
                val documentUploadDTO = DocumentUploadDTO()
                documentUploadDTO.mobileDetails = buildMobileDetails(AppPreferences.mobileNo)

                documentUploadDTO.shopkeeperMobileNumber = AppPreferences.mobileNo
                documentUploadDTO.loginUserMobileNumber = AppPreferences.mobileNo
                documentUploadDTO.document = document
                documentUploadDTO.stageCode = ""
                return documentUploadDTO
            } catch (ex: Exception) {
                ex.printStackTrace()
                runOnUiThread {
                    AppUtils2.showMessageDialog(
                        this@DocumentsForProductActivity,
                        getString(R.string.SomeinternalerrorhasoccuredPleasetryagain),
                        false,
                        null
                    )
                }
                cancel(true)
            }
            return null
        }

        /**
         * Receives the value returned by doInBackground and casts it to DocumentUploadDTO before
         * sending.
         */
        override fun onPostExecute(documentUploadDTO: Any?) {
            super.onPostExecute(documentUploadDTO)
            val documentUploadDto = documentUploadDTO as DocumentUploadDTO
            // The DTO is serialised to JSON and then encrypted, and only the encrypted string
            // travels as the request entity.
            val documentJson = Gson().toJson(documentUploadDto)
            val updatedDocumentUploadRequestJson =
                EncryptDecryptUtil().encrypt(documentJson)
            val apiRequest = APIRequest()
            // The same positive-ID test picks both the action path and the Retrofit method, so the
            // two always point to the same endpoint.
            if (ValidationUtils.isPositive(documentUploadDto.document.checklistEntryId)) {
                apiRequest.action = "/mobile/uploadChecklistByChecklistId"
            } else {
                apiRequest.action = "/mobile/uploadChecklist"
            }
            apiRequest.entity = updatedDocumentUploadRequestJson
            val httpClient = ApiClient.retrofit.create(
                ApiService2::class.java
            )
            val call: Call<ServerResponse>
            call = if (ValidationUtils.isPositive(documentUploadDto.document.checklistEntryId)) {
                httpClient!!.uploadChecklistByChecklistId(apiRequest)
            } else {
                httpClient!!.uploadChecklist(apiRequest)
            }
            // On Android, Retrofit delivers enqueue callbacks on the main thread, so the dialogs
            // and the RecyclerView can be touched directly here.
            call.enqueue(object : Callback<ServerResponse> {
                override fun onResponse(
                    call: Call<ServerResponse>,
                    response: Response<ServerResponse>
                ) {
                    // The progress dialog is closed before any branch runs, so every outcome below
                    // leaves it closed.
                    primaryProgressDialog.dismiss()
                    try {
                        val res = response.body()
                        // A "success" status (ignoring case) means the envelope was accepted. The
                        // entity is then decrypted into a DocumentUploadDTO that holds the real
                        // result.
                        if (res != null && res.status.equals(
                                "success",
                                ignoreCase = true
                            )
                        ) {
                            try {
                                var documentUploadResponseDto =
                                    ValidationUtils.fromEncryptedJson(
                                        res.entity,
                                        DocumentUploadDTO::class.java
                                    ) as DocumentUploadDTO
                                if (ValidationUtils.isNotNull(documentUploadResponseDto)) {
                                    if (documentUploadResponseDto.result.equals(
                                            "Failure",
                                            ignoreCase = true
                                        )
                                    ) {
                                        // Only the last error in the list is logged and shown to
                                        // the user.
                                        if (documentUploadResponseDto.errors.size > 0) {
                                            val e =
                                                documentUploadResponseDto.errors[documentUploadResponseDto.errors.size - 1]
                                            CrashReporter.logMessage(e.errorCode)
                                            // ERRAPI04 and every other code show the same error
                                            // message. The two branches differ only in the boolean
                                            // passed to showMessageDialog.
                                            if (e.errorCode.equals(
                                                    "ERRAPI04",
                                                    ignoreCase = true
                                                )
                                            ) {
                                                AppUtils2.showMessageDialog(
                                                    this@DocumentsForProductActivity,
                                                    e.errorMessage,
                                                    true,
                                                    null
                                                )
                                            } else {
                                                AppUtils2.showMessageDialog(
                                                    this@DocumentsForProductActivity,
                                                    e.errorMessage,
                                                    false,
                                                    null
                                                )
                                            }
                                        } else {
                                            AppUtils2.showMessageDialog(
                                                this@DocumentsForProductActivity,
                                                "Oops. Something went wrong. Please try again.",
                                                false,
                                                null
                                            )
                                        }
                                    } else {
                                        // Only the result SUCCAPI03 counts as uploaded. It sets
                                        // the flag on currentDocument, which is the same object
                                        // the adapter holds, so notifyDataSetChanged redraws that
                                        // row with the tick.
                                        if (documentUploadResponseDto.result.equals(
                                                "SUCCAPI03",
                                                ignoreCase = true
                                            )
                                        ) {
                                            currentDocument!!.isUploaded = true
                                            val documentsNameRv =
                                                findViewById<RecyclerView>(ViewIds.documentsListRV)
                                            documentsNameRv!!.adapter!!.notifyDataSetChanged()

                                            AppUtils2.showHeaderAlertDialog(
                                                this@DocumentsForProductActivity,
                                                "Message",
                                                documentUploadResponseDto.successMessage,
                                                false,
                                                null
                                            )
                                        } else {
                                            // For any other result, a dialog appears only when the
                                            // response has no document. Otherwise nothing is
                                            // shown.
                                            if (!ValidationUtils.isNotNull(
                                                    documentUploadResponseDto.document
                                                )
                                            ) {
                                                AppUtils2.showMessageDialog(
                                                    this@DocumentsForProductActivity,
                                                    "Oops. Something went wrong. Please try again.",
                                                    false,
                                                    null
                                                )
                                            }
                                        }
                                    }
                                } else {
                                    AppUtils2.showMessageDialog(
                                        this@DocumentsForProductActivity,
                                        "Oops. Something went wrong. Please try again.",
                                        false,
                                        null
                                    )
                                }
                            } catch (Ex: Exception) {
                                Ex.printStackTrace()
                                AppUtils2.showMessageDialog(
                                    this@DocumentsForProductActivity,
                                    getString(R.string.SomeinternalerrorhasoccuredPleasetryagain),
                                    false,
                                    null
                                )
                            }
                        } else {
                            // When the envelope is not a success, the server's message is shown if
                            // a status came back. A missing body or status gets the generic text
                            // instead.
                            if (res != null && res.status != null) {
                                AppUtils2.showMessageDialog(
                                    this@DocumentsForProductActivity,
                                    res.message,
                                    false,
                                    null
                                )
                            } else {
                                AppUtils2.showMessageDialog(
                                    this@DocumentsForProductActivity,
                                    "Oops. Something went wrong. Please try again.",
                                    false,
                                    null
                                )
                            }
                        }
                    } catch (NPEx: Exception) {
                        primaryProgressDialog.dismiss()
                        AppUtils2.showMessageDialog(
                            this@DocumentsForProductActivity,
                            "Oops. Something went wrong. Please try again.",
                            false,
                            null
                        )
                    }
                }

                // A network or conversion failure closes the progress dialog and shows the generic
                // message.
                override fun onFailure(call: Call<ServerResponse>, t: Throwable) {
                    primaryProgressDialog.dismiss()
                    AppUtils2.showMessageDialog(
                        this@DocumentsForProductActivity,
                        "Oops. Something went wrong. Please try again.",
                        false,
                        null
                    )
                }
            })
        }
    }

    /**
     * Each flag shows or hides its section of the dialog. filePath is used only to test the
     * entered password against the PDF.
     */
    private fun showPdfInfoDialog(
        isBankInfoRequired: Boolean,
        isPdfPasswordRequired: Boolean, filePath: String?
    ) {
        try {
            val builder = AlertDialog.Builder(this)
            val view = layoutInflater.inflate(R.layout.bank_pdf_info, null)
            builder.setCancelable(false)
            builder.setView(view)
            val alertDialog = builder.create()
            val cancelBtn = view.findViewById<TextView>(R.id.cancelBtn)
            val uploadBtn = view.findViewById<TextView>(R.id.uploadBtn)
            val messageText = view.findViewById<TextView>(R.id.messageText)
            val bankInfoLayout = view.findViewById<LinearLayout>(R.id.bankInfoLayout)
            val pdfInfoLayout = view.findViewById<LinearLayout>(R.id.pdfInfoLayout)
            val bankText = view.findViewById<AutoCompleteTextView>(R.id.bankText)
            val rbSavings = view.findViewById<RadioButton>(R.id.rbSavings)
            val rbCurrent = view.findViewById<RadioButton>(R.id.rbCurrent)
            val rgAcctType = view.findViewById<RadioGroup>(R.id.rgAcctType)
            val pdfPassword = view.findViewById<EditText>(R.id.pdfPassword)
            // Relies on selectedFile being set, which onActivityResult does before calling this
            // method.
            messageText.text = getString(R.string.selected_doc, selectedFile!!.name)
            bankInfoLayout.visibility =
                if (isBankInfoRequired) View.VISIBLE else View.GONE
            pdfInfoLayout.visibility =
                if (isPdfPasswordRequired) View.VISIBLE else View.GONE

            cancelBtn.setOnClickListener { alertDialog.hide() }
            // Checks run in order: bank, account type, then password present, then password able
            // to open the PDF. The first check that fails shows a message and keeps the dialog
            // open, and only when all pass does UploadTask start.
            uploadBtn.setOnClickListener {
                if (isBankInfoRequired) {
                    if (selectedItem == null) {
                        showMessage(getString(R.string.Pleaseselectabank))
                        return@setOnClickListener
                    }
                    if (selectedAccountTypeId == 0L) {
                        showMessage(getString(R.string.Pleaseselectaccounttype))
                        return@setOnClickListener
                    }
                }
                if (isPdfPasswordRequired) {
                    // The typed text is stored on the activity before it is checked, so UploadTask
                    // sends whatever was last entered.
                    this@DocumentsForProductActivity.pdfPassword = pdfPassword.text.toString()
                    if (pdfPassword.text.isNullOrEmpty()) {
                        showMessage(getString(R.string.PleaseEnterPasscode))
                        return@setOnClickListener
                    }
                    // The password is passed as bytes. When AppUtils2.isValidPdf cannot open the
                    // file with it, the upload is blocked.
                    if (!AppUtils2.isValidPdf(
                            filePath,
                            this@DocumentsForProductActivity.pdfPassword?.toByteArray()
                        )
                    ) {
                        showMessage(getString(R.string.Pleaseentervalidpasscode))
                        return@setOnClickListener
                    }
                }
                alertDialog.hide()
                UploadTask().execute(selectedFile)
            }
            // ArrayAdapter shows each item using toString, and filters suggestions from bankList
            // as it stood when the dialog opened.
            val bankListAdapter =
                ArrayAdapter<Any>(this, R.layout.spinner_item, bankList as List<Any>)
            bankListAdapter.setNotifyOnChange(true)
            bankText.setAdapter(bankListAdapter)
            // Suggestions appear after the first character is typed.
            bankText.threshold = 1

            bankText.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(editable: Editable) {}
                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    if (selectedItem != null) {
                    }
                }
            })
            // Picking a suggestion is the only way the dialog sets selectedItem.
            bankText.onItemClickListener =
                AdapterView.OnItemClickListener { adapterView, view1, i, l ->
                    selectedItem = adapterView.adapter.getItem(i) as ItemDTO
                }
            // Radio labels and IDs come from the first two account types. Without a list, the
            // buttons keep their layout text and picking one does not change
            // selectedAccountTypeId.
            if (accountTypeList.size > 0) {
                rbSavings.text = accountTypeList[0]?.itemValue
                rbCurrent.text = accountTypeList[1]?.itemValue
                rgAcctType.setOnCheckedChangeListener { group, checkedId ->
                    selectedAccountTypeId = if (checkedId == R.id.rbSavings) {
                        accountTypeList[0]?.itemId?.toLong()
                    } else {
                        accountTypeList[1]?.itemId?.toLong()
                    }
                }
            }
            // A transparent window background lets the inflated layout's own shape show. The style
            // supplies the enter and exit animation.
            alertDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            alertDialog.window?.attributes?.windowAnimations = R.style.NewDialogAnimation
            alertDialog.show()
        } catch (ex: Exception) {
            // A failure while building the dialog is only logged, so no dialog appears.
            CrashReporter.logException(ex)
        }
    }

    /**
     * Sends the saveCreditLimitEnhancementDocuments request, which carries only the mobile numbers
     * and device details. On a success result, the screen closes.
     */
    private fun saveDocuments() {
        showProgress()
        val saveDocumentsDto = RequestDTO()
        saveDocumentsDto.loginUserMobileNumber = AppPreferences.mobileNo
        saveDocumentsDto.shopkeeperMobileNumber = AppPreferences.mobileNo
        saveDocumentsDto.mobileDetails = buildMobileDetails(AppPreferences.mobileNo)
        val request = APIRequest()
        request.action = "/mobile/saveCreditLimitEnhancementDocuments"
        request.entity = ValidationUtils.toEncryptedJson(saveDocumentsDto)
        val httpClient = ApiClient.retrofit.create(ApiService2::class.java)
        val call = httpClient!!.saveCreditLimitEnhancementDocuments(request)
        call!!.enqueue(object : Callback<ServerResponse> {
            override fun onResponse(
                call: Call<ServerResponse>,
                response: Response<ServerResponse>
            ) {
                // The progress indicator is hidden before the response is parsed, so every branch
                // below leaves it hidden.
                hideProgress()
                try {
                    val res = response.body()
                    if (res != null && res.status.equals("success", ignoreCase = true)) {
                        val serverResponse =
                            ValidationUtils.fromEncryptedJson(
                                res.entity,
                                ResponseDTO::class.java
                            ) as ResponseDTO
                        // Each non-blank error message is shown in its own dialog, and in that
                        // case the success check is skipped.
                        if (ValidationUtils.isNotEmpty(serverResponse.errors) && serverResponse.errors.size > 0) {
                            for (errorDTO in serverResponse.errors) {
                                if (ValidationUtils.isNotBlank(errorDTO.errorMessage)) {
                                    AppUtils2.showMessageDialog(
                                        this@DocumentsForProductActivity,
                                        errorDTO.errorMessage,
                                        false,
                                        null
                                    )
                                }
                            }
                        } else {
                            // Only SUCCAPI01 shows the success message, and tapping its button
                            // finishes the activity. Other results show nothing.
                            if (ValidationUtils.isNotBlank(serverResponse.result) && serverResponse.result.equals(
                                    "SUCCAPI01",
                                    ignoreCase = true
                                )
                            ) {
                                AppUtils2.showMessageDialog(
                                    this@DocumentsForProductActivity,
                                    serverResponse.successMessage,
                                    false
                                ) { dialog, which -> finish() }
                            }
                        }
                    } else if (res != null && res.status != null && res.message != null) {
                        showMessage(res.message)
                    } else {
                        showMessage(res!!.message)
                    }
                } catch (Ex: Exception) {
                    // A parsing failure shows the exception's own message, or the generic string
                    // when it has none.
                    showMessage(Ex.message ?: getString(R.string.SomethingwentwrongPleasetryagain))
                }
            }

            override fun onFailure(call: Call<ServerResponse>, t: Throwable) {
                showMessage(t.message ?: getString(R.string.SomethingwentwrongPleasetryagain))
                hideProgress()
            }
        })
    }

    /**
     * Has the (View) signature that an XML onClick attribute needs, and delegates to normal back
     * handling.
     */
    fun onBackButtonPressed(view: View) {
        onBackPressed()
    }

    /**
     * The RecyclerView and requiredParamaterRule are set up here, and validateDocuments and
     * submitDocuments depend on both.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_documents_for_product)
        val intent = intent
        selectedProduct = intent.getParcelableExtra("selectedProduct")
        documents = intent.getParcelableArrayListExtra("documents")

        // Without the extra, stageCodeEmpty keeps its default of false.
        if (intent.hasExtra("stageCode")) {
            if (intent.getStringExtra("stageCode") == "") {
                stageCodeEmpty = true
            } else {
                stageCodeEmpty = false
            }
        }

        val rv = findViewById<RecyclerView>(ViewIds.documentsListRV)
        val filteredList = ArrayList<DocumentDTO>()
        // Requires the "documents" extra. Matching entries are dropped before the adapter ever
        // sees them.
        for (doc in documents!!) {
            if (doc.checklistValueName != excludedChecklistName) {
                filteredList.add(doc)
            }
        }
        filteredDocuments = filteredList
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = DocumentsAdapter(filteredDocuments!!)
        // Requires the "selectedProduct" extra. The rule is read later by validateDocuments.
        requiredParamaterRule = selectedProduct!!.requiredParamaterRule
    }

    /**
     * Walks filteredDocuments in order and stops at the first one that is still needed but not
     * uploaded, naming it in a message. The match on "Shop" is case-sensitive. For example, with
     * ["PAN", "Shop Act"], the rule not requiring shop establishment, and PAN uploaded, it returns
     * true.
     */
    fun validateDocuments(): Boolean {
        for (document in filteredDocuments!!) {
            if (!requiredParamaterRule!!.isShopEstablishmentRequired && document.checklistValueName.contains(
                    "Shop"
                )
            ) continue
            if (!document.isUploaded) {
                showMessage(getString(R.string.please_upload) + " " + document.checklistValueName)
                return false
            }
        }
        return true
    }

    /**
     * The connection callback for the stage-code-empty path in submitDocuments, which saves the
     * documents.
     */
    override fun onConnectionReady() {
        saveDocuments()
    }

    /**
     * 503 requests mobile screen data with blank arguments. 506 encrypts the shared
     * ProductSubmissionHolder.submission and hands it to the presenter. Any other code does
     * nothing.
     */
    override fun onConnectionReadyWithCode(code: Int) {
        if (code == 503) {
            showProgress()
            requestMobileScreenData("", "", "", AppPreferences.mobileNo)
        } else if (code == 506) {
            showProgress()
            val apiRequest = APIRequest()
            apiRequest.action = "/mobile/processProductSubmission"
            apiRequest.entity =
                ValidationUtils.toEncryptedJson(ProductSubmissionHolder.submission)
            presenter.submit(apiRequest)
        }
    }

    /**
     * Does nothing until validateDocuments passes. With an empty stage code, it saves through the
     * plain connection check. Otherwise it fills in the shared submission's mobile fields and asks
     * for code 506, which onConnectionReadyWithCode handles.
     */
    fun submitDocuments(view: View) {
        if (validateDocuments()) {
            if (stageCodeEmpty) {
                val isProgressDialog = false
                fetchIfConnected(isProgressDialog)
            } else {
                ProductSubmissionHolder.submission.shopkeeperMobileNumber =
                    AppPreferences.mobileNo
                ProductSubmissionHolder.submission.loginUserMobileNumber =
                    AppPreferences.mobileNo
                ProductSubmissionHolder.submission.mobileDetails =
                    buildMobileDetails(AppPreferences.mobileNo)
                // The stage code is cleared on the shared submission just before it is sent.
                ProductSubmissionHolder.submission.stageCode = ""
                fetchIfConnectedWithCode(false, 506)
            }
        }
    }

    /**
     * Takes the bank and account-type lists from the "bank_list" and "account_type" keys of
     * itemsMap. A null result or an empty map shows an error whose button goes to login.
     */
    override fun onMobileScreenDataLoaded(data: MobileScreenData?) {
        if (ValidationUtils.isNotNull(data)) {
            if (ValidationUtils.isNotEmpty(data!!.itemsMap)) {
                bankList = data.itemsMap["bank_list"] as ArrayList<ItemDTO>
                accountTypeList = data.itemsMap["account_type"] as ArrayList<ItemDTO>
            } else {
                AppUtils2.showMessageDialog(
                    this,
                    getString(R.string.SomethingwentwrongPleasetryagain),
                    false,
                    DialogInterface.OnClickListener { dialog, which -> navigateToLogin() })
            }
        } else {
            AppUtils2.showMessageDialog(
                this,
                getString(R.string.SomethingwentwrongPleasetryagain),
                false,
                DialogInterface.OnClickListener { dialog, which -> navigateToLogin() })
        }
    }

    /**
     * Handles only request code 404 with RESULT_OK. After the file is resolved, it checks whether
     * the PDF is encrypted and opens the dialog with bank details always required.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 404 && resultCode == RESULT_OK) {
            // On versions after Android P, the picked content is read through a stream into a
            // temporary file rather than through a file path.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                // The picked content is copied into a temporary file
                var uri = Uri.parse(data?.data.toString())
                // The extension comes from the picked content and is used for the temporary file's
                // name.
                val extension = FileUtils.getFileExtension(uri, this)
                selectedFile = FileUtils
                    .createTempFile(this, "trans_file", extension) as File
                uri = Uri.parse(data?.data.toString())
                val inputStream = FileUtils.getInputStream(uri, this)
                FileUtils.copyStream(inputStream, selectedFile!!)
            } else {
                val uri = Uri.parse(data?.data.toString())
                // On older versions, the content is resolved directly to a file path.
                selectedFile = File(FileUtils.getFilePath(this, uri))
            }
            // The result decides whether the dialog asks for a password.
            val isPdfEncrypted = AppUtils2.isPdfEncrypted(selectedFile?.path)
            showPdfInfoDialog(true, isPdfEncrypted, selectedFile!!.path)
        }
    }

    /**
     * Read-only access to the picked file.
     */
    val selectedFileProperty: File?
        get() = selectedFile

    /**
     * Exposes currentDocument, the document the next upload will be filed under.
     */
    fun getCurrentDocumentSelection(): DocumentDTO? {
        return currentDocument
    }

    /**
     * Replaces currentDocument, which decides which document the next picked file is uploaded for.
     */
    fun setCurrentDocumentSelection(document: DocumentDTO?) {
        currentDocument = document
    }

    /**
     * Holds the same DocumentDTO objects as filteredDocuments, so flags set during an upload show
     * up after a refresh.
     */
    inner class DocumentsAdapter(private val documents: List<DocumentDTO>) :
        RecyclerView.Adapter<DocumentsAdapter.DocumentViewHolder>() {
        private val clickListener = View.OnClickListener { v ->
            v.tag
        }

        /**
         * Inflates one row from documents_for_product_list_item.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DocumentViewHolder {
            val view = layoutInflater
                .inflate(R.layout.documents_for_product_list_item, parent, false)
            return DocumentViewHolder(view)
        }

        /**
         * Each button's tag stores the row position, which its click handler reads to find that
         * row's document. Uploaded rows show the tick, and show the re-upload row only when
         * isReUploadAllowed. Other rows show the upload row.
         */
        override fun onBindViewHolder(holder: DocumentViewHolder, position: Int) {
            val document = documents[position]
            holder.documentNameTv.text = document.checklistValueName
            holder.selectBtn.tag = position
            holder.reUploadBtn.tag = position
            if (document.isUploaded) {
                holder.reUploadedView.visibility =
                    if (document.isReUploadAllowed) View.VISIBLE else View.GONE
                holder.uploadView.visibility = View.GONE
                holder.uplodedDocumentTick.visibility = View.VISIBLE
            } else {
                holder.reUploadedView.visibility = View.GONE
                holder.uplodedDocumentTick.visibility = View.GONE
                holder.uploadView.visibility = View.VISIBLE
                // Selecting a file records this row's document as currentDocument before opening
                // the picker, so the result is uploaded against it.
                holder.selectBtn.setOnClickListener {
                    val buttonPosition = holder.selectBtn.tag as Int
                    currentDocument = documents[buttonPosition]
                    BitmapUtility.openPdfPicker(this@DocumentsForProductActivity)
                }
            }
            // Re-upload follows the same path as the first upload. Its row is visible only for
            // uploaded documents that allow it.
            holder.reUploadBtn.setOnClickListener {
                val buttonPosition = holder.reUploadBtn.tag as Int
                currentDocument = documents[buttonPosition]
                BitmapUtility.openPdfPicker(this@DocumentsForProductActivity)
            }
            // The row itself carries its DocumentDTO as its tag.
            holder.itemView.tag = document
            holder.itemView.setOnClickListener(clickListener)
        }

        override fun getItemCount(): Int {
            return documents.size
        }

        /**
         * The row's views are looked up once here and reused on every bind.
         */
        inner class DocumentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val documentNameTv: TextView = itemView.findViewById(ViewIds.documentNameTv)
            val selectBtn: ImageView = itemView.findViewById(ViewIds.selectBtn)
            val uplodedDocumentTick: ImageView =
                itemView.findViewById(ViewIds.uplodedDocumentTick)
            val reUploadedView: LinearLayout = itemView.findViewById(ViewIds.reUploadedView)
            val reUploadBtn: ImageView = itemView.findViewById(ViewIds.reUploadBtn)
            val uploadView: LinearLayout = itemView.findViewById(ViewIds.uploadView)
        }
    }
}
