/*
 * Collects a bank statement PDF, together with the bank and account type it belongs to, uploads
 * it, and opens the guarantor details screen once the server accepts it. On create, it reads the
 * product, documents and screen data from the intent and lists only the documents whose
 * checklistValueName equals the filter key. It then asks for screen data under action code 503,
 * and onMobileScreenDataLoaded uses that data to fill the bank autocomplete and the account-type
 * radio buttons. A file picked through the adapter arrives in onActivityResult, where it is
 * recorded and checked for encryption. uploadDocument then validates the bank, type, file and
 * password before UploadDocumentTask base64-encodes the file, encrypts the request and posts it.
 * submitDocuments either calls fetchIfConnected or fills the shared ProductSubmissionHolder
 * submission and requests action code 506, depending on whether the intent carried an empty
 * stageCode.
 */
package com.lorritro.activities.registration.documentsForProduct

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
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
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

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
import com.lorritro.activities.registration.guarantor.GuarantorDetailsActivity
import com.lorritro.activities.registration.productScreen.ProductScreenPresenter
import com.lorritro.activities.registration.productScreen.ProductSubmissionHolder
import com.lorritro.activities.shopkeeper.home.UserHomeActivity
import com.lorritro.models.APIRequest
import com.lorritro.models.ItemDTO
import com.lorritro.models.MobileScreenData
import com.lorritro.models.RequestDTO
import com.lorritro.models.ResponseDTO
import com.lorritro.models.ServerResponse
import com.lorritro.models.registration.DocumentDTO
import com.lorritro.models.registration.DocumentUploadDTO
import com.lorritro.models.registration.GuarantorMasterDTO
import com.lorritro.models.registration.SelectedProduct

import com.google.gson.Gson

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import java.io.File
import java.io.FileInputStream
import java.io.InputStream

/**
 * Its fields hold the state that the picker result, the validation methods and the upload task
 * share, so the order is pick a file, fill in the bank details, then upload.
 */
class BankStatementActivity : BaseActivity() {
    private var selectedProduct: SelectedProduct? = null
    private var documents: ArrayList<DocumentDTO>? = null
    private var mobileScreenData: MobileScreenData? = null
    /**
     * The presenter is used only by the 506 branch, which hands it the encrypted product
     * submission.
     */
    private var productPresenter = ProductScreenPresenter(this)
    /**
     * It becomes true only when the intent has a stageCode extra equal to the empty string, and it
     * chooses the path submitDocuments takes.
     */
    private var isStageCodeEmpty: Boolean = false
    /**
     * The same key filters documents by checklistValueName and looks up the single entry in
     * documentMap, so both document lists hold only entries that match it.
     */
    private val filter = ""
    /**
     * The adapter's select and re-upload buttons set it before the picker opens; the upload task
     * reads its checklist fields and marks it uploaded after a SUCCAPI03 reply.
     */
    private var selectedDocument: DocumentDTO? = null
    /**
     * It is set in onActivityResult, either to a temporary copy of the picked content or to the
     * resolved file path, and it is passed to UploadDocumentTask.
     */
    private var selectedFile: File? = null
    /**
     * It is decided when a file is picked and it controls both the password check and whether the
     * password layout is shown.
     */
    private var isPdfProtected = false
    /**
     * This is the list the RecyclerView shows; validateDocuments dereferences it with !!, so it
     * must have been built before submitDocuments runs.
     */
    private var filteredDocuments: java.util.ArrayList<DocumentDTO>? = null
    private var isFileSelected = false
    private var bankList: ArrayList<ItemDTO>? = null
    private var accountTypes: ArrayList<ItemDTO>? = null
    private var selectedBank: ItemDTO? = null
    /**
     * Zero means no type has been chosen; the radio listener replaces it with the selected item's
     * id, or with null when accountTypes is not loaded.
     */
    private var accountTypeId: Long? = 0
    /**
     * It is filled only while validating an encrypted file and is copied into the uploaded
     * document's password.
     */
    private var pdfPassword: String? = null

    /**
     * Goes back to UserHomeActivity with CLEAR_TOP, which removes the activities stacked above an
     * existing home instance, and finish ends this screen either way.
     */
    override fun onBackPressed() {
        val homeActivityIntent = Intent(
            this@BankStatementActivity,
            UserHomeActivity::class.java
        )
        homeActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(homeActivityIntent)
        finish()
    }

    /**
     * It only forwards to onBackPressed, so both ways back lead to the home screen.
     */
    fun onBackButtonPressed(view: View) {
        onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bank_statment_activity)
        val submitBtn = findViewById<Button>(ViewIds.submitBtn)
        // This screen starts in upload mode, with the submit button hidden and the upload button
        // and bank details shown.
        submitBtn.visibility = View.GONE
        val uploadBtn = findViewById<TextView>(ViewIds.uploadBtn)
        uploadBtn.visibility = View.VISIBLE
        val bankDetails = findViewById<LinearLayout>(ViewIds.bankDetails)
        bankDetails.visibility = View.VISIBLE

        if (intent.hasExtra("selectedProduct"))
            this.selectedProduct = intent.getParcelableExtra("selectedProduct")
        if (intent.hasExtra("documents"))
            this.documents = intent.getParcelableArrayListExtra("documents")
        if (intent.hasExtra("mobileScreenData"))
            // The screen data arrives as a JSON string that Gson parses, and it is replaced when
            // onMobileScreenDataLoaded receives non-null data.
            this.mobileScreenData = Gson()
                .fromJson(intent.getStringExtra("mobileScreenData"), MobileScreenData::class.java)
        // The flag is set only when the extra is present and exactly empty; a missing or non-empty
        // stageCode leaves it false.
        if (intent.hasExtra("stageCode") && intent.getStringExtra("stageCode") == "")
            isStageCodeEmpty = true

        val docsRV = findViewById<RecyclerView>(ViewIds.documentsListRV)

        // Documents passed in the intent are shown at once, reduced to the entries whose
        // checklistValueName equals the filter key.
        if (ValidationUtils.isNotEmpty(documents)) {
            filteredDocuments =
                documents?.filter { it.checklistValueName == filter } as ArrayList<DocumentDTO>
            // Setup RecyclerView
            docsRV.layoutManager = LinearLayoutManager(this)
            docsRV.adapter = DocumentsAdapter(filteredDocuments!!)
        }

        // Action code 503 is the branch of onConnectionReadyWithCode that requests the screen
        // data.
        fetchIfConnectedWithCode(false, 503)


        val bankTv = findViewById<AutoCompleteTextView>(ViewIds.bankText)
        bankTv.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Clearing the text drops the chosen bank so that validateBankDetails rejects the
                // upload; editing to other non-empty text keeps the last item picked.
                if (s.isEmpty()) {
                    selectedBank = null
                }
            }

            override fun afterTextChanged(s: Editable) {
            }
        })

        bankTv.onItemClickListener =
            AdapterView.OnItemClickListener { parent, view, position, id ->
                val selectedItem = parent.adapter.getItem(position)
                // The adapter was built from bank_list, so every item it returns is an ItemDTO.
                selectedBank = selectedItem as ItemDTO
            }

        val rgAcctType = findViewById<RadioGroup>(ViewIds.rgAcctType)
        rgAcctType.setOnCheckedChangeListener { _, checkedId ->
            accountTypeId = if (checkedId == R.id.rbSavings) {
                accountTypes?.get(0)?.itemId?.toLong()
            } else {
                accountTypes?.get(1)?.itemId?.toLong()
            }
        }
    }

    /**
     * Every listed document has to be marked uploaded before anything is sent.
     */
    fun submitDocuments(view: View) {
        if (validateDocuments()) {
            if (isStageCodeEmpty) {
                // With an empty stage code it calls fetchIfConnected without an action code,
                // rather than sending the product submission.
                fetchIfConnected(false)
            } else {
                // The shared submission is filled with the stored mobile number for both roles,
                // the mobile details and an empty stage code before code 506 serializes it, so
                // these assignments must come first.
                ProductSubmissionHolder.submission.shopkeeperMobileNumber =
                    AppPreferences.getMobileNo()
                ProductSubmissionHolder.submission.loginUserMobileNumber =
                    AppPreferences.getMobileNo()
                ProductSubmissionHolder.submission.mobileDetails =
                    buildMobileDetails(AppPreferences.getMobileNo())
                ProductSubmissionHolder.submission.stageCode =
                    ""
                fetchIfConnectedWithCode(false, 506)
            }
        }
    }

    /**
     * The task receives selectedFile, which the validation has already confirmed was picked.
     */
    fun uploadDocument(view: View) {
        if (validateBankDetails()) {
            val homeAsyncTask = UploadDocumentTask()
            homeAsyncTask.execute(selectedFile)
        }
    }

    /**
     * The checks run in order (bank, account type, file, then password when the file is
     * encrypted), and the first one that fails shows its message and returns false.
     */
    private fun validateBankDetails(): Boolean {
        if (selectedBank == null) {
            showMessage(getString(R.string.Pleaseselectabank))
            return false
        }

        // Only an explicit zero id counts as a missing account type
        if (accountTypeId == 0L) {
            showMessage(getString(R.string.Pleaseselectaccounttype))
            return false
        }

        if (!isFileSelected) {
            showMessage(getString(R.string.please_select))
            return false
        }

        if (isPdfProtected) {
            // The typed password is stored before it is checked because UploadDocumentTask later
            // reads it from this field.
            pdfPassword = findViewById<EditText>(ViewIds.pdfPassword).text.toString()
            val pdfPasswordEv = findViewById<EditText>(ViewIds.pdfPassword)
            if (pdfPasswordEv.text.isNullOrEmpty()) {
                showMessage(getString(R.string.please_enter_password))
                return false
            } else if (!AppUtils2.isValidPdf(selectedFile?.path, pdfPassword?.toByteArray())) {
                showMessage(getString(R.string.please_enter_v_password))
                return false
            }
        }
        return true
    }

    /**
     * These accessors let outside code read and replace the screen data, the account types, the
     * bank and type selection, the selected document and the password.
     */
    fun getScreenDataForBank(): MobileScreenData? {
        return mobileScreenData
    }

    fun getAccountTypes(): ArrayList<ItemDTO>? {
        return accountTypes
    }

    fun getSelectedBank(): ItemDTO? {
        return selectedBank
    }

    fun setSelectedBank(selectedBank: ItemDTO?) {
        this.selectedBank = selectedBank
    }

    fun getAccountTypeId(): Long? {
        return accountTypeId
    }

    fun setAccountTypeId(accountTypeId: Long?) {
        this.accountTypeId = accountTypeId
    }

    fun getSelectedDocument(): DocumentDTO? {
        return selectedDocument
    }

    fun setSelectedDocument(selectedDocument: DocumentDTO?) {
        this.selectedDocument = selectedDocument
    }

    fun getPdfPassword(): String? {
        return pdfPassword
    }

    /**
     * The message names the first document not yet uploaded, and an empty list passes at once.
     */
    private fun validateDocuments(): Boolean {
        for (document: DocumentDTO in filteredDocuments!!) {
            if (!document.isUploaded) {
                showMessage(getString(R.string.please_upload) + " " + document.checklistValueName)
                return false
            }
        }
        return true
    }


    /**
     * Only codes 503 and 506 are handled here; any other code is ignored.
     */
    override fun onConnectionReadyWithCode(actionCode: Int) {
        when (actionCode) {
            503 -> {
                showProgress()
                // This asks for the screen data with three empty arguments and the stored mobile
                // number.
                requestMobileScreenData("", "", "", AppPreferences.getMobileNo())
            }
            506 -> {
                showProgress()
                val apiRequest = APIRequest()
                apiRequest.action = "/mobile/processProductSubmission"
                // The shared submission is sent as encrypted JSON inside the APIRequest's entity.
                apiRequest.entity =
                    ValidationUtils.toEncryptedJson(ProductSubmissionHolder.submission)

                productPresenter.submit(apiRequest)
            }
        }
    }

    /**
     * It builds a request that uses the stored mobile number as both the login user and the
     * shopkeeper and posts it to saveCreditLimitEnhancementDocuments, showing progress until a
     * reply or a failure comes back.
     */
    override fun onConnectionReady() {
        showProgress()
        val requestDTO = RequestDTO()
        requestDTO.loginUserMobileNumber = AppPreferences.getMobileNo()
        requestDTO.shopkeeperMobileNumber = AppPreferences.getMobileNo()
        requestDTO.mobileDetails = buildMobileDetails(AppPreferences.getMobileNo())

        val apiRequest = APIRequest()
        apiRequest.action = "/mobile/saveCreditLimitEnhancementDocuments"
        apiRequest.entity = ValidationUtils.toEncryptedJson(requestDTO)
        val productConfigurationAPICall = ApiClient.getRetrofit().create(ApiService2::class.java)
            .saveCreditLimitEnhancementDocuments(apiRequest)
        productConfigurationAPICall.enqueue(object : Callback<ServerResponse> {
            override fun onResponse(
                call: Call<ServerResponse>,
                response: Response<ServerResponse>
            ) {
                hideProgress()
                try {
                    // The status is compared with "success" ignoring case, and only then is the
                    // encrypted entity decoded into a ResponseDTO.
                    if (response.body() != null && response.body()!!.status.equals("success", true)) {
                        val responseDTO: ResponseDTO = ValidationUtils.fromEncryptedJson(
                            response.body()!!.entity,
                            ResponseDTO::class.java
                        ) as ResponseDTO
                        // Each error with a non-blank message gets its own dialog, and the method
                        // returns without reaching the success branch.
                        if (ValidationUtils.isNotEmpty(responseDTO.errors) && responseDTO.errors.size > 0) {
                            for (err in responseDTO.errors) {
                                if (ValidationUtils.isNotBlank(err.errorMessage)) {
                                    AppUtils2.showMessageDialog(
                                        this@BankStatementActivity,
                                        err.errorMessage,
                                        false,
                                        null
                                    )
                                }
                            }
                            return
                        } else if (ValidationUtils.isNotBlank(responseDTO.result) && responseDTO.result.equals(
                                "SUCCAPI01",
                                true
                            )
                        ) {

                            // A result of SUCCAPI01 shows the server's success message, and
                            // dismissing that dialog closes this screen; any other result shows
                            // nothing.
                            AppUtils2.showMessageDialog(
                                this@BankStatementActivity,
                                responseDTO.successMessage,
                                false
                            ) { _, _ -> finish() }
                        }
                    } else if (response.body() != null) {
                        // A body that is not a success shows the server's message as it is.
                        showMessage(response.body()!!.message)
                        return
                    } else {
                        // A missing body throws so that it reaches the catch below, which shows
                        // the generic retry message.
                        throw NullPointerException()
                    }
                } catch (e: Exception) {
                    // The exception message is shown when there is one; otherwise the generic
                    // retry text is used.
                    showMessage(e.message ?: getString(R.string.SomethingwentwrongPleasetryagain))
                    return
                }
            }

            override fun onFailure(call: Call<ServerResponse>, t: Throwable) {
                // The progress indicator is hidden after the message, so a failed call does not
                // leave it spinning.
                showMessage(t.message ?: getString(R.string.SomethingwentwrongPleasetryagain))
                hideProgress()
            }


        })
    }

    /**
     * It stores the screen data, builds the bank and account-type inputs and replaces the document
     * list; a generic error dialog appears when the data, its itemsMap or its documentMap is
     * missing.
     */
    override fun onMobileScreenDataLoaded(mobileScreenData: MobileScreenData?) {
        if (ValidationUtils.isNotNull(mobileScreenData)) {
            this.mobileScreenData = mobileScreenData
            if (ValidationUtils.isNotEmpty(mobileScreenData?.itemsMap)) {
                // The bank_list and account_type entries are cast straight to ItemDTO lists, which
                // is what the adapter and the radio buttons expect.
                bankList = mobileScreenData?.itemsMap!!["bank_list"] as ArrayList<ItemDTO>
                accountTypes = mobileScreenData?.itemsMap!!["account_type"] as ArrayList<ItemDTO>

                // Initialize the autocomplete TextView
                val adapter = ArrayAdapter(this, R.layout.spinner_item, bankList!!)
                adapter.setNotifyOnChange(true) // Notify the adapter when data changes

                val autoCompleteTextView =
                    findViewById<AutoCompleteTextView>(ViewIds.bankText)
                autoCompleteTextView.setAdapter(adapter)
                // With a threshold of 1, suggestions appear after the first character typed.
                autoCompleteTextView.threshold = 1
                val rbSavings = findViewById<RadioButton>(ViewIds.rbSavings)
                // The first two account types label the savings and current buttons, in the same
                // order the check listener uses to pick ids.
                rbSavings.text = accountTypes?.get(0)?.itemValue
                val rbCurrent = findViewById<RadioButton>(ViewIds.rbCurrent)
                rbCurrent.text = accountTypes?.get(1)?.itemValue
                if (ValidationUtils.isNotEmpty(mobileScreenData?.documentMap)) {
                    val docsRV = findViewById<RecyclerView>(ViewIds.documentsListRV)
                    val documentList = mutableListOf<DocumentDTO>() // Create a mutable list
                    // Only the documentMap entry stored under the filter key is kept, and it
                    // replaces any documents that came in the intent.
                    documentList.add(mobileScreenData?.documentMap!![filter] as DocumentDTO) // Add elements to the list
                    documents = ArrayList(documentList) // Assign the list to the ArrayList
                    if (ValidationUtils.isNotEmpty(documents)) {
                        // Because the entry was found by key, it survives this filter only if its
                        // own checklistValueName also equals the filter key.
                        filteredDocuments =
                            documents?.filter { it.checklistValueName == filter } as ArrayList<DocumentDTO>
                        // Setup RecyclerView
                        docsRV.layoutManager = LinearLayoutManager(this)
                        docsRV.adapter = DocumentsAdapter(filteredDocuments!!)
                    }
                }else{
                    // This dialog covers an itemsMap that is present while documentMap is empty.
                    AppUtils2.showMessageDialog(
                        this,
                        this.getString(R.string.SomethingwentwrongPleasetryagain),
                        false,
                        null
                    )
                }
            }else{
                // This dialog covers screen data that arrived without an itemsMap.
                AppUtils2.showMessageDialog(
                    this,
                    this.getString(R.string.SomethingwentwrongPleasetryagain),
                    false,
                    DialogInterface.OnClickListener { _, _ -> }
                )
            }
        }else{
            // This dialog covers a null screen data object.
            AppUtils2.showMessageDialog(
                this,
                this.getString(R.string.SomethingwentwrongPleasetryagain),
                false,
                DialogInterface.OnClickListener { _, _ -> }
            )
        }
    }

    /**
     * Each row shows a document's name and either an upload control or a tick, and row clicks
     * record which document the next picked file belongs to.
     */
    inner class DocumentsAdapter(private val documents: List<DocumentDTO>) :
        RecyclerView.Adapter<DocumentsAdapter.DocumentViewHolder?>() {
        /**
         * The row listener only reads the tag, so tapping a row does nothing visible.
         */
        private val noOpClickListener =
            View.OnClickListener { v: View ->
                v.tag
            }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DocumentViewHolder {
            val view: View =
                layoutInflater.inflate(R.layout.documents_for_product_list_item, parent, false)
            return DocumentViewHolder(view)
        }

        override fun onBindViewHolder(holder: DocumentViewHolder, position: Int) {
            val upLoadDocument: DocumentDTO = documents[position]
            holder.documentNameTextView.text = upLoadDocument.checklistValueName
            // Storing the position in the tags lets the click listeners fetch the document for the
            // row they are currently bound to.
            holder.selectButton.tag = position
            holder.reUploadButton.tag = position
            // An uploaded row hides its upload control and shows the tick; reUploadedLayout is
            // left as it was inflated in this branch.
            if (upLoadDocument.isUploaded) {
                holder.uploadLayout.visibility = View.GONE
                holder.uploadedTickIcon.visibility = View.VISIBLE
            } else {
                holder.reUploadedLayout.visibility = View.GONE
                holder.uploadedTickIcon.visibility = View.GONE
                holder.uploadLayout.visibility = View.VISIBLE
                // The document is recorded before the picker opens, because onActivityResult and
                // the upload task depend on selectedDocument.
                holder.selectButton.setOnClickListener {
                    selectedDocument =
                        documents[holder.selectButton.tag as Int]
                    BitmapUtility.openPdfPicker(this@BankStatementActivity)
                }
            }
            // The re-upload listener is attached whether or not the document is uploaded.
            holder.reUploadButton.setOnClickListener {
                selectedDocument =
                    documents[holder.reUploadButton.tag as Int]
                BitmapUtility.openPdfPicker(this@BankStatementActivity)
            }
            // The row keeps its whole DocumentDTO as its tag, which the row listener reads.
            holder.itemView.tag = upLoadDocument
            holder.itemView.setOnClickListener(noOpClickListener)
        }

        override fun getItemCount(): Int {
            return documents.size
        }

        inner class DocumentViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
            val documentNameTextView: TextView
            val selectButton: ImageView
            val uploadedTickIcon: ImageView
            val reUploadedLayout: LinearLayout
            val reUploadButton: ImageView
            val uploadLayout: LinearLayout

            init {
                documentNameTextView =
                    itemView.findViewById(ViewIds.documentNameTv)
                selectButton = itemView.findViewById(ViewIds.selectBtn)
                uploadedTickIcon = itemView.findViewById(ViewIds.uplodedDocumentTick)
                reUploadedLayout = itemView.findViewById(ViewIds.reUploadedView)
                reUploadButton = itemView.findViewById(ViewIds.reUploadBtn)
                uploadLayout = itemView.findViewById(ViewIds.uploadView)
            }
        }
    }


    @SuppressLint("StaticFieldLeak")
    inner class UploadDocumentTask : AsyncTask<File, Any, Any?>() {
        override fun onPreExecute() {
            primaryProgressDialog.show()
        }

        /**
         * Any error shows a dialog on the UI thread and cancels the task; the outer catch also
         * returns null.
         */
        override fun doInBackground(vararg files: File?): Any? {
            return try {
                val document = DocumentDTO()
                val docFolder: File? = files[0]
                try {
                    val inputStream: InputStream = FileInputStream(docFolder)
                    // The limit is in megabytes and is compared in bytes. For example, with a
                    // limit of 5 the cap is 5 × 1024 × 1024 = 5,242,880 bytes, so a 6,000,000-byte
                    // file is rejected and the message shows 6000000 / 1024 / 1024 = 5 after
                    // integer division.
                    val allowedSize: Long = AppConfig.maxFileSizeMb.toLong()
                    val fileSize: Long = docFolder!!.length() / 1024 / 1024 // in MB
                    if (docFolder.length() > allowedSize * 1024L * 1024L) {
                        // Dialogs must be shown from the main thread, so both the dismissal and
                        // the message are posted there.
                        this@BankStatementActivity.runOnUiThread {
                            // stuff that updates ui
                            if (ValidationUtils.isNotNull(primaryProgressDialog) && primaryProgressDialog.isShowing) {
                                primaryProgressDialog.dismiss()
                            }
                            AppUtils2.showMessageDialog(
                                this@BankStatementActivity,
                                this@BankStatementActivity.getString(R.string.file_must_be) + fileSize + "",
                                false,
                                null
                            )
                        }
                        cancel(true)
                    } else {
                        // The buffer is sized to the whole file length as an Int and is filled by
                        // a single read.
                        val buffer = ByteArray(docFolder.length().toInt())
                        inputStream.use { it.read(buffer) } // read the content of file
                        document.fileName = docFolder.name
                        // NO_WRAP keeps the Base64 text on one line with no newline characters.
                        val encodedFileByteArray: ByteArray = Base64.encode(buffer, Base64.NO_WRAP)
                        document.base64String = String(encodedFileByteArray)
                        document.fileType = AppUtils2.getFileExtension(docFolder.name)
                        document.checklistValueName = selectedDocument!!.checklistValueName
                        document.checklistName = selectedDocument!!.checklistName
                        // checklistEntryId is copied only when it is positive, and onPostExecute
                        // later uses that value to choose the endpoint.
                        if (ValidationUtils.isPositive(selectedDocument!!.checklistEntryId)) {
                            document.checklistEntryId = selectedDocument!!.checklistEntryId
                        }
                        // The bank and account type come from the current selection, and the
                        // password stays null unless the file was found to be encrypted.
                        document.bankMasterId = selectedBank?.itemId!!.toLong()
                        document.accountTypeId = accountTypeId!!
                        document.password = pdfPassword
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    this@BankStatementActivity.runOnUiThread {
                        // stuff that updates ui
                        AppUtils2.showMessageDialog(
                            this@BankStatementActivity,
                            this@BankStatementActivity.getString(R.string.upload_again),
                            false,
                            null
                        )
                    }
                    cancel(true)
                }
                // The wrapper is built after the inner try in every case, with an empty stage code
                // and the stored mobile number for both roles.
                val documentUploadDTO = DocumentUploadDTO()
                documentUploadDTO.mobileDetails =
                    buildMobileDetails(AppPreferences.getMobileNo())
                documentUploadDTO.shopkeeperMobileNumber = AppPreferences.getMobileNo()
                documentUploadDTO.loginUserMobileNumber = AppPreferences.getMobileNo()
                documentUploadDTO.document = document
                documentUploadDTO.stageCode = ""
                documentUploadDTO
            } catch (e: Exception) {
                e.printStackTrace()
                this@BankStatementActivity.runOnUiThread {
                    // stuff that updates ui
                    AppUtils2.showMessageDialog(
                        this@BankStatementActivity,
                        this@BankStatementActivity.getString(R.string.SomeinternalerrorhasoccuredPleasetryagain),
                        false,
                        null
                    )
                }
                cancel(true)
                null
            }
        }

        override fun onPostExecute(result: Any?) {
            super.onPostExecute(result)
            // The background result is cast to DocumentUploadDTO, then turned into Gson JSON and
            // encrypted with EncryptDecryptUtil into the request entity.
            val documentUploadDTO = result as DocumentUploadDTO
            val jsonString: String =
                Gson().toJson(
                    documentUploadDTO
                )
            val encrypt =
                EncryptDecryptUtil()
            val encryptedRequestStr: String = encrypt.encrypt(jsonString)
            val apiRequest = APIRequest()
            // A positive checklistEntryId selects uploadChecklistByChecklistId and any other value
            // selects uploadChecklist; the same test picks the matching Retrofit method below.
            if (ValidationUtils.isPositive(documentUploadDTO.document!!.checklistEntryId)) {
                apiRequest.action = "/mobile/uploadChecklistByChecklistId"
            } else {
                apiRequest.action = "/mobile/uploadChecklist"
            }
            apiRequest.entity = encryptedRequestStr
            val productPresenterAPICall: Call<ServerResponse>?
            val retrofit =
                ApiClient.getRetrofit().create(ApiService2::class.java)
            productPresenterAPICall =
                if (ValidationUtils.isPositive(documentUploadDTO.document!!.checklistEntryId)) {
                    retrofit.uploadChecklistByChecklistId(apiRequest)
                } else {
                    retrofit.uploadChecklist(apiRequest)
                }
            productPresenterAPICall.enqueue(object : Callback<ServerResponse?> {
                override fun onResponse(
                    call: Call<ServerResponse?>,
                    response: Response<ServerResponse?>
                ) {
                    // The dialog is dismissed before the body is parsed, so every branch after it
                    // only shows messages or moves on.
                    primaryProgressDialog.dismiss()
                    try {
                        if (response.body() != null && response.body()!!.status.equals("success",true)) {
                            try {
                                val responseDTO: DocumentUploadDTO = ValidationUtils.fromEncryptedJson(
                                    response.body()!!.entity,
                                    DocumentUploadDTO::class.java
                                ) as DocumentUploadDTO
                                if (ValidationUtils.isNotNull(responseDTO)) {
                                    // A Failure result reports only the last error in the list,
                                    // and its code is logged before the dialog is shown.
                                    if (responseDTO.result.equals("Failure", ignoreCase = true)) {
                                        if (responseDTO.errors.size > 0) {
                                            val error = responseDTO.errors[responseDTO.errors.size - 1]
                                            CrashReporter.logMessage(error.errorCode)
                                            // ERRAPI04 passes true as the dialog's third argument,
                                            // while every other code passes false.
                                            if (error.errorCode.equals("ERRAPI04", true)) {
                                                AppUtils2.showMessageDialog(
                                                    this@BankStatementActivity,
                                                    error.errorMessage,
                                                    true,
                                                    null
                                                )
                                            } else {
                                                AppUtils2.showMessageDialog(
                                                    this@BankStatementActivity,
                                                    error.errorMessage,
                                                    false,
                                                    null
                                                )
                                            }
                                        } else {
                                            AppUtils2.showMessageDialog(
                                                this@BankStatementActivity,
                                                "Oops. Something went wrong. Please try again.",
                                                false,
                                                null
                                            )
                                        }
                                    } else if (responseDTO.result.equals("SUCCAPI03", true)) {
                                        // On SUCCAPI03 the selected document is marked uploaded
                                        // and the list is redrawn, and the guarantor screen opens
                                        // with extras taken from the screen data.
                                        selectedDocument!!.isUploaded = true
                                        val docsRV =
                                            findViewById<RecyclerView>(ViewIds.documentsListRV)
                                        docsRV.adapter!!
                                            .notifyDataSetChanged()
                                        val nextScreenIntent =
                                            Intent(
                                                this@BankStatementActivity,
                                                GuarantorDetailsActivity::class.java
                                            )
                                        // The guarantor flag is dereferenced with !!, and the name
                                        // and details are added as extras only when it is true.
                                        if (mobileScreenData?.isGuarantorExists!!) {
                                            nextScreenIntent.putExtra(
                                                "isGuarantorExists",
                                                mobileScreenData?.isGuarantorExists!!
                                            )
                                            nextScreenIntent.putExtra(
                                                "guarantorName",
                                                mobileScreenData?.guarantorMaster?.guarantorName
                                            )
                                            nextScreenIntent.putExtra(
                                                "guarantorDetails",
                                                Gson().toJson(
                                                    mobileScreenData?.guarantorMaster,
                                                    GuarantorMasterDTO::class.java
                                                )
                                            )
                                        }
                                        if (ValidationUtils.isNotEmpty(
                                                mobileScreenData?.itemsMap
                                            )
                                        ) {
                                            // The working_as, association_as, annual_turnover and
                                            // relative_type lists are passed on as they are cast
                                            // from itemsMap.
                                            nextScreenIntent.putExtra(
                                                "working_as",
                                                mobileScreenData?.itemsMap!!["working_as"] as ArrayList<ItemDTO>
                                            )
                                            nextScreenIntent.putExtra(
                                                "association_as",
                                                mobileScreenData?.itemsMap!!["association_as"] as ArrayList<ItemDTO>
                                            )
                                            nextScreenIntent.putExtra(
                                                "annual_turnover",
                                                mobileScreenData?.itemsMap!!["annual_turnover"] as ArrayList<ItemDTO>
                                            )
                                            nextScreenIntent.putExtra(
                                                "relative_type",
                                                mobileScreenData?.itemsMap!!["relative_type"] as ArrayList<ItemDTO>
                                            )
                                        }
                                        if (ValidationUtils.isNotEmpty(
                                                mobileScreenData?.documentMap
                                            )
                                        ) {
                                            // Every value in documentMap is copied into an
                                            // ArrayList for the next screen.
                                            nextScreenIntent.putExtra(
                                                "documents",
                                                ArrayList(mobileScreenData?.documentMap?.values!!)
                                            )
                                        }
                                        startActivity(nextScreenIntent)
                                    } else if (!ValidationUtils.isNotNull(responseDTO.document)) {
                                        AppUtils2.showMessageDialog(
                                            this@BankStatementActivity,
                                            "Oops. Something went wrong. Please try again.",
                                            false,
                                            null
                                        )
                                    }
                                } else {
                                    AppUtils2.showMessageDialog(
                                        this@BankStatementActivity,
                                        "Oops. Something went wrong. Please try again.",
                                        false,
                                        null
                                    )
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                                AppUtils2.showMessageDialog(
                                    this@BankStatementActivity,
                                    this@BankStatementActivity.getString(R.string.SomeinternalerrorhasoccuredPleasetryagain),
                                    false,
                                    null
                                )
                            }
                        } else if (response.body() != null && response.body()!!.status != null) {
                            // A body with a non-success status shows the server's own message.
                            AppUtils2.showMessageDialog(
                                this@BankStatementActivity,
                                response.body()!!.message,
                                false,
                                null
                            )
                        } else {
                            AppUtils2.showMessageDialog(
                                this@BankStatementActivity,
                                "Oops. Something went wrong. Please try again.",
                                false,
                                null
                            )
                        }
                    } catch (e: Exception) {
                        // An exception while handling the reply dismisses the dialog again and
                        // shows the generic message.
                        primaryProgressDialog.dismiss()
                        AppUtils2.showMessageDialog(
                            this@BankStatementActivity,
                            "Oops. Something went wrong. Please try again.",
                            false,
                            null
                        )
                    }
                }

                // A network failure dismisses the dialog and shows the same generic message.
                override fun onFailure(call: Call<ServerResponse?>, t: Throwable) {
                    primaryProgressDialog.dismiss()
                    AppUtils2.showMessageDialog(
                        this@BankStatementActivity,
                        "Oops. Something went wrong. Please try again.",
                        false,
                        null
                    )
                }
            })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a result with request code 404 and RESULT_OK is handled; anything else leaves the
        // current selection unchanged.
        if (requestCode == 404) {
            if (resultCode == RESULT_OK) {
                // Above API 28, the picked content is copied into a temporary file named with
                // trans_file and the picked extension; on older versions the URI is resolved to a
                // file path.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                    val uri = Uri.parse(data?.data.toString())
                    val ext = FileUtils.getFileExtension(uri, this)
                    this.selectedFile = FileUtils.createTempFile(this, "trans_file", ext) as File
                    val inputStream: InputStream? =
                        FileUtils.getInputStream(Uri.parse(data?.data.toString()), this)
                    FileUtils.copyStream(inputStream, this.selectedFile)
                } else {
                    val uri = Uri.parse(data?.data.toString())
                    val filePath: String = FileUtils.getFilePath(this, uri)
                    this.selectedFile = File(filePath)
                }
                // Display the selected file name
                val selectedTv = findViewById<TextView>(ViewIds.messageText)
                // The chosen file's name is shown through the selected_doc format string.
                selectedTv.text =
                    getString(R.string.selected_doc, selectedFile!!.name)
                // The encryption check runs on the selected file's path and decides whether
                // validateBankDetails asks for a password.
                isPdfProtected =
                    AppUtils2.isPdfEncrypted(this.selectedFile?.path)
                isFileSelected = true
                if (ValidationUtils.isNotEmpty(filteredDocuments)) {
                    // The first listed document is marked uploaded as soon as a file is picked, so
                    // validateDocuments in submitDocuments accepts it whatever happens to the
                    // upload request.
                    filteredDocuments!!.first().isUploaded = true
                    val docsRV =
                        findViewById<RecyclerView>(ViewIds.documentsListRV)
                    docsRV.adapter!!.notifyDataSetChanged()
                }
                // Check if the password layout should be visible
                if (isPdfProtected) {
                    // The password layout is shown only for an encrypted file and hidden again
                    // when a plain file is picked afterward.
                    val pdfLayout = findViewById<LinearLayout>(ViewIds.pdfInfoLayout)
                    pdfLayout.visibility = View.VISIBLE
                } else {
                    val pdfLayout = findViewById<LinearLayout>(ViewIds.pdfInfoLayout)
                    pdfLayout.visibility = View.GONE
                }
            }
        }
    }
}
