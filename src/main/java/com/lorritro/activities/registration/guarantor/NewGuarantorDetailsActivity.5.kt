package com.lorritro.activities.registration.guarantor

import android.app.AlertDialog
import android.view.View
import android.widget.TextView
import com.lorritro.R
import com.lorritro.Utils.AppUtils2
import com.lorritro.Utils.CrashReporter
import com.lorritro.Utils.EncryptDecryptUtil
import com.lorritro.Utils.ValidationUtils
import com.lorritro.activities.BaseActivity
import com.lorritro.models.APIRequest
import com.lorritro.models.ServerResponse
import com.lorritro.models.hissab.ContactDetails
import com.lorritro.models.registration.GuarantorMasterDTO
import com.lorritro.models.registration.PANDetailsResponseDTO
import com.lorritro.models.registration.PanDetailsRequestDTO
import com.google.gson.Gson
import app.network.ApiService2
import app.core.prefs.MySharedPrefs
import kotlinx.android.synthetic.main.activity_new_guarantor_details.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File

/**
 * The activity itself is the handler for a picked ContactDetails, since it implements a function
 * type taking ContactDetails.
 */
class NewGuarantorDetailsActivity : BaseActivity(), (ContactDetails) -> Unit {

    /**
     * Runs checks in screen order and stops at the first failure, so the user sees one message at
     * a time and the first missing field is reported first.
     */
    private fun validateForm(): Boolean {
        // Always require scan
        if (!isAadhaarScanned && !ValidationUtils.isNotNull(aadharFrontFile)) {
            // The front and back photo checks apply only while no scan has succeeded. After a
            // scan, missing photo files no longer block the form.
            showMessage(getString(R.string.PleasetakephotooffrontsideofAadhaarcard))
            return false
        } else if (!isAadhaarScanned && !ValidationUtils.isNotNull(aadharBackFile)) {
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

        // Only the length is checked here, so any 12 characters pass. A masked value such as
        // "XXXXXXXX9012" also passes.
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

        if (ownRentGroup.checkedRadioButtonId == -1) {
            showMessage(getString(R.string.plz_select_address_owned_by))
            return false
        }

        // When gender is already set, the radio group is not consulted. A manual choice is
        // required only when gender is blank.
        if (!ValidationUtils.isNotBlank(gender)) {
            if (genderRadioGroup.checkedRadioButtonId == -1) {
                showMessage(getString(R.string.Pleaseselectgender))
                return false
            }
        }

        val email = emailEt.text.toString().trim()
        // Email is optional. Only a non-empty value has to be a valid address.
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

        // An all-zero number has the right length, so it is rejected separately before the length
        // check.
        if (mobile == "0000000000") {
            showMessage(getString(R.string.enter_valid_guarantor_mobile))
            return false
        }

        if (mobile.length != 10) {
            showMessage(getString(R.string.enter_valid_guarantor_mobile))
            return false
        }

        // Position 0 of each spinner is treated as "nothing chosen". The real options must start
        // at index 1.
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
     * The loader is shown here and hidden on every exit path: success, server error, parse
     * exception and network failure.
     */
    private fun validatePan() {
        showLoader()
        val panDetails = PanDetailsRequestDTO()
        panDetails.panNumber = panNoEt.text.toString().trim { it <= ' ' }
        panDetails.fatherName = fathersName.text.toString()
        panDetails.dob = dateEt.text.toString()
        panDetails.name = name.text.toString()

        // The same stored user ID fills both the login and the action user fields. toLong() throws
        // if the stored value is not numeric.
        panDetails.loginUserId = MySharedPrefs.INSTANCE.userID.toLong()
        panDetails.actionUserId = MySharedPrefs.INSTANCE.userID.toLong()
        panDetails.loginUserMobileNumber = MySharedPrefs.INSTANCE.mobileNumber
        panDetails.mobileDetails = buildMobileDetails(MySharedPrefs.INSTANCE.mobileNumber)
        panDetails.userMobileNumber = MySharedPrefs.INSTANCE.mobileNumber

        // The request is serialised to JSON and then encrypted. The server reply's entity is
        // decrypted the same way before it is parsed.
        val jsonStr = Gson().toJson(panDetails)
        val encryptedStr = EncryptDecryptUtil().encrypt(jsonStr)

        val apiRequest = APIRequest()
        apiRequest.action = "/mobile/verifyPanAndGetGSTDetails"
        apiRequest.entity = encryptedStr

        apiService!!.postToDynamicUrl23(apiRequest.action, apiRequest)
            .enqueue(object : Callback<ServerResponse> {
                override fun onResponse(
                    call: Call<ServerResponse>,
                    response: Response<ServerResponse>
                ) {
                    try {
                        hideLoader()
                        val serverResponse = response.body()
                        // A missing body or any status other than "success" (ignoring case) gets
                        // the generic retry message.
                        if (serverResponse != null && serverResponse.status.equals(
                                "success",
                                ignoreCase = true
                            )
                        ) {
                            val decryptedEntity =
                                EncryptDecryptUtil().decrypt(serverResponse.entity)
                            val responseDTO: PANDetailsResponseDTO =
                                Gson().fromJson(decryptedEntity, PANDetailsResponseDTO::class.java)

                            // Each non-blank error message opens its own dialog, so several errors
                            // produce several dialogs.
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
                                // With no errors the PAN counts as verified. The button and field
                                // are locked so the same PAN cannot be resent or edited.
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
                        hideLoader()

                        AppUtils2.showMessageDialog(
                            this@NewGuarantorDetailsActivity,
                            getString(R.string.SomethingwentwrongPleasetryagain),
                            false,
                            null
                        )
                    }
                }

                override fun onFailure(call: Call<ServerResponse>, t: Throwable) {
                    hideLoader()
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
     * The full number is kept in aadhaarNumber, and only a masked form is shown in the field.
     */
    override fun onAadhaarNumberReceived(success: Boolean, aadhaar: String) {
        hideLoader()
        try {
            aadhaarNumber = aadhaar
            if (aadhaar.isEmpty()) {
                aadhaarNoEt?.isEnabled = true
                aadhaarNoEt?.isFocusable = false
            } else {
                // Only the last four digits are shown
                val maskedAadhaar = if (aadhaar.length == 12) {
                    "XXXXXXXX" + aadhaar.substring(8, aadhaar.length)
                } else {
                    ""
                }
                aadhaarNoEt?.setText(maskedAadhaar)
                // The field is locked only when a number was received, so the shown value cannot
                // be edited by hand.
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
     * Replays the request that matches the code. 503 resends the stage update, and 506 rebuilds
     * and resends the guarantor save from guarantorMaster.
     */
    override fun onRetry(requestCode: Int) {
        if (requestCode == 503) {
            showLoader()
            updateUserStage("STG013", "MOB001", "STG013", MySharedPrefs.INSTANCE.mobileNumber)
        } else if (requestCode == 506) {
            showLoader()
            val apiRequest = APIRequest()
            apiRequest.action = "/mobile/saveGuarantorDetails"
            apiRequest.entity = ValidationUtils.toEntity(guarantorMaster)
            guarantorPresenter.saveGuarantorDetails(apiRequest)
        } else if (requestCode == FRONT_PHOTO_REQUEST) {
            // This assumes a PAN image was captured before this retry. A null panFile throws here.
            uploadPanImage(panFile!!)
        } else if (requestCode == PAN_VALIDATE_REQUEST) {
            validatePan()
        } else if (requestCode == AADHAAR_SCAN_REQUEST) {
            uploadAadhaarDetails()
        }
    }

    fun selectedGender(): String? {
        return gender
    }

    /**
     * After confirmation, the file is deleted and the back preview goes back to the capture
     * layout. The scan button is hidden until both sides exist again.
     */
    fun deleteBackPhoto(view: View) {
        val builder = AlertDialog.Builder(this)
        builder.setCancelable(false)
        builder.setMessage(
            getString(R.string.dpc_delete_msg_one, MySharedPrefs.INSTANCE.userName)
                    + getString(R.string.Doyouwanttodeletethisdocument)
        )
        builder.setPositiveButton(R.string.ok) { _, _ ->
            try {
                // A failed delete is only logged. The reference is still cleared below, so the
                // form treats the back photo as missing.
                aadharBackFile!!.delete()
            } catch (e: Exception) {
                CrashReporter.logException(e)
            }
            aadharBackFile = null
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
            getString(R.string.dpc_delete_msg_one, MySharedPrefs.INSTANCE.userName)
                    + getString(R.string.Doyouwanttodeletethisdocument)
        )
        // Also clears frontPhotoTaken, so the front side must be photographed again before a scan.
        builder.setPositiveButton(R.string.ok) { _, _ ->
            frontPhotoTaken = false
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

    companion object {
        private val FRONT_PHOTO_REQUEST: Int
        private val PAN_VALIDATE_REQUEST: Int
        private val AADHAAR_SCAN_REQUEST: Int
        /**
         * The column projection used when reading a picked contact.
         */
        private val CONTACT_PROJECTION: Array<String>
    }

    private var guarantorPresenter = GuarantorDetailsPresenter(this)
    private val guarantorMaster = GuarantorMasterDTO()
    private var apiService: ApiService2? = null
    private var textView: TextView? = null
    /**
     * Set only after a successful scan. While false, validateForm demands both photos and a scan.
     */
    private var isAadhaarScanned = false
    private var panFile: File? = null
    private var cameraFile: File? = null
    private var aadharFrontFile: File? = null
    private var aadharBackFile: File? = null
    private var gender: String? = null
    private var aadhaarNumber = ""
}
