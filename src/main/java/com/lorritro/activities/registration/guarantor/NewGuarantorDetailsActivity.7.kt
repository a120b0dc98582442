package com.lorritro.activities.registration.guarantor

import android.Manifest
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import com.lorritro.R
import com.lorritro.Utils.AppUtils2
import com.lorritro.Utils.BitmapUtility
import com.lorritro.Utils.ValidationUtils
import com.lorritro.activities.BaseActivity
import com.lorritro.models.ItemDTO
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.tsongkha.spinnerdatepicker.DatePicker
import app.core.ViewIds
import app.network.ApiClient
import app.network.ApiService2
import java.io.File
import java.util.Calendar

class NewGuarantorDetailsActivity : BaseActivity(), (Any?) -> Unit {

    private var cameraFile: File? = null
    private var panCardImage: File? = null
    private var aadharFrontFile: File? = null
    private var apiService: ApiService2? = null
    private var firstBottomSheet: BottomSheetBehavior<RelativeLayout>? = null
    private var bottomSheet: BottomSheetBehavior<RelativeLayout>? = null
    private var fromCamera: Boolean = false
    private var isFormSubmitted: Boolean = false
    private var aadhaarFile: File? = null
    private var guarantorPresenter: GuarantorDetailsPresenter = GuarantorDetailsPresenter(this)

    fun onBackButtonPressed(view: View) {
        onBackPressed()
    }

    override fun onBackPressed() {
        if (bottomSheet != null && bottomSheet!!.X() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheet?.p0(BottomSheetBehavior.STATE_COLLAPSED)
            return
        }
        if (firstBottomSheet != null && firstBottomSheet!!.X() == BottomSheetBehavior.STATE_EXPANDED) {
            firstBottomSheet?.p0(BottomSheetBehavior.STATE_COLLAPSED)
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

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.guarantor_details_new_activity)
        val titleText = findViewById<TextView>(ViewIds.header_text)
        titleText.text = getString(R.string.guarantor_details)
        apiService = ApiClient.getClient().b(ApiService2::class.java)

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
                    val item: ItemDTO? = workingAsOptions!![position] as ItemDTO
                    if (item?.itemCode == "") {
                    }
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }

        spinner.onItemSelectedListener = listener
        firstBottomSheet = BottomSheetBehavior.V(findViewById<RelativeLayout>(ViewIds.bottomSheetMenu))
        if (firstBottomSheet != null) {
            firstBottomSheet!!.M(object : BottomSheetBehavior.f() {
                override fun b(p0: View, p1: Int) {
                    if (p1 == BottomSheetBehavior.STATE_COLLAPSED) {
                        findViewById<View>(ViewIds.transparentView).visibility = View.GONE
                    } else if (p1 == BottomSheetBehavior.STATE_EXPANDED) {
                        findViewById<View>(ViewIds.transparentView).visibility = View.VISIBLE
                    }
                }

                override fun a(p0: View, p1: Float) {
                }
            })
        }
        findViewById<LinearLayout>(ViewIds.file_picker).visibility = View.VISIBLE
        findViewById<ImageView>(ViewIds.pickAttachmentLayout).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                if (firstBottomSheet != null && firstBottomSheet!!.X() == BottomSheetBehavior.STATE_EXPANDED) {
                    firstBottomSheet?.p0(BottomSheetBehavior.STATE_COLLAPSED)
                } else {
                    firstBottomSheet?.p0(BottomSheetBehavior.STATE_EXPANDED)
                }
            }
        })
        bottomSheet = BottomSheetBehavior.V(findViewById<RelativeLayout>(ViewIds.bottomSheetContacts))
        if (bottomSheet != null) {
            bottomSheet?.M(object : BottomSheetBehavior.f() {
                override fun b(p0: View, p1: Int) {
                    if (p1 != BottomSheetBehavior.STATE_HIDDEN) {
                        if (p1 == BottomSheetBehavior.STATE_EXPANDED) {
                            findViewById<View>(ViewIds.transparentView).visibility = View.VISIBLE
                        } else if (p1 == BottomSheetBehavior.STATE_COLLAPSED) {
                            findViewById<View>(ViewIds.transparentView).visibility = View.GONE
                        } else if (p1 == BottomSheetBehavior.STATE_DRAGGING) {
                            bottomSheet?.p0(BottomSheetBehavior.STATE_EXPANDED)
                        }
                    }
                }

                override fun a(p0: View, p1: Float) {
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
                if (contactsPicker != null) {
                    contactsPicker?.filter?.filter(text)
                }
            }
        })
        // Tapping the right-hand drawable of the search field clears the query
        findViewById<EditText>(ViewIds.etSearch).setOnTouchListener { v, event ->
            if (event != null) {
                if (event.action == MotionEvent.ACTION_UP) {
                    val rawX = event.rawX
                    val drawableRight =
                        findViewById<EditText>(ViewIds.etSearch).right - findViewById<EditText>(
                            ViewIds.etSearch
                        ).compoundDrawables[2].bounds.width()

                    if (rawX >= drawableRight) {
                        findViewById<EditText>(ViewIds.etSearch).setText("")
                        return@setOnTouchListener true
                    }
                }
            }

            false
        }

        findViewById<EditText>(ViewIds.dateEt).setOnClickListener {
            val startCalendar: Calendar = Calendar.getInstance()
            startCalendar.set(Calendar.YEAR, startCalendar.get(Calendar.YEAR) - 18)
            var txtDateCalendar: Calendar? = calendar
            if (txtDateCalendar == null) {
                txtDateCalendar = startCalendar
            }

            val dialog = com.tsongkha.spinnerdatepicker.g()
            dialog.c(this)
            dialog.b(object : com.tsongkha.spinnerdatepicker.a.a {
                override fun a(
                    view: DatePicker?,
                    year: Int,
                    monthOfYear: Int,
                    dayOfMonth: Int
                ) {
                    if (calendar == null) {
                        calendar = Calendar.getInstance()
                    }
                    calendar?.set(Calendar.YEAR, year)
                    calendar?.set(Calendar.MONTH, monthOfYear)
                    calendar?.set(Calendar.DATE, dayOfMonth)
                    invokeDetailsUpdate()
                }
            })
            dialog.h(R.style.DatePickerSpinner)
            dialog.g(true)
            dialog.d(
                txtDateCalendar.get(Calendar.YEAR),
                txtDateCalendar.get(Calendar.MONTH),
                txtDateCalendar.get(Calendar.DATE)
            )
            dialog.e(
                startCalendar.get(Calendar.YEAR),
                startCalendar.get(Calendar.MONTH),
                startCalendar.get(Calendar.DATE)
            )
            dialog.a().show()
        }

        findViewById<RadioGroup>(ViewIds.ownRentGroup)
            .setOnCheckedChangeListener { radioGroup, checkId ->
                pendingOwnedTypeFlag = (radioGroup.checkedRadioButtonId == R.id.addressOwned)
            }

        findViewById<RadioGroup>(ViewIds.genderRadioGroup)
            .setOnCheckedChangeListener { radioGroup, checkId ->
                if (radioGroup.checkedRadioButtonId == R.id.male) {
                    sex = ""
                } else {
                    radioGroup.checkedRadioButtonId
                }
                sex = ""
            }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && hasPermission(Manifest.permission.READ_CONTACTS)) {
            loadContacts()
        }
    }

    fun onOpenGallery(view: View) {
        if (hasPermissions(storagePermissions)) {
            BitmapUtility.openGallery(this, 1)
        } else {
            requestPermissionsIfNeeded(storagePermissions, 2)
        }
        firstBottomSheet?.p0(BottomSheetBehavior.STATE_COLLAPSED)
    }

    fun onPickDocument(view: View) {
        if (hasPermissions(storagePermissions)) {
            BitmapUtility.pickDocument(this)
        } else {
            requestPermissionsIfNeeded(storagePermissions, 404)
        }
        firstBottomSheet?.p0(BottomSheetBehavior.STATE_COLLAPSED)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (ValidationUtils.isNotEmpty(grantResults) && allGranted(grantResults)) {
            if (requestCode == 412) {
                loadContacts()
                if (bottomSheet != null && bottomSheet!!.X() == BottomSheetBehavior.STATE_EXPANDED) {
                    bottomSheet?.p0(BottomSheetBehavior.STATE_COLLAPSED)
                    findViewById<View>(ViewIds.transparentView).visibility = View.GONE
                } else {
                    bottomSheet?.p0(BottomSheetBehavior.STATE_EXPANDED)
                    findViewById<View>(ViewIds.transparentView).visibility = View.VISIBLE
                }
            } else if (requestCode == FRONT_CAMERA_REQUEST) {
                captureAadharFront()
                BitmapUtility.takePhoto(
                    this,
                    FRONT_CAMERA_REQUEST
                )
            } else if (requestCode == BACK_CAMERA_REQUEST) {
                captureAadharBack()
                BitmapUtility.takePhoto(
                    this,
                    BACK_CAMERA_REQUEST
                )
            } else if (requestCode == 408) {
                fromCamera = true
                capturePan()
                BitmapUtility.captureImage(this)
            } else if (requestCode == 1) {
                fromCamera = false
                captureItr()
                BitmapUtility.takePhoto(this, 1)
            } else if (requestCode == 404) {
                BitmapUtility.pickDocument(this)
            } else if (requestCode == 2) {
                BitmapUtility.openGallery(this, 1)
            }
        }
    }

    fun onTakePhoto(view: View) {
        if (hasPermissions(cameraPermissions)) {
            fromCamera = false
            captureItr()
            BitmapUtility.takePhoto(this, 1)
        } else {
            requestPermissionsIfNeeded(cameraPermissions, 1)
        }
        firstBottomSheet?.p0(BottomSheetBehavior.STATE_COLLAPSED)
    }

    fun onValidatePanCardDetails(view: View) {
        if (validatePanFields()) {
            fetchIfConnectedWithCode(false, PAN_VALIDATE_REQUEST)
        }
    }

    fun openAadhaarBackPreviewImage(view: View) {
        zoomImageFromView(view, aadhaarFile)
    }

    fun openAadhaarFrontPreviewImage(view: View) {
        zoomImageFromView(view, aadharFrontFile)
    }

    fun openCamera(view: View) {
        if (hasPermissions(cameraPermissions)) {
            fromCamera = true
            capturePan()
            BitmapUtility.captureImage(this)
        } else {
            requestPermissionsIfNeeded(
                cameraPermissions,
                408
            )
        }
    }

    fun openCameraForBack(view: View) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            captureAadharBack()
            BitmapUtility.takePhoto(
                this,
                BACK_CAMERA_REQUEST
            )
        } else if (hasPermission(Manifest.permission.CAMERA)) {
            captureAadharBack()
            BitmapUtility.takePhoto(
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
            BitmapUtility.takePhoto(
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

    fun openPanCardPreviewImage(view: View) {
        zoomImageFromView(view, cameraFile)
    }

    override fun onLocationAvailable() {
        try {
            AppUtils2.saveImage(BitmapUtility.capturedImage, aadhaarFile)
            findViewById<RelativeLayout>(ViewIds.backTakePhotoLayout)?.visibility = View.GONE
            findViewById<RelativeLayout>(ViewIds.backPreviewLayout)?.visibility = View.VISIBLE
            com.bumptech.glide.b.w(this)
                .u(
                    aadhaarFile!!.path
                ).P0(findViewById<ImageView>(ViewIds.backImagePreview))
        } catch (e: Exception) {
        }
    }

    override fun onPermissionsDenied() {
        try {
            AppUtils2.saveImage(BitmapUtility.capturedImage, cameraFile)
            panCardImage = cameraFile
            findViewById<RelativeLayout>(ViewIds.middle_btn_layout).visibility = View.GONE
            findViewById<RelativeLayout>(ViewIds.previewPanLayout).visibility = View.VISIBLE
            com.bumptech.glide.b.w(this).u(cameraFile!!.path)
                .P0(findViewById<ImageView>(ViewIds.imageview))
        } catch (e: Exception) {
        }
    }

    override fun onDataRefreshed() {
        try {
            AppUtils2.saveImage(BitmapUtility.capturedImage, aadharFrontFile)
            findViewById<RelativeLayout>(ViewIds.frontTakePhotoLayout)?.visibility = View.GONE
            findViewById<RelativeLayout>(ViewIds.frontPreviewLayout)?.visibility = View.VISIBLE
            com.bumptech.glide.b.w(this)
                .u(
                    aadharFrontFile!!.path
                ).P0(findViewById<ImageView>(ViewIds.frontImagePreview))
        } catch (e: Exception) {
        }
    }

    fun readFromPhone(view: View) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !hasPermission(Manifest.permission.READ_CONTACTS)) {
            requestPermissionsIfNeeded(
                arrayOf(Manifest.permission.READ_CONTACTS),
                412
            )
        } else {
            isFormSubmitted = false
            if (bottomSheet != null && bottomSheet!!.X() == BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheet?.p0(BottomSheetBehavior.STATE_COLLAPSED)
                findViewById<View>(ViewIds.transparentView).visibility = View.GONE
            } else {
                bottomSheet?.p0(BottomSheetBehavior.STATE_EXPANDED)
                findViewById<View>(ViewIds.transparentView).visibility = View.VISIBLE
            }
        }
    }

    fun readFromPhoneTwo(view: View) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !hasPermission(Manifest.permission.READ_CONTACTS)) {
            requestPermissionsIfNeeded(
                arrayOf(Manifest.permission.READ_CONTACTS),
                412
            )
        } else {
            isFormSubmitted = true
            if (bottomSheet != null && bottomSheet!!.X() == BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheet?.p0(BottomSheetBehavior.STATE_COLLAPSED)
                findViewById<View>(ViewIds.transparentView).visibility = View.GONE
            } else {
                bottomSheet?.p0(BottomSheetBehavior.STATE_EXPANDED)
                findViewById<View>(ViewIds.transparentView).visibility = View.VISIBLE
            }
        }
    }

    fun scanAadhaarClicked(view: View) {
        fetchIfConnectedWithCode(false, AADHAAR_SCAN_REQUEST)
    }

    fun scanPanClicked(view: View) {
        findViewById<LinearLayout>(ViewIds.manualLayout).visibility = View.VISIBLE
        fetchIfConnectedWithCode(false, FRONT_PHOTO_REQUEST)
    }

    companion object {
        private val FRONT_PHOTO_REQUEST: Int = 2033
        private val FRONT_CAMERA_REQUEST: Int = 2035
        private val BACK_CAMERA_REQUEST: Int = 2036
        private val PAN_VALIDATE_REQUEST: Int = 2037
        private val AADHAAR_SCAN_REQUEST: Int = 2038
    }
}
