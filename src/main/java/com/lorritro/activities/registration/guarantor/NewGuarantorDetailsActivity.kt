package com.lorritro.activities.registration.guarantor

import android.provider.ContactsContract
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import com.lorritro.R
import com.lorritro.Utils.AppUtils2
import com.lorritro.Utils.BitmapUtility
import com.lorritro.activities.BaseActivity
import com.lorritro.models.ImageProcessingResponse
import com.lorritro.models.ItemDTO
import com.lorritro.models.hissab.ContactDetails
import com.lorritro.models.registration.DocumentDTO
import com.lorritro.models.registration.GuarantorMasterDTO
import com.google.android.material.bottomsheet.BottomSheetBehavior

import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

import app.core.adapter.ContactsAdapter
import app.network.ApiService2

class NewGuarantorDetailsActivity : BaseActivity(), (Any?) -> Unit {

    private var guarantorPresenter: GuarantorDetailsPresenter = GuarantorDetailsPresenter(this)

    // Requisite Documents
    private var cameraFile: File? = null
    private var itrFile: File? = null
    private var attachedFile: File? = null
    private var panCardImage: File? = null
    private var aadhaarFile: File? = null
    private var aadharFrontFile: File? = null

    private var dateCalendar: Calendar? = null

    private var aadhaarNumber = ""

    private var documentsMap: Map<String, DocumentDTO>? = null

    private var contacts: ArrayList<ContactDetails> = ArrayList()
    private var isAadharFrontSet: Boolean = false
    private var aadhaarModified: Boolean = false
    private var aadhaarScanned: Boolean = false
    private var isPanSet: Boolean = false

    private var gender: String? = null

    private val guarantorMaster: GuarantorMasterDTO = GuarantorMasterDTO()

    private var fromCamera = false

    private var apiService: ApiService2? = null

    private var bottomSheet: BottomSheetBehavior<RelativeLayout>? = null
    private var firstBottomSheet: BottomSheetBehavior<RelativeLayout>? = null
    private var imageProcessingResponse: ImageProcessingResponse? = null

    private var aadhaarStatusText: TextView? = null
    private var nameLabel: TextView? = null

    private var addressOwned: Boolean? = null

    private var isDocumentsChecked: Boolean = false

    private var isFormSubmitted: Boolean = false

    private var bottomSheetDialog: com.google.android.material.bottomsheet.a? = null

    private var items: ArrayList<ItemDTO>? = null
    private var associationAsItems: ArrayList<ItemDTO>? = null
    private var annualTurnoverItems: ArrayList<ItemDTO>? = null
    private var relationItems: ArrayList<ItemDTO>? = null

    private var contactsAdapter: ContactsAdapter? = null

    /**
     * Resets the name, PAN and father's-name fields to empty and sets the date field to today's
     * date, not to blank.
     */
    private fun clearFields() {
        val etName: EditText = findViewById(R.id.name)
        etName.setText("")
        val etPanNo: EditText = findViewById(R.id.panNoEt)
        etPanNo.setText("")
        val etFathersName: EditText = findViewById(R.id.fathersName)
        etFathersName.setText("")
        // Setting today's date can throw: a parse failure from SimpleDateFormat.parse, a bad
        // format string, or a missing view. It is swallowed here, so a failure leaves the date
        // field as it was.
        try {
            val format = SimpleDateFormat("dd-MM-yyyy", Locale.US)
            // This formats today's date and parses it back, which yields midnight of the current
            // day in the default time zone. The time of day is dropped.
            val date =
                format.parse(format.format(Date()))
            // The Calendar is the formatter's own instance, so the formatter must not be shared
            // across threads while this runs.
            val cal = format.calendar
            cal.time = date
            val etDateOfBrt: EditText = findViewById(R.id.dateEt)
            // Calendar.MONTH is zero-based, so 1 is added before printing. For example, 5 March
            // 2024 is written as "05-03-2024", matching the dd-MM-yyyy pattern.
            etDateOfBrt.setText(
                    "${"%02d".format(cal.get(Calendar.DAY_OF_MONTH))}-${
                        "%02d".format(cal.get(Calendar.MONTH) + 1)
                    }-${cal.get(Calendar.YEAR)}"
            )
        } catch (ex: Exception) {
        }
    }

    /**
     * Unlike the ITR and PAN captures, an exception from file creation is not caught here and
     * propagates to the caller.
     */
    private fun captureAadharBack() {
        aadhaarFile = BitmapUtility.createNamedTempFile(this, "aadhar_back")
    }

    private fun captureAadharFront() {
        aadharFrontFile = BitmapUtility.createNamedTempFile(this, "aadhar_front")
    }

    /**
     * If creating the temp file throws, a generic error dialog is shown and itrFile keeps its
     * previous value.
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
     * The PAN capture target is stored in cameraFile, not panCardImage. If creating the file
     * throws, a generic error dialog is shown instead.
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

    companion object {
        private const val FRONT_PHOTO_REQUEST = 23
        private const val PAN_VALIDATE_REQUEST = 24
        private const val FRONT_CAMERA_REQUEST = 30
        private const val BACK_CAMERA_REQUEST = 31
        private const val AADHAAR_SCAN_REQUEST = 32
        private const val REQUEST_CODE_SIXTH = 33

        /**
         * These are the columns read from the phone-contacts provider: contact id, display name
         * and number.
         */
        private val PROJECTION =
                arrayOf(
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER
                )
    }
}
