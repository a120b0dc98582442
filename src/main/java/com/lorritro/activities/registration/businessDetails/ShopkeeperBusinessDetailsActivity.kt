/*
 * Drives the shopkeeper business-details registration step, where the user either verifies a GST
 * number with the server or enters business name, constitution and nature by hand. onCreate builds
 * the screen, wires the yes/no radio group and reads the optional "GST" and "mobile_screen_data"
 * extras; onMobileScreenDataLoaded fills the nature radio buttons and operating-as spinner from
 * server item lists. User actions pass 507 (GST check) or 506 (submit) to
 * fetchIfConnectedWithCode, and onConnectionReadyWithCode builds the matching encrypted APIRequest
 * for the presenter. onResponseReceived handles the GST reply and sets gstVerified, which later
 * decides both the validation path and which fields the 506 request carries; onResponseSuccess
 * handles the submit reply and moves on to the next stage.
 */
package com.lorritro.activities.registration.businessDetails

import android.content.DialogInterface
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import com.lorritro.R
import com.lorritro.Utils.AppUtils2
import com.lorritro.Utils.CrashReporter
import com.lorritro.Utils.ValidationUtils
import com.lorritro.activities.registration.RegistrationActivity
import com.lorritro.models.APIRequest
import com.lorritro.models.GSTDetailsDTO
import com.lorritro.models.GstDetailsRequest
import com.lorritro.models.ItemDTO
import com.lorritro.models.MobileScreenData
import com.lorritro.models.ServerResponse
import com.lorritro.models.registration.BusinessDetailsRequestDTO
import com.lorritro.models.registration.GSTData
import com.lorritro.models.registration.RegistrationResponseDTO
import com.google.android.material.textfield.TextInputLayout

import app.core.ViewIds
import app.prefs.AppPreferences.INSTANCE as AppPreferences

import com.google.gson.Gson

import java.util.Locale
import java.util.regex.Pattern

class ShopkeeperBusinessDetailsActivity : RegistrationActivity(), BusinessDetailsView {
    /**
     * Built at construction with this activity as its view; onConnectionReadyWithCode hands it the
     * 506 and 507 requests.
     */
    private var presenter= BusinessDetailsPresenter(this)
    /**
     * Set only by the operating-as spinner listener; it stays null while the "--Select--"
     * placeholder at position 0 is chosen, and validateBusinessDetails rejects that state.
     */
    var businessOperatingAs: ItemDTO? = null
    /**
     * Set by the nature-of-business radio listener to the item whose index equals the checked
     * button id, and reset to null when the group is cleared.
     */
    var natureOfBusiness: ItemDTO? = null
    /**
     * The business_type items in server order; each index doubles as the id of the RadioButton
     * built for it.
     */
    var natureItems: List<ItemDTO>? = null
    /**
     * The business_operation items with a "--Select--" placeholder inserted at index 0, so spinner
     * positions line up with list indices.
     */
    var operatingAsItems: List<ItemDTO>? = null
    private var slideUpAnimation: Animation? = null
    private var slideDownAnimation: Animation? = null
    /**
     * True only after a successful GST reply; while true, submission skips the manual-details
     * checks and sends only the GST number. Picking the no chip or clearing the choice sets it
     * back to false.
     */
    var gstVerified = false
    /**
     * Holds the parcelable "GST" extra read in onCreate; only its gstin is used, to prefill the
     * GST field.
     */
    private var gstData: GSTData? = null
    var submitGstButton: Button? = null
    /**
     * Read from the "gst_required" screen property; only a Boolean true counts, so any other value
     * or a missing key leaves it false.
     */
    private var gstRequired = false
    /**
     * Both animations are loaded in onCreate before the radio listener is registered, because that
     * listener plays them on the details layout.
     */
    private fun loadAnimations() {
        slideUpAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_up)
        slideDownAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_down)
    }

    /**
     * Handles the GST validation reply by decrypting the entity into a GSTDetailsDTO. A missing
     * DTO, a "Failure" result or a blank trade name ends the method with gstVerified unchanged;
     * any exception is logged and shown as the generic dialog.
     */
    override fun onResponseReceived(response: ServerResponse) {
        try {
            val gstDetailsDTO =
                ValidationUtils.fromEncryptedJson(
                    response.getEntity(),
                    GSTDetailsDTO::class.java
                ) as GSTDetailsDTO
            if (!ValidationUtils.isNotNull(gstDetailsDTO)) {
                AppUtils2.showMessageDialog(
                    this, "Oops. Something went wrong. Please try again.", false, null
                )
                return
            }
            // On "Failure", the first error's code is logged and its message shown; if the errors
            // check finds nothing, the method returns with no dialog.
            if (gstDetailsDTO.result == "Failure") {
                if (ValidationUtils.isNotEmpty(gstDetailsDTO.errors)) {
                    if (gstDetailsDTO.errors.size > 0) {
                        CrashReporter.logMessage(gstDetailsDTO.errors[0].getErrorCode())
                        AppUtils2.showMessageDialog(
                            this, gstDetailsDTO.errors[0].getErrorMessage(), false, null
                        )
                    } else {
                        AppUtils2.showMessageDialog(
                            this, "Oops. Something went wrong. Please try again.", false, null
                        )
                    }
                }
                return
            }
            // A reply without a trade name is rejected even when not marked as a failure, since
            // the success path below writes that trade name into the visible field.
            if (!ValidationUtils.isNotBlank(gstDetailsDTO.tradeName)) {
                AppUtils2.showMessageDialog(
                    this, "Oops. Something went wrong. Please try again.", false, null
                )
                return
            }
            // From here the verified number is locked: the GST field and validate button are
            // disabled and the icon turns green. Only the no chip re-enables them and clears
            // gstVerified.
            gstVerified = true
            (findViewById<View>(app.core.ViewIds.tradeName) as EditText).setText(gstDetailsDTO.tradeName)
            (findViewById<View>(app.core.ViewIds.tradeNameWrapper) as TextInputLayout).visibility =
                View.VISIBLE
            submitGstButton!!.visibility = View.VISIBLE
            (findViewById<View>(app.core.ViewIds.validateGstBtn) as ImageButton).isEnabled = false
            (findViewById<View?>(ViewIds.gstNumber) as EditText).isEnabled = false
            (findViewById<View?>(app.core.ViewIds.validateGstBtn) as ImageButton).setBackgroundResource(
                R.drawable.ic_ok_green
            )
        } catch (ex: Exception) {
            CrashReporter.logException(ex)
            AppUtils2.showMessageDialog(
                this, "Oops. Something went wrong. Please try again.", false, null
            )
        }
    }
    /**
     * Checks the manual path in order: non-blank business name, then an operating-as choice, then
     * a nature choice. The first missing value shows a toast and returns false, so only one
     * message appears per tap.
     */
    fun validateBusinessDetails(): Boolean {
        if ("" == (findViewById<View>(app.core.ViewIds.businessName) as EditText).text.toString()
                .trim()
        ) {
            Toast.makeText(this, getString(R.string.enter_reg_business_name), Toast.LENGTH_LONG)
                .show()
            (findViewById<View>(app.core.ViewIds.businessName) as EditText).requestFocus()
            return false
        }
        if (businessOperatingAs == null) {
            Toast.makeText(this, getString(R.string.enter_business_contitution), Toast.LENGTH_LONG)
                .show()
            return false
        }
        if (natureOfBusiness == null) {
            Toast.makeText(this, getString(R.string.enter_business_nature), Toast.LENGTH_LONG)
                .show()
            (findViewById<View>(app.core.ViewIds.businessName) as EditText).requestFocus()
            return false
        }
        return true
    }

    /**
     * Validates the GST field text before any server call, returning false after showing a toast
     * and refocusing the field.
     */
    fun validateGstNumber(): Boolean {
        val str = (findViewById<View?>(
            ViewIds.gstNumber
        ) as EditText).text.toString()
        val len = str.length
        // Trims characters at or below a space from both ends by hand: st advances past leading
        // ones, then en moves back past trailing ones. For "  AB " st stops at 2 and en at 3,
        // giving "AB"; an all-blank value ends with st past en and an empty result.
        var st = 0
        var en = len - 1
        var startedFromLeft = false
        while (st <= en) {
            val `val` =
                str[if (startedFromLeft) en else st] <= ' '
            if (!startedFromLeft) {
                if (`val`) st++ else startedFromLeft = true
            } else {
                if (`val`) en-- else break
            }
        }
        // Only this emptiness check uses the trimmed text; the length check below counts the raw
        // text, so "27ABCDE1234F1Z5 " with a trailing space is 16 characters and rejected.
        if (str.subSequence(st, en + 1).toString().isEmpty()) {
            Toast.makeText(this, R.string.PleaseenterGSTNo, Toast.LENGTH_SHORT).show()
            (findViewById<View?>(
                ViewIds.gstNumber
            ) as EditText).requestFocus()
            return false
        } else if ((findViewById<View?>(ViewIds.gstNumber) as EditText).text
                .toString().length >= 15 && (findViewById<View?>(
                ViewIds.gstNumber
            ) as EditText).text.toString().length <= 15
        ) {
            if ((findViewById<View?>(ViewIds.gstNumber) as EditText).text
                    .toString()[13] == 'z' && (findViewById<View?>(
                    ViewIds.gstNumber
                ) as EditText).text.toString()[13] == 'Z'
            ) {
            } else {
                // A 15-character value that fails isValidGstin shows GSTNoisinvalid, refocuses the
                // field and returns false.
                if (isValidGstin(
                        (findViewById<View?>(
                            ViewIds.gstNumber
                        ) as EditText).text.toString()
                    )
                ) {
                } else {
                    Toast.makeText(this, R.string.GSTNoisinvalid, Toast.LENGTH_SHORT)
                        .show()
                    (findViewById<View?>(
                        ViewIds.gstNumber
                    ) as EditText).requestFocus()
                    return false
                }
            }
        } else {
            // Any raw length other than exactly 15, such as 14 or 16, lands here.
            Toast.makeText(
                this,
                R.string.GSTNomustbeof15digits,
                Toast.LENGTH_SHORT
            ).show()
            (findViewById<View?>(
                ViewIds.gstNumber
            ) as EditText).requestFocus()
            return false
        }
        return true
    }

    override fun showUploadSuccess(response: ServerResponse) {
        TODO("Not yet implemented")
    }

    /**
     * Handles the submit reply, decrypted into a RegistrationResponseDTO. A failure shows the
     * first server error; error code "ERRAPI04", compared ignoring case, gets a dialog whose
     * button sends the user to login. A success with a mobileWorkflow opens the screen
     * AppUtils2.getIntentForStage picks for its stageCode.
     */
    override fun onResponseSuccess(response: ServerResponse) {
        try {
            val registrationResponseDTO = ValidationUtils.fromEncryptedJson(
                response.entity,
                RegistrationResponseDTO::class.java
            ) as RegistrationResponseDTO

            if (ValidationUtils.isNotNull(registrationResponseDTO)) {
                if (registrationResponseDTO.result == "Failure") {
                    if (ValidationUtils.isNotEmpty(registrationResponseDTO.errors)) {
                        if (registrationResponseDTO.errors.size > 0) {
                            CrashReporter.logMessage(registrationResponseDTO.errors[0].errorCode)
                            if (registrationResponseDTO.errors[0].errorCode.equals("ERRAPI04", true)) {
                                AppUtils2.showMessageDialog(this,
                                    registrationResponseDTO.errors[0].errorMessage,
                                    false,
                                    object : DialogInterface.OnClickListener {
                                        override fun onClick(
                                            dialog: DialogInterface,
                                            which: Int
                                        ) {
                                            navigateToLogin()
                                        }
                                    })
                            } else {
                                AppUtils2.showMessageDialog(this,
                                    registrationResponseDTO.errors[0].errorMessage,
                                    false,
                                    null)
                            }
                        } else {
                            AppUtils2.showMessageDialog(this,
                                "Oops. Something went wrong. Please try again.",
                                false,
                                null)
                        }
                    }
                } else {
                    if (ValidationUtils.isNotNull(registrationResponseDTO.mobileWorkflow)) {
                        val mobileWorkflowDTO = registrationResponseDTO.mobileWorkflow
                        val intent =
                            AppUtils2.getIntentForStage(this, mobileWorkflowDTO.stageCode)
                        startActivity(intent)
                        // finish removes this screen from the back stack, so Back from the next
                        // stage does not return to the submitted form.
                        finish()
                    } else {
                        AppUtils2.showMessageDialog(this,
                            "Oops. Something went wrong. Please try again.",
                            false,
                            null)
                    }
                }
            } else {
                AppUtils2.showMessageDialog(this,
                    "Oops. Something went wrong. Please try again.",
                    false,
                    null)
            }

        } catch (ex: Exception) {
            // Decrypt or cast failures and any other exception from the parsing land here: they
            // are logged, then shown as the generic dialog.
            CrashReporter.logException(ex)
            AppUtils2.showMessageDialog(this,
                "Oops. Something went wrong. Please try again.",
                false,
                null)
        }
    }

    /**
     * The 506 and 507 codes are the ones submitBusinessDetails and getGstDetails pass to
     * fetchIfConnectedWithCode; every branch shows progress before building its request.
     */
    override fun onConnectionReadyWithCode(requestCode: Int) {
        when (requestCode) {
            // load the screen data for this stage
            503 -> {
                showProgress()
                requestMobileScreenData("STG024","MOB001","STG024", AppPreferences.mobileNo)
            }
            // submit the business details
            506 -> {
                showProgress()
                // With gstVerified the request carries only the uppercased GST number; otherwise
                // it carries the name and the two selected item ids. The !! reads rely on
                // validateBusinessDetails having passed, which submitBusinessDetails requires
                // whenever gstVerified is false.
                val businessDetailsRequestDTO = BusinessDetailsRequestDTO().apply {
                    shopkeeperMobileNumber = AppPreferences.mobileNo
                    if (gstVerified) {
                        this.gstNumber =
                            (findViewById<View?>(
                                ViewIds.gstNumber
                            ) as EditText).text.toString().trim().uppercase(Locale.getDefault())
                    } else {
                        // Trimmed and uppercased with the device default locale, so "  city mart "
                        // is sent as "CITY MART".
                        businessName =
                            (findViewById<View?>(
                                ViewIds.businessName
                            ) as EditText).text.toString().trim().uppercase(Locale.getDefault())
                        businessOperateAs = businessOperatingAs!!.itemId.toLong()
                        businessType = natureOfBusiness!!.itemId.toLong()
                    }
                    mobileDetails = buildMobileDetails(AppPreferences.mobileNo)
                    loginUserMobileNumber = AppPreferences.mobileNo
                    stageCode = "STG024"
                }
               // The DTO is serialised through ValidationUtils.toEncryptedJson into entity, and
               // action names the server endpoint for this request.
               val apiRequest= APIRequest().apply {
                    action = "/mobile/processBusinessDetails"
                    entity = ValidationUtils.toEncryptedJson(
                        businessDetailsRequestDTO
                    )
                }
                presenter.submitBusinessDetailsRequest(apiRequest)
            }
            // validate the entered GST number
            507 -> {
                showProgress()
                val gstDetailsRequest = GstDetailsRequest()
                gstDetailsRequest.mobileDetails = buildMobileDetails(AppPreferences.mobileNo)
                // Uses the same trim and uppercase as the 506 branch, so "27abcde1234f1z5" is sent
                // as "27ABCDE1234F1Z5".
                gstDetailsRequest.gstumber =
                    (findViewById<View?>(
                        ViewIds.gstNumber
                    ) as EditText).text.toString().trim().uppercase(Locale.getDefault())
                gstDetailsRequest.shopkeeperMobileNumber = AppPreferences.mobileNo
                val apiRequest: APIRequest = APIRequest()
                apiRequest.action = "/mobile/validateGstNumber"
                apiRequest.entity = ValidationUtils.toEncryptedJson(
                    gstDetailsRequest
                )
                presenter.validateGstRequest(apiRequest)
            }
        }

    }

    override fun showProgress(requestCode: Int) {
        TODO("Not yet implemented")
    }

    /**
     * Serves as both a click handler and the onCreate entry point; view is not read, so onCreate
     * passes null. Request 507 is started only once validateGstNumber passes.
     */
    fun getGstDetails(view: View?) {
        if (validateGstNumber()) {
            fetchIfConnectedWithCode(false, 507)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    /**
     * Caches the submit button and animations and wires the listeners before the extras are read,
     * so checking the yes chip below already runs the radio listener.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shopkeeper_business_details)
        submitGstButton = findViewById(R.id.submitGstDetails)
        loadAnimations()
        val group: RadioGroup = findViewById(
            ViewIds.gstGroup
        )
        group.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
                // The yes chip shows GST entry and clears the manual name, spinner and nature
                // choice, so switching paths leaves no stale manual data. Any id other than the
                // two chips, such as -1 from a cleared group, hides both layouts.
                when (checkedId) {
                    R.id.gstYesChip -> {
                        (findViewById<View>(ViewIds.gstLayout) as LinearLayout).visibility =
                            View.VISIBLE
                        (findViewById<View>(ViewIds.detailsLayout) as LinearLayout).visibility =
                            View.GONE
                        submitGstButton!!.visibility = View.GONE
                        (findViewById<View>(ViewIds.topView) as RelativeLayout).visibility =
                            View.VISIBLE
                        (findViewById<View>(ViewIds.gstText) as TextView).visibility = View.GONE
                        (findViewById<View>(ViewIds.businessName) as EditText).text.clear()
                        (findViewById<View>(ViewIds.operatingAsSpinner) as Spinner).setSelection(0)
                        (findViewById<View>(ViewIds.natureOfBusinessGroup) as RadioGroup).clearCheck()
                    }
                    // The no chip undoes every piece of GST state that onResponseReceived set:
                    // trade name hidden and cleared, GST field emptied and re-enabled, validate
                    // button re-enabled with its base icon.
                    R.id.gstNoChip -> {
                        (findViewById<View>(ViewIds.gstLayout) as LinearLayout).visibility =
                            View.GONE
                        (findViewById<View>(ViewIds.detailsLayout) as LinearLayout).visibility =
                            View.VISIBLE
                        (findViewById<View>(ViewIds.detailsLayout) as LinearLayout).startAnimation(
                            slideUpAnimation
                        )
                        submitGstButton!!.visibility = View.VISIBLE
                        // Clearing gstVerified here is what sends a later submit through
                        // validateBusinessDetails and the manual fields again.
                        gstVerified = false
                        (findViewById<View>(ViewIds.tradeNameWrapper) as TextInputLayout).visibility =
                            View.GONE
                        (findViewById<View>(ViewIds.topView) as RelativeLayout).visibility =
                            View.GONE
                        (findViewById<View>(ViewIds.gstText) as TextView).visibility =
                            View.VISIBLE
                        (findViewById<View>(ViewIds.validateGstBtn) as ImageButton).isEnabled =
                            true
                        (findViewById<View?>(ViewIds.validateGstBtn) as ImageButton).setBackgroundResource(
                            R.drawable.ic_ok_base
                        )
                        (findViewById<View>(ViewIds.tradeName) as EditText).text.clear()
                        (findViewById<View?>(
                            ViewIds.gstNumber
                        ) as EditText).text.clear()
                        (findViewById<View?>(ViewIds.gstNumber) as EditText).isEnabled = true
                    }
                    else -> {
                        (findViewById<View>(ViewIds.gstLayout) as LinearLayout).visibility =
                            View.GONE
                        (findViewById<View>(ViewIds.detailsLayout) as LinearLayout).startAnimation(
                            slideDownAnimation
                        )
                        (findViewById<View>(ViewIds.detailsLayout) as LinearLayout).visibility =
                            View.GONE
                        submitGstButton!!.visibility = View.GONE
                        // In the cleared state neither layout is shown and gstVerified is dropped,
                        // just as when choosing no.
                        gstVerified = false
                        (findViewById<View>(ViewIds.tradeName) as EditText).text.clear()
                        (findViewById<View>(ViewIds.tradeNameWrapper) as TextInputLayout).visibility =
                            View.GONE
                        (findViewById<View>(ViewIds.topView) as RelativeLayout).visibility =
                            View.VISIBLE
                        (findViewById<View>(ViewIds.gstText) as TextView).visibility = View.GONE
                    }
                }
            }
        })
        (findViewById<View?>(
            ViewIds.gstNumber
        ) as EditText).addTextChangedListener(EmptyTextWatcher())
        // intent.extras is required to be non-null here and at the "mobile_screen_data" read
        // below. A "GST" extra with a non-blank gstin other than "NONE OF THE ABOVE" (compared
        // after uppercasing) selects yes, fills and locks the field, and runs the GST check at
        // once.
        if (intent.extras!!.containsKey("GST")) {
            if (ValidationUtils.isNotNull(intent.extras!!.getParcelable<Parcelable>("GST") as GSTData)) {
                gstData = intent.extras!!.getParcelable<Parcelable>("GST") as GSTData
                if (ValidationUtils.isNotBlank(gstData!!.gstin)) {
                    if (gstData!!.gstin.uppercase(Locale.getDefault()) != "NONE OF THE ABOVE") {
                        (findViewById<View>(ViewIds.gstYesChip) as RadioButton).isChecked =
                            true
                        (findViewById<View?>(
                            ViewIds.gstNumber
                        ) as EditText).setText(
                            gstData!!.gstin
                        )
                        (findViewById<View?>(
                            ViewIds.gstNumber
                        ) as EditText).isEnabled = false
                        getGstDetails(null)
                    }
                }
            }
        }
        // The screen data arrives as a JSON string, is parsed with Gson and is passed to
        // onMobileScreenDataLoaded.
        if (ValidationUtils.isNotBlank(intent.extras!!.getString("mobile_screen_data"))) {
            val jsonParser = Gson()
            val mobileScreenData: MobileScreenData = jsonParser.fromJson(
                intent.extras!!.getString("mobile_screen_data"),
                MobileScreenData::class.java)
            mobileScreenData.aadhaarManual
            onMobileScreenDataLoaded(mobileScreenData)
        }
    }

    /**
     * A verified GST skips the manual checks; both paths disable the tapped view through
     * AppUtils2.disableForThreeSeconds before asking for request 506.
     */
    fun submitBusinessDetails(view: View) {
        if (gstVerified) {
            AppUtils2.disableForThreeSeconds(view)
            fetchIfConnectedWithCode(false, 506)
        } else {
            if (validateBusinessDetails()) {
                AppUtils2.disableForThreeSeconds(view)
                fetchIfConnectedWithCode(false, 506)
            }
        }
    }

    /**
     * Builds the selectable business items from the screen data. A null screen data, an empty
     * itemsMap, or a missing business_type or business_operation list each end in a dialog whose
     * button calls navigateToLogin.
     */
    override fun onMobileScreenDataLoaded(mobileScreenData: MobileScreenData?) {
        if (ValidationUtils.isNotNull(mobileScreenData)) {
            if (ValidationUtils.isNotEmpty(mobileScreenData!!.itemsMap)) {
                val itemsMap = mobileScreenData.itemsMap
                gstRequired =
                    (mobileScreenData.propertiesMap?.get("gst_required") as? Boolean) == true
                // When GST is required, the yes/no question is hidden and GST entry is shown
                // directly, so that question cannot be used to reach the manual-details path.
                if (gstRequired) {
                    (findViewById<View>(ViewIds.gstQuesLayout) as LinearLayout).visibility =
                        View.GONE
                    (findViewById<View>(ViewIds.gstLayout) as LinearLayout).visibility =
                        View.VISIBLE
                    (findViewById<View>(ViewIds.selectText) as TextView).text =
                        getString(R.string.please_enter_gst_number)
                } else {
                    (findViewById<View>(ViewIds.gstQuesLayout) as LinearLayout).visibility =
                        View.VISIBLE
                }
                if (ValidationUtils.isNotEmpty(itemsMap["business_type"])) {
                    natureItems = itemsMap["business_type"] as ArrayList<ItemDTO>
                    for (i in natureItems!!.indices) {
                        val newChip = RadioButton(this)
                        newChip.text = natureItems!![i].itemValue
                        // Using the list index as the view id lets the check listener map
                        // checkedId straight back to natureItems; for three items the ids are 0, 1
                        // and 2, and checking id 1 sets natureOfBusiness to natureItems[1].
                        newChip.id = i
                        (findViewById<View?>(ViewIds.natureOfBusinessGroup) as RadioGroup).addView(
                            newChip
                        )
                    }
                    (findViewById<View?>(ViewIds.natureOfBusinessGroup) as RadioGroup).setOnCheckedChangeListener(
                        object : RadioGroup.OnCheckedChangeListener {
                            override fun onCheckedChanged(
                                group: RadioGroup,
                                checkedId: Int
                            ) {
                                // -1 is the id RadioGroup reports after clearCheck, which the yes
                                // chip performs.
                                if (checkedId == -1) {
                                    natureOfBusiness = null
                                } else {
                                    natureOfBusiness = natureItems!![checkedId]
                                }
                            }
                        })
                    if (ValidationUtils.isNotEmpty(itemsMap["business_operation"])) {
                        operatingAsItems =
                            itemsMap["business_operation"] as ArrayList<ItemDTO>
                        // The placeholder is inserted into the very list taken from itemsMap,
                        // shifting every server item up by one; with items A and B, position 1
                        // maps to A and position 2 to B.
                        val defaultItem = ItemDTO().also { it.itemValue = "--Select--" }
                        (operatingAsItems as java.util.ArrayList<ItemDTO>).add(0, defaultItem)
                        val adapter: ArrayAdapter<ItemDTO?> = ArrayAdapter<ItemDTO?>(
                            this,
                            R.layout.spinner_item,
                            operatingAsItems!!
                        )
                        (findViewById<View?>(ViewIds.operatingAsSpinner) as Spinner).adapter =
                            adapter
                        (findViewById<View?>(ViewIds.operatingAsSpinner) as Spinner).onItemSelectedListener =
                            object : AdapterView.OnItemSelectedListener {
                                override fun onItemSelected(
                                    parent: AdapterView<*>?,
                                    view: View?,
                                    position: Int,
                                    id: Long
                                ) {
                                    // Position 0 is the placeholder, so selecting it leaves
                                    // businessOperatingAs null. This covers the spinner's initial
                                    // selection and the setSelection(0) call from the yes chip.
                                    if (position == 0) {
                                        businessOperatingAs = null
                                    } else {
                                        businessOperatingAs =
                                            operatingAsItems!![position]
                                    }
                                }

                                override fun onNothingSelected(parent: AdapterView<*>?) {}
                            }
                    } else {
                        AppUtils2.showMessageDialog(this,
                            getString(R.string.SomethingwentwrongPleasetryagain),
                            false,
                            object : DialogInterface.OnClickListener {
                                override fun onClick(
                                    dialog: DialogInterface,
                                    which: Int
                                ) {
                                    navigateToLogin()
                                }
                            })
                    }
                } else {
                    AppUtils2.showMessageDialog(this,
                        getString(R.string.SomethingwentwrongPleasetryagain),
                        false,
                        object : DialogInterface.OnClickListener {
                            override fun onClick(
                                dialog: DialogInterface,
                                which: Int
                            ) {
                                navigateToLogin()
                            }
                        })
                }
            } else {
                AppUtils2.showMessageDialog(this,
                    getString(R.string.SomethingwentwrongPleasetryagain),
                    false,
                    object : DialogInterface.OnClickListener {
                        override fun onClick(
                            dialog: DialogInterface,
                            which: Int
                        ) {
                            navigateToLogin()
                        }
                    })
            }
        } else {
            AppUtils2.showMessageDialog(this,
                getString(R.string.SomethingwentwrongPleasetryagain),
                false,
                object : DialogInterface.OnClickListener {
                    override fun onClick(
                        dialog: DialogInterface,
                        which: Int
                    ) {
                        navigateToLogin()
                    }
                })
        }
    }

    /**
     * Matches the whole string against a fixed 15-character pattern: two digits not starting with
     * "00", five letters, four digits, a letter, a digit 1-9 or a letter, a Z in either case, then
     * one letter or digit. For example "27ABCDE1234F1Z5" matches, while "00ABCDE1234F1Z5" fails
     * the leading check; letters are accepted in either case.
     */
    fun isValidGstin(gst: String): Boolean {
        val regex =
            "^(?!0{2})[0-9]{2}[A-Za-z]{5}[0-9]{4}[A-Za-z]{1}[1-9A-Za-z]{1}[Zz]{1}[0-9a-zA-Z]{1}$"
        val p = Pattern.compile(regex)
        val m = p.matcher(gst)
        return m.matches()
    }
}
