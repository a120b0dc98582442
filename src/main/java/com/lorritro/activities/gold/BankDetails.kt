/*
 * Collects a user's PAN and bank account for a gold ornament sale or refund, and prefills and
 * locks any of these the server already holds. On start the screen loads a cached bank list and
 * asks the base class to run the fetch under code 503. fetchBankDetails then fills the PAN, bank
 * list and saved account, and reveals the form. A PAN photo is taken with the camera, rotated and
 * shrunk, and kept in panPhotoFile. On submit, validateInputs guards both exits: the sell path
 * forwards the details to SellGoldActivity, and the buy path asks for code 10 so that submitRefund
 * posts an encrypted refund request.
 */
package com.lorritro.activities.gold

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.util.Base64
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import app.network.ApiClient
import app.network.ApiService2 as ApiService
import app.prefs.AppPreferences as MySharedPrefs
import com.lorritro.R
import com.lorritro.Utils.AppUtils2
import com.lorritro.Utils.BitmapUtility
import com.lorritro.Utils.CrashReporter
import com.lorritro.Utils.ViewUtils
import com.lorritro.Utils.EncryptDecryptUtil
import com.lorritro.Utils.ImageUtils
import com.lorritro.Utils.ValidationUtils
import com.lorritro.activities.registration.RegistrationActivity
import com.lorritro.models.APIRequest
import com.lorritro.models.ItemDTO
import com.lorritro.models.ServerResponse
import com.lorritro.models.gold.OrnamentBankDetailsDto
import com.lorritro.models.gold.OrnamentRequest
import com.lorritro.models.gold.OrnamentResponse
import com.lorritro.models.gold.OrnamentTransactionDetails
import com.lorritro.models.registration.DocumentDTO
import com.bumptech.glide.Glide
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BankDetails : RegistrationActivity() {
    /**
     * Bank choices for the dropdown. They come from the cached prefs list at start and are
     * replaced by the server list, and the saved bank is looked up here by id.
     */
    lateinit var bankNames: ArrayList<ItemDTO>
    /**
     * The bank the user picked, or the one matched to saved details. Clearing the text or
     * confirming the clear dialog resets it to null, and validateInputs refuses to continue
     * without it.
     */
    private var selectedBank: ItemDTO? = null
    /**
     * Target file for the PAN photo. capturePanPhoto creates it before the camera opens,
     * onPhotoTaken fills it, and deletePhoto removes it. Whether it is non-null decides if a photo
     * path or image goes out with the details.
     */
    private var panPhotoFile: File? = null
    /**
     * Last Success response from fetchBankDetails. Its panNo and bankDetailsExists decide which
     * PAN, date-of-birth and name checks validateInputs applies.
     */
    private var ornamentResponse: OrnamentResponse? = null
    private var ornamentBankDetails: OrnamentBankDetailsDto? = null
    /**
     * Read from the intent. When true, submit sends a refund request, and when false it forwards
     * to SellGoldActivity.
     */
    private var isForBuy: Boolean = false
    /**
     * Created on first use by findView and maps view ids to views already looked up.
     */
    private var viewCache: HashMap<Int, View?>? = null

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // This must run before any findView call, because findView caches whatever findViewById
        // returns at that moment.
        setContentView(R.layout.bank_details_activity)
        (findView<View>(R.id.header_text) as TextView).text = getString(R.string.bank_details_)
        (findView<View>(R.id.et_accountNo_view) as TextInputLayout).hint =
            getString(R.string.account_number) + "*"
        // Without the extra, isForBuy stays false and submit takes the sell path.
        if (intent.hasExtra("isForBuy")) {
            isForBuy = intent.getBooleanExtra("isForBuy", false)
        }
        // Code 503 is the one onConnectionReadyWithCode turns into a progress display and
        // fetchBankDetails.
        fetchIfConnectedWithCode(false, 503)
        // Fills the dropdown from the cached list right away. fetchBankDetails replaces it later
        // if the server sends a non-empty list.
        if (ValidationUtils.isNotEmpty(MySharedPrefs.INSTANCE.bankItems)) {
            bankNames = MySharedPrefs.INSTANCE.bankItems as ArrayList<ItemDTO>
            setupBankAdapter()
        }
        (findView<View>(R.id.bankText) as AutoCompleteTextView)
            .addTextChangedListener(object : TextWatcher {
                public override fun afterTextChanged(editable: Editable) {}
                override fun beforeTextChanged(
                    charSequence: CharSequence,
                    i: Int,
                    i2: Int,
                    i3: Int
                ) {
                }

                override fun onTextChanged(
                    charSequence: CharSequence,
                    i: Int,
                    i2: Int,
                    i3: Int
                ) {
                    // Erasing the text drops the earlier pick, so validateInputs asks for a bank
                    // again instead of using a stale choice.
                    if (charSequence.length == 0) {
                        selectedBank = null
                    }
                }
            })
        (findView<View>(R.id.bankText) as AutoCompleteTextView).onItemClickListener =
            AdapterView.OnItemClickListener { adapterView, _, i, j ->
                selectedBank = adapterView.adapter.getItem(i) as ItemDTO
                (findView<View>(R.id.bankText) as AutoCompleteTextView).isEnabled = false
            }
        findView<ImageView>(R.id.clearTxt).setOnClickListener { view: View? ->
            AppUtils2.showActionAlert(
                this,
                getString(R.string.really_want_to_change_bank_details),
                false,
                false,
                getString(R.string.no),
                getString(R.string.yes),
                false
            ) { dialogInterface: DialogInterface?, i: Int ->
                if (i == 1) {
                    (findView<View>(R.id.bankText) as AutoCompleteTextView).setText("")
                    (findView<View>(R.id.bankText) as AutoCompleteTextView).isEnabled = true
                    selectedBank = null
                    (findView<View>(R.id.acHoder) as EditText).text.clear()
                    (findView<View>(R.id.accountNo) as EditText).text.clear()
                    (findView<View>(R.id.ifscCode) as EditText).text.clear()
                }
            }
        }
        (findView<View>(R.id.et_dob) as TextInputEditText)
            .setOnClickListener {
                ViewUtils.showDatePicker(
                    it, this, 18, 0
                )
            }
        // The help link appears only when the cached list of support screen codes contains
        // MOBG006, the same code onClickHelp opens.
        if (ValidationUtils.isNotEmpty(MySharedPrefs.INSTANCE.supportScreenCodeList) && MySharedPrefs.INSTANCE.supportScreenCodeList
                .contains("MOBG006")
        ) {
            findView<View>(R.id.helpNSupport).visibility = View.VISIBLE
        }
    }

    /**
     * Runs the work tied to the code given to fetchIfConnectedWithCode: 503 loads bank details and
     * 10 submits the refund. Any other code is ignored.
     */
    public override fun onConnectionReadyWithCode(requestCode: Int) {
        when (requestCode) {
            503 -> {
                showProgress()
                fetchBankDetails()
            }
            10 -> submitRefund()
        }
    }

    fun openCamera(view: View?) {
        // Runtime permissions exist from API 23. Without the camera permission it is requested
        // under code 408, and onRequestPermissionsResult continues the capture when that code is
        // granted.
        if (Build.VERSION.SDK_INT >= 23 && !hasPermission(Manifest.permission.CAMERA)) {
            requestPermissionsIfNeeded(arrayOf(Manifest.permission.CAMERA), 408)
        } else {
            try {
                // The target file and progress must be in place before the camera starts, because
                // onActivityResult and onPhotoTaken write into panPhotoFile.
                capturePanPhoto()
            } catch (iOException: IOException) {
                iOException.printStackTrace()
            }
            BitmapUtility.launchCamera(this)
        }
    }

    /**
     * Opens help for screen code MOBG006, which is the code that makes the help view visible in
     * onCreate.
     */
    fun onClickHelp(view: View?) {
        openAppHelp("MOBG006")
    }

    public override fun onRequestPermissionsResult(
        requestCode: Int,
        strArr: Array<String>,
        iArr: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, strArr, iArr)
        // A value of 0 in the first result is PackageManager.PERMISSION_GRANTED. A denial or an
        // empty result array leaves the camera closed without a message.
        if (requestCode == 408 && ValidationUtils.isNotNull(iArr) && iArr.isNotEmpty() && iArr[0] == 0) {
            try {
                capturePanPhoto()
            } catch (iOException: IOException) {
                iOException.printStackTrace()
            }
            BitmapUtility.launchCamera(this)
        }
    }

    public override fun onActivityResult(i: Int, i2: Int, intent: Intent?) {
        super.onActivityResult(i, i2, intent)
        // Request code 1 with RESULT_OK is handled as the camera result. A cancelled camera
        // result only hides the progress, and every other result is ignored.
        if (i == 1 && i2 != Activity.RESULT_OK) {
            hideProgress()
        }
        if (i == 1 && i2 == Activity.RESULT_OK) {
            try {
                hideProgress()
                // Sets the shared ImageUtils.rotationDegrees to 0 before the new photo is loaded
                // and rotated.
                ImageUtils.rotationDegrees = 0
                // Each step reads the file the step before it wrote at the same path: rotate and
                // save, then reload as portrait and save as JPEG, then recompress if it is still
                // large.
                val loadBitmapFromPath =
                    ImageUtils.loadRotatedBitmap(this, BitmapUtility.photoFile.path)
                ImageUtils.saveRotatedImage(
                    this,
                    loadBitmapFromPath,
                    BitmapUtility.photoFile.path
                )
                var loadPortraitBitmap =
                    BitmapUtility.loadPortraitBitmap(Uri.parse(BitmapUtility.photoFile.path))
                BitmapUtility.saveJpegAndRecycle(loadPortraitBitmap, BitmapUtility.photoFile.path)
                // Recompress until the photo is no larger than 1 MB, or a pass no longer makes it smaller
                var previousLength = Long.MAX_VALUE
                while (BitmapUtility.photoFile.length() > 1048576 && BitmapUtility.photoFile.length() < previousLength) {
                    // Remembering the size before each pass makes the loop end when a pass stops
                    // helping. For example, sizes of 1.6 MB, then 1.2 MB, then 1.2 MB stop after
                    // the third check, even though the file is still over 1 MB.
                    previousLength = BitmapUtility.photoFile.length()
                    loadPortraitBitmap =
                        BitmapUtility.loadPortraitBitmap(Uri.parse(BitmapUtility.photoFile.path))
                    BitmapUtility.saveJpeg80(loadPortraitBitmap, BitmapUtility.photoFile.path)
                }
                // The progress shown by capturePanPhoto is already hidden when processing starts.
                hideProgress()
                // Copies the processed photo into panPhotoFile and shows the preview. An exception
                // anywhere above skips this, and the placeholder stays visible.
                onPhotoTaken()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun capturePanPhoto() {
        showProgress()
        // Gives the PAN photo its own named temp file, separate from the camera's
        // BitmapUtility.photoFile.
        panPhotoFile = BitmapUtility.createNamedTempFile(this, "pan_for_gold")
    }

    /**
     * fetchBankDetails calls this on a Success result. The stored value later steers
     * validateInputs.
     */
    fun setOrnamentResponse(ornamentResponse: OrnamentResponse?) {
        this.ornamentResponse = ornamentResponse
    }

    private fun setupBankAdapter() {
        // With notify-on-change set, changes made through the adapter refresh the dropdown. A
        // threshold of 3 means suggestions appear only after three typed characters.
        val arrayAdapter = ArrayAdapter(this, R.layout.small_spinner_item, bankNames)
        arrayAdapter.setNotifyOnChange(true)
        (findView<View>(R.id.bankText) as AutoCompleteTextView).setAdapter(arrayAdapter)
        (findView<View>(R.id.bankText) as AutoCompleteTextView).threshold = 3
    }

    fun getOrnamentResponse(): OrnamentResponse? {
        return ornamentResponse
    }

    fun setOrnamentBankDetails(ornamentBankDetails: OrnamentBankDetailsDto?) {
        this.ornamentBankDetails = ornamentBankDetails
    }

    /**
     * Puts the screen back to the no-photo state. It removes the file, shows the placeholder,
     * hides the preview and clears the PAN text, so validateInputs will ask for a new photo when
     * the server had no PAN.
     */
    fun deletePhoto(view: View) {
        try {
            panPhotoFile?.delete()
            panPhotoFile = null
            findView<View>(R.id.panDummyLayout).visibility = View.VISIBLE
            findView<View>(R.id.previewPanLayout).visibility = View.GONE
            (findView<View>(R.id.et_pan) as TextInputEditText).text?.clear()
        } catch (e: Exception) {
        }
    }

    private fun onPhotoTaken() {
        try {
            // The camera output is copied rather than moved, so panPhotoFile holds its own copy
            // for upload or forwarding. Glide then shows that copy in the preview.
            AppUtils2.copyFile(BitmapUtility.photoFile, panPhotoFile)
            findView<View>(R.id.panDummyLayout).visibility = View.GONE
            findView<View>(R.id.previewPanLayout).visibility = View.VISIBLE
            Glide.with(this).load(panPhotoFile?.path)
                .into((findView<View>(R.id.imageview) as ImageView))
        } catch (e: Exception) {
        }
    }

    /**
     * Sends the user's mobile details and id, as Gson JSON encrypted by EncryptDecryptUtil, to
     * /ornaments/getBankDetails. The response is handled on two levels. The outer status must be
     * "success" before the encrypted entity is decoded into an OrnamentResponse, whose own result
     * is then checked for Failure or Success.
     */
    private fun fetchBankDetails() {
        val ornamentRequest = OrnamentRequest()
        ornamentRequest.mobileDetails = buildMobileDetails(MySharedPrefs.INSTANCE.mobileNo)
        ornamentRequest.actionUserId = MySharedPrefs.INSTANCE.userId.toLong()
        val apiRequest = APIRequest()
        apiRequest.action = "/ornaments/getBankDetails"
        apiRequest.entity = EncryptDecryptUtil().encrypt(Gson().toJson(ornamentRequest))
        val create: ApiService =
            ApiClient.getRetrofit().create<ApiService>(ApiService::class.java)
        create.getBankDetails(
            apiRequest.action,
            apiRequest
        ).enqueue(object : Callback<ServerResponse?> {
            public override fun onResponse(
                call: Call<ServerResponse?>,
                response: Response<ServerResponse?>
            ) {
                // Progress is hidden first, so every branch below, including the error dialogs,
                // leaves the screen interactive.
                hideProgress()
                try {
                    val body = response.body()
                    if (body != null) {
                        if (body.status.equals("success", ignoreCase = true)) {
                            try {
                                // The entity is decrypted and parsed. A parse error or a failed
                                // cast falls to the catch further down, which shows the
                                // internal-error dialog.
                                val ornamentResponse =
                                    ValidationUtils.fromEncryptedJson(
                                        body.entity,
                                        OrnamentResponse::class.java
                                    ) as OrnamentResponse
                                if (ValidationUtils.isNotNull(ornamentResponse)) {
                                    if (ornamentResponse.result.equals(
                                            "Failure",
                                            ignoreCase = true
                                        )
                                    ) {
                                        // Only the last error is logged and shown. For example,
                                        // errors [E1, ERRAPI04] show the ERRAPI04 message with
                                        // true as the third argument. An empty error list shows a
                                        // generic retry message instead.
                                        if (ornamentResponse.errors.size > 0) {
                                            CrashReporter.logMessage(
                                                ornamentResponse.errors[ornamentResponse.errors.size - 1].errorCode
                                            )
                                            if (ornamentResponse.errors[ornamentResponse.errors.size - 1].errorCode.equals(
                                                    "ERRAPI04",
                                                    ignoreCase = true
                                                )
                                            ) {
                                                AppUtils2.showMessageDialog(
                                                    this@BankDetails,
                                                    ornamentResponse.errors[ornamentResponse.errors.size - 1].errorMessage,
                                                    true,
                                                    null
                                                )
                                            } else {
                                                AppUtils2.showMessageDialog(
                                                    this@BankDetails,
                                                    ornamentResponse.errors[ornamentResponse.errors.size - 1].errorMessage,
                                                    false,
                                                    null
                                                )
                                            }
                                        } else {
                                            AppUtils2.showMessageDialog(
                                                this@BankDetails,
                                                getString(R.string.SomethingwentwrongPleasetryagain),
                                                false,
                                                null
                                            )
                                        }
                                    } else if (ornamentResponse.result.equals(
                                            "Success",
                                            ignoreCase = true
                                        )
                                    ) {
                                        // The response is stored before the form is filled, so
                                        // validateInputs sees its panNo and bankDetailsExists when
                                        // the user submits.
                                        setOrnamentResponse(ornamentResponse)
                                        if (ValidationUtils.isNotNull(this@BankDetails.ornamentResponse)) {
                                            // A PAN already on the server replaces photo capture.
                                            // The PAN is filled and locked, and the date-of-birth
                                            // field is hidden, which matches validateInputs
                                            // skipping both the photo and date checks in that
                                            // case. The name is locked only if the server also
                                            // sent it.
                                            if (ValidationUtils.isNotBlank(this@BankDetails.ornamentResponse?.panNo)) {
                                                (findView<View>(R.id.capturePanView)
                                                        as LinearLayout).visibility = View.GONE
                                                (findView<View>(R.id.et_pan) as TextInputEditText).setText(
                                                    this@BankDetails.ornamentResponse?.panNo
                                                )
                                                (findView<View>(R.id.et_pan) as TextInputEditText).isEnabled =
                                                    false
                                                (findView<View>(R.id.et_dob_view) as TextInputLayout).visibility =
                                                    View.GONE
                                                if (ValidationUtils.isNotBlank(this@BankDetails.ornamentResponse?.userNamePan)) {
                                                    (findView<View>(R.id.et_Name) as TextInputEditText).setText(
                                                        this@BankDetails.ornamentResponse?.userNamePan
                                                    )
                                                    (findView<View>(R.id.et_Name) as TextInputEditText).isEnabled =
                                                        false
                                                }
                                            }
                                        }
                                        // A non-empty server bank list replaces the cached one. An
                                        // empty list keeps whatever onCreate loaded.
                                        if (ValidationUtils.isNotEmpty(ornamentResponse.bankMastrList)) {
                                            bankNames =
                                                ornamentResponse.bankMastrList as ArrayList<ItemDTO>
                                            setupBankAdapter()
                                        }
                                        // Saved details are shown read-only. The account fields
                                        // and the clear button are disabled, so the user cannot
                                        // edit them or reach the clear dialog on this screen.
                                        if (ValidationUtils.isNotNull(ornamentResponse.bankDetailsExists) && ornamentResponse.bankDetailsExists && ValidationUtils.isNotNull(
                                                ornamentResponse.ornamentBankDetailsDto
                                            )
                                        ) {
                                            ornamentBankDetails =
                                                ornamentResponse.ornamentBankDetailsDto
                                            (findView<View>(R.id.accountNo) as EditText).setText(
                                                ornamentResponse.ornamentBankDetailsDto!!.accountNumber
                                            )
                                            (findView<View>(R.id.accountNo) as EditText).isEnabled =
                                                false
                                            (findView<View>(R.id.ifscCode) as EditText).setText(
                                                ornamentResponse.ornamentBankDetailsDto!!.ifscCode
                                            )
                                            (findView<View>(R.id.ifscCode) as EditText).isEnabled =
                                                false
                                            (findView<View>(R.id.acHoder) as EditText).setText(
                                                ornamentResponse.ornamentBankDetailsDto!!.accountHolderName
                                            )
                                            (findView<View>(R.id.acHoder) as EditText).isEnabled =
                                                false
                                            (findView<View>(R.id.clearTxt) as ImageView).isEnabled =
                                                false
                                            if (ValidationUtils.isNotNull(ornamentResponse.ornamentBankDetailsDto!!.bankId)) {
                                                // toLong().toString() turns the saved bankId into
                                                // plain digits, such as "12", before comparing it
                                                // with itemId. If no item matches, first throws, and
                                                // the catch below shows the internal-error dialog
                                                // without revealing the form.
                                                selectedBank = bankNames.first { it.itemId.equals(ornamentResponse.ornamentBankDetailsDto!!.bankId.toLong().toString(), ignoreCase = true) }
                                                (findView<View>(R.id.bankText) as AutoCompleteTextView).setText(
                                                    selectedBank?.itemValue.toString()
                                                )
                                                (findView<View>(R.id.bankText) as AutoCompleteTextView).isEnabled =
                                                    false
                                            }
                                        }
                                        // The form is revealed only in this Success branch.
                                        // Failures and errors leave mainLayout as the layout sets
                                        // it.
                                        findView<View>(R.id.mainLayout).visibility = View.VISIBLE
                                    }
                                } else {
                                    AppUtils2.showMessageDialog(
                                        this@BankDetails,
                                        getString(R.string.SomeinternalerrorhasoccuredPleasetryagain),
                                        false,
                                        null
                                    )
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                                AppUtils2.showMessageDialog(
                                    this@BankDetails,
                                    getString(R.string.SomeinternalerrorhasoccuredPleasetryagain),
                                    false,
                                    null
                                )
                            }
                        } else if (body.status != null) {
                            AppUtils2.showMessageDialog(
                                this@BankDetails,
                                body.message,
                                false,
                                null
                            )
                        } else {
                            AppUtils2.showMessageDialog(
                                this@BankDetails,
                                getString(R.string.SomeinternalerrorhasoccuredPleasetryagain),
                                false,
                                null
                            )
                        }
                    } else {
                        AppUtils2.showMessageDialog(
                            this@BankDetails,
                            getString(R.string.SomeinternalerrorhasoccuredPleasetryagain),
                            false,
                            null
                        )
                    }
                } catch (e: Exception) {
                    hideProgress()
                    AppUtils2.showMessageDialog(
                        this@BankDetails,
                        getString(R.string.SomeinternalerrorhasoccuredPleasetryagain),
                        false,
                        null
                    )
                }
            }

            // Transport failures, such as no network or a timeout, get the same generic dialog
            // after progress is hidden.
            public override fun onFailure(call: Call<ServerResponse?>, th: Throwable) {
                hideProgress()
                AppUtils2.showMessageDialog(
                    this@BankDetails,
                    getString(R.string.SomeinternalerrorhasoccuredPleasetryagain),
                    false,
                    null
                )
            }
        })
    }

    /**
     * Two exits. The sell path needs isForBuy false, both intent extras and valid input, and ends
     * this screen after forwarding. The buy path needs isForBuy true, valid input and
     * transactionDetails, and starts the refund under code 10. Because of short-circuiting, a
     * sell-mode screen missing an extra does nothing on submit and shows no validation message.
     */
    fun onSubmitBankDetails(view: View) {
        if (intent.hasExtra("transactionDetails") && intent.hasExtra("ornamentData") && !isForBuy && validateInputs()) {
            // The transaction, ornament and activity data received by this screen are passed on
            // unchanged, together with the new bank details.
            val intent = Intent(this, SellGoldActivity::class.java)
            intent.putExtra(
                "transactionDetails",
                getIntent().getParcelableExtra<Parcelable?>("transactionDetails")
            )
            intent.putExtra(
                "ornamentData",
                getIntent().getParcelableExtra<Parcelable?>("ornamentData")
            )
            intent.putExtra("activityData", getIntent().getStringExtra("activityData"))
            val ornamentBankDetailsDto = OrnamentBankDetailsDto()
            ornamentBankDetailsDto.accountHolderName =
                (findView<View>(R.id.acHoder) as EditText).text.toString().trim()
            ornamentBankDetailsDto.accountNumber =
                (findView<View>(R.id.accountNo) as EditText).text.toString().trim()
            ornamentBankDetailsDto.ifscCode =
                (findView<View>(R.id.ifscCode) as EditText).text.toString().trim()
            ornamentBankDetailsDto.bankName = selectedBank?.itemValue
            ornamentBankDetailsDto.bankId =
                selectedBank?.itemId?.let { it.toLong() }
            ornamentBankDetailsDto.panNo =
                (findView<View>(R.id.et_pan) as TextInputEditText).text.toString()
            ornamentBankDetailsDto.panDob =
                (findView<View>(R.id.et_dob) as TextInputEditText).text.toString()
            ornamentBankDetailsDto.userNamePan =
                (findView<View>(R.id.et_Name) as TextInputEditText).text.toString()
            // Only the photo's path is forwarded. The bytes are read and encoded only in
            // submitRefund.
            if (ValidationUtils.isNotNull(panPhotoFile)) {
                ornamentBankDetailsDto.panFilePath = panPhotoFile?.path
            }
            intent.putExtra("ornamentBankDetails", ornamentBankDetailsDto as Parcelable)
            startActivity(intent)
            // Finishing here keeps this screen off the back stack once SellGoldActivity opens.
            finish()
        } else {
            if (isForBuy && validateInputs()) {
                if (intent.hasExtra("transactionDetails")) {
                    fetchIfConnectedWithCode(false, 10)
                }
            }
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which shows a message and usually
     * focuses the field at fault. Whether the server already held a PAN changes which checks
     * apply.
     */
    private fun validateInputs(): Boolean {
        if (ValidationUtils.isNotNull(ornamentResponse)) {
            // This check runs only after a Success response has been stored. With no server PAN
            // and no photo, submit is refused.
            if (!ValidationUtils.isNotBlank(ornamentResponse?.panNo) && panPhotoFile == null) {
                showMessage(getString(R.string.PleasetakephotoofPANcard))
                return false
            }
        }
        if ((findView<View>(R.id.et_pan) as TextInputEditText).text == null || (findView<View>(R.id.et_pan) as TextInputEditText).text!!.isEmpty()) {
            showMessage(getString(R.string.PleaseenterPANNumber))
            (findView<View>(R.id.et_pan) as TextInputEditText).requestFocus()
            return false
        }
        // The PAN must be 10 characters after trimming. The pattern then requires 5 letters, 4
        // digits and 1 letter, for example ABCDE1234F. Letters may be either case.
        if ((findView<View>(R.id.et_pan) as TextInputEditText).text.toString()
                .trim { it <= ' ' }.length != 10
        ) {
            showToastResource(R.string.PleaseentervalidPANNumber)
            (findView<View>(R.id.et_pan) as TextInputEditText).requestFocus()
            return false
        }
        if (!AppUtils2.matchesPattern(
                (findView<View>(R.id.et_pan) as TextInputEditText).text.toString().trim { it <= ' ' },
                "[a-zA-Z]{5}[0-9]{4}[a-zA-Z]{1}"
            )
        ) {
            showToastResource(R.string.PleaseentervalidPANNumber)
            (findView<View>(R.id.et_pan) as TextInputEditText).requestFocus()
            return false
        }
        // A date of birth is required only when the server had no PAN. That matches onCreate's
        // flow, where the date field is hidden once a server PAN is shown.
        if (!ValidationUtils.isNotBlank(ornamentResponse?.panNo) && ((findView<View>(R.id.et_dob) as TextInputEditText).text == null || (findView<View>(
                R.id.et_dob
            ) as TextInputEditText).text!!.isEmpty())
        ) {
            showMessage(getString(R.string.Pleaseenterdateofbirth))
            (findView<View>(R.id.et_dob) as TextInputEditText).requestFocus()
            return false
        }
        if ((findView<View>(R.id.et_Name) as TextInputEditText).text == null || (findView<View>(
                R.id.et_Name
            ) as TextInputEditText).text!!.isEmpty()
        ) {
            showMessage(getString(R.string.enter_user_name))
            (findView<View>(R.id.et_Name) as TextInputEditText).requestFocus()
            return false
        }
        // selectedBank is set only by a dropdown pick or a server match, so typed text that was
        // never picked fails here.
        if (selectedBank == null) {
            Toast.makeText(this, R.string.Pleaseselectabank, Toast.LENGTH_SHORT).show()
            return false
        }
        if ((findView<View>(R.id.accountNo) as EditText).text.toString()
                .trim { it <= ' ' }.isEmpty()
        ) {
            Toast.makeText(this, R.string.PleaseenterACno, Toast.LENGTH_SHORT).show()
            (findView<View>(R.id.accountNo) as EditText).requestFocus()
            return false
        }
        // The trimmed account number must be 9 to 20 characters. For example, 8 characters fail
        // and 20 pass.
        if ((findView<View>(R.id.accountNo) as EditText).text.toString()
                .trim { it <= ' ' }.length > 20 || (findView<View>(R.id.accountNo) as EditText).text.toString()
                .trim { it <= ' ' }.length < 9
        ) {
            Toast.makeText(this, R.string.ACnomustbebetween6to16digits, Toast.LENGTH_SHORT).show()
            (findView<View>(R.id.accountNo) as EditText).requestFocus()
            return false
        }
        // An empty IFSC skips the length and pattern checks. A non-empty one must be exactly 11
        // characters as typed, spaces included.
        if ((findView<View>(R.id.ifscCode) as EditText).text.toString()
                .trim { it <= ' ' }.isNotEmpty() && (findView<View>(R.id.ifscCode) as EditText).text.toString().length != 11
        ) {
            Toast.makeText(this, R.string.IFSCcodemustbeof11characters, Toast.LENGTH_SHORT).show()
            (findView<View>(R.id.ifscCode) as EditText).requestFocus()
            return false
        }
        // The pattern is 4 letters, a literal 0, then 6 letters or digits, for example
        // ABCD0123456.
        if ((findView<View>(R.id.ifscCode) as EditText).text.toString()
                .trim { it <= ' ' }.isNotEmpty() && !AppUtils2.matchesPattern(
                (findView<View>(R.id.ifscCode) as EditText).text.toString()
                    .trim { it <= ' ' }, "[A-Za-z]{4}0[A-Za-z0-9]{6}"
            )
        ) {
            Toast.makeText(this, R.string.PleaseentervalidIFSCcode, Toast.LENGTH_SHORT).show()
            (findView<View>(R.id.ifscCode) as EditText).requestFocus()
            return false
        }
        // When the chosen bank has an itemCode, the IFSC must contain it. For example, itemCode
        // ABCD accepts ABCD0123456. This also makes an empty IFSC fail for such banks, despite the
        // checks above skipping empty input.
        if (ValidationUtils.isNotNull(selectedBank) && ValidationUtils.isNotBlank(selectedBank?.itemCode)) {
            if (!(findView<View>(R.id.ifscCode) as EditText).text.toString()
                    .trim()
                    .contains(selectedBank?.itemCode.toString())
            ) {
                Toast.makeText(this, R.string.PleaseentervalidIFSCcode, Toast.LENGTH_SHORT).show()
                (findView<View>(R.id.ifscCode) as EditText).requestFocus()
                return false
            }
        }
        if ((findView<View>(R.id.acHoder) as EditText).text.toString()
                .trim { it <= ' ' }.isEmpty()
        ) {
            Toast.makeText(this, R.string.PleaseenterAccountHoldername, Toast.LENGTH_SHORT).show()
            (findView<View>(R.id.acHoder) as EditText).requestFocus()
            return false
        }
        // With no server PAN and no saved bank details, the account holder must equal the PAN
        // name, ignoring case and outer spaces. For example, "Ravi Kumar" matches "ravi kumar ".
        if (!ValidationUtils.isNotBlank(ornamentResponse?.panNo) && !ornamentResponse?.bankDetailsExists!!) {
            if (!(findView<View>(R.id.acHoder) as EditText).text.toString()
                    .trim()
                    .equals((findView<View>(R.id.et_Name) as TextInputEditText).text.toString().trim(), ignoreCase = true)
            ) {
                showMessage(getString(R.string.msg_ac_hole_name_must_be))
                return false
            }
        }
        // The length is counted before trimming. 100 characters pass and 101 fail with a toast.
        if ((findView<View>(R.id.acHoder) as EditText).text.toString().length <= 100) {
            return true
        }
        Toast.makeText(
            this,
            R.string.RegisteredAccountHoldermustbeofmaximum100characters,
            Toast.LENGTH_SHORT
        ).show()
        return false
    }

    /**
     * Builds the refund request from the current fields and the transaction details taken from the
     * intent. When a photo exists it is attached inline as Base64. The request is encrypted and
     * posted to /ornaments/refund. Responses are checked on the same two levels as in
     * fetchBankDetails.
     */
    private fun submitRefund() {
        showProgress()
        val ornamentRequest = OrnamentRequest()
        ornamentRequest.mobileDetails = buildMobileDetails(MySharedPrefs.INSTANCE.mobileNo)
        ornamentRequest.actionUserId = MySharedPrefs.INSTANCE.userId.toLong()
        val ornamentBankDetails = OrnamentBankDetailsDto()
        ornamentBankDetails.accountHolderName =
            (findView<View>(R.id.acHoder) as EditText).text.toString().trim()
        ornamentBankDetails.accountNumber =
            (findView<View>(R.id.accountNo) as EditText).text.toString().trim()
        ornamentBankDetails.ifscCode =
            (findView<View>(R.id.ifscCode) as EditText).text.toString().trim()
        ornamentBankDetails.bankName = selectedBank?.itemValue
        // itemId is parsed with toLong, so a non-numeric id throws before any request is sent.
        ornamentBankDetails.bankId = selectedBank?.itemId?.let { it.toLong() }
        ornamentBankDetails.panNo =
            (findView<View>(R.id.et_pan) as TextInputEditText).text.toString()
        ornamentBankDetails.panDob =
            (findView<View>(R.id.et_dob) as TextInputEditText).text.toString()
        ornamentBankDetails.userNamePan =
            (findView<View>(R.id.et_Name) as TextInputEditText).text.toString()
        if (ValidationUtils.isNotNull(panPhotoFile)) {
            val documentDTO = DocumentDTO()
            try {
                // The buffer is sized to the file's length, and the file is read in one call. The
                // use block closes the stream even if reading throws.
                val bArr = ByteArray(panPhotoFile!!.length().toInt())
                FileInputStream(panPhotoFile).use { fileInputStream ->
                    fileInputStream.read(bArr)
                }
                documentDTO.fileName = panPhotoFile!!.name
                // Flag 2 is Base64.NO_WRAP, so the encoded text has no line breaks.
                documentDTO.base64String = Base64.encodeToString(bArr, 2)
                documentDTO.fileType = AppUtils2.getFileExtension(panPhotoFile!!.name)
                documentDTO.imageProcessingType = "pan"
            } catch (e: Exception) {
                e.printStackTrace()
                hideProgress()
                AppUtils2.showMessageDialog(
                    this,
                    getString(R.string.SomeinternalerrorhasoccuredPleasetryagain),
                    false,
                    null
                )
                // A failure reading the photo aborts the refund after hiding progress. No request
                // is sent without the image once a photo exists.
                return
            }
            ornamentBankDetails.panImage = documentDTO
        }
        ornamentRequest.ornamentBankDetailsDto = ornamentBankDetails
        ornamentRequest.ornamentTransactionDetails =
            intent.getParcelableExtra<OrnamentTransactionDetails?>("transactionDetails")
        val request = APIRequest()
        request.action = "/ornaments/refund"
        request.entity = EncryptDecryptUtil().encrypt(Gson().toJson(ornamentRequest))
        val create: ApiService =
            ApiClient.getRetrofit().create<ApiService>(ApiService::class.java)
        create.refund(request.action, request).enqueue(object : Callback<ServerResponse?> {
                public override fun onResponse(
                    call: Call<ServerResponse?>,
                    response: Response<ServerResponse?>
                ) {
                    hideProgress()
                    try {
                        if (response.body() != null) {
                            if (response.body()!!.status.equals("success", ignoreCase = true)) {
                                try {
                                    val ornamentResponse =
                                        ValidationUtils.fromEncryptedJson(
                                            response.body()!!.entity,
                                            OrnamentResponse::class.java
                                        ) as OrnamentResponse
                                    if (ValidationUtils.isNotNull(ornamentResponse)) {
                                        if (ornamentResponse.result.equals(
                                                "Failure",
                                                ignoreCase = true
                                            )
                                        ) {
                                            if (ornamentResponse.errors.size > 0) {
                                                CrashReporter.logMessage(
                                                    ornamentResponse.errors[ornamentResponse.errors.size - 1].errorCode
                                                )
                                                if (ornamentResponse.errors[ornamentResponse.errors.size - 1].errorCode.equals(
                                                        "ERRAPI04",
                                                        ignoreCase = true
                                                    )
                                                ) {
                                                    AppUtils2.showMessageDialog(
                                                        this@BankDetails,
                                                        ornamentResponse.errors[ornamentResponse.errors.size - 1].errorMessage,
                                                        true,
                                                        null
                                                    )
                                                } else {
                                                    AppUtils2.showMessageDialog(
                                                        this@BankDetails,
                                                        ornamentResponse.errors[ornamentResponse.errors.size - 1].errorMessage,
                                                        false,
                                                        null
                                                    )
                                                }
                                            } else {
                                                AppUtils2.showMessageDialog(
                                                    this@BankDetails,
                                                    getString(R.string.SomethingwentwrongPleasetryagain),
                                                    false,
                                                    null
                                                )
                                            }
                                        } else if (ornamentResponse.result.equals(
                                                "Success",
                                                ignoreCase = true
                                            )
                                        ) {
                                            // The success dialog joins the refund message with the
                                            // account number from the response's transaction
                                            // details. A missing transaction details object would
                                            // throw and end in the catch below.
                                            AppUtils2.showMessageDialog(this@BankDetails, getString(
                                                R.string.refund_success_msg) + " \n " +
                                                                getString(R.string.msg_refund_account,
                                                                ornamentResponse.ornamentTransactionDetails
                                                                    .bankAccountNumber), true, null)
                                            // When OrnamentTransactionHistory reports a non-null
                                            // reload flag, it is set to true after a successful
                                            // refund.
                                            if (ValidationUtils.isNotNull(
                                                    OrnamentTransactionHistory.isReloadPending()
                                                )
                                            ) {
                                                OrnamentTransactionHistory.setReloadPending(
                                                    true
                                                )
                                            }
                                        }
                                    } else {
                                        AppUtils2.showMessageDialog(
                                            this@BankDetails,
                                            getString(R.string.SomeinternalerrorhasoccuredPleasetryagain),
                                            false,
                                            null
                                        )
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    AppUtils2.showMessageDialog(
                                        this@BankDetails,
                                        getString(R.string.SomeinternalerrorhasoccuredPleasetryagain),
                                        false,
                                        null
                                    )
                                }
                            } else if (response.body()!!.status != null) {
                                AppUtils2.showMessageDialog(
                                    this@BankDetails,
                                    response.body()!!.message,
                                    false,
                                    null
                                )
                            } else {
                                AppUtils2.showMessageDialog(
                                    this@BankDetails,
                                    getString(R.string.SomeinternalerrorhasoccuredPleasetryagain),
                                    false,
                                    null
                                )
                            }
                        } else {
                            AppUtils2.showMessageDialog(
                                this@BankDetails,
                                getString(R.string.SomeinternalerrorhasoccuredPleasetryagain),
                                false,
                                null
                            )
                        }
                    } catch (e: Exception) {
                        hideProgress()
                        AppUtils2.showMessageDialog(
                            this@BankDetails,
                            getString(R.string.SomeinternalerrorhasoccuredPleasetryagain),
                            false,
                            null
                        )
                    }
                }

                public override fun onFailure(call: Call<ServerResponse?>, th: Throwable) {
                    hideProgress()
                    AppUtils2.showMessageDialog(
                        this@BankDetails,
                        getString(R.string.SomeinternalerrorhasoccuredPleasetryagain),
                        false,
                        null
                    )
                }
            })
    }

    fun setBusy(isBusy: Boolean, msg: String?) {
        // Only a non-empty msg is written, and it goes into the PAN field. A null or empty msg
        // leaves the screen unchanged.
        if (msg != null && msg.isNotEmpty())
            (findView<View>(R.id.et_pan) as TextInputEditText).setText(msg)
    }

    fun onBackButtonPressed(view: View) {
        // Both back actions only finish this screen. Nothing entered is saved.
        finish()
    }

    override fun onBackPressed() {
        finish()
    }

    // Looks up a view by id once and caches it for later calls
    fun <T : View> findView(id: Int): T {
        // The map is created on the first call. Each id then costs one findViewById.
        val cache = viewCache ?: HashMap<Int, View?>().also { viewCache = it }
        var view = cache[id]
        // A null lookup is stored but treated as a miss, so that id is searched again on the next
        // call.
        if (view == null) {
            view = findViewById<View>(id)
            cache[id] = view
        }
        // The cast is unchecked. A T that does not match the real view type fails with
        // ClassCastException where the result is used, not inside this method.
        @Suppress("UNCHECKED_CAST")
        return view as T
    }
}
