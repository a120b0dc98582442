/*
 * Records a shop video, plays it back, uploads it, and then posts the registration stage. Once the
 * connection is ready, onCreate's request loads screen data, and onMobileScreenDataLoaded stores
 * the document descriptor and the duration limit that each recording request carries. A recording
 * comes from CameraActivity after the camera and audio permissions are granted, or from the system
 * capture intent on API 21 and below. onActivityResult stores videoFilePath and enables submit.
 * onSubmitClick uploads the file with the encrypted DocumentUploadDTO, and a success result leads
 * to submitOutsideShopStage, whose reply onResponseSuccess routes to the next screen.
 */
package com.lorritro.activities.videorecord

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.MediaController
import app.network.ApiClient
import app.network.ApiService2
import app.prefs.AppPreferences
import com.lorritro.R
import com.lorritro.Utils.AppUtils2
import com.lorritro.Utils.CrashReporter
import com.lorritro.Utils.EncryptDecryptUtil
import com.lorritro.Utils.ProgressRequestBody
import com.lorritro.Utils.ValidationUtils
import com.lorritro.activities.registration.RegistrationActivity
import com.lorritro.activities.registration.XtracapScoreActivity
import com.lorritro.activities.registration.shopOutsidePhoto.ShopPhotoPresenter
import com.lorritro.activities.shopkeeper.home.UserHomeActivity
import com.lorritro.models.APIRequest
import com.lorritro.models.MobileScreenData
import com.lorritro.models.ResponseDTO
import com.lorritro.models.ServerResponse
import com.lorritro.models.registration.DocumentDTO
import com.lorritro.models.registration.DocumentUploadDTO
import com.lorritro.models.registration.RegistrationDTO
import com.lorritro.models.registration.RegistrationResponseDTO
import com.google.gson.Gson
import kotlinx.android.synthetic.main.video_activity.*
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File

class VideoActivity : RegistrationActivity() {

    /**
     * Used for both CameraActivity and the system capture intent, so onActivityResult handles both
     * sources under one code.
     */
    private val REQUEST_CODE_VIDEO = 407

    private val REQUEST_CODE_PERMISSION = 408

    /**
     * Set only in the system-capture branch of openCamera. onActivityResult falls back to it when
     * the result carries no "videoFilePath" extra.
     */
    private var cameraOutputUri: Uri? = null

    /**
     * Path of the current recording. onActivityResult sets it, onRetakeClick deletes the file it
     * names, and onSubmitClick uploads it.
     */
    private var videoFilePath: String? = null
    /**
     * Taken from the screen data's document map under "Shopkeeper Video". It stays null until that
     * data loads and is sent as the upload's document.
     */
    private var shopVideoDocument: DocumentDTO? = null

    /**
     * Kept as text from the properties map and "0" until screen data loads. It is shown in the
     * recording message and sent with each recording request.
     */
    private var videoDurationLimit = "0"

    /**
     * The order matters: onRequestPermissionsResult reads grantResults[0] as the camera and
     * grantResults[1] as audio.
     */
    private val requiredPermissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)

    /**
     * Names the file after the current time in milliseconds, so a call at 1234 ms gives "<external
     * files dir>/1234.mp4". When there is no context or no external files directory, it returns
     * the bare name.
     */
    private fun buildVideoFilePath(context: Context?): String {
        val timeInMillis = System.currentTimeMillis()
        val fileName = "$timeInMillis.mp4"
        val fileDirectory = context?.getExternalFilesDir(null)
        return if (fileDirectory != null) {
            "${fileDirectory.absolutePath}/$fileName"
        } else {
            fileName
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.video_activity)
        header_text.text = getString(R.string.shop_video)
        ShopPhotoPresenter(this)
        // The code 503 comes back through onConnectionReadyWithCode, which loads the screen data
        // only for that code.
        fetchIfConnectedWithCode(false, 503)
    }

    override fun onConnectionReadyWithCode(code: Int) {
        if (code == 503) {
            showProgress()
            requestMobileScreenData("STG065", "MOB001", "STG065", AppPreferences.INSTANCE.mobileNo)
        }
    }

    fun onBackButtonPressed(view: View) {
        onBackPressed()
    }

    override fun onBackPressed() {
        finish()
    }

    fun onClickHelp(view: View) {
        openAppHelp("STG065")
    }

    /**
     * Only onProgress does anything here. Each report reveals the progress layout and sets both
     * the text and the bar, so 42 shows "42%" with the bar at 42.
     */
    private val uploadProgressListener = object : ProgressRequestBody.ProgressListener {
        override fun onProgress(percentage: Int) {
            progressLayout.visibility = View.VISIBLE
            progressTxt.text = "$percentage%"
            circularProgressbar.progress = percentage
        }

        override fun onSuccess() {
            // Not used
        }

        override fun onError(message: String) {
            // Not used
        }
    }

    /**
     * CameraActivity returns the recorded path in the "videoFilePath" extra. The system capture
     * intent writes to cameraOutputUri instead, so that branch takes the path from there.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_VIDEO && resultCode == Activity.RESULT_OK) {
            // Both branches hide the capture layout, show the video layout and enable submit. A
            // result that matches neither leaves the screen unchanged.
            if (ValidationUtils.isNotNull(data) && data!!.hasExtra("videoFilePath")) {
                videoFilePath = data.getStringExtra("videoFilePath")
                clickLayout.visibility = View.GONE
                videoLayout.visibility = View.VISIBLE
                submit.isEnabled = true
                val selectedVideo = Uri.fromFile(File(videoFilePath))
                playRecordedVideo(selectedVideo!!)
            } else if (ValidationUtils.isNotNull(cameraOutputUri)) {
                videoFilePath = cameraOutputUri!!.path
                clickLayout.visibility = View.GONE
                videoLayout.visibility = View.VISIBLE
                submit.isEnabled = true
                playRecordedVideo(cameraOutputUri!!)
            }
        }
    }

    /**
     * The controller is attached to the view at once but is shown only when VideoPreparedListener
     * sees the media prepared. Seeking to 1 ms makes the view display a frame before playback
     * starts.
     */
    private fun playRecordedVideo(selectedVideo: Uri) {
        val mediaController = MediaController(this)
        mediaController.setAnchorView(videoView)
        videoView.setMediaController(mediaController)
        videoView.setVideoURI(selectedVideo)
        videoView.requestFocus()
        videoView.seekTo(1)
        videoView.setOnPreparedListener(VideoPreparedListener(mediaController))
    }

    /**
     * Decrypts the entity into a RegistrationResponseDTO and branches on its result, ignoring
     * case. "Failure" logs and shows the last error, "Rejected" shows it and returns home, and
     * "Success" opens the score screen. Any other result does nothing, and an undecodable entity
     * gives the generic error dialog.
     */
    override fun onResponseSuccess(response: ServerResponse) {
        val responseDto = ValidationUtils.fromEncryptedJson(response.getEntity(), RegistrationResponseDTO::class.java) as RegistrationResponseDTO?
        if (responseDto != null) {
            if (responseDto.result.equals("Failure", ignoreCase = true)) {
                if (responseDto.errors!!.size > 0) {
                    // Only the last entry of the error list is logged and shown. An empty list on
                    // "Failure" shows nothing.
                    CrashReporter.logMessage(responseDto.errors!![responseDto.errors.size - 1].errorCode)
                    // ERRAPI04 is the only error code passed with the true flag to the dialog.
                    // Every other code uses false.
                    if (responseDto.errors!![responseDto.errors.size - 1].errorCode.equals("ERRAPI04", ignoreCase = true)) {
                        AppUtils2.showMessageDialog(this, responseDto.errors!![responseDto.errors.size - 1].errorMessage, true, null)
                    } else {
                        AppUtils2.showMessageDialog(this, responseDto.errors!![responseDto.errors.size - 1].errorMessage, false, null)
                    }
                }
            } else if (responseDto.result.equals("Rejected", ignoreCase = true)) {
                // The dialog's click handler runs the navigation, so the user leaves the screen
                // only after acknowledging the message.
                AppUtils2.showMessageDialog(this, responseDto.errors!![responseDto.errors.size - 1].errorMessage, false) { _, _ ->
                    val myIntent = Intent(this@VideoActivity, UserHomeActivity::class.java)
                    // If UserHomeActivity is already in the task, the activities above it are
                    // cleared rather than a second copy being stacked.
                    myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    startActivity(myIntent)
                    finish()
                }
            } else if (responseDto.result.equals("Success", ignoreCase = true)) {
                val mobileWorkflowDTO = responseDto.mobileWorkflow
                // Score and Message are the only extras the next screen receives, and this
                // activity finishes so Back does not return to it.
                val intent = Intent(this, XtracapScoreActivity::class.java)
                intent.putExtra("Score", mobileWorkflowDTO.xtracapScore)
                intent.putExtra("Message", responseDto.successMessage)
                startActivity(intent)
                finish()
            }
        } else {
            AppUtils2.showMessageDialog(this, getString(R.string.SomethingwentwrongPleasetryagain), false, null)
        }
    }

    /**
     * Needs both the document map and the properties map to be non-empty. Otherwise, or when data
     * is null, only the generic error dialog appears and the duration limit stays "0".
     */
    override fun onMobileScreenDataLoaded(data: MobileScreenData?) {
        if (ValidationUtils.isNotNull(data)) {
            if (data?.supportAvailable!!) {
                helpNSupport.visibility = View.VISIBLE
            }
            if (ValidationUtils.isNotEmpty(data?.documentMap) && ValidationUtils.isNotEmpty(data?.propertiesMap)) {
                shopVideoDocument = data?.documentMap?.get("Shopkeeper Video")
                // The property value is cast to String, so a missing key or a non-string value
                // throws here.
                videoDurationLimit = data?.propertiesMap?.get("video_upload_time") as String
                // A limit of "30" is substituted into the please_rec string's placeholder.
                recMessageOne.text = getString(R.string.please_rec, videoDurationLimit)
            } else {
                AppUtils2.showMessageDialog(this, getString(R.string.SomethingwentwrongPleasetryagain), false, null)
            }
        } else {
            AppUtils2.showMessageDialog(this, getString(R.string.SomethingwentwrongPleasetryagain), false, null)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Both indices are read, so at least two results are required. An empty array, as from an
        // interrupted request, is ignored.
        if (requestCode == REQUEST_CODE_PERMISSION && grantResults.size > 1) {
            val cameraGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED
            val audioGranted = grantResults[1] == PackageManager.PERMISSION_GRANTED
            if (cameraGranted && audioGranted) {
                val myIntent = Intent(this@VideoActivity, CameraActivity::class.java)
                myIntent.putExtra("video_duration", videoDurationLimit)
                startActivityForResult(myIntent, REQUEST_CODE_VIDEO)
            } else if (requiredPermissions.any { shouldShowRequestPermissionRationale(it) }) {
                // If either permission is denied while the system can still ask for it, the request
                // is made again; one denied for good is not asked for here again.
                requestPermissionsIfNeeded(requiredPermissions, REQUEST_CODE_PERMISSION)
            }
        }
    }

    /**
     * Restores the capture UI, deletes the previous file, and opens CameraActivity directly,
     * whatever the API level. With no recording yet, it only shows a message.
     */
    fun onRetakeClick(view: View) {
        if (ValidationUtils.isNotBlank(videoFilePath)) {
            videoView.stopPlayback()
            clickLayout.visibility = View.VISIBLE
            videoLayout.visibility = View.GONE
            progressLayout.visibility = View.GONE
            deleteVideoFile(videoFilePath)
            // Submit stays disabled until onActivityResult delivers a new recording.
            submit.isEnabled = false
            val myIntent = Intent(this, CameraActivity::class.java)
            myIntent.putExtra("video_duration", videoDurationLimit)
            startActivityForResult(myIntent, REQUEST_CODE_VIDEO)
        } else {
            showMessage(getString(R.string.please_take_video))
        }
    }

    fun onSubmitClick(view: View) {
        if (videoFilePath != null) {
            uploadVideoFile(videoFilePath!!)
        } else {
            showMessage(getString(R.string.please_take_video))
        }
    }

    /**
     * A missing file or a thrown exception is ignored, and the result of delete is not checked.
     */
    private fun deleteVideoFile(filePath: String?) {
        try {
            val file = File(filePath)
            if (file.exists()) {
                file.delete()
            }
        } catch (e: Exception) {
            // ignore
        }
    }

    fun openCamera(view: View) {
        val videoCaptureIntent: Intent?
        val intentChooser: Intent?
        if (Build.VERSION.SDK_INT > 21) {
            if (!hasPermission(Manifest.permission.CAMERA) || !hasPermission(Manifest.permission.RECORD_AUDIO)) {
                // When the user answers, onRequestPermissionsResult launches CameraActivity if
                // both permissions were granted.
                requestPermissionsIfNeeded(requiredPermissions, REQUEST_CODE_PERMISSION)
            } else {
                val myIntent = Intent(this@VideoActivity, CameraActivity::class.java)
                myIntent.putExtra("video_duration", videoDurationLimit)
                startActivityForResult(myIntent, REQUEST_CODE_VIDEO)
            }
        } else {
            // The output file is chosen before launch so that onActivityResult can read the path
            // from cameraOutputUri when the result has no path extra.
            cameraOutputUri = Uri.fromFile(File(buildVideoFilePath(this)))
            videoCaptureIntent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
            // A quality of 0 asks the capture app for low-quality video.
            videoCaptureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0)
            videoCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraOutputUri)
            videoCaptureIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, videoDurationLimit)
            intentChooser = videoCaptureIntent
            startActivityForResult(intentChooser, REQUEST_CODE_VIDEO)

        }
    }

    /**
     * Sends the recording as the multipart "file" part and the encrypted DocumentUploadDTO JSON as
     * a form field. The reply is decrypted and, on success, leads to submitOutsideShopStage.
     */
    private fun uploadVideoFile(videoFilePath: String) {
        try {
            val documentUploadDTO = DocumentUploadDTO()

            documentUploadDTO.loginUserMobileNumber = AppPreferences.INSTANCE.mobileNo
            documentUploadDTO.shopkeeperMobileNumber = AppPreferences.INSTANCE.mobileNo
            documentUploadDTO.mobileDetails = buildMobileDetails(AppPreferences.INSTANCE.mobileNo)
            documentUploadDTO.document = shopVideoDocument

            // Serialised, then encrypted, so the server receives only the encrypted text in the
            // form field.
            val stageGSON = Gson().toJson(documentUploadDTO)
            val encryptedMessage = EncryptDecryptUtil().encrypt(stageGSON)

            val apiRequest = APIRequest()
            apiRequest.action = "/mobile/uploadVideo"
            apiRequest.entity = encryptedMessage
            apiRequest.others = ""

            val file = File(videoFilePath)
            // Wrapping the file reports the upload's progress to uploadProgressListener as bytes
            // are written.
            val requestBody = ProgressRequestBody(file, "multipart/form-data", uploadProgressListener)
            val filePart = MultipartBody.Part.createFormData("file", file.name, requestBody)
            val dataRequestBody = RequestBody.create(MultipartBody.FORM, encryptedMessage)

            val apiService = ApiClient.getRetrofit().create(ApiService2::class.java)
            val call = apiService.uploadVideo(filePart, dataRequestBody)
            call.enqueue(object : Callback<ServerResponse> {
                override fun onResponse(call: Call<ServerResponse>, response: Response<ServerResponse>) {
                    // The body's entity is decrypted before parsing. A null parse gives the
                    // internal error dialog, a non-empty errors list shows the last message, and
                    // only a "success" result, ignoring case, moves on to the stage call.
                    val responseDto = EncryptDecryptUtil().decrypt(response.body()?.getEntity())
                    val serverResponse: ResponseDTO? = Gson().fromJson(responseDto, ResponseDTO::class.java)
                    if (serverResponse == null) {
                        AppUtils2.showMessageDialog(this@VideoActivity, getString(R.string.SomeinternalerrorhasoccuredPleasetryagain), false, null)
                    } else if (ValidationUtils.isNotEmpty(serverResponse.errors)) {
                        AppUtils2.showMessageDialog(this@VideoActivity, serverResponse.errors[serverResponse.errors.size - 1].errorMessage, false, null)
                    } else if (serverResponse.result.equals("success", ignoreCase = true)) {
                        submitOutsideShopStage()
                    }
                }

                // Resets the progress display and re-enables submit so the user can try the same
                // file again.
                override fun onFailure(call: Call<ServerResponse>, throwable: Throwable) {
                    hideProgress()
                    progressLayout.visibility = View.GONE
                    progressTxt.text = ""
                    circularProgressbar.progress = 0
                    submit.isEnabled = true
                    AppUtils2.showMessageDialog(this@VideoActivity, getString(R.string.SomeinternalerrorhasoccuredPleasetryagain), false, null)
                }
            })
        } catch (exception: Exception) {
            // Reached when building the request throws, for instance while reading or encrypting,
            // before any call is queued.
            hideProgress()
            AppUtils2.showMessageDialog(this, getString(R.string.SomeinternalerrorhasoccuredPleasetryagain), false, null)
        }
    }

    /**
     * Posts the stage code with the user's id and mobile number. The decoded reply goes to
     * onResponseSuccess, which chooses the next screen.
     */
    private fun submitOutsideShopStage() {
        try {
            showProgress()

            val registrationDTO1 = RegistrationDTO()

            registrationDTO1.loginUserMobileNumber = AppPreferences.INSTANCE.mobileNo
            registrationDTO1.userMobileNumber = AppPreferences.INSTANCE.mobileNo
            registrationDTO1.loginUserId = AppPreferences.INSTANCE.userId.toLong()
            registrationDTO1.actionUserId = AppPreferences.INSTANCE.userId.toLong()
            registrationDTO1.mobileDetails = buildMobileDetails(AppPreferences.INSTANCE.mobileNo)
            registrationDTO1.stageCode = "STG065"

            val stageGSON = Gson().toJson(registrationDTO1)
            val encryptedMessage = EncryptDecryptUtil().encrypt(stageGSON)

            val apiRequest = APIRequest()
            apiRequest.action = "/mobile/v1/processOutsideShopPicAndVideo"
            apiRequest.entity = encryptedMessage
            apiRequest.others = ""

            val apiService = ApiClient.getRetrofit().create(ApiService2::class.java)
            // The action path is both the dynamic URL and a field of the request body.
            val call = apiService.postToDynamicUrl12(apiRequest.action, apiRequest)
            call.enqueue(object : Callback<ServerResponse> {
                override fun onResponse(call: Call<ServerResponse>, response: Response<ServerResponse>) {
                    // Progress is hidden before routing, so any dialog or new screen that follows
                    // does not appear under the progress indicator.
                    hideProgress()
                    onResponseSuccess(response.body()!!)
                }

                // A network failure leaves the user on this screen with the recording kept, so
                // submit can be pressed again.
                override fun onFailure(call: Call<ServerResponse>, throwable: Throwable) {
                    hideProgress()
                    AppUtils2.showMessageDialog(this@VideoActivity, getString(R.string.SomeinternalerrorhasoccuredPleasetryagain), false, null)
                }
            })
        } catch (exception: Exception) {
            hideProgress()
            AppUtils2.showMessageDialog(this, getString(R.string.SomeinternalerrorhasoccuredPleasetryagain), false, null)
        }
    }
}
