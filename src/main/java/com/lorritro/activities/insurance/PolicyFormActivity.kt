/*
 * Collects applicant details for one insurance policy, either health or shop, fills in what the
 * user's stored profile already holds, checks the form, and sends an encrypted purchase request
 * before opening the payment screen. onCreate reads the parcelled master data, sets which sections
 * are visible and wires the listeners, then asks for a connection with code 503.
 * onConnectionReadyWithCode turns each request code into one network step: 503 loads screen data,
 * 506 submits and validateGstRequestCode looks up the GSTIN. The state picker, city dialog, GST
 * lookup and nominee dropdown all write shared fields that validateForm and submitInsurancePolicy
 * read later. Submission happens only after validateForm passes and the terms box is ticked.
 */
package com.lorritro.activities.insurance

import android.accounts.AccountManager
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.Spanned
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

import com.lorritro.R
import com.lorritro.Utils.AppUtils2
import com.lorritro.Utils.CrashReporter
import com.lorritro.Utils.EncryptDecryptUtil
import com.lorritro.Utils.ValidationUtils
import com.lorritro.Utils.ViewUtils
import com.lorritro.activities.BaseActivity
import com.lorritro.activities.LorriTroApplication
import com.lorritro.models.APIRequest
import com.lorritro.models.GSTDetailsDTO
import com.lorritro.models.GstDetailsRequest
import com.lorritro.models.ItemDTO
import com.lorritro.models.MobileScreenData
import com.lorritro.models.SearchDTO
import com.lorritro.models.ServerResponse
import com.lorritro.models.insurance.InsuranceDTO
import com.lorritro.models.insurance.InsuranceMasterData
import com.lorritro.models.insurance.InsurancePolicyDetails
import com.lorritro.models.insurance.InsuranceResponse
import com.google.android.gms.common.AccountPicker
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import app.core.ViewIds
import app.document.list.CitySearchAdapter
import app.network.ApiClient
import app.network.ApiService2
import app.prefs.AppPreferences as MySharedPrefs

import java.util.Locale

@Suppress("DEPRECATION")
class PolicyFormActivity: BaseActivity() {
    /**
     * States taken from the "state_list" entry of the screen data. They back the state dropdown
     * and the lookup of the user's saved state.
     */
    private var stateList:List<ItemDTO>?=null
    /**
     * Id of the chosen state. It stays 0 until a state is picked or prefilled, and validateForm
     * rejects any value that is not positive. searchItems also sends it to limit city search to
     * this state.
     */
    private var stateId:Long=0
    /**
     * Item code of the chosen state. When it is not blank, validateGstInput requires the GSTIN
     * text to begin with it.
     */
    private  var stateCode : String?=null
    /**
     * Cities of the current state, decrypted in loadStateDetails. Tapping the city field opens the
     * picker dialog only when this list is non-empty.
     */
    private var cityList: List<ItemDTO>?=null
    /**
     * Chosen city id. It comes from the profile first, drops back to 0 when the state changes, and
     * is overwritten by a pick in the city dialog. It is submitted as it stands.
     */
    private var cityId:Long=0
    /**
     * Adapter of the most recently opened city dialog. showCityDialog replaces it on every open,
     * and searchItems writes its results into whichever instance is current.
     */
    private var citySearchAdapter: CitySearchAdapter?=null
    /**
     * Sent as the searchType of each SearchDTO built in searchItems.
     */
    private var searchType="citySearch"
    /**
     * Raw gender code from the profile, sent unchanged in the purchase request. The visible field
     * shows "MALE" or "FEMALE" for "M" or "F".
     */
    private var gender: String? = null
    /**
     * Used both as the request code passed to fetchIfConnectedWithCode and as a branch in
     * onConnectionReadyWithCode, so it must stay different from 503 and 506.
     */
    private var validateGstRequestCode = 11
    /**
     * Set to true only when the policy type equals "Health Insurance", ignoring case. Every other
     * type takes the shop branches in prefill, validation and submission.
     */
    private var isHealthInsurance:Boolean=false
    /**
     * True once the GSTIN is confirmed, either by a lookup that returns a trade name or by a GSTIN
     * taken from the profile. Any edit to a confirmed number resets it.
     */
    private var gstValidated:Boolean=false
    /**
     * Read from the server properties. It only decides whether the GST hint shows an asterisk;
     * validateForm enforces GST through insuranceMasterData.gstRequired instead.
     */
    private var gstMandatory: Boolean=false
    /**
     * The plan the user picked, taken from insuranceMasterData. Its type picks the form variant
     * and the help screen, and its policyId is sent on submit.
     */
    private lateinit var insurancePolicyDetails:InsurancePolicyDetails
    /**
     * Assigned only when the launching intent carries "insuranceData". Validation, submission, the
     * terms link and help all read it without checking whether it was assigned.
     */
    private lateinit var insuranceMasterData:InsuranceMasterData
    /**
     * Relation types for the nominee dropdown, taken from the "nominee_relation_type" entry of the
     * screen data.
     */
    private var nomineeRelationList: ArrayList<ItemDTO>? = null
    /**
     * The nominee relation the user picked from the dropdown. Its itemValue ("Spouse", "self",
     * "Child" or any other) decides how the nominee fields are filled and locked, and which age
     * checks apply.
     */
    private var selectedNominee: ItemDTO? = null
    /**
     * The two fixed choices offered by both child relation dropdowns.
     */
    private var relationOptions = arrayListOf("Son", "Daughter")

    /**
     * Builds the form, then asks for a connection with code 503; the screen data that answer
     * brings is what fills the fields.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.policy_form_activity)
        (findViewById<ImageView>(ViewIds.btnBack)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_icon_back))
        // Asks for a connection without a dialog. When it is ready, onConnectionReadyWithCode(503)
        // requests the screen data that onMobileScreenDataLoaded later consumes.
        fetchIfConnectedWithCode(showDialog = false, requestCode = 503)
        // The terms link is built before insuranceMasterData is read. A tap only reaches
        // openTermsAndConditions later, by which time the master data has been assigned if the
        // intent carried it.
        setupTermsText()
        // Without this extra, neither master field is assigned, and no type-specific layout or
        // visibility rule is applied.
        if(intent.hasExtra("insuranceData")){
             insuranceMasterData = intent.getParcelableExtra("insuranceData")
             insurancePolicyDetails = insuranceMasterData.userSelectedInsurancePolicy
            // Matching ignores case, so "health insurance" also picks the health layout and its
            // family-details header.
            if (insurancePolicyDetails.insuranceType.equals("Health Insurance", ignoreCase = true)) {
                findViewById<LinearLayout>(ViewIds.healthInsRequiredLayout).visibility = View.VISIBLE
                findViewById<ImageView>(ViewIds.insuranceTypeImg).setBackgroundResource(R.drawable.ic_health_main)
                findViewById<TextView>(ViewIds.header_text).text= getString(R.string.label_family_details)
                isHealthInsurance=true
            } else if (insurancePolicyDetails.insuranceType.equals("Shop Insurance", ignoreCase = true)) {
                findViewById<TextView>(ViewIds.header_text).text=  getString(R.string.business_details)
                findViewById<ImageView>(ViewIds.insuranceTypeImg).setBackgroundResource(R.drawable.ic_shop_insurance)
                isHealthInsurance=false
            }

            // Shows or hides the child, spouse, PAN and GST sections according to the flags in the
            // master data.
            updateFormVisibility(insuranceMasterData)
        }
        // Each child dropdown gets its own adapter over the same two-item list, so filtering in
        // one does not affect the other.
        val relationAdapter = ArrayAdapter(this, R.layout.small_spinner_item, relationOptions)
        findViewById<AutoCompleteTextView>(ViewIds.ch1_relation).setAdapter(relationAdapter)

        val relationAdapter2 = ArrayAdapter(this, R.layout.small_spinner_item, relationOptions)
        findViewById<AutoCompleteTextView>(ViewIds.ch2_relation).setAdapter(relationAdapter2)
        // The city field opens a searchable dialog on tap. Nothing happens until loadStateDetails
        // has filled cityList for a state.
        findViewById<TextInputEditText>(ViewIds.searchAutoComplete)?.apply {
            setOnClickListener {
                if (ValidationUtils.isNotEmpty(cityList)) {
                    // The field found again here is the one the dialog writes the chosen city name
                    // into.
                    showCityDialog(this@PolicyFormActivity, cityList!!, this@PolicyFormActivity.findViewById<TextInputEditText>(ViewIds.searchAutoComplete)!!)
                }
            }
        }

        // Opens a date picker that writes child one's date of birth into the same field it was
        // opened from.
        findViewById<TextInputEditText>(ViewIds.ch1_dob).setOnClickListener {
            ViewUtils.showDatePicker(findViewById(ViewIds.ch1_dob) as TextInputEditText, this@PolicyFormActivity,0,25)
        }

        findViewById<TextInputEditText>(ViewIds.ch2_dob).setOnClickListener {
            ViewUtils.showDatePicker(findViewById(ViewIds.ch2_dob) as TextInputEditText, this@PolicyFormActivity,0,25)
        }
        findViewById<TextInputEditText>(ViewIds.nomineeRelationDobTxt).setOnClickListener {
            // The nominee date picker gets different bound arguments (18, 0) from the child
            // pickers (0, 25).
            ViewUtils.showDatePicker(findViewById(ViewIds.nomineeRelationDobTxt) as TextInputEditText, this@PolicyFormActivity,18,0)
        }

        findViewById<EditText>(ViewIds.gstNumber).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // Only acts while gstValidated is true, so the first keystroke after a
                // confirmation undoes it. A profile GSTIN also sets the flag, but that field is
                // disabled, so it cannot be edited.
                if (gstValidated&&ValidationUtils.isNotNull(p0)){
                    // Any edit of a validated GSTIN clears the validated flag, the trade name and
                    // the green tick, which forces a new lookup.
                    gstValidated=false
                    findViewById<TextInputEditText>(ViewIds.gstTradeName).text?.clear()
                    (findViewById<ImageView>(ViewIds.validateGstBtn)).setBackgroundResource(R.drawable.ic_ok_base)
                    findViewById<TextInputLayout>(ViewIds.gstTradeNameView).visibility=View.GONE
                }
            }
            override fun afterTextChanged(p0: Editable?) {

            }
        })
        // While "self" is the chosen nominee, the locked nominee name follows every edit of the
        // applicant's name. The nominee date of birth is not kept in step this way.
        findViewById<TextInputEditText>(ViewIds.et_Name).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (ValidationUtils.isNotNull(selectedNominee) && selectedNominee?.itemValue.equals("self", ignoreCase = true)) {
                    findViewById<TextInputEditText>(ViewIds.nomineeNameTxt).setText(s.toString())
                }
            }
            override fun afterTextChanged(s: Editable?) {}
        })
        // While "Spouse" is the chosen nominee, the nominee name follows edits of the spouse name
        // field, whether or not the plan adds a spouse.
        findViewById<TextInputEditText>(ViewIds.etSpouseName).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (ValidationUtils.isNotNull(selectedNominee) && selectedNominee?.itemValue.equals("Spouse", ignoreCase = true)) {
                    findViewById<TextInputEditText>(ViewIds.nomineeNameTxt).setText(s.toString())
                }
            }
            override fun afterTextChanged(s: Editable?) {}
        })

        // The position indexes the adapter's current (possibly filtered) list, so the item is
        // read from the adapter view.
        findViewById<AutoCompleteTextView>(ViewIds.nomineeRelationTxt).setOnItemClickListener { parent, _, position, _ ->
            selectedNominee = parent.getItemAtPosition(position) as ItemDTO
            // Picking Spouse first clears and unlocks both nominee fields, so nothing from an
            // earlier choice is left when the plan has no spouse.
            if (selectedNominee?.itemValue.equals("Spouse", ignoreCase = true)) {
                findViewById<TextInputEditText>(ViewIds.nomineeNameTxt).text?.clear()
                findViewById<TextInputEditText>(ViewIds.nomineeNameTxt).isEnabled=true
                findViewById<TextInputEditText>(ViewIds.nomineeRelationDobTxt).text?.clear()
                findViewById<TextInputEditText>(ViewIds.nomineeRelationDobTxt).isEnabled=true
                if (ValidationUtils.isNotNull(insuranceMasterData) && ValidationUtils.isNotNull(insuranceMasterData.insuranceRequestData)) {
                    // Spouse details are copied and locked only when the plan includes a spouse.
                    // Otherwise the nominee fields stay cleared and unlocked for entry by hand.
                    if (insuranceMasterData.insuranceRequestData.addSpouse) {
                        findViewById<EditText>(ViewIds.nomineeNameTxt).setText(findViewById<TextInputEditText>(ViewIds.etSpouseName).text.toString())
                        findViewById<TextInputEditText>(ViewIds.nomineeNameTxt).isEnabled=false
                        findViewById<EditText>(ViewIds.nomineeRelationDobTxt).setText(insuranceMasterData.insuranceRequestData.spouseDOB)
                        findViewById<TextInputEditText>(ViewIds.nomineeRelationDobTxt).isEnabled=false
                    }
                }
            }else if (selectedNominee?.itemValue.equals("self", ignoreCase = true)) {
                findViewById<EditText>(ViewIds.nomineeNameTxt).setText(findViewById<TextInputEditText>(ViewIds.et_Name).text.toString())
                findViewById<TextInputEditText>(ViewIds.nomineeNameTxt).isEnabled=false
                findViewById<EditText>(ViewIds.nomineeRelationDobTxt).setText(findViewById<TextInputEditText>(ViewIds.et_dob).text.toString())
                findViewById<TextInputEditText>(ViewIds.nomineeRelationDobTxt).isEnabled=false
            }
            else {
                findViewById<TextInputEditText>(ViewIds.nomineeNameTxt).text?.clear()
                findViewById<TextInputEditText>(ViewIds.nomineeNameTxt).isEnabled=true
                findViewById<TextInputEditText>(ViewIds.nomineeRelationDobTxt).text?.clear()
                findViewById<TextInputEditText>(ViewIds.nomineeRelationDobTxt).isEnabled=true
            }
        }

        // The help icon appears only when the stored support screen codes include one of the two
        // codes that onClickHelp opens.
        if (ValidationUtils.isNotEmpty(MySharedPrefs.INSTANCE.supportScreenCodeList) && (MySharedPrefs.INSTANCE.supportScreenCodeList.contains("MOBINS005")||MySharedPrefs.INSTANCE.supportScreenCodeList.contains("MOBINS009")) ) {
            findViewById<ImageView>(ViewIds.helpNSupport).visibility = View.VISIBLE
        }


    }

    /**
     * Closes the form; nothing entered is kept.
     */
    fun onBackButtonPressed(view: View) {
        finish()
    }

    /**
     * Turns each connection-ready code into its network call: 503 from onCreate, 506 from
     * onSubmitData, and validateGstRequestCode from onValidateGst.
     */
    override fun onConnectionReadyWithCode(requestCode:Int) {
        when(requestCode){
            503->{
                // The progress shown here is expected to be closed by the screen-data load handled
                // elsewhere.
                showProgress()
                requestMobileScreenData("MOBINS002","MOB016", "MOBINS002", MySharedPrefs.INSTANCE.mobileNo)
            }
            506->{
                submitInsurancePolicy()
            }
            validateGstRequestCode->{
                validateGstNumber()
            }
        }
    }


    /**
     * Launches the account picker, limited to the "com.google" account type, for the email field.
     * Its result comes back under request code 410.
     */
    fun onEmailPickClick(view: View) {
        (application as LorriTroApplication).passcodeRequired = false
        val i = AccountPicker.newChooseAccountIntent(
            null, null, arrayOf("com.google"), false, null, null, null, null
        )
        startActivityForResult(i, 410)
    }

    /**
     * Only a successful result for request code 410 is used. The chosen account name goes into the
     * email field; a cancel leaves the field as it was.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (requestCode == 410 && resultCode == Activity.RESULT_OK) {
            findViewById<TextInputEditText>(ViewIds.email)?.setText(intent?.getStringExtra(AccountManager.KEY_ACCOUNT_NAME))
        }
    }

    /**
     * Fills the form from the stored profile, loads the state, city and nominee lists, and applies
     * the server's GST setting. Every prefilled value is locked so the user cannot change it.
     */
    override fun onMobileScreenDataLoaded(mobileScreenData: MobileScreenData?) {

        if(ValidationUtils.isNotNull(mobileScreenData)){

            if(ValidationUtils.isNotNull(mobileScreenData?.loginUserData)){
                findViewById<EditText>(ViewIds.et_Name).setText(mobileScreenData?.loginUserData?.fullName)
                findViewById<EditText>(ViewIds.et_dob).setText(mobileScreenData?.loginUserData?.dob)
                findViewById<EditText>(ViewIds.et_pin).setText(mobileScreenData?.loginUserData?.pincode)
                findViewById<EditText>(ViewIds.email).setText(mobileScreenData?.loginUserData?.emailId)
                // The gender field is locked whenever the profile has any non-blank code. Only "M"
                // and "F", ignoring case, also put visible text in the field.
                if (ValidationUtils.isNotBlank( mobileScreenData?.loginUserData?.gender)) {
                    gender = mobileScreenData?.loginUserData?.gender
                    if (mobileScreenData?.loginUserData?.gender.equals("M"  , true)) {
                        findViewById<TextInputEditText>(ViewIds.etGender).setText("MALE")
                    } else if (mobileScreenData?.loginUserData?.gender.equals("F"  , true)) {
                        findViewById<TextInputEditText>(ViewIds.etGender).setText("FEMALE")
                    }
                    findViewById<EditText>(ViewIds.etGender).isEnabled=false

                }
            }

            // The profile PAN is shown in upper case using the default locale, then locked.
            if(ValidationUtils.isNotBlank(mobileScreenData?.loginUserData?.panNumber)){
                findViewById<EditText>(ViewIds.et_pan).setText(mobileScreenData?.loginUserData?.panNumber.toString().uppercase(Locale.getDefault()))
                findViewById<TextInputEditText>(ViewIds.et_pan).isEnabled=false
            }

            if(ValidationUtils.isNotBlank(mobileScreenData?.loginUserData?.panNumber)){
                findViewById<EditText>(ViewIds.et_pan).setText(mobileScreenData?.loginUserData?.panNumber.toString().uppercase(Locale.getDefault()))
                findViewById<TextInputEditText>(ViewIds.et_pan).isEnabled=false
            }

            // Only shop forms take the profile GSTIN. It counts as validated without a lookup,
            // gets the green tick, and its field is locked, so the text watcher cannot clear it.
            if (!isHealthInsurance){
                if (ValidationUtils.isNotBlank(mobileScreenData?.loginUserData?.gstNumber)){
                    findViewById<EditText>(ViewIds.gstNumber).setText(mobileScreenData?.loginUserData?.gstNumber)
                    gstValidated=true
                    findViewById<EditText>(ViewIds.gstNumber).isEnabled=false
                    (findViewById<ImageView>(ViewIds.validateGstBtn)).setBackgroundResource(R.drawable.ic_ok_green)
                }
            }

            if(ValidationUtils.isNotEmpty(mobileScreenData?.itemsMap)){

                // The "state_list" entry is cast to a list of ItemDTO without a check.
                stateList = mobileScreenData!!.itemsMap["state_list"] as ArrayList<ItemDTO>

                if(ValidationUtils.isNotNull(mobileScreenData.loginUserData)){
                    if(ValidationUtils.isNotNull(mobileScreenData.loginUserData.cityId)){

                        // The profile city id is stored first so that the city list loaded for the
                        // saved state can find and lock the saved city.
                        cityId = mobileScreenData.loginUserData.cityId
                    }
                }
                if(ValidationUtils.isNotNull(mobileScreenData.loginUserData)){
                    if(ValidationUtils.isNotNull(mobileScreenData.loginUserData.stateId)){

                        // Matches on the text of the id. For example, a stateId of 7 matches an
                        // itemId of "7" but not "07".
                        val stateItemDto:ItemDTO? = stateList?.firstOrNull {
                            it.itemId == mobileScreenData.loginUserData.stateId.toString()
                        }
                        if(ValidationUtils.isNotNull(stateItemDto)){
                            // Loading starts from the matched item itself, so it does not depend
                            // on stateId, which is set on the next line.
                            loadStateDetails(stateItemDto!!)
                            stateId = stateItemDto.itemId!!.toLong()
                            stateCode=stateItemDto.itemCode
                            findViewById<EditText>(ViewIds.et_state_name).setText(stateItemDto.itemValue.toString().uppercase(Locale.getDefault()))
                            // Locking the outer layout stops the user from changing a state that
                            // came from the profile.
                            findViewById<TextInputLayout>(ViewIds.et_state_view).isEnabled = false
                        }
                    }
                }

                val adapter = ArrayAdapter(this, R.layout.small_spinner_item, stateList!! )
                findViewById<AutoCompleteTextView>(ViewIds.et_state_name).setAdapter(adapter)
                // A newly picked state clears and unlocks the city field and resets cityId to 0
                // before its cities load. This way a city from the old state is never kept.
                findViewById<AutoCompleteTextView>(ViewIds.et_state_name).setOnItemClickListener { parent, _, position, id ->
                    val selectedState = parent.getItemAtPosition(position) as ItemDTO
                    cityId = 0
                    findViewById<TextInputEditText>(ViewIds.searchAutoComplete).text?.clear()
                    findViewById<TextInputEditText>(ViewIds.searchAutoComplete).isEnabled = true
                    loadStateDetails(selectedState)
                    stateId = selectedState.itemId.toLong()
                    stateCode=selectedState.itemCode
                }

                // The nominee dropdown is filled only when the server sends this key; otherwise it
                // has no items and selectedNominee stays null.
                if(mobileScreenData.itemsMap.containsKey("nominee_relation_type")){
                    nomineeRelationList =
                        mobileScreenData.itemsMap["nominee_relation_type"] as ArrayList<ItemDTO>
                    val nomineeRelationAdapter = ArrayAdapter(this, R.layout.small_spinner_item, nomineeRelationList!! )
                    findViewById<AutoCompleteTextView>(ViewIds.nomineeRelationTxt).setAdapter(nomineeRelationAdapter)
                }

            }

            // Health forms take the first "residential_address" entry and shop forms the first
            // "shop_address" entry. The address field is locked only when that list has an entry.
            if(ValidationUtils.isNotEmpty(mobileScreenData?.addressMap)){
                if (isHealthInsurance){
                    val addressData = mobileScreenData?.addressMap?.get("residential_address")
                    if(ValidationUtils.isNotEmpty(addressData)){
                        findViewById<TextInputEditText>(ViewIds.address).setText(addressData!![0].address)
                        findViewById<TextInputEditText>(ViewIds.address).isEnabled = false
                    }
                }else{
                    val addressData = mobileScreenData?.addressMap?.get("shop_address")
                    if(ValidationUtils.isNotEmpty(addressData)){
                        findViewById<TextInputEditText>(ViewIds.address).setText(addressData!![0].address)
                        findViewById<TextInputEditText>(ViewIds.address).isEnabled = false
                    }
                }

            }

            if (ValidationUtils.isNotEmpty(mobileScreenData?.propertiesMap)) {
                // The value is cast straight to Boolean. It only changes the GST hint, adding an
                // asterisk when true.
                gstMandatory = mobileScreenData?.propertiesMap?.get("is_gst_mandatory_for_insurance") as Boolean

                if(gstMandatory){
                    findViewById<TextInputLayout>(ViewIds.gstNumberView).hint=getString(R.string.enter_gst)+"*"
                }else{
                    findViewById<TextInputLayout>(ViewIds.gstNumberView).hint=getString(R.string.enter_gst)

                }
            }
        }
    }

    /**
     * Fetches the "operational" cities of the given state and decrypts the reply into cityList.
     * When the current cityId is in that list, its name fills the city field and the field is
     * locked. Every path dismisses primaryProgressDialog.
     */
    fun loadStateDetails(dto: ItemDTO) {
        val request = APIRequest()

       val stateCallApiserive1= ApiClient.getRetrofit().create(ApiService2::class.java)

        // The state's item id must parse as a Long; the parse runs before the call is queued.
        val call1 = stateCallApiserive1!!.getCitiesForStateId(dto.itemId.toLong(),"operational")
        call1.enqueue(object : retrofit2.Callback<ServerResponse> {
            override fun onResponse(call: retrofit2.Call<ServerResponse>, response: retrofit2.Response<ServerResponse>) {
                try {
                    primaryProgressDialog.dismiss()
                    val serverResponse = response.body()
                    if (serverResponse != null && serverResponse.status.equals("success", true)) {
                        val encryptedResponse = serverResponse.entity
                        try {
                            val encDecryptUtil: EncryptDecryptUtil =
                                EncryptDecryptUtil()
                            val result = encDecryptUtil.decrypt(encryptedResponse)
                            // The decrypted text is parsed as a JSON array of ItemDTO and replaces
                            // any earlier list.
                            cityList = Gson().fromJson(result, object : TypeToken<List<ItemDTO>>() {}.type)
                            // After a state change cityId is 0, so this finds a city only if one
                            // has the id "0". Otherwise the field stays empty and editable for the
                            // dialog.
                            val savedCity = cityList?.firstOrNull { it.itemId == cityId.toString() }
                            if (ValidationUtils.isNotNull(savedCity)) {
                                findViewById<EditText?>(ViewIds.searchAutoComplete)?.setText(
                                    savedCity?.itemValue.toString()
                                )
                                findViewById<TextInputEditText>(ViewIds.searchAutoComplete).isEnabled = false
                            }

                        } catch (e: Exception) {
                            e.printStackTrace()
                            AppUtils2.showMessageDialog(this@PolicyFormActivity,getString(R.string.SomeinternalerrorhasoccuredPleasetryagain), false,null)
                        }

                    } else if (serverResponse != null && serverResponse.status != null) {
                        AppUtils2.showMessageDialog(this@PolicyFormActivity,serverResponse.message, false,null)
                    } else {
                        AppUtils2.showMessageDialog(this@PolicyFormActivity,"Oops. Something went wrong. Please try again.", false,null)
                    }

                } catch (e:Exception) {
                    primaryProgressDialog.dismiss()
                    AppUtils2.showMessageDialog(this@PolicyFormActivity,"Oops. Something went wrong. Please try again.", false,null)
                }
            }

            // A transport failure has the same result as an unreadable reply.
            override fun onFailure(call: retrofit2.Call<ServerResponse>, t: Throwable) {
                primaryProgressDialog.dismiss()
                AppUtils2.showMessageDialog(this@PolicyFormActivity,"Oops. Something went wrong. Please try again.", false,null)
            }
        })
    }

    /**
     * Shows the city picker. It lists all the state's cities at first, and typing more than two
     * characters switches the list to server search results. A pick sets cityId and writes the
     * city name into badgeView.
     */
    private fun showCityDialog(context: Activity, plans: List<ItemDTO>, badgeView: TextView) {
        try {
            val builder = AlertDialog.Builder(context)
            val viewComp = context.layoutInflater.inflate(R.layout.city_dialog_with_auto_search, null)
            val autoCompleteTextView = viewComp.findViewById<AutoCompleteTextView>(R.id.searchAutoComplete)
            val listViewCity = viewComp.findViewById<ListView>(R.id.cityList)
            builder.setCancelable(true)
            builder.setView(viewComp)
            val alertDialog = builder.create()
            // The window background is made transparent, so only the inflated layout is drawn.
            alertDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            // A new adapter is made on each open and stored in the field, so searchItems always
            // fills the dialog that is showing.
            citySearchAdapter= CitySearchAdapter(context)
            listViewCity.adapter = citySearchAdapter
            citySearchAdapter!!.setItems(plans)
            citySearchAdapter!!.notifyDataSetChanged()
            autoCompleteTextView.addTextChangedListener(object : TextWatcher {
                override fun onTextChanged(cs: CharSequence?, arg1: Int, arg2: Int, arg3: Int) {
                    // Searching starts from three characters. For example "ab" (2) shows the full
                    // plans list again, and "abc" (3) sends a request. Each later keystroke sends
                    // another request.
                    if (cs != null && cs.length > 2) {
                        searchItems(cs.toString())

                    } else {
                        citySearchAdapter!!.setItems(plans)
                        citySearchAdapter!!.notifyDataSetChanged()
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun afterTextChanged(s: Editable) {}
            })
            autoCompleteTextView.setOnTouchListener { _, event ->
                // tapping the trailing icon clears the search text
                val clearIcon = autoCompleteTextView.compoundDrawables[2]
                // Index 2 of compoundDrawables is the end icon. With a width of 600, a right
                // padding of 20 and an icon 48 wide, only an ACTION_UP at x ≥ 532 clears the text.
                // Returning true consumes that touch.
                if (clearIcon != null && event.action == MotionEvent.ACTION_UP
                    && event.x >= autoCompleteTextView.width - autoCompleteTextView.paddingRight - clearIcon.bounds.width()) {
                    autoCompleteTextView.setText("")
                    true
                } else {
                    false
                }
            }
            // The item is read from the adapter, which holds either the full list or the latest
            // search results, so the position matches the row on screen. The city field is not
            // locked after a pick.
            listViewCity.onItemClickListener =
                AdapterView.OnItemClickListener { arg0, arg1, arg2, arg3 ->
                    cityId = citySearchAdapter!!.getItem(arg2).itemId.toLong()
                    badgeView.text = citySearchAdapter!!.getItem(arg2).itemValue
                    alertDialog.dismiss()
                }

            alertDialog.show()
        } catch (e: Exception) {
            CrashReporter.logException(e)
        }
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, showing its message and
     * usually focusing that field. Common fields come first, then the health or shop branch.
     */
    private fun validateForm():Boolean{
        if (!ValidationUtils.isNotBlank(findViewById<TextInputEditText>(ViewIds.et_Name).text.toString())) {
            showMessage(getString(R.string.please_enter_name))
            findViewById<TextInputEditText>(ViewIds.et_Name).requestFocus()
            return false
        }
        // Trimming removes every character up to and including space, so an entry of spaces only
        // counts as empty.
        val email = findViewById<TextInputEditText>(ViewIds.email)?.text.toString().trim { it <= ' ' }
        if (email == "") {
            Toast.makeText(this, R.string.Pleaseenteremailaddress, Toast.LENGTH_LONG).show()
            findViewById<EditText>(ViewIds.email)?.requestFocus()
            return false
        }
        if (!ValidationUtils.isValidEmail(email)) {
            Toast.makeText(this, R.string.plz_enter_validt_mail, Toast.LENGTH_LONG).show()
            findViewById<EditText>(ViewIds.email)?.requestFocus()
            return false
        }
        // The length limit is checked after the format check and shows the same message.
        if (email.length > 200) {
            Toast.makeText(this, R.string.plz_enter_validt_mail, Toast.LENGTH_LONG).show()
            findViewById<EditText>(ViewIds.email)?.requestFocus()
            return false
        }

        // Only a positive stateId passes, meaning a state was picked from the dropdown or matched
        // from the profile.
        if (!ValidationUtils.isPositive(stateId)) {
            showMessage(getString(R.string.plz_select_state))
            return  false
        }
        // The city is checked by its text only; cityId itself is not tested.
        if (!ValidationUtils.isNotBlank(findViewById<TextInputEditText>(ViewIds.searchAutoComplete).text.toString())) {
            showMessage(getString(R.string.plz_enter_city))
            return false
        }

        if (findViewById<TextInputEditText>(ViewIds.address).text.isNullOrEmpty()) {
            showMessage(getString(R.string.enter_address))
            findViewById<TextInputEditText>(ViewIds.address).requestFocus()
            return false
        }

        // Leading and trailing spaces are ignored for all three PIN checks below.
        val pinCode = findViewById<TextInputEditText>(ViewIds.et_pin).text.toString().trim()

        if (pinCode.isEmpty()) {
            showMessage(getString(R.string.enter_pin_code))
            findViewById<TextInputEditText>(ViewIds.et_pin).requestFocus()
            return false
        }

        // Exactly six characters are required; for example "56001" (5) is rejected.
        if (pinCode.length != 6) {
            showMessage(getString(R.string.enter_valid_pin_code))
            findViewById<TextInputEditText>(ViewIds.et_pin).requestFocus()
            return false
        }

        // A six-zero PIN passes the length check but is rejected here.
        if (pinCode == "000000") {
            showMessage(getString(R.string.enter_valid_pin_code))
            findViewById<TextInputEditText>(ViewIds.et_pin).requestFocus()
            return false
        }
        // When the master data requires a PAN, it must be present, exactly 10 characters after
        // trimming, and five letters, four digits, one letter. For example "ABCDE1234F" passes and
        // "ABCD12345F" fails the pattern.
        if (ValidationUtils.isNotNull(insuranceMasterData) && insuranceMasterData.panRequired) {
            if (findViewById<TextInputEditText>(ViewIds.et_pan).text.isNullOrEmpty()) {
                showMessage(getString(R.string.PleaseenterPANNumber))
                findViewById<TextInputEditText>(ViewIds.et_pan).requestFocus()
                return false
            }
        }
        if (ValidationUtils.isNotNull(insuranceMasterData) && insuranceMasterData.panRequired) {
            if (findViewById<TextInputEditText>(ViewIds.et_pan).text.toString().trim().length != 10) {
                showToastResource(R.string.PleaseentervalidPANNumber)
                findViewById<TextInputEditText>(ViewIds.et_pan).requestFocus()
                return false
            }
        }
        if (ValidationUtils.isNotNull(insuranceMasterData) && insuranceMasterData.panRequired) {
            if (!AppUtils2.matchesPattern(findViewById<TextInputEditText>(ViewIds.et_pan).text.toString().trim(),
                    "[a-zA-Z]{5}[0-9]{4}[a-zA-Z]{1}")) {
                showToastResource(R.string.PleaseentervalidPANNumber)
                findViewById<TextInputEditText>(ViewIds.et_pan).requestFocus()
                return false
            }
        }

        if (ValidationUtils.isNotNull(insuranceMasterData) && ValidationUtils.isNotNull(insuranceMasterData.panRequired) && insuranceMasterData.panRequired == true) {
            if (findViewById<TextInputEditText>(ViewIds.et_pan).text.isNullOrEmpty()) {
                showMessage(getString(R.string.PleaseenterPANNumber))
                findViewById<TextInputEditText>(ViewIds.et_pan).requestFocus()
                return false
            }
        }
        if (ValidationUtils.isNotNull(insuranceMasterData) && ValidationUtils.isNotNull(insuranceMasterData.panRequired) && insuranceMasterData.panRequired == true) {
            if (findViewById<TextInputEditText>(ViewIds.et_pan).text.toString().trim().length != 10) {
                showToastResource(R.string.PleaseentervalidPANNumber)
                findViewById<TextInputEditText>(ViewIds.et_pan).requestFocus()
                return false
            }
        }
        if (ValidationUtils.isNotNull(insuranceMasterData) && ValidationUtils.isNotNull(insuranceMasterData.panRequired) && insuranceMasterData.panRequired == true) {
            if (!AppUtils2.matchesPattern(findViewById<TextInputEditText>(ViewIds.et_pan).text.toString().trim(),
                    "[a-zA-Z]{5}[0-9]{4}[a-zA-Z]{1}")) {
                showToastResource(R.string.PleaseentervalidPANNumber)
                findViewById<TextInputEditText>(ViewIds.et_pan).requestFocus()
                return false
            }
        }
        // The health branch checks family members in order: spouse, child one, child two, then the
        // nominee.
        if (isHealthInsurance){

            // The spouse flag, spouse date of birth and number of children all come from the
            // request data the previous screen sent, not from this form.
            val irq = insuranceMasterData.insuranceRequestData


            //spouse
            if (ValidationUtils.isNotNull(irq) && ValidationUtils.isNotNull(irq.addSpouse)&&irq.addSpouse==true) {
                val spouseName = findViewById<TextInputEditText>(ViewIds.etSpouseName)?.text.toString()
                if (spouseName.isEmpty()) {
                    showMessage(getString(R.string.msg_enter_s_f_n))
                    findViewById<TextInputEditText>(ViewIds.etSpouseName).requestFocus()
                    return false
                }
            }

            //child 1

            if(ValidationUtils.isNotNull(irq)&&ValidationUtils.isPositive(irq.numberOfChildren)&&irq.numberOfChildren>0){
                val childOneName = findViewById<TextInputEditText>(ViewIds.ch1_name)?.text.toString()
                if (!ValidationUtils.isNotBlank(childOneName)) {
                    showMessage(getString(R.string.msg_enter_ch_name, getString(R.string.label_child_one)))
                    findViewById<TextInputEditText>(ViewIds.ch1_name).requestFocus()
                    return false
                }
            }

            if(ValidationUtils.isNotNull(irq)&&ValidationUtils.isPositive(irq.numberOfChildren)&&irq.numberOfChildren>0){
                val childOneDep = findViewById<TextInputEditText>(ViewIds.ch1_dob)?.text.toString()
                if (!ValidationUtils.isNotBlank(childOneDep)) {
                    showMessage(getString(R.string.msg_enter_ch_sob, getString(R.string.label_child_one)))
                    findViewById<TextInputEditText>(ViewIds.ch1_name).requestFocus()
                    return false
                }
            }
            if(ValidationUtils.isNotNull(irq)&&ValidationUtils.isPositive(irq.numberOfChildren)&&irq.numberOfChildren>0){
                val parentDob = findViewById<TextInputEditText>(ViewIds.et_dob)?.text.toString()
                val childOneDep = findViewById<TextInputEditText>(ViewIds.ch1_dob)?.text.toString()
                // isDateBefore(parent, child) must hold, so the applicant has to be born before
                // the child.
                if (!ViewUtils.isDateBefore(parentDob,childOneDep)) {
                    showMessage(getString(R.string.msg_enter_message))
                    findViewById<TextInputEditText>(ViewIds.ch1_dob).requestFocus()
                    return false
                }
            }

            // When a spouse is added, the spouse's date of birth from the request data must also
            // be earlier than child one's.
            if(ValidationUtils.isNotNull(irq)&&ValidationUtils.isPositive(irq.numberOfChildren)&&irq.numberOfChildren>0){
                if(irq.addSpouse) {
                    val spouseDob = irq.spouseDOB
                    val childOneDep = findViewById<TextInputEditText>(ViewIds.ch1_dob)?.text.toString()
                    if (!ViewUtils.isDateBefore(spouseDob,childOneDep)) {
                        showMessage(getString(R.string.msg_enter_message))
                        findViewById<TextInputEditText>(ViewIds.ch1_dob).requestFocus()
                        return false
                    }
                }
            }

            if (ValidationUtils.isNotNull(irq) && ValidationUtils.isPositive(irq.numberOfChildren) && irq.numberOfChildren > 0) {
                val relation1 = findViewById<AutoCompleteTextView>(ViewIds.ch1_relation)?.text.toString()
                if (!ValidationUtils.isNotBlank(relation1)) {
                    showMessage(getString(R.string.msg_enter_ch_relation, getString(R.string.label_child_one)))
                    findViewById<TextInputEditText>(ViewIds.ch1_name).requestFocus()
                    return false
                }
            }


            //child 2

            if(ValidationUtils.isNotNull(irq)&&ValidationUtils.isPositive(irq.numberOfChildren)&&irq.numberOfChildren>1){
                val childTwoName = findViewById<TextInputEditText>(ViewIds.ch2_name)?.text.toString()
                if (!ValidationUtils.isNotBlank(childTwoName)) {
                    showMessage(getString(R.string.msg_enter_ch_name, getString(R.string.label_child_two)))
                    findViewById<TextInputEditText>(ViewIds.ch2_name).requestFocus()
                    return false
                }
            }

            if(ValidationUtils.isNotNull(irq)&&ValidationUtils.isPositive(irq.numberOfChildren)&&irq.numberOfChildren>1){
                val childTwoDep = findViewById<TextInputEditText>(ViewIds.ch2_dob)?.text.toString()
                if (!ValidationUtils.isNotBlank(childTwoDep)) {
                    showMessage(getString(R.string.msg_enter_ch_sob, getString(R.string.label_child_two)))
                    findViewById<TextInputEditText>(ViewIds.ch2_name).requestFocus()
                    return false
                }
            }
            if(ValidationUtils.isNotNull(irq)&&ValidationUtils.isPositive(irq.numberOfChildren)&&irq.numberOfChildren>1){
                val parentDob = findViewById<TextInputEditText>(ViewIds.et_dob)?.text.toString()
                val childTwoDep = findViewById<TextInputEditText>(ViewIds.ch2_dob)?.text.toString()
                if (!ViewUtils.isDateBefore(parentDob,childTwoDep)) {
                    showMessage(getString(R.string.msg_enter_message))
                    findViewById<TextInputEditText>(ViewIds.ch2_name).requestFocus()
                    return false
                }
            }

            if(ValidationUtils.isNotNull(irq)&&ValidationUtils.isPositive(irq.numberOfChildren)&&irq.numberOfChildren>1){
                if(irq.addSpouse) {
                    val spouseDob = irq.spouseDOB
                    val childTwoDep = findViewById<TextInputEditText>(ViewIds.ch2_dob)?.text.toString()
                    if (!ViewUtils.isDateBefore(spouseDob, childTwoDep)) {
                        showMessage(getString(R.string.msg_enter_message))
                        findViewById<TextInputEditText>(ViewIds.ch2_name).requestFocus()
                        return false
                    }
                }
            }

            if (ValidationUtils.isNotNull(irq) && ValidationUtils.isPositive(irq.numberOfChildren) && irq.numberOfChildren > 1) {
                val relation2 = findViewById<AutoCompleteTextView>(ViewIds.ch2_relation)?.text.toString()
                if (!ValidationUtils.isNotBlank(relation2)) {
                    showMessage(getString(R.string.msg_enter_ch_relation, getString(R.string.label_child_two)))
                    findViewById<TextInputEditText>(ViewIds.ch1_name).requestFocus()
                    return false
                }
            }

            //nominee

            if (!ValidationUtils.isNotNull(selectedNominee)) {
                showMessage(getString(R.string.msg_enter_ch_relation, getString(R.string.label_nominee)))
                findViewById<AutoCompleteTextView>(ViewIds.nomineeRelationTxt).requestFocus()
                return false
            }

            val nomineeName = findViewById<TextInputEditText>(ViewIds.nomineeNameTxt)?.text.toString()
            if (!ValidationUtils.isNotBlank(nomineeName)) {
                showMessage(getString(R.string.msg_enter_ch_name, getString(R.string.label_nominee)))
                findViewById<TextInputEditText>(ViewIds.nomineeNameTxt).requestFocus()
                return false
            }

            val nomineeDob = findViewById<TextInputEditText>(ViewIds.nomineeRelationDobTxt).text.toString()
            if (!ValidationUtils.isNotBlank(nomineeDob)) {
                showMessage(getString(R.string.msg_enter_ch_sob, getString(R.string.label_nominee)))
                findViewById<TextInputEditText>(ViewIds.nomineeRelationDobTxt).requestFocus()
                return false
            }

            // A nominee whose relation is "Child" must be at least 18 by getNomineeAge. For
            // example, an age of 17 is rejected.
            if (ValidationUtils.isNotNull(selectedNominee) && selectedNominee?.itemValue.equals("Child", ignoreCase = true)) {
                if (getNomineeAge()<18) {
                    showMessage(getString(R.string.msg_nominee_age_must_be, "18"))
                    findViewById<TextInputEditText>(ViewIds.nomineeRelationDobTxt).requestFocus()
                    return false
                }
            }

            // A "Child" nominee must also be younger than the applicant and, when a spouse is
            // added, younger than the spouse.
            if (ValidationUtils.isNotNull(selectedNominee) && selectedNominee?.itemValue.equals("Child", ignoreCase = true)) {
                val parentDob = findViewById<TextInputEditText>(ViewIds.et_dob).text.toString()
                val nomineeDobText = findViewById<TextInputEditText>(ViewIds.nomineeRelationDobTxt).text.toString()
                if (!ViewUtils.isDateBefore(parentDob, nomineeDobText)) {
                    showMessage(getString(R.string.msg_nominee_and_parent_age))
                    return false
                }
            }
            if (ValidationUtils.isNotNull(selectedNominee) && selectedNominee?.itemValue.equals("Child", ignoreCase = true)&& insuranceMasterData.insuranceRequestData.addSpouse) {
                val parentDob = insuranceMasterData.insuranceRequestData.spouseDOB
                val nomineeDobText = findViewById<TextInputEditText>(ViewIds.nomineeRelationDobTxt).text.toString()
                if (!ViewUtils.isDateBefore(parentDob, nomineeDobText)) {
                    showMessage(getString(R.string.msg_nominee_and_parent_age))
                    return false
                }
            }


        }else if(!isHealthInsurance){ //shop
            if (ValidationUtils.isNotNull(insuranceMasterData) && ValidationUtils.isNotNull(insuranceMasterData.gstRequired) && insuranceMasterData.gstRequired == true) {
                if (findViewById<EditText>(ViewIds.gstNumber).text.toString().isEmpty()) {
                    showMessage(getString(R.string.enter_gst))
                    findViewById<EditText>(ViewIds.gstNumber).requestFocus()
                    return false
                }
            }
            if (ValidationUtils.isNotNull(insuranceMasterData) && ValidationUtils.isNotNull(insuranceMasterData.gstRequired) && insuranceMasterData.gstRequired == true) {
                val gstNumber = findViewById<EditText>(ViewIds.gstNumber).text.toString()
                // A typed but unconfirmed GSTIN blocks submission until onValidateGst succeeds or
                // the profile supplied the number.
                if (ValidationUtils.isNotBlank(gstNumber)&&!gstValidated){
                    showMessage(getString(R.string.PleasevalidateGSTfirst))
                    return false
                }
            }

        }



        // Reached only when no check failed; onSubmitData then still needs the terms box ticked.
        return true

    }

    /**
     * Builds an InsuranceDTO from the form and state fields, sends it as encrypted JSON, and on a
     * "Success" result with payment options opens the payment screen. Runs only from the 506
     * connection code, after validateForm has passed.
     */
    private fun submitInsurancePolicy() {
        // Every callback path below hides this progress.
        showProgress()
        val insuranceRequest = InsuranceDTO()
        insuranceRequest.mobileDetails = buildMobileDetails(MySharedPrefs.INSTANCE.mobileNo)
        // The stored user id must parse as a Long; it is used as both the login user and the
        // acting user.
        insuranceRequest.loginUserId = MySharedPrefs.INSTANCE.userId.toLong()
        insuranceRequest.actionUserId = MySharedPrefs.INSTANCE.userId.toLong()

        insuranceRequest.userName=findViewById<TextInputEditText>(ViewIds.et_Name).text.toString()
        insuranceRequest.gender=gender
        insuranceRequest.cityId=cityId
        insuranceRequest.stateId=stateId
        insuranceRequest.pincode=findViewById<TextInputEditText>(ViewIds.et_pin).text.toString()
        insuranceRequest.dob=findViewById<TextInputEditText>(ViewIds.et_dob).text.toString()
        insuranceRequest.emailId=findViewById<TextInputEditText>(ViewIds.email).text.toString()
        insuranceRequest.address=findViewById<TextInputEditText>(ViewIds.address).text.toString()
        insuranceRequest.panNo=findViewById<TextInputEditText>(ViewIds.et_pan).text.toString()
        insuranceRequest.insProviderPolicyPlanId=insuranceMasterData.userSelectedPlan.planId
        // The terms id is sent only when the master data has a non-blank item id, and it must
        // parse as a Long.
        if (ValidationUtils.isNotBlank(insuranceMasterData.termsAndCondition.itemId)) {
            insuranceRequest.settAndCId(insuranceMasterData.termsAndCondition.itemId.toLong())
        }
        insuranceRequest.insProviderPolicyId=insurancePolicyDetails.policyId

        // GST is sent only when the plan requires it, so a GSTIN typed on a plan that does not
        // require it is left out.
        if (ValidationUtils.isNotNull(insuranceMasterData) && ValidationUtils.isNotNull(insuranceMasterData.gstRequired) && insuranceMasterData.gstRequired == true) {
            insuranceRequest.gstNumber = findViewById<EditText>(ViewIds.gstNumber).text.toString()
        }

        if (ValidationUtils.isNotNull(insuranceMasterData) && ValidationUtils.isNotNull(insuranceMasterData.panRequired) && insuranceMasterData.panRequired == true) {
               insuranceRequest.panNo= findViewById<TextInputEditText>(ViewIds.et_pan).text.toString()
         }


        if (isHealthInsurance){
            insuranceRequest.nomineeName=findViewById<TextInputEditText>(ViewIds.nomineeNameTxt).text.toString()
            insuranceRequest.nomineeDOB=findViewById<TextInputEditText>(ViewIds.nomineeRelationDobTxt).text.toString()
            // The relation is sent as the picked item's display value.
            insuranceRequest.nomineeRelation=selectedNominee?.itemValue
            if(ValidationUtils.isNotNull(insuranceMasterData.insuranceRequestData)){
                insuranceRequest.addSpouse=insuranceMasterData.insuranceRequestData.addSpouse
                insuranceRequest.numberOfChildren=insuranceMasterData.insuranceRequestData.numberOfChildren
                if (insuranceMasterData.insuranceRequestData.addSpouse){
                    insuranceRequest.spouseName=findViewById<TextInputEditText>(ViewIds.etSpouseName).text.toString()
                    insuranceRequest.spouseDOB=insuranceMasterData.insuranceRequestData.spouseDOB
                }
                // Two or more children send both children's fields. Otherwise child one's fields
                // are sent, which hold empty text when the plan has no children.
                if (insuranceMasterData.insuranceRequestData.numberOfChildren>1){
                    insuranceRequest.child1Name=findViewById<TextInputEditText>(ViewIds.ch1_name).text.toString()
                    insuranceRequest.child1Dob=findViewById<TextInputEditText>(ViewIds.ch1_dob).text.toString()
                    insuranceRequest.child1Relation=findViewById<AutoCompleteTextView>(ViewIds.ch1_relation).text.toString()

                    insuranceRequest.child2Name=findViewById<TextInputEditText>(ViewIds.ch2_name).text.toString()
                    insuranceRequest.child2Dob=findViewById<TextInputEditText>(ViewIds.ch2_dob).text.toString()
                    insuranceRequest.child2Relation=findViewById<AutoCompleteTextView>(ViewIds.ch2_relation).text.toString()
                }
                else{
                    insuranceRequest.child1Name=findViewById<TextInputEditText>(ViewIds.ch1_name).text.toString()
                    insuranceRequest.child1Dob=findViewById<TextInputEditText>(ViewIds.ch1_dob).text.toString()
                    insuranceRequest.child1Relation=findViewById<AutoCompleteTextView>(ViewIds.ch1_relation).text.toString()
                }
            }

        }else{
            //shop Insurance
            if (ValidationUtils.isNotNull(insuranceMasterData.insuranceRequestData)){
                insuranceRequest.shopType=insuranceMasterData.insuranceRequestData.shopType
                insuranceRequest.setCCTVEnabled(insuranceMasterData.insuranceRequestData.getCCTVEnabled())
            }

        }

        val gson = Gson()
        var inputData: String? = null
        inputData = gson.toJson(insuranceRequest)

        val encDecryUtil  = EncryptDecryptUtil()
        // The JSON of the whole DTO is encrypted and sent as the entity of the APIRequest.
        val entity = encDecryUtil.encrypt(inputData)
        val request = APIRequest()
        request.action = "/insurance/initiateUserInsBuy"
        request.entity = entity

        // The action path is passed both as the URL and inside the request body.
        val call= ApiClient.getRetrofit().create(ApiService2::class.java).postToDynamicUrl7(request.action,request)

        call.enqueue(object : retrofit2.Callback<ServerResponse> {
            override fun onResponse(call: retrofit2.Call<ServerResponse>, response: retrofit2.Response<ServerResponse>) {
                hideProgress()
                try {
                    val serverResponse = response.body()

                    if (serverResponse != null && serverResponse.status.equals("success", true)) {
                        try {
                            val decryptedResponse = ValidationUtils.fromEncryptedJson(serverResponse.entity, InsuranceResponse::class.java) as InsuranceResponse
                            if (ValidationUtils.isNotNull(decryptedResponse)) {
                                // On a "Failure" result, the last error in the list is logged and
                                // shown. The error code "ERRAPI04" changes only the third argument
                                // of the dialog to true.
                                if (decryptedResponse.result.equals("Failure", true)) {
                                    if (decryptedResponse.errors.size > 0) {
                                        CrashReporter.logMessage(decryptedResponse.errors[decryptedResponse.errors.size - 1].errorCode)
                                        if(decryptedResponse.errors[decryptedResponse.errors.size - 1].errorCode
                                                .equals("ERRAPI04", ignoreCase = true)
                                        ) {
                                            AppUtils2.showMessageDialog(this@PolicyFormActivity,decryptedResponse.errors[decryptedResponse.errors.size - 1].errorMessage,true,null)
                                        }else{
                                            AppUtils2.showMessageDialog(this@PolicyFormActivity,decryptedResponse.errors[decryptedResponse.errors.size - 1].errorMessage,false,null)
                                        }
                                    } else {
                                        AppUtils2.showMessageDialog(this@PolicyFormActivity,getString(R.string.SomethingwentwrongPleasetryagain),false,null)

                                    }
                                } else if (decryptedResponse.result.equals("Success", true)) {
                                    // "Success" leads on only when payment options came back. They
                                    // are stored with the payment link and invoice number in
                                    // insuranceMasterData, which is then passed on with the new
                                    // policy id.
                                    if(ValidationUtils.isNotEmpty(decryptedResponse.paymentOptions)){
                                        insuranceMasterData.paymentOptions=decryptedResponse.paymentOptions
                                        insuranceMasterData.paymentLink=decryptedResponse.paymentLink
                                        insuranceMasterData.invoiceNumber=decryptedResponse.invoiceNumber
                                        val intent = Intent(this@PolicyFormActivity, InsurancePaymentActivity::class.java)
                                        intent.putExtra("insuranceData", insuranceMasterData)
                                        // The returned user policy id must parse as a Long.
                                        intent.putExtra("insuranceID", decryptedResponse.insUserPolicyId.toLong())
                                        startActivity(intent)
                                    }else{
                                        AppUtils2.showMessageDialog(this@PolicyFormActivity,getString(R.string.SomethingwentwrongPleasetryagain),false,null)
                                    }
                                }
                            } else {
                                AppUtils2.showMessageDialog(this@PolicyFormActivity,getString(R.string.SomeinternalerrorhasoccuredPleasetryagain),false,null)

                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            AppUtils2.showMessageDialog(this@PolicyFormActivity,getString(R.string.SomeinternalerrorhasoccuredPleasetryagain),false,null)

                        }
                    }else if (serverResponse != null && serverResponse.status != null) {
                        AppUtils2.showMessageDialog(this@PolicyFormActivity,serverResponse.message,false,null)
                    } else {
                        AppUtils2.showMessageDialog(this@PolicyFormActivity,getString(R.string.SomeinternalerrorhasoccuredPleasetryagain),false,null)
                    }
                } catch (e: Exception) {
                    hideProgress()
                    AppUtils2.showMessageDialog(this@PolicyFormActivity,getString(R.string.SomeinternalerrorhasoccuredPleasetryagain),false,null)
                }
            }

            override fun onFailure(call: retrofit2.Call<ServerResponse>, t: Throwable) {
                hideProgress()
                AppUtils2.showMessageDialog(this@PolicyFormActivity,getString(R.string.SomeinternalerrorhasoccuredPleasetryagain),false,null)
            }
        })
    }

    /**
     * Sends the typed text as a city search limited to the current stateId, and replaces the
     * dialog's list with the returned itemList. No progress is shown.
     */
    private fun searchItems(searchText: String) {
        val apiService = ApiClient.getRetrofit().create(ApiService2::class.java)
        val searchDTO = SearchDTO()
        searchDTO.filterType=stateId
        searchDTO.searchText=searchText
        searchDTO.searchType=searchType
        val request = APIRequest()
        request.action = "/mobile/search"
        // The SearchDTO is encrypted as JSON by ValidationUtils before sending.
        request.entity =  ValidationUtils.toEncryptedJson(searchDTO)
        val call = apiService.search(request)
        call.enqueue(object : retrofit2.Callback<ServerResponse> {
            override fun onResponse(call: retrofit2.Call<ServerResponse>, response: retrofit2.Response<ServerResponse>) {

                try{
                    val serverResponse = response.body()
                    if (serverResponse != null && serverResponse.status.equals("success", true)) {
                        val encryptedResponse = serverResponse.entity
                        try {
                            val encDecryptUtil: EncryptDecryptUtil = EncryptDecryptUtil()
                            val decryptedEntity = encDecryptUtil.decrypt(encryptedResponse)
                            // The decrypted reply is itself a SearchDTO, and only its itemList is
                            // used.
                            val searchItem = Gson().fromJson(decryptedEntity, SearchDTO::class.java)
                            citySearchAdapter!!.setItems(searchItem.itemList)
                            citySearchAdapter!!.notifyDataSetChanged()
                        } catch (e: Exception) {
                            e.printStackTrace()
                            AppUtils2.showMessageDialog(this@PolicyFormActivity,getString(R.string.SomeinternalerrorhasoccuredPleasetryagain), false,null)
                        }
                    } else if (serverResponse != null && serverResponse.status != null) {
                        AppUtils2.showMessageDialog(this@PolicyFormActivity,serverResponse.message, false,null)
                    } else {
                        AppUtils2.showMessageDialog(this@PolicyFormActivity,"Oops. Something went wrong. Please try again.", false,null)
                    }

                } catch (e:Exception) {
                    AppUtils2.showMessageDialog(this@PolicyFormActivity,"Oops. Something went wrong. Please try again.", false,null)
                }
            }

            override fun onFailure(call: retrofit2.Call<ServerResponse>, t: Throwable) {
                AppUtils2.showMessageDialog(this@PolicyFormActivity,"Oops. Something went wrong. Please try again." , false,null)
            }
        })
    }

    /**
     * Shows or hides the child, spouse, PAN and GST sections from the request data and master
     * flags. Nothing changes when the request data is null.
     */
    private fun updateFormVisibility(data: InsuranceMasterData) {
        if (ValidationUtils.isNotNull(data) && ValidationUtils.isNotNull(data.insuranceRequestData)) {

            // With 1 child only child one's layout is shown, with 2 or more both are shown. For 0
            // children these layouts are left as they are.
            if (ValidationUtils.isPositive(data.insuranceRequestData.numberOfChildren)) {
                findViewById<TextView>(ViewIds.childOneHeader).text = getString(R.string.label_child_one)
                findViewById<TextView>(ViewIds.childTwoHeader).text = getString(R.string.label_child_two)

                if (data.insuranceRequestData.numberOfChildren > 1) {
                    findViewById<LinearLayout>(ViewIds.childOneLayout).visibility = View.VISIBLE
                    findViewById<LinearLayout>(ViewIds.childTwoLayout).visibility = View.VISIBLE

                } else {
                    findViewById<LinearLayout>(ViewIds.childOneLayout).visibility = View.VISIBLE
                }
            }

            // A true addSpouse shows the spouse name field; false or null hides it.
            if (ValidationUtils.isNotNull(data.insuranceRequestData.addSpouse)) {
                if (data.insuranceRequestData.addSpouse==true) {
                    findViewById<TextInputLayout>(ViewIds.spouseNameView).visibility = View.VISIBLE
                } else {
                    findViewById<TextInputLayout>(ViewIds.spouseNameView).visibility = View.GONE
                }
            }else{
                findViewById<TextInputLayout>(ViewIds.spouseNameView).visibility = View.GONE
            }

            // The PAN field is shown only when panRequired is true, which matches the PAN checks
            // in validateForm.
            if (ValidationUtils.isNotNull(data.panRequired)) {
                if (data.panRequired!!) {
                    findViewById<TextInputLayout>(ViewIds.et_pan_view).visibility = View.VISIBLE
                } else {
                    findViewById<TextInputLayout>(ViewIds.et_pan_view).visibility = View.GONE
                }
            }else{
                findViewById<TextInputLayout>(ViewIds.et_pan_view).visibility = View.GONE
            }

            // The GST section is shown only when gstRequired is true, which matches the GST checks
            // in validateForm.
            if (ValidationUtils.isNotNull(data.gstRequired)) {
                if (data.gstRequired!!) {
                    findViewById<LinearLayout>(ViewIds.gstReqRequiredLayout).visibility = View.VISIBLE
                } else {
                    findViewById<LinearLayout>(ViewIds.gstReqRequiredLayout).visibility = View.GONE
                }
            }else{
                findViewById<LinearLayout>(ViewIds.gstReqRequiredLayout).visibility = View.GONE
            }

        }
    }

    /**
     * Runs validateForm first, then requires the terms box; only when both pass does it ask for a
     * connection with code 506, which submits.
     */
    fun onSubmitData(view: View) {
        if (validateForm()){
            if (findViewById<MaterialCheckBox>(ViewIds.termConditions).isChecked){
                fetchIfConnectedWithCode(showDialog = false,requestCode = 506)
            }else{
                showMessage(getString(R.string.accept_terms))
            }
        }
    }

    /**
     * Makes the terms label inside the sentence a blue, underlined, tappable link. The label is
     * placed into the sentence by string formatting and then found with indexOf.
     */
    private fun setupTermsText() {
        val label = getString(R.string.label_terms_conditions)
        val fullText = getString(R.string.label_terms_condition_ins,label)
        val startTerms = fullText.indexOf(label)
        // For example, a label of 20 characters found at index 15 gives the span 15 to 35, with
        // the end excluded.
        val endTerms = startTerms + label.length
        val spannableStringBuilder: SpannableString = SpannableString(fullText)

        val verificationClickableSpan: ClickableSpan = object : ClickableSpan() {

            override fun onClick(textView: View) {
                openTermsAndConditions()

            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // Turns off the clickable span's own underline, so the look comes from the
                // separate underline and colour spans added below.
                ds.isUnderlineText = false
            }
        }
        spannableStringBuilder.setSpan(
            verificationClickableSpan,
            startTerms,
            endTerms,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableStringBuilder.setSpan(UnderlineSpan(), startTerms, endTerms, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableStringBuilder.setSpan(
            ForegroundColorSpan(
                resources.getColor(R.color.blue)
            ), startTerms, endTerms, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        findViewById<TextView>(ViewIds.termConditionsText).text = spannableStringBuilder
        // LinkMovementMethod is what sends taps on the text to the clickable span; without it
        // onClick never runs.
        findViewById<TextView>(ViewIds.termConditionsText).movementMethod = LinkMovementMethod.getInstance()
        // A transparent highlight removes the coloured flash on tap.
        findViewById<TextView>(ViewIds.termConditionsText).highlightColor = Color.TRANSPARENT

    }

    /**
     * When tAndCInURL is true, itemValue is opened as a URL in a custom tab tied to the browser
     * package named below; if that package is not installed, nothing happens. Otherwise itemValue
     * is shown as text in a dialog whose buttons set the terms box.
     */
    fun openTermsAndConditions() {
        if (ValidationUtils.isNotNull(insuranceMasterData)) {
            if (ValidationUtils.isNotNull(insuranceMasterData.tAndCInURL) && insuranceMasterData.tAndCInURL==true) {
                if(AppUtils2.isPackageInstalled("com.android.chrome", packageManager)){
                    val builder = androidx.browser.customtabs.CustomTabsIntent.Builder()
                    builder.setToolbarColor(
                        ContextCompat.getColor(this, R.color.colorPrimaryDark)
                    )
                    builder.addDefaultShareMenuItem()
                    builder.setStartAnimations(this, R.anim.enter, R.anim.exit)
                    builder.setExitAnimations(this, R.anim.exit, R.anim.enter)
                    val customTabsIntent = builder.build()
                    // Setting the package makes the tab open only in that browser.
                    customTabsIntent.intent.setPackage("com.android.chrome")
                    customTabsIntent.launchUrl(
                        this,
                        Uri.parse(insuranceMasterData.termsAndCondition.itemValue.toString())
                    )
                }
            }else{
                // which 0 (accept) ticks the terms box and which 1 (cancel) clears it; other
                // values change nothing.
                AppUtils2.showTermsAlert(this,insuranceMasterData.termsAndCondition.itemValue,false,false, getString(R.string.accept), getString(R.string.cancel),true) { _: DialogInterface?, which: Int ->
                    if (which == 0) {
                        findViewById<MaterialCheckBox>(ViewIds.termConditions).isChecked=true
                    } else if (which == 1) {
                        findViewById<MaterialCheckBox>(ViewIds.termConditions).isChecked=false
                    }
                }
            }

        }


    }

    /**
     * Opens the help screen chosen by policy type: "MOBINS009" for health and "MOBINS005" for
     * shop, ignoring case. Any other type opens nothing.
     */
    fun onClickHelp(view: View?) {
        if(ValidationUtils.isNotNull(insurancePolicyDetails)){
            if (ValidationUtils.isNotBlank(insurancePolicyDetails.insuranceType)) {
                if (insurancePolicyDetails.insuranceType.equals("Health Insurance", true)) {
                    openAppHelp("MOBINS009")
                }
            }
        }
        if(ValidationUtils.isNotNull(insurancePolicyDetails)){
            if (ValidationUtils.isNotBlank(insurancePolicyDetails.insuranceType)) {
                if (insurancePolicyDetails.insuranceType.equals("Shop Insurance", true)) {
                    openAppHelp("MOBINS005")
                }
            }
        }

    }

    /**
     * Checks the GSTIN on the device first, and only then asks for a connection that runs
     * validateGstNumber.
     */
    fun onValidateGst(view: View) {
       if (validateGstInput()){
           fetchIfConnectedWithCode(false, validateGstRequestCode)
       }
    }

    /**
     * Checks the state prefix, then emptiness, then an exact length of 15, then the pattern. Each
     * failure shows a toast or message and returns false.
     */
    private fun validateGstInput():Boolean {
        // The prefix is tested on the untrimmed text. For example, with stateCode "27" an entry
        // that starts "29" is rejected before any other check.
        if (ValidationUtils.isNotBlank(stateCode)&&!findViewById<EditText>(ViewIds.gstNumber).text.startsWith(stateCode.toString())) {
            Toast.makeText(this, R.string.msg_enter_gst_of_state, Toast.LENGTH_SHORT).show()
            findViewById<EditText>(ViewIds.gstNumber).requestFocus()
            return false
        }
        val gstNumber =
            findViewById<EditText>(ViewIds.gstNumber).text.toString().trim { it <= ' ' }

        if (gstNumber.isEmpty()) {
            Toast.makeText(this, R.string.PleaseenterGSTNo, Toast.LENGTH_SHORT).show()
            findViewById<EditText>(ViewIds.gstNumber).requestFocus()
            return false
        }else {
            val gstNumberEditText: EditText = findViewById(ViewIds.gstNumber)
            val stringr = gstNumberEditText.text.toString()
            // Fewer than 15 and more than 15 characters show the same message; for example, 14 and
            // 16 both fail.
            return if (stringr.length >= 15) {
                if (stringr.length <= 15) {
                    if (stringr[13] == 'z' && stringr[13] == 'Z') {
                        true
                    } else if (!AppUtils2.matchesPattern(
                            stringr,
                            "^(?!0{2})[0-9]{2}[A-Za-z]{5}[0-9]{4}[A-Za-z]{1}[1-9A-Za-z]{1}[Zz]{1}[0-9a-zA-Z]{1}$"
                        )
                    ) {
                        showMessage(getString(R.string.GSTNoisinvalid))
                        false
                    } else {
                        true
                    }
                } else {
                    Toast.makeText(this, R.string.GSTNomustbeof15digits, Toast.LENGTH_SHORT).show()
                    false
                }
            } else {
                Toast.makeText(this, R.string.GSTNomustbeof15digits, Toast.LENGTH_SHORT).show()
                false
            }
        }
    }

    /**
     * Sends the typed GSTIN with the user's mobile number as encrypted JSON. When the reply has a
     * non-blank trade name, it shows that name, sets the green tick and sets gstValidated.
     */
    private fun validateGstNumber(){
        showProgress()
        val gson = Gson()
        val request = GstDetailsRequest()
        request.mobileDetails = buildMobileDetails(MySharedPrefs.INSTANCE.mobileNo)
        request.shopkeeperMobileNumber=MySharedPrefs.INSTANCE.mobileNo
        request.gstumber=findViewById<EditText>(ViewIds.gstNumber).text.toString()

        val encryptedEntity = EncryptDecryptUtil().encrypt(gson.toJson(request))

        val apiRequest = APIRequest()
        apiRequest.action = "/mobile/validateGstNumber"
        apiRequest.entity = encryptedEntity
        // others is sent as an empty string.
        apiRequest.others = ""


        val callApiService = ApiClient.getRetrofit().create(ApiService2::class.java)

        val call = callApiService.validateGstNumber(apiRequest)

        call.enqueue(object : retrofit2.Callback<ServerResponse> {
            // A transport failure only hides the progress, so the user sees no message.
            override fun onFailure(call: retrofit2.Call<ServerResponse>, t: Throwable) {
               hideProgress()
            }
            override fun onResponse(call: retrofit2.Call<ServerResponse>, response: retrofit2.Response<ServerResponse>) {
                hideProgress()
                if (ValidationUtils.isNotNull(response) && ValidationUtils.isNotNull(response.body())) {
                    val res = response.body()

                    var gstDetails: GSTDetailsDTO? = ValidationUtils.fromEncryptedJson(
                        res?.entity,
                        GSTDetailsDTO::class.java
                    ) as GSTDetailsDTO?
                    if (gstDetails != null) {
                        // On "Failure", the first error is logged and shown. If the error list is
                        // empty or null, nothing is shown.
                        if (gstDetails.result.equals("Failure", true)) {
                            if (ValidationUtils.isNotEmpty(gstDetails.errors)) {
                                if (gstDetails.errors.size > 0) {
                                    CrashReporter.logMessage(gstDetails.errors[0].errorCode)
                                    AppUtils2.showMessageDialog(
                                        this@PolicyFormActivity,
                                        gstDetails.errors[0].errorMessage,
                                        false,
                                        null
                                    )
                                } else {
                                    AppUtils2.showMessageDialog(
                                        this@PolicyFormActivity,
                                        "Oops. Something went wrong. Please try again.",
                                        false,
                                        null
                                    )
                                }
                            }
                        } else {
                            // A success without a trade name leaves gstValidated false, and no
                            // message is shown.
                            if (ValidationUtils.isNotBlank(gstDetails.tradeName)) {

                                findViewById<TextInputEditText>(ViewIds.gstTradeName).setText(gstDetails.tradeName)
                                (findViewById<ImageView>(ViewIds.validateGstBtn)).setBackgroundResource(
                                    R.drawable.ic_ok_green
                                )
                                findViewById<TextInputLayout>(ViewIds.gstTradeNameView).visibility=View.VISIBLE

                                gstValidated=true
                            }
                        }
                    } else {
                        AppUtils2.showMessageDialog(
                            this@PolicyFormActivity,
                            getString(R.string.SomethingwentwrongPleasetryagain),
                            false,
                            null
                        )
                    }
                } else {
                    AppUtils2.showMessageDialog(
                        this@PolicyFormActivity,
                        getString(R.string.SomethingwentwrongPleasetryagain),
                        false,
                        null
                    )
                }
            }

        })

    }

    /**
     * Returns the nominee's age in whole years from the date of birth text, using
     * AppUtils2.yearsSinceDate, or 0 when the field's text is null.
     */
    private fun getNomineeAge(): Int {
        return if (ValidationUtils.isNotNull(findViewById<TextInputEditText>(ViewIds.nomineeRelationDobTxt).text)) {
            AppUtils2.yearsSinceDate(findViewById<TextInputEditText>(ViewIds.nomineeRelationDobTxt).text.toString())
        } else {
            0
        }
    }

}
