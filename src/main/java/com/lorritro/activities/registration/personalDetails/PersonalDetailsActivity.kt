/*
 * Collects a shopkeeper's personal and household details during registration, checks them, and
 * passes them on to the address step. onCreate wires the switches, checkboxes and number picker so
 * that fields such as hasSpouse, hasChildren and noOfChildren stay in step with what is shown,
 * then requests connection code 503, which onConnectionReadyWithCode turns into a screen-data
 * request. onMobileScreenDataLoaded fills the institute and mobile-connection radio groups and the
 * religion spinner, and may prefill the form from saved data. Submitting runs validateForm and
 * then code 506, which builds a PersonalDetailsRequestDTO, attaches it to proofOfAddress and
 * starts AddressDetailsActivity.
 */
package com.lorritro.activities.registration.personalDetails

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat

import app.prefs.AppPreferences.INSTANCE as AppPreferences

import com.lorritro.R
import com.lorritro.Utils.AppUtils2
import com.lorritro.Utils.AppUtils2.showMessageDialog
import com.lorritro.Utils.AppUtils2.validateMobileNumber
import com.lorritro.Utils.ValidationUtils
import com.lorritro.Utils.ValidationUtils.isNotEmpty
import com.lorritro.Utils.ValidationUtils.isNotNull
import com.lorritro.Utils.ViewUtils
import com.lorritro.activities.registration.RegistrationActivity
import com.lorritro.activities.registration.addressDetails.AddressDetailsActivity
import com.lorritro.activities.shopkeeper.home.UserHomeActivity
import com.lorritro.models.ItemDTO
import com.lorritro.models.MobileScreenData
import com.lorritro.models.registration.PersonalDetailsRequestDTO
import com.lorritro.models.registration.ProofOfAddressDTO
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.textfield.TextInputLayout
import com.travijuu.numberpicker.library.Interface.ValueChangedListener
import com.travijuu.numberpicker.library.NumberPicker

import java.util.Locale

class PersonalDetailsActivity: RegistrationActivity(),PersonalDetailsView {
    private val presenter: PersonalDetailsPresenter = PersonalDetailsPresenter(this)

    /**
     * Mirrors the number picker. Both the marital and children switches reset it to 0 when turned
     * off, and validateForm rejects 0 whenever hasChildren is true.
     */
    var noOfChildren: Long = 0
    /**
     * Set by the kidsSchoolGroup listener from kidsInstituteList, using the checked radio id as
     * the list index. It becomes null when the group is cleared.
     */
    var kidsInstitute: ItemDTO? = null
    var kidsInstituteList: List<ItemDTO>? = null
    /**
     * Set the same way from mobileConnectionGroup. validateForm requires it, and code 506 then
     * reads it with !!.
     */
    var mobileConnection: ItemDTO? = null
    var mobileConnectionList: List<ItemDTO>? = null
    /**
     * Holds the religion items from the screen data, with a placeholder at index 0, so spinner
     * position 0 means no religion has been chosen.
     */
    var religionList: ArrayList<ItemDTO>? = null
    var isFacebookUser = false
    var isWhatsAppUser = false
    /**
     * True means the WhatsApp number is the login mobile number. isWhatsAppUser only becomes true
     * in the listener that also sets this, so it is non-null whenever validateForm or submit read
     * it with !!.
     */
    var isWhatsAppRegistered: Boolean? = null
    /**
     * Starts as an empty DTO and is replaced by the intent extra when present. At submit the
     * personal details are attached to it and it is forwarded to the address screen.
     */
    private var proofOfAddress: ProofOfAddressDTO? = ProofOfAddressDTO()
    /**
     * These flags start as false rather than null and are only ever assigned true or false by the
     * listeners, so the isNotNull checks in validateForm pass for them.
     */
    var isJointFamily: Boolean? = false
    var hasSpouse: Boolean? = false
    var isMigrant: Boolean? = false
    var hasChildren: Boolean? = false
    var isSpouseWorking: Boolean? = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_personal_details)

        findViewById<TextView>(R.id.header_text).text = getString(R.string.personal_details)

        // Code 503 leads onConnectionReadyWithCode to request the screen data for this stage.
        fetchIfConnectedWithCode(false, 503)
        if (intent.hasExtra("proof_of_address_data")) {
            // If getParcelableExtra returns null, proofOfAddress becomes null, and the ?.
            // assignment at submit then attaches nothing.
            proofOfAddress = intent.getParcelableExtra("proof_of_address_data")
        }

        val maritalSwitch = findViewById<SwitchCompat>(R.id.maritalStatusSwitch)

        if (maritalSwitch != null) {
            // Turning marriage on shows the spouse-working row and restores the children details
            // according to childrenSwitch. Turning it off clears the spouse name, spouse-working
            // switch, children switch, school choice and count, so none of them stay behind from
            // an earlier choice.
            maritalSwitch.setOnCheckedChangeListener { _, isChecked ->

                if (isChecked) {
                    hasSpouse = true
                    findViewById<LinearLayout>(R.id.spouseWorkingLayout).visibility = View.VISIBLE
                    if (findViewById<SwitchCompat>(R.id.childrenSwitch).isChecked) {
                        findViewById<LinearLayout>(R.id.childrenDetailsLayout).visibility = View.VISIBLE
                    } else {
                        findViewById<LinearLayout>(R.id.childrenDetailsLayout).visibility = View.GONE
                    }

                } else {
                    hasSpouse = false
                    findViewById<LinearLayout>(R.id.spouseWorkingLayout).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.childrenDetailsLayout).visibility = View.GONE
                    findViewById<EditText>(R.id.spouseName).setText("")
                    findViewById<SwitchCompat>(R.id.spouseWorkingSwitch).isChecked = false
                    isSpouseWorking = false

                    // Unchecking childrenSwitch also runs its own listener if it was on, which
                    // repeats the children reset.
                    findViewById<SwitchCompat>(R.id.childrenSwitch).isChecked = false
                    hasChildren = false

                    // clearCheck reports id -1 to the kidsSchoolGroup listener, which sets
                    // kidsInstitute to null once that listener is attached.
                    findViewById<RadioGroup>(R.id.kidsSchoolGroup).clearCheck()
                    findViewById<NumberPicker>(R.id.number_picker).value = 0
                    noOfChildren = 0
                }
            }
        }

        // Turning children off resets the picker, noOfChildren and the school choice, so
        // validateForm no longer asks for them.
        findViewById<SwitchCompat>(R.id.childrenSwitch).setOnCheckedChangeListener { _, isChecked ->
            if(isChecked){
                hasChildren = true
                findViewById<LinearLayout>(R.id.childrenDetailsLayout).visibility = View.VISIBLE
            } else {
                hasChildren = false
                findViewById<LinearLayout>(R.id.childrenDetailsLayout).visibility = View.GONE
                findViewById<NumberPicker>(R.id.number_picker).value = 0
                noOfChildren = 0
                findViewById<RadioGroup>(R.id.kidsSchoolGroup).clearCheck()
            }
        }

        findViewById<SwitchCompat>(R.id.migrantSwitch).setOnCheckedChangeListener { _, isChecked ->
            isMigrant = isChecked
        }

        // Checking WhatsApp defaults to using the registered number. Unchecking hides the
        // same-number row and re-checks that switch; if it was off, its listener then clears and
        // hides the typed number.
        findViewById<MaterialCheckBox>(R.id.whatsAppChip).setOnCheckedChangeListener { _, isChecked ->

            if(isChecked){
                isWhatsAppUser = true
                isWhatsAppRegistered = true
                findViewById<LinearLayout>(R.id.sameNumberLayout).visibility = View.VISIBLE
            } else {
                isWhatsAppUser = false
                isWhatsAppRegistered = false
                findViewById<LinearLayout>(R.id.sameNumberLayout).visibility = View.GONE
                findViewById<SwitchCompat>(R.id.sameWhatsappNumberSwitch).isChecked = true
            }
        }

        findViewById<MaterialCheckBox>(R.id.faceBookChip).setOnCheckedChangeListener { _, isChecked ->
            isFacebookUser = isChecked
        }

        // Set before the listener below is attached, so this initial check does not run the
        // listener.
        findViewById<SwitchCompat>(R.id.sameWhatsappNumberSwitch).isChecked = true

        // Checked means the login number is used, so the typed number is hidden and cleared.
        // Unchecked shows the field, focuses it and scrolls to the bottom so the user can see it.
        findViewById<SwitchCompat>(R.id.sameWhatsappNumberSwitch).setOnCheckedChangeListener { _, isChecked ->

            if(isChecked){
                isWhatsAppRegistered = true
                findViewById<TextInputLayout>(R.id.whatsappNumberLayout).visibility = View.GONE
                findViewById<EditText>(R.id.whatsappNumberEt).setText("")
            } else {
                isWhatsAppRegistered = false
                findViewById<TextInputLayout>(R.id.whatsappNumberLayout).visibility = View.VISIBLE
                findViewById<EditText>(R.id.whatsappNumberEt).requestFocus()
                findViewById<ScrollView>(R.id.scroll).fullScroll(ScrollView.FOCUS_DOWN)
            }
        }

        findViewById<SwitchCompat>(R.id.jointFamilySwitch).setOnCheckedChangeListener { _, isChecked ->
            isJointFamily = isChecked
        }

        findViewById<SwitchCompat>(R.id.spouseWorkingSwitch).setOnCheckedChangeListener { _, isChecked ->
            isSpouseWorking = isChecked
        }

        // Reads the picker's starting value before the change listener exists.
        noOfChildren = findViewById<NumberPicker>(R.id.number_picker).value.toLong()

        // A count above zero marks hasChildren and shows the school choices, and zero clears the
        // school choice; childrenSwitch itself is left unchanged. For example, picking 2 gives
        // noOfChildren = 2 and hasChildren = true.
        findViewById<NumberPicker>(R.id.number_picker).setValueChangedListener(ValueChangedListener { value, _ ->

            if(value.toLong()>0) {
                hasChildren = true
                findViewById<LinearLayout>(R.id.childrenDetailsLayout).visibility = View.VISIBLE
            } else {
                hasChildren = false
                findViewById<RadioGroup>(R.id.kidsSchoolGroup).clearCheck()
                findViewById<LinearLayout>(R.id.childrenDetailsLayout).visibility = View.GONE
            }
            noOfChildren = value.toLong()
        })


    }
    fun onBackButtonPressed(view: View) {

        // Leaves only when the listener receives which == 1. FLAG_ACTIVITY_CLEAR_TOP removes
        // activities above an existing UserHomeActivity before showing it, and this screen then
        // finishes.
        AppUtils2.showActionAlert(this@PersonalDetailsActivity, getString(R.string.really_want_to_exit), false, false, getString(R.string.no), getString(R.string.yes), false, DialogInterface.OnClickListener { dialog: DialogInterface?, which: Int ->

            if(which == 1){

                val intent = Intent(this, UserHomeActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
                finish()
            }
        })
    }

    /**
     * System back closes the screen directly, without the confirmation that onBackButtonPressed
     * shows.
     */
    override fun onBackPressed() {
        finish()
    }
    fun onClickHelp(view: View) {
        openAppHelp("STG027")
    }
    fun onClickExit(view: View) {}

    /**
     * The view goes to AppUtils2.disableForThreeSeconds before validation. Building and submitting
     * under code 506 happens only when validateForm returns true.
     */
    fun submitPersonalDetails(view: View){
        AppUtils2.disableForThreeSeconds(view)
        if(validateForm()) fetchIfConnectedWithCode(false, 506)
    }

    /**
     * Runs the checks in a fixed order; the first one that fails shows its message and returns
     * false. For example, hasChildren true with noOfChildren 0 fails on the count, while a count
     * of 2 with no school chosen fails on the institute.
     */
    fun validateForm():Boolean{

        if(!isNotNull(isJointFamily)){
            showMessage(getString(R.string.please_select_you_are_in_joint_fam))
            return false
        }

        if(findViewById<EditText>(R.id.motherName).text.toString().trim().length==0) {
            showMessage(getString(R.string.plz_enter_mother_name))
            return false
        }

        if(!ViewUtils.validateName(findViewById<EditText>(R.id.motherName).text.toString().trim())){
            showMessage(getString(R.string.plz_enter_vld_mother_name))
            return false
        }

        if(!isNotNull(isMigrant)){
            showMessage(getString(R.string.plz_select_you_are_migrant))
            return false
        }
        val spinnerReligion = findViewById<Spinner>(R.id.religionSpinner)


        // Position 0 is the placeholder inserted in onMobileScreenDataLoaded.
        if(spinnerReligion.selectedItemPosition == 0){
            showMessage(getString(R.string.plz_select_religion))
            return false
        }

        if(!isNotNull(hasSpouse)){
            showMessage(getString(R.string.plz_select_you_are_married))
            return false
        }


        // The !! rests on the isNotNull check just above.
        if(hasSpouse!!){
            if(findViewById<EditText>(R.id.spouseName).text.toString().trim().isEmpty()){
                showMessage(getString(R.string.plz_eneter_spouse_name))
                return false
            }

            if(!ViewUtils.validateName(findViewById<EditText>(R.id.spouseName).text.toString().trim())){
                showMessage(getString(R.string.plz_enter_valid_spouse_name))
                return false
            }

            if(!isNotNull(isSpouseWorking)){
                showMessage(getString(R.string.plz_enter_spouse_working_or_not))
                return false
            }

            if(!isNotNull(hasChildren)){
                showMessage(getString(R.string.plz_select_you_have_kids))
                return false
            }
        }

        // This check runs whenever hasChildren is non-null, not only when married, because the
        // picker listener can set hasChildren on its own.
        if(isNotNull(hasChildren)) {
            if (hasChildren!!) {
                if(noOfChildren==0L){
                    showMessage(getString(R.string.no_of_kidz))
                    return false
                }
                else if (kidsInstitute == null) {
                    showMessage(getString(R.string.plz_select_kids_institute))
                    return false
                }
            }
        }

        // The typed number is checked only when WhatsApp is used and the same-number switch is
        // off. On failure validateMobileNumber handles the feedback and no showMessage call is
        // made here.
        if(isWhatsAppUser) {
            if(!isWhatsAppRegistered!!){
                if (!validateMobileNumber(findViewById<EditText>(R.id.whatsappNumberEt), this)){
                    return false
                }
            }
        }

        if(!isNotNull(mobileConnection)){
            showMessage(getString(R.string.plz_select_mobile_connection_type))
            return false
        }

        return true
    }

    // 503 loads the screen data, 506 submits the form
    override fun onConnectionReadyWithCode(requestCode: Int) {
        // 503 hides the progress indicator and requests the data for stage STG027. 506 runs only
        // after validateForm has passed, which the !! reads below depend on.
        when(requestCode){
            503 -> {
                hideProgress()
                requestMobileScreenData("STG027", "MOB001","STG027",null)
            }

            506 -> {

                val personalDetailsDTO = PersonalDetailsRequestDTO()

                personalDetailsDTO.isFacebookUser = isFacebookUser
                personalDetailsDTO.isMarried = hasSpouse!!
                personalDetailsDTO.isMigrant = isMigrant!!
                // The spinner's adapter holds ItemDTO objects, so the selected item is cast back
                // to one to read its id.
                personalDetailsDTO.religion = (findViewById<Spinner>(R.id.religionSpinner).selectedItem as ItemDTO).itemId.toLong()

                // Spouse name, spouse-working and children fields are filled only for a married
                // user whose hasChildren is non-null, and instituteType only when a school is
                // chosen. Otherwise they keep the DTO's defaults.
                if(hasSpouse!!){
                    if(hasChildren != null){
                        personalDetailsDTO.isHasChildren = hasChildren!!

                        if(hasChildren!!){
                            personalDetailsDTO.noOfChildren = noOfChildren

                            if(kidsInstitute!=null){
                                personalDetailsDTO.instituteType = kidsInstitute!!.itemId.toLong()
                            }
                        }
                        // Names are trimmed and uppercased with the default locale before they are
                        // sent.
                        personalDetailsDTO.spouseName = findViewById<EditText>(R.id.spouseName).text.toString().trim().uppercase(Locale.getDefault())
                        personalDetailsDTO.isSpouseWorking = isSpouseWorking!!
                    }
                }

                personalDetailsDTO.motherName = findViewById<EditText>(R.id.motherName).text.toString().trim().uppercase(Locale.getDefault())
                personalDetailsDTO.isJointFamily = isJointFamily!!

                // With the same-number switch on, the WhatsApp number is the login mobile number
                // from AppPreferences; otherwise it is the trimmed typed number.
                if(isWhatsAppUser){
                    personalDetailsDTO.isRegisteredNumberOnWhatsApp = isWhatsAppRegistered!!
                    if(isWhatsAppRegistered!!){
                        personalDetailsDTO.whatsAppNumber = AppPreferences.mobileNo
                    } else {
                        personalDetailsDTO.whatsAppNumber = findViewById<EditText>(R.id.whatsappNumberEt).text.toString().trim()
                    }
                }

                personalDetailsDTO.isWhatsAppUser = isWhatsAppUser
                // The mobile details, login number and shopkeeper number all come from the same
                // AppPreferences.mobileNo.
                personalDetailsDTO.setMobileDetails(buildMobileDetails(AppPreferences.mobileNo))
                personalDetailsDTO.loginUserMobileNumber = AppPreferences.mobileNo
                personalDetailsDTO.shopkeeperMobileNumber = AppPreferences.mobileNo
                personalDetailsDTO.mobileConnection = mobileConnection!!.itemId.toLong()
                personalDetailsDTO.stageCode = "STG027"

                // The personal details travel inside proofOfAddress to AddressDetailsActivity with
                // stage code STG026. This activity is not finished, so going back returns here.
                proofOfAddress?.personalDetail = personalDetailsDTO

                val intent = Intent(this, AddressDetailsActivity::class.java)
                intent.putExtra("stageCode", "STG026")
                intent.putExtra("proof_of_address_data", proofOfAddress)
                startActivity(intent)

            }
        }
    }

    /**
     * Shows the help icon when support is available, then fills the three lists. A missing
     * institute or mobile-connection list shows an error and returns early, which skips the later
     * lists and the prefill. A missing religion list or empty itemsMap shows the dialog but still
     * reaches the prefill.
     */
    override fun onMobileScreenDataLoaded(mobileScreenData: MobileScreenData?) {
        if (ValidationUtils.isNotNull(mobileScreenData)) {
            if (mobileScreenData?.supportAvailable!!) {
                findViewById<ImageView>(R.id.helpNSupport).visibility = View.VISIBLE
            }
            if (isNotEmpty(mobileScreenData!!.itemsMap)) {
                if (isNotEmpty(mobileScreenData.itemsMap["institute_type"])) {
                    kidsInstituteList = mobileScreenData.itemsMap["institute_type"] as ArrayList<ItemDTO>

                    // Each radio button's id is its list index, so a checked id maps straight back
                    // to kidsInstituteList, and -1 means nothing is chosen.
                    for(i in kidsInstituteList!!.indices){
                        val radioButton = RadioButton(this)
                        radioButton.text = kidsInstituteList!![i].itemValue
                        radioButton.id = i
                        findViewById<RadioGroup>(R.id.kidsSchoolGroup).addView(radioButton)
                    }

                    findViewById<RadioGroup>(R.id.kidsSchoolGroup).setOnCheckedChangeListener { _, checkedId ->
                        kidsInstitute = if(checkedId == -1){
                            null
                        } else kidsInstituteList!![checkedId]
                    }

                } else {
                    showMessageDialog(
                        this,
                        getString(R.string.SomethingwentwrongPleasetryagain),
                        false
                    ) { dialogInterface: DialogInterface?, i: Int -> }
                    return
                }

                if (isNotEmpty(mobileScreenData.itemsMap["mobile_connection"])) {
                    mobileConnectionList = mobileScreenData.itemsMap["mobile_connection"] as ArrayList<ItemDTO>

                    // Uses the same index-as-id rule as the institute buttons, so checkedId
                    // indexes mobileConnectionList.
                    for(i in mobileConnectionList!!.indices){
                        val radioButton = RadioButton(this)
                        radioButton.text = mobileConnectionList!![i].itemValue
                        radioButton.id = i
                        findViewById<RadioGroup>(R.id.mobileConnectionGroup).addView(radioButton)
                    }

                    findViewById<RadioGroup>(R.id.mobileConnectionGroup).setOnCheckedChangeListener { _, checkedId ->
                        mobileConnection = if(checkedId == -1){
                            null
                        } else mobileConnectionList!![checkedId]


                    }



                } else {
                    showMessageDialog(
                        this,
                        getString(R.string.SomethingwentwrongPleasetryagain),
                        false
                    ) { dialogInterface: DialogInterface?, i: Int -> }
                    return
                }

                if (isNotEmpty(mobileScreenData.itemsMap["religion"])) {

                    religionList = mobileScreenData.itemsMap["religion"] as ArrayList<ItemDTO>
                    val religion = ItemDTO()
                    religion.itemId = "0"
                    religion.itemValue = "--Select Religion--"
                    religion.itemName = "--Select Religion--"
                    // isNotEmpty guarantees an item at index 0. The placeholder is inserted only
                    // when that first item does not already contain "Select", ignoring case; for
                    // example, a list starting with a real religion gets the placeholder at
                    // position 0, which validateForm then rejects.
                    if (!religionList!![0].itemValue.uppercase(Locale.getDefault())
                            .contains("Select", true)
                    ) {
                        religionList?.add(0, religion)
                    }
                    val adapter =
                        ArrayAdapter(
                            this,
                            com.lorritro.R.layout.small_spinner_item,
                            religionList!!
                        )
                    val spinnerReligion= findViewById<Spinner>(R.id.religionSpinner)
                    spinnerReligion.adapter = adapter

                } else {
                    showMessageDialog(
                        this,
                        getString(R.string.SomethingwentwrongPleasetryagain),
                        false,
                        null
                    )
                }
            } else {
                showMessageDialog(
                        this,
                        getString(R.string.SomethingwentwrongPleasetryagain),
                        false
                    ) { dialogInterface: DialogInterface?, i: Int -> }
            }

            // Prefill happens only for a credit-approved user with saved shopkeeper data. Setting
            // isChecked on the switches and chips runs their listeners, which update the flags and
            // visibility; for example, marking married shows the spouse-working row. Religion,
            // mobile connection and school are not restored here, so the user must choose them
            // again.
            if(isNotNull(AppPreferences.isCreditApproved) && AppPreferences.isCreditApproved && isNotNull(mobileScreenData.mobileShopkeeperData)){

                var mobileShopkeeperDataDTO = mobileScreenData.mobileShopkeeperData
                if(isNotNull(mobileShopkeeperDataDTO.personalInfo)){
                    val personalInfoDTO = mobileShopkeeperDataDTO.personalInfo

                    findViewById<SwitchCompat>(R.id.jointFamilySwitch).isChecked = personalInfoDTO.isJointFamily
                    findViewById<EditText>(R.id.motherName).setText(personalInfoDTO.motherName)
                    findViewById<SwitchCompat>(R.id.migrantSwitch).isChecked = personalInfoDTO.isMigrant
                    if(personalInfoDTO.isMarried){
                        findViewById<SwitchCompat>(R.id.maritalStatusSwitch).isChecked = personalInfoDTO.isMarried
                        findViewById<EditText>(R.id.spouseName).setText(personalInfoDTO.spouseName)
                        findViewById<SwitchCompat>(R.id.spouseWorkingSwitch).isChecked = personalInfoDTO.isSpouseWorking
                        // For example, a saved count of 3 turns the children switch on, sets the
                        // picker to 3, and sets noOfChildren and hasChildren directly. A null or
                        // zero count leaves the switch off.
                        if(isNotNull(personalInfoDTO.noOfChildren) && personalInfoDTO.noOfChildren>0) {
                            findViewById<SwitchCompat>(R.id.childrenSwitch).isChecked = true
                            findViewById<NumberPicker>(R.id.number_picker).value = personalInfoDTO.noOfChildren.toInt()
                            noOfChildren = personalInfoDTO.noOfChildren
                            hasChildren = true
                        } else {
                            findViewById<SwitchCompat>(R.id.childrenSwitch).isChecked = false
                        }
                    }
                    findViewById<MaterialCheckBox>(R.id.faceBookChip).isChecked = personalInfoDTO.isFacebookUser
                    // Checking the chip runs its listener, which sets isWhatsAppUser and
                    // isWhatsAppRegistered and shows the same-number row.
                    findViewById<MaterialCheckBox>(R.id.whatsAppChip).isChecked = personalInfoDTO.isWhatsAppUser
                    if(personalInfoDTO.isWhatsAppUser){
                        if(personalInfoDTO.isRegisteredNumberOnWhatsApp){
                            // This writes the saved number into the switch label; the switch stays
                            // checked, so submit still sends AppPreferences.mobileNo.
                            findViewById<SwitchCompat>(R.id.sameWhatsappNumberSwitch).text  = personalInfoDTO.whatsAppNumber
                        }
                    }
                }

            }
        }
    }

    /**
     * Only passes the result to the parent class; no request code is handled here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }
}
