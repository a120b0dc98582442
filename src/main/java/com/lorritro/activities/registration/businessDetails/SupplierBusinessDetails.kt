/*
 * Drives the supplier business-details registration screen: it loads the shopkeeper's screen data,
 * fills in and checks the first GSTIN, then sends the supplier's personal and business details.
 * Each network step is started by calling fetchIfConnectedWithCode with a code that
 * onConnectionReadyWithCode turns into a request. The order is 503, which loads screen data; then
 * onMobileScreenDataLoaded starts 507 for GST validation, whose reply arrives in
 * onResponseReceived; then submitBusinessDetails starts 506 once validateForm passes, and the
 * reply reaches onSubmitResponseSuccess. The gender, dobCalendar and datePickerDialog fields hold
 * form state between the listeners and the request builders.
 */
package com.lorritro.activities.registration.businessDetails

import android.accounts.AccountManager
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import com.lorritro.R
import com.lorritro.Utils.AppUtils2
import com.lorritro.Utils.CrashReporter
import com.lorritro.Utils.ValidationUtils
import com.lorritro.activities.registration.RegistrationActivity
import com.lorritro.activities.registration.SuccessActivity
import com.lorritro.models.APIRequest
import com.lorritro.models.GSTDetailsDTO
import com.lorritro.models.GstDetailsRequest
import com.lorritro.models.MobileScreenData
import com.lorritro.models.MobileShopkeeperDataDTO
import com.lorritro.models.ServerResponse
import com.lorritro.models.UserDetailsDTO
import com.lorritro.models.registration.BusinessDetailsRequestDTO
import com.lorritro.models.registration.GSTData
import com.lorritro.models.registration.RegistrationResponseDTO
import com.google.android.gms.common.AccountPicker
import com.tsongkha.spinnerdatepicker.DatePicker
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder
import app.core.ViewIds
import app.prefs.AppPreferences.INSTANCE as AppPreferences
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

class SupplierBusinessDetails : RegistrationActivity(), BusinessDetailsView {
    /**
     * Read from the "stageCode" intent extra. It stays null when the extra is missing and is
     * passed as it is to requestMobileScreenData.
     */
    var stageCode: String? = null
    /**
     * Set to "M" or "F" by the gender radio group. It stays null until a button is checked, and
     * validateForm rejects that case.
     */
    var gender: String? = null
    /**
     * Tags the account chooser launch so that onActivityResult can pick out its result.
     */
    val accountPickerRequestCode = 44
    /**
     * Created on the first tap of the date-of-birth field and reused after that, so its callback,
     * theme and max date are set only once.
     */
    private var datePickerDialog: SpinnerDatePickerDialogBuilder? = null
    /**
     * Null until the user picks a date in the spinner. Later picks change this same Calendar in
     * place.
     */
    private var dobCalendar: Calendar? = null

    /**
     * Parses a dd-MM-yyyy string into the format's own Calendar and uses it as the dialog's
     * default. For "05-03-1990" this gives defaultDate(1990, 2, 5), because Calendar.MONTH counts
     * from zero. The string must match the pattern that updateDobText writes.
     */
    private fun setPickerDate(date: String, dialog: SpinnerDatePickerDialogBuilder) {
        val format = SimpleDateFormat("dd-MM-yyyy", Locale.US)
        val parsedDate = format.parse(date)
        val calendar = format.calendar
        calendar.time = parsedDate!!
        dialog.defaultDate(calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH])
    }

    /**
     * Needs dobCalendar to be non-null. onDateSet sets it before calling this method.
     */
    private fun updateDobText() {
        val format = SimpleDateFormat("dd-MM-yyyy", Locale.US)
        val dobEt = findViewById<EditText>(ViewIds.dateOfBirth)
        dobEt.setText(format.format(dobCalendar!!.time))
    }

    /**
     * The presenter keeps this activity as its view, so request results come back through the
     * overrides below.
     */
    private var presenter = BusinessDetailsPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.supplier_business_details)
        if (intent.hasExtra("stageCode"))
            stageCode = intent.getStringExtra("stageCode")
        // Asks for code 503, which onConnectionReadyWithCode handles by loading this screen's
        // data.
        fetchIfConnectedWithCode(false, 503)
        // Any checked id other than the two gender buttons leaves gender as it was.
        findViewById<RadioGroup>(ViewIds.genderGroup).setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.maleRb -> {
                    gender = "M"
                }
                R.id.femaleRb -> {
                    gender = "F"
                }
            }
        }
        findViewById<EditText>(ViewIds.dateOfBirth).setOnClickListener {
            val date = findViewById<EditText>(ViewIds.dateOfBirth).text.toString()
            val maxDateCalendar = Calendar.getInstance()
            // The latest date allowed is today's month and day, 18 years back, so the picker
            // cannot produce an age under 18.
            maxDateCalendar.set(Calendar.YEAR, maxDateCalendar.get(Calendar.YEAR) - 18)
            // Before the first pick, the spinner opens at that latest allowed date.
            var calendar = dobCalendar
            if (calendar == null) {
                calendar = maxDateCalendar
            }
            // This block runs only on the first tap. The max date is therefore fixed at the moment
            // the builder is made.
            if (datePickerDialog == null) {
                datePickerDialog = SpinnerDatePickerDialogBuilder()
                datePickerDialog!!.context(this@SupplierBusinessDetails)
                datePickerDialog!!.callback(object : com.tsongkha.spinnerdatepicker.DatePickerDialog.OnDateSetListener {
                    override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
                        // Only year, month and day are set. The time-of-day fields keep the values
                        // Calendar.getInstance gave, and the text shows only the date.
                        if (dobCalendar == null) {
                            dobCalendar = Calendar.getInstance()
                        }
                        val cal = dobCalendar
                        cal!!.set(Calendar.YEAR, year)
                        cal.set(Calendar.MONTH, monthOfYear)
                        cal.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                        updateDobText()
                    }
                })
                datePickerDialog!!.spinnerTheme(R.style.DatePickerSpinner)
                datePickerDialog!!.showTitle(true)
                datePickerDialog!!.defaultDate(calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH])
                datePickerDialog!!.maxDate(maxDateCalendar[Calendar.YEAR], maxDateCalendar[Calendar.MONTH], maxDateCalendar[Calendar.DAY_OF_MONTH])
            }
            // When the field already holds a date, it replaces the default so the spinner reopens
            // at the date shown.
            if (!date.isEmpty() && datePickerDialog != null)
                setPickerDate(date, datePickerDialog!!)
            datePickerDialog!!.build().show()

        }
        // Opens Google's account chooser, limited to the "com.google" account type. The chosen
        // name comes back in onActivityResult.
        findViewById<Button>(ViewIds.selectEmail).setOnClickListener({
            var googlePicker = AccountPicker.newChooseAccountIntent(null, null, arrayOf("com.google"), false, null, null, null, null)
            startActivityForResult(googlePicker, accountPickerRequestCode);
        })
    }

    /**
     * Nothing is sent unless every check in validateForm passes. Code 506 then builds and sends
     * the submission.
     */
    fun submitBusinessDetails(view: View) {
        if (validateForm())
            fetchIfConnectedWithCode(false, 506)
    }

    /**
     * Checks run in this order: name, email present, email format, date of birth present, age,
     * gender. The first failure shows a message, focuses the field when there is one, and returns
     * false, so later checks are skipped.
     */
    private fun validateForm(): Boolean {
        if (!ValidationUtils.isNotBlank(findViewById<EditText>(ViewIds.supplierName).text.toString().trim())) {
            showMessage(getString(R.string.Pleaseentervalidname))
            findViewById<EditText>(ViewIds.supplierName).requestFocus()
            return false
        }

        if (findViewById<EditText>(ViewIds.emailEt).text.toString().trim() == "") {
            Toast.makeText(this, R.string.Pleaseenteremailaddress, Toast.LENGTH_LONG).show()
            findViewById<EditText>(ViewIds.emailEt).requestFocus()
            return false
        }
        if (!ValidationUtils.isValidEmail(findViewById<EditText>(ViewIds.emailEt).text.toString().trim())) {
            Toast.makeText(this, R.string.Pleaseenteremailaddress, Toast.LENGTH_LONG).show()
            findViewById<EditText>(ViewIds.emailEt).requestFocus()
            return false
        }
        if (findViewById<EditText>(ViewIds.dateOfBirth).text.toString().trim() == "") {
            Toast.makeText(this, R.string.Pleaseenterdateofbirth, Toast.LENGTH_LONG).show()
            findViewById<EditText>(ViewIds.dateOfBirth).requestFocus()
            return false
        }
        // Rejects an age under 18 as worked out by AppUtils2.calculateAge from the dd-MM-yyyy
        // text.
        if (AppUtils2.calculateAge(findViewById<EditText>(ViewIds.dateOfBirth).text.toString()) < 18) {
            Toast.makeText(this, R.string.age_msg, Toast.LENGTH_LONG).show()
            findViewById<EditText>(ViewIds.dateOfBirth).requestFocus()
            return false
        }
        if (!ValidationUtils.isNotBlank(gender)) {
            showMessage(getString(R.string.Pleaseselectgender))
            return false
        }
        return true
    }

    /**
     * Handles the GST validation reply. The entity is decrypted into GSTDetailsDTO. Any exception
     * thrown while decoding or handling it is logged and shown as a generic dialog.
     */
    override fun onResponseReceived(response: ServerResponse) {

        try {
            val gstData = ValidationUtils.fromEncryptedJson(response.entity, GSTDetailsDTO::class.java) as GSTDetailsDTO
            if (ValidationUtils.isNotNull(gstData)) {
                // For a "Failure" reply, the first error's code is logged and its message is
                // shown. Only that first entry is used.
                if (gstData.result == "Failure") {
                    if (ValidationUtils.isNotEmpty(gstData.errors)) {
                        if (gstData.errors.size > 0) {
                            CrashReporter.logMessage(gstData.errors[0].errorCode)
                            AppUtils2.showMessageDialog(this@SupplierBusinessDetails, gstData.errors[0].errorMessage, false, null)
                        } else {
                            AppUtils2.showMessageDialog(this, "Oops. Something went wrong. Please try again.", false, null)
                        }
                    }
                } else {

                    // A reply that is not a failure but has a trade name is accepted. The name is
                    // filled in, the validate button is locked with a green tick, the GST section
                    // is shown and submit is enabled.
                    if (ValidationUtils.isNotBlank(gstData.tradeName)) {
                        findViewById<EditText>(ViewIds.tradeName).setText(gstData!!.tradeName)
                        findViewById<ImageButton>(ViewIds.validateGstBtn).isEnabled = false
                        findViewById<ImageButton>(ViewIds.validateGstBtn).setBackgroundResource(R.drawable.ic_ok_green)
                        findViewById<LinearLayout>(ViewIds.gstInfoLayout).visibility = View.VISIBLE
                        findViewById<TextView>(ViewIds.submitBusinessDtl).isEnabled = true

                    } else {
                        AppUtils2.showMessageDialog(this, "Oops. Something went wrong. Please try again.", false, null)
                    }
                }
            } else {
                AppUtils2.showMessageDialog(this, "Oops. Something went wrong. Please try again.", false, null)
            }
        } catch (e: Exception) {
            CrashReporter.logException(e)
            AppUtils2.showMessageDialog(this, "Oops. Something went wrong. Please try again.", false, null)
        }
    }

    /** The supplier's registration is in: the success screen (supplier_registration), whose OK opens the supplier home. */
    override fun onSubmitResponseSuccess(serverResponse: ServerResponse) {
        // The reply is decrypted into RegistrationResponseDTO. A null reply, or one that has
        // errors, is passed to the base class's handling.
        val reply = ValidationUtils.fromEncryptedJson(serverResponse.entity, RegistrationResponseDTO::class.java) as RegistrationResponseDTO?
        if (reply == null || ValidationUtils.isNotEmpty(reply.errors)) return super.onSubmitResponseSuccess(serverResponse)
        startActivity(Intent(this, SuccessActivity::class.java).putExtra("Message", reply.successMessage).putExtra("supplier_registration", true))
        // Finishing removes this form, so going back from the success screen does not return to
        // it.
        finish()
    }

    override fun showUploadSuccess(response: ServerResponse) {
        TODO("Not yet implemented")
    }

    /**
     * Every branch shows progress first. Each request body is encrypted with toEncryptedJson and
     * wrapped in an APIRequest that carries the server action path.
     */
    override fun onConnectionReadyWithCode(code: Int) {

        // 503: load screen data, 507: validate the GST number, 506: submit the business details
        when (code) {
            503 -> {
                showProgress()
                // stageCode is passed in two argument positions, with "MOB001" between them.
                requestMobileScreenData(stageCode, "MOB001", stageCode, AppPreferences.getMobileNo())
            }
            507 -> {
                showProgress()
                val request = GstDetailsRequest()
                request.mobileDetails = buildMobileDetails(AppPreferences.getMobileNo())
                // The GST number is trimmed and uppercased here and in the same way for 506, so
                // the submitted number matches the one that was checked.
                request.gstumber = (findViewById<EditText>(ViewIds.gstNumber).text.toString().trim().toUpperCase())
                request.shopkeeperMobileNumber = (AppPreferences.getMobileNo())
                val apiRequest = APIRequest()
                apiRequest.action = ("/mobile/validateGstNumber")
                apiRequest.entity = (ValidationUtils.toEncryptedJson(request))
                presenter.validateGstRequest(apiRequest)
            }
            506 -> {
                showProgress()
                // The submission is built from the current form fields, with a fixed stage code of
                // "STG063".
                val request = BusinessDetailsRequestDTO()
                request.shopkeeperMobileNumber = (AppPreferences.getMobileNo())
                request.gstNumber = (findViewById<EditText>(ViewIds.gstNumber).text.toString().trim().toUpperCase())
                request.businessName = (findViewById<EditText>(ViewIds.tradeName).text.toString().trim())
                request.mobileDetails = (buildMobileDetails(AppPreferences.getMobileNo()))
                request.loginUserMobileNumber = (AppPreferences.getMobileNo())
                request.stageCode = ("STG063")
                val userDetails = UserDetailsDTO()
                userDetails.fullName = (findViewById<EditText>(ViewIds.supplierName).text.toString().trim())
                userDetails.dob = (findViewById<EditText>(ViewIds.dateOfBirth).text.toString().trim())
                // gender holds "M" or "F" at this point, because validateForm rejects a blank
                // gender before 506 is requested.
                userDetails.genderValue = (gender)
                // Like the other fields, the email is sent trimmed, matching the form
                // validateForm checked.
                userDetails.emailId = (findViewById<EditText>(ViewIds.emailEt).text.toString().trim())
                request.userDetails = (userDetails)
                val apiRequest = APIRequest()
                apiRequest.action = ("/mobile/processBusinessDetails")
                apiRequest.entity = (ValidationUtils.toEncryptedJson(request))
                presenter.submitBusinessDetailsRequest(apiRequest)

            }
        }

    }

    override fun showProgress(code: Int) {
        TODO("Not yet implemented")
    }

    /**
     * Only a successful account pick is handled. The account name becomes the email, and a
     * cancelled picker leaves the field as it was.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == accountPickerRequestCode && resultCode == Activity.RESULT_OK) {
            val email = data!!.getStringExtra(AccountManager.KEY_ACCOUNT_NAME)
            findViewById<EditText>(ViewIds.emailEt).setText(email)
        }

    }

    /**
     * If the data, its shopkeeper part or its GSTIN list is missing, a dialog is shown that calls
     * navigateToLogin when dismissed.
     */
    override fun onMobileScreenDataLoaded(data: MobileScreenData?) {
        if (ValidationUtils.isNotNull(data)) {
            if (ValidationUtils.isNotNull(data!!.mobileShopkeeperData)) {
                val data: MobileShopkeeperDataDTO = data.mobileShopkeeperData
                if (ValidationUtils.isNotEmpty(data.gstinList)) {
                    // Only the first GSTIN in the list is used. Requesting 507 right away starts
                    // validation without the user pressing the validate button.
                    findViewById<EditText>(ViewIds.gstNumber).setText((data.gstinList as ArrayList<GSTData>)[0].gstin)
                    fetchIfConnectedWithCode(false, 507)
                } else {
                    AppUtils2.showMessageDialog(this@SupplierBusinessDetails, getString(R.string.SomethingwentwrongPleasetryagain), false, { dialog, which -> navigateToLogin() })
                }
            } else {
                AppUtils2.showMessageDialog(this@SupplierBusinessDetails, getString(R.string.SomethingwentwrongPleasetryagain), false, { dialog, which -> navigateToLogin() })
            }
        } else {
            AppUtils2.showMessageDialog(this@SupplierBusinessDetails, getString(R.string.SomethingwentwrongPleasetryagain), false, { dialog, which -> navigateToLogin() })
        }
    }
}
