/*
 * Common parent of the app's activities. onCreate applies the saved language and builds the
 * progress dialog that showProgress and hideProgress toggle. fetchIfConnected and
 * fetchIfConnectedWithCode check the network, show that dialog and call an overridable hook, or
 * offer a retry. buildMobileDetails assembles the device block that requestMobileScreenData
 * encrypts and sends; the decoded screen data goes to onMobileScreenDataLoaded. Stage replies are
 * decrypted into a RegistrationResponseDTO whose stage code picks the next activity. The empty
 * open methods are hooks that subclasses override to receive results.
 */
package com.lorritro.activities

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Rect
import android.location.Geocoder
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.telephony.TelephonyManager
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.callback.ResponseCallback
import app.core.ViewIds
import app.core.locale.LocaleUtil
import app.network.ApiClient
import app.network.ApiService2
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.lorritro.Utils.EncryptDecryptUtil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import app.prefs.AppPreferences
import com.lorritro.R
import com.lorritro.Utils.AppUtils2
import com.lorritro.Utils.AppVersionUtil
import com.lorritro.Utils.BitmapUtility
import com.lorritro.Utils.GPSTracker
import com.lorritro.Utils.MySMSBroadcastReceiver
import com.lorritro.models.APIRequest
import com.lorritro.models.LocationDetailsDTO
import com.lorritro.models.MobileScreenData
import com.lorritro.models.ServerResponse
import com.lorritro.models.registration.MobileWorkflowDTO
import com.lorritro.models.registration.MobileDetailsDTO
import com.lorritro.models.registration.RegistrationResponseDTO
import org.json.JSONObject
import java.io.File
import java.util.Locale

/**
 * Base of the app's screens: the connection check before each request, the progress dialog,
 * messages, the device block sent with every request, permissions, location, and the help and
 * login screens.
 */
open class BaseActivity : AppCompatActivity(), ResponseCallback, MySMSBroadcastReceiver.OtpListener {

    /**
     * Static fields shared by every screen; a value set on one activity is still there for the
     * next.
     */
    companion object {
        /** The device's public IP address, sent in every request's mobile details. */
        @JvmField var remoteAddress: String? = null
        @JvmField var countryName: String? = null
        @JvmField var privacyPolicyLink: String? = null
        @JvmField var pendingTitle: String? = null
        /** Whether the last name is mandatory (User.saveUserDetails). */
        @JvmField var sessionExpired: Boolean = false
    }

    /**
     * Set in onCreate, so calling showProgress or hideProgress before super.onCreate throws
     * UninitializedPropertyAccessException.
     */
    lateinit var primaryProgressDialog: Dialog

    /**
     * When a subclass sets it, buildMobileDetails sends it instead of the telephony operator name.
     */
    @JvmField var operatorName: String? = null
    @JvmField var imeiNumber: String? = null
    @JvmField var stateName: String? = null
    @JvmField var cityName: String? = null
    /**
     * 0.0 means no fix yet; buildMobileDetails then falls back to GPSTracker's current
     * coordinates.
     */
    @JvmField var latitude: Double = 0.0
    @JvmField var longitude: Double = 0.0
    @JvmField var paused: Boolean = false

    @JvmField val cameraPermissions = arrayOf(Manifest.permission.CAMERA)
    @JvmField val storagePermissions = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    @JvmField val contactsPermissions = arrayOf(Manifest.permission.READ_CONTACTS)

    /**
     * The last toast shown, kept so each new message can cancel it.
     */
    private var toast: Toast? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // the language the user chose (LanguageSelection) holds on each screen, also after the app starts again
        LocaleUtil.setLocale(this, AppPreferences.INSTANCE.languageKey)
        // Not cancelable, so a back press does not close it; only hideProgress does.
        primaryProgressDialog = Dialog(this).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(ProgressBar(context))
            setCancelable(false)
            window?.setBackgroundDrawableResource(android.R.color.transparent)
        }
    }

    // ---- connection check, then a call back ----

    open fun fetchIfConnectedWithCode(showDialog: Boolean, requestCode: Int) {
        // The dialog is shown before the hook, so the subclass's request runs under it, and the
        // reply handling has to hide it.
        if (isConnected()) {
            if (showDialog) showProgress()
            onConnectionReadyWithCode(requestCode)
        } else {
            // OK in the retry dialog calls this same method again with the same arguments, so the
            // check repeats until the device is online or the user picks Cancel.
            showNoConnection { fetchIfConnectedWithCode(showDialog, requestCode) }
        }
    }

    open fun onConnectionReadyWithCode(requestCode: Int) {
    }

    open fun fetchIfConnected(showDialog: Boolean) {
        if (isConnected()) {
            if (showDialog) showProgress()
            onConnectionReady()
        } else {
            showNoConnection { fetchIfConnected(showDialog) }
        }
    }

    open fun onConnectionReady() {
    }

    private fun isConnected(): Boolean {
        val manager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // activeNetworkInfo is null with no network; comparing with true turns that null into
        // false.
        return manager.activeNetworkInfo?.isConnected == true
    }

    /**
     * Not cancelable: the user must choose OK, which retries, or Cancel, which does nothing
     * further.
     */
    private fun showNoConnection(retry: () -> Unit) {
        AlertDialog.Builder(this)
            .setMessage(R.string.NoInternetConnectivityPleasecheckyourinternetconnectionandtryagain)
            .setCancelable(false)
            .setPositiveButton(R.string.ok) { _, _ -> retry() }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    // ---- progress ----

    open fun showProgress() {
        // Skipped while the activity is finishing or when the dialog is already showing.
        if (!isFinishing && !primaryProgressDialog.isShowing) primaryProgressDialog.show()
    }

    open fun hideProgress() {
        if (primaryProgressDialog.isShowing) primaryProgressDialog.dismiss()
    }

    // ---- messages ----

    open fun showMessage(message: String) {
        // Cancelling the previous toast keeps messages from queuing one behind another.
        toast?.cancel()
        toast = Toast.makeText(this, message, Toast.LENGTH_LONG).apply { show() }
    }

    fun showToastResource(resId: Int) {
        showMessage(getString(resId))
    }

    fun cancelToast() {
        toast?.cancel()
    }

    /** A failed lookup: the progress goes and the user is told to try again. */
    fun showErrorAndReset() {
        hideProgress()
        showMessage(getString(R.string.SomethingwentwrongPleasetryagain))
    }

    // ---- the device block of every request ----

    fun buildMobileDetails(mobileNumber: String?): MobileDetailsDTO {
        val details = MobileDetailsDTO()
        details.loginUserMobileNumber = mobileNumber
        // The subclass-set operatorName wins; otherwise TelephonyManager's network operator name
        // is sent.
        details.operatorDetails = operatorName
            ?: (getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?)?.networkOperatorName
        details.imeiNumber = imeiNumber
        details.mobileModel = Build.MANUFACTURER + " " + Build.MODEL
        details.mobileOS = "Android " + Build.VERSION.RELEASE
        details.remoteAddress = remoteAddress
        details.notificationToken = AppPreferences.INSTANCE.notifToken
        // 0 when the package lookup fails (AppVersionUtil).
        details.appVersionCode = AppVersionUtil.getVersionCode(this)
        val location = LocationDetailsDTO()
        // Coordinates are sent as text, and "" + turns the double into its decimal string, e.g.
        // 12.97; a field of exactly 0.0 counts as unset.
        location.latitude = "" + (if (latitude != 0.0) latitude else GPSTracker.currentLatitude)
        location.longitude = "" + (if (longitude != 0.0) longitude else GPSTracker.currentLongitude)
        details.locationDetails = location
        return details
    }

    // ---- permissions ----

    fun hasPermission(permission: String): Boolean =
        ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED

    /**
     * True for an empty array, since all holds vacuously.
     */
    fun hasPermissions(permissions: Array<String>): Boolean = permissions.all { hasPermission(it) }

    /**
     * An empty results array, as when the request was interrupted before the user answered, counts
     * as not granted.
     */
    fun allGranted(grantResults: IntArray): Boolean =
        grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }

    /** Asks for those of the permissions not yet granted. */
    fun requestPermissionsIfNeeded(permissions: Array<String>, requestCode: Int) {
        // Only the missing permissions are requested; when all are granted no dialog appears and
        // no result callback follows.
        val missing = permissions.filter { !hasPermission(it) }
        if (missing.isNotEmpty()) ActivityCompat.requestPermissions(this, missing.toTypedArray(), requestCode)
    }

    /**
     * A photo from the camera's default request (BitmapUtility, request 1) goes on to the screen as
     * BitmapUtility.capturedImage through onPermissionsDenied, once the screen's own
     * onActivityResult has readied the file (the guarantor keeps its PAN photo there).
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Posted to the decor view, so it runs after the current onActivityResult call, including
        // any subclass code after its super call, has returned.
        if (requestCode == 1 && resultCode == RESULT_OK) window.decorView.post {
            // Decodes the camera's file at full resolution from its path.
            BitmapUtility.capturedImage = BitmapUtility.loadBitmap(Uri.parse(BitmapUtility.photoFile.path))
            onPermissionsDenied()
        }
    }

    open fun onPermissionsDenied() {
    }

    // ---- location ----

    /** When location is off, opens its settings (result 199) and returns true. */
    fun requestGpsIfDisabled(): Boolean {
        val manager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Either provider being on counts as enabled; it returns false without opening anything.
        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
            || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) return false
        // Result 199 comes back to the screen's onActivityResult after the settings screen closes.
        startActivityForResult(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 199)
        return true
    }

    open fun updateLastKnownLocation() {
        val tracker = GPSTracker(this)
        // Only a fix found updates the fields; otherwise the previous values, 0.0 at first,
        // remain.
        if (tracker.canGetLocation() && tracker.getLocation() != null) {
            latitude = GPSTracker.latitude
            longitude = GPSTracker.longitude
        }
    }

    /** Reads the position, then calls onDataRefreshed. */
    inner class LocationFetchTask : AsyncTask<Any, Any, Any>() {
        override fun onPreExecute() {
            showProgress()
        }

        override fun doInBackground(vararg params: Any?): Any? {
            // Runs on a background thread; the fields it sets are then read on the main thread
            // after onPostExecute.
            updateLastKnownLocation()
            return null
        }

        override fun onPostExecute(result: Any?) {
            hideProgress()
            onDataRefreshed()
        }
    }

    /** Reads the position and names its city, state and country, then calls onLocationAvailable. */
    inner class GeocodeLocationTask : AsyncTask<Any, Any, Any>() {
        override fun onPreExecute() {
            showProgress()
        }

        override fun doInBackground(vararg params: Any?): Any? {
            updateLastKnownLocation()
            try {
                // A blocking lookup, run here off the main thread; it asks for at most one
                // address.
                val address = Geocoder(this@BaseActivity, Locale.getDefault())
                    .getFromLocation(latitude, longitude, 1)?.firstOrNull()
                if (address != null) {
                    // City and state are upper-cased in the default locale; the country name is
                    // kept as given and goes to the static companion field, so it outlives this
                    // screen.
                    cityName = address.locality?.uppercase(Locale.getDefault())
                    stateName = address.adminArea?.uppercase(Locale.getDefault())
                    countryName = address.countryName
                }
            } catch (e: Exception) {
                // no names: the screen asks for them
            }
            return null
        }

        override fun onPostExecute(result: Any?) {
            hideProgress()
            // Called even when geocoding found nothing, so onLocationAvailable must cope with null
            // names.
            onLocationAvailable()
        }
    }

    open fun onLocationAvailable() {
    }

    open fun onDataRefreshed() {
    }

    /** The geocoder's answer for an address (AppUtils2.geocodeAddress). */
    open fun onJsonReceived(location: JSONObject) {
    }

    /** The OTP read from an SMS. */
    override fun onOtpReceived(otp: String?) {
    }

    // ---- a presenter's replies: onBackRequested starts the wait, onNextRequested ends it ----

    override fun onResponseReceived(response: ServerResponse) {
        hideProgress()
    }

    override fun onResponseSuccess(response: ServerResponse) {
        hideProgress()
    }

    override fun onResponseFailure(response: ServerResponse?) {
        hideProgress()
        showMessage(response?.message ?: getString(R.string.SomethingwentwrongPleasetryagain))
    }

    override fun onBackRequested() {
        showProgress()
    }

    override fun onNextRequested() {
        hideProgress()
    }

    override fun onError(throwable: Throwable) {
        hideProgress()
        showMessage(getString(R.string.SomethingwentwrongPleasetryagain))
    }

    // ---- navigation and views ----

    // ---- the step's screen data ----

    /** Asks mobile/getMobileScreenData for a stage, then calls onMobileScreenDataLoaded. */
    fun requestMobileScreenData(stageCode: String?, processCode: String?, subProcessCode: String?, mobileNumber: String?) {
        val workflow = MobileWorkflowDTO()
        workflow.mobileDetails = buildMobileDetails(mobileNumber)
        workflow.stageCode = stageCode
        workflow.processCode = processCode
        workflow.subProcessCode = subProcessCode
        val request = APIRequest()
        request.action = "/mobile/getMobileScreenData"
        // The workflow is serialized to JSON and encrypted into entity; others is sent empty.
        request.entity = EncryptDecryptUtil().encrypt(Gson().toJson(workflow))
        request.others = ""
        // Retrofit's enqueue delivers the callback on the main thread on Android, so the handler
        // can touch views.
        ApiClient.getRetrofit().create(ApiService2::class.java).getMobileScreenData(request)
            .enqueue(object : Callback<ServerResponse> {
                override fun onResponse(call: Call<ServerResponse>, response: Response<ServerResponse>) {
                    hideProgress()
                    val reply = response.body()
                    // equals on a nullable String: a null reply or status is never equal to
                    // "success", so it takes the else branch.
                    if (reply?.status.equals("success", ignoreCase = true)) {
                        val data = try {
                            // decrypt gives null for text it cannot open, Gson turns null input
                            // into null, and a parse exception also becomes null, so
                            // onMobileScreenDataLoaded may receive null.
                            Gson().fromJson(EncryptDecryptUtil().decrypt(reply!!.entity), MobileScreenData::class.java)
                        } catch (e: Exception) {
                            null
                        }
                        val errors = data?.errors
                        // screen data carries the privacy policy link the drawers open
                        data?.privacyPolicyLink?.let { privacyPolicyLink = it }
                        // When errors are present, only the last error's message is shown and the
                        // hook is skipped.
                        if (!errors.isNullOrEmpty()) showMessage(errors.last().errorMessage)
                        else onMobileScreenDataLoaded(data)
                    } else {
                        showMessage(reply?.message ?: getString(R.string.SomethingwentwrongPleasetryagain))
                    }
                }

                override fun onFailure(call: Call<ServerResponse>, t: Throwable) {
                    hideProgress()
                    showMessage(getString(R.string.SomethingwentwrongPleasetryagain))
                }
            })
    }

    open fun onMobileScreenDataLoaded(data: MobileScreenData?) {
    }

    /** A reply AppUtils2 hands back to the screen that asked. */
    open fun onServerResponse(response: ServerResponse?) {
    }

    /** Opens the next stage the reply names, or shows the reply's error. */
    open fun onSubmitResponseSuccess(serverResponse: ServerResponse) {
        // The same pattern as the screen data: an unreadable or undecryptable entity becomes null.
        val reply = try {
            Gson().fromJson(EncryptDecryptUtil().decrypt(serverResponse.entity), RegistrationResponseDTO::class.java)
        } catch (e: Exception) {
            null
        }
        val stageCode = reply?.mobileWorkflow?.stageCode
        // Errors take precedence over a stage code; a reply with neither gets the generic message.
        if (!reply?.errors.isNullOrEmpty()) {
            showMessage(reply!!.errors.last().errorMessage)
        } else if (stageCode.isNullOrBlank()) {
            showMessage(getString(R.string.SomethingwentwrongPleasetryagain))
        } else {
            startActivity(AppUtils2.getIntentForStage(this, stageCode))
            // This screen finishes, so back does not return to the completed step.
            finish()
        }
    }

    /** The shared stage handling: a step's reply that succeeded opens the stage it names. */
    fun processStageResponse(serverResponse: ServerResponse?) {
        hideProgress()
        // Status is compared ignoring case; any other status or a null reply goes to the dialog
        // instead of a toast.
        if (serverResponse != null && serverResponse.status.equals("success", true)) {
            onSubmitResponseSuccess(serverResponse)
        } else {
            AppUtils2.showMessageDialog(this, serverResponse?.message
                ?: getString(R.string.SomethingwentwrongPleasetryagain), false, null)
        }
    }

    fun navigateToLogin() {
        // The activity is named by class string; NEW_TASK with CLEAR_TASK clears the whole task,
        // so back cannot return to earlier screens.
        startActivity(Intent().setClassName(this, "com.lorritro.activities.LoginActivity")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        finish()
    }

    /** Opens AppHelp for a screen code. */
    fun openAppHelp(screenCode: String) {
        // The screen code travels as the sub_process_code extra.
        startActivity(Intent().setClassName(this, "com.lorritro.activities.apphelp.AppHelp")
            .putExtra("sub_process_code", screenCode))
    }

    /** Shows the file full size in the screen's preview. */
    fun zoomImageFromView(view: View?, file: File?) {
        // Screens without an expanded_image view ignore the call.
        val image = findViewById<ImageView>(ViewIds.expanded_image) ?: return
        if (file == null) return
        // a page on the server comes as a File made of its URL (InvoiceDetailsActivity), whose "//" the File made one "/"
        Glide.with(this).load(if (file.path.startsWith("http")) file.path.replaceFirst(":/", "://") else file).into(image)
        image.visibility = View.VISIBLE
        findViewById<View>(ViewIds.previewLayout)?.visibility = View.VISIBLE
    }

    fun hideImagePreviewOnBackPressed(view: View?) {
        findViewById<View>(ViewIds.expanded_image)?.visibility = View.GONE
        findViewById<View>(ViewIds.previewLayout)?.visibility = View.GONE
    }

    fun hideKeyboard() {
        // With no focused view, there is no keyboard window to hide.
        val focus = currentFocus ?: return
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(focus.windowToken, 0)
    }

    fun getRootView(): View = findViewById(android.R.id.content)

    fun isKeyboardOpen(): Boolean {
        val visible = Rect()
        val root = getRootView()
        root.getWindowVisibleDisplayFrame(visible)
        // Treats the keyboard as open when more than a quarter of the root height is hidden: with
        // a 2,000 px root and 1,400 px visible, 600 > 500.
        return root.rootView.height - visible.height() > root.rootView.height / 4
    }
}
