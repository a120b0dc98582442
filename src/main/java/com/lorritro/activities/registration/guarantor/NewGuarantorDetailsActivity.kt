package com.lorritro.activities.registration.guarantor

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.ContactsContract
import android.text.Editable
import android.text.TextWatcher
import android.util.Base64
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.ViewIds
import app.document.list.ContactsAdapter
import app.network.ApiClient
import app.network.ApiService2
import app.prefs.AppPreferences as MySharedPrefs
import app.prefs.AppPreferences.INSTANCE as AppPreferences
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.gson.Gson
import com.lorritro.R
import com.lorritro.Utils.AppConfig
import com.lorritro.Utils.AppUtils2
import com.lorritro.Utils.BitmapUtility
import com.lorritro.Utils.CrashReporter
import com.lorritro.Utils.EncryptDecryptUtil
import com.lorritro.Utils.FileUtils
import com.lorritro.Utils.ImageUtils
import com.lorritro.Utils.ValidationUtils
import com.lorritro.Utils.ViewUtils
import com.lorritro.activities.BaseActivity
import com.lorritro.activities.LorriTroApplication
import com.lorritro.models.APIRequest
import com.lorritro.models.ImageProcessingResponse
import com.lorritro.models.ItemDTO
import com.lorritro.models.MobileScreenData
import com.lorritro.models.ServerResponse
import com.lorritro.models.hissab.ContactDetails
import com.lorritro.models.registration.AadhaarDetailsRequestDTO
import com.lorritro.models.registration.DocumentDTO
import com.lorritro.models.registration.GuarantorMasterDTO
import com.lorritro.models.registration.PANDetailsResponseDTO
import com.lorritro.models.registration.PanDetailsRequestDTO
import com.lorritro.models.registration.RegistrationResponseDTO
import com.mukesh.OtpView
import com.tsongkha.spinnerdatepicker.DatePicker
import com.tsongkha.spinnerdatepicker.DatePickerDialog
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder
import java.io.File
import java.io.FileInputStream
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.android.synthetic.main.activity_new_guarantor_details.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The activity is also a (ContactDetails) -> Unit, so it can be handed to ContactsAdapter as the
 * callback for a picked contact; invoke forwards the contact to fillMobileNumber.
 */
class NewGuarantorDetailsActivity : BaseActivity(), (ContactDetails) -> Unit {

    /**
     * It is built eagerly with this activity, and it receives the encrypted save request that
     * onConnectionReadyWithCode assembles for code 506 from guarantorMaster.
     */
    private var guarantorPresenter: GuarantorDetailsPresenter = GuarantorDetailsPresenter(this)

    // Requisite Documents
    private var cameraFile: File? = null
    /**
     * This is the target file for the ITR or salary-slip attachment. captureItr sets it before a
     * camera capture, and the picker results for codes 417 and 404 replace it. deleteItrPhoto
     * deletes and clears it.
     */
    private var itrFile: File? = null
    /**
     * This is the file that submit actually encodes as the ITR document. It is set from itrFile
     * after a camera ITR capture and after a code-404 document pick, and it is cleared when the
     * code-1 capture is cancelled.
     */
    private var attachedFile: File? = null
    /**
     * This holds the PAN image that was saved and accepted. Only onPermissionsDenied sets it, from
     * cameraFile. It is required by validateGuarantorFields, uploaded for OCR on
     * FRONT_PHOTO_REQUEST, encoded in submit, and cleared by deletePANPhoto.
     */
    private var panCardImage: File? = null
    /**
     * This holds the back side of the Aadhaar card. captureAadharBack creates it,
     * onLocationAvailable fills it with the processed image, and the delete, reclick and cancel
     * paths set it back to null.
     */
    private var aadhaarFile: File? = null
    /**
     * This holds the front side of the Aadhaar card. captureAadharFront creates it, and
     * onDataRefreshed writes the processed image into it; uploadAadhaarDetails needs both this
     * file and aadhaarFile.
     */
    private var aadharFrontFile: File? = null

    /**
     * This stays null until the user picks a date. While it is null, the date picker opens on the
     * date 18 years before today.
     */
    private var dateCalendar: Calendar? = null

    /**
     * This holds the full Aadhaar number passed to onAadhaarNumberReceived. uploadAadhaarDetails
     * sends it instead of the text field, which may show only the masked form, and falls back to
     * the field when it is empty.
     */
    private var aadhaarNumber = ""

    /**
     * These are document templates keyed by document name, taken from the screen data. submit
     * fills the entries "Guarantor ITR OR Sal slip (Optional)" and "PAN Card of Guarantor" and
     * attaches them to guarantorMaster.
     */
    private var documents: Map<String, DocumentDTO>? = null

    /**
     * loadContacts appends the deduplicated phone contacts to this list, and the same list is
     * given to ContactsAdapter.
     */
    private var contacts: ArrayList<ContactDetails> = ArrayList()
    /**
     * deleteFrontPhoto sets this to false. submit sets it to true when any scanned PAN field
     * differs from what is typed, and then sends it as guarantorMaster.panModified.
     */
    private var isAadharFrontSet: Boolean = false
    /**
     * submit copies this into guarantorMaster.aadhaarModified.
     */
    private var aadhaarModified: Boolean = false
    /**
     * This is set to true when an OCR reply contains a panResponse. It is the first condition
     * validateGuarantorFields checks.
     */
    private var isPanSet: Boolean = false

    /**
     * This holds "M" or "F" from the gender radio group, the raw gender from the Aadhaar reply, or
     * any text passed to setPendingText. When it is non-blank, validateForm does not require a
     * radio button to be checked.
     */
    private var gender: String? = null

    /**
     * submit fills this one instance, and code 506 serialises it. Because it is reused, a document
     * attached in one submit stays on it for later submits in which that condition is not met.
     */
    private val guarantorMaster: GuarantorMasterDTO = GuarantorMasterDTO()

    /**
     * The code-1 branch of onActivityResult reads this flag: true means a PAN camera capture
     * (openCamera, permission 408), false means an ITR capture (onTakePhoto, permission 1).
     */
    private var fromCamera = false

    /**
     * onCreate creates this. uploadAadhaarDetails and uploadPanImage call it through ?., while
     * validatePan uses !!.
     */
    private var apiService: ApiService2? = null

    /**
     * This is the behaviour of the contacts list sheet. readFromPhone, readFromPhoneTwo,
     * fillMobileNumber and onBackPressed open and collapse it.
     */
    private var bottomSheet: BottomSheetBehavior<RelativeLayout>? = null
    /**
     * This is the behaviour of the attachment menu sheet, which the attachment thumbnail toggles.
     * The gallery, document and camera actions collapse it after starting.
     */
    private var firstBottomSheet: BottomSheetBehavior<RelativeLayout>? = null
    /**
     * This holds the last OCR reply from uploadPanImage. submit goes on to build the request only
     * when this reply has a panResponse, and it compares the scanned fields against the typed ones
     * to set panModified.
     */
    private var imageProcessingResponse: ImageProcessingResponse? = null

    /**
     * This field and nameLabel are declared null here. Their only use is as the last two arguments
     * of AppUtils2.requestOtp in submit.
     */
    private var aadhaarStatusText: TextView? = null
    private var nameLabel: TextView? = null

    /**
     * This stays null until a radio button in ownRentGroup is checked or setPendingFlag is called.
     * It is true only when the checked button is R.id.addressOwned, and it is sent as
     * guarantorMaster.addressOwned.
     */
    private var addressOwned: Boolean? = null

    /**
     * This is set from the guarantor_otp_required property. When it is true, the submit button
     * reads "validate", and submit then opens the OTP sheet instead of saving.
     */
    private var isDocumentsChecked: Boolean = false

    /**
     * This chooses which field a picked contact fills. readFromPhoneTwo sets it to true, so the
     * contact goes to mobileNoEt; readFromPhone sets it to false, so the contact goes to
     * contactNoEt.
     */
    private var isFormSubmitted: Boolean = false

    /**
     * This is the OTP sheet built by showOtpDialog. onServerResponse dismisses it on either
     * outcome.
     */
    private var bottomSheetDialog: BottomSheetDialog? = null

    /**
     * Each of these four lists gets a placeholder with itemId "0" inserted at index 0, so a
     * selected position of 0 means that nothing was chosen.
     */
    private var items: ArrayList<ItemDTO>? = null
    private var associationAsItems: ArrayList<ItemDTO>? = null
    private var annualTurnoverItems: ArrayList<ItemDTO>? = null
    private var relationItems: ArrayList<ItemDTO>? = null

    /**
     * This stays null until loadContacts runs. The search text watcher skips filtering while it is
     * null.
     */
    private var contactsAdapter: ContactsAdapter? = null

    /**
     * These views come from the OTP sheet and are passed to AppUtils2.requestOtp when the user
     * taps resend.
     */
    private var resendText: TextView? = null

    private var resendTimer: TextView? = null

    /**
     * This becomes true only after a Success reply that contains aadhaarResponse. validateForm
     * refuses to continue without it, whatever the photo files hold.
     */
    private var isAadhaarScanned = false
    /**
     * This is created lazily by findCachedView and maps a view id to the view found for it.
     */
    private var viewCache: HashMap<Int, View?>? = null


    /**
     * This clears the PAN-derived name, PAN number and father's name, and resets the date field to
     * today in dd-MM-yyyy form. Any parsing error leaves the date field unchanged.
     */
    private fun clearFields() {
        val etName: EditText = findViewById(R.id.name)
        etName.setText("")
        val etPanNo: EditText = findViewById(R.id.panNoEt)
        etPanNo.setText("")
        val etFathersName: EditText = findViewById(R.id.fathersName)
        etFathersName.setText("")
        try {
            // Formatting the current date and parsing it back drops the time of day.
            // format.calendar is the formatter's own Calendar, which parse has just set.
            // Calendar.MONTH counts from 0, so 1 is added; for example, day 5 of the third month
            // gives "05-03-" followed by the four-digit year.
            val format = SimpleDateFormat("dd-MM-yyyy", Locale.US)
            val date =
                format.parse(format.format(Date()))
            val cal = format.calendar
            cal.time = date
            val etDateOfBrt: EditText = findViewById(R.id.dateEt)
            etDateOfBrt.setText(
                    "${"%02d".format(cal.get(Calendar.DAY_OF_MONTH))}-${
                        "%02d".format(cal.get(Calendar.MONTH) + 1)
                    }-${cal.get(Calendar.YEAR)}"
            )
        } catch (ex: Exception) {
        }
    }

    /**
     * BitmapUtility.createNamedTempFile creates the target for the back-side capture. Unlike
     * capturePan and captureItr, this has no catch, so any exception reaches the caller before the
     * camera is launched.
     */
    private fun captureAadharBack() {
        aadhaarFile = BitmapUtility.createNamedTempFile(this, "aadhar_back")
    }

    private fun captureAadharFront() {
        aadharFrontFile = BitmapUtility.createNamedTempFile(this, "aadhar_front")
    }

    /**
     * This creates the file the ITR capture will be copied into. If creation fails, a dialog is
     * shown and itrFile keeps its previous value.
     */
    private fun captureItr() {
        try {
            this.itrFile = BitmapUtility.createNamedTempFile(this, "itr")
        } catch (ex: Exception) {
            AppUtils2.showMessageDialog(
                this,
                getString(R.string.SomeinternalerrorhasoccuredPleasetryagain),
                false,
                null
            )
        }
    }

    /**
     * This creates the file for a PAN capture. onPermissionsDenied later writes the processed
     * image into it and adopts it as panCardImage.
     */
    private fun capturePan() {
        try {
            this.cameraFile = BitmapUtility.createNamedTempFile(this, "pan")
        } catch (ex: Exception) {
            AppUtils2.showMessageDialog(
                this,
                getString(R.string.SomeinternalerrorhasoccuredPleasetryagain),
                false,
                null
            )
        }
    }

    /**
     * This reads both Aadhaar photos, encodes them as Base64, wraps them in an
     * AadhaarDetailsRequestDTO for stage STG013 and posts it to processAadhaarDetails. Progress is
     * shown first, and every path, including the early failures, hides it again.
     */
    private fun uploadAadhaarDetails() {
        showProgress()
        // Both sides must exist; otherwise only the internal-error dialog is shown and nothing is
        // sent.
        if (ValidationUtils.isNotNull(aadharFrontFile) && ValidationUtils.isNotNull(aadhaarFile)) {
            val aadharBack = DocumentDTO()
            val aadharFront = DocumentDTO()
            try {
                val fileInputStream = FileInputStream(aadharFrontFile)
                // The buffer is sized from the file length, and the whole file is read in a single
                // call inside use, which closes the stream.
                val fileBytes = ByteArray(aadharFrontFile!!.length().toInt())
                fileInputStream.use { it.read(fileBytes) }
                aadharFront.fileName = aadharFrontFile!!.name
                // NO_WRAP produces Base64 on a single line with no line breaks.
                aadharFront.base64String = String(Base64.encode(fileBytes, Base64.NO_WRAP), Charsets.UTF_8)
                // For example, for "aadhar_front.tmp.jpg" the last dot comes before "jpg" and
                // there is no separator, so fileType is "jpg". A name without a dot gives -1,
                // which is not greater than -1, so fileType is "".
                val extensionIndex = aadharFrontFile!!.name.lastIndexOf('.')
                val slashIndex = aadharFrontFile!!.name.lastIndexOf('/')
                // extension only when the last dot comes after the last path separator
                aadharFront.fileType = if (extensionIndex > maxOf(slashIndex, aadharFrontFile!!.name.lastIndexOf('\\'))) {
                    aadharFrontFile!!.name.substring(extensionIndex + 1)
                } else {
                    ""
                }
            } catch (exception: Exception) {
                // A failed read of the front side returns before the back side is read, and the
                // toast asks only for the front photo again.
                exception.printStackTrace()
                CrashReporter.logException(exception)
                hideProgress()
                Toast.makeText(this, getString(R.string.aadhar_front_photo_again), Toast.LENGTH_LONG).show()
                return
            }
            try {
                val fileInputStream = FileInputStream(aadhaarFile)
                val fileBytes = ByteArray(aadhaarFile!!.length().toInt())
                fileInputStream.use { it.read(fileBytes) }
                aadharBack.fileName = aadhaarFile!!.name
                aadharBack.base64String = String(Base64.encode(fileBytes, Base64.NO_WRAP), Charsets.UTF_8)
                val extensionIndex = aadhaarFile!!.name.lastIndexOf('.')
                val slashIndex = aadhaarFile!!.name.lastIndexOf('/')
                // extension only when the last dot comes after the last path separator
                aadharBack.fileType = if (extensionIndex > maxOf(slashIndex, aadhaarFile!!.name.lastIndexOf('\\'))) {
                    aadhaarFile!!.name.substring(extensionIndex + 1)
                } else {
                    ""
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
                CrashReporter.logException(exception)
                hideProgress()
                Toast.makeText(this, getString(R.string.aadhar_back_photo_again), Toast.LENGTH_LONG).show()
                return
            }
            // The mobile details and both mobile-number fields come from the logged-in user's
            // stored number, not from the guarantor.
            val mobileDetails = buildMobileDetails(AppPreferences.mobileNo)
            val aadhaarDetailsRequestDTO = AadhaarDetailsRequestDTO()
            aadhaarDetailsRequestDTO.mobileDetails = mobileDetails
            aadhaarDetailsRequestDTO.aadhaarBack = aadharBack
            aadhaarDetailsRequestDTO.aadhaarFornt = aadharFront
            // The stored full number is preferred, because after onAadhaarNumberReceived the text
            // field holds the masked form, for example "XXXXXXXX" followed by the last four
            // digits.
            aadhaarDetailsRequestDTO.aadhaarNumber = if (aadhaarNumber.isNullOrEmpty()) {
                ViewUtils.getTrimText(findViewById<View>(ViewIds.aadhaarNoEt) as EditText)
            } else {
                aadhaarNumber
            }
            aadhaarDetailsRequestDTO.shopkeeperMobileNumber = AppPreferences.mobileNo
            aadhaarDetailsRequestDTO.loginUserMobileNumber = AppPreferences.mobileNo
            aadhaarDetailsRequestDTO.stageCode = "STG013"
            aadhaarDetailsRequestDTO.setManual(false)
            val apiRequest = APIRequest()
            apiRequest.action = "/mobile/processAadhaarDetails"
            // The entity is the encrypted JSON from ValidationUtils.toEncryptedJson, and the reply
            // entity is read back with the matching fromEncryptedJson.
            apiRequest.entity = ValidationUtils.toEncryptedJson(aadhaarDetailsRequestDTO)
            apiRequest.others = ""
            apiService?.processAadhaarDetails(apiRequest)?.enqueue(object : Callback<ServerResponse?> {
                override fun onResponse(
                    call: Call<ServerResponse?>,
                    response: Response<ServerResponse?>
                ) {
                    // Progress is hidden before parsing, so it is cleared on every branch below,
                    // including the exception path.
                    hideProgress()
                    try {
                        val serverResponse = response.body()
                        // The cast is to a non-null type, so a null result throws here and the
                        // catch at the end shows the generic dialog.
                        val registrationResponseDTO = ValidationUtils.fromEncryptedJson(
                            serverResponse?.entity,
                            RegistrationResponseDTO::class.java
                        ) as RegistrationResponseDTO
                        if (ValidationUtils.isNotNull(registrationResponseDTO)) {
                            // result is compared exactly with "Failure" and "Success". Any other
                            // value hides progress and shows nothing.
                            if (registrationResponseDTO.result == "Failure") {
                                // Only the first error is acted on. A Failure whose error list is
                                // empty shows no dialog, and a non-empty list with size 0 shows
                                // the generic message.
                                if (ValidationUtils.isNotEmpty(registrationResponseDTO.errors)) {
                                    if (registrationResponseDTO.errors!!.size > 0) {
                                        CrashReporter.logMessage(registrationResponseDTO.errors!![0].errorCode)
                                        // ERRAPI04 is matched without regard to case, and its
                                        // dialog button finishes the activity. ERRAPI07 is matched
                                        // exactly and offers a retake. Any other code just shows
                                        // its message.
                                        if (registrationResponseDTO.errors!![0].errorCode
                                                .equals("ERRAPI04", ignoreCase = true)
                                        ) {
                                            AppUtils2.showMessageDialog(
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
                                            AppUtils2.showReclickImageDialog(
                                                this@NewGuarantorDetailsActivity,
                                                registrationResponseDTO.errors!![0].errorMessage,
                                                false,
                                                object : View.OnClickListener {
                                                    override fun onClick(v: View) {
                                                        // The retake resets both sides in turn: delete, set
                                                        // to null, show the take-photo layout (0 is
                                                        // View.VISIBLE) and hide the preview (8 is
                                                        // View.GONE). If aadharFrontFile is already null,
                                                        // the !! throws first, the catch logs it, and the
                                                        // layouts stay unchanged.
                                                        paused = false
                                                        try {
                                                            aadharFrontFile!!.delete()
                                                            aadhaarFile!!.delete()
                                                            aadharFrontFile = null
                                                            (findViewById<View>(ViewIds.frontTakePhotoLayout) as RelativeLayout?)?.visibility =
                                                                0
                                                            (findViewById<View>(ViewIds.frontPreviewLayout) as RelativeLayout?)?.visibility =
                                                                8
                                                            (findViewById<View>(ViewIds.frontImagePreview) as ImageView?)?.setImageDrawable(
                                                                null
                                                            )
                                                            aadhaarFile = null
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
                                            AppUtils2.showMessageDialog(
                                                this@NewGuarantorDetailsActivity,
                                                registrationResponseDTO.errors!![0].errorMessage,
                                                false,
                                                null
                                            )
                                        }
                                    } else {
                                        AppUtils2.showMessageDialog(
                                            this@NewGuarantorDetailsActivity,
                                            "Oops. Something went wrong. Please try again.",
                                            false,
                                            null
                                        )
                                    }
                                }
                            } else if (registrationResponseDTO.result == "Success") {
                                // A Success reply without aadhaarResponse falls to the generic
                                // dialog, and isAadhaarScanned stays false.
                                if (ValidationUtils.isNotNull(registrationResponseDTO.aadhaarResponse)) {
                                    (findViewById<View>(ViewIds.scanAadhaarBtn) as TextView?)!!.visibility =
                                        8
                                    // Setting this is what lets validateForm pass the Aadhaar
                                    // photo checks, even if the photo files are deleted later.
                                    isAadhaarScanned = true
                                    (findViewById<View>(ViewIds.addressEt) as EditText?)!!.setText(registrationResponseDTO.aadhaarResponse!!.address)
                                    gender =
                                        registrationResponseDTO.aadhaarResponse!!.gender
                                    if (ValidationUtils.isNotBlank(gender)) {
                                        // "M" checks male and disables the female button, and "F"
                                        // does the reverse. Checking the group also fires the
                                        // listener set in onCreate, which writes "M" or "F" back
                                        // into gender. Any other value leaves both buttons enabled
                                        // and gender as received.
                                        if (gender.equals("M", ignoreCase = true)) {
                                            (findViewById<View>(ViewIds.genderRadioGroup) as RadioGroup?)!!.check(
                                                R.id.male
                                            )
                                            (findViewById<View>(ViewIds.female) as RadioButton?)!!.isEnabled =
                                                false
                                        } else if (gender.equals("F", ignoreCase = true)) {
                                            (findViewById<View>(ViewIds.genderRadioGroup) as RadioGroup?)!!.check(
                                                R.id.female
                                            )
                                            (findViewById<View>(ViewIds.male) as RadioButton?)!!.isEnabled =
                                                false
                                        }
                                    }
                                    // The returned document is shown as the redacted card image in
                                    // place of the photo-taking layout, and its click listener is
                                    // replaced with EmptyViewClickListener.
                                    if (ValidationUtils.isNotNull(registrationResponseDTO.document)) {
                                        val decodedString = Base64.decode(
                                            registrationResponseDTO.document!!.base64String,
                                            Base64.DEFAULT
                                        )
                                        // If decodeByteArray cannot decode the bytes it returns
                                        // null, and assigning that to the non-null Bitmap type
                                        // throws, which leads to the generic dialog.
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
                                    AppUtils2.showMessageDialog(
                                        this@NewGuarantorDetailsActivity,
                                        "Oops. Something went wrong. Please try again.",
                                        false,
                                        null
                                    )
                                }
                            }
                        } else {
                            AppUtils2.showMessageDialog(
                                this@NewGuarantorDetailsActivity,
                                "Oops. Something went wrong. Please try again.",
                                false,
                                null
                            )
                        }
                    } catch (e: java.lang.Exception) {
                        CrashReporter.logException(e)
                        AppUtils2.showMessageDialog(
                            this@NewGuarantorDetailsActivity,
                            "Oops. Something went wrong. Please try again.",
                            false,
                            null
                        )
                    }
                }

                // A transport failure also hides progress and shows the generic message; nothing
                // else changes, so the user can scan again.
                override fun onFailure(call: Call<ServerResponse?>, t: Throwable) {
                    hideProgress()
                    AppUtils2.showMessageDialog(
                        this@NewGuarantorDetailsActivity,
                        "Oops. Something went wrong. Please try again.",
                        false,
                        null
                    )
                }
            })
        } else {
            hideProgress()
            AppUtils2.showMessageDialog(
                this,
                getString(R.string.SomeinternalerrorhasoccuredPleasetryagain),
                false,
                null
            )
        }
    }

    @SuppressLint("Range")
    private fun loadContacts() {
        val cursor = contentResolver.query(
            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
            CONTACT_PROJECTION,
            null,
            null,
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC"
        )
        if (ValidationUtils.isNotNull(cursor)) {
            // The set lives only for this call. For example, "123 456" and "123456" both become
            // "123456", so only the first of the two, in name order, is added.
            val alreadyAddedContacts = HashSet<String?>()
            try {
                val nameIndex = cursor?.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)
                val numberIndex = cursor?.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)
                while (cursor?.moveToNext()!!) {
                    val name = cursor?.getString(nameIndex!!)
                    var number = cursor?.getString(numberIndex!!)
                    number = number?.replace(" ", "")
                    if (!alreadyAddedContacts.contains(number)) {
                        contacts.add(ContactDetails(name, number!!))
                        // A row with a null NUMBER throws here. The catch below shows the error
                        // dialog, and the contacts added before it stay in the list.
                        alreadyAddedContacts.add(number)
                    }
                }
                // Each ContactDetails is built with the number that has its spaces removed, so
                // fillMobileNumber receives numbers without spaces.
                Log.d("CONTACT", "contacts $contacts")
            } catch (e: Exception) {
                AppUtils2.showMessageDialog(
                    this,
                    getString(R.string.SomeinternalerrorhasoccuredPleasetryagain),
                    false,
                    null
                )
            } finally {
                // The finally block closes the cursor on both normal and exceptional exit.
                cursor?.close()
            }

        }
        // The adapter is bound even when the cursor is null or the loop failed, so the list shows
        // whatever contacts already holds.
        val contactList  = findViewById<RecyclerView>(R.id.searchAbleList)
       contactList.layoutManager = LinearLayoutManager(this)


        // The second argument is this activity, which is a (ContactDetails) -> Unit whose invoke
        // calls fillMobileNumber.
        contactsAdapter = ContactsAdapter(contacts,this)
        contactList.adapter =  contactsAdapter
    }

    /**
     * This checks the file against AppConfig.maxFileSizeMb, encodes it as a DocumentDTO of
     * processing type "pan", encrypts the Gson JSON and posts it to getImageDataByOCR. The reply
     * is decrypted into imageProcessingResponse and fills the first-form fields.
     */
    private fun uploadPanImage(file1: File) {
        showProgress()
        val documentDTO = DocumentDTO()
        try {
            // The stream is closed on the size-rejection path and after the read.
            val fis = FileInputStream(file1)
            val fullSize = file1.length() / 1024 / 1024
            // fullSize is whole megabytes rounded down, and the dialog shows that figure; the limit
            // is checked on the exact byte count, so a 5.9 MB file fails a limit of 5.
            if (file1.length() > AppConfig.maxFileSizeMb * 1024L * 1024L) {
                // This branch returns before the use block below, so the stream has to be closed
                // here explicitly.
                fis.close()
                hideProgress()
                AppUtils2.showMessageDialog(
                    this,
                    getString(R.string.file_must_be) + "$fullSize" + "MB",
                    false,
                    null
                )
                return
            } else {
                // The byte count is cast to Int for the buffer, and fis.use closes the stream once
                // the single read finishes.
                val byteArray = ByteArray(file1.length().toInt())
                fis.use { it.read(byteArray) }
                documentDTO.fileName = file1.name
                val base64 =
                    String(Base64.encode(byteArray, Base64.NO_WRAP), Charsets.UTF_8)
                documentDTO.base64String = base64
                documentDTO.fileType = AppUtils2.getFileExtension(file1.name)
                documentDTO.imageProcessingType = "pan"
            }
        } catch (e: Exception) {
            hideProgress()
            AppUtils2.showMessageDialog(
                this,
                getString(R.string.upload_again),
                false,
                null
            )
            return
        }
        // This request is built and sent only after the file was read and encoded.
        val dtoTemp = Gson().toJson(documentDTO)
        val encryptedDTO = EncryptDecryptUtil().encrypt(dtoTemp)
        val apiRequest = APIRequest()
        apiRequest.action = "/mobile/getImageDataByOCR"
        apiRequest.entity = encryptedDTO
        apiRequest.others = ""
        var call: Call<ServerResponse>? = null
        call = apiService?.getImageDataByOcr(apiRequest)
        call?.enqueue(object : Callback<ServerResponse> {
            // The reply counts as success only when status equals "success", ignoring case. With
            // an empty entity, or an empty decrypted string, nothing is filled and no dialog is
            // shown.
            override fun onResponse(call: Call<ServerResponse>, serverRes: Response<ServerResponse>) {
                hideProgress()
                try {
                    val mServerResponse = serverRes.body()
                    if (null != mServerResponse && mServerResponse.status != null &&
                        mServerResponse.status.equals("success", ignoreCase = true)
                    ) {
                        val entity = mServerResponse.entity
                        if (entity != null && entity.isNotEmpty()) {
                            val crypt = EncryptDecryptUtil()
                            val decryptEntity = crypt.decrypt(entity)
                            if (decryptEntity != null && decryptEntity.isNotEmpty()) {
                                // Gson maps the decrypted JSON to ImageProcessingResponse, and the
                                // result is kept in the field so submit can compare against it
                                // later.
                                val resultData =   Gson().fromJson(decryptEntity, ImageProcessingResponse::class.java)
                                imageProcessingResponse = resultData

                                if (ValidationUtils.isNotNull(imageProcessingResponse)) {
                                    if (ValidationUtils.isNotNull(imageProcessingResponse?.panResponse)) {
                                        if (ValidationUtils.isNotBlank(
                                                imageProcessingResponse?.panResponse?.name
                                            )
                                        ) {
                                            // Only non-blank OCR values overwrite the fields, so a
                                            // field the OCR left blank keeps whatever the user
                                            // typed.
                                            findViewById<EditText>(R.id.name).setText(
                                                imageProcessingResponse?.panResponse?.name
                                            )
                                        }
                                        if (ValidationUtils.isNotBlank(
                                                imageProcessingResponse?.panResponse?.panNumber
                                            )
                                        ) {
                                            findViewById<EditText>(R.id.panNoEt).setText(
                                                imageProcessingResponse?.panResponse?.panNumber
                                            )
                                        }
                                        if (ValidationUtils.isNotBlank(
                                                imageProcessingResponse?.panResponse?.fatherName
                                            )
                                        ) {
                                            findViewById<EditText>(R.id.fathersName).setText(
                                                imageProcessingResponse?.panResponse?.fatherName
                                            )
                                        }
                                        if (ValidationUtils.isNotBlank(
                                                imageProcessingResponse?.panResponse?.dob
                                            )
                                        ) {
                                            // A four-character date of birth is taken as a year and prefixed with today's day and month
                                            if (imageProcessingResponse?.panResponse?.dob?.length == 4) {
                                                // For example, a four-character value Y becomes
                                                // "dd-MM-Y" with today's day and month, both padded
                                                // to two digits. An exception here leaves the date
                                                // field unchanged.
                                                try {
                                                    val simpleDateFormat =
                                                        SimpleDateFormat("dd-MM-yyyy", Locale.US)
                                                    val date =
                                                        simpleDateFormat.parse(
                                                            simpleDateFormat.format(Date())
                                                        )
                                                    val calendar = simpleDateFormat.calendar
                                                    calendar.time = date
                                                    findViewById<EditText>(R.id.dateEt).setText(
                                                        "${String.format("%02d", calendar.get(Calendar.DAY_OF_MONTH))}-"
                                                                +
                                                                "${String.format(
                                                                    "%02d",
                                                                    calendar.get(Calendar.MONTH) + 1
                                                                )}-${imageProcessingResponse?.panResponse?.dob}"
                                                    )
                                                } catch (exception: Exception) {

                                                }
                                            } else if (imageProcessingResponse?.panResponse?.dob?.length!! > 4) {
                                                // A value longer than four characters is copied
                                                // unchanged. Non-blank values of one to three
                                                // characters are ignored.
                                                findViewById<EditText>(R.id.dateEt).setText(
                                                    imageProcessingResponse?.panResponse?.dob
                                                )
                                            }
                                        }
                                        // The PAN validate button is enabled, the scan button is
                                        // hidden and isPanSet is set whenever a panResponse
                                        // exists, even if none of its fields were filled.
                                        findViewById<MaterialButton>(R.id.validatePANBtn).isEnabled =
                                            true
                                        findViewById<TextView>(R.id.scanPanBtn).visibility =
                                            View.GONE
                                        isPanSet = true
                                    } else {
                                        AppUtils2.showMessageDialog(
                                            this@NewGuarantorDetailsActivity,
                                            "Oops. Something went wrong. Please try again.",
                                            false,
                                            null
                                        )
                                    }
                                } else {
                                    AppUtils2.showMessageDialog(
                                        this@NewGuarantorDetailsActivity,
                                        "Oops. Something went wrong. Please try again.",
                                        false,
                                        null
                                    )
                                }
                            }
                        }
                    } else if (mServerResponse != null) {
                        // A non-success status with a body shows the server's own message, not the
                        // generic text.
                        AppUtils2.showMessageDialog(
                            this@NewGuarantorDetailsActivity,
                            mServerResponse.message,
                            false,
                            null
                        )
                    } else {
                        AppUtils2.showMessageDialog(
                            this@NewGuarantorDetailsActivity,
                            "Oops. Something went wrong. Please try again.",
                            false,
                            null
                        )
                    }
                } catch (exception: Exception) {
                    AppUtils2.showMessageDialog(
                        this@NewGuarantorDetailsActivity,
                        "Oops. Something went wrong. Please try again.",
                        false,
                        null
                    )
                }
            }

            override fun onFailure(call: Call<ServerResponse>, t: Throwable) {
                hideProgress()
                AppUtils2.showMessageDialog(
                    this@NewGuarantorDetailsActivity,
                    "Oops. Something went wrong. Please try again.",
                    false,
                    null
                )
            }
        })
    }

    /**
     * This builds the OTP bottom sheet for the guarantor's mobile number. Resend requests a new
     * OTP for the trimmed mobileNoEt text, and submit checks the entry before calling
     * AppUtils2.verifyOtp.
     */
    private fun showOtpDialog(mobileNo: String) {
        bottomSheetDialog = BottomSheetDialog(this, R.style.DialogStyle)
        @SuppressLint("InflateParams") val view = layoutInflater.inflate(R.layout.bottom_otp_layout, null)
        val otpSentOn = view.findViewById<TextView>(ViewIds.otpSentOn)
        // mobileNo is shown exactly as passed in, without trimming.
        otpSentOn.text = getString(R.string.OneTimePasswordOTPhasbeensenttoyourGuarantorsnMobileNo, mobileNo)
        resendText = view.findViewById(ViewIds.resendText)
        resendTimer = view.findViewById(ViewIds.resendTimer)
        view.findViewById<TextView>(ViewIds.closeBtn).setOnClickListener { bottomSheetDialog?.dismiss() }

        // Resend reads mobileNoEt again instead of using mobileNo, so an edit made after opening
        // the sheet is used.
        view.findViewById<TextView>(ViewIds.resendText).setOnClickListener {
            AppUtils2.requestOtp(
                this@NewGuarantorDetailsActivity,
                findViewById<EditText>(ViewIds.mobileNoEt).text.toString()
                    .trim(),
                "Login Otp",
                resendText,
                resendTimer
            )
        }

        view.findViewById<MaterialButton>(ViewIds.submitOtp).setOnClickListener {
            val otp = view.findViewById<OtpView>(ViewIds.otp_view).text.toString()
            AppUtils2.disableForThreeSeconds(view.findViewById<MaterialButton>(ViewIds.submitOtp))
            if (!ValidationUtils.isNotBlank(otp)) {
                Toast.makeText(this@NewGuarantorDetailsActivity, R.string.PleaseEnterOTP, Toast.LENGTH_LONG).show()
                view.findViewById<OtpView>(ViewIds.otp_view).requestFocus()
            } else if (otp.trim().length >= 6) {
                if (otp.trim { it <= ' ' } != "") {
                    val otpTxt = view.findViewById<OtpView>(ViewIds.otp_view).text?.trim().toString()
                    val mobileNoStr = findViewById<EditText>(ViewIds.mobileNoEt).text.toString()
                        .trim()
                    // verifyOtp receives the trimmed OTP and mobile number, null for its second
                    // and third arguments, and this activity.
                    AppUtils2.verifyOtp(otpTxt, null, null, mobileNoStr, this@NewGuarantorDetailsActivity)
                } else {
                    Toast.makeText(this@NewGuarantorDetailsActivity, R.string.PleaseentervalidOTP, Toast.LENGTH_LONG)
                        .show()
                    view.findViewById<OtpView>(ViewIds.otp_view).requestFocus()
                }
            } else {
                Toast.makeText(this@NewGuarantorDetailsActivity, R.string.PleaseentervalidOTP, Toast.LENGTH_LONG).show()
                view.findViewById<OtpView>(ViewIds.otp_view).requestFocus()
            }
        }
        // The window exists once the dialog is constructed. SOFT_INPUT_STATE_VISIBLE asks for the
        // keyboard when the sheet opens.
        bottomSheetDialog?.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        bottomSheetDialog?.setOnShowListener { dialog ->
            // open the sheet fully once it is shown
            val sheet = (dialog as BottomSheetDialog)
                .findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
            if (sheet != null) {
                BottomSheetBehavior.from(sheet).state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
        // Because the sheet cannot be cancelled, back presses and outside taps do not close it;
        // only closeBtn or the dismiss calls in onServerResponse do.
        bottomSheetDialog?.setCancelable(false)
        bottomSheetDialog?.setContentView(view)
        bottomSheetDialog?.show()
    }

    /**
     * This is called only from the date callback, after dateCalendar has been set, and it writes
     * the date in the same dd-MM-yyyy form the OCR path uses.
     */
    private fun updateDobField() {
        val sdf = SimpleDateFormat("dd-MM-yyyy", Locale.US)
        findViewById<EditText>(ViewIds.dateEt).setText(sdf.format(dateCalendar?.time))
    }

    /**
     * This checks the first form in a fixed order and shows the message for the first failure. The
     * order is: PAN scanned, PAN photo kept, PAN length 10, PAN pattern, name present and valid,
     * date present, working-as chosen, contact number, workplace address.
     */
    private fun validateGuarantorFields(): Boolean {
        if (!isPanSet) {
            showMessage(getString(R.string.pan_card_photo))
            return false
        } else if (!ValidationUtils.isNotNull(panCardImage)) {
            showMessage(getString(R.string.PleasetakephotoofPANcard))
            return false
        } else if (findViewById<EditText>(ViewIds.panNoEt).text.toString().trim().length != 10) {
            showMessage(getString(R.string.PleaseentervalidPANNumber))
            return false
        } else if (!AppUtils2.matchesPattern(findViewById<EditText>(ViewIds.panNoEt).text.toString().trim(), "")) {
            showMessage(getString(R.string.PleaseentervalidPANNumber))
            return false
        } else if (findViewById<EditText>(ViewIds.name).text.toString().trim().isEmpty()) {
            showMessage(getString(R.string.enter_name_of_guarantor))
            return false
        } else if (!ViewUtils.validateName(findViewById<EditText>(ViewIds.name).text.toString().trim())) {
            showMessage(getString(R.string.enter_valid_name_of_guarantor))
            return false
        } else if (findViewById<EditText>(ViewIds.dateEt).text.toString().trim().isEmpty()) {
            showMessage(getString(R.string.select_dob_guarantor))
            return false
        } else if (findViewById<EditText>(ViewIds.dateEt).text.toString().trim().isEmpty()) {
            showMessage(getString(R.string.select_dob_guarantor))
            return false
        } else if (findViewById<Spinner>(ViewIds.workingAsSpinner).selectedItemPosition == 0) {
            showMessage(getString(R.string.select_working_as))
            return false
        } else if (findViewById<EditText>(ViewIds.contactNoEt).text.toString()
                .trim().isEmpty()
        ) {
            showMessage(getString(R.string.enter_contact_num))
            return false
        } else if (findViewById<EditText>(ViewIds.contactNoEt).text.toString()
                .trim().length < 10
        ) {
            showMessage(getString(R.string.enter_valid_contact_num))
            return false
        } else if (findViewById<EditText>(ViewIds.contactNoEt).text.toString()
                .trim() == AppPreferences.getMobileNo()
        ) {
            // the user's own number cannot be given for the guarantor
            showMessage(getString(R.string.user_can_not_guarantor))
            return false
        } else if (findViewById<EditText>(ViewIds.workSpaceAddressEt).text.toString()
                .trim().isEmpty()
        ) {
            showMessage(getString(R.string.enter_address_workspace))
            return false
        }
        return true
    }

    /**
     * This checks the PAN fields before validation is requested. Each failure shows a toast and
     * moves focus to the failing field. trim { it <= ' ' } strips spaces and control characters at
     * both ends.
     */
    private fun validatePanFields(): Boolean {
        if (findViewById<EditText>(ViewIds.panNoEt).text.toString().trim { it <= ' ' }.isEmpty()) {
            showToastResource(R.string.PleaseenterPANNumber)
            findViewById<EditText>(ViewIds.panNoEt).requestFocus()
            return false
        } else if (findViewById<EditText>(ViewIds.panNoEt).text.toString()
                .trim { it <= ' ' }.length != 10
        ) {
            showToastResource(R.string.PleaseentervalidPANNumber)
            findViewById<EditText>(ViewIds.panNoEt).requestFocus()
            return false
        } else if (!AppUtils2.matchesPattern(findViewById<EditText>(ViewIds.panNoEt).text.toString().trim { it <= ' ' }, "")) {
            showToastResource(R.string.PleaseentervalidPANNumber)
            findViewById<EditText>(ViewIds.panNoEt).requestFocus()
            return false
        } else if (findViewById<EditText>(ViewIds.name).text.toString().trim { it <= ' ' }.isEmpty()) {
            showToastResource(R.string.PleaseenterfullnameasperPANcard)
            findViewById<EditText>(ViewIds.name).requestFocus()
            return false
        } else if (!AppUtils2.matchesPattern(findViewById<EditText>(ViewIds.name).text.toString().trim { it <= ' ' }, "")) {
            showToastResource(R.string.Pleaseentervalidname)
            findViewById<EditText>(ViewIds.name).requestFocus()
            return false
        } else if (findViewById<EditText>(ViewIds.fathersName).text.toString()
                .trim { it <= ' ' }.isEmpty()
        ) {
            showToastResource(R.string.PleaseenterfathersnameasperPANcard)
            findViewById<EditText>(ViewIds.fathersName).requestFocus()
            return false
        } else if (!AppUtils2.matchesPattern(findViewById<EditText>(ViewIds.fathersName).text.toString().trim { it <= ' ' }, "")) {
            showToastResource(R.string.PleaseentervalidfathersnameasonPANCard)
            findViewById<EditText>(ViewIds.fathersName).requestFocus()
            return false
        } else if (findViewById<EditText>(ViewIds.dateEt).text.toString()
                .trim { it <= ' ' } == ""
        ) {
            Toast.makeText(this, R.string.Pleaseenterdateofbirth, Toast.LENGTH_LONG).show()
            findViewById<EditText>(ViewIds.dateEt).requestFocus()
            return false
        }
        return true
    }

    /**
     * This checks the second form in order and shows the message for the first failure: Aadhaar
     * scan, Aadhaar number, address, pin code, ownership, gender, optional email, mobile number,
     * then the three dropdowns and the relative's name.
     */
    private fun validateForm(): Boolean {
        // Always require scan
        if (!isAadhaarScanned && !ValidationUtils.isNotNull(aadharFrontFile)) {
            showMessage(getString(R.string.PleasetakephotooffrontsideofAadhaarcard))
            return false
        } else if (!isAadhaarScanned && !ValidationUtils.isNotNull(aadhaarFile)) {
            showMessage(getString(R.string.PleasetakephotoofbacksideofAadhaarcard))
            return false
        } else if (!isAadhaarScanned) {
            showMessage(getString(R.string.scan_aadhaar))
            return false
        }

        val aadhaarNo = aadhaarNoEt.text.toString().trim()
        if (aadhaarNo.isEmpty()) {
            showMessage(getString(R.string.PleaseenterAadhaarnumber))
            return false
        }

        // The check counts characters only, so the masked form "XXXXXXXX" plus four digits, which
        // is 12 characters, also passes.
        if (aadhaarNo.length != 12) {
            showMessage(getString(R.string.PleaseenteravalidAadhaarnumber))
            return false
        }

        val address = addressEt.text.toString().trim()
        if (address.isEmpty()) {
            showMessage(getString(R.string.enter_guarantor_address))
            return false
        }

        val pinCode = addressPinCode.text.toString().trim()
        if (pinCode.isEmpty()) {
            showMessage(getString(R.string.enter_pin_code))
            return false
        }

        if (pinCode.length != 6) {
            showMessage(getString(R.string.enter_valid_pin_code))
            return false
        }

        // RadioGroup returns -1 when no button is checked.
        if (ownRentGroup.checkedRadioButtonId == -1) {
            showMessage(getString(R.string.plz_select_address_owned_by))
            return false
        }

        // A gender already set from the Aadhaar reply or setPendingText makes the radio group
        // optional.
        if (!ValidationUtils.isNotBlank(gender)) {
            if (genderRadioGroup.checkedRadioButtonId == -1) {
                showMessage(getString(R.string.Pleaseselectgender))
                return false
            }
        }

        val email = emailEt.text.toString().trim()
        // Email is optional, and it is checked only when something was entered.
        if (email.isNotEmpty()) {
            if (!ValidationUtils.isValidEmail(emailEt.text.toString().trim())) {
                showMessage(getString(R.string.enter_valid_email))
                return false
            }
        }

        val mobile = mobileNoEt.text.toString().trim()
        if (mobile.isEmpty()) {
            showMessage(getString(R.string.enter_guarantor_mobile))
            return false
        }

        // Ten zeros pass the length check, so they are rejected separately first.
        if (mobile == "0000000000") {
            showMessage(getString(R.string.enter_valid_guarantor_mobile))
            return false
        }

        if (mobile.length != 10) {
            showMessage(getString(R.string.enter_valid_guarantor_mobile))
            return false
        }

        if (associationAsSpinner.selectedItemPosition == 0) {
            showMessage(getString(R.string.select_associated_as))
            return false
        }

        if (annualIncomeSpinner.selectedItemPosition == 0) {
            showMessage(getString(R.string.select_annual_income))
            return false
        }

        if (relativeTypeSpinner.selectedItemPosition == 0) {
            showMessage(getString(R.string.select_relative_type))
            return false
        }

        val relativeName = relativeNameEt.text.toString().trim()
        if (relativeName.isEmpty()) {
            showMessage(getString(R.string.enter_relative_name))
            return false
        }

        return true
    }

    /**
     * This sends the typed PAN, father's name, date of birth and name, together with the logged-in
     * user's ids and number, as encrypted JSON to verifyPanAndGetGSTDetails. A reply without
     * errors locks the PAN field and the validate button.
     */
    private fun validatePan() {
        showProgress()
        val panDetails = PanDetailsRequestDTO()
        panDetails.panNumber = panNoEt.text.toString().trim { it <= ' ' }
        panDetails.fatherName = fathersName.text.toString()
        panDetails.dob = dateEt.text.toString()
        panDetails.name = name.text.toString()

        // MySharedPrefs.INSTANCE and the AppPreferences alias refer to the same preferences
        // object, imported under two names.
        panDetails.loginUserId = MySharedPrefs.INSTANCE.userId.toLong()
        panDetails.actionUserId = MySharedPrefs.INSTANCE.userId.toLong()
        panDetails.loginUserMobileNumber = MySharedPrefs.INSTANCE.mobileNo
        panDetails.mobileDetails = buildMobileDetails(MySharedPrefs.INSTANCE.mobileNo)
        panDetails.userMobileNumber = MySharedPrefs.INSTANCE.mobileNo

        val jsonStr = Gson().toJson(panDetails)
        val encryptedStr = EncryptDecryptUtil().encrypt(jsonStr)

        val apiRequest = APIRequest()
        apiRequest.action = "/mobile/verifyPanAndGetGSTDetails"
        apiRequest.entity = encryptedStr

        // The action string is passed both as the dynamic URL argument and inside the request
        // body.
        apiService!!.postToDynamicUrl23(apiRequest.action, apiRequest)
            .enqueue(object : Callback<ServerResponse> {
                override fun onResponse(
                    call: Call<ServerResponse>,
                    response: Response<ServerResponse>
                ) {
                    try {
                        hideProgress()
                        val serverResponse = response.body()
                        if (serverResponse != null && serverResponse.status.equals(
                                "success",
                                ignoreCase = true
                            )
                        ) {
                            val decryptedEntity =
                                EncryptDecryptUtil().decrypt(serverResponse.entity)
                            val responseDTO: PANDetailsResponseDTO =
                                Gson().fromJson(decryptedEntity, PANDetailsResponseDTO::class.java)

                            // Each error with a non-blank message opens its own dialog, so several
                            // errors stack up as several dialogs.
                            if (ValidationUtils.isNotEmpty(responseDTO.errors) && responseDTO.errors.size > 0) {
                                for (errorDTO in responseDTO.errors) {
                                    if (ValidationUtils.isNotBlank(errorDTO.errorMessage)) {
                                        AppUtils2.showMessageDialog(
                                            this@NewGuarantorDetailsActivity,
                                            errorDTO.errorMessage,
                                            false,
                                            null
                                        )
                                    }
                                }
                            } else {
                                // Both controls stay disabled after a successful validation;
                                // deletePANPhoto disables the button again but does not re-enable
                                // panNoEt.
                                validatePANBtn.isEnabled = false
                                panNoEt.isEnabled = false
                            }
                        } else {
                            AppUtils2.showMessageDialog(
                                this@NewGuarantorDetailsActivity,
                                getString(R.string.SomethingwentwrongPleasetryagain),
                                false,
                                null
                            )
                        }
                    } catch (e: Exception) {
                        hideProgress()

                        AppUtils2.showMessageDialog(
                            this@NewGuarantorDetailsActivity,
                            getString(R.string.SomethingwentwrongPleasetryagain),
                            false,
                            null
                        )
                    }
                }

                override fun onFailure(call: Call<ServerResponse>, t: Throwable) {
                    hideProgress()
                    AppUtils2.showMessageDialog(
                        this@NewGuarantorDetailsActivity,
                        getString(R.string.SomethingwentwrongPleasetryagain),
                        false,
                        null
                    )
                }
            })
    }

    /**
     * This hides progress and stores the full number for uploadAadhaarDetails. An empty value
     * makes the field editable. Otherwise the field shows a masked form and is locked; for
     * example, a 12-digit number ending in 9012 is shown as "XXXXXXXX9012", and any other length
     * shows an empty but locked field.
     */
    fun onAadhaarNumberReceived(success: Boolean, aadhaar: String) {
        hideProgress()
        try {
            aadhaarNumber = aadhaar
            if (aadhaar.isEmpty()) {
                aadhaarNoEt?.isEnabled = true
                aadhaarNoEt?.isFocusable = true
                aadhaarNoEt?.isFocusableInTouchMode = true
            } else {
                // Only the last four digits are shown
                val maskedAadhaar = if (aadhaar.length == 12) {
                    "XXXXXXXX" + aadhaar.substring(8, aadhaar.length)
                } else {
                    ""
                }
                aadhaarNoEt?.setText(maskedAadhaar)
                if (aadhaar.isNotEmpty()) {
                    aadhaarNoEt?.isEnabled = false
                    aadhaarNoEt?.isFocusable = false
                }
            }
        } catch (e: Exception) {
            CrashReporter.logException(e)
        }
    }

    /**
     * This dispatches work requested through fetchIfConnectedWithCode by its code. 503 requests
     * screen data for stage STG013 with MOB001, 506 saves guarantorMaster through the presenter,
     * and the named codes run PAN OCR, PAN validation or the Aadhaar upload.
     */
    override fun onConnectionReadyWithCode(requestCode: Int) {
        if (requestCode == 503) {
            showProgress()
            requestMobileScreenData("STG013", "MOB001", "STG013", MySharedPrefs.INSTANCE.mobileNo)
        } else if (requestCode == 506) {
            showProgress()
            val apiRequest = APIRequest()
            apiRequest.action = "/mobile/saveGuarantorDetails"
            // guarantorMaster must already be filled by submit, which is the only place that
            // requests code 506.
            apiRequest.entity = ValidationUtils.toEncryptedJson(guarantorMaster)
            guarantorPresenter.submitRequest(apiRequest)
        } else if (requestCode == FRONT_PHOTO_REQUEST) {
            // This assumes a PAN image was captured before this retry. A null panCardImage throws here.
            uploadPanImage(panCardImage!!)
        } else if (requestCode == PAN_VALIDATE_REQUEST) {
            validatePan()
        } else if (requestCode == AADHAAR_SCAN_REQUEST) {
            uploadAadhaarDetails()
        }
    }

    /**
     * This returns the current gender value, or null if none was set by the radio group, the
     * Aadhaar reply or setPendingText.
     */
    fun selectedGender(): String? {
        return gender
    }

    /**
     * After the user confirms, this deletes the back photo, restores its take-photo layout and
     * hides the scan button, so a scan cannot be started with one side missing.
     */
    fun deleteBackPhoto(view: View) {
        val builder = AlertDialog.Builder(this)
        builder.setCancelable(false)
        builder.setMessage(
            getString(R.string.dpc_delete_msg_one, MySharedPrefs.INSTANCE.username)
                    + getString(R.string.Doyouwanttodeletethisdocument)
        )
        builder.setPositiveButton(R.string.ok) { _, _ ->
            try {
                // If aadhaarFile is null, the !! throws inside the try, and the exception is
                // logged while the layout reset below still runs.
                aadhaarFile!!.delete()
            } catch (e: Exception) {
                CrashReporter.logException(e)
            }
            aadhaarFile = null
            backTakePhotoLayout?.visibility = View.VISIBLE
            backPreviewLayout?.visibility = View.GONE
            backImagePreview?.setImageDrawable(null)
            scanAadhaarBtn.visibility = View.GONE
        }
        builder.setNegativeButton(R.string.Cancel) { dialog, _ -> dialog.dismiss() }
        builder.show()
    }

    fun deleteFrontPhoto(view: View) {
        val builder = AlertDialog.Builder(this)
        builder.setCancelable(false)
        builder.setMessage(
            getString(R.string.dpc_delete_msg_one, MySharedPrefs.INSTANCE.username)
                    + getString(R.string.Doyouwanttodeletethisdocument)
        )
        // Also clears isAadharFrontSet, so the front side must be photographed again before a scan.
        builder.setPositiveButton(R.string.ok) { _, _ ->
            isAadharFrontSet = false
            try {
                aadharFrontFile!!.delete()
            } catch (e: Exception) {
                CrashReporter.logException(e)
            }
            aadharFrontFile = null
            frontTakePhotoLayout?.visibility = View.VISIBLE
            frontPreviewLayout?.visibility = View.GONE
            frontImagePreview?.setImageDrawable(null)
            scanAadhaarBtn.visibility = View.GONE
        }
        builder.setNegativeButton(R.string.Cancel) { dialog, _ -> dialog.dismiss() }
        builder.show()
    }

    /**
     * Button clicks are disabled briefly, and the second form replaces the first only when every
     * first-form check passes.
     */
    fun nextForm(view: View) {
        AppUtils2.disableForThreeSeconds(view)
        if (validateGuarantorFields()) {
            findViewById<RelativeLayout>(ViewIds.firstFormLayout).visibility = View.GONE
            findViewById<RelativeLayout>(ViewIds.secondFormLayout).visibility = View.VISIBLE
        }
    }

    /**
     * Delete ITR photo file
     */
    fun deleteItrPhoto(v: View) {
        // This removes the ITR attachment after confirmation and restores the attachment
        // thumbnail, which reopens the attachment menu when tapped.
        val alertDialog: AlertDialog.Builder = AlertDialog.Builder(this)
        alertDialog.setCancelable(false)
        alertDialog.setMessage(getString(R.string.Doyouwanttodeletethisdocument))
        alertDialog.setPositiveButton(
            R.string.ok
        ) { dialogInterface, i ->
            try {
                itrFile?.delete()
            } catch (ignored: Exception) {
            }
            itrFile = null
            findViewById<ImageView>(ViewIds.pickAttachmentLayout).visibility = View.VISIBLE
            findViewById<RelativeLayout>(ViewIds.previewItrLayout).visibility = View.GONE
            findViewById<ImageView>(ViewIds.itrImagePreview).setImageDrawable(null)
        }
        alertDialog.setNegativeButton(R.string.Cancel) { dialogInterface, _ -> dialogInterface.dismiss() }
        alertDialog.show()
    }

    /**
     * Delete PAN photo file
     */
    fun deletePANPhoto(view: View) {
        // The confirmation uses "no" and "yes" labels, and the removal runs only when the
        // callback's second argument is 1. It resets the PAN preview, disables validation, hides
        // the scan and manual controls, and clears the OCR-filled fields.
        AppUtils2.showActionAlert(
            this, """${getString(R.string.dpc_delete_msg_one, AppPreferences.username)}
            ${getString(R.string.Doyouwanttodeletethisdocument)}
            """.trimIndent(),
            false,
            false,
            getString(R.string.no),
            getString(R.string.yes),
            false
        ) { _, i ->
            if (i == 1) {
                // Leaving paused set would block later capture or upload actions after the PAN is
                // removed.
                paused = false
                try {
                    panCardImage?.delete()
                } catch (ignored: Exception) {
                }
                panCardImage = null
                findViewById<RelativeLayout>(ViewIds.middle_btn_layout).visibility = View.VISIBLE
                findViewById<RelativeLayout>(ViewIds.previewPanLayout).visibility = View.GONE
                findViewById<ImageView>(ViewIds.imageview).setImageDrawable(null)
                findViewById<MaterialButton>(ViewIds.validatePANBtn).isEnabled = false
                hidePanControls()
                clearFields()
            }
        }
    }

    /**
     * This hides the PAN scan button and the manual entry layout; scanPanClicked shows the manual
     * layout again.
     */
    fun hidePanControls() {
        findViewById<TextView>(ViewIds.scanPanBtn).visibility = View.GONE
        findViewById<LinearLayout>(ViewIds.manualLayout).visibility = View.GONE
    }

    /**
     * This writes the picked number into mobileNoEt or contactNoEt depending on isFormSubmitted,
     * after trimming it and removing a leading "+91"; for example, "+91" followed by ten digits
     * leaves the ten digits. It then collapses the contacts sheet if it is expanded.
     */
    fun fillMobileNumber(contacts: ContactDetails) {
        if (isFormSubmitted) {
            findViewById<EditText>(ViewIds.mobileNoEt).setText(
                contacts.phoneNumber.trim().removePrefix("+91")
            )

        } else {
            findViewById<EditText>(ViewIds.contactNoEt).setText(
                contacts.phoneNumber.trim().removePrefix("+91")
            )
        }
        if (bottomSheet != null && bottomSheet!!.state == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheet?.state = BottomSheetBehavior.STATE_COLLAPSED
        }
    }


    /**
     * This externally sets the value that submit sends as addressOwned, bypassing the ownRentGroup
     * listener.
     */
    fun setPendingFlag(flag: Boolean?) {
        addressOwned = flag
    }

    /**
     * This externally sets gender; any non-blank text also lets validateForm skip the gender radio
     * check.
     */
    fun setPendingText(text: String?) {
        gender = text
    }

    /**
     * On a "success" status, ignoring case, this closes the OTP sheet, locks the guarantor mobile
     * field and the contacts button, and relabels the button to submit, so the next submit saves
     * instead of asking for an OTP. Any other reply closes the sheet and shows the server message.
     */
    override fun onServerResponse(serverResponse: ServerResponse?) {
        if (serverResponse != null && serverResponse.status.equals("success", true)) {
            bottomSheetDialog?.dismiss()
            findViewById<EditText>(ViewIds.mobileNoEt).isEnabled = false
            findViewById<ImageView>(ViewIds.readContactBtn).isEnabled = false
            findViewById<MaterialButton>(ViewIds.submitButton).text =
                getString(R.string.submit)
        } else {
            bottomSheetDialog?.dismiss()
            AppUtils2.showMessageDialog(this, serverResponse!!.message, false, null)

        }
    }

    /**
     * This routes camera, picker and settings results by request code. Every camera branch
     * processes the shared BitmapUtility.photoFile: it rotates the image, re-encodes it,
     * recompresses it to about 1 MiB, and then hands it to the file for the relevant document.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        (application as LorriTroApplication).passcodeRequired = false
        if (requestCode == 1 && resultCode == RESULT_OK) {
            try {
                // With fromCamera true, this handles a PAN capture, and the PAN scan button is
                // revealed only after the delayed handler runs. With fromCamera false, it handles
                // an ITR capture, which is copied into itrFile and becomes the attachment.
                if (fromCamera) {
                    showProgress()
                    paused = false
                    // ImageUtils.rotationDegrees is reset to 0 before each rotated load in all
                    // three camera branches.
                    ImageUtils.rotationDegrees = 0

                    val bitmap = ImageUtils.loadRotatedBitmap(this, BitmapUtility.photoFile.path)
                    ImageUtils.saveRotatedImage(this, bitmap, BitmapUtility.photoFile.path)

                    var bmp: Bitmap? = BitmapUtility.loadPortraitBitmap(
                        Uri.parse(BitmapUtility.photoFile.path)
                    )
                    BitmapUtility.saveJpegAndRecycle(bmp, BitmapUtility.photoFile.path)
                    // Recompress until the photo is at most 1 MiB, or a pass no longer makes it smaller
                    var previousLength = Long.MAX_VALUE
                    while (BitmapUtility.photoFile.length() > 1048576 && BitmapUtility.photoFile.length() < previousLength) {
                        // For example, a 3 MB file shrinks to 1.8 MB, then to 0.9 MB, and the loop
                        // stops. If a pass leaves 1.5 MB unchanged, the size is no longer below
                        // previousLength and the loop ends.
                        previousLength = BitmapUtility.photoFile.length()
                        bmp = BitmapUtility.loadPortraitBitmap(
                            Uri.parse(BitmapUtility.photoFile.path)
                        )
                        BitmapUtility.saveJpeg80(bmp, BitmapUtility.photoFile.path)
                    }
                    // The scan button and hideProgress run 3000 ms later on the main looper, so
                    // they fire even if the activity has since been finished.
                    val handler = Handler(Looper.getMainLooper())
                    handler.postDelayed({
                        findViewById<TextView>(ViewIds.scanPanBtn).visibility = View.VISIBLE
                        hideProgress()
                    }, 3000)
                } else {
                    var bmp: Bitmap? = BitmapUtility.loadPortraitBitmap(
                        Uri.parse(BitmapUtility.photoFile.path)
                    )
                    BitmapUtility.saveJpegAndRecycle(bmp, BitmapUtility.photoFile.path)
                    var previousLength = Long.MAX_VALUE
                    while (BitmapUtility.photoFile.length() > 1048576 && BitmapUtility.photoFile.length() < previousLength) {
                        previousLength = BitmapUtility.photoFile.length()
                        bmp = BitmapUtility.loadPortraitBitmap(
                            Uri.parse(BitmapUtility.photoFile.path)
                        )
                        BitmapUtility.saveJpeg80(bmp, BitmapUtility.photoFile.path)
                    }
                    // Copy capture to attachment
                    AppUtils2.copyFile(BitmapUtility.photoFile, itrFile)
                    // attachedFile is what submit encodes, so it points at the copy in itrFile,
                    // not at photoFile, which the next capture overwrites.
                    attachedFile = itrFile
                    findViewById<ImageView>(ViewIds.pickAttachmentLayout).visibility =
                        View.GONE
                    findViewById<RelativeLayout>(ViewIds.previewItrLayout).visibility = View.VISIBLE
                    findViewById<TextView>(ViewIds.fileFormat).visibility = View.GONE
                    // Glide loads the thumbnail from the copied file's path. The file-format label
                    // stays hidden because the attachment is an image.
                    Glide.with(this).load(itrFile!!.path)
                        .into(findViewById<ImageView>(ViewIds.itrImagePreview))
                }
            } catch (e: Exception) {
                e.printStackTrace()
                hideProgress()
                AppUtils2.showMessageDialog(
                    this,
                    getString(R.string.SomeinternalerrorhasoccuredPleasetryagain),
                    false,
                    null
                )
            }
        } else if (requestCode == 1 && resultCode == RESULT_CANCELED) {
            // A cancelled code-1 request drops both the PAN target and the attachment reference.
            cameraFile = null
            attachedFile = null
        } else if (requestCode == FRONT_CAMERA_REQUEST && resultCode == RESULT_OK) {
            // The front side is rotated and recompressed, then loaded into the shared
            // BitmapUtility.capturedImage before LocationFetchTask runs. onDataRefreshed is the
            // method that writes capturedImage into aadharFrontFile and shows the front preview.
            try {
                showProgress()
                paused = false
                ImageUtils.rotationDegrees = 0

                val bitmap = ImageUtils.loadRotatedBitmap(this, BitmapUtility.photoFile.path)
                ImageUtils.saveRotatedImage(this, bitmap, BitmapUtility.photoFile.path)

                var previousLength = Long.MAX_VALUE
                while (BitmapUtility.photoFile.length() > 1048576 && BitmapUtility.photoFile.length() < previousLength) {
                    previousLength = BitmapUtility.photoFile.length()
                    val bmp: Bitmap? = BitmapUtility.loadPortraitBitmap(Uri.parse(BitmapUtility.photoFile.path))
                    BitmapUtility.saveJpeg80(bmp, BitmapUtility.photoFile.path)
                }
                BitmapUtility.capturedImage = BitmapUtility.loadBitmap(Uri.parse(BitmapUtility.photoFile.path))
                LocationFetchTask().execute("")
            } catch (e: Exception) {
                // Failures are only printed here, and no dialog is shown for the front or back
                // capture branches.
                e.printStackTrace()
            }
        } else if (requestCode == FRONT_CAMERA_REQUEST && resultCode == RESULT_CANCELED) {
            aadharFrontFile = null
        } else if (requestCode == BACK_CAMERA_REQUEST && resultCode == RESULT_OK) {
            // The back side follows the same steps as the front, but it runs GeocodeLocationTask
            // and reveals the scan button 3000 ms later. onLocationAvailable is the method that
            // writes capturedImage into aadhaarFile.
            try {
                showProgress()
                paused = false
                ImageUtils.rotationDegrees = 0

                val bitmap = ImageUtils.loadRotatedBitmap(this, BitmapUtility.photoFile.path)
                ImageUtils.saveRotatedImage(this, bitmap, BitmapUtility.photoFile.path)

                var previousLength = Long.MAX_VALUE
                while (BitmapUtility.photoFile.length() > 1048576 && BitmapUtility.photoFile.length() < previousLength) {
                    previousLength = BitmapUtility.photoFile.length()
                    val bmp: Bitmap? = BitmapUtility.loadPortraitBitmap(Uri.parse(BitmapUtility.photoFile.path))
                    BitmapUtility.saveJpeg80(bmp, BitmapUtility.photoFile.path)
                }
                BitmapUtility.capturedImage = BitmapUtility.loadBitmap(Uri.parse(BitmapUtility.photoFile.path))
                GeocodeLocationTask().execute("")
                val handler = Handler(Looper.getMainLooper())
                handler.postDelayed({
                    findViewById<TextView>(ViewIds.scanAadhaarBtn).visibility =
                        View.VISIBLE
                    hideProgress()
                }, 3000)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else if (requestCode == BACK_CAMERA_REQUEST && resultCode == RESULT_CANCELED) {
            aadhaarFile = null
        } else if (requestCode == 417 && resultCode == RESULT_OK) {
            if (data != null) {
                try {
                    // VERSION_CODES.P is API 28, so this branch covers API 29 and later. It copies
                    // the picked stream straight into photoFile without recompression and uses
                    // that file as itrFile.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                        itrFile = BitmapUtility.photoFile
                        val itrUri: Uri = Uri.parse(data?.data.toString())
                        FileUtils.copyStream(FileUtils.getInputStream(itrUri, this), itrFile)
                    } else {
                        val itrUri: Uri = Uri.parse(data?.data.toString())
                        // On API 28 and earlier, the picked image is resolved to a file path,
                        // routed through photoFile for the same re-encoding and size loop as a
                        // camera capture, and then used as itrFile.
                        val itrPath: String = FileUtils.getFilePath(
                            this,
                            itrUri
                        )
                        val tempFile = File(itrPath)
                        BitmapUtility.photoFile = tempFile
                        var bmp: Bitmap? =
                            BitmapUtility.loadPortraitBitmap(Uri.parse(tempFile.path))
                        BitmapUtility.saveJpegAndRecycle(bmp, BitmapUtility.photoFile.path)
                        var previousLength = Long.MAX_VALUE
                        while (BitmapUtility.photoFile.length() > 1048576 && BitmapUtility.photoFile.length() < previousLength) {
                            previousLength = BitmapUtility.photoFile.length()
                            bmp =
                                BitmapUtility.loadPortraitBitmap(Uri.parse(BitmapUtility.photoFile.path))
                            BitmapUtility.saveJpeg80(bmp, BitmapUtility.photoFile.path)
                        }
                        itrFile = BitmapUtility.photoFile
                    }
                    findViewById<ImageView>(ViewIds.pickAttachmentLayout).visibility =
                        View.GONE
                    findViewById<RelativeLayout>(ViewIds.previewItrLayout).visibility =
                        View.VISIBLE
                    findViewById<TextView>(ViewIds.fileFormat).visibility = View.GONE
                    Glide.with(this).load(itrFile!!.path)
                        .into(findViewById<ImageView>(ViewIds.itrImagePreview))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else if (requestCode == 404 && resultCode == RESULT_OK) {
            // A picked document is copied into a new "trans_file" temp file with the source's
            // extension. The thumbnail becomes a generic file icon with the extension shown in
            // upper case; for example, "pdf" is shown as "PDF".
            try {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                    val itrUri = Uri.parse(data?.data.toString())
                    val ext = FileUtils.getFileExtension(itrUri, this)
                    itrFile = FileUtils.createTempFile(this, "trans_file", ext) as File
                    val itrPdfUri: Uri = Uri.parse(data?.data.toString())
                    FileUtils.copyStream(FileUtils.getInputStream(itrPdfUri, this), itrFile)
                } else {
                    val itrDataUri = Uri.parse(data?.data.toString())
                    val itrPath: String = FileUtils.getFilePath(
                        this,
                        itrDataUri
                    )
                    // On older versions the source file is copied into a new temp file, so
                    // deleteItrPhoto removes only the copy.
                    itrFile = FileUtils.createTempFile(this, "trans_file", FileUtils.getFileExtension(itrDataUri, this)) as File
                    AppUtils2.copyFile(File(itrPath), itrFile)
                }
                attachedFile = itrFile
                findViewById<ImageView>(ViewIds.pickAttachmentLayout).visibility =
                    View.GONE
                findViewById<RelativeLayout>(ViewIds.previewItrLayout).visibility =
                    View.VISIBLE
                findViewById<TextView>(ViewIds.fileFormat).visibility = View.VISIBLE
                findViewById<TextView>(ViewIds.fileFormat).text =
                    itrFile?.extension?.uppercase(Locale.getDefault())
                findViewById<ImageView>(ViewIds.itrImagePreview).setImageDrawable(
                    ContextCompat.getDrawable(
                        this,
                        R.drawable.ic_file
                    )
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else if (requestCode == 199) {
            if (resultCode == RESULT_OK) {
                // On RESULT_OK for code 199, this updates the last known location and runs
                // GeocodeLocationTask.
                updateLastKnownLocation()
                GeocodeLocationTask().execute("")
            }
        } else if (requestCode == REQUEST_CODE_SIXTH) {
            // This applies the same three UI changes as a successful onServerResponse: it locks
            // the mobile field and the contacts button and relabels the button to submit.
            if (resultCode == RESULT_OK) {
                findViewById<EditText>(ViewIds.mobileNoEt).isEnabled = false
                findViewById<ImageView>(ViewIds.readContactBtn).isEnabled = false
                findViewById<MaterialButton>(ViewIds.submitButton).text =
                    getString(R.string.submit)
            }
        }
    }

    fun onBackButtonPressed(view: View) {
        onBackPressed()
    }

    /**
     * Back presses close layers in order: first the expanded contacts sheet, then the expanded
     * attachment menu, then the second form, which returns to the first. The activity finishes
     * only when none of these is showing.
     */
    override fun onBackPressed() {
        if (bottomSheet != null && bottomSheet!!.state == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheet?.state = BottomSheetBehavior.STATE_COLLAPSED
            return
        }
        if (firstBottomSheet != null && firstBottomSheet!!.state == BottomSheetBehavior.STATE_EXPANDED) {
            firstBottomSheet?.state = BottomSheetBehavior.STATE_COLLAPSED
            return
        }

        if (findViewById<RelativeLayout>(ViewIds.secondFormLayout).isShown) {
            findViewById<RelativeLayout>(ViewIds.secondFormLayout).visibility = View.GONE
            findViewById<RelativeLayout>(ViewIds.firstFormLayout).visibility = View.VISIBLE
            return
        }
        finish()
    }

    fun onClickHelp(view: View) {
        openAppHelp("")
    }

    /**
     * This inflates the layout, creates the API service before any request can run, and requests
     * screen data only when the intent has a stageCode extra equal to "". It also wires the bottom
     * sheets, the contact search, the date picker and the radio listeners, and loads contacts if
     * the permission is already held.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.guarantor_details_new_activity)
        val titleText = findViewById<TextView>(ViewIds.header_text)
        titleText.text = getString(R.string.guarantor_details)
        apiService = ApiClient.getRetrofit().create(ApiService2::class.java)

        if (intent.hasExtra("stageCode")) {
            val stageCode = intent.getStringExtra("stageCode")
            if (stageCode == "") {
                fetchIfConnectedWithCode(false, 503)
            }
        }

        val spinner: Spinner = findViewById<Spinner>(ViewIds.workingAsSpinner)
        val listener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                if (position != 0) {
                    val item: ItemDTO? = items!![position] as ItemDTO
                    if (item?.itemCode == "") {
                    }
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }

        spinner.onItemSelectedListener = listener
        // Expanding the attachment menu shows transparentView, and collapsing the menu hides it
        // again.
        firstBottomSheet = BottomSheetBehavior.from(findViewById<RelativeLayout>(ViewIds.bottomSheetMenu))
        if (firstBottomSheet != null) {
            firstBottomSheet!!.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(p0: View, p1: Int) {
                    if (p1 == BottomSheetBehavior.STATE_COLLAPSED) {
                        findViewById<View>(ViewIds.transparentView).visibility = View.GONE
                    } else if (p1 == BottomSheetBehavior.STATE_EXPANDED) {
                        findViewById<View>(ViewIds.transparentView).visibility = View.VISIBLE
                    }
                }

                override fun onSlide(p0: View, p1: Float) {
                }
            })
        }
        findViewById<LinearLayout>(ViewIds.file_picker).visibility = View.VISIBLE
        // Tapping the attachment thumbnail toggles the attachment menu between expanded and
        // collapsed.
        findViewById<ImageView>(ViewIds.pickAttachmentLayout).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                if (firstBottomSheet != null && firstBottomSheet!!.state == BottomSheetBehavior.STATE_EXPANDED) {
                    firstBottomSheet?.state = BottomSheetBehavior.STATE_COLLAPSED
                } else {
                    firstBottomSheet?.state = BottomSheetBehavior.STATE_EXPANDED
                }
            }
        })
        bottomSheet = BottomSheetBehavior.from(findViewById<RelativeLayout>(ViewIds.bottomSheetContacts))
        if (bottomSheet != null) {
            bottomSheet?.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                // A drag on the contacts sheet is answered by setting the state back to expanded,
                // and the hidden state is ignored, so the sheet is closed only by the code paths
                // that collapse it.
                override fun onStateChanged(p0: View, p1: Int) {
                    if (p1 != BottomSheetBehavior.STATE_HIDDEN) {
                        if (p1 == BottomSheetBehavior.STATE_EXPANDED) {
                            findViewById<View>(ViewIds.transparentView).visibility = View.VISIBLE
                        } else if (p1 == BottomSheetBehavior.STATE_COLLAPSED) {
                            findViewById<View>(ViewIds.transparentView).visibility = View.GONE
                        } else if (p1 == BottomSheetBehavior.STATE_DRAGGING) {
                            bottomSheet?.state = BottomSheetBehavior.STATE_EXPANDED
                        }
                    }
                }

                override fun onSlide(p0: View, p1: Float) {
                }
            })
        }
        val editText = findViewById<EditText>(ViewIds.etSearch)
        editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                if (contactsAdapter != null) {
                    // Each text change is passed to the adapter's filter, once loadContacts has
                    // created the adapter.
                    contactsAdapter?.filter?.filter(text)
                }
            }
        })
        // Tapping the right-hand drawable of the search field clears the query
        findViewById<EditText>(ViewIds.etSearch).setOnTouchListener { v, event ->
            if (event != null) {
                if (event.action == MotionEvent.ACTION_UP) {
                    val touchX = event.x
                    // compoundDrawables[2] is the right-hand drawable. For example, in a field 600
                    // px wide with a 48 px icon, a touch released at x ≥ 552 clears the text.
                    val drawableRight =
                        findViewById<EditText>(ViewIds.etSearch).width - findViewById<EditText>(
                            ViewIds.etSearch
                        ).compoundDrawables[2].bounds.width()

                    if (touchX >= drawableRight) {
                        findViewById<EditText>(ViewIds.etSearch).setText("")
                        return@setOnTouchListener true
                    }
                }
            }

            false
        }

        findViewById<EditText>(ViewIds.dateEt).setOnClickListener {
            // startCalendar is today minus 18 years. It is both the latest date the picker allows
            // and the default date until the user picks one.
            val startCalendar: Calendar = Calendar.getInstance()
            startCalendar.set(Calendar.YEAR, startCalendar.get(Calendar.YEAR) - 18)
            var txtDateCalendar: Calendar? = dateCalendar
            if (txtDateCalendar == null) {
                txtDateCalendar = startCalendar
            }

            val dialog = SpinnerDatePickerDialogBuilder()
            dialog.context(this)
            dialog.callback(object : DatePickerDialog.OnDateSetListener {
                override fun onDateSet(
                    view: DatePicker?,
                    year: Int,
                    monthOfYear: Int,
                    dayOfMonth: Int
                ) {
                    // The picker's month counts from 0, as Calendar.MONTH does, so it is stored
                    // without adjustment.
                    if (dateCalendar == null) {
                        dateCalendar = Calendar.getInstance()
                    }
                    dateCalendar?.set(Calendar.YEAR, year)
                    dateCalendar?.set(Calendar.MONTH, monthOfYear)
                    dateCalendar?.set(Calendar.DATE, dayOfMonth)
                    updateDobField()
                }
            })
            dialog.spinnerTheme(R.style.DatePickerSpinner)
            dialog.showTitle(true)
            dialog.defaultDate(
                txtDateCalendar.get(Calendar.YEAR),
                txtDateCalendar.get(Calendar.MONTH),
                txtDateCalendar.get(Calendar.DATE)
            )
            dialog.maxDate(
                startCalendar.get(Calendar.YEAR),
                startCalendar.get(Calendar.MONTH),
                startCalendar.get(Calendar.DATE)
            )
            dialog.build().show()
        }

        // addressOwned becomes true for R.id.addressOwned and false for any other checked button.
        findViewById<RadioGroup>(ViewIds.ownRentGroup)
            .setOnCheckedChangeListener { radioGroup, checkId ->
                addressOwned = (radioGroup.checkedRadioButtonId == R.id.addressOwned)
            }

        findViewById<RadioGroup>(ViewIds.genderRadioGroup)
            .setOnCheckedChangeListener { radioGroup, checkId ->
                if (radioGroup.checkedRadioButtonId == R.id.male) {
                    gender = "M"
                } else if (radioGroup.checkedRadioButtonId == R.id.female) {
                    gender = "F"
                }
            }

        // Contacts are preloaded only on Android M and later when READ_CONTACTS is already
        // granted; otherwise they load after the permission is granted with code 412.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && hasPermission(Manifest.permission.READ_CONTACTS)) {
            loadContacts()
        }
    }

    /**
     * With storage permissions this opens the image picker with argument 1; without them it
     * requests them with code 2, and the grant handler then opens the same picker.
     */
    fun onOpenGallery(view: View) {
        if (hasPermissions(storagePermissions)) {
            BitmapUtility.openImagePicker(this, 1)
        } else {
            requestPermissionsIfNeeded(storagePermissions, 2)
        }
        firstBottomSheet?.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    /**
     * With storage permissions this opens the PDF picker; otherwise it requests them with code
     * 404, and the grant handler opens the picker.
     */
    fun onPickDocument(view: View) {
        if (hasPermissions(storagePermissions)) {
            BitmapUtility.openPdfPicker(this)
        } else {
            requestPermissionsIfNeeded(storagePermissions, 404)
        }
        firstBottomSheet?.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    /**
     * Nothing runs unless every requested permission was granted. Each code then resumes the
     * action that asked for it: 412 loads contacts and toggles the contacts sheet, the camera
     * codes create their target file and launch the camera, and 404 and 2 open the pickers.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (grantResults.isNotEmpty() && allGranted(grantResults)) {
            if (requestCode == 412) {
                loadContacts()
                if (bottomSheet != null && bottomSheet!!.state == BottomSheetBehavior.STATE_EXPANDED) {
                    bottomSheet?.state = BottomSheetBehavior.STATE_COLLAPSED
                    findViewById<View>(ViewIds.transparentView).visibility = View.GONE
                } else {
                    bottomSheet?.state = BottomSheetBehavior.STATE_EXPANDED
                    findViewById<View>(ViewIds.transparentView).visibility = View.VISIBLE
                }
            } else if (requestCode == FRONT_CAMERA_REQUEST) {
                captureAadharFront()
                BitmapUtility.launchCameraWithRequestCode(
                    this,
                    FRONT_CAMERA_REQUEST
                )
            } else if (requestCode == BACK_CAMERA_REQUEST) {
                captureAadharBack()
                BitmapUtility.launchCameraWithRequestCode(
                    this,
                    BACK_CAMERA_REQUEST
                )
            } else if (requestCode == 408) {
                // This repeats openCamera after permission 408 is granted, so the code-1 result is
                // treated as a PAN capture.
                fromCamera = true
                capturePan()
                BitmapUtility.launchCamera(this)
            } else if (requestCode == 1) {
                fromCamera = false
                captureItr()
                BitmapUtility.launchCameraWithRequestCode(this, 1)
            } else if (requestCode == 404) {
                BitmapUtility.openPdfPicker(this)
            } else if (requestCode == 2) {
                BitmapUtility.openImagePicker(this, 1)
            }
        }
    }

    /**
     * This starts an ITR capture: fromCamera false, a new itrFile, and the camera with request
     * code 1, or a permission request with code 1 that resumes the same steps.
     */
    fun onTakePhoto(view: View) {
        if (hasPermissions(cameraPermissions)) {
            fromCamera = false
            captureItr()
            BitmapUtility.launchCameraWithRequestCode(this, 1)
        } else {
            requestPermissionsIfNeeded(cameraPermissions, 1)
        }
        firstBottomSheet?.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    /**
     * Validation is requested only after validatePanFields passes, and it runs through the
     * connectivity check as PAN_VALIDATE_REQUEST.
     */
    fun onValidatePanCardDetails(view: View) {
        if (validatePanFields()) {
            fetchIfConnectedWithCode(false, PAN_VALIDATE_REQUEST)
        }
    }

    /**
     * The zoom preview uses the current back-side file, which may be null after a delete or
     * cancel.
     */
    fun openAadhaarBackPreviewImage(view: View) {
        zoomImageFromView(view, aadhaarFile)
    }

    fun openAadhaarFrontPreviewImage(view: View) {
        zoomImageFromView(view, aadharFrontFile)
    }

    /**
     * This starts a PAN capture: fromCamera true and a new cameraFile, or a permission request
     * with code 408 that resumes the same steps.
     */
    fun openCamera(view: View) {
        if (hasPermissions(cameraPermissions)) {
            fromCamera = true
            capturePan()
            BitmapUtility.launchCamera(this)
        } else {
            requestPermissionsIfNeeded(
                cameraPermissions,
                408
            )
        }
    }

    /**
     * Below Android M the camera launches without a check. From M on, only the CAMERA permission
     * is checked, while the whole cameraPermissions set is requested with BACK_CAMERA_REQUEST.
     */
    fun openCameraForBack(view: View) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            captureAadharBack()
            BitmapUtility.launchCameraWithRequestCode(
                this,
                BACK_CAMERA_REQUEST
            )
        } else if (hasPermission(Manifest.permission.CAMERA)) {
            captureAadharBack()
            BitmapUtility.launchCameraWithRequestCode(
                this,
                BACK_CAMERA_REQUEST
            )
        } else {
            requestPermissionsIfNeeded(cameraPermissions, BACK_CAMERA_REQUEST)
        }
    }

    fun openCameraForFront(view: View) {
        if (hasPermissions(cameraPermissions)) {
            captureAadharFront()
            BitmapUtility.launchCameraWithRequestCode(
                this,
                FRONT_CAMERA_REQUEST
            )
        } else {
            requestPermissionsIfNeeded(
                cameraPermissions,
                FRONT_CAMERA_REQUEST
            )
        }
    }

    /**
     * The preview uses cameraFile, the latest PAN capture target, which is not necessarily the
     * accepted panCardImage.
     */
    fun openPanCardPreviewImage(view: View) {
        zoomImageFromView(view, cameraFile)
    }

    /**
     * This saves the shared capturedImage at full quality into aadhaarFile and switches the back
     * side to its preview. Any exception, including a null aadhaarFile, is swallowed, and the
     * take-photo layout stays.
     */
    override fun onLocationAvailable() {
        try {
            BitmapUtility.saveJpeg100(BitmapUtility.capturedImage, aadhaarFile!!.path)
            findViewById<RelativeLayout>(ViewIds.backTakePhotoLayout)?.visibility = View.GONE
            findViewById<RelativeLayout>(ViewIds.backPreviewLayout)?.visibility = View.VISIBLE
            Glide.with(this)
                .load(
                    aadhaarFile!!.path
                ).into(findViewById<ImageView>(ViewIds.backImagePreview))
        } catch (e: Exception) {
        }
    }

    /**
     * This saves capturedImage into cameraFile and adopts that file as panCardImage, then shows
     * the PAN preview. A failure leaves panCardImage unchanged.
     */
    override fun onPermissionsDenied() {
        try {
            BitmapUtility.saveJpeg100(BitmapUtility.capturedImage, cameraFile!!.path)
            panCardImage = cameraFile
            findViewById<RelativeLayout>(ViewIds.middle_btn_layout).visibility = View.GONE
            findViewById<RelativeLayout>(ViewIds.previewPanLayout).visibility = View.VISIBLE
            Glide.with(this).load(cameraFile!!.path)
                .into(findViewById<ImageView>(ViewIds.imageview))
        } catch (e: Exception) {
        }
    }

    /**
     * This saves capturedImage into aadharFrontFile and shows the front preview; as in the other
     * two save methods, errors are ignored.
     */
    override fun onDataRefreshed() {
        try {
            BitmapUtility.saveJpeg100(BitmapUtility.capturedImage, aadharFrontFile!!.path)
            findViewById<RelativeLayout>(ViewIds.frontTakePhotoLayout)?.visibility = View.GONE
            findViewById<RelativeLayout>(ViewIds.frontPreviewLayout)?.visibility = View.VISIBLE
            Glide.with(this)
                .load(
                    aadharFrontFile!!.path
                ).into(findViewById<ImageView>(ViewIds.frontImagePreview))
        } catch (e: Exception) {
        }
    }

    /**
     * Without contacts permission on M and later, this asks with code 412. Otherwise it marks
     * picks for contactNoEt and toggles the contacts sheet together with transparentView.
     */
    fun readFromPhone(view: View) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !hasPermission(Manifest.permission.READ_CONTACTS)) {
            requestPermissionsIfNeeded(
                arrayOf(Manifest.permission.READ_CONTACTS),
                412
            )
        } else {
            isFormSubmitted = false
            if (bottomSheet != null && bottomSheet!!.state == BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheet?.state = BottomSheetBehavior.STATE_COLLAPSED
                findViewById<View>(ViewIds.transparentView).visibility = View.GONE
            } else {
                bottomSheet?.state = BottomSheetBehavior.STATE_EXPANDED
                findViewById<View>(ViewIds.transparentView).visibility = View.VISIBLE
            }
        }
    }

    /**
     * This is the same as readFromPhone, except that picks fill mobileNoEt on the second form.
     */
    fun readFromPhoneTwo(view: View) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !hasPermission(Manifest.permission.READ_CONTACTS)) {
            requestPermissionsIfNeeded(
                arrayOf(Manifest.permission.READ_CONTACTS),
                412
            )
        } else {
            isFormSubmitted = true
            if (bottomSheet != null && bottomSheet!!.state == BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheet?.state = BottomSheetBehavior.STATE_COLLAPSED
                findViewById<View>(ViewIds.transparentView).visibility = View.GONE
            } else {
                bottomSheet?.state = BottomSheetBehavior.STATE_EXPANDED
                findViewById<View>(ViewIds.transparentView).visibility = View.VISIBLE
            }
        }
    }

    fun scanAadhaarClicked(view: View) {
        fetchIfConnectedWithCode(false, AADHAAR_SCAN_REQUEST)
    }

    /**
     * The manual entry layout is shown before OCR starts, so the fields stay editable whatever the
     * OCR returns.
     */
    fun scanPanClicked(view: View) {
        findViewById<LinearLayout>(ViewIds.manualLayout).visibility = View.VISIBLE
        fetchIfConnectedWithCode(false, FRONT_PHOTO_REQUEST)
    }

    /**
     * After validateForm passes, a "validate" label sends the user through OTP first. Otherwise
     * the attachments are encoded into the document templates, every field is copied into
     * guarantorMaster, and code 506 saves it.
     */
    fun submit(view: View) {
        AppUtils2.disableForThreeSeconds(view)

        if (!validateForm()) return
        val submitButton = findViewById<MaterialButton>(ViewIds.submitButton)
        // The label comes from onMobileScreenDataLoaded, and a successful OTP step changes it to
        // submit.
        if (submitButton.text.toString().equals(getString(R.string.validate), ignoreCase = true)) {
            showOtpDialog(findViewById<EditText>(ViewIds.mobileNoEt).text.toString())
            // The OTP request uses the trimmed mobile number, while the sheet shows it untrimmed.
            AppUtils2.requestOtp(this, findViewById<EditText>(ViewIds.mobileNoEt).text.toString().trim(), "Login Otp", aadhaarStatusText, nameLabel)
        } else {
            // The ITR document is attached only when document templates exist and an attachment
            // was chosen. A missing map key makes the cast throw, which leads to the dialog and
            // ends the submit.
            if (ValidationUtils.isNotEmpty(documents) && ValidationUtils.isNotNull(attachedFile)) {
                try {
                    val document = documents!!["Guarantor ITR OR Sal slip (Optional)"] as DocumentDTO
                    val fis = FileInputStream(attachedFile!!)
                    val bytes = ByteArray(attachedFile!!.length().toInt())

                    fis.use { it.read(bytes) }
                    val encodedFile = Base64.encode(bytes, Base64.NO_WRAP)
                    // The String constructor decodes the Base64 bytes with the platform default
                    // charset, UTF-8 on Android, which leaves the ASCII output unchanged.
                    document.base64String = String(encodedFile)
                    val fileExtension = AppUtils2.getFileExtension(attachedFile!!.name)
                    document.fileType = fileExtension
                    guarantorMaster.guarantorITRDocument = document
                } catch (e: Exception) {
                    e.printStackTrace()
                    AppUtils2.showMessageDialog(
                        this@NewGuarantorDetailsActivity,
                        getString(R.string.SomeinternalerrorhasoccuredPleasetryagain),
                        false, { _, _ -> }
                    )

                    return
                }
            }

            // The PAN document is encoded the same way from panCardImage, and a failure stops the
            // submit before any field is copied.
            if (ValidationUtils.isNotEmpty(documents) && ValidationUtils.isNotNull(panCardImage)) {
                try {
                    val document = documents!!["PAN Card of Guarantor"] as DocumentDTO
                    val fis = FileInputStream(panCardImage!!)
                    val bytes = ByteArray(panCardImage!!.length().toInt())

                    fis.use { it.read(bytes) }
                    val encodedFile = Base64.encode(bytes, Base64.NO_WRAP)
                    document.base64String = String(encodedFile)
                    val fileExtension = AppUtils2.getFileExtension(panCardImage!!.name)
                    document.fileType = fileExtension
                    guarantorMaster.guarantorPANDocument = document
                } catch (e: Exception) {
                    e.printStackTrace()
                    AppUtils2.showMessageDialog(
                        this@NewGuarantorDetailsActivity,
                        getString(R.string.SomeinternalerrorhasoccuredPleasetryagain),
                        false, { _, _ -> }
                    )

                    return
                }
            }

            // Saving requires a PAN OCR reply; without one, the request is not built and the
            // generic error dialog is shown.
            if (ValidationUtils.isNotNull(imageProcessingResponse) && ValidationUtils.isNotNull(imageProcessingResponse?.panResponse)) {
                // PAN details count as modified when an entered value differs from the scanned one
                imageProcessingResponse?.panResponse?.panNumber?.let {
                    // For example, a scanned "ABCDE1234F" and a typed "abcde1234f" compare equal
                    // ignoring case and do not count as a change; a blank scanned value is never
                    // counted.
                    if (ValidationUtils.isNotBlank(it) && !it.equals(findViewById<EditText>(ViewIds.panNoEt).text.toString().trim { c -> c <= ' ' }, ignoreCase = true)) {
                        isAadharFrontSet = true
                    }
                }
                imageProcessingResponse?.panResponse?.fatherName?.let {
                    if (ValidationUtils.isNotBlank(it) && !it.equals(findViewById<EditText>(ViewIds.fathersName).text.toString().trim { c -> c <= ' ' }, ignoreCase = true))
                        isAadharFrontSet = true
                }
                imageProcessingResponse?.panResponse?.dob?.let {
                    if (ValidationUtils.isNotBlank(it) && !it.equals(findViewById<EditText>(ViewIds.dateEt).text.toString().trim { c -> c <= ' ' }, ignoreCase = true))
                        isAadharFrontSet = true
                }
                imageProcessingResponse?.panResponse?.name?.let {
                    if (ValidationUtils.isNotBlank(it) && !it.equals(findViewById<EditText>(ViewIds.name).text.toString().trim { c -> c <= ' ' }, ignoreCase = true))
                        isAadharFrontSet = true
                }
                guarantorMaster.aadharNo = findViewById<EditText>(ViewIds.aadhaarNoEt).text.toString().trim().uppercase(Locale.getDefault())
                guarantorMaster.aadhaarTermsAccepted = findViewById<CheckBox>(ViewIds.checkAConcent).isChecked
                guarantorMaster.panCard = findViewById<EditText>(ViewIds.panNoEt).text.toString().trim().uppercase(Locale.getDefault())
                guarantorMaster.panTermsAccepted = findViewById<CheckBox>(ViewIds.checkTerms).isChecked
                // selectedItem is an ItemDTO whose string itemId is turned into a Long.
                // validateForm has already ruled out the placeholder with itemId "0".
                guarantorMaster.annualIncome = (findViewById<Spinner>(ViewIds.annualIncomeSpinner).selectedItem as ItemDTO).itemId.toLong()
                guarantorMaster.contactNo = findViewById<EditText>(ViewIds.contactNoEt).text.toString().trim()
                guarantorMaster.associationAs = (findViewById<Spinner>(ViewIds.associationAsSpinner).selectedItem as ItemDTO).itemId.toLong()
                guarantorMaster.email = findViewById<EditText>(ViewIds.emailEt).text.toString().trim()
                guarantorMaster.guarantorAddress = findViewById<EditText>(ViewIds.addressEt).text.toString().trim().uppercase(Locale.getDefault())
                guarantorMaster.mobileNo = findViewById<EditText>(ViewIds.mobileNoEt).text.toString().trim()
                guarantorMaster.relativeType = (findViewById<Spinner>(ViewIds.relativeTypeSpinner).selectedItem as ItemDTO).itemId.toLong()

                guarantorMaster.workingAs = (findViewById<Spinner>(ViewIds.workingAsSpinner).selectedItem as ItemDTO).itemId.toLong()
                // workingAsCode is sent together with the id, and the placeholder is the only item
                // whose itemCode is set to "" here.
                guarantorMaster.workingAsCode = (findViewById<Spinner>(ViewIds.workingAsSpinner).selectedItem as ItemDTO).itemCode

                guarantorMaster.workplaceAddress = findViewById<EditText>(ViewIds.workSpaceAddressEt).text.toString().trim().uppercase(Locale.getDefault())
                guarantorMaster.relativeName = findViewById<EditText>(ViewIds.relativeNameEt).text.toString().trim().uppercase(Locale.getDefault())
                guarantorMaster.guarantorName = findViewById<EditText>(ViewIds.name).text.toString().trim().uppercase(Locale.getDefault())
                guarantorMaster.dob = findViewById<EditText>(ViewIds.dateEt).text.toString().trim()

                guarantorMaster.shopkeeperMobileNumber = MySharedPrefs.INSTANCE.mobileNo
                guarantorMaster.loginUserMobileNumber = MySharedPrefs.INSTANCE.mobileNo
                guarantorMaster.userMobileNumber = MySharedPrefs.INSTANCE.mobileNo

                guarantorMaster.loginUserId = MySharedPrefs.INSTANCE.userId.toLong()
                guarantorMaster.actionUserId = MySharedPrefs.INSTANCE.userId.toLong()

                guarantorMaster.mobileDetails = buildMobileDetails(MySharedPrefs.INSTANCE.mobileNo)
                guarantorMaster.stageCode = "STG013"
                // isAadharFrontSet, as set by the comparisons above, is sent as the PAN-modified
                // flag.
                guarantorMaster.panModified = isAadharFrontSet
                guarantorMaster.aadhaarModified = aadhaarModified

                guarantorMaster.pincode = findViewById<EditText>(ViewIds.addressPinCode).text.toString().trim()

                guarantorMaster.addressOwned = addressOwned
                guarantorMaster.gender = gender

                // The connectivity check triggers the actual save through code 506 in
                // onConnectionReadyWithCode.
                fetchIfConnectedWithCode(false, 506)
            } else {
                hideProgress()
                AppUtils2.showMessageDialog(this, getString(R.string.SomethingwentwrongPleasetryagain),
                    false, null)
            }
        }
    }

    /**
     * This fills the four dropdowns from itemsMap, inserting a placeholder at index 0 in each; a
     * missing key shows a dialog. It then sets the submit label from guarantor_otp_required and
     * keeps the document templates when documentMap is non-empty.
     */
    override fun onMobileScreenDataLoaded(data: MobileScreenData?) {
        if (ValidationUtils.isNotNull(data) && ValidationUtils.isNotEmpty(data?.itemsMap)) {
            // When support is available, the help button is shown.
            if (data?.supportAvailable!!) {
                val supportBtn = findCachedView(R.id.helpNSupport) as ImageView?
                supportBtn!!.visibility = View.VISIBLE
            }
            if (data?.itemsMap!!.containsKey("working_as")) {
                // The list from the map is modified in place by the insert at index 0, so the
                // placeholder also appears in data.itemsMap.
                items = data.itemsMap!!["working_as"] as ArrayList<ItemDTO>
                val itemDTO = ItemDTO()
                itemDTO.itemId = "0"
                itemDTO.itemValue = getString(R.string.working_as)
                itemDTO.itemName = getString(R.string.working_as)
                itemDTO.itemCode = ""
                items!!.add(0, itemDTO)
                val adapter =
                    ArrayAdapter(this, R.layout.small_spinner_item, items!!)
                val remarksInput = findCachedView(R.id.workingAsSpinner) as Spinner?
                remarksInput!!.adapter = adapter
            } else {
                AppUtils2.showMessageDialog(
                    this,
                    "Oops. Something went wrong. Please try again.",
                    true,
                    null,
                )
            }
            if (data.itemsMap!!.containsKey("association_as")) {
                associationAsItems = data.itemsMap!!["association_as"] as ArrayList<ItemDTO>
                val itemDTO = ItemDTO()
                itemDTO.itemId = "0"
                itemDTO.itemValue = getString(R.string.associated_as)
                itemDTO.itemName = getString(R.string.associated_as)
                associationAsItems!!.add(0, itemDTO)
                val adapter =
                    ArrayAdapter(this, R.layout.small_spinner_item, associationAsItems!!)
                val remarksInput = findCachedView(R.id.associationAsSpinner) as Spinner?
                remarksInput!!.adapter = adapter
            } else {
                AppUtils2.showMessageDialog(
                    this,
                    "Oops. Something went wrong. Please try again.",
                    true,
                    null,
                )
            }
            if (data.itemsMap!!.containsKey("annual_turnover")) {
                annualTurnoverItems =
                    data.itemsMap!!["annual_turnover"] as ArrayList<ItemDTO>
                val itemDTO = ItemDTO()
                itemDTO.itemId = "0"
                itemDTO.itemValue = getString(R.string.annual_income)
                itemDTO.itemName = getString(R.string.annual_income)
                annualTurnoverItems!!.add(0, itemDTO)
                val adapter =
                    ArrayAdapter(
                        this,
                        R.layout.small_spinner_item,
                        annualTurnoverItems!!,
                    )
                val remarksInput = findCachedView(R.id.annualIncomeSpinner) as Spinner?
                remarksInput!!.adapter = adapter
            } else {
                AppUtils2.showMessageDialog(
                    this,
                    "Oops. Something went wrong. Please try again.",
                    true,
                    null,
                )
            }
            if (data.itemsMap!!.containsKey("relative_type")) {
                relationItems = data.itemsMap!!["relative_type"] as ArrayList<ItemDTO>
                val itemDTO = ItemDTO()
                itemDTO.itemId = "0"
                itemDTO.itemValue =
                    getString(R.string.relative_type)
                itemDTO.itemName =
                    getString(R.string.relative_type)
                relationItems!!.add(0, itemDTO)
                val adapter =
                    ArrayAdapter(
                        this,
                        R.layout.small_spinner_item,
                        relationItems!!,
                    )
                val remarksInput = findCachedView(R.id.relativeTypeSpinner) as Spinner?
                remarksInput!!.adapter = adapter
            } else {
                // A missing relative_type is the only missing key that returns early, which skips
                // the OTP flag but not the later documentMap check.
                AppUtils2.showMessageDialog(
                    this,
                    "Oops. Something went wrong. Please try again.",
                    true,
                    null,
                )
                return
            }
            if (data.propertiesMap?.containsKey("guarantor_otp_required")!!) {
                // The property must be a Boolean; true makes submit ask for an OTP first.
                isDocumentsChecked = data.propertiesMap!!["guarantor_otp_required"] as Boolean
                val submitButton = findCachedView(R.id.submitButton) as MaterialButton?
                if (isDocumentsChecked) {
                    submitButton!!.text = getString(R.string.validate)
                } else {
                    submitButton!!.text = getString(R.string.submit)
                }
            }
        } else {
            AppUtils2.showMessageDialog(
                this,
                "Oops. Something went wrong. Please try again.",
                true,
                null,
            )
        }

        if (ValidationUtils.isNotNull(data) && ValidationUtils.isNotEmpty(data?.documentMap)) {
            // Kept only when the document map has at least one entry; otherwise documents keeps its
            // old value.
            documents = data?.documentMap
        } else {
            AppUtils2.showMessageDialog(
                this,
                "Oops. Something went wrong. Please try again.",
                true,
                null,
            )
        }
    }

    /**
     * This looks a view up once and keeps it in viewCache for later calls. A lookup that returns
     * null is not treated as cached, so that id is searched again on the next call.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        val view = viewCache!![id]
        var v = view
        if (view == null) {
            v = this.findViewById(id)
            viewCache!![id] = v
        }
        return v
    }

    /** A contact picked from the list fills the mobile field: see fillMobileNumber. */
    override fun invoke(contact: ContactDetails) = fillMobileNumber(contact)

    companion object {
        // These are the codes given to fetchIfConnectedWithCode and to the camera and permission
        // calls. FRONT_PHOTO_REQUEST equals 1, the number also used for image capture, but it is
        // used only with onConnectionReadyWithCode, where it starts the PAN OCR upload.
        private const val FRONT_PHOTO_REQUEST = 1
        private const val PAN_VALIDATE_REQUEST = 24
        private const val FRONT_CAMERA_REQUEST = 30
        private const val BACK_CAMERA_REQUEST = 31
        private const val AADHAAR_SCAN_REQUEST = 32
        private const val REQUEST_CODE_SIXTH = 33

        private val PROJECTION =
                arrayOf(
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER
                )

        // Columns read from the phone contacts query
        private val CONTACT_PROJECTION = arrayOf(
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER
        )
    }
}
