package com.lorritro.activities.registration.guarantor

import android.util.Base64
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import com.lorritro.R
import com.lorritro.Utils.AppUtils2
import com.lorritro.Utils.ValidationUtils
import com.lorritro.activities.BaseActivity
import com.lorritro.models.ImageProcessingResponse
import com.lorritro.models.ItemDTO
import com.lorritro.models.registration.DocumentDTO
import com.lorritro.models.registration.GuarantorMasterDTO
import com.google.android.material.button.MaterialButton
import app.core.ViewIds
import app.core.prefs.MySharedPrefs
import java.io.File
import java.io.FileInputStream
import java.util.Locale

class NewGuarantorDetailsActivity : BaseActivity() {
    private val guarantorMaster = GuarantorMasterDTO()
    private var attachedFile: File? = null
    private var imageProcessingResponse: ImageProcessingResponse? = null

    private var documents: Map<String, DocumentDTO>? = null
    private var gender: String? = null
    private var addressOwned: Boolean? = null
    private var panCardImage: File? = null
    private var isAadharFrontSet: Boolean = false
    private var aadhaarModified: Boolean = false

    private var aadhaarStatusText: TextView? = null
    private var nameLabel: TextView? = null

    fun submit(view: View) {
        // Blocks repeat taps on the button for three seconds so one press cannot start two
        // submissions.
        AppUtils2.disableForThreeSeconds(view)

        // An invalid form stops here, before any OTP request or file reading.
        if (!validateForm()) return
        val submitButton = findViewById<MaterialButton>(ViewIds.submitButton)
        // The button label picks the mode: while it reads the validate string, submit only starts
        // OTP verification and nothing is uploaded or sent.
        if (submitButton.text.toString().equals(getString(R.string.validate), ignoreCase = true)) {
            showOtpDialog(findViewById<EditText>(ViewIds.mobileNoEt).text.toString())
            AppUtils2.requestOtp(this, findViewById<EditText>(ViewIds.mobileNoEt).text.toString().trim(), "Login Otp", aadhaarStatusText, nameLabel)
        } else {
            if (ValidationUtils.isNotEmpty(documents) && ValidationUtils.isNotNull(attachedFile)) {
                try {
                    // The key must match the document map entry exactly; a missing key makes the
                    // cast throw, which the catch turns into the error dialog.
                    val document = documents!!["Guarantor ITR OR Sal slip (Optional)"] as DocumentDTO
                    val fis = FileInputStream(attachedFile!!)
                    // The buffer is sized from the file length and filled by a single read, so the
                    // file must fit in an Int-sized array.
                    val bytes = ByteArray(attachedFile!!.length().toInt())

                    fis.read(bytes)
                    // NO_WRAP keeps the Base64 text on one line, with no line breaks inside the
                    // stored string.
                    val encodedFile = Base64.encode(bytes, Base64.NO_WRAP)
                    document.base64String = String(encodedFile)
                    val fileExtension = AppUtils2.getFileExtension(attachedFile!!.name)
                    document.fileType = fileExtension
                    guarantorMaster.guarantorITRDocument = document
                } catch (e: Exception) {
                    e.printStackTrace()
                    AppUtils2.showMessageDialog(
                        this@NewGuarantorDetailsActivity,
                        getString(R.string.SomeinternalerrorhasoccuredPleasetryagain),
                        false, { }
                    )

                    // Returning here stops the whole submission, so a failed attachment never
                    // leads to a partial send.
                    return
                }
            }

            if (ValidationUtils.isNotEmpty(documents) && ValidationUtils.isNotNull(panCardImage)) {
                try {
                    // Same flow as the ITR attachment, keyed by the PAN document name; any failure
                    // ends submit after the dialog.
                    val document = documents!!["PAN Card of Guarantor"] as DocumentDTO
                    val fis = FileInputStream(panCardImage!!)
                    val bytes = ByteArray(panCardImage!!.length().toInt())

                    fis.read(bytes)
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
                        false, { }
                    )

                    return
                }
            }

            // Without a scanned PAN result nothing is built or sent; the else branch shows a retry
            // message instead.
            if (ValidationUtils.isNotNull(imageProcessingResponse) && ValidationUtils.isNotNull(imageProcessingResponse?.panResponse)) {
                // PAN details count as modified when an entered value differs from the scanned one
                imageProcessingResponse?.panResponse?.panNumber?.let {
                    // Values are compared ignoring case after trimming control characters and
                    // spaces; a blank scanned value never sets the flag.
                    if (ValidationUtils.isNotBlank(it) && !it.equals(findViewById<EditText>(ViewIds.panNoEt).text.toString().trim { c -> c <= ' ' }, ignoreCase = true)) {
                        // This flag is what gets sent as panModified below, even though it is
                        // named for the Aadhaar front.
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
                // Identity and address texts are upper-cased with the device locale, so the result
                // can vary with the locale's casing rules.
                guarantorMaster.aadharNo = findViewById<EditText>(ViewIds.aadhaarNoEt).text.toString().trim().uppercase(Locale.getDefault())
                guarantorMaster.aadhaarTermsAccepted = findViewById<CheckBox>(ViewIds.checkAConcent).isChecked
                guarantorMaster.panCard = findViewById<EditText>(ViewIds.panNoEt).text.toString().trim().uppercase(Locale.getDefault())
                guarantorMaster.panTermsAccepted = findViewById<CheckBox>(ViewIds.checkTerms).isChecked
                // Each spinner's selected item is cast to ItemDTO; an empty spinner or a different
                // item type throws here, outside any catch.
                guarantorMaster.annualIncome = (findViewById<Spinner>(ViewIds.annualIncomeSpinner).selectedItem as ItemDTO).itemId.toLong()
                guarantorMaster.contactNo = findViewById<EditText>(ViewIds.contactNoEt).text.toString().trim()
                guarantorMaster.associationAs = (findViewById<Spinner>(ViewIds.associationAsSpinner).selectedItem as ItemDTO).itemId.toLong()
                guarantorMaster.email = findViewById<EditText>(ViewIds.emailEt).text.toString().trim()
                guarantorMaster.guarantorAddress = findViewById<EditText>(ViewIds.addressEt).text.toString().trim().uppercase(Locale.getDefault())
                guarantorMaster.mobileNo = findViewById<EditText>(ViewIds.mobileNoEt).text.toString().trim()
                guarantorMaster.relativeType = (findViewById<Spinner>(ViewIds.relativeTypeSpinner).selectedItem as ItemDTO).itemId.toLong()

                // workingAs sends both the numeric id and the item code of the same selection.
                guarantorMaster.workingAs = (findViewById<Spinner>(ViewIds.workingAsSpinner).selectedItem as ItemDTO).itemId.toLong()
                guarantorMaster.workingAsCode = (findViewById<Spinner>(ViewIds.workingAsSpinner).selectedItem as ItemDTO).itemCode

                guarantorMaster.workplaceAddress = findViewById<EditText>(ViewIds.workSpaceAddressEt).text.toString().trim().uppercase(Locale.getDefault())
                guarantorMaster.relativeName = findViewById<EditText>(ViewIds.relativeNameEt).text.toString().trim().uppercase(Locale.getDefault())
                guarantorMaster.guarantorName = findViewById<EditText>(ViewIds.name).text.toString().trim().uppercase(Locale.getDefault())
                guarantorMaster.dob = findViewById<EditText>(ViewIds.dateEt).text.toString().trim()

                // All three mobile number fields carry the logged-in user's number from shared
                // preferences, not the guarantor's.
                guarantorMaster.shopkeeperMobileNumber = MySharedPrefs.INSTANCE.mobileNo
                guarantorMaster.loginUserMobileNumber = MySharedPrefs.INSTANCE.mobileNo
                guarantorMaster.userMobileNumber = MySharedPrefs.INSTANCE.mobileNo

                // The stored userID is parsed with toLong, so a non-numeric value throws
                // NumberFormatException.
                guarantorMaster.loginUserId = MySharedPrefs.INSTANCE.userID.toLong()
                guarantorMaster.actionUserId = MySharedPrefs.INSTANCE.userID.toLong()

                guarantorMaster.mobileDetails = buildMobileDetails(MySharedPrefs.INSTANCE.mobileNo)
                guarantorMaster.stageCode = "STG013"
                // panModified reflects only the comparisons above; aadhaarModified comes from
                // state set elsewhere in the activity.
                guarantorMaster.panModified = isAadharFrontSet
                guarantorMaster.aadhaarModified = aadhaarModified

                guarantorMaster.pincode = findViewById<EditText>(ViewIds.addressPinCode).text.toString().trim()

                // addressOwned and gender may still be null if never chosen, and are passed
                // through as they are.
                guarantorMaster.addressOwned = addressOwned
                guarantorMaster.gender = gender

                // 506 is the request code this submission is sent under; false is passed as the
                // first argument.
                fetchIfConnectedWithCode(false, 506)
            } else {
                hideProgress()
                AppUtils2.showMessageDialog(this, getString(R.string.SomethingwentwrongPleasetryagain),
                    false, null)
            }
        }
    }
}
