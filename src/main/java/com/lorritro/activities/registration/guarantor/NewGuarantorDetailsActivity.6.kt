package com.lorritro.activities.registration.guarantor

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.lorritro.R
import com.lorritro.Utils.AppUtils
import com.lorritro.Utils.BitmapUtility
import com.lorritro.Utils.FileUtils
import com.lorritro.Utils.ImageUtils
import com.lorritro.activities.BaseActivity
import com.lorritro.activities.LorriTroApplication
import com.lorritro.models.ServerResponse
import com.lorritro.models.hissab.ContactDetails
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import app.core.ViewIds
import app.prefs.AppPreferences
import java.io.File
import java.util.Locale

class NewGuarantorDetailsActivity : BaseActivity() {

    private var cameraFile: File? = null
    private var aadharFrontFile: File? = null
    private var aadhaarFile: File? = null
    private var attachedFile: File? = null
    private var itrFile: File? = null

    private var bottomSheetDialog: BottomSheetDialog? = null

    private var bottomSheet: BottomSheetBehavior<RelativeLayout>? = null

    private var isFormSubmitted: Boolean = false

    private var fromCamera: Boolean = false

    private var addressOwned: Boolean? = null

    companion object {
        private val PAN_VALIDATE_REQUEST: Int = 401
        private val FRONT_CAMERA_REQUEST: Int = 402
        private val BACK_CAMERA_REQUEST: Int = 403
        private val REQUEST_CODE_SIXTH: Int = 406

        private val FRONT_PHOTO_REQUEST = 1
    }

    private var gender: String? = null


    fun nextForm(view: View) {
        // The button is disabled for three seconds so a double tap cannot switch forms twice.
        AppUtils.disableForThreeSeconds(view)
        // The second form is shown only after the guarantor fields pass validation; otherwise the
        // first form stays visible.
        if (validateGuarantorFields()) {
            findViewById<RelativeLayout>(ViewIds.firstFormLayout).visibility = View.GONE
            findViewById<RelativeLayout>(ViewIds.secondFormLayout).visibility = View.VISIBLE
        }
    }

    /**
     * Delete ITR photo file
     */
    fun deleteItrPhoto(v: View) {
        val alertDialog: AlertDialog.Builder = AlertDialog.Builder(this)
        alertDialog.setCancelable(false)
        alertDialog.setMessage(getString(R.string.Doyouwanttodeletethisdocument))
        alertDialog.setPositiveButton(
            R.string.ok
        ) { dialogInterface, i ->
            try {
                // Deleting is best effort: any exception is swallowed and the reference is still
                // cleared, so the UI always returns to the empty picker.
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
        AppUtils.showActionAlert(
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
                // Leaving busy set would block later capture or upload actions after the PAN is
                // removed.
                busy = false
                try {
                    panFile?.delete()
                } catch (ignored: Exception) {
                }
                panFile = null
                findViewById<RelativeLayout>(ViewIds.middle_btn_layout).visibility = View.VISIBLE
                findViewById<RelativeLayout>(ViewIds.previewPanLayout).visibility = View.GONE
                findViewById<ImageView>(ViewIds.imageview).setImageDrawable(null)
                // PAN validation is turned off until a new PAN image exists.
                findViewById<MaterialButton>(ViewIds.validatePANBtn).isEnabled = false
                hidePanControls()
                refreshSection(this)
            }
        }
    }

    fun hidePanControls() {
        findViewById<TextView>(ViewIds.scanPanBtn).visibility = View.GONE
        findViewById<LinearLayout>(ViewIds.manualLayout).visibility = View.GONE
    }

    fun fillMobileNumber(contacts: ContactDetails) {
        // Once the form is submitted, a picked contact fills the guarantor mobile field; before
        // that, it fills the contact number field. A leading "+91" is removed, so "+91 9876543210"
        // becomes " 9876543210".
        if (isFormSubmitted) {
            findViewById<EditText>(ViewIds.mobileNoEt).setText(
                contacts.phoneNumber.trim().removePrefix("+91")
            )

        } else {
            findViewById<EditText>(ViewIds.contactNoEt).setText(
                contacts.phoneNumber.trim().removePrefix("+91")
            )
        }
        // Only an expanded sheet is collapsed, so a sheet that is hidden or already collapsed
        // keeps its state.
        if (bottomSheet != null && bottomSheet!!.state == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheet?.state = BottomSheetBehavior.STATE_COLLAPSED
        }
    }


    fun setPendingFlag(flag: Boolean?) {
        addressOwned = flag
    }

    fun setPendingText(text: String?) {
        gender = text
    }

    override fun onServerResponse(serverResponse: ServerResponse?) {
        // The status is compared without regard to case. A null response falls to the else branch,
        // where serverResponse!! throws.
        if (serverResponse != null && serverResponse.status.equals("success", true)) {
            bottomSheetDialog?.dismiss()
            findViewById<EditText>(ViewIds.mobileNoEt).isEnabled = false
            findViewById<ImageView>(ViewIds.readContactBtn).isEnabled = false
            findViewById<MaterialButton>(ViewIds.submitButton).text =
                getString(R.string.submit)
        } else {
            bottomSheetDialog?.dismiss()
            AppUtils.showMessageDialog(this, serverResponse!!.message, false, null)

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        (application as LorriTroApplication).pickerOpen = false
        // Request code 1 is FRONT_PHOTO_REQUEST written as a literal; fromCamera decides whether
        // the result is a PAN camera shot or an ITR photo to attach.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            try {
                if (fromCamera) {
                    prepareCapture()
                    busy = false
                    ImageUtils.imageIndex = 0

                    val bitmap = ImageUtils.decodeRotatedBitmap(this, BitmapUtility.photoFile.path)
                    ImageUtils.saveRotatedImage(this, bitmap, BitmapUtility.photoFile.path)

                    var bmp: Bitmap? = BitmapUtility.loadPortraitBitmap(
                        Uri.parse(BitmapUtility.photoFile.path)
                    )
                    BitmapUtility.saveJpegAndRecycle(bmp, BitmapUtility.photoFile.path)
                    // Recompress until the photo is at most 1 MiB
                    while (BitmapUtility.photoFile.length() > 1048576) {
                        bmp = BitmapUtility.loadPortraitBitmap(
                            Uri.parse(BitmapUtility.photoFile.path)
                        )
                        BitmapUtility.saveJpeg80(bmp, BitmapUtility.photoFile.path)
                    }
                    // The scan button and finishCapture run 3000 ms later on the main looper, so
                    // they fire even if the activity has since been finished.
                    val handler = Handler(Looper.getMainLooper())
                    handler.postDelayed({
                        findViewById<TextView>(ViewIds.scanPanBtn).visibility = View.VISIBLE
                        finishCapture()
                    }, 3000)
                } else {
                    var bmp: Bitmap? = BitmapUtility.loadPortraitBitmap(
                        Uri.parse(BitmapUtility.photoFile.path)
                    )
                    BitmapUtility.saveJpegAndRecycle(bmp, BitmapUtility.photoFile.path)
                    while (BitmapUtility.photoFile.length() > 1048576) {
                        bmp = BitmapUtility.loadPortraitBitmap(
                            Uri.parse(BitmapUtility.photoFile.path)
                        )
                        BitmapUtility.saveJpeg80(bmp, BitmapUtility.photoFile.path)
                    }
                    // Copy capture to attachment
                    AppUtils.copyFile(BitmapUtility.photoFile, itrFile)
                    attachedFile = itrFile
                    findViewById<ImageView>(ViewIds.pickAttachmentLayout).visibility =
                        View.GONE
                    findViewById<RelativeLayout>(ViewIds.previewItrLayout).visibility = View.VISIBLE
                    findViewById<TextView>(ViewIds.fileFormat).visibility = View.GONE
                    Glide.with(this).load(itrFile!!.path)
                        .into(findViewById<ImageView>(ViewIds.itrImagePreview))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else if (requestCode == 1 && resultCode == RESULT_CANCELED) {
            // A cancelled request 1 clears the capture and attachment references, but files
            // already on disk are left in place.
            cameraFile = null
            attachedFile = null
        } else if (requestCode == FRONT_CAMERA_REQUEST && resultCode == RESULT_OK) {
            try {
                prepareCapture()
                paused = false
                ImageUtils.imageIndex = 0

                val bitmap = ImageUtils.decodeRotatedBitmap(this, BitmapUtility.photoFile.path)
                ImageUtils.saveFrontImage(this, bitmap, BitmapUtility.photoFile.path)

                while (BitmapUtility.photoFile.length() > 1048576) {
                    val bmp: Bitmap? = BitmapUtility.loadPortraitBitmap(Uri.parse(BitmapUtility.photoFile.path))
                    BitmapUtility.saveJpeg80(bmp, BitmapUtility.photoFile.path)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else if (resultCode == RESULT_CANCELED) {
            aadharFrontFile = null
        } else if (requestCode == BACK_CAMERA_REQUEST && resultCode == RESULT_OK) {
            try {
                prepareCapture()
                paused = false
                ImageUtils.imageIndex = 0

                val bitmap = ImageUtils.decodeRotatedBitmap(this, BitmapUtility.photoFile.path)
                ImageUtils.saveBackImage(this, bitmap, BitmapUtility.photoFile.path)

                while (BitmapUtility.photoFile.length() > 1048576) {
                    val bmp: Bitmap? = BitmapUtility.loadPortraitBitmap(Uri.parse(BitmapUtility.photoFile.path))
                    BitmapUtility.saveJpeg80(bmp, BitmapUtility.photoFile.path)
                }
                val handler = Handler(Looper.getMainLooper())
                handler.postDelayed({
                    findViewById<TextView>(ViewIds.scanAadhaarBtn).visibility =
                        View.VISIBLE
                    finishCapture()
                }, 3000)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else if (resultCode == RESULT_CANCELED) {
            aadhaarFile = null
        } else if (requestCode == 417 && resultCode == RESULT_OK) {
            if (data != null) {
                try {
                    // Above Android 9 (API 28) the picked content is streamed into
                    // BitmapUtility.photoFile without recompression. On older versions the URI is
                    // resolved to a real path, and that file itself becomes photoFile and is
                    // recompressed in place.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                        // itrFile and BitmapUtility.photoFile are the same File object here, so a
                        // later capture writing to photoFile also overwrites the ITR attachment.
                        itrFile = BitmapUtility.photoFile
                        val itrUri: Uri = Uri.parse(data?.data.toString())
                        FileUtils.copyStream(FileUtils.getInputStream(itrUri, this), itrFile)
                    } else {
                        val itrUri: Uri = Uri.parse(data?.data.toString())
                        val itrPath: String = FileUtils.getFilePath(
                            this,
                            itrUri
                        )
                        val tempFile = File(itrPath)
                        BitmapUtility.photoFile = tempFile
                        var bmp: Bitmap? =
                            BitmapUtility.loadPortraitBitmap(Uri.parse(tempFile.path))
                        BitmapUtility.saveJpegAndRecycle(bmp, BitmapUtility.photoFile.path)
                        while (BitmapUtility.photoFile.length() > 1048576) {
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
            try {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                    val itrUri = Uri.parse(data?.data.toString())
                    val ext = FileUtils.getFileExtension(itrUri, this)
                    // Above Android 9 the content is copied into a new temp file named with the
                    // source extension, so fileFormat can show that extension, for example "PDF"
                    // for a .pdf pick.
                    itrFile = FileUtils.createTempFile(this, "trans_file", ext) as File
                    val itrPdfUri: Uri = Uri.parse(data?.data.toString())
                    FileUtils.copyStream(FileUtils.getInputStream(itrPdfUri, this), itrFile)
                } else {
                    val itrDataUri = Uri.parse(data?.data.toString())
                    val itrPath: String = FileUtils.getFilePath(
                        this,
                        itrDataUri
                    )
                    // On older versions itrFile points straight at the source file, so
                    // deleteItrPhoto would delete the user's own file instead of a copy.
                    itrFile = File(itrPath)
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
                updateLastKnownLocation()
                GeocodeLocationTask().execute("")
            }
        } else if (requestCode == REQUEST_CODE_SIXTH) {
            if (resultCode == RESULT_OK) {
                findViewById<EditText>(ViewIds.mobileNoEt).isEnabled = false
                findViewById<ImageView>(ViewIds.readContactBtn).isEnabled = false
                findViewById<MaterialButton>(ViewIds.submitButton).text =
                    getString(R.string.submit)
            }
        }
    }
}
