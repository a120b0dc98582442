/*
 * Lets the user attach a file to each document listed in the server's screen data, uploads each
 * file as soon as it is picked, and enables the submit button once every listed document is marked
 * uploaded. onCreate starts a connection with code 503; onConnectionReadyWithCode requests the
 * screen data; onMobileScreenDataLoaded builds the list adapter from the documentMap values.
 * Tapping a row's picker stores that row in selectedDocument and opens the bottom sheet, whose
 * camera, gallery and PDF actions launch pickers once permissions are granted. onActivityResult
 * turns the result into a local path, writes it to selectedDocument, refreshes the list and calls
 * uploadDocumentFile, whose callback flips isUploaded and recounts. Submitting goes through code
 * 506 to submitPendingDocuments or submitRegistration.
 */
package com.lorritro.activities.registration.documentsForProduct

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.lorritro.R
import com.lorritro.Utils.AppUtils2
import com.lorritro.Utils.BitmapUtility
import com.lorritro.Utils.CrashReporter
import com.lorritro.Utils.EncryptDecryptUtil
import com.lorritro.Utils.FileUtils
import com.lorritro.Utils.ProgressRequestBody
import com.lorritro.Utils.ValidationUtils
import com.lorritro.activities.BaseActivity
import com.lorritro.activities.shopkeeper.home.UserHomeActivity
import com.lorritro.models.APIRequest
import com.lorritro.models.ErrorDTO
import com.lorritro.models.ItemDTO
import com.lorritro.models.MobileScreenData
import com.lorritro.models.ResponseDTO
import com.lorritro.models.ServerResponse
import com.lorritro.models.registration.DocumentDTO
import com.lorritro.models.registration.DocumentUploadDTO
import com.lorritro.models.registration.DocumentsRequestDTO
import com.lorritro.models.registration.RegistrationDTO
import com.lorritro.models.registration.RegistrationResponseDTO
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.button.MaterialButton
import com.google.gson.Gson
import app.core.ViewIds
import app.network.ApiClient
import app.network.ApiService2
import app.prefs.AppPreferences as MySharedPrefs
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File
import java.io.FileInputStream
import java.util.Locale

class PendingDocuments : BaseActivity() {
    /**
     * Filled from the documentMap values in onMobileScreenDataLoaded. The adapter gets this same
     * list instance, so filePath and isUploaded changes made through selectedDocument show up
     * after notifyDataSetChanged.
     */
    var documents: ArrayList<DocumentDTO>? = null
        private set
    /**
     * Set when a row's picker icon is tapped; read by onActivityResult, so it has to point at the
     * intended row before a picker result arrives.
     */
    var selectedDocument: DocumentDTO? = null;
    /**
     * Read by submitPendingDocuments, which needs both this file and backDocumentFile to be
     * non-null.
     */
    private var frontDocumentFile: File? = null;
    private var backDocumentFile: File? = null;
    private var mobileScreenData: MobileScreenData? = null
    private var bottomSheetBehavior: BottomSheetBehavior<RelativeLayout>? = null
    /**
     * Recomputed after each successful upload and compared with the size of documents to decide
     * whether submit is enabled.
     */
    var uploadedCount = 0
    /**
     * The itemId of frontItem and backItem supplies the checklist value ids that
     * submitPendingDocuments attaches to the front and back files.
     */
    private var frontItem: ItemDTO? = null
    private var backItem: ItemDTO? = null
    /**
     * Taken from the "stageCode" intent extra; it stays null when the extra is absent. It chooses
     * the branches in onConnectionReadyWithCode and onSubmitClick.
     */
    private var stageCode: String? = null

    /**
     * Passed to every ProgressRequestBody. The default implementation ignores all events, so a
     * row's progress bar is driven only by isUploaded in onBindViewHolder.
     */
    private var uploadListener: ProgressRequestBody.ProgressListener = EmptyUploadListener()

    private class EmptyUploadListener : ProgressRequestBody.ProgressListener {
        override fun onSuccess() {}
        override fun onProgress(progress: Int) {
        }

        override fun onError(message: String) {
        }
    }

    /**
     * Attached to every row's itemView; it reads the view's tag and does nothing else.
     */
    private object NoOpClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            v!!.tag
            /* No-op */
        }
    }

    /**
     * The layout is set first because every later findViewById depends on it. stageCode is read
     * before the fetch call so that the connection callback can branch on it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.required_documents)

        val headText = findViewById<TextView>(ViewIds.header_text)
        headText.text = getString(R.string.upload_documents)

        if (intent.hasExtra("stageCode")) {
            stageCode = intent.getStringExtra("stageCode")
        }

        fetchIfConnectedWithCode(false, 503)
        // The bottom sheet holds the camera, gallery and PDF options. The file_picker group inside
        // it is made visible here.
        bottomSheetBehavior = BottomSheetBehavior.from(findViewById<RelativeLayout>(ViewIds.bottomSheetMenu))
        val fileUploadOptions = findViewById<LinearLayout>(ViewIds.file_picker)
        fileUploadOptions.visibility = View.VISIBLE

        // Shows the transparent overlay while the sheet is expanded and hides it when the sheet
        // collapses. Other states, such as dragging or settling, leave the overlay unchanged.
        bottomSheetBehavior?.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_EXPANDED -> findViewById<View>(ViewIds.transparentView).visibility = View.VISIBLE
                    BottomSheetBehavior.STATE_COLLAPSED -> findViewById<View>(ViewIds.transparentView).visibility = View.GONE
                }
            }
        })
    }

    /**
     * With camera permission, the camera opens under activity request code 1, which the first
     * branch of onActivityResult handles. Without it, permission request 1 is issued and
     * onRequestPermissionsResult opens the camera once it is granted. The sheet collapses in both
     * cases.
     */
    fun onTakePhoto(view: View) {
        if (hasPermissions(cameraPermissions)) {
            BitmapUtility.launchCameraWithRequestCode(this, 1)
        } else {
            requestPermissionsIfNeeded(cameraPermissions, 1)
        }
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    /**
     * The image picker also uses activity request code 1, so a gallery image goes through the same
     * onActivityResult branch as a camera photo. The permission request uses code 2, which
     * onRequestPermissionsResult maps back to the image picker.
     */
    fun onOpenGallery(view: View) {
        if (hasPermissions(storagePermissions)) {
            BitmapUtility.openImagePicker(this, 1)
        } else {
            requestPermissionsIfNeeded(storagePermissions, 2)
        }
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    /**
     * A missing storage permission is requested with code 404, which onRequestPermissionsResult
     * maps back to the PDF picker.
     */
    fun onPickDocument(view: View) {
        if (hasPermissions(storagePermissions)) {
            BitmapUtility.openPdfPicker(this)
        } else {
            requestPermissionsIfNeeded(storagePermissions, 404)
        }
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
    }


    /**
     * The pending action is resumed only when grantResults is present and every entry is granted.
     * A denial, or an unknown request code, does nothing further.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (ValidationUtils.isNotNull(grantResults)) {
            if (allGranted(grantResults)) {
                when (requestCode) {
                    1 -> BitmapUtility.launchCameraWithRequestCode(
                        this,
                        1
                    )

                    2 -> BitmapUtility.openImagePicker(this, 1)
                    404 -> BitmapUtility.openPdfPicker(this)
                }
            }
        }
    }

    /**
     * Three branches, chosen by request code, each end the same way: store the local path on
     * selectedDocument, rebind the list and start the upload. Exceptions are only printed, so the
     * user sees no message when a step fails.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    // Reloads the captured file from BitmapUtility.photoFile scaled down and
                    // writes it back in place through saveJpeg85. The upload then sends this
                    // rewritten file.
                    var bitmap = BitmapUtility.loadScaledBitmap(Uri.parse(BitmapUtility.photoFile.path))
                    BitmapUtility.saveJpeg85(bitmap, BitmapUtility.photoFile.path!!)

                    // compress further while the file is > 1 MB and a pass still makes it smaller
                    var previousLength = Long.MAX_VALUE
                    // Example: 3.0 MB becomes 1.8 MB, then 1.1 MB, then 0.9 MB, and the loop stops
                    // because the size is no longer above 1048576. If a pass leaves the size equal
                    // or larger, the previousLength check ends the loop, so it cannot spin
                    // forever.
                    while (BitmapUtility.photoFile.length() > 1048576 && BitmapUtility.photoFile.length() < previousLength) {
                        previousLength = BitmapUtility.photoFile.length()
                        bitmap = BitmapUtility.loadScaledBitmap(Uri.parse(BitmapUtility.photoFile.path))
                        BitmapUtility.saveJpeg85(bitmap, BitmapUtility.photoFile.path!!)
                    }


                    if (selectedDocument != null) {
                        selectedDocument!!.filePath = BitmapUtility.photoFile.path
                    }
                    // A non-blank filePath makes onBindViewHolder swap the row's picker icon for
                    // the preview and progress bar.
                    findViewById<RecyclerView>(ViewIds.documentMapList).adapter!!.notifyDataSetChanged()
                    uploadDocumentFile(BitmapUtility.photoFile.path!!, selectedDocument!!)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else if (requestCode == 404) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    // Above API 28, the content URI is copied into a temp file that is created
                    // with the "pending_doc" prefix and the suffix returned by
                    // FileUtils.getFileExtension. Older versions resolve the URI to a file-system
                    // path through FileUtils.getFilePath.
                    val filePath = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                        val uri = Uri.parse(data?.data.toString())
                        val fileName = FileUtils.getFileExtension(uri, this)
                        val file = FileUtils.createTempFile(this, "pending_doc", fileName) as File
                        FileUtils.copyStream(FileUtils.getInputStream(Uri.parse(data?.data.toString()), this), file)
                        file.absolutePath
                    } else {
                        val uri = Uri.parse(data?.data.toString())
                        val path = FileUtils.getFilePath(this, uri)
                        File(path).absolutePath
                    }
                    if (selectedDocument != null) {
                        selectedDocument!!.filePath = filePath
                    }
                    findViewById<RecyclerView>(ViewIds.documentMapList).adapter!!.notifyDataSetChanged()
                    uploadDocumentFile(filePath, selectedDocument!!)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else if (requestCode == 417) {
            // This branch needs non-null result data, because the picked URI comes from data.data.
            if (resultCode == Activity.RESULT_OK && data != null) {
                try {
                    // Above API 28, the picked content is copied straight into
                    // BitmapUtility.photoFile without recompression. Older versions point
                    // photoFile at the resolved path and rewrite that file in portrait
                    // orientation, compressing it through saveJpeg80 while it stays above 1 MB and
                    // keeps shrinking.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                        val uri = Uri.parse(data.data.toString())
                        FileUtils.copyStream(FileUtils.getInputStream(uri, this), BitmapUtility.photoFile)
                    } else {
                        val uri = Uri.parse(data.data.toString())
                        val path = FileUtils.getFilePath(this, uri)
                        BitmapUtility.photoFile = File(path)
                        var bitmap = BitmapUtility.loadPortraitBitmap(Uri.parse(BitmapUtility.photoFile.path))

                        BitmapUtility.saveJpegAndRecycle(bitmap, BitmapUtility.photoFile.path!!)
                        var previousLength = Long.MAX_VALUE
                        while (BitmapUtility.photoFile.length() > 1048576 && BitmapUtility.photoFile.length() < previousLength) {
                            previousLength = BitmapUtility.photoFile.length()
                            bitmap = BitmapUtility.loadPortraitBitmap(Uri.parse(BitmapUtility.photoFile.path))
                            BitmapUtility.saveJpeg80(bitmap, BitmapUtility.photoFile.path!!)
                        }
                    }
                    if (selectedDocument != null) {
                        selectedDocument!!.filePath = BitmapUtility.photoFile.path
                    }

                    findViewById<RecyclerView>(ViewIds.documentMapList).adapter!!.notifyDataSetChanged()
                    uploadDocumentFile(BitmapUtility.photoFile.path!!, selectedDocument!!)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }


    /**
     * Sends the back control through onBackPressed, so both routes lead to the same home screen.
     */
    fun onBackButtonPressed(view: View) {
        onBackPressed()
    }


    fun onClickHelp(view: View?) {
        openAppHelp("")
    }

    /**
     * Returns to UserHomeActivity with FLAG_ACTIVITY_CLEAR_TOP and finishes this screen.
     * submitPendingDocuments also uses this path after a successful response.
     */
    override fun onBackPressed() {
        val intent = Intent(this, UserHomeActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        finish()
    }

    /**
     * The help icon appears when supportAvailable is true. The document list follows the iteration
     * order of documentMap's values. Null screen data or an empty map shows a generic error dialog
     * and leaves the list without an adapter.
     */
    override fun onMobileScreenDataLoaded(screenData: MobileScreenData?) {
        if (ValidationUtils.isNotNull(screenData)) {
            mobileScreenData = screenData
            if (mobileScreenData?.supportAvailable!!)
                findViewById<ImageView>(ViewIds.helpNSupport).visibility = View.VISIBLE
            if (ValidationUtils.isNotEmpty(mobileScreenData?.documentMap)) {
                documents = ArrayList<DocumentDTO>(mobileScreenData?.documentMap?.values!!)
                findViewById<RecyclerView>(ViewIds.documentMapList).layoutManager = LinearLayoutManager(this)
                findViewById<RecyclerView>(ViewIds.documentMapList).adapter = DocumentListAdapter(documents!!)
            } else {
                AppUtils2.showMessageDialog(this, getString(R.string.SomethingwentwrongPleasetryagain), false, null)
            }
        } else {
            AppUtils2.showMessageDialog(this, getString(R.string.SomethingwentwrongPleasetryagain), false, null)
        }
    }

    /**
     * The DocumentUploadDTO carries the stored mobile number as both the login number and the
     * shopkeeper number, plus the selected document, which at this point holds its new filePath.
     * It is serialized with Gson and encrypted before sending.
     */
    private fun uploadDocumentFile(filePath: String, document: DocumentDTO) {
        try {
            val documentUploadDTO = DocumentUploadDTO()
            documentUploadDTO.loginUserMobileNumber = MySharedPrefs.INSTANCE.mobileNo
            documentUploadDTO.shopkeeperMobileNumber = MySharedPrefs.INSTANCE.mobileNo
            documentUploadDTO.mobileDetails = buildMobileDetails(MySharedPrefs.INSTANCE.mobileNo)
            documentUploadDTO.document = document
            val documentUploadRequestData = Gson().toJson(documentUploadDTO)
            val encriptdata = EncryptDecryptUtil().encrypt(documentUploadRequestData)
            val apiRequest = APIRequest()
            apiRequest.action = "/mobile/uploadVideo"
            apiRequest.entity = encriptdata
            apiRequest.others = ""


            val file = File(filePath)
            // The request is multipart: the raw file goes in the "file" part, wrapped so that
            // progress events reach uploadListener, and the encrypted JSON goes in a separate form
            // body.
            val progressRequestBody = ProgressRequestBody(file, "multipart/form-data", uploadListener)
            val filePart = MultipartBody.Part.createFormData("file", file.name, progressRequestBody)
            val stringRequestBody = RequestBody.create(MultipartBody.FORM, encriptdata)


            ApiClient.getRetrofit().create(ApiService2::class.java).uploadVideo(filePart, stringRequestBody).enqueue(object : Callback<ServerResponse> {
                override fun onResponse(call: Call<ServerResponse>, response: Response<ServerResponse>) {
                    // The reply entity is decrypted and parsed as a ResponseDTO. A null result
                    // shows an internal error dialog, a non-empty errors list shows its last
                    // message, and anything else counts as success.
                    val decryptedString = EncryptDecryptUtil().decrypt(response.body()?.entity)
                    val responseDTO: ResponseDTO? = Gson().fromJson(decryptedString, ResponseDTO::class.java)
                    if (responseDTO == null) {
                        AppUtils2.showMessageDialog(this@PendingDocuments, getString(R.string.SomeinternalerrorhasoccuredPleasetryagain), false, null)
                    } else if (ValidationUtils.isNotEmpty(responseDTO.errors)) {
                        // Picks the last error, so with three errors the message at index 2 is
                        // shown.
                        val errorDTO: ErrorDTO = responseDTO.errors?.get(if (responseDTO.errors != null) responseDTO.errors?.size!! - 1 else 0)!!
                        AppUtils2.showMessageDialog(this@PendingDocuments, errorDTO.errorMessage, false, null)
                    } else {
                        // Marking the DTO uploaded and rebinding hides the row's progress bar in
                        // onBindViewHolder.
                        document.isUploaded = true
                        val rView = findViewById<RecyclerView>(ViewIds.documentMapList)
                        rView.adapter!!.notifyDataSetChanged()

                        // Counts the uploaded documents. Example: with 3 documents and 2 uploaded,
                        // the count is 2, not 3, so it resets to 0. The third success then counts
                        // 3, which matches the list size and enables submit.
                        if (ValidationUtils.isNotEmpty(documents)) {
                            for (document in documents!!) {
                                if (document.isUploaded) {
                                    uploadedCount++
                                }
                            }
                            if (uploadedCount == documents?.size) {
                                findViewById<MaterialButton>(ViewIds.submit).isEnabled = true
                            } else {
                                uploadedCount = 0
                            }
                        }
                    }
                }

                // On a network failure the document stays not uploaded and only a dialog is shown.
                override fun onFailure(call: Call<ServerResponse>, t: Throwable) {
                    AppUtils2.showMessageDialog(
                        this@PendingDocuments, getString(R.string.SomeinternalerrorhasoccuredPleasetryagain), false, null
                    )
                }
            })
        } catch (e: Exception) {
            AppUtils2.showMessageDialog(this, getString(R.string.SomeinternalerrorhasoccuredPleasetryagain), false, null)
        }
    }

    // 503 loads the screen data, 506 submits the documents
    override fun onConnectionReadyWithCode(reqCode: Int) {
        // Both connection paths show progress before any request starts. The 506 submit methods
        // show it again themselves and hide it in their callbacks.
        if (reqCode == 503) {
            showProgress()
            if (stageCode == "") {
                requestMobileScreenData("", "", "", MySharedPrefs.INSTANCE.mobileNo)
            } else if (stageCode == "") {
                findViewById<MaterialButton>(ViewIds.submit).isEnabled = false
                requestMobileScreenData("", "", "", MySharedPrefs.INSTANCE.mobileNo)
            }
        } else if (reqCode == 506) {
            showProgress()
            if (stageCode == "") {
                submitPendingDocuments()
            } else if (stageCode == "") {
                submitRegistration()
            }
        }
    }

    /**
     * Submission starts only when stageCode equals the empty string. A null stageCode, from an
     * intent without the extra, makes this tap do nothing.
     */
    fun onSubmitClick(view: View) {
        if (stageCode == "") {
            fetchIfConnectedWithCode(false, 506)
        }
    }

    /**
     * Binds the same DocumentDTO list the activity holds. Each row shows either a picker icon or a
     * preview, depending on whether the document already has a filePath.
     */
    inner class DocumentListAdapter(private val documents: List<DocumentDTO>) : RecyclerView.Adapter<DocumentListAdapter.DocumentViewHolder>() {
        private val clickListener: View.OnClickListener = NoOpClickListener

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DocumentViewHolder {
            val itemView = layoutInflater.inflate(R.layout.upload_doc_list, parent, false)
            return DocumentViewHolder(itemView)
        }

        /**
         * A row with a file shows its preview and a progress bar, and the bar stays until
         * isUploaded is true. A row without a file shows the picker, whose click selects the
         * document and toggles the bottom sheet.
         */
        override fun onBindViewHolder(holder: DocumentViewHolder, position: Int) {
            val documentDTO = documents[position]
            holder.nameText.text = documentDTO.checklistValueName
            if (ValidationUtils.isNotBlank(documentDTO.filePath)) {
                holder.progressBar.visibility = View.VISIBLE
                holder.attachmentPicker.visibility = View.GONE
                holder.previewLayout.visibility = View.VISIBLE
                val fileType = AppUtils2.getFileExtension(documentDTO.filePath)
                // Any extension containing jpeg, jpg or png is loaded as an image with Glide.
                // Anything else gets a generic file icon and its extension in upper case, so
                // "scan.pdf" shows "PDF".
                if (fileType.contains("jpeg") || fileType.contains("jpg") || fileType.contains("png")) {
                    Glide.with(this@PendingDocuments).load(documentDTO.filePath).into(holder.attachmentPreview)
                } else {
                    holder.attachmentPreview.setImageDrawable(ContextCompat.getDrawable(this@PendingDocuments, R.drawable.ic_file))
                    holder.fileFormatText.visibility = View.VISIBLE
                    holder.fileFormatText.text = fileType.uppercase(Locale.getDefault())
                }
            } else {
                holder.attachmentPicker.visibility = View.VISIBLE
                holder.previewLayout.visibility = View.GONE
                // The adapter position is saved in the tag at bind time and read back on click.
                // Rebinding a recycled holder overwrites it, so the click maps to the row
                // currently shown.
                holder.attachmentPicker.tag = position
                holder.attachmentPicker.setOnClickListener(object : View.OnClickListener {
                    public override fun onClick(v: View?) {
                        selectedDocument = documents[holder.attachmentPicker.tag as Int]
                        // Tapping while the sheet is expanded collapses it; any other state
                        // expands it.
                        if (bottomSheetBehavior != null && bottomSheetBehavior!!.state == BottomSheetBehavior.STATE_EXPANDED) {
                            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
                        } else {
                            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
                        }
                    }
                })
            }
            if (documentDTO.isUploaded) {
                holder.progressBar.visibility = View.GONE
            }
            // Every row carries its DTO as the tag and gets the shared NoOpClickListener.
            holder.itemView.tag = documentDTO
            holder.itemView.setOnClickListener(clickListener)
        }

        override fun getItemCount(): Int {
            return documents.size
        }

        /**
         * Looks up each child view once when the holder is created, so binding does not repeat
         * findViewById.
         */
        inner class DocumentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val nameText: TextView
            val tickView: TextView
            val uploadView: TextView
            val attachmentPicker: ImageView
            val previewLayout: RelativeLayout
            val attachmentPreview: ImageView
            val progressBar: ProgressBar
            val fileFormatText: TextView

            init {
                nameText = itemView.findViewById(ViewIds.documentNameTv)
                tickView = itemView.findViewById(ViewIds.uplodedDocumentTick)
                uploadView = itemView.findViewById(ViewIds.uploadView)
                attachmentPicker = itemView.findViewById(ViewIds.pickAttachmentLayout)
                previewLayout = itemView.findViewById(ViewIds.preViewLayout)
                attachmentPreview = itemView.findViewById(ViewIds.attachmentPreview)
                progressBar = itemView.findViewById(ViewIds.uploadProgressbar)
                fileFormatText = itemView.findViewById(ViewIds.fileFormat)
            }
        }
    }


    /**
     * Reads the whole file into a byte array sized from File.length and Base64-encodes it with
     * NO_WRAP, so the string has no line breaks. On any exception it logs to CrashReporter, shows
     * a toast and returns null.
     */
    private fun createDocumentDto(documentFile: File, checkListValueId: Long): DocumentDTO? {
        val documentDTO = DocumentDTO()
        try {
            val fin = FileInputStream(documentFile)
            val fileBytes = ByteArray(documentFile.length().toInt())
            fin.use { it.read(fileBytes) }
            documentDTO.fileName = documentFile.name
            val encodedBytes = Base64.encode(fileBytes, Base64.NO_WRAP)
            documentDTO.base64String = String(encodedBytes)
            documentDTO.fileType =
                if (documentFile.name.lastIndexOf('.') > Math.max(documentFile.name.lastIndexOf('/'), documentFile.name.lastIndexOf('\\'))) {
                    documentFile.name.substring(documentFile.name.lastIndexOf('.') + 1)
                } else {
                    ""
                }
            if (ValidationUtils.isNotNull(checkListValueId)) {
                documentDTO.checklistValueId = checkListValueId
            }
        } catch (e: Exception) {
            e.printStackTrace()
            CrashReporter.logException(e)
            Toast.makeText(this, "Please take photo of document Side again", Toast.LENGTH_LONG).show()
            return null
        }
        return documentDTO
    }

    /**
     * Builds a RegistrationDTO with an empty stageCode, the stored user id as both the login and
     * action user id, and the stored mobile number as every number field. It encrypts the DTO with
     * toEncryptedJson and posts it to "mobile/v1/documentsUploaded".
     */
    private fun submitRegistration() {
        showProgress()
        val dto = RegistrationDTO()
        dto.shopkeeperMobileNumber = MySharedPrefs.INSTANCE.mobileNo
        dto.mobileDetails = buildMobileDetails(MySharedPrefs.INSTANCE.mobileNo)
        dto.stageCode = ""
        dto.loginUserId = MySharedPrefs.INSTANCE.userId.toLong()
        dto.actionUserId = MySharedPrefs.INSTANCE.userId.toLong()
        dto.loginUserMobileNumber = MySharedPrefs.INSTANCE.mobileNo
        dto.userMobileNumber = MySharedPrefs.INSTANCE.mobileNo

        val apiRequest = APIRequest()
        apiRequest.action = "mobile/v1/documentsUploaded"
        apiRequest.entity = ValidationUtils.toEncryptedJson(dto)

        val apiService = ApiClient.getRetrofit().create(ApiService2::class.java)
        val responseCall = apiService?.postToDynamicUrl38(apiRequest.action, apiRequest)
        responseCall?.enqueue(object : Callback<ServerResponse> {
            public override fun onResponse(
                call: Call<ServerResponse>,
                response: Response<ServerResponse>
            ) {
                hideProgress()
                try {
                    // Only a body whose status is "success", in any letter case, is decrypted. Any
                    // other status shows the body's message, and exceptions in this block show the
                    // exception text or a generic string.
                    if (response.body() != null && response.body()!!.status.equals(
                            "success",
                            ignoreCase = true
                        )
                    ) {
                        val decryptedString = EncryptDecryptUtil().decrypt(response.body()?.entity)
                        val registrationResponseDTO = Gson().fromJson(
                            decryptedString,
                            RegistrationResponseDTO::class.java
                        )

                        if (ValidationUtils.isNotNull(registrationResponseDTO)) {
                            // On "Failure", the last error's code is logged and its message is
                            // shown. The third argument to the dialog is true only for ERRAPI04. A
                            // "Success" result shows successMessage with true.
                            if (registrationResponseDTO.result.equals("Failure", ignoreCase = true)) {
                                if (registrationResponseDTO.errors.size > 0) {
                                    CrashReporter.logMessage(registrationResponseDTO.errors.get(registrationResponseDTO.errors.size - 1).errorCode)
                                    if (registrationResponseDTO.errors.get(registrationResponseDTO.errors.size - 1).errorCode
                                            .equals("ERRAPI04", ignoreCase = true)
                                    ) {
                                        AppUtils2.showMessageDialog(
                                            this@PendingDocuments,
                                            registrationResponseDTO.errors.get(registrationResponseDTO.errors.size - 1).errorMessage,
                                            true,
                                            null
                                        )
                                    } else {
                                        AppUtils2.showMessageDialog(
                                            this@PendingDocuments,
                                            registrationResponseDTO.errors.get(registrationResponseDTO.errors.size - 1).errorMessage,
                                            false,
                                            null
                                        )
                                    }
                                }
                            } else if (registrationResponseDTO.result.equals("Success", ignoreCase = true)) {
                                AppUtils2.showMessageDialog(
                                    this@PendingDocuments,
                                    registrationResponseDTO.successMessage,
                                    true,
                                    null
                                )
                            }
                        } else {
                            AppUtils2.showMessageDialog(
                                this@PendingDocuments,
                                getString(R.string.SomethingwentwrongPleasetryagain),
                                false,
                                null
                            )
                        }
                    } else {
                        showMessage(response.body()!!.message)
                    }
                } catch (e: Exception) {
                    showMessage(e.message ?: getString(R.string.SomethingwentwrongPleasetryagain))
                }
            }

            public override fun onFailure(call: Call<ServerResponse>, t: Throwable) {
                hideProgress()
                showMessage(t.message ?: getString(R.string.SomethingwentwrongPleasetryagain))
            }
        })
    }


    /**
     * Needs frontDocumentFile, backDocumentFile, frontItem and backItem to be set. A null among
     * them, or a null from createDocumentDto, throws before any request is built.
     */
    private fun submitPendingDocuments() {
        showProgress()
        val dto = DocumentsRequestDTO()

        val documentList = ArrayList<DocumentDTO>()

        dto.shopkeeperMobileNumber = MySharedPrefs.INSTANCE.mobileNo
        dto.mobileDetails = buildMobileDetails(MySharedPrefs.INSTANCE.mobileNo)
        dto.stageCode = ""
        dto.loginUserId = MySharedPrefs.INSTANCE.userId.toLong()
        dto.actionUserId = MySharedPrefs.INSTANCE.userId.toLong()
        dto.loginUserMobileNumber = MySharedPrefs.INSTANCE.mobileNo
        dto.userMobileNumber = MySharedPrefs.INSTANCE.mobileNo

        // The front document is added first and the back document second; each is sent
        // Base64-encoded with its checklist id.
        documentList.add(createDocumentDto(frontDocumentFile!!, frontItem?.itemId!!.toLong())!!)
        documentList.add(createDocumentDto(backDocumentFile!!, backItem?.itemId!!.toLong())!!)
        dto.documents = documentList

        val apiRequest = APIRequest()
        // Posted through postToDynamicUrl39, with the encrypted DTO as the request entity.
        apiRequest.action = "/mobile/v1/processPendingDocument"
        apiRequest.entity = ValidationUtils.toEncryptedJson(dto)

        val apiService = ApiClient.getRetrofit().create(ApiService2::class.java)
        val responseCall = apiService?.postToDynamicUrl39(apiRequest.action, apiRequest)
        responseCall?.enqueue(object : Callback<ServerResponse> {
            public override fun onResponse(
                call: Call<ServerResponse>,
                response: Response<ServerResponse>
            ) {
                hideProgress()
                try {
                    if (response.body() != null && response.body()!!.status.equals(
                            "success",
                            ignoreCase = true
                        )
                    ) {
                        val decryptedString = EncryptDecryptUtil().decrypt(response.body()?.entity)
                        val responseDTO = Gson().fromJson(decryptedString, ResponseDTO::class.java)

                        // A non-empty errors list shows its last message, chosen the same way as
                        // in the upload callback.
                        if (ValidationUtils.isNotEmpty(responseDTO.errors)) {
                            val errorDTO =
                                responseDTO.errors?.get((if ((responseDTO.errors != null)) responseDTO.errors!!.size - 1 else 0))

                            AppUtils2.showMessageDialog(
                                this@PendingDocuments,
                                errorDTO!!.errorMessage, false,
                                null
                            )
                        } else {
                            // Only an empty-string result leads back to the home screen; any other
                            // result value shows a generic error dialog.
                            if (responseDTO.result == "") {
                                onBackPressed()
                            } else {
                                AppUtils2.showMessageDialog(
                                    this@PendingDocuments,
                                    getString(R.string.SomethingwentwrongPleasetryagain),
                                    false,
                                    null
                                )
                            }
                        }
                    } else {
                        showMessage(response.body()!!.message)
                    }
                } catch (e: Exception) {
                    showMessage(e.message ?: getString(R.string.SomethingwentwrongPleasetryagain))
                }
            }

            // Network failures hide the progress and show the throwable's message, or a generic
            // string when it has none.
            public override fun onFailure(call: Call<ServerResponse>, t: Throwable) {
                hideProgress()
                showMessage(t.message ?: getString(R.string.SomethingwentwrongPleasetryagain))
            }
        })
    }
}
