/*
 * Collects Aadhaar card details during registration: it photographs the card's front and back,
 * shrinks each image, uploads both as base64 to be read, fills the form from the reply, then
 * validates and saves the details. onCreate asks for screen data with code 503, and
 * onMobileScreenDataLoaded prefills the fields. submit goes through code 506 to
 * submitAadhaarDetails. Camera output in BitmapUtility.photoFile is rotated and recompressed in
 * onActivityResult, then copied into frontPhotoFile or backPhotoFile by onDataRefreshed or
 * onLocationAvailable. The per-side files, maskedAadhaarNumber, manualEntry, gender and the
 * consent flag are shared state that both request builders read.
 */
package com.lorritro.activities.registration.aadhaarDetails

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.util.Base64
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.lorritro.R
import com.lorritro.Utils.AppConfig
import com.lorritro.Utils.AppUtils2
import com.lorritro.Utils.BitmapUtility
import com.lorritro.Utils.CrashReporter
import com.lorritro.Utils.EncryptDecryptUtil
import com.lorritro.Utils.ImageUtils
import com.lorritro.Utils.PasswordMaskTransformation
import com.lorritro.Utils.ValidationUtils
import com.lorritro.Utils.ViewUtils
import com.lorritro.activities.LorriTroApplication
import com.lorritro.activities.registration.RegistrationActivity
import com.lorritro.models.APIRequest
import com.lorritro.models.MobileScreenData
import com.lorritro.models.PrintLetterBarcodeData
import com.lorritro.models.ServerResponse
import com.lorritro.models.registration.AadhaarDetailsRequestDTO
import com.lorritro.models.registration.AadhaarResponse
import com.lorritro.models.registration.DocumentDTO
import com.lorritro.models.registration.ProofOfAddressDTO
import com.lorritro.models.registration.RegistrationResponseDTO
import app.network.ApiClient
import app.network.ApiService2
import app.prefs.AppPreferences as MySharedPrefs
import com.bumptech.glide.Glide
import com.tsongkha.spinnerdatepicker.DatePickerDialog
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder
import kotlinx.android.synthetic.main.activity_new_user_registration.*
import java.io.File
import java.io.FileInputStream
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class AadhaarDetailsActivity : RegistrationActivity(), AadhaarDetailsView {

    /**
     * Stays null until the user picks a date. The picker callback creates it on first use, and
     * while it is null the dialog's first default date falls back to the latest allowed date of
     * birth.
     */
    private var dobCalendar: Calendar? = null
    private var submitButton: Button? = null
    /**
     * Mirrors the checkTerms box. validateInputs refuses to continue while it is false, and the
     * save request carries it as isAadhaarConsentAccepted.
     */
    private var aadhaarConsentAccepted = false
    /**
     * Set from the reply in onResponseSuccess. When it is non-null, submitAadhaarDetails compares
     * the form against it to decide isModified, and mobileAadhaarResponse is ignored.
     */
    private var savedAadhaarResponse: AadhaarResponse? = null
    /**
     * Prefilled values taken from screen data. They are used as the comparison reference only when
     * savedAadhaarResponse is null and the credit-approved preference is true.
     */
    private var mobileAadhaarResponse: AadhaarResponse? = null
    /**
     * A null value means no photo is held for that side. openCameraForFront and openCameraForBack
     * launch the camera only in that state, and the reset, delete and cancel paths set it back to
     * null.
     */
    private var frontPhotoFile: File? = null
    private var backPhotoFile: File? = null
    private var frontImagePreview: ImageView? = null
    private var backImagePreview: ImageView? = null
    private var frontTakePhotoLayout: RelativeLayout? = null
    private var backTakePhotoLayout: RelativeLayout? = null
    private var frontPreviewLayout: RelativeLayout? = null
    private var backPreviewLayout: RelativeLayout? = null
    /**
     * Built lazily on the first click of the date field and reused on every later click.
     */
    private var datePicker: SpinnerDatePickerDialogBuilder? = null
    /**
     * Holds "M" or "F" from the radio group and stays null until one of them is checked. Both
     * requests send it unchanged.
     */
    private var gender: String? = null
    /**
     * Once true, uploadAadhaarPhotos also sends the typed date of birth, names and gender along
     * with the photos.
     */
    private var manualEntry = false
    /**
     * Taken from screen data. It decides whether the ERRAPI07 dialog offers a second action that
     * switches to manual entry.
     */
    private var manualFailSafeEnabled = false
    private var photoUploadPending = false
    /**
     * Each code serves as both the permission request code and the camera request code, so
     * onRequestPermissionsResult and onActivityResult can tell the two card sides apart.
     */
    private val frontPhotoRequestCode = 30
    private val backPhotoRequestCode = 31
    /**
     * Receives both requests built here: fetchDetails gets the photo upload and submitDetails gets
     * the detail save.
     */
    private var aadhaarPresenter = AadhaarDetailsPresenter(this)

    /**
     * Holds the masked number: eight X characters followed by the last four characters. For
     * example, 123456789012 becomes XXXXXXXX9012. When non-empty, uploadAadhaarPhotos sends it
     * instead of the field text. onBusyChanged stores its argument here unchanged.
     */
    private var maskedAadhaarNumber = ""

    /**
     * Replaces backPhotoFile with a fresh named temp file. Both callers do this just before
     * launching the camera for the back side.
     */
    private fun createBackPhotoFile() {
        this@AadhaarDetailsActivity.backPhotoFile =
                BitmapUtility.createNamedTempFile(this@AadhaarDetailsActivity, "aadhar_back")
    }

    private fun createFrontPhotoFile() {
        this@AadhaarDetailsActivity.frontPhotoFile =
                BitmapUtility.createNamedTempFile(this@AadhaarDetailsActivity, "aadhar_front")
    }

    /**
     * Builds the save request. isModified starts false and becomes true if any non-blank reference
     * field differs from the form text, ignoring case. For example, a reference name abc against
     * field text ABC leaves it false, while abd sets it. When no reference applies, only gender
     * and consent are filled.
     */
    private fun submitAadhaarDetails() {
        this@AadhaarDetailsActivity.showProgress()

        val aadhaarDTO = AadhaarResponse()
        aadhaarDTO.isModified = false

        if (ValidationUtils.isNotNull(savedAadhaarResponse)) {
            if (ValidationUtils.isNotBlank(savedAadhaarResponse?.aadhaarNumber)) {
                if (!savedAadhaarResponse?.aadhaarNumber.equals(aadharNumber?.text.toString(), ignoreCase = true)) {
                    aadhaarDTO.isModified = true
                }
            }
            // In this branch the field text is assigned whether or not the reference had a value,
            // so the form always replaces the reference.
            aadhaarDTO.aadhaarNumber = aadharNumber?.text.toString().trim()

            if (ValidationUtils.isNotBlank(savedAadhaarResponse?.dob)) {
                if (!savedAadhaarResponse?.dob.equals(dateOfBirth?.text.toString(), ignoreCase = true)) {
                    aadhaarDTO.isModified = true
                }
            }
            aadhaarDTO.dob = dateOfBirth.text.toString().trim()

            if (ValidationUtils.isNotBlank(savedAadhaarResponse?.name)) {
                if (!savedAadhaarResponse?.name.equals(name?.text.toString(), ignoreCase = true)) {
                    aadhaarDTO.isModified = true
                }
            }
            // Names are sent upper-cased. Because the check above ignores case, an edit that only
            // changes case does not mark the record modified.
            aadhaarDTO.name = name.text.toString().trim().toUpperCase()

            if (ValidationUtils.isNotBlank(savedAadhaarResponse?.fatherName)) {
                if (!savedAadhaarResponse?.fatherName.equals(fathersName?.text.toString(), ignoreCase = true)) {
                    aadhaarDTO.isModified = true
                }
            }
            aadhaarDTO.fatherName = fathersName.text.toString().trim().toUpperCase()

        } else {
            // Prefilled screen data is compared only for credit-approved users. If the preference
            // is false, or mobileAadhaarResponse is null, no number, name, date or father's name
            // goes into the request.
            if (ValidationUtils.isNotNull(MySharedPrefs.INSTANCE.isCreditApproved) && (MySharedPrefs.INSTANCE.isCreditApproved == true)) {
                if (ValidationUtils.isNotNull(mobileAadhaarResponse)) {
                    if (ValidationUtils.isNotBlank(mobileAadhaarResponse?.aadhaarNumber)) {
                        if (!mobileAadhaarResponse?.aadhaarNumber.equals(aadharNumber?.text.toString(),
                                        ignoreCase = true)) {
                            aadhaarDTO.isModified = true
                        }
                    }
                    aadhaarDTO.aadhaarNumber = aadharNumber?.text.toString().trim()

                    if (ValidationUtils.isNotBlank(mobileAadhaarResponse?.dob)) {
                        if (!mobileAadhaarResponse?.dob.equals(dateOfBirth?.text.toString(), ignoreCase = true)) {
                            aadhaarDTO.isModified = true
                        }
                    }
                    aadhaarDTO.dob = dateOfBirth.text.toString().trim()

                    if (ValidationUtils.isNotBlank(mobileAadhaarResponse?.name)) {
                        if (!mobileAadhaarResponse?.name.equals(name?.text.toString(), ignoreCase = true)) {
                            aadhaarDTO.isModified = true
                        }
                    }
                    aadhaarDTO.name = name.text.toString().trim().toUpperCase()

                    if (ValidationUtils.isNotBlank(mobileAadhaarResponse?.fatherName)) {
                        if (!mobileAadhaarResponse?.fatherName.equals(fathersName?.text.toString(),
                                        ignoreCase = true)) {
                            aadhaarDTO.isModified = true
                        }
                    }
                    aadhaarDTO.fatherName = fathersName.text.toString().trim().toUpperCase()
                }
            }
        }

        // Gender and consent are set on every path, even when neither reference response exists.
        aadhaarDTO.gender = gender
        aadhaarDTO.isAadhaarConsentAccepted = aadhaarConsentAccepted

        // Wraps the details with the preference mobile number and user id, each used as both the
        // login user and the acting user, plus device details from buildMobileDetails.
        val aadhaarDetailsRequest = ProofOfAddressDTO()
        aadhaarDetailsRequest.loginUserMobileNumber = MySharedPrefs.INSTANCE.mobileNo
        aadhaarDetailsRequest.userMobileNumber = MySharedPrefs.INSTANCE.mobileNo

        aadhaarDetailsRequest.loginUserId = MySharedPrefs.INSTANCE.userId.toLong()
        aadhaarDetailsRequest.actionUserId = MySharedPrefs.INSTANCE.userId.toLong()
        aadhaarDetailsRequest.mobileDetails = buildMobileDetails(MySharedPrefs.INSTANCE.mobileNo)
        // Matches the stage code this screen uses for screen data and help.
        aadhaarDetailsRequest.stageCode = "STG002"
        aadhaarDetailsRequest.aadhaarDetail = aadhaarDTO

        val request2 = APIRequest()
        request2.setAction("/mobile/v1/saveAadhaarDetails")
        // The DTO is sent as encrypted JSON in the entity, under this action path.
        request2.setEntity(ValidationUtils.toEncryptedJson(aadhaarDetailsRequest))

        aadhaarPresenter.submitDetails(request2)
    }

    /**
     * Parses dd-MM-yyyy text with the formatter's own calendar and passes the year, month and day
     * to the picker. Calendar months start at 0, so text with month 03 gives month index 2. Text
     * in any other form makes parse throw ParseException to the caller.
     */
    private fun setPickerDate(dateString: String, datePicker: SpinnerDatePickerDialogBuilder) {
        val df = SimpleDateFormat("dd-MM-yyyy", Locale.US)
        val date = df.parse(dateString)
        val calendar = df.calendar
        calendar.time = date

        datePicker.defaultDate(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH))
    }

    /**
     * Builds the photo upload. Each side's file is read fully into memory, base64-encoded without
     * line breaks, and given a name and an extension. If either read fails, a retake toast is
     * shown and the method returns before sending. The request goes to fetchDetails.
     */
    private fun uploadAadhaarPhotos() {
        this@AadhaarDetailsActivity.showProgress()
        val aadhaarPhotoBack = DocumentDTO()
        val aadhaarPhotoFront = DocumentDTO()

        // When photoUploadPending is true, both DocumentDTOs stay empty and only the text fields
        // are sent.
        if (!photoUploadPending) {
            try {
                // A null frontPhotoFile throws inside this try, so the catch below reports it as a
                // front photo to retake.
                val inputStream = FileInputStream(this@AadhaarDetailsActivity
                        .frontPhotoFile)
                val imageInBytes = ByteArray(frontPhotoFile!!.length().toInt())
                inputStream.use { it.read(imageInBytes) }
                aadhaarPhotoFront.fileName = frontPhotoFile!!.name
                aadhaarPhotoFront.base64String = String(Base64.encode(imageInBytes, Base64.NO_WRAP))
                // Extension is the text after the last dot, unless that dot lies in a directory part
                val frontDotIndex = frontPhotoFile!!.name.lastIndexOf('.')
                val frontSeparatorIndex = Math.max(frontPhotoFile!!.name.lastIndexOf('/'),
                        frontPhotoFile!!.name.lastIndexOf('\\'))
                // For example, a name of x.jpg gives jpg, and a name with no dot gives an empty
                // type.
                aadhaarPhotoFront.fileType = if (frontDotIndex > frontSeparatorIndex) {
                    frontPhotoFile!!.name.substring(frontDotIndex + 1)
                } else {
                    ""
                }
            } catch (e: Exception) {
                e.printStackTrace()
                CrashReporter.logException(e)
                Toast.makeText(this@AadhaarDetailsActivity,
                        this@AadhaarDetailsActivity.getString(R.string.aadhar_front_photo_again),
                        Toast.LENGTH_LONG).show()
                return
            }

            try {
                // Same read, encode and extension steps as the front side. Any failure here shows
                // the back-photo retake message instead.
                val inputStream = FileInputStream(this@AadhaarDetailsActivity.backPhotoFile)
                val imageInBytes = ByteArray(backPhotoFile!!.length().toInt())
                inputStream.use { it.read(imageInBytes) }
                aadhaarPhotoBack.fileName = backPhotoFile!!.name
                aadhaarPhotoBack.base64String = String(Base64.encode(imageInBytes, Base64.NO_WRAP))
                val backDotIndex = backPhotoFile!!.name.lastIndexOf('.')
                val backSeparatorIndex = Math.max(backPhotoFile!!.name.lastIndexOf('/'),
                        backPhotoFile!!.name.lastIndexOf('\\'))
                aadhaarPhotoBack.fileType = if (backDotIndex > backSeparatorIndex) {
                    backPhotoFile!!.name.substring(backDotIndex + 1)
                } else {
                    ""
                }
            } catch (e: Exception) {
                e.printStackTrace()
                CrashReporter.logException(e)
                Toast.makeText(this@AadhaarDetailsActivity,
                        this@AadhaarDetailsActivity.getString(R.string.aadhar_back_photo_again),
                        Toast.LENGTH_LONG).show()
                return
            }

        }

        val mobileDetails = buildMobileDetails(MySharedPrefs.INSTANCE.mobileNo)

        val aadhaarDetailsRequestDTO = AadhaarDetailsRequestDTO()
        aadhaarDetailsRequestDTO.mobileDetails = mobileDetails
        aadhaarDetailsRequestDTO.setAadhaarBack(aadhaarPhotoBack)
        aadhaarDetailsRequestDTO.setAadhaarFornt(aadhaarPhotoFront)
        // The masked form is sent whenever one has been recorded. The trimmed field text is used
        // only while maskedAadhaarNumber is empty.
        aadhaarDetailsRequestDTO.aadhaarNumber = if (maskedAadhaarNumber.isEmpty()) {
            ViewUtils.getTrimText(aadharNumber!!)
        } else {
            maskedAadhaarNumber
        }
        aadhaarDetailsRequestDTO.shopkeeperMobileNumber = MySharedPrefs.INSTANCE.mobileNo
        aadhaarDetailsRequestDTO.loginUserMobileNumber = MySharedPrefs.INSTANCE.mobileNo
        // Photo uploads use stage code STG071, while the save request uses STG002.
        aadhaarDetailsRequestDTO.stageCode = "STG071"
        aadhaarDetailsRequestDTO.isManual = manualEntry
        // Typed details are added only after a switch to manual entry. That switch is made by the
        // ERRAPI07 dialog's second action or by onLoadStarted.
        if (manualEntry) {
            aadhaarDetailsRequestDTO.dob = dateOfBirth.text.toString().trim()
            aadhaarDetailsRequestDTO.name = name.text.toString().trim().toUpperCase()
            aadhaarDetailsRequestDTO.fatherName = fathersName.text.toString()
                    .trim()
                    .toUpperCase()
            aadhaarDetailsRequestDTO.gender = gender
        }

        val request2 = APIRequest()
        request2.setAction("/mobile/processAadhaarDetails")
        request2.setEntity(ValidationUtils.toEncryptedJson(aadhaarDetailsRequestDTO))

        aadhaarPresenter.fetchDetails(request2)
    }

    /**
     * Writes dobCalendar in the same dd-MM-yyyy form that setPickerDate parses, so reopening the
     * picker shows this date. dobCalendar must already be set.
     */
    private fun showDobInField() {
        val sdf = SimpleDateFormat("dd-MM-yyyy", Locale.US)
        dateOfBirth.setText(sdf.format(dobCalendar!!.time))
    }

    /**
     * Runs the checks in a fixed order and stops at the first failure, showing its message and
     * focusing the field. The order is: name, Aadhaar number, name again, father's name, date of
     * birth, then consent.
     */
    private fun validateInputs(): Boolean {
        if (ViewUtils.getTrimText(name).isEmpty()) {
            this@AadhaarDetailsActivity.showMessage(this@AadhaarDetailsActivity.getString(R.string.PleaseenternameasonAadhaarCard))
            name.requestFocus()
            return false
        }

        // Rejects a name here only if it both fails validateName and is shorter than 3 characters.
        // A failing name of 3 or more characters is caught by the later validateName check, after
        // the Aadhaar checks.
        if (!ViewUtils.validateName(ViewUtils.getTrimText(name)) &&
                ViewUtils.getTrimText(name).length < 3) {
            this@AadhaarDetailsActivity.showMessage(this@AadhaarDetailsActivity.getString(R.string.Pleaseentervalidname))
            name.requestFocus()
            return false
        }

        if (ViewUtils.getTrimText(aadharNumber).isEmpty()) {
            this@AadhaarDetailsActivity.showMessage(this@AadhaarDetailsActivity.getString(R.string.PleaseenterAadhaarnumber))
            aadharNumber.requestFocus()
            return false
        }

        // Fails on fewer than 12 trimmed characters. This check looks only at length, not at
        // content or lengths above 12.
        if (ViewUtils.getTrimText(aadharNumber).length < 12) {
            this@AadhaarDetailsActivity.showMessage(this@AadhaarDetailsActivity.getString(R.string.PleaseenteravalidAadhaarnumber))
            aadharNumber.requestFocus()
            return false
        }

        if (!ViewUtils.validateName(ViewUtils.getTrimText(name))) {
            this@AadhaarDetailsActivity.showMessage(this@AadhaarDetailsActivity.getString(R.string.PleaseentervalidnameasonAadhaarCard))
            name.requestFocus()
            return false
        }

        if (ViewUtils.getTrimText(fathersName).isEmpty()) {
            this@AadhaarDetailsActivity.showMessage(this@AadhaarDetailsActivity.getString(R.string.PleaseenterfathersnameasonAadhaarCard))
            fathersName.requestFocus()
            return false
        }

        if (!ViewUtils.validateName(ViewUtils.getTrimText(fathersName)) &&
                ViewUtils.getTrimText(fathersName).length < 3) {
            this@AadhaarDetailsActivity.showMessage(this@AadhaarDetailsActivity.getString(R.string.PleaseentervalidfathersnameasonAadhaarCard))
            fathersName.requestFocus()
            return false
        }

        val date = dateOfBirth.text.toString()
        // Checks only that some text exists. The picker writes the text in dd-MM-yyyy form.
        if (date.trim() == "") {
            Toast.makeText(this@AadhaarDetailsActivity,
                    R.string.Pleaseenterdateofbirth,
                    Toast.LENGTH_LONG).show()
            dateOfBirth.requestFocus()
            return false
        }

        // Checked last, so consent errors appear only after every field is valid. No field is
        // focused for this one.
        if (!aadhaarConsentAccepted) {
            this@AadhaarDetailsActivity.showToastResource(R.string.please_accept_aadhar_consent)
            return false
        }
        return true
    }

    /**
     * Dismisses the progress dialog, stores the given number unchanged in maskedAadhaarNumber and
     * locks the Aadhaar field. A 12-character value is shown as eight X characters then the last
     * four. Any other non-empty length leaves the field empty but still disabled. An empty value
     * re-enables the field for typing.
     */
    fun onBusyChanged(isPan: Boolean, pAadhaar: String) {
        primaryProgressDialog.dismiss()

        try {
            maskedAadhaarNumber = pAadhaar
            if (pAadhaar.isEmpty()) {
                aadharNumber.isEnabled = true
                aadharNumber.isFocusable = true
                aadharNumber.isFocusableInTouchMode = true
                return
            }

            var aadhaarString = ""
            if (pAadhaar.length == 12) {
                aadhaarString = "XXXXXXXX" + pAadhaar.substring(8, pAadhaar.length)
            }

            aadharNumber.setText(aadhaarString)
            if (pAadhaar.isNotEmpty()) {
                aadharNumber.isEnabled = false
                aadharNumber.isFocusable = false
            }
        } catch (e: Exception) {
            CrashReporter.logException(e)
        }
    }

    /**
     * Decrypts the entity into RegistrationResponseDTO and acts on its result. Failure shows the
     * first error, and Success fills the form. Any other result text does nothing. Any exception,
     * including a parse failure or a null photo file, ends in the generic retry dialog.
     */
    override fun onResponseSuccess(response: ServerResponse) {
        try {
            val registrationResponse = ValidationUtils.fromEncryptedJson(response.entity,
                    RegistrationResponseDTO::class.java) as RegistrationResponseDTO

            if (!ValidationUtils.isNotNull(registrationResponse)) {
                AppUtils2.showMessageDialog(this@AadhaarDetailsActivity, "Oops. Something went wrong. Please try again.",
                        false, null)
                return
            }

            when {
                registrationResponse.result == "Failure" -> {
                    if (ValidationUtils.isNotEmpty(registrationResponse.errors)) {
                        if (registrationResponse.errors.size > 0) {
                            // The first error code is logged before any dialog is chosen. ERRAPI04
                            // shows only the message, ERRAPI07 offers a retake, and any other code
                            // shows its message.
                            CrashReporter.logMessage(registrationResponse.errors[0].errorCode)
                            if (registrationResponse.errors[0].errorCode.equals("ERRAPI04", ignoreCase = true)) {
                                AppUtils2.showMessageDialog(this@AadhaarDetailsActivity,
                                        registrationResponse.errors[0].errorMessage, false,
                                        DialogInterface.OnClickListener { _, _ -> })
                            } else if (registrationResponse.errors[0].errorCode == "ERRAPI07") {
                                if (manualFailSafeEnabled) {
                                    // With the fail-safe on, the first button resets both photos
                                    // for a retake. The second button switches to manual entry and
                                    // does the same work as onLoadStarted.
                                    AppUtils2.showReclickImageDialog(this@AadhaarDetailsActivity,
                                            registrationResponse.errors[0].errorMessage,
                                            false,
                                            View.OnClickListener {
                                                resetFrontPhoto()
                                                resetBackPhoto()
                                            },
                                            View.OnClickListener {
                                                manualEntry = true
                                                findViewById<LinearLayout>(R.id.manualLayout).visibility = View.VISIBLE

                                                // Both images are loaded through loadPortraitBitmap
                                                // and saved back in place as quality-100 JPEGs. Both
                                                // photo files must be non-null at this point.
                                                val unscaledBitmap = BitmapUtility
                                                        .loadPortraitBitmap(Uri.parse(frontPhotoFile!!.path))
                                                BitmapUtility.saveJpeg100(unscaledBitmap, frontPhotoFile!!.path)

                                                val unscaledBitmapBack = BitmapUtility
                                                        .loadPortraitBitmap(Uri.parse(backPhotoFile!!.path))
                                                BitmapUtility.saveJpeg100(unscaledBitmapBack, backPhotoFile!!.path)
                                            })
                                } else {
                                    AppUtils2.showReclickImageDialog(this@AadhaarDetailsActivity,
                                            registrationResponse.errors[0].errorMessage,
                                            false,
                                            View.OnClickListener {
                                                resetFrontPhoto()
                                                resetBackPhoto()
                                            },
                                            null)
                                }
                            } else {
                                AppUtils2.showMessageDialog(this@AadhaarDetailsActivity,
                                        registrationResponse.errors[0].errorMessage, false, null)
                            }

                        } else {
                            AppUtils2.showMessageDialog(this@AadhaarDetailsActivity,
                                    "Oops. Something went wrong. Please try again.",
                                    false, null)
                        }
                    }
                }

                registrationResponse.result == "Success" -> {
                    // Success shows the editable form, enables submit and hides the OCR button.
                    findViewById<LinearLayout>(R.id.manualLayout).visibility = View.VISIBLE
                    submitButton?.isEnabled = true
                    findViewById<TextView>(R.id.performAadharOCRBtn).visibility = View.GONE

                    // As in the manual switch, each photo is re-saved in place at quality 100. A
                    // null file throws here, and the outer catch shows the retry dialog.
                    val unscaledBitmap = BitmapUtility.loadPortraitBitmap(Uri.parse(frontPhotoFile!!.path))
                    BitmapUtility.saveJpeg100(unscaledBitmap, frontPhotoFile!!.path)

                    val unscaledBitmapBack = BitmapUtility.loadPortraitBitmap(Uri.parse(backPhotoFile!!.path))
                    BitmapUtility.saveJpeg100(unscaledBitmapBack, backPhotoFile!!.path)

                    // Stored even when null. A non-null value becomes the reference
                    // submitAadhaarDetails compares against, and each non-blank field overwrites
                    // the form.
                    savedAadhaarResponse = registrationResponse.aadhaarResponse
                    if (ValidationUtils.isNotNull(registrationResponse.aadhaarResponse)) {
                        if (ValidationUtils.isNotBlank(registrationResponse.aadhaarResponse.aadhaarNumber)) {
                            aadharNumber.setText(registrationResponse.aadhaarResponse.aadhaarNumber)
                            aadharNumber.isEnabled = true
                        }
                        if (ValidationUtils.isNotBlank(registrationResponse.aadhaarResponse.name)) {
                            name.setText(registrationResponse.aadhaarResponse.name)
                            name.isEnabled = true
                        }
                        if (ValidationUtils.isNotBlank(registrationResponse.aadhaarResponse.fatherName)) {
                            fathersName.setText(registrationResponse.aadhaarResponse.fatherName)
                            fathersName.isEnabled = true
                        }

                        if (ValidationUtils.isNotBlank(registrationResponse.aadhaarResponse.dob)) {
                            // A four-character dob is only a year; prefix today's day and month
                            if (registrationResponse.aadhaarResponse.dob.length == 4) {
                                val sdf = SimpleDateFormat("dd-MM-yyyy", Locale.US)
                                // Formatting and then parsing today removes the time of day, and
                                // Calendar months are 0-based, hence the +1. For example, day 5
                                // with month index 2 gives 05-03- followed by the year. A dob
                                // shorter than 4 characters leaves the field unchanged.
                                val currentDate = sdf.parse(sdf.format(Date()))
                                val calendar = sdf.calendar
                                calendar.time = currentDate

                                dateOfBirth.setText(
                                        String.format("%02d", calendar[Calendar.DAY_OF_MONTH]) + "-" +
                                                String.format("%02d", calendar[Calendar.MONTH] + 1) + "-" +
                                                registrationResponse.aadhaarResponse.dob)
                            } else if (registrationResponse.aadhaarResponse.dob.length > 4) {
                                dateOfBirth.setText(registrationResponse.aadhaarResponse.dob)
                            }
                        }

                        if (ValidationUtils.isNotBlank(registrationResponse.aadhaarResponse.gender)) {
                            when {
                                // Checking a radio button fires the genderGroup listener, which
                                // sets gender. Values other than m or f leave the current
                                // selection unchanged.
                                registrationResponse.aadhaarResponse.gender.equals("m", ignoreCase = true) ->
                                    maleRb.isChecked = true

                                registrationResponse.aadhaarResponse.gender.equals("f", ignoreCase = true) ->
                                    femaleRb.isChecked = true
                            }
                        }
                    } else {
                        AppUtils2.showMessageDialog(this@AadhaarDetailsActivity,
                                "Oops. Something went wrong. Please try again.", false, null)
                    }
                }
            }
        } catch (e: Exception) {
            CrashReporter.logException(e)
            AppUtils2.showMessageDialog(this@AadhaarDetailsActivity, "Oops. Something went wrong. Please try again.", false, null)
        }

    }

    /**
     * Passes the save reply to RegistrationActivity's onResponseSuccess instead of the override in
     * this class, so the form-filling logic there does not run on it.
     */
    override fun showDetailsSaved(response: ServerResponse) {
        super.onResponseSuccess(response)
    }

    /**
     * Starts the photo upload only when requestGpsIfDisabled returns false.
     */
    override fun onConnectionReady() {
        if (!requestGpsIfDisabled()) {
            uploadAadhaarPhotos()
        }
    }

    /**
     * Handles the codes this class passes to fetchIfConnectedWithCode: 503 from onCreate loads
     * screen data, and 506 from submit saves the details. Other codes are ignored.
     */
    override fun onConnectionReadyWithCode(requestCode: Int) {
        when (requestCode) {
            503 -> requestMobileScreenData("STG002",
                    "MOB001",
                    "STG002",
                    null)

            506 -> submitAadhaarDetails()
        }
    }

    /**
     * Clears the back side. It deletes the file, drops the reference so openCameraForBack creates
     * a new one, and restores the take-photo view. A delete failure, including a null file, is
     * logged and the reset still completes.
     */
    fun resetBackPhoto() {
        this@AadhaarDetailsActivity.paused = false
        try {
            backPhotoFile!!.delete()
        } catch (e: Exception) {
            CrashReporter.logException(e)
        }

        backPhotoFile = null
        backTakePhotoLayout!!.visibility = View.VISIBLE
        backPreviewLayout!!.visibility = View.GONE
        backImagePreview!!.setImageDrawable(null)
    }

    /**
     * Front-side counterpart of resetBackPhoto, with the same order of steps and the same logging
     * of delete failures.
     */
    fun resetFrontPhoto() {
        this@AadhaarDetailsActivity.paused = false
        try {
            frontPhotoFile!!.delete()
        } catch (e: Exception) {
            CrashReporter.logException(e)
        }

        frontPhotoFile = null
        frontTakePhotoLayout!!.visibility = View.VISIBLE
        frontPreviewLayout!!.visibility = View.GONE
        frontImagePreview!!.setImageDrawable(null)
    }

    /**
     * Asks for confirmation first, and adds the username to the message while the manual form is
     * visible. Only which == 1 deletes. In that case a visible manual form is also cleared and
     * hidden, and submit is disabled.
     */
    fun deleteBackPhoto(view: View) {
        val message = if (findViewById<LinearLayout>(R.id.manualLayout).visibility == View.VISIBLE) {
            (this@AadhaarDetailsActivity.getString(R.string.dpc_delete_msg_one, MySharedPrefs.INSTANCE
                    .getUsername()) + " " + this@AadhaarDetailsActivity.getString(R.string.Doyouwanttodeletethisdocument)).trimIndent()
        } else {
            this@AadhaarDetailsActivity.getString(R.string.Doyouwanttodeletethisdocument)
        }

        AppUtils2.showActionAlert(this@AadhaarDetailsActivity, message, false, false,
                this@AadhaarDetailsActivity.getString(R.string.no),
                this@AadhaarDetailsActivity.getString(R.string.yes),
                false,
                DialogInterface.OnClickListener { dialog, which ->
                    if (which == 1) {
                        try {
                            backPhotoFile!!.delete()
                        } catch (e: Exception) {
                            CrashReporter.logException(e)
                        }

                        if (findViewById<LinearLayout>(R.id.manualLayout).visibility == View.VISIBLE) {
                            submitButton?.isEnabled = false
                            ViewUtils.clearEditTexts(findViewById<LinearLayout>(R.id.manualLayout))
                            findViewById<LinearLayout>(R.id.manualLayout).visibility = View.GONE
                            findViewById<TextView>(R.id.performAadharOCRBtn).visibility = View.GONE
                        }

                        backPhotoFile = null
                        backTakePhotoLayout!!.visibility = View.VISIBLE
                        backPreviewLayout!!.visibility = View.GONE
                        backImagePreview!!.setImageDrawable(null)
                    }
                })
    }

    /**
     * Works like deleteBackPhoto for the front side. On confirmation it also clears the paused
     * flag before deleting.
     */
    fun deleteFrontPhoto(view: View) {
        val message = if (findViewById<LinearLayout>(R.id.manualLayout).visibility == View.VISIBLE) {
            (this@AadhaarDetailsActivity.getString(R.string.dpc_delete_msg_one, MySharedPrefs.INSTANCE
                    .getUsername()) + " " + this@AadhaarDetailsActivity.getString(R.string.Doyouwanttodeletethisdocument)).trimIndent()
        } else {
            this@AadhaarDetailsActivity.getString(R.string.Doyouwanttodeletethisdocument)
        }

        AppUtils2.showActionAlert(this@AadhaarDetailsActivity, message, false, false,
                this@AadhaarDetailsActivity.getString(R.string.no),
                this@AadhaarDetailsActivity.getString(R.string.yes),
                false,
                DialogInterface.OnClickListener { dialog, which ->
                    if (which == 1) {
                        this@AadhaarDetailsActivity.paused = false
                        try {
                            frontPhotoFile!!.delete()
                        } catch (e: Exception) {
                            CrashReporter.logException(e)
                        }

                        if (findViewById<LinearLayout>(R.id.manualLayout).visibility == View.VISIBLE) {
                            submitButton?.isEnabled = false
                            ViewUtils.clearEditTexts(findViewById<LinearLayout>(R.id.manualLayout))
                            findViewById<LinearLayout>(R.id.manualLayout).visibility = View.GONE
                            findViewById<TextView>(R.id.performAadharOCRBtn).visibility = View.GONE
                        }

                        frontPhotoFile = null
                        frontTakePhotoLayout!!.visibility = View.VISIBLE
                        frontPreviewLayout!!.visibility = View.GONE
                        frontImagePreview!!.setImageDrawable(null)
                    }
                })
    }

    /**
     * Clears the application's passcodeRequired flag for every result, then handles the two camera
     * request codes and the two location codes 199 and 189.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        (application as LorriTroApplication).passcodeRequired = false
        if (requestCode == frontPhotoRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    primaryProgressDialog.show()
                    this@AadhaarDetailsActivity.paused = false
                    // rotationDegrees is reset before each load, and the rotated bitmap is written
                    // back over BitmapUtility.photoFile.
                    ImageUtils.rotationDegrees = 0
                    val rotateBitmap = ImageUtils.loadRotatedBitmap(this@AadhaarDetailsActivity,
                            BitmapUtility.photoFile.path)
                    ImageUtils.saveRotatedImage(this@AadhaarDetailsActivity, rotateBitmap, BitmapUtility.photoFile.path)

                    // Re-encodes at quality 80 until the file is at most 1 MB (1,048,576 bytes).
                    // Each pass recompresses the previous result; a pass that no longer makes it smaller ends it.
                    val maxFileSize = 1 * 1024 * 1024
                    var previousLength = Long.MAX_VALUE
                    // For example, a 3,000,000-byte file that shrinks to 1,500,000 and then
                    // 900,000 stops after two passes. A pass that leaves 1,500,000 unchanged stops
                    // the loop with the file still over the limit.
                    while (BitmapUtility.photoFile.length() > maxFileSize && BitmapUtility.photoFile.length() < previousLength) {
                        previousLength = BitmapUtility.photoFile.length()
                        val unscaledBitmap = BitmapUtility.loadPortraitBitmap(Uri.parse(BitmapUtility
                                .photoFile.path))
                        BitmapUtility.saveJpeg80(unscaledBitmap, BitmapUtility.photoFile.path)
                    }
                    // The front side continues with LocationFetchTask, while the back side uses
                    // GeocodeLocationTask.
                    LocationFetchTask().execute("")

                } catch (e: Exception) {
                    e.printStackTrace()
                    primaryProgressDialog.dismiss()
                }

            } else if (resultCode == Activity.RESULT_CANCELED) {
                // Only the reference is dropped, so the next openCameraForFront creates a new
                // file.
                frontPhotoFile = null
            }
        } else if (requestCode == backPhotoRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    primaryProgressDialog.show()
                    this@AadhaarDetailsActivity.paused = false
                    ImageUtils.rotationDegrees = 0
                    val rotateBitmap = ImageUtils.loadRotatedBitmap(this@AadhaarDetailsActivity,
                            BitmapUtility.photoFile.path)
                    ImageUtils.saveRotatedImage(this@AadhaarDetailsActivity, rotateBitmap, BitmapUtility.photoFile.path)

                    val maxFileSize = 1 * 1024 * 1024
                    var previousLength = Long.MAX_VALUE
                    while (BitmapUtility.photoFile.length() > maxFileSize && BitmapUtility.photoFile.length() < previousLength) {
                        previousLength = BitmapUtility.photoFile.length()
                        val unscaledBitmap = BitmapUtility.loadPortraitBitmap(Uri.parse(BitmapUtility
                                .photoFile.path))
                        BitmapUtility.saveJpeg80(unscaledBitmap, BitmapUtility.photoFile.path)
                    }
                    GeocodeLocationTask().execute("")

                    // After 3000 ms the back side hides the dialog and shows the OCR button. This
                    // delayed step does not wait for the task started above.
                    Handler(Looper.getMainLooper()).postDelayed({
                        primaryProgressDialog.hide()
                        findViewById<TextView>(R.id.performAadharOCRBtn).visibility = View.VISIBLE
                    }, 3000)
                } catch (e: Exception) {
                    e.printStackTrace()
                    primaryProgressDialog.dismiss()
                }

            } else if (resultCode == Activity.RESULT_CANCELED) {
                backPhotoFile = null
            }
        } else if (requestCode == 199) {
            if (resultCode == RESULT_OK) {
                this@AadhaarDetailsActivity.updateLastKnownLocation()
                GeocodeLocationTask().execute("")
            }

        } else if (requestCode == 189) {
            if (resultCode == RESULT_OK) {
                this@AadhaarDetailsActivity.updateLastKnownLocation()
                LocationFetchTask().execute("")
            }

        }
    }

    fun onBackButtonPressed(view: View) {
        finish()
    }

    /**
     * While the zoomed preview is open, back closes the preview instead of leaving the screen.
     */
    override fun onBackPressed() {
        if (findViewById<View>(R.id.previewLayout).visibility == View.VISIBLE) {
            hideImagePreviewOnBackPressed(null)
        } else {
            finish()
        }
    }

    fun onClickHelp(view: View) {
        this@AadhaarDetailsActivity.openAppHelp("STG002")
    }

    /**
     * Binds the views, sets up the date picker, the gender and consent listeners and the Aadhaar
     * text watcher, then asks for screen data.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_new_user_registration)
        AppUtils2.setupHeader(this@AadhaarDetailsActivity)

        findViewById<TextView>(R.id.header_text).setText(R.string.scan_aahaar)

        this@AadhaarDetailsActivity.updateLastKnownLocation()

        val apiService = ApiClient.getRetrofit().create(ApiService2::class.java)

        frontImagePreview = findViewById(R.id.frontImagePreview)
        frontTakePhotoLayout = findViewById(R.id.frontTakePhotoLayout)
        frontPreviewLayout = findViewById(R.id.frontPreviewLayout)

        backImagePreview = findViewById(R.id.backImagePreview)
        backTakePhotoLayout = findViewById(R.id.backTakePhotoLayout)
        backPreviewLayout = findViewById(R.id.backPreviewLayout)

        submitButton = findViewById(R.id.submitAadhar)

        // The latest allowed date of birth is recomputed on each click, but maxDate and the first
        // default date are applied only when the builder is first created.
        findViewById<EditText>(R.id.dateOfBirth).setOnClickListener {
            val dobString = dateOfBirth.text.toString()

            // Latest selectable date of birth: 18 years before today
            val maxCalendar = Calendar.getInstance()

            maxCalendar.set(Calendar.YEAR, maxCalendar.get(Calendar.YEAR) - 18)
            val initDate = dobCalendar ?: maxCalendar

            if (datePicker == null) {
                datePicker = SpinnerDatePickerDialogBuilder()
                datePicker!!.context(this@AadhaarDetailsActivity)
                datePicker!!.callback(DatePickerDialog.OnDateSetListener { picker, year, monthOfYear, dayOfMonth ->
                    if (dobCalendar == null) {
                        dobCalendar = Calendar.getInstance()
                    }
                    dobCalendar!![Calendar.YEAR] = year
                    dobCalendar!![Calendar.MONTH] = monthOfYear
                    dobCalendar!![Calendar.DAY_OF_MONTH] = dayOfMonth

                    showDobInField()
                })
                datePicker!!.spinnerTheme(R.style.DatePickerSpinner)
                datePicker!!.showTitle(true)
                datePicker!!.defaultDate(initDate.get(Calendar.YEAR),
                        initDate.get(Calendar.MONTH),
                        initDate.get(Calendar.DAY_OF_MONTH))
                datePicker!!.maxDate(maxCalendar.get(Calendar.YEAR),
                        maxCalendar.get(Calendar.MONTH),
                        maxCalendar.get(Calendar.DAY_OF_MONTH))
            }

            // Existing field text replaces the default date, so reopening the picker shows the
            // current value.
            if (dobString.isNotEmpty() && datePicker != null) {
                setPickerDate(dobString, datePicker!!)
            }
            datePicker!!.build().show()
        }

        // Only these two ids map to a gender. gender keeps its previous value for any other id.
        genderGroup.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
                when (checkedId) {
                    R.id.femaleRb -> gender = "F"
                    R.id.maleRb -> gender = "M"
                }
            }
        })

        aadharNumber.transformationMethod = PasswordMaskTransformation()
        this@AadhaarDetailsActivity.findViewById<EditText>(R.id.aadharNumber)
                .addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                    }

                    // Only a length of exactly 12 updates maskedAadhaarNumber. Shorter edits keep
                    // the earlier value.
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        if (s!!.length == 12) {
                            maskedAadhaarNumber = "XXXXXXXX" + s.subSequence(8, s.length).toString()
                        }
                    }

                    override fun afterTextChanged(s: Editable?) {

                    }

                })
        // 503 matches the branch in onConnectionReadyWithCode that loads screen data for this
        // stage.
        fetchIfConnectedWithCode(false, 503)

        this@AadhaarDetailsActivity
                .findViewById<CheckBox>(R.id.checkTerms)
                .setOnCheckedChangeListener { buttonView, isChecked ->
                    aadhaarConsentAccepted = isChecked
                }
    }

    /**
     * A grant creates that side's file and opens the camera. A denial or an empty result does
     * nothing.
     */
    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<String>,
                                            grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == frontPhotoRequestCode) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                this@AadhaarDetailsActivity.createFrontPhotoFile()
                BitmapUtility.launchCameraWithRequestCode(this@AadhaarDetailsActivity, frontPhotoRequestCode)
            }
        } else if (requestCode == backPhotoRequestCode) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                this@AadhaarDetailsActivity.createBackPhotoFile()
                BitmapUtility.launchCameraWithRequestCode(this@AadhaarDetailsActivity,
                        backPhotoRequestCode)
            }
        }
    }

    /**
     * Zoom failures, such as a null file, are only logged.
     */
    fun openAadhaarBackPreviewImage(view: View) {
        try {
            zoomImageFromView(view, backPhotoFile)
        } catch (e: Exception) {
            CrashReporter.logException(e)
        }

    }

    fun openAadhaarFrontPreviewImage(view: View) {
        try {
            zoomImageFromView(view, frontPhotoFile)
        } catch (e: Exception) {
            CrashReporter.logException(e)
        }

    }

    /**
     * If a back photo already exists, the camera is not launched again. The photo must be deleted
     * or reset first.
     */
    fun openCameraForBack(view: View) {
        if (!hasPermissions(cameraPermissions)) {
            requestPermissionsIfNeeded(cameraPermissions, backPhotoRequestCode)
        } else {
            if (!ValidationUtils.isNotNull(backPhotoFile)) {
                createBackPhotoFile()
                BitmapUtility.launchCameraWithRequestCode(this@AadhaarDetailsActivity, backPhotoRequestCode)
            }
        }
    }

    fun openCameraForFront(view: View) {
        if (!hasPermissions(cameraPermissions)) {
            requestPermissionsIfNeeded(cameraPermissions, frontPhotoRequestCode)
        } else {
            if (!ValidationUtils.isNotNull(frontPhotoFile)) {
                createFrontPhotoFile()
                BitmapUtility.launchCameraWithRequestCode(this@AadhaarDetailsActivity, frontPhotoRequestCode)
            }
        }
    }

    /**
     * Copies the processed camera image into backPhotoFile and shows its preview. Any failure
     * resets the back side to the take-photo state.
     */
    override fun onLocationAvailable() {
        try {
            AppUtils2.copyFile(BitmapUtility.photoFile, backPhotoFile)
            backTakePhotoLayout!!.visibility = View.GONE
            backPreviewLayout!!.visibility = View.VISIBLE
            Glide.with(this).load(backPhotoFile!!.path).into(backImagePreview!!)
        } catch (e: Exception) {
            CrashReporter.logException(e)
            resetBackPhoto()
        }

    }


    /**
     * Runs the connection check without a code, unlike submit, which passes 506.
     */
    fun performAadharOCR(view: View) {
        fetchIfConnected(false)
    }


    /**
     * Copies the processed camera image into frontPhotoFile and shows its preview. Any failure
     * resets the front side to the take-photo state.
     */
    override fun onDataRefreshed() {
        try {
            AppUtils2.copyFile(BitmapUtility.photoFile, frontPhotoFile)
            frontTakePhotoLayout!!.visibility = View.GONE
            frontPreviewLayout!!.visibility = View.VISIBLE
            Glide.with(this).load(frontPhotoFile!!.path).into(frontImagePreview!!)
        } catch (e: Exception) {
            CrashReporter.logException(e)
            resetFrontPhoto()
        }

    }


    /**
     * Only input that passes validateInputs goes on, through code 506, to submitAadhaarDetails.
     */
    fun submit(view: View) {
        AppUtils2.disableForThreeSeconds(view)
        if (validateInputs()) {
            fetchIfConnectedWithCode(false, 506)
        }
    }

    /**
     * Applies screen data. It shows help when support is available, records the fail-safe flag,
     * prefills the form from aadhaarResponse, and for credit-approved users may switch to a stored
     * Proof Of Address image. Null data changes nothing, and a null supportAvailable throws at the
     * !! check.
     */
    override fun onMobileScreenDataLoaded(data: MobileScreenData?) {
        if (ValidationUtils.isNotNull(data)) {
            if (data?.supportAvailable!!) {
                findViewById<ImageView>(R.id.helpNSupport).visibility = View.VISIBLE
            }

            manualFailSafeEnabled = data.isAadhaarManualFailSafe

            if (ValidationUtils.isNotNull(data.aadhaarResponse)) {
                // Kept as the comparison reference for submitAadhaarDetails when no OCR reply has
                // been stored.
                mobileAadhaarResponse = data.aadhaarResponse

                if (ValidationUtils.isNotBlank(data.aadhaarResponse.aadhaarNumber)) {
                    // The stored number arrives encrypted and is decrypted before it is shown.
                    val securedString = EncryptDecryptUtil().decrypt(data.aadhaarResponse.aadhaarNumber)
                    findViewById<EditText>(R.id.aadharNumber).setText(securedString)
                    aadharNumber.isEnabled = true
                }

                if (ValidationUtils.isNotBlank(data.aadhaarResponse.name)) {
                    findViewById<EditText>(R.id.name).setText(data.aadhaarResponse.name)
                    name.isEnabled = true
                }

                if (ValidationUtils.isNotBlank(data.aadhaarResponse.fatherName)) {
                    findViewById<EditText>(R.id.fathersName).setText(data.aadhaarResponse.fatherName)
                    fathersName.isEnabled = true
                }

                if (ValidationUtils.isNotBlank(data.aadhaarResponse.dob)) {
                    // Same rule as in onResponseSuccess: a four-character year gets today's day
                    // and month prefixed, and a longer value is shown unchanged.
                    if (data.aadhaarResponse.dob.length == 4) {
                        val sdf = SimpleDateFormat("dd-MM-yyyy", Locale.US)
                        val currentDate = sdf.parse(sdf.format(Date()))
                        val calendar = sdf.calendar
                        calendar.time = currentDate


                        dateOfBirth.setText(String.format("%02d",
                                calendar[Calendar.DAY_OF_MONTH]) + "-" + String.format("%02d",
                                calendar[Calendar.MONTH] + 1) + "-" + data.aadhaarResponse.dob)
                    } else if (data.aadhaarResponse.dob.length > 4) {
                        dateOfBirth.setText(data.aadhaarResponse.dob)
                    }
                }

                if (ValidationUtils.isNotBlank(data.aadhaarResponse.gender)) {
                    when {
                        data.aadhaarResponse.gender.equals("m", ignoreCase = true) -> maleRb.isChecked = true

                        data.aadhaarResponse.gender.equals("f", ignoreCase = true) -> femaleRb.isChecked = true
                    }
                }
            }

            // Without the Proof Of Address key nothing changes. A stored PDF returns and keeps the
            // two-photo layout. Any other document, including a null one, switches to a single
            // server image with the manual form and submit enabled.
            if (ValidationUtils.isNotNull(MySharedPrefs.INSTANCE.isCreditApproved) && (MySharedPrefs.INSTANCE.isCreditApproved == true)) {
                if (ValidationUtils.isNotEmpty(data.documentMap) && data.documentMap.containsKey("Proof Of Address")) {
                    val dto = data.documentMap["Proof Of Address"]
                    if (ValidationUtils.isNotNull(dto) && ValidationUtils.isNotBlank(dto?.fileName) && AppUtils2.getFileExtension(dto?.fileName).equals("pdf", ignoreCase = true)) {
                        return
                    } else {
                        findViewById<LinearLayout>(R.id.back_pic_linearlay).visibility = View.GONE
                        findViewById<RelativeLayout>(R.id.frontTakePhotoLayout).visibility = View.GONE
                        findViewById<RelativeLayout>(R.id.frontPreviewLayout).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.frontDeleteImage).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.manualLayout).visibility = View.VISIBLE
                        submitButton?.isEnabled = true
                        findViewById<TextView>(R.id.performAadharOCRBtn).visibility = View.GONE
                        try {
                            // The file path is URL-encoded as UTF-8 and appended as the
                            // documentPath query to the server base from AppConfig.
                            val encodedFileName = URLEncoder.encode(dto?.filePath, "UTF-8")
                            val serverKeyWithPath = (AppConfig.serverKey
                                    + "mobile/getImageByImagePath?documentPath="
                                    + encodedFileName)

                            Glide.with(this)
                                    .load(serverKeyWithPath)
                                    .into(findViewById<ImageView>(R.id.frontImagePreview))
                        } catch (e: UnsupportedEncodingException) {
                            e.printStackTrace()
                        }

                    }
                }
            }

        }
    }

    /**
     * Switches to manual entry: it shows the form and re-saves both photos in place as quality-100
     * JPEGs, so the next upload also sends the typed details. Both photo files must be non-null.
     */
    fun onLoadStarted() {
        manualEntry = true
        findViewById<LinearLayout>(R.id.manualLayout).visibility = View.VISIBLE

        val unscaledBitmap = BitmapUtility.loadPortraitBitmap(Uri.parse(frontPhotoFile!!.path))
        BitmapUtility.saveJpeg100(unscaledBitmap, frontPhotoFile!!.path)

        val unscaledBitmapBack = BitmapUtility.loadPortraitBitmap(Uri.parse(backPhotoFile!!.path))
        BitmapUtility.saveJpeg100(unscaledBitmapBack, backPhotoFile!!.path)
    }


    fun onBarcodeReady(fromUser: Boolean, data: PrintLetterBarcodeData) {

    }


}
