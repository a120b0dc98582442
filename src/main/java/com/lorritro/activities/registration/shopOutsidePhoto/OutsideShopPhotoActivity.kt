/*
 * Captures an outside photo of the shop, shrinks it, previews it and uploads it with an encrypted
 * document record, then opens VideoActivity. On creation it requests screen data through the
 * connection check, and onMobileScreenDataLoaded takes the shop-image DocumentDTO from that data
 * for the later upload. openCamera, or the permission callback, creates photoFile and launches the
 * camera. onActivityResult then compresses the capture, copies it into photoFile, shows the
 * preview, enables submit and starts LocationFetchTask. submitPhoto needs photoFile, then either
 * opens VideoActivity at once when uploaded is set or runs uploadPhoto through the connection
 * check.
 */
package com.lorritro.activities.registration.shopOutsidePhoto

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.lorritro.R
import com.lorritro.Utils.AppUtils2
import com.lorritro.Utils.BitmapUtility
import com.lorritro.Utils.EncryptDecryptUtil
import com.lorritro.Utils.GPSTracker
import com.lorritro.Utils.ProgressRequestBody
import com.lorritro.Utils.ValidationUtils
import com.lorritro.activities.LorriTroApplication
import com.lorritro.activities.registration.RegistrationActivity
import com.lorritro.activities.shopkeeper.home.UserHomeActivity
import com.lorritro.activities.videorecord.VideoActivity
import com.lorritro.models.APIRequest
import com.lorritro.models.MobileScreenData
import com.lorritro.models.ResponseDTO
import com.lorritro.models.ServerResponse
import com.lorritro.models.registration.DocumentDTO
import com.lorritro.models.registration.DocumentUploadDTO
import com.bumptech.glide.Glide
import com.google.android.material.button.MaterialButton
import com.google.gson.Gson
import app.core.ViewIds
import app.network.ApiClient
import app.network.ApiService2
import app.prefs.AppPreferences.INSTANCE as AppPreferences
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File
import java.io.IOException

class OutsideShopPhotoActivity : RegistrationActivity() {

    /**
     * The activity's copy of the compressed photo; non-null means a photo is selected, which
     * checkPhotoSelected requires before any submit.
     */
    private var photoFile: File? = null
    /**
     * Stays null until screen data with a non-empty documentMap arrives, and is put into the
     * upload DTO as it is.
     */
    private var shopPhotoDocument: DocumentDTO? = null
    /**
     * Set only when the server reports result "success"; deletePhoto clears it, and it also
     * changes the delete prompt text.
     */
    private var uploaded: Boolean = false

    /**
     * These three views are assigned in onCreate, so the methods that dereference them with !!
     * must run after onCreate.
     */
    private var imageView: ImageView?= null
    private var middleButtonLayout: RelativeLayout? = null
    private var previewLayout2: RelativeLayout? = null

    /**
     * The presenter gets this activity as its ResponseCallback, and the instance is not kept.
     */
    init {
        ShopPhotoPresenter(this)
    }

    /**
     * Passed to ProgressRequestBody; the outcome of the upload is handled in the Retrofit callback
     * in uploadPhoto.
     */
    private val uploadCallback = object : ProgressRequestBody.ProgressListener {

        override fun onProgress(progress: Int) {

        }

        override fun onSuccess() {

        }

        override fun onError(message: String) {
        }
    }

    /**
     * Replaces photoFile with a fresh named temp file before each camera launch; the processed
     * capture is later copied into it.
     */
    @Throws(IOException::class)
    private fun createPhotoFile() {

        photoFile = BitmapUtility.createNamedTempFile(this, "shop_photo")

    }

    /**
     * Both mobile number fields come from the same stored number. The DTO is serialized to JSON
     * and encrypted. The file is then sent as the multipart part "file", with the encrypted text
     * as a second form part. Progress is hidden on every path.
     */
    private fun uploadPhoto(filePath: String) {

        try {

            showProgress()

            val documentUploadDTO = DocumentUploadDTO()
            documentUploadDTO.setLoginUserMobileNumber(AppPreferences.getMobileNo())
            documentUploadDTO.setShopkeeperMobileNumber(AppPreferences.getMobileNo())
            documentUploadDTO.setMobileDetails(buildMobileDetails(AppPreferences.getMobileNo()))
            documentUploadDTO.setDocument(shopPhotoDocument)

            val dtoString = Gson().toJson(documentUploadDTO)

            // The same encrypted string is reused below as the description part of the request.
            val encryptedEntity = EncryptDecryptUtil().encrypt(dtoString)

            val apiRequest = APIRequest()
            apiRequest.action = "/mobile/uploadVideo"
            apiRequest.entity = encryptedEntity
            apiRequest.others = ""

            val file = File(filePath)

            val requestBody = ProgressRequestBody(file, "multipart/form-data", uploadCallback)

            val body = MultipartBody.Part.createFormData("file", file.name, requestBody)

            val entCode = MultipartBody.FORM

            val description = RequestBody.create(entCode, encryptedEntity)

            ApiClient.getRetrofit()
                .create(ApiService2::class.java).uploadVideo(
                    body,
                    description
                )
                .enqueue(object : Callback<ServerResponse> {
                    override fun onResponse(
                        call: Call<ServerResponse>,
                        response: Response<ServerResponse>
                    ) {

                        hideProgress()

                        // Retrofit returns a null body for a non-2xx response, so that case takes
                        // the else branch below.
                        val serverResponse = response.body()

                        if (serverResponse != null && serverResponse.status.equals("success", ignoreCase = true)) {

                            val decryptedEntity = EncryptDecryptUtil().decrypt(serverResponse.entity)

                            val responseDTO =
                                Gson().fromJson(decryptedEntity, ResponseDTO::class.java)

                            // Only the last error is shown; with three errors, index 3 - 1 = 2 is
                            // used.
                            if (ValidationUtils.isNotEmpty(responseDTO.errors)) {

                                AppUtils2.showMessageDialog(
                                    this@OutsideShopPhotoActivity,
                                    responseDTO.errors[responseDTO.errors.size - 1].errorMessage,
                                    false,
                                    null
                                )
                            }
                            else {

                                // A non-success result with no errors does nothing beyond hiding
                                // progress.
                                if (responseDTO.result.equals("success", ignoreCase = true)) {

                                    // Only a stored photo lets a later submit skip the upload
                                    // and open VideoActivity directly.
                                    uploaded = true

                                    val intent = Intent(this@OutsideShopPhotoActivity, VideoActivity::class.java)
                                    intent.putExtra("stageCode", "STG065")
                                    startActivity(intent)
                                }
                            }
                        }
                        else {

                            // With a null body the message is null as well.
                            AppUtils2.showMessageDialog(
                                this@OutsideShopPhotoActivity,
                                serverResponse?.message,
                                false,
                                null
                            )
                        }
                    }

                    // Covers transport failures, such as no network or a timeout.
                    override fun onFailure(call: Call<ServerResponse>, t: Throwable) {

                        hideProgress()

                        AppUtils2.showMessageDialog(
                            this@OutsideShopPhotoActivity,
                            getString(R.string.SomeinternalerrorhasoccuredPleasetryagain),
                            false,
                            null
                        )
                    }
                })

        } catch (ex: Exception) {

            // Catches exceptions thrown while building or enqueuing the request, such as a failure
            // in encryption, and hides the progress shown at the start.
            hideProgress()

            AppUtils2.showMessageDialog(
                this@OutsideShopPhotoActivity,
                getString(R.string.SomeinternalerrorhasoccuredPleasetryagain),
                false,
                null
            )
        }

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first grant result is checked; a denial does nothing, and the user has to tap
        // the camera button again.
        if (requestCode == 408 && grantResults.size != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            try {
                // A failure to create the file is only logged, and the camera is still launched.
                createPhotoFile()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            BitmapUtility.launchCamera(this)
        }
    }

    /**
     * Shows the progress dialog and polls GPSTracker until it reports a non-zero latitude or
     * longitude, writing both into the activity's latitude and longitude.
     */
    inner class LocationFetchTask : AsyncTask<Any, Any, Any>() {

        override fun onPreExecute() {
            super.onPreExecute()

            // Give up waiting for a location fix after 20 seconds
            Handler().postDelayed({

                // A position of exactly 0.0, 0.0 counts as no fix.
                if (latitude == 0.0 && longitude == 0.0) {
                    try {
                        primaryProgressDialog.dismiss()
                    } catch (exc: Exception) {
                    }

                    // cancel(true) ends the polling loop, which checks isCancelled.
                    cancel(true)

                    // Dismissing this dialog discards the photo, so the user has to take it again.
                    AppUtils2.showMessageDialog(this@OutsideShopPhotoActivity, getString(R.string.unable_to_get_location), false, DialogInterface.OnClickListener { _, _ ->
                        resetPhotoState()
                    })
                }
            }, 20000L)

            try {
                primaryProgressDialog.show()
            } catch (exc: Exception) {
            }

        }

        override fun doInBackground(vararg params: Any?): Any? {

            val gpsTracker = GPSTracker(this@OutsideShopPhotoActivity)

            // If the tracker cannot get a location, the task returns at once and leaves latitude
            // and longitude unchanged.
            if (gpsTracker.canGetLocation()) {

                gpsTracker.getLocation()

                latitude = GPSTracker.latitude
                longitude = GPSTracker.longitude

                // Busy-waits on the background thread until the static fix is non-zero, or until
                // the 20 second timer in onPreExecute cancels the task because no fix arrived.
                while (latitude == 0.0 && longitude == 0.0 && !isCancelled) {

                    gpsTracker.getLocation()

                    latitude = GPSTracker.latitude
                    longitude = GPSTracker.longitude
                }
            }

            return null
        }

        /**
         * For a cancelled task AsyncTask skips onPostExecute, so on a timeout the dialog is
         * dismissed by the timer instead.
         */
        override fun onPostExecute(result: Any?) {

            try {
                primaryProgressDialog.dismiss()
            } catch (exc: Exception) {
            }

        }
    }

    private fun checkPhotoSelected(): Boolean {

        if (photoFile == null) {

            Toast.makeText(this, getString(R.string.outside_shop_pic), Toast.LENGTH_LONG).show()

            return false
        }

        return true
    }

    /**
     * Returns the screen to its capture state as deletePhoto does after confirmation, but leaves
     * uploaded as it is. A null photoFile throws inside the try, and that exception is ignored.
     */
    fun resetPhotoState() {
        try {
            photoFile!!.delete()
        } catch (ignored: java.lang.Exception) {
        }

        photoFile = null
        findViewById<MaterialButton>(ViewIds.submitPhoto).isEnabled = false

        middleButtonLayout!!.visibility = View.VISIBLE
        previewLayout2!!.visibility = View.GONE
        imageView!!.setImageDrawable(null)
    }


    /**
     * 503 is the code onCreate passes to the connection check, and 506 the one submitPhoto passes.
     */
    override fun onConnectionReadyWithCode(requestCode: Int) {

        when (requestCode) {

            503 -> {

                showProgress()

                requestMobileScreenData(
                    "STG029",
                    "MOB001",
                    "STG029",
                    AppPreferences.getMobileNo()
                )
            }

            506 ->

                uploadPhoto(photoFile?.path.toString())
        }
    }


    /**
     * When uploaded is set, the prompt adds a line built with the stored username. Only
     * whichButton 1 deletes the file and resets the view and the upload flag.
     */
    fun deletePhoto(v: View) {

        AppUtils2.showActionAlert(
            this,
            if (uploaded) {

                """
            ${getString(R.string.dpc_delete_msg_one, AppPreferences.getUsername())}
            ${getString(R.string.Doyouwanttodeletethisdocument)}
            """.trimIndent()
            }
            else {

                getString(R.string.Doyouwanttodeletethisdocument)
            },
            false,
            false,
            getString(R.string.no),
            getString(R.string.yes),
            false,
            DialogInterface.OnClickListener { dialogInterface, whichButton ->

                if (whichButton == 1) {

                    try {
                        photoFile!!.delete()
                    } catch (ignored: java.lang.Exception) {
                    }

                    photoFile = null

                    findViewById<MaterialButton>(ViewIds.submitPhoto).isEnabled = false

                    middleButtonLayout!!.visibility = View.VISIBLE
                    previewLayout2!!.visibility = View.GONE
                    imageView!!.setImageDrawable(null)

                    uploaded = false
                }
            })
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        super.onActivityResult(requestCode, resultCode, data)

        (application as LorriTroApplication).passcodeRequired = false

        // Request code 1 with RESULT_OK processes the capture held in BitmapUtility.photoFile.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {

            try {

                // The location lookup runs at the same time as the image processing below.
                LocationFetchTask().execute("")

                var originalBitmap = BitmapUtility.loadPortraitBitmap(Uri.parse(BitmapUtility.photoFile.path))

                BitmapUtility.saveJpegAndRecycle(originalBitmap, BitmapUtility.photoFile.path)

                // Re-compress until the photo is at most 1 MB, or a pass no longer makes it smaller
                var previousLength = Long.MAX_VALUE
                // Example: a first save of 2,500,000 bytes shrinks to 1,300,000 bytes and then to
                // 900,000 bytes, which is at most 1048576, so the loop ends.
                while (BitmapUtility.photoFile.length() > 1048576 && BitmapUtility.photoFile.length() < previousLength) {
                    previousLength = BitmapUtility.photoFile.length()

                    originalBitmap = BitmapUtility.loadPortraitBitmap(Uri.parse(BitmapUtility.photoFile.path))

                    BitmapUtility.saveJpeg80(originalBitmap, BitmapUtility.photoFile.path)
                }

                // photoFile is the file that the preview, zoom and upload all use, so the
                // compressed image has to be copied here first.
                AppUtils2.copyFile(BitmapUtility.photoFile, photoFile)

                middleButtonLayout?.visibility = View.GONE
                previewLayout2?.visibility = View.VISIBLE

                Glide.with(this).load(photoFile?.path).into(imageView!!)

                findViewById<MaterialButton>(ViewIds.submitPhoto).isEnabled = true

            } catch (e: Exception) {
                e.printStackTrace()
            }

        } else if ((requestCode == 1 || requestCode == 417) && resultCode == Activity.RESULT_CANCELED) {

            photoFile = null

            findViewById<MaterialButton>(ViewIds.submitPhoto).isEnabled = false

        } else if (requestCode == 199 && resultCode == Activity.RESULT_OK) {

            updateLastKnownLocation()
            GeocodeLocationTask().execute("")
        }
    }


    fun onBackButtonPressed(view: View) {

        onBackPressed()
    }

    /**
     * Returns to UserHomeActivity with FLAG_ACTIVITY_CLEAR_TOP and finishes this screen, so back
     * never leads to an earlier registration step.
     */
    override fun onBackPressed() {

        val intent = Intent(this@OutsideShopPhotoActivity, UserHomeActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)

        finish()
    }


    fun onClickHelp(view: View) {

        openAppHelp("STG029")
    }


    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_outside_shop_photo)

        findViewById<TextView>(ViewIds.header_text).text = getString(R.string.outside_shop_photo)

        AppUtils2.fetchPublicIpAddress(this@OutsideShopPhotoActivity)

        // The views have to be bound before any callback that uses them can run.
        imageView = findViewById(R.id.imageview)
        middleButtonLayout = findViewById(R.id.middle_btn_layout)
        previewLayout2 = findViewById(R.id.previewShopPhotoLayout)

        val apiService = ApiClient.getRetrofit().create(ApiService2::class.java)

        // Code 503 leads onConnectionReadyWithCode to load the screen data that supplies
        // shopPhotoDocument.
        fetchIfConnectedWithCode(false, 503)
    }


    fun openCamera(v: View) {

        // Without the permissions, the request uses code 408, which onRequestPermissionsResult
        // answers by doing the same steps.
        if (hasPermissions(cameraPermissions)) {

            try {
                createPhotoFile()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            BitmapUtility.launchCamera(this)

        } else  {

            requestPermissionsIfNeeded(cameraPermissions, 408)
        }
    }


    fun openPanCardPreviewImage(view: View) {

        // Passes photoFile, which may be null if no photo has been taken.
        zoomImageFromView(view, photoFile)
    }


    fun submitPhoto(view: View) {

        if (checkPhotoSelected()) {

            // A photo that is already uploaded is not sent again; submit goes straight to the
            // video stage.
            if (uploaded) {

                val intent = Intent(this, VideoActivity::class.java)
                intent.putExtra("stageCode", "STG065")
                startActivity(intent)

            } else {

                fetchIfConnectedWithCode(false, 506)
            }
        }
    }


    override fun onMobileScreenDataLoaded(mobileScreenData: MobileScreenData?) {

        if (ValidationUtils.isNotNull(mobileScreenData)) {

            // When supportAvailable is true, the help icon is shown.
            if (mobileScreenData?.supportAvailable!!) {

                findViewById<ImageView>(ViewIds.helpNSupport).visibility = View.VISIBLE
            }

            if (ValidationUtils.isNotEmpty(mobileScreenData?.documentMap)) {

                // A map without this key leaves shopPhotoDocument null, and no error dialog is
                // shown.
                shopPhotoDocument = mobileScreenData?.documentMap?.get("Shop Image(By Shopkeeper)")

            } else {

                AppUtils2.showMessageDialog(this, getString(R.string.SomethingwentwrongPleasetryagain), false, null)
            }

        } else {

            AppUtils2.showMessageDialog(this, getString(R.string.SomethingwentwrongPleasetryagain), false, null)
        }
    }



}
