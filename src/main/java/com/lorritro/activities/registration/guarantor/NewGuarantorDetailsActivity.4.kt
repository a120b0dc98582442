package com.lorritro.activities.registration.guarantor

import android.annotation.SuppressLint
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import app.core.ViewIds
import app.prefs.AppPreferences
import com.lorritro.R
import com.lorritro.Utils.AppUtils
import com.lorritro.Utils.NameUtils
import com.lorritro.Utils.ValidationUtils
import com.lorritro.activities.BaseActivity
import com.lorritro.models.registration.DocumentDTO
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.mukesh.OtpView
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class NewGuarantorDetailsActivity : BaseActivity(), m.e0.c.l {

    private var documents: Map<String, DocumentDTO>? = null

    private var dateCalendar: Calendar? = Calendar.getInstance() // date picker

    private var isPanSet: Boolean = false

    private var resendText: TextView? = null

    private var resendTimer: TextView? = null

    private var bottomSheetDialog: BottomSheetDialog? = null

    private var itrFile: File? = null

    private var panCardImage: File? = null

    private fun showOtpDialog(mobileNo: String) {
        bottomSheetDialog = BottomSheetDialog(this, R.style.DialogStyle)
        @SuppressLint("InflateParams") val view = layoutInflater.inflate(R.layout.bottom_otp_layout, null)
        val otpSentOn = view.findViewById<TextView>(ViewIds.otpSentOn)
        otpSentOn.text = getString(R.string.OneTimePasswordOTPhasbeensenttoyourGuarantorsnMobileNo, mobileNo)
        resendText = view.findViewById(ViewIds.resendText)
        resendTimer = view.findViewById(ViewIds.resendTimer)
        view.findViewById<TextView>(ViewIds.closeBtn).setOnClickListener { bottomSheetDialog?.dismiss() }

        view.findViewById<TextView>(ViewIds.resendText).setOnClickListener {
            AppUtils.requestOtp(
                this@NewGuarantorDetailsActivity,
                findViewById<EditText>(ViewIds.mobileNoEt).text.toString()
                    .trim(),
                "Login Otp",
                resendTimer,
                resendText
            )
        }

        view.findViewById<MaterialButton>(ViewIds.submitOtp).setOnClickListener {
            val otp = view.findViewById<OtpView>(ViewIds.otp_view).text.toString()
            AppUtils.disableForThreeSeconds(view.findViewById<MaterialButton>(ViewIds.submitOtp))
            if (!ValidationUtils.isNotBlank(otp)) {
                Toast.makeText(this@NewGuarantorDetailsActivity, R.string.PleaseEnterOTP, Toast.LENGTH_LONG).show()
                view.findViewById<OtpView>(ViewIds.otp_view).requestFocus()
            } else if (otp.trim().length >= 6) {
                if (otp.trim { it <= ' ' } != "") {
                    val otpTxt = view.findViewById<OtpView>(ViewIds.otp_view).text?.trim().toString()
                    val mobileNoStr = findViewById<EditText>(ViewIds.mobileNoEt).text.toString()
                        .trim()
                    AppUtils.verifyOtp(otpTxt, null, null, mobileNoStr, this@NewGuarantorDetailsActivity)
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
        bottomSheetDialog?.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        bottomSheetDialog?.setOnShowListener { dialog ->
            // open the sheet fully once it is shown
            val sheet = (dialog as BottomSheetDialog)
                .findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
            if (sheet != null) {
                BottomSheetBehavior.from(sheet).state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
        bottomSheetDialog?.setCancelable(false)
        bottomSheetDialog?.setContentView(view)
        bottomSheetDialog?.show()
    }

    private fun updateDobField() {
        val sdf = SimpleDateFormat("dd-MM-yyyy", Locale.US)
        findViewById<EditText>(ViewIds.dateEt).setText(sdf.format(dateCalendar?.time))
    }

    private fun validateGuarantorFields(): Boolean {
        if (!isPanSet) {
            showToast(getString(R.string.pan_card_photo))
            return false
        } else if (!ValidationUtils.isNotNull(panCardImage)) {
            showToast(getString(R.string.PleasetakephotoofPANcard))
            return false
        } else if (findViewById<EditText>(ViewIds.panNoEt).text.toString().trim().length != 10) {
            showToast(getString(R.string.PleaseentervalidPANNumber))
            return false
        } else if (!AppUtils.matchesPattern(findViewById<EditText>(ViewIds.panNoEt).text.toString().trim(), "")) {
            showToast(getString(R.string.PleaseentervalidPANNumber))
            return false
        } else if (findViewById<EditText>(ViewIds.name).text.toString().trim().isEmpty()) {
            showToast(getString(R.string.enter_name_of_guarantor))
            return false
        } else if (!NameUtils.validateName(findViewById<EditText>(ViewIds.name).text.toString().trim())) {
            showToast(getString(R.string.enter_valid_name_of_guarantor))
            return false
        } else if (findViewById<EditText>(ViewIds.dateEt).text.toString().trim().isEmpty()) {
            showToast(getString(R.string.select_dob_guarantor))
            return false
        } else if (findViewById<EditText>(ViewIds.dateEt).text.toString().trim().isEmpty()) {
            showToast(getString(R.string.select_dob_guarantor))
            return false
        } else if (findViewById<Spinner>(ViewIds.workingAsSpinner).selectedItemPosition == 0) {
            showToast(getString(R.string.select_working_as))
            return false
        } else if (findViewById<EditText>(ViewIds.contactNoEt).text.toString()
                .trim().isEmpty()
        ) {
            showToast(getString(R.string.enter_contact_num))
            return false
        } else if (findViewById<EditText>(ViewIds.contactNoEt).text.toString()
                .trim().length < 10
        ) {
            showToast(getString(R.string.enter_valid_contact_num))
            return false
        } else if (findViewById<EditText>(ViewIds.contactNoEt).text.toString()
                .trim() == AppPreferences.getMobileNo()
        ) {
            // the user's own number cannot be given for the guarantor
            showToast(getString(R.string.user_can_not_guarantor))
            return false
        } else if (findViewById<EditText>(ViewIds.workSpaceAddressEt).text.toString()
                .trim().isEmpty()
        ) {
            showToast(getString(R.string.enter_address_workspace))
            return false
        }
        return true
    }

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
        } else if (!AppUtils.matchesPattern(findViewById<EditText>(ViewIds.panNoEt).text.toString().trim { it <= ' ' }, "")) {
            showToastResource(R.string.PleaseentervalidPANNumber)
            findViewById<EditText>(ViewIds.panNoEt).requestFocus()
            return false
        } else if (findViewById<EditText>(ViewIds.name).text.toString().trim { it <= ' ' }.isEmpty()) {
            showToastResource(R.string.PleaseenterfullnameasperPANcard)
            findViewById<EditText>(ViewIds.name).requestFocus()
            return false
        } else if (!AppUtils.matchesPattern(findViewById<EditText>(ViewIds.name).text.toString().trim { it <= ' ' }, "")) {
            showToastResource(R.string.Pleaseentervalidname)
            findViewById<EditText>(ViewIds.name).requestFocus()
            return false
        } else if (findViewById<EditText>(ViewIds.fathersName).text.toString()
                .trim { it <= ' ' }.isEmpty()
        ) {
            showToastResource(R.string.PleaseenterfathersnameasperPANcard)
            findViewById<EditText>(ViewIds.fathersName).requestFocus()
            return false
        } else if (!AppUtils.matchesPattern(findViewById<EditText>(ViewIds.fathersName).text.toString().trim { it <= ' ' }, "")) {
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
}
