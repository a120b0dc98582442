/*
 * Collects the basic details for either a health or a shop insurance quote, checks them, and asks
 * the server which policies apply. onCreate sets up the screen from the intent extras
 * "insuranceData", "itemDTO" and "activityData", then attaches listeners. Those listeners write
 * the private flags that onSubmitData and submitApplicablePolicyRequest read later. onSubmitData
 * validates the input and requests action code 506, which onConnectionReadyWithCode handles by
 * calling submitApplicablePolicyRequest. That method builds an InsuranceRequest, encrypts its JSON
 * and posts it. It then opens ProvidersListActivity when several policies come back, or
 * PolicyPlanDetailsActivity when exactly one does.
 */
package com.lorritro.activities.insurance

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.core.ViewIds
import app.network.ApiClient
import app.network.ApiService2
import app.prefs.AppPreferences
import com.lorritro.R
import com.lorritro.Utils.AppUtils2
import com.lorritro.Utils.CrashReporter
import com.lorritro.Utils.EncryptDecryptUtil
import com.lorritro.Utils.ValidationUtils
import com.lorritro.Utils.ViewUtils
import com.lorritro.activities.BaseActivity
import com.lorritro.models.APIRequest
import com.lorritro.models.ErrorDTO
import com.lorritro.models.ItemDTO
import com.lorritro.models.ServerResponse
import com.lorritro.models.insurance.InsuranceMasterData
import com.lorritro.models.insurance.InsuranceRequest
import com.lorritro.models.insurance.InsuranceResponse
import com.lorritro.models.insurance.InsuranceType
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.travijuu.numberpicker.library.NumberPicker
import androidx.appcompat.widget.SwitchCompat
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BasicInfoActivity : BaseActivity() {

    /**
     * Filled only from the "itemDTO" extra. While it is null, the "activityData" preselection
     * below is skipped and the dropdown has no adapter.
     */
    var businessNatureItems: ArrayList<ItemDTO>? = null
    /**
     * Set by the "activityData" preselection or by picking a dropdown item. Choosing "others"
     * leaves it unchanged, but the request then uses the et_shop_type text instead.
     */
    var selectedBusinessType: String? = null
    /**
     * Defaults to false, so any type other than the two matched names goes through the shop
     * branches of onSubmitData and submitApplicablePolicyRequest.
     */
    private var isHealthInsurance: Boolean = false
    private var cctvEnabled: Boolean = false
    private var isOtherBusinessType: Boolean = false
    /**
     * Parcel from the "insuranceData" extra. When it is null, insType is sent as null and
     * onClickHelp opens nothing.
     */
    private var insuranceType: InsuranceType? = null
    private var isForFamily: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ins_basic_info_layout)
        val backButton: ImageView = findViewById(ViewIds.btnBack);
        backButton.visibility = View.GONE;

        if (intent.hasExtra("insuranceData")) {
            insuranceType = intent.getParcelableExtra("insuranceData")
            // The type is compared ignoring case, and a null type matches neither branch. Neither
            // data layout is then made visible here, and the flow stays on the shop path.
            if (insuranceType?.type.equals("Health Insurance", ignoreCase = true)) {
                findViewById<TextView>(ViewIds.header_text).text = getString(R.string.label_health_Insurance)
                val insuranceImage: ImageView = findViewById(ViewIds.insuranceTypeImg)
                insuranceImage.setBackgroundResource(R.drawable.ic_health_main)

                findViewById<LinearLayout>(ViewIds.healthInsDataLayout).visibility = View.VISIBLE
                isHealthInsurance = true
            } else if (insuranceType?.type.equals("Shop Insurance", ignoreCase = true)) {
                findViewById<TextView>(ViewIds.header_text).text = getString(R.string.label_shop_Insurance)
                val insuranceImage: ImageView = findViewById(ViewIds.insuranceTypeImg)
                insuranceImage.setBackgroundResource(R.drawable.ic_shop_insurance)

                findViewById<LinearLayout>(ViewIds.shopInsDataLayout).visibility = View.VISIBLE
                isHealthInsurance = false
            }
        }

        if (intent.hasExtra("itemDTO")) {
            businessNatureItems = intent.getParcelableArrayListExtra("itemDTO")
            // ArrayAdapter renders each ItemDTO through its toString(). This must run before the
            // "activityData" block, which searches this list.
            val arrayAdapter = ArrayAdapter(this, R.layout.small_spinner_item, businessNatureItems!!)
            findViewById<AutoCompleteTextView>(ViewIds.businessNatureAutoComplete).setAdapter(arrayAdapter)
        }

        if (intent.hasExtra("activityData")) {
            val activityData = intent.getStringExtra("activityData")
            // The list is matched by item value, ignoring case. For example, activityData "retail"
            // finds an item "Retail", fills the field with "Retail" and stores it as
            // selectedBusinessType. With no match, the field stays empty and nothing is selected.
            if (ValidationUtils.isNotEmpty(businessNatureItems) && ValidationUtils.isNotBlank(activityData)) {
                val bDTO = businessNatureItems?.firstOrNull {
                    it.getItemValue().equals(activityData, ignoreCase = true)
                }
                if (ValidationUtils.isNotNull(bDTO)) {
                    findViewById<AutoCompleteTextView>(ViewIds.businessNatureAutoComplete).setText(bDTO?.itemValue)
                    selectedBusinessType = bDTO?.itemValue
                }
            }
        }

        // Reads the clicked item from the dropdown's adapter, so the position matches the
        // currently filtered suggestions.
        findViewById<AutoCompleteTextView>(ViewIds.businessNatureAutoComplete).onItemClickListener = AdapterView.OnItemClickListener { adapterView: AdapterView<*>?, view: View?, i: Int, l: Long ->
            val bDTO = adapterView!!.getItemAtPosition(i) as ItemDTO
            // An "others" item (any case) reveals the free-text field et_t_view and switches
            // validation and the request to the et_shop_type text.
            if (bDTO.itemValue.equals("others", ignoreCase = true)) {
                findViewById<TextInputLayout>(ViewIds.et_t_view).visibility = View.VISIBLE
                isOtherBusinessType = true
            } else {
                findViewById<TextInputLayout>(ViewIds.et_t_view).visibility = View.GONE
                isOtherBusinessType = false
                selectedBusinessType = bDTO.itemValue
            }
        }

        // Only read on the shop path; the health request never carries it.
        findViewById<SwitchCompat>(ViewIds.cctvSwitch).setOnCheckedChangeListener { buttonView: CompoundButton?, isChecked: Boolean ->
            cctvEnabled = isChecked;
        }

        // Turning family cover off resets the spouse switch and the children count, so hidden
        // values cannot reach the request. Unchecking the spouse switch also fires its own
        // listener, which hides and clears the spouse date.
        findViewById<SwitchCompat>(ViewIds.insTypeSwitch).setOnCheckedChangeListener { buttonView: CompoundButton?, isChecked: Boolean ->
            if (isChecked) {
                findViewById<LinearLayout>(ViewIds.forFamilyLayout).visibility = View.VISIBLE
                isForFamily = true;
            } else {
                findViewById<LinearLayout>(ViewIds.forFamilyLayout).visibility = View.GONE
                isForFamily = false;
                findViewById<SwitchCompat>(ViewIds.addSpouseSwitch).isChecked = false;
                findViewById<NumberPicker>(ViewIds.number_picker).setValue(0);
            }
        }

        findViewById<SwitchCompat>(ViewIds.addSpouseSwitch).setOnCheckedChangeListener { buttonView: CompoundButton?, isChecked: Boolean ->
            if (isChecked) {
                findViewById<TextInputLayout>(ViewIds.et_sdob_view).visibility = View.VISIBLE
            } else {
                findViewById<TextInputLayout>(ViewIds.et_sdob_view).visibility = View.GONE
                // Clearing the date keeps an old value from passing the spouse-date check in
                // onSubmitData once the switch is turned on again.
                findViewById<TextInputEditText>(ViewIds.et_sdob).text?.clear()
            }
        }

        // Minimum spouse age for the date picker depends on the logged-in user's gender
        findViewById<TextInputEditText>(ViewIds.et_sdob).setOnClickListener(
            object : View.OnClickListener{
                override fun onClick(view: View?) {
                    // Gender "M" or a blank gender opens the picker with 18, and "F" opens it with
                    // 21. Any other non-blank value opens no picker at all.
                    if (ValidationUtils.isNotBlank(AppPreferences.INSTANCE.getLoginUserGender())){
                        if (AppPreferences.INSTANCE.getLoginUserGender().equals("M", ignoreCase = true)) {
                            ViewUtils.showDatePicker(findViewById<TextInputEditText>(ViewIds.et_sdob), this@BasicInfoActivity, 18, 0);
                        } else if (AppPreferences.INSTANCE.getLoginUserGender().equals("F", ignoreCase = true)) {
                            ViewUtils.showDatePicker(findViewById<TextInputEditText>(ViewIds.et_sdob), this@BasicInfoActivity, 21, 0);
                        }
                    }else{
                        ViewUtils.showDatePicker(findViewById<TextInputEditText>(ViewIds.et_sdob), this@BasicInfoActivity, 18, 0);
                    }
                }
            }
        )

        // The help icon shows if either help code is listed. onClickHelp then picks the code by
        // insurance type.
        if (ValidationUtils.isNotEmpty(AppPreferences.INSTANCE.getSupportScreenCodeList())) {
            val supportScreenCodes = AppPreferences.INSTANCE.getSupportScreenCodeList()
            if (supportScreenCodes.contains("MOBINS002") || supportScreenCodes.contains("MOBINS008")) {
                findViewById<ImageView>(ViewIds.helpNSupport).visibility = View.VISIBLE;
            }
        }
    }

    /**
     * Health insurance opens "MOBINS008" and shop insurance opens "MOBINS002". A type matches at
     * most one of them, so at most one help screen opens.
     */
    fun onClickHelp(view: View?) {
        if (ValidationUtils.isNotNull(insuranceType) && ValidationUtils.isNotBlank(insuranceType?.type)) {
            if (insuranceType?.type.equals("Health Insurance", ignoreCase = true)) {
                openAppHelp("MOBINS008");
            }
        }

        if (ValidationUtils.isNotNull(insuranceType) && ValidationUtils.isNotBlank(insuranceType?.type)) {
            if (insuranceType?.type.equals("Shop Insurance", ignoreCase = true)) {
                openAppHelp("MOBINS002");
            }
        }
    }

    /**
     * Any action code other than 503 or 506 is ignored.
     */
    override fun onConnectionReadyWithCode(actionCode: Int) {
        // 503: show progress, 506: fetch the applicable policies
        if (actionCode == 503) {
            showProgress()
        } else if (actionCode == 506) {
            submitApplicablePolicyRequest();
        }
    }

    /**
     * Rules checked here: health with family cover needs a spouse date when the spouse switch is
     * on, and otherwise a non-zero children count. Health without family cover needs nothing. Shop
     * needs a selected type, or "others" plus non-empty text. For example, spouse on with 0
     * children passes, while spouse off with 0 children shows please_select_family_details.
     */
    fun onSubmitData(view: View) {
        if (isHealthInsurance) {
            if (isForFamily) {
                if (findViewById<SwitchCompat>(ViewIds.addSpouseSwitch).isChecked) {
                    if (!ValidationUtils.isNotBlank(findViewById<TextInputEditText>(ViewIds.et_sdob).text.toString())) {
                        showMessage(getString(R.string.msg_enter_s_dob))
                        return;
                    } else {
                        fetchIfConnectedWithCode(false, 506)
                    }
                } else {
                    if (findViewById<NumberPicker>(ViewIds.number_picker).value != 0) {
                        fetchIfConnectedWithCode(false, 506)
                    } else {
                        showMessage(getString(R.string.please_select_family_details))
                        return;
                    }
                }
            } else {
                fetchIfConnectedWithCode(false, 506)
            }
        } else {
            // Text typed into the dropdown without picking an item never sets
            // selectedBusinessType, so it fails this check unless "others" was picked.
            if (!isOtherBusinessType && !ValidationUtils.isNotBlank(selectedBusinessType)) {
                showMessage(getString(R.string.msg_select_business_type))
                return;
            } else {
                if (isOtherBusinessType) {
                    if (!ValidationUtils.isNotBlank(findViewById<TextInputEditText>(ViewIds.et_shop_type).text.toString())) {
                        showMessage(getString(R.string.msg_enter_business_n))
                        return;
                    }
                }
            }
            fetchIfConnectedWithCode(false, 506)
        }
    }

    /**
     * Reads the views and flags again at call time rather than reusing what onSubmitData checked.
     * The same insRR object is later passed on in InsuranceMasterData.
     */
    private fun submitApplicablePolicyRequest() {
        showProgress()
        val insRR: InsuranceRequest = InsuranceRequest();
        insRR.mobileDetails = buildMobileDetails(AppPreferences.INSTANCE.getMobileNo());
        // The same stored user id fills both the login and the action user fields.
        insRR.loginUserId = AppPreferences.INSTANCE.getUserId().toLong();
        insRR.actionUserId = AppPreferences.INSTANCE.getUserId().toLong();
        insRR.insType = insuranceType?.insType;

        if (isHealthInsurance) {
            if (isForFamily) {
                insRR.addSpouse = findViewById<SwitchCompat>(ViewIds.addSpouseSwitch).isChecked;
                if (findViewById<SwitchCompat>(ViewIds.addSpouseSwitch).isChecked) {
                    insRR.spouseDOB = findViewById<TextInputEditText>(ViewIds.et_sdob).text.toString()
                }
                // Can be 0 when a spouse is included, because validation only requires children
                // when the spouse switch is off.
                insRR.numberOfChildren = findViewById<NumberPicker>(ViewIds.number_picker).value.toLong();
            } else {
                insRR.addSpouse = false;
                insRR.numberOfChildren = 0;
            }
        } else {
            // Free text from et_shop_type when "others" was picked, otherwise the dropdown value.
            insRR.shopType = if (isOtherBusinessType) findViewById<TextInputEditText>(ViewIds.et_shop_type).text.toString() else selectedBusinessType;
            insRR.cctvEnabled = cctvEnabled;
        }

        // Only the entity carries the encrypted JSON. The action path stays plain and is also
        // passed as the dynamic URL.
        val clearText: String = Gson().toJson(insRR)
        val encryptedText = EncryptDecryptUtil().encrypt(clearText)

        val aRR = APIRequest()
        aRR.action = "/insurance/getApplicablePolicyAndProvider";
        aRR.entity = encryptedText

        val apiService2: ApiService2 = ApiClient.getRetrofit().create(ApiService2::class.java)
        // The call runs asynchronously. Retrofit on Android delivers these callbacks on the main
        // thread, so they can touch views and show dialogs.
        apiService2.postToDynamicUrl7(aRR.action, aRR).enqueue(object : Callback<ServerResponse?> {
            override fun onResponse(call: Call<ServerResponse?>, response: Response<ServerResponse?>) {
                hideProgress()
                try {
                    val serverResponse: ServerResponse? = response.body()
                    // A null body or null status fails this check. With a status present, the
                    // server's message is shown. Without one, a generic internal-error dialog
                    // appears.
                    if (!serverResponse?.getStatus().equals("success", ignoreCase = true)) {
                        if (serverResponse != null && serverResponse.getStatus() != null) {
                            AppUtils2.showMessageDialog(this@BasicInfoActivity, serverResponse.getMessage(), false, null)
                            return;
                        } else {
                            AppUtils2.showMessageDialog(
                                this@BasicInfoActivity,
                                getString(R.string.SomeinternalerrorhasoccuredPleasetryagain),
                                false,
                                null
                            )
                            return;
                        }
                    } else {
                        try {
                            // The entity is decrypted and parsed into InsuranceResponse. A parse
                            // or cast failure lands in the inner catch and shows the
                            // internal-error dialog.
                            val iR: InsuranceResponse = ValidationUtils.fromEncryptedJson(serverResponse?.entity, InsuranceResponse::class.java) as InsuranceResponse
                            if (ValidationUtils.isNotNull(iR)) {
                                if (iR.result.equals("Failure", ignoreCase = true)) {
                                    // Only the last error in the list is logged and shown.
                                    // "ERRAPI04" is the only code shown with true as the third
                                    // dialog argument.
                                    if (iR.errors.size > 0) {
                                        val errorRR: ErrorDTO = iR.errors.get(iR.errors.size - 1)
                                        CrashReporter.logMessage(errorRR.errorCode)
                                        if (errorRR.errorCode.equals("ERRAPI04", ignoreCase = true)) {
                                            AppUtils2.showMessageDialog(this@BasicInfoActivity, errorRR.errorMessage, true, null)
                                            return;
                                        } else {
                                            AppUtils2.showMessageDialog(this@BasicInfoActivity, errorRR.errorMessage, false, null)
                                            return;
                                        }
                                    } else {
                                        AppUtils2.showMessageDialog(
                                            this@BasicInfoActivity,
                                            getString(R.string.SomethingwentwrongPleasetryagain),
                                            false,
                                            null
                                        )
                                        return;
                                    }
                                } else if (iR.result.equals("Success", ignoreCase = true) && ValidationUtils.isNotEmpty(iR.getPolicies())) {
                                    val insuranceMasterData: InsuranceMasterData = InsuranceMasterData();
                                    insuranceMasterData.insuranceRequestData = insRR;
                                    insuranceMasterData.insuranceType = insuranceType;
                                    insuranceMasterData.policiesList = iR.policies;
                                    // Two or more policies open the provider list. Exactly one is
                                    // preselected as userSelectedInsurancePolicy and goes straight
                                    // to plan details.
                                    if (ValidationUtils.isNotEmpty(iR.getPolicies()) && iR.getPolicies().size > 1) {
                                        val intent: Intent = Intent(this@BasicInfoActivity, ProvidersListActivity::class.java)
                                        intent.putExtra("insuranceData", insuranceMasterData)
                                        startActivity(intent)
                                    } else {
                                        insuranceMasterData.userSelectedInsurancePolicy = iR.getPolicies().get(0);
                                        val intent: Intent = Intent(this@BasicInfoActivity, PolicyPlanDetailsActivity::class.java)
                                        intent.putExtra("insuranceData", insuranceMasterData)
                                        startActivity(intent)
                                    }
                                    return;
                                } else {
                                    return;
                                }
                            } else {
                                AppUtils2.showMessageDialog(
                                    this@BasicInfoActivity,
                                    getString(R.string.SomeinternalerrorhasoccuredPleasetryagain),
                                    false,
                                    null
                                )
                                return;
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            AppUtils2.showMessageDialog(
                                this@BasicInfoActivity,
                                getString(R.string.SomeinternalerrorhasoccuredPleasetryagain),
                                false,
                                null
                            )
                            return;
                        }
                    }
                } catch (e: Exception) {
                    hideProgress()
                    AppUtils2.showMessageDialog(this@BasicInfoActivity, getString(R.string.SomeinternalerrorhasoccuredPleasetryagain), false, null)
                }
            }

            // Called on transport failures such as no network or timeouts, not on error HTTP
            // codes. Those arrive in onResponse with a null body.
            override fun onFailure(call: Call<ServerResponse?>, t: Throwable) {
                hideProgress()
                AppUtils2.showMessageDialog(this@BasicInfoActivity, getString(R.string.SomeinternalerrorhasoccuredPleasetryagain), false, null)
            }
        })
    }

    /**
     * Finishes directly. Together with the hidden back button, this makes the hardware back and
     * onBackButtonPressed the ways to leave.
     */
    override fun onBackPressed() {
        finish()
    }

    fun onBackButtonPressed(view: View) {
        onBackPressed()
    }
}
