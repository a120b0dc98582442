package com.lorritro.activities.registration.guarantor

import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import app.core.ViewIds
import app.network.ApiService2
import app.prefs.AppPreferences
import com.lorritro.R
import com.lorritro.Utils.AppUtils
import com.lorritro.Utils.CrashReporter
import com.lorritro.Utils.ValidationUtils
import com.lorritro.Utils.ViewUtils
import com.lorritro.activities.BaseActivity
import com.lorritro.models.APIRequest
import com.lorritro.models.ItemDTO
import com.lorritro.models.ServerResponse
import com.lorritro.models.registration.AadhaarDetailsRequestDTO
import com.lorritro.models.registration.DocumentDTO
import com.lorritro.models.registration.RegistrationResponseDTO
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File
import java.io.FileInputStream
import java.util.ArrayList

class NewGuarantorDetailsActivity : BaseActivity(), (Any?) -> Unit {

    /**
     * A click listener that does nothing, used where a view needs a listener but a tap should have
     * no effect.
     */
    object EmptyViewClickListener : View.OnClickListener {

        override fun onClick(v: View?) {
        }
    }

    private var aadharFrontPhotoFile: File? = null

    private var aadharBackPhotoFile: File? = null

    private var apiService: ApiService2? = null

    private var aadhaarNumber: String? = ""

    private var annualTurnoverItems: ArrayList<ItemDTO>? = null

    /**
     * Sends both Aadhaar photos and the Aadhaar number to the server in one request. Both photo
     * files must be set; if either is null, no request is made and only the internal-error dialog
     * is shown.
     */
    private fun uploadAadhaarDetails() {
        showProgressDialog()
        if (ValidationUtils.isNotNull(aadharFrontPhotoFile) && ValidationUtils.isNotNull(aadharBackPhotoFile)) {
            val aadharBack = DocumentDTO()
            val aadharFront = DocumentDTO()
            try {
                val fileInputStream = FileInputStream(aadharFrontPhotoFile)
                // The buffer is sized to the file length at this moment, and the whole file is
                // read into memory before it is encoded.
                val fileBytes = ByteArray(aadharFrontPhotoFile!!.length().toInt())
                fileInputStream.read(fileBytes)
                aadharFront.fileName = aadharFrontPhotoFile!!.name
                // NO_WRAP keeps the Base64 text on one line with no line breaks, so it can sit in
                // a single field of the encrypted JSON.
                aadharFront.base64String = String(Base64.encode(fileBytes, Base64.NO_WRAP), Charsets.UTF_8)
                // For "card.front.jpg" the type is "jpg". For a name with no dot, or one whose
                // last dot comes before a '/' or '\', the type is "".
                val extensionIndex = aadharFrontPhotoFile!!.name.lastIndexOf('.')
                val slashIndex = aadharFrontPhotoFile!!.name.lastIndexOf('/')
                // extension only when the last dot comes after the last path separator
                aadharFront.fileType = if (extensionIndex > maxOf(slashIndex, aadharFrontPhotoFile!!.name.lastIndexOf('\\'))) {
                    aadharFrontPhotoFile!!.name.substring(extensionIndex + 1)
                } else {
                    ""
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
                CrashReporter.logException(exception)
                Toast.makeText(this, getString(R.string.aadhar_front_photo_again), Toast.LENGTH_LONG).show()
                // Returning here skips the back photo and the request, and the user is asked to
                // capture the front photo again.
                return
            }
            try {
                val fileInputStream = FileInputStream(aadharBackPhotoFile)
                val fileBytes = ByteArray(aadharBackPhotoFile!!.length().toInt())
                fileInputStream.read(fileBytes)
                aadharBack.fileName = aadharBackPhotoFile!!.name
                aadharBack.base64String = String(Base64.encode(fileBytes, Base64.NO_WRAP), Charsets.UTF_8)
                val extensionIndex = aadharBackPhotoFile!!.name.lastIndexOf('.')
                val slashIndex = aadharBackPhotoFile!!.name.lastIndexOf('/')
                // extension only when the last dot comes after the last path separator
                aadharBack.fileType = if (extensionIndex > maxOf(slashIndex, aadharBackPhotoFile!!.name.lastIndexOf('\\'))) {
                    aadharBackPhotoFile!!.name.substring(extensionIndex + 1)
                } else {
                    ""
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
                CrashReporter.logException(exception)
                Toast.makeText(this, getString(R.string.aadhar_back_photo_again), Toast.LENGTH_LONG).show()
                // Same rule for the back photo: a read or encode failure stops the upload before
                // any network call.
                return
            }
            // The same stored mobile number fills the mobile details, the shopkeeper number and
            // the login-user number.
            val mobileDetails = getMobileDetails(AppPreferences.mobileNo)
            val aadhaarDetailsRequestDTO = AadhaarDetailsRequestDTO()
            aadhaarDetailsRequestDTO.mobileDetails = mobileDetails
            aadhaarDetailsRequestDTO.aadhaarBack = aadharBack
            aadhaarDetailsRequestDTO.aadhaarFornt = aadharFront
            // A number kept from earlier takes priority. The typed field is read only when that
            // value is null or empty.
            aadhaarDetailsRequestDTO.aadhaarNumber = if (aadhaarNumber.isNullOrEmpty()) {
                ViewUtils.getTrimText(findViewById<View>(ViewIds.aadhaarNoEt) as EditText)
            } else {
                aadhaarNumber
            }
            aadhaarDetailsRequestDTO.shopkeeperMobileNumber = AppPreferences.mobileNo
            aadhaarDetailsRequestDTO.loginUserMobileNumber = AppPreferences.mobileNo
            // The stage code and manual flag are fixed for this screen, so the server treats this
            // as a non-manual Aadhaar step.
            aadhaarDetailsRequestDTO.stageCode = "STG013"
            aadhaarDetailsRequestDTO.setManual(false)
            val apiRequest = APIRequest()
            apiRequest.action = "/mobile/processAadhaarDetails"
            // The DTO goes out as encrypted JSON inside the generic APIRequest envelope, and the
            // reply entity is decrypted the same way.
            apiRequest.entity = ValidationUtils.toEncryptedJson(aadhaarDetailsRequestDTO)
            apiRequest.others = ""
            apiService?.processAadhaarDetails(apiRequest)?.enqueue(object : Callback<ServerResponse?> {
                override fun onResponse(
                    call: Call<ServerResponse?>,
                    response: Response<ServerResponse?>
                ) {
                    // The progress dialog is hidden before parsing, so it also closes when parsing
                    // throws.
                    hideProgressDialog()
                    try {
                        val serverResponse = response.body()
                        // A missing body or entity leaves nothing to cast. The cast then throws,
                        // and the catch below shows the generic error dialog.
                        val registrationResponseDTO = ValidationUtils.fromEncryptedJson(
                            serverResponse?.entity,
                            RegistrationResponseDTO::class.java
                        ) as RegistrationResponseDTO
                        if (ValidationUtils.isNotNull(registrationResponseDTO)) {
                            // A result that is neither "Failure" nor "Success" shows nothing. A
                            // "Failure" with a null or empty error list also shows nothing.
                            if (registrationResponseDTO.result == "Failure") {
                                if (ValidationUtils.isNotEmpty(registrationResponseDTO.errors)) {
                                    if (registrationResponseDTO.errors!!.size > 0) {
                                        // Only the first error is logged and acted on. Any later
                                        // errors are ignored.
                                        CrashReporter.logMessage(registrationResponseDTO.errors!![0].errorCode)
                                        // ERRAPI04 is matched ignoring case. Dismissing its dialog
                                        // closes this screen.
                                        if (registrationResponseDTO.errors!![0].errorCode
                                                .equals("ERRAPI04", ignoreCase = true)
                                        ) {
                                            AppUtils.showMessageDialog(
                                                this@NewGuarantorDetailsActivity,
                                                registrationResponseDTO.errors!![0].errorMessage,
                                                false,
                                                object : DialogInterface.OnClickListener {
                                                    override fun onClick(dialog: DialogInterface, which: Int) {
                                                        this@NewGuarantorDetailsActivity.finish()
                                                    }
                                                }
                                            )
                                        } else if (registrationResponseDTO.errors!![0].errorCode == "ERRAPI07") {
                                            AppUtils.showActionDialog(
                                                this@NewGuarantorDetailsActivity,
                                                registrationResponseDTO.errors!![0].errorMessage,
                                                false,
                                                object : View.OnClickListener {
                                                    override fun onClick(v: View) {
                                                        paused = false
                                                        // If either file is already null, the !! throws
                                                        // here. The exception is logged and the remaining
                                                        // view resets are skipped.
                                                        try {
                                                            // Both files are deleted from disk before the
                                                            // references are cleared, so each side must be
                                                            // retaken.
                                                            aadharFrontPhotoFile!!.delete()
                                                            aadharBackPhotoFile!!.delete()
                                                            // Visibility 0 is VISIBLE and 8 is GONE: the capture
                                                            // layout shows again and the preview is hidden and
                                                            // emptied.
                                                            aadharFrontPhotoFile = null
                                                            (findViewById<View>(ViewIds.frontTakePhotoLayout) as RelativeLayout?)?.visibility =
                                                                0
                                                            (findViewById<View>(ViewIds.frontPreviewLayout) as RelativeLayout?)?.visibility =
                                                                8
                                                            (findViewById<View>(ViewIds.frontImagePreview) as ImageView?)?.setImageDrawable(
                                                                null
                                                            )
                                                            aadharBackPhotoFile = null
                                                            (findViewById<View>(ViewIds.backTakePhotoLayout) as RelativeLayout?)?.visibility =
                                                                0
                                                            (findViewById<View>(ViewIds.backPreviewLayout) as RelativeLayout?)?.visibility =
                                                                8
                                                            (findViewById<View>(ViewIds.backImagePreview) as ImageView?)?.setImageDrawable(
                                                                null
                                                            )
                                                        } catch (e: java.lang.Exception) {
                                                            CrashReporter.logException(e)
                                                        }
                                                    }
                                                },
                                                null
                                            )
                                        } else {
                                            AppUtils.showMessageDialog(
                                                this@NewGuarantorDetailsActivity,
                                                registrationResponseDTO.errors!![0].errorMessage,
                                                false,
                                                null
                                            )
                                        }
                                    } else {
                                        AppUtils.showMessageDialog(
                                            this@NewGuarantorDetailsActivity,
                                            "Oops. Something went wrong. Please try again.",
                                            false,
                                            null
                                        )
                                    }
                                }
                            } else if (registrationResponseDTO.result == "Success") {
                                // "Success" without an Aadhaar response is treated as an error and
                                // shows the generic dialog.
                                if (ValidationUtils.isNotNull(registrationResponseDTO.aadhaarResponse)) {
                                    (findViewById<View>(ViewIds.scanAadhaarBtn) as TextView?)!!.visibility =
                                        8
                                    contactsLoaded = true
                                    (findViewById<View>(ViewIds.addressEt) as EditText?)!!.setText(registrationResponseDTO.aadhaarResponse!!.address)
                                    pendingText =
                                        registrationResponseDTO.aadhaarResponse!!.gender
                                    // A value of "M" or "F", matched ignoring case, checks that
                                    // radio button and disables the other one, so the gender
                                    // cannot be changed. Any other value leaves both options
                                    // enabled.
                                    if (ValidationUtils.isNotBlank(savedGuarantorId)) {
                                        if (savedGuarantorId.equals("M", ignoreCase = true)) {
                                            (findViewById<View>(ViewIds.genderRadioGroup) as RadioGroup?)!!.check(
                                                R.id.male
                                            )
                                            (findViewById<View>(ViewIds.female) as RadioButton?)!!.isEnabled =
                                                false
                                        } else if (savedGuarantorId.equals("F", ignoreCase = true)) {
                                            (findViewById<View>(ViewIds.genderRadioGroup) as RadioGroup?)!!.check(
                                                R.id.female
                                            )
                                            (findViewById<View>(ViewIds.male) as RadioButton?)!!.isEnabled =
                                                false
                                        }
                                    }
                                    // The server may return a document image. When it does, it
                                    // replaces the photo-capture area.
                                    if (ValidationUtils.isNotNull(registrationResponseDTO.document)) {
                                        val decodedString = Base64.decode(
                                            registrationResponseDTO.document!!.base64String,
                                            Base64.DEFAULT
                                        )
                                        // decodeByteArray returns null for bytes it cannot decode,
                                        // and the image view is then left empty.
                                        val decodedBitmap: Bitmap =
                                            BitmapFactory.decodeByteArray(decodedString, 0, decodedString.size)
                                        (findViewById<View>(ViewIds.aadharPicMainLayout) as LinearLayout?)!!.visibility =
                                            8
                                        (findViewById<View>(ViewIds.redactedAadhaarImgLayout) as RelativeLayout?)!!.visibility =
                                            0
                                        (findViewById<View>(ViewIds.redactedAadhaarImg) as ImageView?)!!.setImageBitmap(
                                            decodedBitmap
                                        )
                                        (findViewById<View>(ViewIds.redactedAadhaarImg) as ImageView?)!!.setOnClickListener(
                                            EmptyViewClickListener
                                        )
                                    }
                                } else {
                                    AppUtils.showMessageDialog(
                                        this@NewGuarantorDetailsActivity,
                                        "Oops. Something went wrong. Please try again.",
                                        false,
                                        null
                                    )
                                }
                            }
                        } else {
                            AppUtils.showMessageDialog(
                                this@NewGuarantorDetailsActivity,
                                "Oops. Something went wrong. Please try again.",
                                false,
                                null
                            )
                        }
                    } catch (e: java.lang.Exception) {
                        CrashReporter.logException(e)
                        AppUtils.showMessageDialog(
                            this@NewGuarantorDetailsActivity,
                            "Oops. Something went wrong. Please try again.",
                            false,
                            null
                        )
                    }
                }

                // Any transport failure, such as no network or a timeout, shows the same generic
                // message as a bad response.
                override fun onFailure(call: Call<ServerResponse?>, t: Throwable) {
                    AppUtils.showMessageDialog(
                        this@NewGuarantorDetailsActivity,
                        "Oops. Something went wrong. Please try again.",
                        false,
                        null
                    )
                }
            })
        } else {
            // Reached when either photo file is null at the time of the call.
            AppUtils.showMessageDialog(
                this,
                getString(R.string.SomeinternalerrorhasoccuredPleasetryagain),
                false,
                null
            )
        }
    }
}
