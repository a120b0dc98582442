/*
 * Activity where the user picks a bank from an autocomplete list, chooses one of two account
 * types, attaches PDF bank statements and uploads them. On creation it asks for connection code
 * 503, which loads stage screen data into onMobileScreenDataLoaded; that fills the bank adapter,
 * the radio labels, the multiple-document flag and the checklist document. Each picked file is
 * copied to a temp file and added to bankStatementFiles, after a valid password if the PDF is
 * encrypted, and renderStatementList redraws the rows from that list. The upload button validates
 * the selections and asks for code 506. uploadStatements then base64-encodes each file into a
 * DocumentDTO, encrypts the JSON request and posts it, and on a stage code in the reply it opens
 * that stage and finishes.
 */
package com.lorritro.activities.registration.documentsForProduct

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatRadioButton
import app.core.ViewIds
import app.network.ApiClient
import app.network.ApiService2
import app.prefs.AppPreferences
import com.lorritro.R
import com.lorritro.Utils.AppConfig
import com.lorritro.Utils.AppUtils2
import com.lorritro.Utils.BitmapUtility
import com.lorritro.Utils.CrashReporter
import com.lorritro.Utils.EncryptDecryptUtil
import com.lorritro.Utils.FileUtils
import com.lorritro.Utils.ValidationUtils
import com.lorritro.activities.BaseActivity
import com.lorritro.models.APIRequest
import com.lorritro.models.BankStatementFiles
import com.lorritro.models.ItemDTO
import com.lorritro.models.MobileScreenData
import com.lorritro.models.ServerResponse
import com.lorritro.models.registration.DocumentDTO
import com.lorritro.models.registration.DocumentsRequestDTO
import com.lorritro.models.registration.RegistrationResponseDTO
import com.google.gson.Gson
import java.io.File
import java.io.FileInputStream
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BankStatementAnalysis : BaseActivity() {

    /**
     * Banks read from the screen-data items map under "bank_list"; used only as the autocomplete
     * adapter source.
     */
    private var bankList: ArrayList<ItemDTO>? = null
    /**
     * Account types from the "account_type" key; entry 0 backs rbSavings and entry 1 the other
     * radio button, so the screen is set up only when there are at least two.
     */
    private var accountTypeList: ArrayList<ItemDTO>? = null
    /**
     * Set only by picking a dropdown item and cleared when the text is emptied or the clear icon
     * is tapped, so free text that is typed but never picked does not count as a bank.
     */
    private var selectedBank: ItemDTO? = null
    /**
     * 0 means no account type is chosen yet, and validateSelections rejects 0L.
     */
    private var selectedAccountTypeId: Long? = 0

    /**
     * From the "multiple_document_allowed" property; when false, the upload icon hides as soon as
     * one file is listed.
     */
    private var multipleDocumentsAllowed = false
    /**
     * Checklist entry whose name, value and ids are copied into every uploaded DocumentDTO, so
     * uploadStatements needs it loaded first.
     */
    private var bankStatementDocument: DocumentDTO? = null
    /**
     * Picked files in the order they were added; list positions double as the delete-button tags
     * in renderStatementList.
     */
    private var bankStatementFiles = ArrayList<BankStatementFiles>()
    /**
     * Result of the latest encryption check, which decides between the password dialog and adding
     * the file directly.
     */
    private var passwordProtected = false

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bank_statment_analysis)
        // The connection callback with code 503 triggers the screen-data request in
        // onConnectionReadyWithCode.
        fetchIfConnectedWithCode(showDialog = false, requestCode = 503)
        val headerText = findViewById<TextView>(ViewIds.header_text)
        headerText!!.text = getString(R.string.bank_statement)

        findViewById<AutoCompleteTextView>(ViewIds.bankText)!!.addTextChangedListener((object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Emptying the field, including through the clear icon's setText(""), drops the
                // chosen bank.
                if (s!!.isEmpty()) {
                    selectedBank = null
                }
            }
            override fun afterTextChanged(s: Editable?) {}
        }))
        // A picked item is stored, the clear icon appears and the field is disabled, so the choice
        // stays locked until the clear icon re-enables it.
        findViewById<AutoCompleteTextView>(ViewIds.bankText)!!.onItemClickListener = (object : AdapterView.OnItemClickListener {
            override fun onItemClick(adapterView: AdapterView<*>?, view: View?, i: Int, l: Long) {
                selectedBank = adapterView!!.adapter.getItem(i) as ItemDTO
                findViewById<ImageView>(ViewIds.clearTxt)!!.visibility = View.VISIBLE
                findViewById<AutoCompleteTextView>(ViewIds.bankText)!!.setSelection(0)
                findViewById<AutoCompleteTextView>(ViewIds.bankText)!!.isEnabled = false
            }
        })
        // If storage permissions are missing, they are requested with code 404 and
        // onRequestPermissionsResult opens the picker once they are granted.
        findViewById<ImageView>(ViewIds.mainUpload)!!.setOnClickListener {
            when {
                hasPermissions(storagePermissions) -> BitmapUtility.openPdfPicker(this@BankStatementAnalysis)
                else -> requestPermissionsIfNeeded(storagePermissions, 404)
            }
        }

        // Any checked id other than rbSavings maps to entry 1. Checks made before the account
        // types load are ignored and leave the id at 0.
        findViewById<RadioGroup>(ViewIds.rgAcctType)!!.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                if (ValidationUtils.isNotEmpty(accountTypeList)) {
                    when {
                        checkedId == R.id.rbSavings -> selectedAccountTypeId = accountTypeList?.get(0)?.itemId?.toLong()
                        else -> selectedAccountTypeId = accountTypeList?.get(1)?.itemId?.toLong()
                    }
                }
            }
        })
        // Clearing the bank also discards every attached statement, so files are always tied to
        // the bank chosen with them.
        findViewById<ImageView>(ViewIds.clearTxt)!!.setOnClickListener {
            findViewById<AutoCompleteTextView>(ViewIds.bankText)!!.setEnabled(true);
            findViewById<AutoCompleteTextView>(ViewIds.bankText)!!.setText("")
            selectedBank = null
            bankStatementFiles.clear()
            findViewById<ImageView>(ViewIds.clearTxt)!!.visibility = View.GONE
            renderStatementList()
        }
    }

    /**
     * Returns true only when a bank is chosen and the account type id is not 0L, and shows a
     * message for the first missing item. The account-type branch falls through to the final
     * return false.
     */
    private fun validateSelections(): Boolean {
        when {
            selectedBank == null -> {
                showMessage(getString(R.string.Pleaseselectabank))
                return false
            }
            selectedAccountTypeId == 0L -> {
                showMessage(getString(R.string.Pleaseselectaccounttype))
            }
            else -> {
                return true
            }

        }
        return false
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Opens the picker only for request 404 when every permission was granted; a denial does
        // nothing.
        if (requestCode == 404 && ValidationUtils.isNotNull(grantResults) && allGranted(grantResults)) {
            BitmapUtility.openPdfPicker(this@BankStatementAnalysis)
        }
    }

    override fun onConnectionReadyWithCode(stageCode: Int) {
        when (stageCode) {
            503 -> {
                showProgress()
                // Shows progress before the stage screen-data request for the saved mobile number.
                requestMobileScreenData("STG074", "MOB001", "STG074", AppPreferences.INSTANCE.mobileNo)
            }
            506 -> uploadStatements()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The picked content is copied into a temp file with the "bank_statement" prefix and the
        // source's extension, and all later steps work on the copy's path, not the URI.
        if ((requestCode == 404) && (resultCode == Activity.RESULT_OK)) {
            val fileExtension = FileUtils.getFileExtension(Uri.parse(data?.data.toString()), this@BankStatementAnalysis)
            val file = FileUtils.createTempFile(this@BankStatementAnalysis, "bank_statement", fileExtension) as File
            val uri = Uri.parse(data?.data.toString());
            FileUtils.copyStream(FileUtils.getInputStream(uri, this@BankStatementAnalysis), file)
            val path = file.absolutePath
            // An encrypted PDF is added only after the password dialog accepts a password; a plain
            // one is added at once.
            passwordProtected = AppUtils2.isPdfEncrypted(path)
            when {
                passwordProtected -> showPasswordDialog(path)
                else -> {
                    val files = BankStatementFiles()
                    files.filePath = path
                    files.setFilePasswordProtected(false)
                    bankStatementFiles.add(files)
                    renderStatementList()
                }
            }
        }
    }

    /**
     * The entry is added and the dialog dismissed only when validatePassword passes. Cancelling
     * adds nothing, so the temp copy is never listed. Exceptions while building the dialog are
     * logged and no dialog appears.
     */
    private fun showPasswordDialog(file: String) {
        val activity = this@BankStatementAnalysis
        try {
            val infalInflater = layoutInflater
            val popupInputDialogView = infalInflater!!.inflate(R.layout.password_dialog, null)
            val editTextUserInput = popupInputDialogView.findViewById<EditText>(R.id.passwordPdf)
            val btnsubmit = popupInputDialogView.findViewById<Button>(R.id.submitPassword)
            val builder = AlertDialog.Builder(activity)
            builder.setCancelable(true)
            builder.setView(popupInputDialogView)
            val alertDialog = builder.create()
            alertDialog.window?.attributes?.windowAnimations = R.style.NewDialogAnimation
            btnsubmit.setOnClickListener {
                if (validatePassword(editTextUserInput, file)) {
                    val files = BankStatementFiles()
                    files.filePath = file
                    files.filePasswordProtected = true
                    files.filePassword = editTextUserInput.text.toString()
                    bankStatementFiles.add(files)
                    renderStatementList()
                    alertDialog.dismiss()
                }
            }
            alertDialog.show()
        } catch (e: Exception) {
            CrashReporter.logException(e)
        }
    }

    /**
     * Rejects an empty field first, then asks AppUtils2.isValidPdf whether the file opens with the
     * password's bytes from toByteArray, which encodes UTF-8.
     */
    private fun validatePassword(editText: EditText, filePath: String): Boolean {
        if (editText.text.isNullOrEmpty()) {
            showMessage(getString(R.string.please_enter_password))
            return false
        } else if (!AppUtils2.isValidPdf(filePath, editText.text.toString().toByteArray())) {
            showMessage(getString(R.string.please_enter_v_password))
            return false
        }
        return true
    }

    /**
     * Rebuilds every row from bankStatementFiles on each call. A delete removes the row's position
     * and re-renders, so the tags are renumbered; for example, after deleting index 0 of three
     * files, the old index 2 row is tagged 1.
     */
    private fun renderStatementList() {
        if (ValidationUtils.isNotEmpty(bankStatementFiles)) {
            findViewById<LinearLayout>(ViewIds.statementList)!!.removeAllViews()
            for ((index, value) in bankStatementFiles.withIndex()) {
                val path = bankStatementFiles[index]!!.filePath
                val file = File(path)
                val inflater = layoutInflater as LayoutInflater
                @SuppressLint("InflateParams") val layout = inflater.inflate(R.layout.statement_list, null)
                val docTxt = layout.findViewById<TextView>(ViewIds.docNameTxt)
                docTxt.text = file.name
                val ivDeletePDF = layout.findViewById<ImageView>(ViewIds.deletePDF)
                ivDeletePDF.tag = index
                layout.findViewById<ImageView>(ViewIds.deletePDF)!!.setOnClickListener {
                    val ivDeletePDF = layout.findViewById<ImageView>(ViewIds.deletePDF)
                    val positon = ivDeletePDF.tag as Int
                    bankStatementFiles.remove(bankStatementFiles[positon])
                    renderStatementList()
                }
                // The lock icon shows only for files accepted through the password dialog.
                if (bankStatementFiles[index]!!.filePasswordProtected == true) {
                    layout.findViewById<ImageView>(ViewIds.ic_locked)!!.visibility = View.VISIBLE
                } else {
                    layout.findViewById<ImageView>(ViewIds.ic_locked)!!.visibility = View.GONE
                }
                findViewById<LinearLayout>(ViewIds.statementList)!!.addView(layout)
            }
            // With the flag true, the upload icon stays until six files are listed (five shows it,
            // six hides it). With the flag false, it hides after the first file.
            if (multipleDocumentsAllowed && bankStatementFiles.size < 6) {
                findViewById<ImageView>(ViewIds.mainUpload)!!.visibility = View.VISIBLE
            } else {
                findViewById<ImageView>(ViewIds.mainUpload)!!.visibility = View.GONE
            }
        } else {
            // An empty list always brings the upload icon back, whatever the flag says.
            findViewById<LinearLayout>(ViewIds.statementList)!!.removeAllViews()
            findViewById<ImageView>(ViewIds.mainUpload)!!.visibility = View.VISIBLE
        }
    }

    fun subStatementUpload(view: View) {
    }

    fun onClickHelp(v: View) {
        openAppHelp("STG074")
    }

    /**
     * The upload runs through the connection check, code 506, only after validateSelections
     * passes.
     */
    fun onUploadBankStatements(v: View) {
        if (validateSelections()) fetchIfConnectedWithCode(showDialog = false, requestCode = 506)
    }

    private fun uploadStatements() {
        val documentDTOLis = ArrayList<DocumentDTO>()
        val documentsRequestDTO = DocumentsRequestDTO()
        // With no files attached, nothing is shown and no request is sent.
        if (ValidationUtils.isNotEmpty(bankStatementFiles)) {
            showProgress()
            for (i in bankStatementFiles.indices) {
                val documentDTO = DocumentDTO()
                val path = bankStatementFiles[i].filePath
                val file = File(path)
                var fin: FileInputStream? = null
                try {
                    fin = FileInputStream(file)
                    // The exact byte count is compared against AppConfig.maxFileSizeMb.
                    if (file.length() > AppConfig.maxFileSizeMb * 1024L * 1024L) {
                        AppUtils2.showMessageDialog(this@BankStatementAnalysis, "${getString(R.string.file_must_be)}${AppConfig.maxFileSizeMb}MB", false, null)
                        continue
                    } else {
                        val fileBytes = ByteArray(file.length().toInt())
                        fin.read(fileBytes)
                        documentDTO.fileName = file.name
                        // NO_WRAP keeps the base64 text on one line with no line breaks.
                        documentDTO.base64String = Base64.encode(fileBytes, Base64.NO_WRAP).toString(Charsets.UTF_8)
                        documentDTO.fileType = AppUtils2.getFileExtension(file.name)
                        documentDTO.checklistValueName = bankStatementDocument?.checklistValueName
                        documentDTO.checklistName = bankStatementDocument?.checklistName
                        documentDTO.checklistValueId = bankStatementDocument?.checklistValueId!!
                        // The existing checklist entry id goes only on the first document, and
                        // only when it is positive.
                        if (i == 0) {
                            if (ValidationUtils.isPositive(bankStatementDocument!!.checklistEntryId))
                                documentDTO.checklistEntryId = bankStatementDocument!!.checklistEntryId
                        }
                        documentDTO.bankMasterId = selectedBank!!.itemId.toLong()
                        documentDTO.accountTypeId = selectedAccountTypeId!!
                        // The password is sent only for files that have a non-blank one, which in
                        // practice means those added through the password dialog.
                        if (ValidationUtils.isNotBlank(bankStatementFiles[i].filePassword))
                            documentDTO.password = bankStatementFiles[i].filePassword
                        documentDTOLis.add(documentDTO)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    AppUtils2.showMessageDialog(this, getString(R.string.upload_again), false, null)
                    // A file that fails to read is reported and skipped, and the rest of the loop
                    // continues.
                    continue
                } finally {
                    fin?.close()
                }

            }
            // The request is built from whatever documents survived the loop, which may be fewer
            // than the files listed.
            documentsRequestDTO.documents = documentDTOLis
            documentsRequestDTO.mobileDetails = buildMobileDetails(AppPreferences.INSTANCE.mobileNo)
            documentsRequestDTO.loginUserId = AppPreferences.INSTANCE.userId.toLong()
            documentsRequestDTO.actionUserId = AppPreferences.INSTANCE.userId.toLong()
            documentsRequestDTO.loginUserMobileNumber = AppPreferences.INSTANCE.mobileNo
            documentsRequestDTO.userMobileNumber = AppPreferences.INSTANCE.mobileNo
            // The Gson JSON is encrypted and sent as the entity, and the action path doubles as
            // the dynamic URL.
            val json = Gson().toJson(documentsRequestDTO)
            val results = EncryptDecryptUtil().encrypt(json)
            val apiRequest = APIRequest()
            apiRequest.action = "mobile/v1/processBankStatement"
            apiRequest.entity = results
            val call = ApiClient.getRetrofit().create(ApiService2::class.java).postToDynamicUrl27(apiRequest.action, apiRequest)
            call.enqueue(object : Callback<ServerResponse> {
                override fun onFailure(call: Call<ServerResponse>, error: Throwable) {
                    // Both callbacks dismiss the progress shown before the loop.
                    primaryProgressDialog.dismiss()
                    val activity = this@BankStatementAnalysis
                    AppUtils2.showMessageDialog(activity, activity.getString(R.string.SomeinternalerrorhasoccuredPleasetryagain), false, null)
                }

                override fun onResponse(call: Call<ServerResponse>, response: Response<ServerResponse>) {
                    primaryProgressDialog.dismiss()
                    try {
                        val serverResponse = response.body()
                        // Only a "success" status, case-insensitive, leads to decrypting the
                        // entity as a RegistrationResponseDTO; otherwise the server message is
                        // shown if a status exists, or a generic error if not.
                        if (serverResponse != null && serverResponse.status.equals("success", true)) {
                            try {
                                val registrationResponse = ValidationUtils.fromEncryptedJson(serverResponse.entity, RegistrationResponseDTO::class.java) as RegistrationResponseDTO
                                if (ValidationUtils.isNotNull(registrationResponse)) {
                                    if (registrationResponse!!.result.equals("Failure", true)) {
                                        // Only the last error in the list is logged and shown. The
                                        // dialog's boolean argument is true only for code
                                        // ERRAPI04.
                                        if (registrationResponse.errors.size > 0) {
                                            CrashReporter.logMessage(registrationResponse.errors[registrationResponse.errors.size - 1].errorCode)
                                            if (registrationResponse.errors[registrationResponse.errors.size - 1].errorCode.equals("ERRAPI04", true)) {
                                                AppUtils2.showMessageDialog(this@BankStatementAnalysis, registrationResponse.errors[registrationResponse.errors.size - 1].errorMessage, true, null)
                                            } else {
                                                AppUtils2.showMessageDialog(this@BankStatementAnalysis, registrationResponse.errors[registrationResponse.errors.size - 1].errorMessage, false, null)
                                            }
                                        } else {
                                            AppUtils2.showMessageDialog(this@BankStatementAnalysis, getString(R.string.SomethingwentwrongPleasetryagain), false, null)
                                        }
                                    } else {
                                        // On a non-failure result, the activity moves to the
                                        // returned stage and finishes. Without a stage code,
                                        // nothing is shown.
                                        if (ValidationUtils.isNotNull(registrationResponse.mobileWorkflow)) {
                                            if (ValidationUtils.isNotBlank(registrationResponse.mobileWorkflow.stageCode)) {
                                                val activity = this@BankStatementAnalysis
                                                activity.startActivity(AppUtils2.getIntentForStage(activity, registrationResponse.mobileWorkflow.stageCode))
                                                finish()
                                            }
                                        }
                                    }
                                } else {
                                    AppUtils2.showMessageDialog(this@BankStatementAnalysis, getString(R.string.SomeinternalerrorhasoccuredPleasetryagain), false, null)
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                                AppUtils2.showMessageDialog(this@BankStatementAnalysis, getString(R.string.SomeinternalerrorhasoccuredPleasetryagain), false, null)
                            }
                        } else {
                            if (serverResponse != null && serverResponse.status != null) {
                                AppUtils2.showMessageDialog(this@BankStatementAnalysis, serverResponse.message, false, null)
                            } else {
                                AppUtils2.showMessageDialog(this@BankStatementAnalysis, getString(R.string.SomeinternalerrorhasoccuredPleasetryagain), false, null)
                            }
                        }
                    } catch (e: Exception) {
                        primaryProgressDialog.dismiss()
                        val activity = this@BankStatementAnalysis
                        AppUtils2.showMessageDialog(activity, activity.getString(R.string.SomeinternalerrorhasoccuredPleasetryagain), false, null)
                    }
                }
            })
        }
    }

    /**
     * Stage errors are each shown, and the method returns before any list is set up. Otherwise it
     * needs the items map and at least two account types, and missing data ends in a dialog with
     * the matching listener.
     */
    override fun onMobileScreenDataLoaded(data: MobileScreenData?) {
        if (ValidationUtils.isNotNull(data)) {
            if (data!!.supportAvailable)
                findViewById<ImageView>(ViewIds.helpNSupport)!!.visibility = View.VISIBLE
            if (ValidationUtils.isNotEmpty(data.errors) && (data.errors.size > 0)) {
                for (error in data.errors) {
                    if (ValidationUtils.isNotBlank(error.errorMessage)) {
                        AppUtils2.showMessageDialog(this@BankStatementAnalysis, error.errorMessage, true, null)
                    }
                }
                return
            } else if (ValidationUtils.isNotEmpty(data.itemsMap)) {
                // Unchecked casts: a missing key or a different value type here throws rather than
                // showing a dialog.
                bankList = data.itemsMap!!["bank_list"] as ArrayList<ItemDTO>
                accountTypeList = data.itemsMap!!["account_type"] as ArrayList<ItemDTO>
                if (ValidationUtils.isNotEmpty(accountTypeList) && accountTypeList!!.size > 1) {
                    findViewById<AutoCompleteTextView>(ViewIds.bankText)!!.setAdapter(ArrayAdapter(this@BankStatementAnalysis, R.layout.spinner_item, bankList!!).apply {
                        setNotifyOnChange(true)
                    })
                    // Suggestions appear after one typed character.
                    findViewById<AutoCompleteTextView>(ViewIds.bankText)!!.threshold = 1
                    findViewById<AppCompatRadioButton>(ViewIds.rbSavings)!!.text = accountTypeList?.get(0)?.itemValue
                    findViewById<AppCompatRadioButton>(ViewIds.rbCurrent)!!.text = accountTypeList?.get(1)?.itemValue
                    // A missing properties map shows a dialog but still goes on to the document
                    // map, leaving multiple documents off.
                    if (ValidationUtils.isNotEmpty(data.propertiesMap)) {
                        multipleDocumentsAllowed = data.propertiesMap!!["multiple_document_allowed"] as Boolean
                    } else {
                        AppUtils2.showMessageDialog(this@BankStatementAnalysis, getString(R.string.SomethingwentwrongPleasetryagain), false, PropertiesMissingListener)
                    }
                    if (ValidationUtils.isNotEmpty(data.documentMap)) {
                        // The checklist document is looked up under a fixed key, and the statement
                        // section becomes visible only when the document map is present.
                        bankStatementDocument = data.documentMap!!["Bank statement(Last 6 months)"] as DocumentDTO
                        findViewById<LinearLayout>(ViewIds.bankStatementLayout)!!.visibility = View.VISIBLE
                        findViewById<TextView>(ViewIds.documentName)!!.text = bankStatementDocument!!.checklistValueName
                    } else {
                        AppUtils2.showMessageDialog(this@BankStatementAnalysis, getString(R.string.SomethingwentwrongPleasetryagain), false, null)
                    }
                } else {
                    AppUtils2.showMessageDialog(this@BankStatementAnalysis, getString(R.string.SomethingwentwrongPleasetryagain), false, AccountTypeMissingListener)
                }
            } else {
                AppUtils2.showMessageDialog(this@BankStatementAnalysis, getString(R.string.SomethingwentwrongPleasetryagain), false, ItemsMapMissingListener)
            }
        } else {
            AppUtils2.showMessageDialog(this@BankStatementAnalysis, getString(R.string.SomethingwentwrongPleasetryagain), false, MobileDataMissingListener)
        }
    }

    fun onBackButtonPressed(view: View) {
        finish()
    }

    fun getAccountTypes(): ArrayList<ItemDTO>? {
        return this.accountTypeList
    }

    /**
     * Returns the live list, not a copy, so changes made by callers change what gets rendered and
     * uploaded.
     */
    fun getBankStatementFiles(): ArrayList<BankStatementFiles> {
        return this.bankStatementFiles
    }

    /**
     * Sets the id directly without touching the radio group; 0L makes validateSelections reject it
     * again.
     */
    fun setAccountTypeId(id: Long?) {
        this.selectedAccountTypeId = id
    }

    fun setSelectedBank(selectedBank: ItemDTO?) {
        this.selectedBank = selectedBank
    }
}
