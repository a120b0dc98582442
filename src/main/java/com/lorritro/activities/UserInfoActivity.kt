/*
 * Collects a user's name, gender, state, city, pin code, date of birth and email, checks them, and
 * sends them in two encrypted server calls before returning RESULT_OK with the stage code.
 * onCreate and submitUserInfo pass 503 and 506 to fetchIfConnectedWithCode, and
 * onConnectionReadyWithCode branches on those two codes: 503 requests screen data, and 506
 * validates and submits. The state list read in onMobileScreenDataLoaded fills a spinner. Choosing
 * a state calls loadCitiesForState, which fills cityItems for the city dialog. Submission runs
 * validateRegistration and then, on a non-failure result, processRegistrationProfile, and both
 * read the shared registrationDTO field.
 */
package com.lorritro.activities

import android.accounts.AccountManager
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.ListView
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.lorritro.R
import com.lorritro.Utils.AppUtils2
import com.lorritro.Utils.CrashReporter
import com.lorritro.Utils.EncryptDecryptUtil
import com.lorritro.Utils.ValidationUtils
import com.lorritro.Utils.ViewUtils
import com.lorritro.models.APIRequest
import com.lorritro.models.ItemDTO
import com.lorritro.models.MobileScreenData
import com.lorritro.models.SearchDTO
import com.lorritro.models.ServerResponse
import com.lorritro.models.registration.RegistrationDTO
import com.lorritro.models.registration.RegistrationResponseDTO

import app.core.ViewIds
import app.document.list.CitySearchAdapter
import app.network.ApiClient
import app.network.ApiService2
import app.prefs.AppPreferences.INSTANCE as AppPreferences

import com.google.android.gms.common.AccountPicker
import com.google.gson.Gson

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UserInfoActivity : BaseActivity() {
    /**
     * First submission step. The DTO gets mobile details built from the stored mobile number, is
     * serialized with Gson, encrypted, and wrapped in an APIRequest whose action is also passed as
     * the first argument of postToDynamicUrl29. The reply decides whether
     * processRegistrationProfile runs.
     */
    private fun validateRegistration(registrationDTO: RegistrationDTO?) {
        val apiService: ApiService2 = ApiClient.getRetrofit().create(ApiService2::class.java)
        showProgress()
        val mobileNo = AppPreferences.mobileNo
        registrationDTO?.mobileDetails = buildMobileDetails(mobileNo)
        val json = Gson().toJson(registrationDTO)
        val decryptedData = EncryptDecryptUtil().encrypt(json)
        val apiRequest: APIRequest? = APIRequest()
        apiRequest?.setAction("/mobile/v1/validateRegistration")
        apiRequest?.setEntity(decryptedData)
        apiRequest?.setOthers("")
        apiService.postToDynamicUrl29(apiRequest?.getAction(), apiRequest!!)
            .enqueue(object : Callback<ServerResponse> {
                override fun onResponse(
                    call: Call<ServerResponse>,
                    response: Response<ServerResponse>
                ) {
                    try {
                        // apiResponse is null when the body is missing, and null is then handed to
                        // fromEncryptedJson. Any exception from here on, including a failed cast
                        // of a null result, reaches the catch, which hides progress and shows the
                        // generic message.
                        val apiResponse = response.body()
                        val resultDTO =
                            ValidationUtils.fromEncryptedJson(
                                apiResponse?.getEntity(),
                                RegistrationResponseDTO::class.java
                            ) as RegistrationResponseDTO

                        if (ValidationUtils.isNotNull(resultDTO)) {
                            // Progress is hidden only on failure. On any other result the
                            // indicator stays up because processRegistrationProfile continues the
                            // flow and hides it when its own reply arrives.
                            if (resultDTO.result.equals("Failure", ignoreCase = true)) {
                                hideProgress()
                                // Only the last error is used: with three errors, index 2 is
                                // logged and its message is shown.
                                if (resultDTO.errors.size > 0) {
                                    CrashReporter.logMessage(
                                        resultDTO.errors[resultDTO.errors.size - 1].errorCode
                                    )
                                    // The ERRAPI04 branch differs from the other errors only in
                                    // the boolean passed to showMessageDialog.
                                    if (resultDTO.errors[resultDTO.errors.size - 1].errorCode.equals(
                                            "ERRAPI04",
                                            ignoreCase = true
                                        )
                                    ) {
                                        AppUtils2.showMessageDialog(
                                            this@UserInfoActivity, resultDTO.errors[resultDTO.errors.size - 1].errorMessage, true, null
                                        )
                                    } else {
                                        AppUtils2.showMessageDialog(
                                            this@UserInfoActivity, resultDTO.errors[resultDTO.errors.size - 1].errorMessage, false, null
                                        )
                                    }

                                } else {
                                    // A failure result with an empty error list still produces a
                                    // message, the generic one.
                                    AppUtils2.showMessageDialog(
                                        this@UserInfoActivity,
                                        "Oops. Something went wrong. Please try again.", false, null
                                    )
                                }
                            } else {
                                // Any result other than "Failure" (case ignored) counts as success
                                // and moves on to the second call.
                                processRegistrationProfile()
                            }
                        } else {
                            AppUtils2.showMessageDialog(
                                this@UserInfoActivity,
                                "Oops. Something went wrong. Please try again.", false, null
                            )
                        }
                    } catch (e: Exception) {
                        hideProgress()
                        AppUtils2.showMessageDialog(
                            this@UserInfoActivity,
                            "Oops. Something went wrong. Please try again.", false, null
                        )
                    }
                }

                // Retrofit reports network or conversion failures here, and progress is hidden
                // before the generic message.
                override fun onFailure(call: Call<ServerResponse>, t: Throwable) {
                    hideProgress()
                    AppUtils2.showMessageDialog(
                        this@UserInfoActivity,
                        "Oops. Something went wrong. Please try again.", false, null
                    )
                }
            })
    }

    /**
     * Second submission step, called only from validateRegistration after a non-failure result. It
     * reads the registrationDTO field rather than a parameter, so it depends on the DTO built in
     * onConnectionReadyWithCode. Mobile details are rebuilt from the stored number before the DTO
     * is encrypted again.
     */
    private fun processRegistrationProfile() {
        val apiService: ApiService2 = ApiClient.getRetrofit().create(ApiService2::class.java)
        val mobileNo = AppPreferences.mobileNo
        registrationDTO?.setMobileDetails(buildMobileDetails(mobileNo))
        val json = Gson().toJson(registrationDTO)
        val decryptedData = EncryptDecryptUtil().encrypt(json)
        val apiRequest = APIRequest()
        apiRequest.setAction("/mobile/v1/processRegistrationProfile")
        apiRequest.setEntity(decryptedData)
        apiRequest.setOthers("")
        apiService.postToDynamicUrl7(apiRequest.getAction(), apiRequest)
            .enqueue(object : Callback<ServerResponse> {
                override fun onResponse(
                    call: Call<ServerResponse>,
                    response: Response<ServerResponse>
                ) {
                    try {
                        // The progress shown before validateRegistration is closed here first, so
                        // it closes for every response outcome.
                        hideProgress()
                        val apiResponse = response.body()
                        val resultDTO =
                            ValidationUtils.fromEncryptedJson(
                                apiResponse?.getEntity(),
                                RegistrationResponseDTO::class.java
                            ) as RegistrationResponseDTO

                        if (ValidationUtils.isNotNull(resultDTO)) {

                            // Failure handling matches validateRegistration: the last error's code
                            // is logged and its message is shown, with the boolean flag set only
                            // for ERRAPI04.
                            if (resultDTO.result.equals("Failure", ignoreCase = true)) {
                                if (resultDTO.errors.size > 0) {
                                    CrashReporter.logMessage(
                                        resultDTO.errors[resultDTO.errors.size - 1].errorCode
                                    )
                                    if (resultDTO.errors[resultDTO.errors.size - 1].errorCode.equals(
                                            "ERRAPI04",
                                            ignoreCase = true
                                        )
                                    ) {
                                        AppUtils2.showMessageDialog(
                                            this@UserInfoActivity, resultDTO.errors[resultDTO.errors.size - 1].errorMessage, true, null
                                        )
                                    } else {
                                        AppUtils2.showMessageDialog(
                                            this@UserInfoActivity, resultDTO.errors[resultDTO.errors.size - 1].errorMessage, false, null
                                        )
                                    }

                                } else {
                                    AppUtils2.showMessageDialog(
                                        this@UserInfoActivity,
                                        "Oops. Something went wrong. Please try again.", false, null
                                    )
                                }
                            } else {
                                // On success the profile-required flag is cleared. The caller gets
                                // RESULT_OK with the stageCode taken from the launching intent,
                                // which may be null.
                                AppPreferences.setUserProfileRequired(false)

                                val intent = Intent()
                                intent.putExtra("stageCode", stageCode)
                                setResult(Activity.RESULT_OK, intent);
                                finish()
                            }
                        } else {
                            AppUtils2.showMessageDialog(
                                this@UserInfoActivity,
                                "Oops. Something went wrong. Please try again.", false, null
                            )
                        }
                    } catch (e: Exception) {
                        hideProgress()
                        AppUtils2.showMessageDialog(
                            this@UserInfoActivity,
                            "Oops. Something went wrong. Please try again.", false, null
                        )
                    }
                }

                override fun onFailure(call: Call<ServerResponse>, t: Throwable) {
                    hideProgress()
                    AppUtils2.showMessageDialog(
                        this@UserInfoActivity,
                        "Oops. Something went wrong. Please try again.", false, null
                    )
                }
            })
    }

    /**
     * Searches cities on the server for the typed text, using the current stateId as filter type
     * and searchType as search type. latestCityQuery is set before the call so the callback can
     * tell whether a newer query has replaced this one. No progress indicator is shown for
     * searches.
     */
    private fun performCitySearch(query: String?) {
        val search_apiService = ApiClient.getRetrofit().create(ApiService2::class.java)
        latestCityQuery = query
        val searchDTO = SearchDTO()
        searchDTO.setFilterType(stateId)
        searchDTO.setSearchText(query)
        searchDTO.setSearchType(searchType)
        val append = "/mobile/search"
        val apiRequest = APIRequest()
        apiRequest.setAction(append)
        apiRequest.setEntity(ValidationUtils.toEncryptedJson(searchDTO))
        search_apiService.search(apiRequest)
            .enqueue(object : Callback<ServerResponse> {
                override fun onResponse(
                    call: Call<ServerResponse>,
                    response: Response<ServerResponse>
                ) {
                    // Stale replies are dropped. Typing "Pun" and then "Pune" sets latestCityQuery
                    // to "Pune", so a late reply for "Pun" returns here. Cutting the text to two
                    // or fewer characters sets it to null, which discards every pending reply.
                    if (query != latestCityQuery) return
                    try {
                        val apiResponse = response.body()
                        if (apiResponse != null
                            && apiResponse.getStatus()
                                .equals(
                                    "success",
                                    ignoreCase = true
                                )
                        ) {
                            // The entity is decrypted and parsed into a SearchDTO, and its item
                            // list replaces the contents of the dialog's adapter.
                            val jsonData = EncryptDecryptUtil().decrypt(apiResponse.getEntity())
                            try {
                                val respSearchDTO =
                                    Gson().fromJson<SearchDTO>(
                                        jsonData,
                                        SearchDTO::class.java
                                    )
                                // cityAdapter is set here because performCitySearch is called only
                                // from the dialog's text watcher, after showCityDialog has
                                // assigned the adapter.
                                cityAdapter!!.setItems(respSearchDTO.getItemList())
                                cityAdapter!!.notifyDataSetChanged()
                            } catch (e: Exception) {
                                e.printStackTrace()
                                AppUtils2.showMessageDialog(
                                    this@UserInfoActivity,
                                    this@UserInfoActivity.getString(R.string.SomeinternalerrorhasoccuredPleasetryagain), false, null
                                )
                            }
                        } else {

                            // A non-success reply that carries a status shows the server's
                            // message. A missing body or a null status shows the generic text.
                            if (apiResponse != null && apiResponse.getStatus() != null) {
                                AppUtils2.showMessageDialog(
                                    this@UserInfoActivity,
                                    apiResponse.getMessage(), false, null
                                )
                            } else {
                                AppUtils2.showMessageDialog(
                                    this@UserInfoActivity,
                                    "Oops. Something went wrong. Please try again.", false, null
                                )
                            }
                        }
                    } catch (e: Exception) {
                        AppUtils2.showMessageDialog(
                            this@UserInfoActivity,
                            "Oops. Something went wrong. Please try again.", false, null
                        )
                    }
                }

                override fun onFailure(call: Call<ServerResponse>, t: Throwable) {
                    AppUtils2.showMessageDialog(
                        this@UserInfoActivity,
                        "Oops. Something went wrong. Please try again.", false, null
                    )
                }
            })
    }

    /**
     * State list from the screen data. When it holds more than one state, index 0 is the inserted
     * "Select State" placeholder, so spinner positions index straight into this list.
     */
    private var states: ArrayList<ItemDTO>? = null
    /**
     * Item id of the chosen state, 0 until one is chosen. It is used as the city search filter and
     * sent in the registration.
     */
    private var stateId = 0L
    /**
     * Item id of the chosen city. It is set from the city dialog or from the name match in
     * loadCitiesForState, and reset to 0 when the user picks another state.
     */
    private var cityId = 0L
    private var stateAdapter: ArrayAdapter<ItemDTO>? = null
    /**
     * Cities loaded for the current state. The city field opens the dialog only once this list is
     * non-empty.
     */
    private var cityItems: List<ItemDTO>? = null
    /**
     * "M" or "F" from the gender radio group, null until a choice is made.
     */
    private var gender: String? = null
    /**
     * Adapter of the city dialog last opened. Each showCityDialog call replaces it, and
     * performCitySearch updates it.
     */
    private var cityAdapter: CitySearchAdapter? = null
    /**
     * Text of the newest search sent, or null once the dialog is back to the full list. The search
     * callback compares its own query against it.
     */
    private var latestCityQuery: String? = null

    /**
     * Shows a dialog listing cities above a search box. Input of two or fewer characters shows the
     * given list, and longer input is searched on the server. Tapping a row stores its id in
     * cityId, puts its value into etCity and closes the dialog. Any exception is only logged.
     */
    private fun showCityDialog(activity: Activity, cities: List<ItemDTO>, etCity: TextView) {
        try {
            val builder = AlertDialog.Builder(activity)
            // A null parent is acceptable here because the inflated view is handed to the dialog
            // just below and gets its parent there.
            @SuppressLint("InflateParams") val dailogView = activity.layoutInflater.inflate(
                R.layout.city_dialog_with_auto_search,
                null
            )
            val atCitySearch =
                dailogView.findViewById<AutoCompleteTextView>(R.id.searchAutoComplete)
            val lvCityList = dailogView.findViewById<ListView>(R.id.cityList)
            builder.setCancelable(true)
            builder.setView(dailogView)
            val listDialog = builder.create()
            // A transparent window background lets only the inflated layout's own background show.
            listDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            // Each dialog gets a fresh adapter, and storing it in the field lets performCitySearch
            // reach the list now on screen.
            cityAdapter = CitySearchAdapter(activity)
            lvCityList.adapter = cityAdapter
            cityAdapter!!.setItems(cities)
            cityAdapter!!.notifyDataSetChanged()
            atCitySearch!!.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    arg0: CharSequence,
                    arg1: Int,
                    arg2: Int,
                    arg3: Int
                ) {

                }

                override fun onTextChanged(
                    searchText: CharSequence?,
                    arg1: Int,
                    arg2: Int,
                    arg3: Int
                ) {
                    // Two characters or fewer restore the full city list: "Pu" (2) resets the
                    // list, "Pun" (3) starts a server search.
                    if (searchText == null || searchText.length == 0 || searchText.length <= 2) {
                        latestCityQuery = null
                        cityAdapter!!.setItems(cities)
                        cityAdapter!!.notifyDataSetChanged()
                    } else {
                        performCitySearch(searchText.toString())
                    }
                }

                override fun afterTextChanged(s: Editable) {}
            })
            // A tap on the right-hand icon area clears the text, and the watcher above then
            // restores the full list.
            atCitySearch.setOnTouchListener(ClearIconTouchListener(atCitySearch))
            lvCityList.onItemClickListener =
                AdapterView.OnItemClickListener { parent, view, position, id ->
                    cityId = cityAdapter?.getItem(position)?.getItemId()!!.toLong()
                    etCity.text = cityAdapter!!.getItem(position)?.getItemValue()
                    listDialog.dismiss()
                }
            listDialog.show()
        } catch (ex: Exception) {
            CrashReporter.logException(ex)
        }
    }

    private var registrationDTO: RegistrationDTO? = null

    /**
     * Runs the checks in a fixed order and stops at the first problem, showing a message and
     * usually focusing that field. Returns true only when every check passes.
     */
    private fun validateInputs(): Boolean {
        if (!ValidationUtils.isNotBlank(findViewById<EditText>(ViewIds.name).text.toString())) {
            val message = getString(R.string.please_enter_name)
            showMessage(message)
            findViewById<EditText>(ViewIds.name).requestFocus()
            return false
        }

        val genderRadioGroup = findViewById<RadioGroup>(ViewIds.genderRadioGroup)
        // -1 is RadioGroup's value for no button checked.
        if (genderRadioGroup.checkedRadioButtonId == -1) {
            val message = getString(R.string.please_choose_gender)
            showMessage(message)
            return false
        }

        if (findViewById<Spinner>(ViewIds.stateSpinner) != null) {
            // Position 0 is the "Select State" placeholder added when more than one state exists.
            // With a single state there is no placeholder, and position 0 is the real state, so it
            // is accepted.
            if (states?.size != 1 && findViewById<Spinner>(ViewIds.stateSpinner).selectedItemPosition == 0) {
                val message = getString(R.string.plz_select_state)
                showMessage(message)
                return false
            }
        }

        // Only the city field's text is checked here.
        if (!ValidationUtils.isNotBlank(findViewById<EditText>(ViewIds.searchAutoComplete).text.toString())) {
            val message = getString(R.string.plz_enter_city)
            showMessage(message)
            return false
        }


        // The trimmed pin code must be non-empty, exactly six characters long and not "000000".
        // For example, " 56001 " fails the length check and "000000" fails the last check.
        if (findViewById<EditText>(ViewIds.address_pin).text.toString().trim().isEmpty()) {
            showMessage(
                getString(R.string.enter_pin_code)
            )

            findViewById<EditText>(ViewIds.address_pin).requestFocus()
            return false
        }
        if (findViewById<EditText>(ViewIds.address_pin).text.toString().trim().length != 6) {
            showMessage(
                getString(R.string.enter_valid_pin_code)
            )
            findViewById<EditText>(ViewIds.address_pin).requestFocus()
            return false
        }

        if (findViewById<EditText>(ViewIds.address_pin).text.toString().trim().equals("000000")) {
            showMessage(
                getString(R.string.enter_valid_pin_code)
            )
            findViewById<EditText>(ViewIds.address_pin).requestFocus()
            return false
        }

        // The date-of-birth text is filled by the date picker that onCreate attaches to this
        // field.
        val mDateEt = findViewById<EditText>(ViewIds.dateEt)
        if (!ValidationUtils.isNotBlank(mDateEt?.text.toString())) {
            val message = getString(R.string.select_dob)
            showMessage(message)
            mDateEt?.requestFocus()
            return false
        }

        // Email problems are reported with a Toast instead of showMessage. Trimming removes spaces
        // and control characters, so an entry of only spaces counts as empty.
        if (findViewById<EditText>(ViewIds.email)?.text.toString().trim { it <= ' ' }.equals("")) {
            Toast.makeText(
                this,
                R.string.Pleaseenteremailaddress, Toast.LENGTH_LONG
            ).show()
            findViewById<EditText>(ViewIds.email)?.requestFocus()
            return false
        }

        if (!ValidationUtils.isValidEmail(
                findViewById<EditText>(ViewIds.email)?.text.toString().trim { it <= ' ' }
            )
        ) {
            Toast.makeText(
                this,
                R.string.plz_enter_validt_mail, Toast.LENGTH_LONG
            ).show()
            findViewById<EditText>(ViewIds.email)?.requestFocus()
            return false
        }

        // An address longer than 200 characters after trimming is rejected with the same
        // invalid-email text.
        if (findViewById<EditText>(ViewIds.email)?.text.toString().trim().length > 200) {
            Toast.makeText(
                this,
                R.string.plz_enter_validt_mail, Toast.LENGTH_LONG
            ).show()

            findViewById<EditText>(ViewIds.email)?.requestFocus()
            return false
        }


        return true
    }

    /**
     * False until loadCitiesForState first runs.
     */
    private var cityRequested = false
    /**
     * Stage code from the launching intent. It is checked for the age limit and returned with the
     * result.
     */
    private var stageCode: String? = null

    /**
     * Fetches the cities for the given state, passing "operational" as the second argument, and
     * stores them in cityItems. If one matches cityName in upper case, it becomes the selected
     * city through cityId and the city field text. Only the first call skips showProgress; every
     * later call shows it, and onResponse hides progress in both cases.
     */
    public fun loadCitiesForState(mselectedStateDto: ItemDTO) {
        if (!cityRequested) {
            cityRequested = true
        } else {
            showProgress()
        }
        val apiService: ApiService2 = ApiClient.getRetrofit().create(ApiService2::class.java)
        apiService.getCitiesForStateId(mselectedStateDto.getItemId().toLong(), "operational")
            .enqueue(object : Callback<ServerResponse> {
                override fun onResponse(
                    call: Call<ServerResponse>,
                    response: Response<ServerResponse>
                ) {
                    hideProgress()
                    try {
                        val apiResponse = response.body()
                        if (apiResponse != null && apiResponse.getStatus()
                                .equals(
                                    "success",
                                    ignoreCase = true
                                )
                        ) {
                            val jsonData = EncryptDecryptUtil().decrypt(apiResponse.getEntity())
                            try {
                                // The TypeToken subclass keeps the List<ItemDTO?> generic type at
                                // run time, so Gson can build a typed list.
                                val itemListType =
                                    CityListTypeToken()
                                        .type
                                val searchDTO =
                                    Gson().fromJson<List<ItemDTO>>(
                                        jsonData,
                                        itemListType
                                    )
                                cityItems = searchDTO
                                // The item value is upper-cased before the comparison, so a
                                // cityName of "PUNE" matches an item value of "Pune".
                                val selectedCity =
                                    searchDTO?.firstOrNull { city -> city.getItemValue().toUpperCase() == cityName }
                                // With no match, the city field and cityId stay unchanged, while
                                // cityItems already holds the new list for the dialog.
                                if (!ValidationUtils.isNotNull(selectedCity)) {
                                    return
                                }
                                cityId = selectedCity!!.getItemId().toLong()
                                findViewById<EditText>(ViewIds.searchAutoComplete)!!.setText(selectedCity.getItemValue().toString())
                            } catch (e: Exception) {
                                e.printStackTrace()
                                AppUtils2.showMessageDialog(
                                    this@UserInfoActivity,
                                    this@UserInfoActivity.getString(R.string.SomeinternalerrorhasoccuredPleasetryagain), false, null
                                )
                            }
                        } else {
                            if (apiResponse != null && apiResponse.getStatus() != null) {
                                AppUtils2.showMessageDialog(
                                    this@UserInfoActivity,
                                    apiResponse.getMessage(), false, null
                                )
                            } else {
                                AppUtils2.showMessageDialog(
                                    this@UserInfoActivity,
                                    "Oops. Something went wrong. Please try again.", false, null
                                )
                            }
                        }
                    } catch (e: Exception) {
                        primaryProgressDialog.dismiss()
                        AppUtils2.showMessageDialog(
                            this@UserInfoActivity,
                            "Oops. Something went wrong. Please try again.", false, null
                        )
                    }
                }

                override fun onFailure(call: Call<ServerResponse>, t: Throwable) {
                    primaryProgressDialog.dismiss()
                    AppUtils2.showMessageDialog(
                        this@UserInfoActivity,
                        "Oops. Something went wrong. Please try again.", false, null
                    )
                }
            })
    }

    /**
     * Search type sent with every city search.
     */
    private var searchType = "citySearch"

    /**
     * Branches on the code given to fetchIfConnectedWithCode. 503 shows progress and requests
     * screen data with these fixed arguments, and 506 validates the form and submits it.
     */
    override fun onConnectionReadyWithCode(currentCode: Int) {
        if (currentCode == 503) {
            showProgress()
            requestMobileScreenData("MOBS024", "MOB001", "MOBS024", "")
        } else if (currentCode == 506) {
            if (validateInputs()) {
                // Only when stageCode is MOBSTG10 is a date of birth giving an age under 18
                // refused, before anything is sent.
                if (stageCode.equals("MOBSTG10", ignoreCase = true)) {
                    val mEt = findViewById<EditText>(ViewIds.dateEt)
                    if (AppUtils2.calculateAge(mEt.text.toString()) < 18) {
                        AppUtils2.showMessageDialog(
                            this,
                            getString(R.string.not_eligible_for_selected_product), false, null
                        )
                        return
                    }
                }
                // A new DTO is built on every submit from the current fields. stateId and cityId
                // come from the spinner and the city dialog, not from the text fields.
                registrationDTO = RegistrationDTO()
                registrationDTO!!.setLoginUserMobileNumber(AppPreferences.mobileNo)
                registrationDTO!!.setUserMobileNumber(AppPreferences.mobileNo)
                registrationDTO!!.setName(findViewById<EditText>(ViewIds.name).text.toString())
                registrationDTO!!.setGender(gender)
                registrationDTO!!.setDob(findViewById<EditText>(ViewIds.dateEt).text.toString())
                registrationDTO!!.setEmailId(
                    findViewById<EditText>(ViewIds.email).text.toString()
                )
                registrationDTO!!.setStateId(stateId)
                registrationDTO!!.setCityId(cityId)
                registrationDTO!!.setPincode(
                    findViewById<EditText>(ViewIds.address_pin).text.toString()
                )
                registrationDTO!!.setEmailId(findViewById<EditText>(ViewIds.email).text.toString())
                // The same field is read again later by processRegistrationProfile.
                validateRegistration(registrationDTO)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 410 is the request code used when starting the account picker, and the chosen account
        // name replaces the email text. For Google accounts that name is the email address.
        if (requestCode == 410 && resultCode == RESULT_OK) {
            val acctName = data?.getStringExtra(AccountManager.KEY_ACCOUNT_NAME)
            val email = findViewById<EditText>(ViewIds.email)
            email?.setText(acctName)
        }
    }

    fun onBackButtonPressed(@Suppress("UNUSED_PARAMETER") view: View) {
        onBackPressed()
    }

    /**
     * Finishes without setting a result, so the caller receives RESULT_CANCELED.
     */
    override fun onBackPressed() {

        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.user_info_activity)

        val headerText: TextView = findViewById(ViewIds.header_text)
        headerText.text = getString(R.string.label_user_info)

        // 503 is the code that onConnectionReadyWithCode answers by requesting the screen data
        // behind the state spinner.
        fetchIfConnectedWithCode(false, 503)




        if (intent.hasExtra("stageCode") && ValidationUtils.isNotBlank("stageCode")) {
            stageCode = intent.getStringExtra("stageCode")
        }

        // Gender is kept as "M" or "F" for the registration DTO.
        findViewById<RadioGroup>(ViewIds.genderRadioGroup)?.setOnCheckedChangeListener { radioGroup, i ->

            if (i == R.id.male) {
                gender = "M"

            } else if (i == R.id.female || i == R.id.female) {
                gender = "F"

            }
        }

        // Tapping the city field opens the dialog only after cities have loaded; before that the
        // tap does nothing.
        findViewById<EditText>(ViewIds.searchAutoComplete)?.setOnClickListener {
            if (ValidationUtils.isNotEmpty(cityItems)) {
                showCityDialog(
                    this@UserInfoActivity,
                    cityItems!!,
                    findViewById<EditText>(ViewIds.searchAutoComplete)!!
                )
            }
        }
        // Tapping the right-hand icon of the email field opens the Google account picker
        findViewById<EditText>(ViewIds.email)?.setOnTouchListener(object :
            View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent?): Boolean {
                if (event != null) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // compoundDrawables[2] is the right-hand drawable; if the field has none,
                        // the tap is ignored. The touch x is relative to the field itself.
                        val rightIcon = findViewById<EditText>(ViewIds.email).compoundDrawables[2]
                        if (rightIcon != null && event.x >= v.width - v.paddingRight - rightIcon.bounds.width()
                        ) {
                            // Clears the application's passcodeRequired flag before the picker
                            // activity opens.
                            val application: LorriTroApplication =
                                getApplication() as LorriTroApplication
                            application.passcodeRequired = false

                            // Lists only accounts of type "com.google", and with
                            // alwaysPromptForAccount set to false the chooser may skip its prompt.
                            val googleIntent: Intent? = AccountPicker.newChooseAccountIntent(
                                /* selectedAccount=  */
                                null,
                                /* allowableAccounts=  */
                                null,
                                /* allowableAccountTypes=  */
                                arrayOf("com.google"),
                                /* alwaysPromptForAccount=  */
                                false,
                                /* descriptionOverrideText=  */
                                null,
                                /* addAccountAuthTokenType=  */
                                null,
                                /* addAccountRequiredFeatures=  */
                                null,
                                /* addAccountOptions=  */
                                null
                            )


                            // onActivityResult matches request code 410. Returning true consumes
                            // the tap, so the field's own touch handling does not run for it.
                            startActivityForResult(googleIntent, 410)
                            return true
                        }
                    }
                }
                return false
            }
        })


        // Tapping the date field opens ViewUtils's date picker with that field as its target.
        findViewById<EditText>(ViewIds.dateEt).setOnClickListener {
            ViewUtils.showDatePicker(
                findViewById<EditText>(ViewIds.dateEt),
                this,
                10,
                0
            )
        }
    }

    /**
     * Click handler that takes a View. It triggers the 506 branch of onConnectionReadyWithCode,
     * which validates and submits.
     */
    fun submitUserInfo(view: View) {
        fetchIfConnectedWithCode(false, 506)
    }

    /**
     * Reads the "state_list" entry and inserts a "Select State" placeholder when there is more
     * than one state. It then binds the list to the state spinner and preselects the state that
     * matches stateName. Exceptions are caught without any message.
     */
    override fun onMobileScreenDataLoaded(screenData: MobileScreenData?) {
        try {

            if (ValidationUtils.isNotEmpty(screenData?.itemsMap)) {
                // Unchecked cast: the map value is taken as an ArrayList<ItemDTO>, and the
                // placeholder is later inserted into that same list.
                states =
                    screenData!!.itemsMap.get("state_list") as ArrayList<ItemDTO>

                if (ValidationUtils.isNotEmpty(states)) {
                    // With 3 states the list grows to 4 entries and position 2 is the second real
                    // state. With exactly 1 state nothing is inserted.
                    if (states!!.size != 1) {
                        val dummyDTO = ItemDTO()
                        dummyDTO.setItemValue(getString(R.string.SelectState))
                        states!!.add(0, dummyDTO)
                    }
                    stateAdapter = ArrayAdapter(
                        this,
                        R.layout.small_spinner_item,
                        states!!
                    )
                    findViewById<Spinner>(ViewIds.stateSpinner)?.adapter = stateAdapter
                    findViewById<Spinner>(ViewIds.stateSpinner)
                        ?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                        override fun onItemSelected(
                            parent: AdapterView<*>?,
                            view: View?,
                            position: Int,
                            id: Long
                        ) {
                            // The spinner normally reports its initial position 0 as well. With
                            // several states that position is the placeholder, so nothing loads;
                            // with one state, the only state's cities load at once.
                            if (states!!.size != 1) {
                                if (position != 0) {
                                    findViewById<Spinner>(ViewIds.stateSpinner)!!.setSelection(
                                        position
                                    )
                                    // loadCitiesForState uses the item passed in, so it does not
                                    // rely on stateId being set first. The city text and cityId
                                    // are then cleared so a city from the previous state is not
                                    // submitted.
                                    loadCitiesForState(states!![position])
                                    stateId = states!![position].getItemId().toLong()
                                    findViewById<EditText>(ViewIds.searchAutoComplete)!!.setText("")
                                    cityId = 0
                                } else {
                                    val list: ArrayList<ItemDTO> = ArrayList<ItemDTO>()
                                    val dummyDTO = ItemDTO()
                                    dummyDTO.setItemValue(getString(R.string.SelectCity))
                                    list.add(0, dummyDTO)


                                }
                            } else {
                                // With a single state its position is 0 and its cities load, but
                                // the city field is not cleared on this path.
                                findViewById<Spinner>(ViewIds.stateSpinner)!!.setSelection(position)

                                loadCitiesForState(states!![position])
                                stateId = states!![position].getItemId().toLong()

                            }
                        }

                        override fun onNothingSelected(parent: AdapterView<*>?) {}
                    }

                    // Preselect the state whose name matches the stored state name
                    val selectedState =
                        this.states?.firstOrNull { state -> state.getItemValue().toUpperCase() == stateName }
                    // indexOf gives the position within the list that includes the placeholder,
                    // e.g. 1 for the first real state of several. The selection change then
                    // reaches onItemSelected, which loads that state's cities.
                    if (ValidationUtils.isNotNull(selectedState)) {
                        stateId = selectedState!!.getItemId().toLong()
                        findViewById<Spinner>(ViewIds.stateSpinner)?.setSelection(
                            this.states!!.indexOf(
                                selectedState
                            )
                        )
                    }


                }
            } else {
                // An absent or empty items map shows the generic message instead of a state list.
                AppUtils2.showMessageDialog(
                    this,
                    "Oops. Something went wrong. Please try again.", false, null
                )
            }
        } catch (ex: Exception) {
        }
    }
}
