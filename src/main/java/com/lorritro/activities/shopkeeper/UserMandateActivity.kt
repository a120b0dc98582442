/*
 * Runs the loan mandate screen. It gets mobile screen data from intent extras or from the server,
 * then shows one of two mandates. An electronic mandate opens in a Chrome custom tab or an inline
 * WebView. A paper mandate is downloaded, then photographed or picked as a file, then uploaded.
 * onCreate picks the entry mode, onConnectionReadyWithCode and fetchMobileScreenData load data,
 * and onMobileScreenDataLoaded fills the views. The pickingDocument flag is set by takeDocPhoto or
 * uploadDocument and read by onClickDirectionsDone; it chooses camera or file picker, and
 * permission and activity results resume that same flow. Both routes leave the document in
 * mandateFile, which UploadDocumentTask reads, encodes and posts before reloading the screen data
 * on success.
 */
package com.lorritro.activities.shopkeeper

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.util.Base64
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.lorritro.R
import com.lorritro.Utils.AppUtils2
import com.lorritro.Utils.BitmapUtility
import com.lorritro.Utils.CrashReporter
import com.lorritro.Utils.EncryptDecryptUtil
import com.lorritro.Utils.FileUtils
import com.lorritro.Utils.ValidationUtils
import com.lorritro.activities.BaseActivity
import com.lorritro.activities.LorriTroApplication
import com.lorritro.activities.shopkeeper.home.UserHomeActivity
import com.lorritro.models.APIRequest
import com.lorritro.models.LoanDisbursementDTO
import com.lorritro.models.MobileScreenData
import com.lorritro.models.ResponseDTO
import com.lorritro.models.ServerResponse
import com.lorritro.models.registration.DocumentDTO
import com.lorritro.models.registration.MobileWorkflowDTO
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.button.MaterialButton
import com.google.gson.Gson
import app.network.ApiClient
import app.network.ApiService2
import app.prefs.AppPreferences.INSTANCE as AppPreferences
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File
import java.io.FileInputStream

class UserMandateActivity : BaseActivity() {
    /**
     * Set when the initiate button is pressed; onBackPressed then returns RESULT_OK with
     * isTaskDone so the caller learns the mandate flow was started.
     */
    private var initiated = false
    /**
     * Document to upload: a temp file created before the camera launches, or the file resolved
     * from a picked URI. It is null after a cancelled pick or capture. uploadCaptured and
     * UploadDocumentTask read it.
     */
    private var mandateFile: File? = null
    /**
     * Sent as workflowMasterId when fetching screen data; stays 0 unless the starting intent
     * carries a workFlowMasterId extra.
     */
    private var workFlowMasterId = 0L
    /**
     * Checklist entry for the NACH Mandate document, copied from documentMap when present; its
     * checklist fields travel with the upload. A reload whose map lacks that key keeps the
     * previous value.
     */
    private var nachDocument: DocumentDTO = DocumentDTO()
    /**
     * Assigned only in onCreate from the stageCode extra; while it is null or empty the upload
     * attaches the loan disbursement id.
     */
    private var stageCode: String? = null
    /**
     * Set from the intent extra, the server reply or onMobileScreenDataLoaded. Reading it before
     * any of these throws UninitializedPropertyAccessException, so downloadDocument, the Chrome
     * branch of the initiate button and the upload task need it loaded first.
     */
    lateinit var mobileScreenData: MobileScreenData
    /**
     * True from takeDocPhoto until the directions sheet is collapsed, selecting the camera instead
     * of the file picker; the sheet callback clears it on collapse.
     */
    private var pickingDocument = false
    /**
     * Directions sheet: takeDocPhoto and uploadDocument expand it, and onClickDirectionsDone
     * collapses it.
     */
    private var bottomSheetBehavior: BottomSheetBehavior<RelativeLayout>? = null

    /**
     * Requests this shopkeeper's screen data for workFlowMasterId with blank stage, process and
     * subprocess codes. The DTO goes out as encrypted JSON in an APIRequest whose action names the
     * endpoint. The reply entity is decrypted, parsed with Gson and passed to
     * onMobileScreenDataLoaded.
     */
    private fun fetchMobileScreenData() {
        // Both callbacks hide the progress indicator as their first step, so it is cleared however
        // the call ends.
        showProgress()
        val mobileWorkflowDTO = MobileWorkflowDTO()
        mobileWorkflowDTO.mobileDetails = buildMobileDetails(AppPreferences.mobileNo)
        mobileWorkflowDTO.stageCode = ""
        mobileWorkflowDTO.processCode = ""
        mobileWorkflowDTO.subProcessCode = ""
        mobileWorkflowDTO.shopkeeperMobileNumber = AppPreferences.mobileNo
        mobileWorkflowDTO.workflowMasterId = workFlowMasterId
        val apiService = ApiClient.retrofit.create(ApiService2::class.java)
        val apiRequest = APIRequest()
        apiRequest.action = "/mobile/getMobileScreenData"
        // The entity is the encrypted JSON form of the workflow DTO; others is sent empty.
        apiRequest.entity = ValidationUtils.toEncryptedJson(mobileWorkflowDTO)
        apiRequest.others = ""
        apiService.getMobileScreenData(apiRequest)
            .enqueue(object : Callback<ServerResponse> {
                override fun onResponse(
                    call: Call<ServerResponse>,
                    response: Response<ServerResponse>
                ) {
                    hideProgress()
                    try {
                        val serverResponse = response.body()
                        // Status is compared ignoring case, so SUCCESS also passes; a null body
                        // falls through to the generic message.
                        if (serverResponse != null && serverResponse.status.equals("success", true)) {
                            try {
                                val decrypt =
                                    EncryptDecryptUtil().decrypt(serverResponse.entity)
                                mobileScreenData =
                                    Gson().fromJson(decrypt, MobileScreenData::class.java)
                                onMobileScreenDataLoaded(mobileScreenData)
                            } catch (e: Exception) {
                                // Decrypt or parse errors are only reported to CrashReporter; no
                                // dialog appears and the screen keeps its earlier state.
                                CrashReporter.logException(e)
                            }
                        } else if (serverResponse != null && serverResponse.message != null) {
                            // A non-success reply that carries a message shows the server's own
                            // text.
                            AppUtils2.showMessageDialog(
                                this@UserMandateActivity,
                                serverResponse.message,
                                true,
                                null
                            )
                        } else {
                            AppUtils2.showMessageDialog(
                                this@UserMandateActivity,
                                "Oops. Something went wrong. Please try again.",
                                true,
                                null
                            )
                        }
                    } catch (e: Exception) {
                        // Covers failures while reading the body or building the dialogs above,
                        // falling back to the generic message.
                        AppUtils2.showMessageDialog(
                            this@UserMandateActivity,
                            "Oops. Something went wrong. Please try again.",
                            true,
                            null
                        )
                    }
                }

                override fun onFailure(call: Call<ServerResponse>, t: Throwable) {
                    hideProgress()
                    AppUtils2.showMessageDialog(
                        this@UserMandateActivity,
                        "Oops. Something went wrong. Please try again.",
                        true,
                        null
                    )
                }
            })
    }

    private fun createMandateFile(){
        // Must run before the camera launches, because the capture result (405) copies the
        // compressed photo into this file.
        this.mandateFile = BitmapUtility.createNamedTempFile(this, "mandate")
    }

    /**
     * Handles the codes this activity passes to fetchIfConnectedWithCode. 520 reloads through
     * fetchMobileScreenData for workFlowMasterId. 503 shows progress and calls
     * requestMobileScreenData with blank codes and the stored mobile number.
     */
    override fun onConnectionReadyWithCode(requestCode: Int) {
        when (requestCode) {
            520 -> fetchMobileScreenData()
            503 -> {
                showProgress()
                requestMobileScreenData(
                        "",
                        "",
                        "",
                        AppPreferences.mobileNo
                )
            }
        }
    }

    /**
     * Downloads the paper mandate PDF from accountDetails.url under the name
     * paper_mandate_doc.pdf; missing details or a blank URL make it do nothing.
     */
    fun downloadDocument(view: View) {
        if (ValidationUtils.isNotNull(mobileScreenData))
            if (ValidationUtils.isNotNull(mobileScreenData.accountDetails)) {
                val accountDetails = mobileScreenData.accountDetails
                val url = accountDetails!!.url
                if (ValidationUtils.isNotBlank(url)) {
                    showProgress()
                    AppUtils2.downloadPdfFromUrl(
                        url,
                        this,
                        "paper_mandate_doc.pdf"
                    )
                }
            }
    }

    /**
     * Handles the picked-document result (404) and the camera result (405). Each rebuilds
     * mandateFile from the returned data, or clears it when the user cancelled.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        (application as LorriTroApplication).passcodeRequired = false
        when (requestCode) {
            404 -> if (resultCode == Activity.RESULT_OK) {
                try {
                    // On API 29 and above the picked content is copied through a stream into a
                    // temp file built from trans_file and the URI's extension. Older versions
                    // resolve the URI to a file path and use that file directly.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                        val uri1 = Uri.parse(data?.data.toString())
                        val extension =
                            FileUtils.getFileExtension(
                                uri1,
                                this
                            )
                        mandateFile = FileUtils.createTempFile(
                            this,
                            "trans_file",
                            extension
                        ) as File
                        val uri = Uri.parse(data?.data.toString())
                        val inputStream =
                            FileUtils.getInputStream(
                                uri,
                                this
                            )
                        // The copy must finish before the dialog below offers the upload, since
                        // the task reads mandateFile from disk.
                        FileUtils.copyStream(inputStream, mandateFile)
                    } else {
                        val uri = Uri.parse(data?.data.toString())
                        val filePath = FileUtils.getFilePath(
                            this@UserMandateActivity,
                            uri
                        )
                        mandateFile = File(filePath)
                    }
                    // Asks before uploading and names the file; the dialog cannot be cancelled, so
                    // the user must press a button.
                    val builder = AlertDialog.Builder(this)
                    builder.setCancelable(false)
                    builder.setMessage(getString(R.string.do_you_want_upload) + mandateFile?.name)
                    // The negative button carries the yes label and starts the upload; the
                    // positive button carries the no label and only closes the dialog.
                    builder.setNegativeButton(R.string.yes, object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            UploadDocumentTask().execute()
                        }
                    })
                    builder.setPositiveButton(R.string.no, NoOpDialogListener.noOpListener)
                    builder.show()
                } catch (e: Exception) {
                    // Failures resolving or copying the file are only printed; no dialog is shown.
                    e.printStackTrace()
                }
            } else {
                // A cancelled pick drops any earlier document.
                mandateFile = null
            }
            405 -> {
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        // The camera wrote to BitmapUtility.photoFile. It is reloaded in portrait
                        // orientation and saved back as JPEG before the size check.
                        var portrait = BitmapUtility.loadPortraitBitmap(Uri.parse(BitmapUtility.photoFile.path))
                        BitmapUtility.saveJpegAndRecycle(portrait, BitmapUtility.photoFile.path)
                        // recompress until the captured image is at most 1 MB, or a pass no longer makes it smaller
                        var previousLength = Long.MAX_VALUE
                        // 1048576 is 1024 times 1024 bytes. Example: 3.0 MB shrinks to 1.8, then
                        // 1.2, then 0.9 MB, and the loop stops on the size bound. A pass that
                        // leaves 1.3 MB at 1.3 MB stops on the no-progress bound instead, so the
                        // loop cannot spin forever.
                        while (BitmapUtility.photoFile.length() > 1048576 && BitmapUtility.photoFile.length() < previousLength) {
                            previousLength = BitmapUtility.photoFile.length()
                            portrait = BitmapUtility.loadPortraitBitmap(Uri.parse(BitmapUtility.photoFile.path))
                            BitmapUtility.saveJpeg80(portrait, BitmapUtility.photoFile.path)
                        }
                        // mandateFile was created by createMandateFile before the camera launched,
                        // so the compressed photo is copied into it and the upload reads that
                        // copy.
                        AppUtils2.copyFile(BitmapUtility.photoFile, mandateFile)
                        // Swaps the pick controls for a preview of the captured document and
                        // reveals the upload button.
                        findViewById<LinearLayout>(R.id.pickImageLayout).visibility = View.GONE
                        findViewById<RelativeLayout>(R.id.preViewLayout).visibility = View.VISIBLE
                        Glide.with(this@UserMandateActivity).load(mandateFile?.path)
                            .into(findViewById<ImageView>(R.id.preViewImageView))
                        val uploadBtn = findViewById<MaterialButton>(R.id.uploadBtn)
                        uploadBtn.visibility = View.VISIBLE
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    // A cancelled capture restores the pick controls, hides preview and upload,
                    // and drops the document.
                    findViewById<LinearLayout>(R.id.pickImageLayout).visibility = View.VISIBLE
                    findViewById<MaterialButton>(R.id.uploadBtn).visibility =
                        View.GONE
                    findViewById<RelativeLayout>(R.id.preViewLayout).visibility =
                        View.GONE
                    mandateFile = null
                }
            }
        }
    }

    /**
     * Click handler that routes to onBackPressed, so both back paths share its result handling.
     */
    fun onBackButtonPressed(view: View) {
        onBackPressed()
    }

    /**
     * In the stage-code case it opens UserHomeActivity with FLAG_ACTIVITY_CLEAR_TOP and finishes.
     * Otherwise, once the mandate was initiated, the caller receives RESULT_OK with isTaskDone
     * true; without initiation no result is set here.
     */
    override fun onBackPressed() {
        if (ValidationUtils.isNotBlank(stageCode) && stageCode.equals("", true)) {
            val intent = Intent(this, UserHomeActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
            finish()
        } else {
            if (initiated) {
                val extras = Intent()
                extras.putExtra("isTaskDone", initiated)
                setResult(Activity.RESULT_OK, extras)
            }
            super.onBackPressed()
        }
    }

    /**
     * Done button on the directions sheet. pickingDocument picks the action: a camera capture into
     * a fresh mandateFile under request 405, or the PDF picker. Without the needed permissions it
     * requests them under 408 or 404, and onRequestPermissionsResult later runs the same action.
     */
    fun onClickDirectionsDone(view: View) {
        if (pickingDocument) {
            if (hasPermissions(cameraPermissions)) {
                createMandateFile()
                BitmapUtility.launchCameraWithRequestCode(
                    this,
                    405
                )
                // Cleared right after launching; the collapse below also clears it through the
                // sheet callback.
                pickingDocument = false
            } else {
                requestPermissionsIfNeeded(
                    cameraPermissions,
                    408
                )
            }
        } else {
            if (hasPermissions(storagePermissions)) {
                BitmapUtility.openPdfPicker(this)
            } else {
                requestPermissionsIfNeeded(
                    storagePermissions,
                    404
                )
            }
        }
        // Collapsed in every case, including while a permission request is still pending.
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    fun onClickHelp(view: View?) {
        // Opens the app help with an empty argument.
        openAppHelp("")
    }

    /**
     * Chooses the entry mode from extras, checked in this order. A stageCode extra equal to the
     * empty string loads data with code 503. A true forMandateOnly loads with code 520 for the
     * given workFlowMasterId. A non-blank mobileScreenData JSON extra is parsed and shown at once.
     * With none of these, mobileScreenData stays unset.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.emandate_layout)
        val header = findViewById<TextView>(R.id.header_text)
        header.text = getString(R.string.e_mandate)
        // The sheet must be bound here, before the callback below registers on it and before
        // takeDocPhoto or uploadDocument can expand it.
        bottomSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.mandateDirections))
        if (intent.hasExtra("stageCode") && intent.getStringExtra("stageCode") == "") {
            stageCode = intent.getStringExtra("stageCode")
            fetchIfConnectedWithCode(false, 503)
        } else if (intent.hasExtra("forMandateOnly") && intent.getBooleanExtra(
                "forMandateOnly",
                false
            )
        ) {
            if (intent.hasExtra("workFlowMasterId")) {
                workFlowMasterId = intent.getLongExtra("workFlowMasterId", 0)
            }
            fetchIfConnectedWithCode(false, 520)
        } else if (intent.hasExtra("mobileScreenData") && ValidationUtils.isNotBlank(
                intent.getStringExtra("mobileScreenData")
            )
        ) {
            if (intent.hasExtra("workFlowMasterId")) {
                workFlowMasterId = intent.getLongExtra("workFlowMasterId", 0)
            }
            val extra = intent.getStringExtra("mobileScreenData")
            mobileScreenData = Gson().fromJson(
                extra,
                MobileScreenData::class.java
            )
            onMobileScreenDataLoaded(mobileScreenData)
        }
        // Starts the electronic mandate. With Chrome installed, the mandate URL opens in a custom
        // tab pinned to Chrome. Otherwise the info panel is hidden and the inline WebView prepared
        // in onMobileScreenDataLoaded is shown. Either way initiated becomes true for
        // onBackPressed.
        val initiateBtn = findViewById<MaterialButton>(R.id.initiateBtn)
        initiateBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                (application as LorriTroApplication).passcodeRequired = false
                if (AppUtils2.isPackageInstalled(
                        "com.android.chrome",
                        packageManager
                    )
                ) {
                    findViewById<LinearLayout>(R.id.webViewLayout).visibility = View.GONE
                    // open the mandate page in a Chrome custom tab
                    val builder = androidx.browser.customtabs.CustomTabsIntent.Builder()
                    builder.setToolbarColor(
                        ContextCompat.getColor(
                            this@UserMandateActivity,
                            R.color.colorPrimaryDark
                        )
                    )
                    builder.addDefaultShareMenuItem()
                    builder.setStartAnimations(this@UserMandateActivity, R.anim.enter, R.anim.exit)
                    builder.setExitAnimations(this@UserMandateActivity, R.anim.exit, R.anim.enter)
                    val tab = builder.build()
                    // Setting the package makes the tab open in Chrome rather than in any other
                    // installed browser.
                    tab.intent.setPackage("com.android.chrome")
                    tab.launchUrl(
                        this@UserMandateActivity,
                        Uri.parse(mobileScreenData.accountDetails?.url)
                    )
                } else {
                    findViewById<LinearLayout>(R.id.infoLayout).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.webViewLayout).visibility = View.VISIBLE
                }
                initiated = true
            }
        })
        // Discards the preview, returns to the pick controls and hides the upload button.
        findViewById<ImageView>(R.id.deleteImage).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                findViewById<RelativeLayout>(R.id.preViewLayout).visibility = View.GONE
                findViewById<LinearLayout>(R.id.pickImageLayout).visibility = View.VISIBLE
                findViewById<MaterialButton>(R.id.uploadBtn).visibility =
                    View.GONE
            }
        })
        findViewById<ImageView>(R.id.preViewImageView).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                // Tapping the preview opens a zoomed view of the document held in mandateFile.
                zoomImageFromView(
                    findViewById(R.id.preViewImageView),
                    mandateFile
                )
            }
        })

        // Keeps the sheet and the dimming transparentView in step. Expanding shows it. Collapsing
        // hides it and clears pickingDocument. A drag is turned back into the expanded state.
        bottomSheetBehavior?.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                } else if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    findViewById<View>(R.id.transparentView).visibility = View.VISIBLE
                } else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    pickingDocument = false
                    findViewById<View>(R.id.transparentView).visibility = View.GONE
                } else if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {

            }
        })
    }

    /**
     * Resumes the action that was waiting on permissions. 408 checks only the first result, then
     * creates mandateFile and launches the camera. 404 needs a non-null array in which allGranted
     * holds before the PDF picker opens. Denials do nothing.
     */
    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            408 -> if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                createMandateFile()
                BitmapUtility.launchCameraWithRequestCode(
                    this,
                    405
                )
            }
            404 -> {
                if (!ValidationUtils.isNotNull(grantResults) || !allGranted(grantResults)) return
                BitmapUtility.openPdfPicker(this)
            }
        }
    }

    /**
     * Fills the screen from screenData and ignores null data. The mandate type selects the layout.
     * emandate shows the initiate view and loads the URL into a configured WebView. Any other
     * non-blank type shows the paper mandate layout. A blank type skips both. Account details then
     * fill the header and text fields.
     */
    override fun onMobileScreenDataLoaded(screenData: MobileScreenData?) {
        if (ValidationUtils.isNotNull(screenData)) {
            mobileScreenData = screenData!!
            // The help icon is only ever shown here, never hidden, so it stays visible after a
            // later load without support.
            if (screenData.supportAvailable)
                findViewById<ImageView>(R.id.helpNSupport).visibility = View.VISIBLE

            val accntDetails = screenData.accountDetails
            if (ValidationUtils.isNotNull(accntDetails)) {

                findViewById<LinearLayout>(R.id.infoLayout).visibility = View.VISIBLE
                if (ValidationUtils.isNotBlank(screenData.accountDetails!!.loanMandateType)) {
                    if (screenData.accountDetails!!.loanMandateType.equals("emandate", true)) {
                        findViewById<LinearLayout>(R.id.eMandateInitiateView).visibility =
                            View.VISIBLE
                        findViewById<LinearLayout>(R.id.paperMandateLayout).visibility =
                            View.GONE

                        // The page is loaded here; its layout becomes visible only through the
                        // initiate button when Chrome is missing.
                        val eMandateWebView = findViewById<WebView>(R.id.eMandateWebView)
                        eMandateWebView.settings.javaScriptEnabled = true
                        eMandateWebView.settings.domStorageEnabled = true
                        eMandateWebView.settings.setAppCacheEnabled(true)
                        eMandateWebView.settings.loadsImagesAutomatically = true
                        eMandateWebView.settings.javaScriptCanOpenWindowsAutomatically = true
                        eMandateWebView.settings.setSupportMultipleWindows(true)
                        eMandateWebView.webChromeClient = WebChromeClient()
                        // The client ties the progress indicator to page loading: shown on start,
                        // and hidden on finish or on an error.
                        eMandateWebView.setWebViewClient(object : WebViewClient() {
                            override fun onLoadResource(view: WebView, url: String) {
                                super.onLoadResource(view, url)
                            }

                            override fun onPageCommitVisible(view: WebView, url: String) {
                                super.onPageCommitVisible(view, url)
                            }

                            override fun onPageFinished(view: WebView, url: String) {
                                hideProgress()
                                super.onPageFinished(view, url)
                            }

                            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                                showProgress()
                                super.onPageStarted(view, url, favicon)
                            }

                            override fun onReceivedError(
                                    view: WebView,
                                    request: WebResourceRequest?,
                                    error: WebResourceError
                            ) {
                                hideProgress()
                                super.onReceivedError(view, request, error)
                            }
                        })
                        eMandateWebView.loadUrl(screenData.accountDetails!!.url)
                    } else {
                        findViewById<LinearLayout>(R.id.eMandateInitiateView).visibility =
                            View.GONE
                        findViewById<LinearLayout>(R.id.paperMandateLayout).visibility =
                            View.VISIBLE

                        // Takes the NACH Mandate entry from documentMap when present; its
                        // checklist fields go with the upload.
                        if (ValidationUtils.isNotEmpty(screenData.documentMap) && screenData.documentMap!!.containsKey("NACH Mandate"))
                            nachDocument = screenData.documentMap.get("NACH Mandate")!! as DocumentDTO
                        // An uploaded document replaces both the upload and download controls with
                        // the under-process status; otherwise both are offered.
                        if (ValidationUtils.isNotNull(nachDocument) && ValidationUtils.isNotNull(nachDocument.isUploaded) && nachDocument.isUploaded) {
                            findViewById<LinearLayout>(R.id.uploadLayout).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.downloadLayout).visibility = View.GONE
                            findViewById<TextView>(R.id.paperMandateStatus).text = getString(R.string.paper_mandate_under_process)
                        } else {
                            findViewById<LinearLayout>(R.id.uploadLayout).visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.downloadLayout).visibility = View.VISIBLE
                        }

                    }
                }
                // Header: a paper_mandate type in any case gives the paper mandate title. Any
                // other type, or a blank one, gives the e-mandate title, replacing the title set
                // in onCreate.
                if (ValidationUtils.isNotBlank(screenData.accountDetails!!.loanMandateType)) {
                    if (screenData.accountDetails!!.loanMandateType.equals("paper_mandate", true)) {
                        findViewById<TextView>(R.id.header_text).text = getString(R.string.paper_mandate)
                    } else {
                        findViewById<TextView>(R.id.header_text).text = getString(R.string.emandate)
                    }
                } else findViewById<TextView>(R.id.header_text).text = getString(R.string.emandate)
                // Loan and bank fields come from accountDetails, while the name comes from stored
                // preferences.
                findViewById<TextView>(R.id.loanNoTxt).text =
                        mobileScreenData.accountDetails!!.loanNumber
                findViewById<TextView>(R.id.nameTxt).text = AppPreferences.username

                findViewById<TextView>(R.id.accountNo).text =
                        mobileScreenData.accountDetails!!.accountNumber
                findViewById<TextView>(R.id.acHoder).text =
                        mobileScreenData.accountDetails!!.accountHolderName
                findViewById<TextView>(R.id.ifscCode).text = mobileScreenData.accountDetails!!.ifscCode
                findViewById<TextView>(R.id.bankName).text =
                        mobileScreenData.accountDetails!!.bankName
                findViewById<TextView>(R.id.declarationText).text =
                        mobileScreenData.accountDetails!!.message
            }

        }

    }

    /**
     * Marks the next Done click as a camera capture and opens the directions sheet.
     */
    fun takeDocPhoto(view: View?) {
        pickingDocument = true
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    fun uploadCaptured(view: View) {
        // Uploads the previewed capture; does nothing while no document is held.
        if (ValidationUtils.isNotNull(mandateFile))
            UploadDocumentTask().execute()
    }

    /**
     * Marks the next Done click as a file pick and opens the directions sheet.
     */
    fun uploadDocument(view: View) {
        pickingDocument = false
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * Builds the upload request off the UI thread and sends it from onPostExecute. doInBackground
     * reads mandateFile into memory and Base64-encodes it with NO_WRAP, so the string has no line
     * breaks. It returns a LoanDisbursementDTO. After cancel is called, AsyncTask runs onCancelled
     * instead of onPostExecute, so nothing is sent.
     */
    inner class UploadDocumentTask : AsyncTask<Any?, Any?, Any?>() {
        override fun onPreExecute() {
            // Stays up through the network call; the callbacks in onPostExecute dismiss it.
            primaryProgressDialog.show()
        }

        override fun doInBackground(vararg params: Any?): Any? {
            try {
                val documentDTO = DocumentDTO()
                try {
                    val fileInputStreamReader = FileInputStream(mandateFile)
                    // Sized from the file length converted to Int, and a single read call fills
                    // it.
                    val bytes = ByteArray(mandateFile!!.length().toInt())
                    fileInputStreamReader.use { it.read(bytes) }
                    documentDTO.fileName = mandateFile!!.name
                    documentDTO.base64String = String(Base64.encode(bytes, Base64.NO_WRAP))
                    documentDTO.fileType =
                        AppUtils2.getFileExtension(mandateFile!!.name)
                    // The upload carries nachDocument's checklist name, value and entry id;
                    // without a NACH Mandate entry, the fields of a fresh DocumentDTO are sent.
                    documentDTO.checklistValueName = nachDocument.checklistValueName
                    documentDTO.checklistName = nachDocument.checklistName
                    documentDTO.checklistEntryId = nachDocument.checklistEntryId
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Dialogs must be shown from the UI thread, hence runOnUiThread from this
                    // background method.
                    runOnUiThread {
                        AppUtils2.showMessageDialog(
                            this@UserMandateActivity,
                            getString(R.string.upload_again),
                            false,
                            null
                        )
                    }
                    // Cancelling keeps onPostExecute from running, although this method still goes
                    // on to build and return the DTO.
                    cancel(true)
                }
                val loanDisbursementDTO = LoanDisbursementDTO()
                // The disbursement id is attached only when there is no stage code, and only when
                // loanDisbursement and its loanPeriodId are present. Otherwise the progress dialog
                // is hidden and an error dialog is shown.
                if (stageCode.isNullOrEmpty()) {
                    if (ValidationUtils.isNotNull(mobileScreenData.loanDisbursement) && ValidationUtils.isNotNull(
                            mobileScreenData.loanDisbursement.loanPeriodId
                        )
                    ) {
                        loanDisbursementDTO.loanDisbursementId =
                            mobileScreenData.loanDisbursement.loanDisbursementId
                    } else {
                        runOnUiThread {
                            primaryProgressDialog.hide()
                            AppUtils2.showMessageDialog(
                                this@UserMandateActivity,
                                getString(R.string.SomethingwentwrongPleasetryagain),
                                false,
                                null
                            )
                        }
                    }
                }
                if (ValidationUtils.isNotBlank(stageCode) && stageCode.equals("", true)) {
                    loanDisbursementDTO.stageCode = ""
                } else {
                    loanDisbursementDTO.stageCode = ""
                }
                // The document and device details go with the request, and the stored mobile
                // number fills both the login and the shopkeeper number.
                loanDisbursementDTO.document = documentDTO
                loanDisbursementDTO.mobileDetails =
                    buildMobileDetails(AppPreferences.mobileNo)
                loanDisbursementDTO.loginUserMobileNumber = AppPreferences.mobileNo
                loanDisbursementDTO.shopkeeperMobileNumber = AppPreferences.mobileNo
                return loanDisbursementDTO
            } catch (e: Exception) {
                e.printStackTrace()
                // Any failure outside the file read shows the internal error message and cancels,
                // so onPostExecute is skipped.
                runOnUiThread {
                    AppUtils2.showMessageDialog(
                        this@UserMandateActivity,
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
         * Serializes the DTO with Gson, encrypts it and posts it to the uploadNACHMandate
         * endpoint. Every callback path, including the catch, dismisses the progress dialog.
         */
        override fun onPostExecute(result: Any?) {
            super.onPostExecute(result)
            val decrypted = Gson().toJson(result as LoanDisbursementDTO)
            val encryptDecryptUtil = EncryptDecryptUtil()
            val encrypted = encryptDecryptUtil.encrypt(decrypted)
            val apiService = ApiClient.retrofit.create(ApiService2::class.java)
            val apiRequest = APIRequest()
            apiRequest.action = "/mobile/uploadNACHMandate"
            apiRequest.entity = encrypted
            val call: Call<ServerResponse> = apiService.uploadNachMandate(apiRequest)
            call.enqueue(object : Callback<ServerResponse> {
                override fun onResponse(call: Call<ServerResponse>, response: Response<ServerResponse>) {
                    primaryProgressDialog.dismiss()
                    try {
                        val serverResponse = response.body()
                        if (serverResponse != null && serverResponse.status.equals("success", true)) {
                            try {
                                // The reply entity is decrypted and parsed into a ResponseDTO,
                                // whose result field decides the outcome.
                                val decryptedResponse = ValidationUtils.fromEncryptedJson(
                                    response.body()!!.entity,
                                    ResponseDTO::class.java
                                ) as ResponseDTO
                                if (ValidationUtils.isNotNull(decryptedResponse)) {
                                    // A Failure result shows the last error in the list; with
                                    // three errors, the one at index 2. An empty list shows the
                                    // generic message.
                                    if (decryptedResponse.result.equals("Failure", true)) {
                                        if (decryptedResponse.errors.size > 0) {
                                            AppUtils2.showMessageDialog(
                                                this@UserMandateActivity,
                                                decryptedResponse.errors[decryptedResponse.errors.size - 1].errorMessage,
                                                false,
                                                null
                                            )
                                        } else {
                                            AppUtils2.showMessageDialog(
                                                this@UserMandateActivity,
                                                "Oops. Something went wrong. Please try again.",
                                                false,
                                                null
                                            )
                                        }
                                    } else if (decryptedResponse.result.equals("Success", true)) {
                                        // Success reloads the screen data with the code of the
                                        // entry mode, 503 for the stage-code flow and 520
                                        // otherwise, so the layout is rebuilt from fresh data.
                                        if (ValidationUtils.isNotBlank(stageCode) &&
                                            stageCode.equals("")
                                        )
                                            fetchIfConnectedWithCode(
                                                false,
                                                503
                                            )
                                        else
                                            fetchIfConnectedWithCode(
                                                false,
                                                520
                                            )
                                    }
                                } else {
                                    AppUtils2.showMessageDialog(
                                        this@UserMandateActivity,
                                        "Oops. Something went wrong. Please try again.",
                                        false,
                                        null
                                    )
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                                AppUtils2.showMessageDialog(
                                    this@UserMandateActivity,
                                    getString(R.string.SomeinternalerrorhasoccuredPleasetryagain),
                                    false,
                                    null
                                )
                            }
                        } else if (serverResponse != null && serverResponse.status != null) {
                            // Any other non-null status shows the server message.
                            AppUtils2.showMessageDialog(
                                this@UserMandateActivity,
                                serverResponse.message,
                                false,
                                null
                            )
                        } else {
                            AppUtils2.showMessageDialog(
                                this@UserMandateActivity,
                                "Oops. Something went wrong. Please try again.",
                                false,
                                null
                            )
                        }
                    } catch (e: Exception) {
                        primaryProgressDialog.dismiss()
                        AppUtils2.showMessageDialog(
                            this@UserMandateActivity,
                            "Oops. Something went wrong. Please try again.",
                            false,
                            null
                        )
                    }
                }

                override fun onFailure(call: Call<ServerResponse>, t: Throwable) {
                    // Network failures dismiss the dialog, then show the generic message.
                    primaryProgressDialog.dismiss()
                    AppUtils2.showMessageDialog(
                        this@UserMandateActivity,
                        "Oops. Something went wrong. Please try again.",
                        false,
                        null
                    )
                }
            })
        }
    }
}
