/*
 * Collects a loan guarantor's details over two on-screen forms, takes a PAN or ITR photo, and
 * sends them as one payload. The dropdown options come from one of two places. Either they arrive
 * as intent extras in onCreate, or a code-503 screen-data request delivers them to
 * onMobileScreenDataLoaded; either way each list gets a placeholder at index 0 that validation
 * rejects. nextForm runs validateFirstForm before showing the second form. submit runs
 * validateSecondForm, fills guarantorPayload and asks for code 506, whose handler passes it to the
 * presenter, and onResponseSuccess decides where to go from the reply. Camera permission results
 * and camera results share the same two request codes, and uploadFile holds the single photo that
 * submit encodes.
 */
package com.lorritro.activities.registration.guarantor

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.Base64
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner

import com.lorritro.R
import com.lorritro.Utils.AppUtils2
import com.lorritro.Utils.BitmapUtility
import com.lorritro.Utils.CrashReporter
import com.lorritro.Utils.ImageUtils
import com.lorritro.Utils.ValidationUtils
import com.lorritro.Utils.ViewUtils
import com.lorritro.activities.BaseActivity
import com.lorritro.activities.LorriTroApplication
import com.lorritro.models.APIRequest
import com.lorritro.models.ItemDTO
import com.lorritro.models.MobileScreenData
import com.lorritro.models.ServerResponse
import com.lorritro.models.registration.DocumentDTO
import com.lorritro.models.registration.GuarantorMasterDTO
import com.lorritro.models.registration.MobileWorkflowDTO
import com.lorritro.models.registration.RegistrationResponseDTO
import com.lorritro.models.registration.RequiredParamaterRule
import com.lorritro.models.registration.SelectedProduct
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.tsongkha.spinnerdatepicker.DatePicker

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import app.core.ViewIds
import app.prefs.AppPreferences.INSTANCE as AppPreferences

class GuarantorDetailsActivity : BaseActivity() {
    /**
     * Option lists for the four spinners. The placeholder inserted at index 0 has itemId "0", so
     * list positions equal spinner positions and workingAsOptions[position] in the listener is the
     * item the user selected.
     */
    var workingAsOptions: ArrayList<ItemDTO>? = null
    var associationAsOptions: ArrayList<ItemDTO>? = null
    var annualIncomeOptions: ArrayList<ItemDTO>? = null
    var relativeTypeOptions: ArrayList<ItemDTO>? = null
    /**
     * Target paths for the PAN and ITR photos; null means no photo of that kind, and the reset,
     * clear and delete methods set them back to null.
     */
    var panFile: File? = null
    var itrFile: File? = null
    /**
     * The one file submit reads and encodes. It points at itrFile after an ITR capture or at
     * panFile after onPermissionsDenied, and is nulled when either camera capture is cancelled.
     */
    private var uploadFile: File? = null
    /**
     * Stays null until the date picker's callback fires, so a date of birth filled in from an edit
     * does not set it.
     */
    var dobCalendar: Calendar? = null
    private var selectedProduct: SelectedProduct? = null
    private var requiredParamaterRule: RequiredParamaterRule? = null
    private var guarantorName: String? = null
    var guarantorDetails: GuarantorMasterDTO? = null
    /**
     * When true, a successful save only finishes this screen instead of moving to the next
     * workflow stage.
     */
    private var forBusinessLoan = false
    /**
     * Each value serves both as a permission request code and as a camera activity request code,
     * so onRequestPermissionsResult and onActivityResult both branch on it.
     */
    private val PAN_REQUEST_CODE = 20
    private val ITR_REQUEST_CODE = 21
    private val presenter = GuarantorDetailsPresenter(this)
    /**
     * Filled in submit and read later by the 506 branch of onConnectionReadyWithCode; the same
     * instance is reused, and each submit overwrites every field it sets.
     */
    private val guarantorPayload = GuarantorMasterDTO()
    var isGuarantorExists: Boolean? = false
    /**
     * True only between an edit prefill that changes the working-as selection and the listener
     * call that follows it, so that one call keeps the prefilled PAN.
     */
    private var prefillingWorkingAs = false
    /**
     * Builds the ITR target path in a B2CTemp folder under the app's external Downloads directory,
     * creating the folder when absent. Only the File object is made here; onActivityResult copies
     * the photo bytes into it later.
     */
    private fun createItrFile() {
        val timeStamp = SimpleDateFormat("").format(Date())
        val imageFileName = "JPEG_" + timeStamp + "_"
        val folder = File(
            getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
                .toString() + "/B2CTemp"
        )
        if (!folder.exists()) {
            folder.mkdir()
        }
        itrFile = File(folder.toString() + "/" + timeStamp + ".jpg")
    }

    /**
     * Same as createItrFile but sets panFile; onPermissionsDenied copies the photo into it later.
     */
    private fun createPanFile() {
        val timeStamp = SimpleDateFormat("").format(Date())
        val imageFileName = "JPEG_" + timeStamp + "_"
        val folder = File(
            getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
                .toString() + "/B2CTemp"
        )
        if (!folder.exists()) {
            folder.mkdir()
        }
        panFile = File(folder.toString() + "/" + timeStamp + ".jpg")
    }

    /**
     * Shows dobCalendar as a two-digit day, two-digit month and four-digit year joined by hyphens.
     * dobCalendar must be non-null, which holds because only onDateSet calls this, right after
     * setting it.
     */
    private fun updateDobField() {
        val format = SimpleDateFormat("dd-MM-yyyy", Locale.US)
        (findViewById<View>(ViewIds.dateEt) as EditText).setText(format.format(dobCalendar!!.time))
    }

    /**
     * Checks the first form's fields in a fixed order, stops at the first failure, shows that
     * message and returns false. The startsWith test on the working-as item code decides whether a
     * PAN photo or an ITR photo is required, the same test the spinner listener uses to show the
     * matching photo section.
     */
    private fun validateFirstForm(): Boolean {
        if ((findViewById<View>(ViewIds.name) as EditText).text.toString().trim().isEmpty()) {
            showMessage(getString(R.string.enter_name_of_guarantor))
            return false
        } else if (!ViewUtils.validateName((findViewById<View>(ViewIds.name) as EditText).text.toString().trim())
        ) {
            showMessage(getString(R.string.enter_valid_name_of_guarantor))
            return false
        } else if ((findViewById<View>(ViewIds.workingAsSpinner) as Spinner).selectedItemPosition == 0) {
            showMessage(getString(R.string.select_working_as))
            return false
        } else if (((findViewById<View>(ViewIds.workingAsSpinner) as Spinner).selectedItem as ItemDTO).itemCode.startsWith(
                ""
            ) && panFile == null
        ) {
            showMessage(getString(R.string.pan_guarantor))
            return false
        } else if (!((findViewById<View>(ViewIds.workingAsSpinner) as Spinner).selectedItem as ItemDTO).itemCode.startsWith(
                ""
            ) && itrFile == null
        ) {
            showMessage(getString(R.string.itr_guarantor))
            return false
        } else if ((findViewById<View>(ViewIds.dateEt) as EditText).text.toString().trim().isEmpty()) {
            showMessage(getString(R.string.select_dob_guarantor))
            return false
        } else if ((findViewById<View>(ViewIds.workSpaceAddressEt) as EditText).text.toString().trim().isEmpty()
        ) {
            showMessage(getString(R.string.enter_address_workspace))
            return false
        } else if ((findViewById<View>(ViewIds.dateEt) as EditText).text.toString().trim().isEmpty()) {
            showMessage(getString(R.string.select_dob_guarantor))
            return false
        } else if ((findViewById<View>(ViewIds.panNoEt) as EditText).text.toString().trim().length != 10) {
            showMessage(getString(R.string.PleaseentervalidPANNumber))
            return false
        } else if (!AppUtils2.matchesPattern(
                (findViewById<View>(ViewIds.panNoEt) as EditText).text.toString().trim(),
                ""
            )
        ) {
            showMessage(getString(R.string.PleaseentervalidPANNumber))
            return false
        } else if ((findViewById<View>(ViewIds.aadhaarNoEt) as EditText).text.toString().trim().isEmpty()) {
            showMessage(getString(R.string.PleaseenterAadhaarnumber))
            return false
        } else if ((findViewById<View>(ViewIds.aadhaarNoEt) as EditText).text.toString().trim().length != 12
        ) {
            showMessage(getString(R.string.PleaseenteravalidAadhaarnumber))
            return false
        } else if ((findViewById<View>(ViewIds.contactNoEt) as EditText).text.toString().trim().isEmpty()) {
            showMessage(getString(R.string.enter_contact_num))
            return false
        } else if ((findViewById<View>(ViewIds.contactNoEt) as EditText).text.toString().trim().length < 10) {
            showMessage(getString(R.string.enter_valid_contact_num))
            return false
        } else if ((findViewById<View>(ViewIds.contactNoEt) as EditText).text.toString()
                .trim() == AppPreferences.mobileNo
        ) {
            showMessage(getString(R.string.user_can_not_guarantor))
            return false
        }
        return true
    }

    /**
     * Email is optional and checked only when non-empty. The guarantor mobile must be exactly 10
     * characters and not ten zeros, and each of the three spinners must be past its placeholder at
     * position 0.
     */
    private fun validateSecondForm(): Boolean {
        if ((findViewById<View>(ViewIds.addressEt) as EditText).text.toString().trim().isEmpty()) {
            showMessage(getString(R.string.enter_guarantor_address))
            return false
        } else if ((findViewById<View>(ViewIds.emailEt) as EditText).text.toString().trim()
                .isNotEmpty() && !ValidationUtils.isValidEmail(
                (findViewById<View>(ViewIds.emailEt) as EditText)
                    .text.toString().trim())
        ) {
            showMessage(getString(R.string.enter_valid_email))
            return false
        } else if ((findViewById<View>(ViewIds.mobileNoEt) as EditText).text.toString().trim().isEmpty()) {
            showMessage(getString(R.string.enter_guarantor_mobile))
            return false
        } else if ((findViewById<View>(ViewIds.mobileNoEt) as EditText).text.toString()
                .trim() == "0000000000"
        ) {
            showMessage(getString(R.string.enter_valid_guarantor_mobile))
            return false
        } else if ((findViewById<View>(ViewIds.mobileNoEt) as EditText).text.toString().trim().length
            != 10
        ) {
            showMessage(getString(R.string.enter_valid_guarantor_mobile))
            return false
        } else if ((findViewById<View>(ViewIds.associationAsSpinner) as Spinner).selectedItemPosition == 0) {
            showMessage(getString(R.string.select_associated_as))
            return false
        } else if ((findViewById<View>(ViewIds.annualIncomeSpinner) as Spinner).selectedItemPosition == 0) {
            showMessage(getString(R.string.select_annual_income))
            return false
        } else if ((findViewById<View>(ViewIds.relativeTypeSpinner) as Spinner).selectedItemPosition == 0) {
            showMessage(getString(R.string.select_relative_type))
            return false
        } else if ((findViewById<View>(ViewIds.relativeNameEt) as EditText).text.toString().trim().isEmpty()) {
            showMessage(getString(R.string.enter_relative_name))
            return false
        }
        return true
    }

    /**
     * A null itrFile makes the !! throw inside the try, which is swallowed, so calling this with
     * no photo still returns the views to the take-photo state.
     */
    fun resetItrPhoto() {
        try {
            itrFile!!.delete()
        } catch (ignored: Exception) {
        }
        itrFile = null
        findViewById<View>(ViewIds.takeItrLayout).visibility = View.VISIBLE
        findViewById<View>(ViewIds.previewItrLayout).visibility = View.GONE
        (findViewById<View>(ViewIds.itrImagePreview) as ImageView).setImageDrawable(null)
    }

    /**
     * Same reset for the PAN photo, also clearing paused. Its body matches clearPanPhoto; submit's
     * retake prompt calls this one.
     */
    fun resetPanPhoto() {
        paused = false
        try {
            panFile!!.delete()
        } catch (ignored: Exception) {
        }
        panFile = null
        findViewById<View>(ViewIds.takePanCardLayout).visibility = View.VISIBLE
        findViewById<View>(ViewIds.previewPanCardLayout).visibility = View.GONE
        (findViewById<View>(ViewIds.panCardImagePreview) as ImageView).setImageDrawable(null)
    }

    /**
     * The working-as listener calls this whenever it shows the PAN section, so changing the
     * selection drops any PAN photo already taken.
     */
    fun clearPanPhoto() {
        paused = false
        try {
            panFile!!.delete()
        } catch (ignored: Exception) {
        }
        panFile = null
        findViewById<View>(ViewIds.takePanCardLayout).visibility = View.VISIBLE
        findViewById<View>(ViewIds.previewPanCardLayout).visibility = View.GONE
        (findViewById<View>(ViewIds.panCardImagePreview) as ImageView).setImageDrawable(null)
    }

    /**
     * The working-as listener calls this whenever it shows the ITR section, discarding an ITR
     * photo already taken.
     */
    fun clearItrPhoto() {
        try {
            itrFile!!.delete()
        } catch (ignored: Exception) {
        }
        itrFile = null
        findViewById<View>(ViewIds.takeItrLayout).visibility = View.VISIBLE
        findViewById<View>(ViewIds.previewItrLayout).visibility = View.GONE
        (findViewById<View>(ViewIds.itrImagePreview) as ImageView).setImageDrawable(null)
    }

    /**
     * Dismisses the progress dialog and writes the given PAN into the PAN field.
     */
    fun setBusy(busy: Boolean, pan: String) {
        primaryProgressDialog.dismiss()
        (findViewById<View>(ViewIds.panNoEt) as EditText).setText(pan)
    }

    /**
     * Decodes the reply into RegistrationResponseDTO. On a result of "Success", compared ignoring
     * case, it either finishes (business-loan flow) or starts the activity for the returned
     * workflow stage; otherwise each non-blank error message gets its own dialog. Any exception,
     * such as a failed decode or cast, dismisses the progress dialog and shows a generic error.
     */
    override fun onResponseSuccess(response: ServerResponse) {
        try {
            val responseDTO = ValidationUtils.fromEncryptedJson(
                response.entity, RegistrationResponseDTO::class.java
            ) as RegistrationResponseDTO
            if (ValidationUtils.isNotNull(responseDTO)) {
                if (responseDTO.result.equals("Success", ignoreCase = true)) {
                    if (forBusinessLoan) finish() else if (ValidationUtils.isNotNull(
                            responseDTO.mobileWorkflow
                        )
                    ) {
                        val mobileWorkflow: MobileWorkflowDTO = responseDTO.mobileWorkflow
                        startActivity(AppUtils2.getIntentForStage(this, mobileWorkflow.stageCode))
                        finish()
                    } else {
                        AppUtils2.showMessageDialog(
                            this,
                            "Oops. Something went wrong. Please try again.",
                            false,
                            null
                        )
                    }
                } else if (ValidationUtils.isNotEmpty(responseDTO.errors) && responseDTO.errors
                        .size > 0
                ) {
                    for (error in responseDTO.errors) {
                        if (ValidationUtils.isNotBlank(error.errorMessage)) {
                            AppUtils2.showMessageDialog(this, error.errorMessage, false, null)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Dismissing can itself throw, so it is guarded separately and the error dialog below
            // still appears.
            try {
                primaryProgressDialog.dismiss()
            } catch (e1: Exception) {
                CrashReporter.logException(e1)
            }
            AppUtils2.showMessageDialog(
                this,
                "Oops. Something went wrong. Please try again.",
                true,
                null
            )
        }
    }

    /**
     * Answers the codes passed to fetchIfConnectedWithCode. 503 requests dropdown data for the
     * logged-in mobile number, and 506 serializes and sends guarantorPayload, which submit must
     * have filled first.
     */
    override fun onConnectionReadyWithCode(code: Int) {
        when (code) {
            503 -> requestMobileScreenData("", "", "", AppPreferences.mobileNo)
            506 -> {
                showProgress()
                val request = APIRequest()
                request.setAction("/mobile/saveGuarantorDetails")
                request.setEntity(ValidationUtils.toEncryptedJson(guarantorPayload))
                presenter.submitRequest(request)
            }
        }
    }

    /**
     * Asks before deleting. OK does the same as clearItrPhoto, and because the dialog is not
     * cancelable, back or an outside tap won't dismiss it; only OK or Cancel will.
     */
    fun deleteItrPhoto(v: View) {
        val dialog = AlertDialog.Builder(this)
        dialog.setCancelable(false)
        dialog.setMessage(getString(R.string.Doyouwanttodeletethisdocument))
        dialog.setPositiveButton(
            R.string.ok
        ) { _, _ ->
            try {
                itrFile!!.delete()
            } catch (ignored: Exception) {
            }
            itrFile = null
            findViewById<View>(ViewIds.takeItrLayout).visibility = View.VISIBLE
            findViewById<View>(ViewIds.previewItrLayout).visibility = View.GONE
            (findViewById<View>(ViewIds.itrImagePreview) as ImageView).setImageDrawable(null)
        }
        dialog.setNegativeButton(R.string.Cancel, ItrCancelClickListener)
        dialog.show()
    }

    /**
     * PAN version of the confirmation; OK also clears paused, like resetPanPhoto.
     */
    fun deletePanPhoto(v: View) {
        val dialog = AlertDialog.Builder(this)
        dialog.setCancelable(false)
        dialog.setMessage(getString(R.string.Doyouwanttodeletethisdocument))
        dialog.setPositiveButton(
            R.string.ok
        ) { _, _ ->
            paused = false
            try {
                panFile!!.delete()
            } catch (ignored: Exception) {
            }
            panFile = null
            findViewById<View>(ViewIds.takePanCardLayout).visibility = View.VISIBLE
            findViewById<View>(ViewIds.previewPanCardLayout).visibility = View.GONE
            (findViewById<View>(ViewIds.panCardImagePreview) as ImageView).setImageDrawable(null)
        }
        dialog.setNegativeButton(R.string.Cancel, PanCancelClickListener)
        dialog.show()
    }

    /**
     * Disabling the button for three seconds stops double taps. The second form appears only when
     * validateFirstForm passes, and onBackPressed reverses the swap.
     */
    fun nextForm(view: View) {
        AppUtils2.disableForThreeSeconds(view)
        if (validateFirstForm()) {
            findViewById<View>(ViewIds.firstFormLayout).visibility = View.GONE
            findViewById<View>(ViewIds.secondFormLayout).visibility = View.VISIBLE
        }
    }

    /**
     * Handles camera results for both request codes. The PAN branch reprocesses
     * BitmapUtility.photoFile in place and neither copies it into panFile nor shows a preview;
     * onPermissionsDenied does that copy. The ITR branch does both and returns. A cancelled
     * capture nulls the target file and uploadFile, so submit has no photo until a new one is
     * taken.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        (application as LorriTroApplication).passcodeRequired = false
        if (requestCode == PAN_REQUEST_CODE && resultCode == RESULT_OK) {
            try {
                primaryProgressDialog.show()
                paused = false
                ImageUtils.rotationDegrees = 0
                ImageUtils.saveRotatedImage(
                    this, ImageUtils.loadRotatedBitmap(
                        this,
                        BitmapUtility.photoFile.path
                    ), BitmapUtility.photoFile!!.path
                )
                val bitmap = BitmapUtility.loadPortraitBitmap(
                    Uri.parse(
                        BitmapUtility.photoFile.path
                    )
                )
                BitmapUtility.saveJpegAndRecycle(bitmap, BitmapUtility.photoFile.path)
                // Recompress until the photo is no larger than 1 MB, or a pass no longer makes it smaller
                var previousLength = Long.MAX_VALUE
                // previousLength starts at Long.MAX_VALUE, so an oversized file always gets at
                // least one pass. Example: 3.0 MB shrinking to 2.2, then 1.4, then 0.9 MB stops
                // after three passes, while a file that stays at 1.4 MB stops after the pass that
                // fails to shrink it.
                while (BitmapUtility.photoFile.length() > 1024 * 1024 && BitmapUtility.photoFile.length() < previousLength) {
                    previousLength = BitmapUtility.photoFile.length()
                    val bitmap1 = BitmapUtility.loadPortraitBitmap(
                        Uri.parse(
                            BitmapUtility.photoFile.path
                        )
                    )
                    BitmapUtility.saveJpeg80(bitmap1, BitmapUtility.photoFile.path)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                return
            }
        } else if (requestCode == PAN_REQUEST_CODE && resultCode == RESULT_CANCELED) {
            panFile = null
            uploadFile = null
            return
        }
        if (requestCode == ITR_REQUEST_CODE && resultCode == RESULT_OK) {
            try {
                var bitmap =
                    BitmapUtility.loadPortraitBitmap(Uri.parse(BitmapUtility.photoFile.getPath()))
                BitmapUtility.saveJpegAndRecycle(bitmap, BitmapUtility.photoFile.getPath())
                // Recompress until the photo is no larger than 1 MB, or a pass no longer makes it smaller
                var previousLength = Long.MAX_VALUE
                // Same stopping rule as the PAN loop: at most 1 MB, or no shrink on the last pass.
                while (BitmapUtility.photoFile.length() > 1024 * 1024 && BitmapUtility.photoFile.length() < previousLength) {
                    previousLength = BitmapUtility.photoFile.length()
                    bitmap =
                        BitmapUtility.loadPortraitBitmap(Uri.parse(BitmapUtility.photoFile.getPath()))
                    BitmapUtility.saveJpeg80(bitmap, BitmapUtility.photoFile.getPath())
                }
                // itrFile must have been set by createItrFile before the camera launched;
                // uploadFile then points at the copy for submit.
                AppUtils2.copyFile(BitmapUtility.photoFile, itrFile)
                uploadFile = itrFile
                findViewById<View>(ViewIds.takeItrLayout).visibility = View.GONE
                findViewById<View>(ViewIds.previewItrLayout).visibility = View.VISIBLE
                Glide.with(this).load(itrFile!!.path).into((findViewById<View>(ViewIds.itrImagePreview) as ImageView))
                return
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else if (requestCode == ITR_REQUEST_CODE && resultCode == RESULT_CANCELED) {
            itrFile = null
            uploadFile = null
            return
        } else if (requestCode == 199 && resultCode == RESULT_OK) {
            updateLastKnownLocation()
            GeocodeLocationTask().execute("")
            return
        }
    }

    /**
     * Back from the second form returns to the first with its field values kept; back from the
     * first form closes the screen.
     */
    override fun onBackPressed() {
        if (findViewById<View>(ViewIds.secondFormLayout).isShown) {
            findViewById<View>(ViewIds.secondFormLayout).visibility = View.GONE
            findViewById<View>(ViewIds.firstFormLayout).visibility = View.VISIBLE
        } else {
            finish()
        }
    }

    /**
     * Every extras lookup uses !!, so the launching intent must carry an extras bundle. The
     * spinners are then filled in one of two ways depending on the stageCode extra. If any of the
     * four option lists is missing from the extras, a dialog is shown and onCreate returns early,
     * so the working-as listener, the date picker and the 503 request below are never set up.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guarantor_details)
        if (intent.extras!!.containsKey("selectedProduct")) {
            selectedProduct =
                intent.getParcelableExtra<SelectedProduct>("selectedProduct")
            requiredParamaterRule = selectedProduct!!.requiredParamaterRule
        }
        if (intent.extras!!.containsKey("isGuarantorExists")) {
            isGuarantorExists =
                intent.getBooleanExtra("isGuarantorExists", false)
        }
        if (intent.extras!!.containsKey("guarantorName")) {
            guarantorName = intent.getStringExtra("guarantorName")
        }
        if (intent.extras!!.containsKey("guarantorDetails")) {
            // The guarantor to edit arrives as a JSON string and is parsed with Gson.
            guarantorDetails = Gson().fromJson(
                intent.getStringExtra("guarantorDetails"),
                GuarantorMasterDTO::class.java
            )
        }
        if (intent.extras!!.containsKey("forBusinessLoan")) {
            forBusinessLoan =
                intent.extras!!.getBoolean("forBusinessLoan")
        }
        var directActivityCase = intent.hasExtra("stageCode")
        directActivityCase = directActivityCase && intent.getStringExtra("stageCode") == ""
        // A stageCode extra that differs from the compared value means the four option lists came
        // with the intent; the other case is handled by the 503 request at the end of onCreate.
        if (intent.hasExtra("stageCode") && intent.getStringExtra("stageCode") != ""
        ) {
            if (!ValidationUtils.isNotNull(intent.extras!!.get("working_as"))) {
                AppUtils2.showMessageDialog(
                    this,
                    "Oops. Something went wrong. Please try again.",
                    true,
                    null
                )
                return
            }
            // The extra is cast unchecked to a list of ItemDTO before the placeholder is inserted
            // at index 0.
            workingAsOptions =
                intent.extras!!.get("working_as") as ArrayList<ItemDTO>
            val defaultWorkingAsDTO = ItemDTO()
            defaultWorkingAsDTO.setItemId("0")
            defaultWorkingAsDTO.setItemValue(getString(R.string.working_as))
            defaultWorkingAsDTO.setItemName(getString(R.string.working_as))
            defaultWorkingAsDTO.setItemCode("")
            workingAsOptions!!.add(0, defaultWorkingAsDTO)
            val adapter = ArrayAdapter(this, R.layout.spinner_item, workingAsOptions!!)
            (findViewById<View>(ViewIds.workingAsSpinner) as Spinner).setAdapter(adapter)
            if (!ValidationUtils.isNotNull(intent.extras!!.get("association_as"))) {
                AppUtils2.showMessageDialog(
                    this,
                    "Oops. Something went wrong. Please try again.",
                    true,
                    null
                )
                return
            }
            associationAsOptions =
                intent.extras!!.get("association_as") as ArrayList<ItemDTO>
            val defaultAssociationASDTO = ItemDTO()
            defaultAssociationASDTO.setItemId("0")
            defaultAssociationASDTO.setItemValue(getString(R.string.associated_as))
            defaultAssociationASDTO.setItemName(getString(R.string.associated_as))
            associationAsOptions!!.add(0, defaultAssociationASDTO)
            val adapter1 = ArrayAdapter(this, R.layout.spinner_item, associationAsOptions!!)
            (findViewById<View>(ViewIds.associationAsSpinner) as Spinner).setAdapter(adapter1)
            if (!ValidationUtils.isNotNull(intent.extras!!.get("annual_turnover"))) {
                AppUtils2.showMessageDialog(
                    this,
                    "Oops. Something went wrong. Please try again.",
                    true,
                    null
                )
                return
            }
            annualIncomeOptions =
                intent.extras!!.get("annual_turnover") as ArrayList<ItemDTO>
            val defaultAnnualIncomeDTO = ItemDTO()
            defaultAnnualIncomeDTO.setItemId("0")
            defaultAnnualIncomeDTO.setItemValue(getString(R.string.annual_income))
            defaultAnnualIncomeDTO.setItemName(getString(R.string.annual_income))
            annualIncomeOptions!!.add(0, defaultAnnualIncomeDTO)
            val adapter2 = ArrayAdapter(this, R.layout.spinner_item, annualIncomeOptions!!)
            (findViewById<View>(ViewIds.annualIncomeSpinner) as Spinner).setAdapter(
                adapter2
            )
            if (!ValidationUtils.isNotNull(intent.extras!!.get("relative_type"))) {
                AppUtils2.showMessageDialog(
                    this,
                    "Oops. Something went wrong. Please try again.",
                    true,
                    null
                )
                return
            }
            relativeTypeOptions =
                intent.extras!!.get("relative_type") as ArrayList<ItemDTO>
            val defaultRelativeTypeDTO = ItemDTO()
            defaultRelativeTypeDTO.setItemId("0")
            defaultRelativeTypeDTO.setItemValue(getString(R.string.relative_type))
            defaultRelativeTypeDTO.setItemName(getString(R.string.relative_type))
            relativeTypeOptions!!.add(0, defaultRelativeTypeDTO)
            val adapter3 = ArrayAdapter(this, R.layout.spinner_item, relativeTypeOptions!!)
            (findViewById<View>(ViewIds.relativeTypeSpinner) as Spinner).setAdapter(adapter3)
            // The edit-or-new prompt is offered only on this extras path and only when the caller
            // says a guarantor already exists; the message names guarantorName in two languages.
            if (isGuarantorExists!!) {
                AppUtils2.showPaymentAlert(
                    this, "" + guarantorName + " ko chuna hai." +
                            "\nKya aap guarantor details edit or confirm karna chathte hain ya naya guarantor jodna chahte hain ?" +
                            "\n\n\nYou have added " + guarantorName + " as your  guarantor recently.\n" +
                            "Do you want to confirm and edit the details or add a new guarantor ?", false, false,
                    "New",
                    "Edit", object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            // Only a which value of 0 fills the form, and only when
                            // guarantorDetails was passed; any other value leaves the fields as
                            // they are.
                            if (which == 0) {
                                if (isGuarantorExists!! && ValidationUtils.isNotNull(guarantorDetails)) {
                                    (findViewById<View>(ViewIds.name) as EditText).setText(
                                        guarantorDetails!!.guarantorName
                                    )
                                    // Items are matched by comparing itemId strings with the saved
                                    // id turned into text, e.g. a saved workingAs of 3 selects the
                                    // item whose itemId is "3"; with no match the selection stays
                                    // where it was.
                                    for (x in 0 until workingAsOptions!!.size) {
                                        // The flag is set only when the position actually changes,
                                        // because setSelection to the current position triggers no
                                        // listener call that would reset it.
                                        if (workingAsOptions!![x].itemId.equals(guarantorDetails!!.workingAs.toString())) (findViewById<View>(
                                            ViewIds.workingAsSpinner
                                        ) as Spinner).run { prefillingWorkingAs = x != selectedItemPosition; setSelection(x) }
                                    }
                                    (findViewById<View>(ViewIds.dateEt) as EditText).setText(
                                        guarantorDetails!!.getDob()
                                    )
                                    (findViewById<View>(ViewIds.workSpaceAddressEt) as EditText).setText(
                                        guarantorDetails!!.workplaceAddress
                                    )
                                    (findViewById<View>(ViewIds.panNoEt) as EditText).setText(
                                        guarantorDetails!!.panCard
                                    )
                                    (findViewById<View>(ViewIds.aadhaarNoEt) as EditText).setText(
                                        guarantorDetails!!.aadharNo
                                    )
                                    (findViewById<View>(ViewIds.contactNoEt) as EditText).setText(
                                        guarantorDetails!!.contactNo
                                    )
                                    (findViewById<View>(ViewIds.addressEt) as EditText).setText(
                                        guarantorDetails!!.guarantorAddress
                                    )
                                    // Annual income, association and relative type are set without
                                    // a flag, since only the working-as listener reacts to a
                                    // selection.
                                    for (i in 0 until annualIncomeOptions!!.size) {
                                        if (annualIncomeOptions!![i].itemId.equals(guarantorDetails!!.annualIncome.toString())) (findViewById<View>(
                                            ViewIds.annualIncomeSpinner
                                        ) as Spinner).setSelection(i)
                                    }
                                    (findViewById<View>(ViewIds.emailEt) as EditText).setText(
                                        guarantorDetails!!.email
                                    )
                                    (findViewById<View>(ViewIds.mobileNoEt) as EditText).setText(
                                        guarantorDetails!!.mobileNo
                                    )
                                    (findViewById<View>(ViewIds.relativeNameEt) as EditText).setText(
                                        guarantorDetails!!.relativeName
                                    )
                                    for (i in 0 until associationAsOptions!!.size) {
                                        if (associationAsOptions!![i].itemId.equals(guarantorDetails!!.associationAs.toString())) (findViewById<View>(
                                            ViewIds.associationAsSpinner
                                        ) as Spinner).setSelection(i)
                                    }
                                    for (i in 0 until relativeTypeOptions!!.size) {
                                        if (relativeTypeOptions!![i].itemId.equals(guarantorDetails!!.relativeType.toString())) (findViewById<View>(
                                            ViewIds.relativeTypeSpinner
                                        ) as Spinner).setSelection(i)
                                    }
                                }
                            }
                        }
                    })
            }
        }
        (findViewById<View>(ViewIds.workingAsSpinner) as Spinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            // Position 0 hides both photo sections. Otherwise the startsWith test on the item code
            // picks the PAN or the ITR section, and the photo for the shown section is cleared.
            // After that the PAN text is emptied unless this call comes from the edit prefill.
            override fun onItemSelected(
                adapter: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                if (position == 0) {
                    findViewById<View>(ViewIds.panCardLayout).visibility = View.GONE
                    findViewById<View>(ViewIds.itrLayout).visibility = View.GONE
                } else {
                    if (workingAsOptions!![position].itemCode
                            .startsWith("")
                    ) {
                        findViewById<View>(ViewIds.panCardLayout).visibility = View.VISIBLE
                        findViewById<View>(ViewIds.itrLayout).visibility = View.GONE
                        clearPanPhoto()
                    } else {
                        findViewById<View>(ViewIds.panCardLayout).visibility = View.GONE
                        findViewById<View>(ViewIds.itrLayout).visibility = View.VISIBLE
                        clearItrPhoto()
                    }
                }
                // the selection that the edit's prefill makes keeps the saved guarantor's PAN
                if (prefillingWorkingAs) {
                    // Reset here so the next user change clears the PAN text again.
                    prefillingWorkingAs = false
                } else if((findViewById<View>(ViewIds.panNoEt) as EditText).getText() != null &&
                    (findViewById<View>(ViewIds.panNoEt) as EditText).getText().isEmpty() == false){
                    (findViewById<View>(ViewIds.panNoEt) as EditText).setText("");
                }
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {}
        }
        (findViewById<View>(ViewIds.dateEt) as EditText).setOnClickListener(object : View.OnClickListener {
            // Opens a spinner-style date picker whose latest allowed date is the current day and
            // month 21 years back, so the guarantor must be at least 21. If the current year is Y,
            // the newest date the picker allows has year Y-21. The picker starts at the previously
            // picked date, or at that limit when none was picked.
            override fun onClick(view: View?) {
                val maxCalendar =
                    Calendar.getInstance()
                maxCalendar[Calendar.YEAR] = maxCalendar[Calendar.YEAR] - 21
                val calendar =
                    if (dobCalendar == null) maxCalendar else dobCalendar!!

                // Launch Date Picker Dialog
                val dialog = com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder()
                dialog.context(this@GuarantorDetailsActivity)
                dialog.callback(object : com.tsongkha.spinnerdatepicker.DatePickerDialog.OnDateSetListener {
                    // Month goes into dobCalendar as received, the same convention as the Calendar
                    // month passed to defaultDate; the time of day in dobCalendar is left as it
                    // was.
                    override fun onDateSet(view: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
                        if (dobCalendar == null) dobCalendar =
                            Calendar.getInstance()
                        dobCalendar!![Calendar.YEAR] =
                            year
                        dobCalendar!![Calendar.MONTH] =
                            monthOfYear
                        dobCalendar!![Calendar.DAY_OF_MONTH] =
                            dayOfMonth
                        updateDobField()
                    }
                })
                dialog.spinnerTheme(R.style.DatePickerSpinner)
                dialog.showTitle(true)
                dialog.defaultDate(
                    calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH]
                )
                dialog.maxDate(
                    maxCalendar[Calendar.YEAR], maxCalendar[Calendar.MONTH],
                    maxCalendar[Calendar.DAY_OF_MONTH])
                dialog.build().show()
            }
        })
        // Without option lists in the intent, this asks for code 503, whose handler requests
        // screen data that arrives in onMobileScreenDataLoaded.
        if (intent.hasExtra("stageCode") && intent.getStringExtra("stageCode") == "") {
            fetchIfConnectedWithCode(false, 503)
        }
    }

    /**
     * A grant creates the matching target path and launches the camera; a denial does nothing
     * here. Only grantResults[0] is checked, since each request asks for the single CAMERA
     * permission.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == ITR_REQUEST_CODE) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                try {
                    createItrFile()
                } catch (ex: IOException) {
                    ex.printStackTrace()
                }
                BitmapUtility.launchCameraWithRequestCode(this, ITR_REQUEST_CODE)
            }
        } else if (requestCode == PAN_REQUEST_CODE) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                try {
                    createPanFile()
                } catch (ex: IOException) {
                    ex.printStackTrace()
                }
                BitmapUtility.launchCameraWithRequestCode(this, PAN_REQUEST_CODE)
            }
        }
    }

    /**
     * Below Android M permissions are granted at install, so the runtime check is skipped.
     * Otherwise a missing CAMERA permission is requested first, and the launch continues in
     * onRequestPermissionsResult.
     */
    fun openCameraForITR(v: View) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!hasPermission(Manifest.permission.CAMERA)) {
                requestPermissionsIfNeeded(
                    arrayOf<String>(Manifest.permission.CAMERA),
                    ITR_REQUEST_CODE
                )
            } else {
                try {
                    createItrFile()
                } catch (ex: IOException) {
                    ex.printStackTrace()
                }
                BitmapUtility.launchCameraWithRequestCode(this, ITR_REQUEST_CODE)
            }
        } else {
            try {
                createItrFile()
            } catch (ex: IOException) {
                ex.printStackTrace()
            }
            BitmapUtility.launchCameraWithRequestCode(this, ITR_REQUEST_CODE)
        }
    }

    /**
     * Same flow as openCameraForITR, with PAN_REQUEST_CODE and panFile.
     */
    fun openCameraForPan(view: View?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!hasPermission(Manifest.permission.CAMERA)) {
                requestPermissionsIfNeeded(
                    arrayOf<String>(Manifest.permission.CAMERA),
                    PAN_REQUEST_CODE
                )
            } else {
                try {
                    createPanFile()
                } catch (ex: IOException) {
                    ex.printStackTrace()
                }
                BitmapUtility.launchCameraWithRequestCode(this, PAN_REQUEST_CODE)
            }
        } else {
            try {
                createPanFile()
            } catch (ex: IOException) {
                ex.printStackTrace()
            }
            BitmapUtility.launchCameraWithRequestCode(this, PAN_REQUEST_CODE)
        }
    }

    /**
     * Opens a zoomed view of the captured ITR file, which is null when no photo was taken.
     */
    fun openItrPreviewImage(view: View) {
        zoomImageFromView(view, itrFile)
    }

    fun openPanCardPreviewImage(view: View) {
        zoomImageFromView(view, panFile)
    }

    /**
     * Copies BitmapUtility.photoFile into panFile, points uploadFile at it and shows the PAN
     * preview. Any failure, such as a null panFile, is swallowed and leaves the views unchanged.
     */
    override fun onPermissionsDenied() {
        try {
            AppUtils2.copyFile(BitmapUtility.photoFile, panFile)
            uploadFile = panFile
            findViewById<View>(ViewIds.takePanCardLayout).visibility = View.GONE
            findViewById<View>(ViewIds.previewPanCardLayout).visibility = View.VISIBLE
            Glide.with(this).load(panFile!!.path)
                .into((findViewById<View>(ViewIds.panCardImagePreview) as ImageView))
        } catch (ignored: Exception) {
        }
    }

    /**
     * Only the second form is validated here, since nextForm already checked the first. The photo
     * in uploadFile is read in full and Base64-encoded without line breaks into a DocumentDTO. A
     * missing or unreadable file shows a retake prompt whose button resets both photos, and
     * nothing is sent.
     */
    fun submit(view: View) {
        AppUtils2.disableForThreeSeconds(view)
        if (validateSecondForm()) {
            val document = DocumentDTO()
            try {
                val fis = FileInputStream(uploadFile)
                // The buffer is sized from the file length converted to Int and filled by one read
                // call; use closes the stream afterwards.
                val bytes = ByteArray(uploadFile!!.length().toInt())
                fis.use { it.read(bytes) }
                document.setFileName(uploadFile!!.name)
                document.setBase64String(String(Base64.encode(bytes, Base64.NO_WRAP)))
                document.setFileType(
                    AppUtils2.getFileExtension(
                        uploadFile!!.name
                    )
                )
            } catch (e: Exception) {
                e.printStackTrace()
                AppUtils2.showMessageDialog(this,
                    getString(R.string.click_photo_again),
                    false,
                    object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            resetPanPhoto()
                            resetItrPhoto()
                        }
                    })
                return
            }
            // Free-text fields are trimmed and uppercased with the default locale; email, mobile,
            // contact number and date of birth keep their case. Spinner itemIds are parsed with
            // toLong, so a non-numeric id would throw here.
            guarantorPayload.setAadharNo(
                (findViewById<View>(ViewIds.aadhaarNoEt) as EditText)
                    .text.toString().trim().uppercase(Locale.getDefault())
            )
            guarantorPayload.setPanCard(
                (findViewById<View>(ViewIds.panNoEt) as EditText)
                    .text.toString().trim().uppercase(Locale.getDefault())
            )
            guarantorPayload
                .setAnnualIncome(
                    ((findViewById<View>(ViewIds.annualIncomeSpinner) as Spinner)
                        .selectedItem as ItemDTO).itemId.toLong()
                )
            guarantorPayload.setContactNo(
                (findViewById<View>(ViewIds.contactNoEt) as EditText)
                    .text.toString().trim()
            )
            guarantorPayload.setAssociationAs(
                ((findViewById<View>(ViewIds.associationAsSpinner) as Spinner)
                    .selectedItem as ItemDTO).itemId.toLong()
            )
            guarantorPayload.setEmail(
                (findViewById<View>(ViewIds.emailEt) as EditText)
                    .text.toString().trim())
            guarantorPayload.setGuarantorAddress(
                (findViewById<View>(ViewIds.addressEt) as EditText)
                    .text.toString()
                    .trim().uppercase(Locale.getDefault()))
            guarantorPayload.setMobileNo(
                (findViewById<View>(ViewIds.mobileNoEt) as EditText)
                    .text.toString()
                    .trim())
            guarantorPayload.setRelativeType(
                ((findViewById<View>(ViewIds.relativeTypeSpinner) as Spinner)
                    .selectedItem as ItemDTO).itemId.toLong()
            )
            guarantorPayload
                .setWorkingAs(((findViewById<View>(ViewIds.workingAsSpinner) as Spinner).selectedItem as ItemDTO).itemId
                    .toLong())
            guarantorPayload
                .setWorkingAsCode(((findViewById<View>(ViewIds.workingAsSpinner) as Spinner).selectedItem as ItemDTO).itemCode)
            guarantorPayload.setWorkplaceAddress(
                (findViewById<View>(ViewIds.workSpaceAddressEt) as EditText)
                    .text.toString().trim().uppercase(Locale.getDefault())
            )
            guarantorPayload.setRelativeName(
                (findViewById<View>(ViewIds.relativeNameEt) as EditText)
                    .text.toString().trim().uppercase(Locale.getDefault())
            )
            guarantorPayload.setGuarantorName(
                (findViewById<View>(ViewIds.name) as EditText)
                    .text.toString().trim().uppercase(Locale.getDefault())
            )
            // The date of birth is sent as the displayed text, either in updateDobField's format
            // or as the prefilled string.
            guarantorPayload.setDob(
                (findViewById<View>(ViewIds.dateEt) as EditText)
                    .text.toString().trim())
            guarantorPayload.setGuarantorDocument(document)
            // The logged-in mobile number from preferences fills the shopkeeper and login-user
            // fields and also builds the mobile details.
            val mobileDetails = buildMobileDetails(AppPreferences.mobileNo)
            guarantorPayload.setShopkeeperMobileNumber(AppPreferences.mobileNo)
            guarantorPayload.setLoginUserMobileNumber(AppPreferences.mobileNo)
            guarantorPayload.setMobileDetails(mobileDetails)
            guarantorPayload.setStageCode("")
            // Goes through fetchIfConnectedWithCode; the 506 branch of onConnectionReadyWithCode
            // then shows progress and sends the payload.
            fetchIfConnectedWithCode(false, 506)
        }
    }

    /**
     * Fills the four spinners from itemsMap, each with the same index-0 placeholder used in
     * onCreate. Each key is handled on its own, so a missing key shows a generic error dialog
     * while the others still load; a null or empty map shows one error. Unlike the extras path in
     * onCreate, this path never offers to edit an existing guarantor.
     */
    override fun onMobileScreenDataLoaded(screenData: MobileScreenData?) {
        if (ValidationUtils.isNotNull(screenData) && ValidationUtils.isNotEmpty(
                screenData?.itemsMap
            )
        ) {
            if (screenData?.itemsMap!!.containsKey("working_as")) {
                workingAsOptions =
                    screenData?.itemsMap!!["working_as"] as ArrayList<ItemDTO>
                val defaultWorkingAsDTO = ItemDTO()
                defaultWorkingAsDTO.setItemId("0")
                defaultWorkingAsDTO.setItemValue(getString(R.string.working_as))
                defaultWorkingAsDTO.setItemName(getString(R.string.working_as))
                defaultWorkingAsDTO.setItemCode("")
                workingAsOptions!!.add(0, defaultWorkingAsDTO)
                val adapter = ArrayAdapter(this, R.layout.spinner_item, workingAsOptions!!)
                (findViewById<View>(ViewIds.workingAsSpinner) as Spinner).setAdapter(
                    adapter
                )
            } else {
                AppUtils2.showMessageDialog(
                    this,
                    "Oops. Something went wrong. Please try again.",
                    true,
                    null
                )
            }
            if (screenData?.itemsMap!!.containsKey("association_as")) {
                associationAsOptions =
                    screenData?.itemsMap!!["association_as"] as ArrayList<ItemDTO>
                val defaultAssociationASDTO = ItemDTO()
                defaultAssociationASDTO.setItemId("0")
                defaultAssociationASDTO.setItemValue(getString(R.string.associated_as))
                defaultAssociationASDTO.setItemName(getString(R.string.associated_as))
                associationAsOptions!!.add(0, defaultAssociationASDTO)
                val adapter = ArrayAdapter(this, R.layout.spinner_item, associationAsOptions!!)
                (findViewById<View>(ViewIds.associationAsSpinner) as Spinner).setAdapter(
                    adapter
                )
            } else {
                AppUtils2.showMessageDialog(
                    this,
                    "Oops. Something went wrong. Please try again.",
                    true,
                    null
                )
            }
            if (screenData?.itemsMap!!.containsKey("annual_turnover")) {
                annualIncomeOptions =
                    screenData?.itemsMap!!["annual_turnover"] as ArrayList<ItemDTO>
                val defaultAnnualIncomeDTO = ItemDTO()
                defaultAnnualIncomeDTO.setItemId("0")
                defaultAnnualIncomeDTO.setItemValue(getString(R.string.annual_income))
                defaultAnnualIncomeDTO.setItemName(getString(R.string.annual_income))
                annualIncomeOptions!!.add(0, defaultAnnualIncomeDTO)
                val adapter = ArrayAdapter(this, R.layout.spinner_item, annualIncomeOptions!!)
                (findViewById<View>(ViewIds.annualIncomeSpinner) as Spinner).setAdapter(
                    adapter
                )
            } else {
                AppUtils2.showMessageDialog(
                    this,
                    "Oops. Something went wrong. Please try again.",
                    true,
                    null
                )
            }
            if (screenData?.itemsMap!!.containsKey("relative_type")) {
                relativeTypeOptions =
                    screenData?.itemsMap!!["relative_type"] as ArrayList<ItemDTO>
                val defaultRelativeTypeDTO = ItemDTO()
                defaultRelativeTypeDTO.setItemId("0")
                defaultRelativeTypeDTO.setItemValue(getString(R.string.relative_type))
                defaultRelativeTypeDTO.setItemName(getString(R.string.relative_type))
                relativeTypeOptions!!.add(0, defaultRelativeTypeDTO)
                val adapter = ArrayAdapter(this, R.layout.spinner_item, relativeTypeOptions!!)
                (findViewById<View>(ViewIds.relativeTypeSpinner) as Spinner).setAdapter(
                    adapter
                )
            } else {
                AppUtils2.showMessageDialog(
                    this,
                    "Oops. Something went wrong. Please try again.",
                    true,
                    null
                )
            }
        } else {
            AppUtils2.showMessageDialog(
                this,
                "Oops. Something went wrong. Please try again.",
                true,
                null
            )
        }
    }
}
