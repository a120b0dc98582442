/*
 * Runs the login screen: it pre-fills the device's own line number when phone or SMS permission
 * allows, checks the typed number, and sends an encrypted check-login request whose decrypted
 * reply leads to PasscodeActivity, GenericOTPActivity or a register-now bottom sheet. onCreate
 * passes stage code 503 to fetchIfConnectedWithCode, and onConnectionReadyWithCode answers 503
 * with a MOBS024 screen-data request. That data fills stateList and termsAndConditions, and a
 * state match starts a city lookup that sets cityId. Those fields, with stateId and the views of
 * the last register sheet, are shared state that stage 506 later packs into a RegistrationDTO.
 * Retrofit callbacks carry each reply, and most failures end in a generic message dialog instead
 * of an exception.
 */
package com.lorritro.activities

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.ContentProviderOperation
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.provider.ContactsContract
import android.telephony.TelephonyManager
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import app.core.ViewIds
import app.core.locale.LocaleUtil
import app.network.ApiClient
import app.network.ApiService2
import app.prefs.AppPreferences as MySharedPrefs
import com.lorritro.R
import com.lorritro.Utils.AnalyticsLogger
import com.lorritro.Utils.AppConfig
import com.lorritro.Utils.AppUtils2
import com.lorritro.Utils.EncryptDecryptUtil
import com.lorritro.Utils.GoogleLocationService
import com.lorritro.Utils.RatingPrompt
import com.lorritro.Utils.ValidationUtils
import com.lorritro.models.APIRequest
import com.lorritro.models.AnalyticsModel
import com.lorritro.models.ItemDTO
import com.lorritro.models.MobileScreenData
import com.lorritro.models.RequestDTO
import com.lorritro.models.ServerResponse
import com.lorritro.models.SupportContacts
import com.lorritro.models.UserLoginInfoDTO
import com.lorritro.models.registration.RegistrationDTO
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.Locale

/**
 * Login screen.
 * Checks the entered mobile number with the server and routes to passcode, OTP or registration.
 */
class LoginActivity : BaseActivity() {
    
    /**
     * Built once, when the activity object is constructed, from whatever ApiClient.getRetrofit()
     * returns at that moment; a later change of base URL does not reach this instance.
     */
    private var apiService: ApiService2? = ApiClient.getRetrofit().create(ApiService2::class.java)
    
    /**
     * Read by validation, by the login request and by stage 506; it may hold a pre-filled device
     * number or typed text.
     */
    private var mobileInput: EditText? = null
    private var loginButton: Button? = null
    private var signupButton: Button? = null
    /**
     * Bound to the register button of the most recently shown sheet, so it stays null until that
     * sheet has been shown once.
     */
    private var registerButton: Button? = null
    /**
     * Set to this activity in onCreate and used as the toast context; it is null before then.
     */
    private var context: Context? = null
    private var urlButton: View? = null
    /**
     * Shown only when the starting intent asks for it, and while it is visible the back key is
     * ignored.
     */
    private var registerNowView: LinearLayout? = null
    /**
     * Set to true only by the signup button, just before the same validation the login button
     * runs; nothing here resets it.
     */
    private var signupRequested: Boolean = false
    private var referralCodeEdit: EditText? = null
    /**
     * Filled from the state_list screen-data item; when it holds more than one entry a placeholder
     * item sits at index 0.
     */
    private var stateList: ArrayList<ItemDTO>? = null
    /**
     * Both ids stay 0 until a state or city name matches, and stage 506 sends whatever they hold
     * at that moment.
     */
    private var stateId = 0L
    private var cityId = 0L
    /**
     * Parsed from the decrypted city reply for the matched state; only its first name match is
     * used.
     */
    private var cityList: List<ItemDTO>? = null
    /**
     * Items of the mobile_registration screen data: the first item's itemId goes into the
     * registration and its itemValue is the text of the terms dialog.
     */
    private var termsAndConditions: List<ItemDTO>? = null
    /**
     * Points at the checkbox of the latest register sheet, so it is null until that sheet has been
     * shown.
     */
    private var cbTermsAndConditions: CheckBox? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        AppUtils2.applyWindowSettings(this)

        val mTelephonyMgr = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        var str = ""

        // Any one of the three permissions is enough to try reading the line number; when all are
        // denied this block is skipped and str stays empty, so the field is not pre-filled.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_SMS) ==
            PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_NUMBERS)
            == PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
            == PackageManager.PERMISSION_GRANTED
        ) {
            if (ValidationUtils.isNotNull(mTelephonyMgr)) {
                // The operator name and IMEI are read only when a line number is present, so a
                // device that reports no number leaves both untouched here.
                if (ValidationUtils.isNotBlank(mTelephonyMgr.line1Number)) {
                    str = mTelephonyMgr.line1Number
                    operatorName = mTelephonyMgr.networkOperatorName
                    // From API 29 on, deviceId is no longer available to ordinary apps, so it is
                    // read only below that level.
                    if (Build.VERSION.SDK_INT < 29) {
                        imeiNumber = mTelephonyMgr.deviceId
                    }

                    // A null and an empty operator name both become the same placeholder text.
                    if (operatorName == null) {
                        operatorName = "No Sim Found"
                    } else if (operatorName.equals("")) {
                        operatorName = "No Sim Found"
                    }
                }
            }
        }
        // Views are bound before the number is pre-filled and before listeners are attached,
        // because both steps dereference these fields.
        signupButton = findViewById<View>(R.id.signup_id) as Button
        registerNowView = findViewById(R.id.registerNowView)
        val loginView = findViewById<LinearLayout>(R.id.loginView)
        val tvMobileNumber = findViewById<TextView>(R.id.selectEmail)
        mobileInput = findViewById(R.id.mobileNumUser)
        loginButton = findViewById<View>(R.id.login_id) as Button
        urlButton = findViewById<View>(R.id.urlBtn) as View
        urlButton?.visibility = View.GONE
        this.urlButton?.visibility = View.GONE
        context = this

        // Example: a line number "+91 98765 43210" loses its spaces to "+919876543210", which has
        // 13 characters, so the last ten, "9876543210", are kept. A number of ten or fewer
        // characters is used as it is, and one containing "??" is not pre-filled at all.
        if (!str.equals("", ignoreCase = true)) {
            if (!str.contains("??")) {
                if (str.contains(" ")) {
                    str = str.replace(" ", "")
                }
                if (str.length > 10) {
                    str = str.substring(str.length - 10)
                }

                mobileInput!!.setText(str)
            }
        }

        // The keyboard's Go action clicks the login button instead of calling validation directly,
        // so the three-second disable applies too. Other actions return false and get default
        // handling.
        mobileInput!!.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    loginButton!!.performClick()
                    return true
                }
                return false
            }
        })


        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS)
            == PackageManager.PERMISSION_GRANTED
        ) {
            // addSupportContacts stores 83 as the saved app version, so this block runs only while
            // no version is saved (-1) or the saved one is below 83.
            if (MySharedPrefs.INSTANCE.getSavedAppVersion() == -1 || 83 > MySharedPrefs.INSTANCE.getSavedAppVersion()) {
                addSupportContacts()
            }
        }

        // This test runs after the contact step. When the contacts permission was granted and the
        // contacts were just added, the saved version is already 83 and the test fails, so the
        // rating reset here happens only when that permission is missing.
        if (MySharedPrefs.INSTANCE.getSavedAppVersion() == -1 || 83 > MySharedPrefs.INSTANCE.getSavedAppVersion()) {
            RatingPrompt.resetRatingState(this)
        }

        //run task in background
        LocationFetchTask().execute("")


        // Login disables its button for three seconds and then validates. Signup does not disable
        // anything; it sets signupRequested and runs the same validation.
        loginButton?.setOnClickListener {
            AppUtils2.disableForThreeSeconds(loginButton)
            validateMobileAndLogin()
        }
        signupButton?.setOnClickListener {
            signupRequested = true
            validateMobileAndLogin()
        }

        cbTermsAndConditions?.setOnClickListener { showTermsDialog() }
        // The register view is made visible only when the starting intent carries isLanguage set
        // to true.
        if (intent.hasExtra("isLanguage") && intent.getBooleanExtra("isLanguage", true)) {
            registerNowView?.visibility = View.VISIBLE
        }
        // Stage 503 is the code onConnectionReadyWithCode answers with the MOBS024 screen-data
        // request.
        fetchIfConnectedWithCode(false, 503)
    }

    /**
     * Validates the entered mobile number and starts the login check.
     */
    private fun validateMobileAndLogin() {
        // Trims every character up to and including the space, so tabs and line breaks pasted
        // around the number are removed before any check.
        val mobileNo = mobileInput!!.text.toString().trim { it <= ' ' }
        if (mobileNo.isNotEmpty()) {
            // Rejects text that AppUtils2.matchesPattern does not accept against digits only, such
            // as a number typed with a +91 prefix.
            if (!AppUtils2.matchesPattern(mobileNo, "[0-9]+")) {
                Toast.makeText(
                    context, R.string.PleaseentervalidMobileNoDonotprefix91,
                    Toast.LENGTH_SHORT
                ).show()
                return
            }

            // Only a lower bound is checked: "98765" is rejected, but an eleven-digit number
            // passes.
            if (mobileNo.length < 10) {
                Toast.makeText(
                    context, R.string.PleaseentervalidMobileNoDonotprefix91,
                    Toast.LENGTH_SHORT
                ).show()
                return
            } else if (mobileNo == "") {
                Toast.makeText(context, R.string.PleaseentervalidMobileNo, Toast.LENGTH_SHORT)
                    .show()
                return
            }
            // When requestGpsIfDisabled returns true, validation stops here and nothing is sent.
            if (requestGpsIfDisabled()) {
                return
            }
            // Location refresh and geocoding start first. fetchIfConnected(false) follows, and
            // this class's onConnectionReady is what sends the login request.
            updateLastKnownLocation()
            GeocodeLocationTask().execute("")
            fetchIfConnected(false)
        } else {
            // An empty field gets the same message as a number with a bad format.
            Toast.makeText(
                context, R.string.PleaseentervalidMobileNoDonotprefix91,
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Writes the saved app version before any insert, so even if every insert below fails, the
     * onCreate checks will not call this again on the next launch.
     */
    private fun addSupportContacts() {
        MySharedPrefs.INSTANCE.setSavedAppVersion(83)
        // Only fields that are not null add a data row below; an empty string is not null and
        // still adds one.
        val cmpList: MutableList<SupportContacts> = ArrayList<SupportContacts>()
        val supportContacts1 =
            SupportContacts("Northwind Finance Bill Support", "", "")
        val supportContacts2 =
            SupportContacts("Northwind Finance Repayment Support", "", "")
        val supportContacts3 =
            SupportContacts("Northwind Finance App Support", "", "")
        cmpList.add(supportContacts1)
        cmpList.add(supportContacts2)
        cmpList.add(supportContacts3)

        // Each contact is inserted in its own batch, so a failure for one shows a toast and the
        // loop goes on with the next.
        for (pair in cmpList) {
            try {
                val operList = ArrayList<ContentProviderOperation>()
                // Operation 0 creates the raw contact with no account. Every data row below uses
                // back reference 0 to attach to the id that this insert produces.
                operList.add(
                    ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                        .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                        .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                        .build()
                )
                if (pair.DisplayName != null) {
                    operList.add(
                        ContentProviderOperation.newInsert(
                            ContactsContract.Data.CONTENT_URI
                        )
                            .withValueBackReference(
                                ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,
                                0
                            )
                            .withValue(
                                ContactsContract.Data.MIMETYPE,
                                ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE
                            )
                            .withValue(
                                ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
                                pair.DisplayName
                            ).build()
                    )
                }
                if (pair.EmailID != null) {
                    operList.add(
                        ContentProviderOperation.newInsert(
                            ContactsContract.Data.CONTENT_URI
                        )
                            .withValueBackReference(
                                ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,
                                0
                            )
                            .withValue(
                                ContactsContract.Data.MIMETYPE,
                                ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE
                            )
                            .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, pair.EmailID)
                            .withValue(
                                ContactsContract.CommonDataKinds.Phone.TYPE,
                                ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE
                            )
                            .build()
                    )
                }
                if (pair.MobileNumber != null) {
                    operList.add(
                        ContentProviderOperation.newInsert(
                            ContactsContract.Data.CONTENT_URI
                        )
                            .withValueBackReference(
                                ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,
                                0
                            )
                            .withValue(
                                ContactsContract.Data.MIMETYPE,
                                ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
                            )
                            .withValue(
                                ContactsContract.CommonDataKinds.Phone.NUMBER,
                                pair.MobileNumber
                            )
                            .withValue(
                                ContactsContract.CommonDataKinds.Phone.TYPE,
                                ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE
                            )
                            .build()
                    )
                }
                // applyBatch runs the raw contact and its data rows together under the contacts
                // authority; any error lands in the catch below.
                contentResolver.applyBatch(
                    ContactsContract.AUTHORITY,
                    operList
                )
            } catch (e: Exception) {
                e.printStackTrace()
                // The toast shows the exception message as it is, once for each contact that
                // failed.
                Toast.makeText(this, "Exception: " + e.message, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Shows a dialog for changing the server URL.
     *
     * @param view
     */
    fun showUrlAlertMessage(view: View?) {
        // The URL dialog can be cancelled, and cancelling changes nothing; only the OK button
        // saves.
        val builder = AlertDialog.Builder(this)
        builder.setCancelable(true)
        builder.setTitle("Enter URL")
        val input = EditText(this)
        // Starts from the current AppConfig.serverKey, so pressing OK without editing writes the
        // same value back.
        input.setText(AppConfig.serverKey)
        builder.setView(input)
        builder.setPositiveButton(
            getString(R.string.ok),
            object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {
                    MySharedPrefs.INSTANCE.setUrl(input.text.toString())
                    // The value used below is whatever getUrl returns after saving, not the raw
                    // text from the dialog.
                    val baseUrl = MySharedPrefs.INSTANCE.getUrl()
                    AppConfig.baseUrl = baseUrl
                    AppConfig.serverKey = baseUrl
                    ApiClient.baseUrl = baseUrl
                    // ApiClient.retrofit is cleared together with the new base URL. This
                    // activity's apiService was built from the old one, so the screen is finished
                    // and SplashActivity is started in its place.
                    ApiClient.retrofit = null
                    val i = Intent(this@LoginActivity, SplashActivity::class.java)
                    this@LoginActivity.startActivity(i)
                    this@LoginActivity.finish()
                    dialog.dismiss()
                }
            })
        builder.show()
    }

    /**
     * Reacts to the stage codes this activity passes to fetchIfConnectedWithCode: 503 from
     * onCreate and 506 from the register sheet's button. Any other code is ignored.
     */
    override fun onConnectionReadyWithCode(stageCode: Int) {
        if (stageCode == 503) {
            requestMobileScreenData("MOBS024", "", "MOBS024", "")
        } else if (stageCode == 506) {
            // Without the terms that the screen data brings, registration cannot name them.
            if (!ValidationUtils.isNotEmpty(termsAndConditions)) {
                AppUtils2.showMessageDialog(this, "Oops. Something went wrong. Please try again.", false, null)
                return
            }
            // Built from the shared fields: stateId and cityId are 0 when no name matched, and the
            // terms id is the itemId of the first mobile_registration item.
            val registrationDTO = RegistrationDTO()
            registrationDTO.userMobileNumber = (mobileInput?.text.toString())
            registrationDTO.stateId = (stateId)
            registrationDTO.cityId = (cityId)
            registrationDTO.referralCode = (referralCodeEdit?.text.toString())
            registrationDTO.settAndCId(
                termsAndConditions!![0].itemId
                    .toLong()
            )
            val langCode =
                MySharedPrefs.INSTANCE.languageKey
            // A saved language key such as " hi" is sent as "HI"; a blank key sends an empty code.
            if (ValidationUtils.isNotBlank(langCode)) registrationDTO.preferedLangCode =
                langCode.trim().uppercase(Locale.getDefault())
            else registrationDTO.preferedLangCode = ""
            val iniMobileVerify = Intent(
                this@LoginActivity,
                GenericOTPActivity::class.java
            )
            // GenericOTPActivity receives an empty stageCode and a registrationData extra here,
            // unlike the login path, which passes user and otpsent.
            iniMobileVerify.putExtra("stageCode", "")
            iniMobileVerify.putExtra("registrationData", registrationDTO)
            startActivity(iniMobileVerify)
        }
    }

    /**
     * Any exception inside, including a failed cast of an itemsMap value, is caught and ignored,
     * so the fields keep their earlier values and no dialog is shown.
     */
    override fun onMobileScreenDataLoaded(mobileScreenData: MobileScreenData?) {
        try {
            if (ValidationUtils.isNotEmpty(mobileScreenData?.itemsMap)) {
                val itemsMap = mobileScreenData!!.itemsMap
                // Both map reads are unchecked casts that expect lists of ItemDTO.
                stateList = itemsMap["state_list"] as ArrayList<ItemDTO>
                if (ValidationUtils.isNotEmpty(stateList)) {
                    // The SelectState placeholder is added at index 0 only when more than one
                    // state came back: five states become six, and a single state stays one.
                    if (stateList?.size != 1) {
                        val itemDTO = ItemDTO()
                        itemDTO.itemValue = (getString(R.string.SelectState))
                        (stateList as ArrayList<ItemDTO>).add(0, itemDTO)
                    }
                    val locationAdapter = ArrayAdapter<ItemDTO>( this, R.layout.small_spinner_item, stateList!!)
                    // stateName is compared with the upper-cased item value, so an item "Delta"
                    // matches only when stateName is "DELTA"; the first match wins.
                    val state = stateList?.firstOrNull { it.itemValue.uppercase(Locale.getDefault()) == stateName }
                    if (ValidationUtils.isNotNull(state)) {
                        // A matched state sets stateId and starts the city lookup, which may set
                        // cityId later. With no match both ids stay as they were.
                        stateId = state?.itemId!!.toLong()
                        loadStateDetails(state)
                    }
                }
                // The terms are stored only when mobile_registration is present and not empty;
                // otherwise the error dialog shows and termsAndConditions keeps its old value.
                if (ValidationUtils.isNotEmpty(itemsMap["mobile_registration"] as Collection<*>?)) termsAndConditions =
                    itemsMap["mobile_registration"] as List<ItemDTO>?
                else AppUtils2.showMessageDialog(
                    this,
                    "Oops. Something went wrong. Please try again.",
                    false,
                    null
                )
            } else {
                AppUtils2.showMessageDialog(
                    this,
                    "Oops. Something went wrong. Please try again.",
                    false,
                    null
                )
            }
        } catch (ignored: Exception) {
        }
    }

    /**
     * Asks for the operational cities of the given state. On success it decrypts the entity,
     * parses it into cityList and sets cityId from the first item whose upper-cased value equals
     * cityName. A reply that parses but has no match leaves cityId unchanged and shows nothing.
     */
    fun loadStateDetails(item: ItemDTO) {
        apiService!!.getCitiesForStateId(item.itemId.toLong(), "operational")
            .enqueue(object : Callback<ServerResponse?> {
                override fun onResponse(
                    call: Call<ServerResponse?>,
                    response: Response<ServerResponse?>
                ) {
                    try {
                        val serverResponse = response.body()
                        if (serverResponse != null && serverResponse.status.equals(
                                "success",
                                ignoreCase = true
                            )
                        ) {
                            // Access the decrypted entity from the server response
                            val decryptedEntity =
                                EncryptDecryptUtil().decrypt(serverResponse.entity)
                            try {
                                // Decrypted text that is not a JSON list of items throws here and
                                // shows the internal-error dialog instead of the generic one.
                                cityList = Gson().fromJson(
                                    decryptedEntity,
                                    ItemListTypeToken().type
                                )
                                val mState = cityList?.firstOrNull { it.itemValue.uppercase(Locale.getDefault()) == cityName }

                                if (ValidationUtils.isNotNull(mState)) {
                                    cityId = mState?.itemId!!.toLong()
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                                AppUtils2.showMessageDialog(
                                    this@LoginActivity,
                                    getString(R.string.SomeinternalerrorhasoccuredPleasetryagain),
                                    false,
                                    null
                                )
                            }
                        } else {
                            // A failed reply that has a status shows the server's own message; a
                            // missing body or a missing status falls back to the generic text.
                            if (serverResponse != null && serverResponse.status != null) {
                                AppUtils2.showMessageDialog(
                                    this@LoginActivity,
                                    serverResponse.message,
                                    false,
                                    null
                                )
                            } else {
                                AppUtils2.showMessageDialog(
                                    this@LoginActivity,
                                    "Oops. Something went wrong. Please try again.",
                                    false,
                                    null
                                )
                            }
                        }
                    } catch (e: Exception) {
                        // Covers errors outside the parse step, such as a failed decrypt, with the
                        // generic message.
                        AppUtils2.showMessageDialog(
                            this@LoginActivity,
                            "Oops. Something went wrong. Please try again.",
                            false,
                            null
                        )
                    }
                }

                override fun onFailure(call: Call<ServerResponse?>, t: Throwable) {
                    AppUtils2.showMessageDialog(
                        this@LoginActivity,
                        "Oops. Something went wrong. Please try again.",
                        false,
                        null
                    )
                }
            })
    }

    /**
     * Returns true while no sheet has bound the checkbox, so only a shown sheet with an unticked
     * box blocks registration.
     */
    private fun checkTermsAccepted(): Boolean {
        if (ValidationUtils.isNotNull(cbTermsAndConditions)) {
            val selected = cbTermsAndConditions?.isChecked!!
            if (!selected) {
                showMessage(getString(R.string.accept_terms))
                return false
            }
        }
        return true
    }

    /**
     * The anonymous subclass keeps the List<ItemDTO> type argument at runtime, which Gson needs to
     * build ItemDTO elements instead of generic maps.
     */
    private class ItemListTypeToken : TypeToken<List<ItemDTO>>()

    /**
     * Each call sends a fresh login request built from the current text of the number field.
     */
    override fun onConnectionReady() {
        requestLogin()
    }

    private fun requestLogin() {
        val mobileNumber = mobileInput!!.text.toString()
        // Dismissing and then showing leaves the progress dialog visible whether or not an earlier
        // request left it open.
        primaryProgressDialog.dismiss()
        primaryProgressDialog.show()
        // The mobile details, JSON and encryption are prepared on a worker thread; only the
        // Retrofit enqueue moves back to the UI thread.
        Thread(Runnable {
            // a potentially time consuming task
            val mobDto = buildMobileDetails(mobileNumber)
            // A RegistrationDTO is used as the request body, filled only with the mobile details,
            // the number in both number fields and an empty app type.
            val reqRegistrationDto: RequestDTO = RegistrationDTO()
            reqRegistrationDto.mobileDetails = mobDto
            reqRegistrationDto.userMobileNumber = mobileNumber
            reqRegistrationDto.loginUserMobileNumber = mobileNumber
            reqRegistrationDto.appType = ""
            val gson = Gson()
            val userRegistrationData = gson.toJson(reqRegistrationDto)
            val encryptedData = EncryptDecryptUtil().encrypt(userRegistrationData)
            val apiRequest = APIRequest()
            // The action string is passed to postToDynamicUrl8 as its path and also travels inside
            // the request body.
            apiRequest.action = "mobile/v1/checkUserLogin"
            apiRequest.entity = encryptedData
            apiRequest.others = ""
            runOnUiThread {
                val call = apiService!!.postToDynamicUrl8(
                    apiRequest.action,
                    apiRequest
                )
                call.enqueue(object : Callback<ServerResponse?> {
                    override fun onResponse(
                        call: Call<ServerResponse?>,
                        response: Response<ServerResponse?>
                    ) {
                        try {
                            primaryProgressDialog.dismiss()
                            val serverResponse = response.body()
                            if (serverResponse != null && serverResponse.status.equals(
                                    "success",
                                    ignoreCase = true
                                )
                            ) {
                                val decData =
                                    EncryptDecryptUtil().decrypt(serverResponse.entity)
                                try {
                                    val registrationData = gson.fromJson<UserLoginInfoDTO>(
                                        decData,
                                        UserLoginInfoDTO::class.java
                                    )
                                    // A reply that decrypts to nothing ends in the generic
                                    // something-went-wrong message.
                                    if (ValidationUtils.isNotNull(registrationData)) {
                                        // The event carries the mobile number saved before this
                                        // reply, because setMobileNo stores the new number only
                                        // after the event is logged.
                                        val event = AnalyticsModel(
                                            MySharedPrefs.INSTANCE.getMobileNo(),
                                            "login",
                                            "login"
                                        )
                                        AnalyticsLogger.logEventWithDetails(
                                            this@LoginActivity,
                                            event
                                        )
                                        // The number is saved for every reply that parses,
                                        // including NEW and refused ones.
                                        MySharedPrefs.INSTANCE.setMobileNo(mobileNumber)

                                        // Routing order: NEW opens the register sheet. Otherwise
                                        // login needs isAllowedToLogin, the SHOPKEEPER role and a
                                        // status of in_progress or approved; every other
                                        // combination shows the reply's message.
                                        if (registrationData.currentStatus.equals(
                                                "NEW",
                                                ignoreCase = true
                                            )
                                        ) { // NEW Status
                                            showRegisterNowSheet(mobileInput?.text.toString())
                                        } else {
                                            if (registrationData.isAllowedToLogin) { // Allowed Status
                                                if (registrationData.roleName.equals(
                                                        "SHOPKEEPER",
                                                        ignoreCase = true
                                                    )
                                                ) {
                                                    if (registrationData.currentStatus.equals(
                                                            "in_progress", true
                                                        )
                                                    ) { // In Progress Status
                                                        // Allow login
                                                        MySharedPrefs.INSTANCE.setUserId(
                                                            registrationData.userId.toString()
                                                        )

                                                        // The server's language is applied only when no
                                                        // language key is saved yet, so an earlier choice
                                                        // wins; for example a code "HI" sets the locale
                                                        // "hi".
                                                        if (!ValidationUtils.isNotBlank(MySharedPrefs.INSTANCE.languageKey) && ValidationUtils.isNotBlank(
                                                                registrationData.preferedLangCode
                                                            )
                                                        ) {
                                                            LocaleUtil.setLocale(
                                                                this@LoginActivity,
                                                                registrationData.preferedLangCode.lowercase(Locale.getDefault())
                                                            )
                                                        }
                                                        // ACCESS_CODE leads to the passcode screen, and an
                                                        // empty verification type leads to the OTP screen
                                                        // with otpsent set to true. Any other value neither
                                                        // navigates nor shows a message, and by then the
                                                        // progress dialog is already gone.
                                                        if (registrationData.verificationType.equals(
                                                                "ACCESS_CODE",
                                                                true
                                                            )
                                                        ) {
                                                            val intent = Intent(
                                                                this@LoginActivity,
                                                                PasscodeActivity::class.java
                                                            )
                                                            intent.putExtra(
                                                                "user",
                                                                registrationData
                                                            )
                                                            startActivity(intent)
                                                            // Finishing after each start takes the login screen
                                                            // off the back stack, so back from the next screen
                                                            // does not return here.
                                                            finish()
                                                        } else {
                                                            if (registrationData.verificationType.equals(
                                                                    "",
                                                                    true
                                                                )
                                                            ) {
                                                                val iniMobileVerify = Intent(
                                                                    this@LoginActivity,
                                                                    GenericOTPActivity::class.java
                                                                )
                                                                iniMobileVerify.putExtra(
                                                                    "user",
                                                                    registrationData
                                                                )
                                                                iniMobileVerify.putExtra(
                                                                    "otpsent",
                                                                    true
                                                                )
                                                                startActivity(iniMobileVerify)
                                                                finish()
                                                            }
                                                        }
                                                    } else if (registrationData.currentStatus.equals(
                                                            "approved", true
                                                        )
                                                    ) { // Approved

                                                        // Allow login, Proceed
                                                        MySharedPrefs.INSTANCE.setUserId(
                                                            registrationData.userId.toString()
                                                        )
                                                        // The approved branch repeats the in_progress steps
                                                        // exactly: save the user id, maybe set the locale,
                                                        // then route on verificationType.
                                                        if (!ValidationUtils.isNotBlank(MySharedPrefs.INSTANCE.languageKey) && ValidationUtils.isNotBlank(
                                                                registrationData.preferedLangCode
                                                            )
                                                        ) {
                                                            LocaleUtil.setLocale(
                                                                this@LoginActivity,
                                                                registrationData.preferedLangCode.lowercase(Locale.getDefault())
                                                            )
                                                        }
                                                        if (registrationData.verificationType.equals(
                                                                "ACCESS_CODE",
                                                                true
                                                            )
                                                        ) {
                                                            val intent = Intent(
                                                                this@LoginActivity,
                                                                PasscodeActivity::class.java
                                                            )
                                                            intent.putExtra(
                                                                "user",
                                                                registrationData
                                                            )
                                                            startActivity(intent)
                                                            finish()
                                                        } else {
                                                            if (registrationData.verificationType.equals(
                                                                    "",
                                                                    true
                                                                )
                                                            ) {
                                                                val iniMobileVerify = Intent(
                                                                    this@LoginActivity,
                                                                    GenericOTPActivity::class.java
                                                                )
                                                                iniMobileVerify.putExtra(
                                                                    "user",
                                                                    registrationData
                                                                )
                                                                iniMobileVerify.putExtra(
                                                                    "otpsent",
                                                                    true
                                                                )
                                                                startActivity(iniMobileVerify)
                                                                finish()
                                                            }
                                                        }
                                                    } else {
                                                        AppUtils2.showMessageDialog(
                                                            this@LoginActivity,
                                                            registrationData.message,
                                                            false,
                                                            null
                                                        )
                                                    }
                                                } else {
                                                    AppUtils2.showMessageDialog(
                                                        this@LoginActivity,
                                                        registrationData.message,
                                                        false,
                                                        null
                                                    )
                                                }
                                            } else {
                                                AppUtils2.showMessageDialog(
                                                    this@LoginActivity,
                                                    registrationData.message,
                                                    false,
                                                    null
                                                )
                                            }
                                        }
                                    } else {
                                        AppUtils2.showMessageDialog(
                                            this@LoginActivity,
                                            getString(R.string.SomethingwentwrongPleasetryagain),
                                            false, null
                                        )
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    // A parse failure of the decrypted login data shows the
                                    // internal-error text, which differs from the generic text
                                    // used by the outer catch.
                                    AppUtils2.showMessageDialog(
                                        this@LoginActivity,
                                        getString(R.string.SomeinternalerrorhasoccuredPleasetryagain),
                                        false, null
                                    )
                                }
                            } else {
                                // A failed status with no message leaves the screen silent, with
                                // the progress dialog already dismissed.
                                if (serverResponse != null && serverResponse.message != null) {
                                    AppUtils2.showMessageDialog(
                                        this@LoginActivity,
                                        serverResponse.message,
                                        false,
                                        null
                                    )
                                }
                            }
                        } catch (e: Exception) {
                            // Any exception while handling the reply, such as a failed decrypt,
                            // still dismisses the progress dialog before the generic message.
                            primaryProgressDialog.dismiss()
                            AppUtils2.showMessageDialog(
                                this@LoginActivity,
                                "Oops. Something went wrong. Please try again.",
                                false,
                                null
                            )
                        }
                    }

                    override fun onFailure(call: Call<ServerResponse?>, t: Throwable) {
                        primaryProgressDialog.dismiss()
                        // Only the network-failure path re-enables the button and the input; the
                        // success and error paths above leave them as they are.
                        loginButton!!.isEnabled = true
                        mobileInput!!.isEnabled = true
                        AppUtils2.showMessageDialog(
                            this@LoginActivity,
                            "Oops. Something went wrong. Please try again.",
                            false,
                            null
                        )
                    }
                })
            }
        }).start()
    }

    /**
     * Each call inflates a new sheet and binds referralCodeEdit, cbTermsAndConditions and
     * registerButton to its views, so stage 506 reads from the latest sheet. The mobile field
     * shows the given number and cannot be edited.
     */
    private fun showRegisterNowSheet(mobileNumber: String) {
        val bottomSheetDialog = BottomSheetDialog(this, R.style.DialogStyle)
        val dialogView = layoutInflater.inflate(R.layout.register_now_layout, null)
        (dialogView.findViewById<View>(ViewIds.userMobile) as EditText).setText(mobileNumber)
        (dialogView.findViewById<View>(ViewIds.userMobile) as EditText).isEnabled = false
        referralCodeEdit = dialogView.findViewById(ViewIds.userReferralCode)
        cbTermsAndConditions = dialogView.findViewById(ViewIds.termConditions)
        registerButton = dialogView.findViewById<MaterialButton>(ViewIds.register_id)
        registerButton?.setOnClickListener {
                AppUtils2.disableForThreeSeconds(registerButton)
                // Stage 506 is requested only after the terms box is ticked, and its handler also
                // requires the loaded terms list.
                if (checkTermsAccepted()) {
                    fetchIfConnectedWithCode(false, 506)
                }
        }
        val closeButton = dialogView.findViewById<TextView>(ViewIds.closeBtn)
        // The close listener holds this sheet only, so closing never affects an earlier or later
        // sheet.
        closeButton.setOnClickListener(DismissSheetListener(bottomSheetDialog))
        val window = bottomSheetDialog.window
        // Asks for the keyboard to be visible together with the sheet.
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        // The listener is set before the content and before show, so it is in place when the sheet
        // first appears.
        bottomSheetDialog.setOnShowListener(BottomSheetShowListener)
        bottomSheetDialog.setContentView(dialogView)
        bottomSheetDialog.show()
    }

    /**
     * Keeps a reference to one sheet and dismisses exactly that sheet when clicked.
     */
    private class DismissSheetListener(private val sheet: BottomSheetDialog) : View.OnClickListener {
        override fun onClick(v: View) {
            sheet.dismiss()
        }
    }

    /**
     * A stateless singleton, so one instance serves every sheet; it throws if the dialog has no
     * design_bottom_sheet view.
     */
    private object BottomSheetShowListener : DialogInterface.OnShowListener {
        override fun onShow(dialog: DialogInterface?) {
            val bottomSheet =
                (dialog as BottomSheetDialog).findViewById<View>(R.id.design_bottom_sheet)
            // Expanding on show opens the register form at full height instead of the collapsed
            // peek height.
            BottomSheetBehavior.from(bottomSheet!!).state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    /**
     * Does nothing until termsAndConditions has been loaded; the text shown is the itemValue of
     * its first item.
     */
    private fun showTermsDialog() {
        if (ValidationUtils.isNotEmpty(termsAndConditions)) {
            AppUtils2.showTermsAlert(
                this,
                termsAndConditions!![0].itemValue,
                false,
                false,
                getString(R.string.accept),
                getString(R.string.cancel),
                true,
                object : DialogInterface.OnClickListener {
                    override fun onClick(dialogInterface: DialogInterface, which: Int) {
                        // The which values come from AppUtils2.showTermsAlert: 0 ticks the box, 1
                        // clears it, and any other value leaves it as it was.
                        if (which == 0) {
                            cbTermsAndConditions?.isChecked = true
                        } else if (which == 1) {
                            cbTermsAndConditions?.isChecked = false
                        }
                    }
                })
        }
    }

    /**
     * Takes a View so it can serve as a click handler; it ignores the view and opens the same
     * terms dialog.
     */
    fun onOpenTermsConditions(v: View) {
        showTermsDialog()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Code 199 with RESULT_OK re-reads the location and geocodes again, the same two steps
        // validation runs. Codes 410 and 411 also need RESULT_OK, and any other code or result is
        // ignored.
        if (requestCode == 199 && resultCode == Activity.RESULT_OK) {
            updateLastKnownLocation()
            GeocodeLocationTask().execute("")
        } else if (requestCode == 410 && resultCode == Activity.RESULT_OK) {
            // no action needed
        } else if (requestCode == 411 && resultCode == Activity.RESULT_OK) {
            // Starts this activity again with its own intent, and still shows the register sheet
            // on this instance for the number currently typed.
            startActivity(getIntent())
            showRegisterNowSheet(mobileInput?.text.toString())
        }
    }

    /**
     * super is not called, so back never gets the default handling. It stops GoogleLocationService
     * and finishes only when the register view is absent or hidden, and does nothing otherwise.
     */
    override fun onBackPressed() {
        if (registerNowView == null || registerNowView!!.visibility != View.VISIBLE) {
            stopService(Intent(this, GoogleLocationService::class.java))
            finish()
        }
    }
}
