/*
 * Collects two reference contacts, each a name and a mobile number, for a registration step and
 * submits them with the proof-of-address data passed in the launching intent. Each reference can
 * be typed in or picked from the phone's contacts, which are shown in a filterable list inside a
 * bottom sheet. onCreate reads the proof-of-address extra, asks for screen data under request code
 * 503 and, if the contacts permission is already held, fills the contact list.
 * pickingReferenceOne, set by whichever pick button was pressed last, decides which reference a
 * picked contact fills. Submitting validates both references, then under code 506 adds file
 * contents and references to the payload, encrypts it and passes it to the presenter;
 * showReferenceSuccess reads the reply and either shows the last error or opens the screen for the
 * returned stage.
 */
package com.lorritro.activities.registration.references

import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.provider.ContactsContract
import android.text.Editable
import android.text.TextWatcher
import android.util.Base64
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import app.document.list.ContactsAdapter
import app.prefs.AppPreferences as MySharedPrefs
import com.lorritro.R
import com.lorritro.Utils.AppUtils2
import com.lorritro.Utils.CrashReporter
import com.lorritro.Utils.EncryptDecryptUtil
import com.lorritro.Utils.ViewUtils
import com.lorritro.Utils.ValidationUtils
import com.lorritro.activities.registration.RegistrationActivity
import com.lorritro.activities.shopkeeper.home.UserHomeActivity
import com.lorritro.models.APIRequest
import com.lorritro.models.ItemDTO
import com.lorritro.models.MobileScreenData
import com.lorritro.models.ServerResponse
import com.lorritro.models.hissab.ContactDetails
import com.lorritro.models.registration.BusinessReferenceDTO
import com.lorritro.models.registration.ProofOfAddressDTO
import com.lorritro.models.registration.ReferenceDetailsRequestDTO
import com.lorritro.models.registration.RegistrationResponseDTO
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_references.*
import java.io.File
import java.io.FileInputStream

/**
 * Implementing (Any?) -> Unit lets the activity itself be passed to ContactsAdapter as
 * onItemClickListener in loadPhoneContacts, so a tap on a contact arrives in invoke.
 */
class ReferencesActivity : RegistrationActivity() , ReferencesView, (Any?) -> Unit {
    // Called by the contacts adapter when a contact is picked from the list
    override fun invoke(p1: Any?) {
        // The argument must be a non-null ContactDetails, or the cast throws.
        onContactPicked(p1 as ContactDetails)
    }

    /**
     * A null data does nothing at all. supportAvailable must be non-null, because the !! assertion
     * throws otherwise.
     */
    override fun onMobileScreenDataLoaded(data: MobileScreenData?) {
        if (ValidationUtils.isNotNull(data))
        {
            if (data?.supportAvailable!!)
                helpNSupport.visibility=View.VISIBLE

            if(ValidationUtils.isNotEmpty(data?.itemsMap))
            {

                // The "city_list" entry is cast to a non-null list, so itemsMap must contain that
                // key. Only the first item is used below.
                val cityList = data?.itemsMap?.get("city_list") as ArrayList<ItemDTO>
                if (ValidationUtils.isNotEmpty(cityList))
                {
                    val city = cityList[0]
                    // Every "{city}" placeholder in the current title text is replaced. For
                    // example, "Add references in {city}" with itemValue "X" becomes "Add
                    // references in X".
                    titleText.text = titleText.text.toString().replace("{city}",city.itemValue)
                }
                else
                    AppUtils2.showMessageDialog(this,"Oops. Something went wrong. Please try again.",false,null)
            }
            else
                AppUtils2.showMessageDialog(this,getString(R.string.SomethingwentwrongPleasetryagain),false,null)
        }
    }

    /**
     * Set by refOneReadFromPhone (true) and refTwoReadFromPhone (false), and read by
     * onContactPicked to choose which pair of fields to fill. It starts false, so a pick made
     * before either button is pressed fills reference two.
     */
    private var pickingReferenceOne: Boolean =false
    /**
     * Assigned in onCreate from bottomSheetContacts. Every use goes through safe calls.
     */
    private var bottomSheet: BottomSheetBehavior<RelativeLayout>? = null
    /**
     * Built when the activity is constructed, with this activity as its view. submit is the only
     * call made on it here.
     */
    private var presenter = ReferencesPresenter(this)
    /**
     * Starts as an empty DTO and is replaced in onCreate when the intent carries
     * "proof_of_address_data". submitProofOfAddress fills it in and sends it.
     */
    private var proofOfAddress : ProofOfAddressDTO? = ProofOfAddressDTO()

    override fun showReferenceSuccess(response: ServerResponse) {
        // The reply entity goes through ValidationUtils.fromEncryptedJson. This matches the
        // request, whose body submitProofOfAddress encrypts with EncryptDecryptUtil.
        val registrationResponse = ValidationUtils.fromEncryptedJson(response.entity, RegistrationResponseDTO::class.java) as RegistrationResponseDTO

        if (ValidationUtils.isNotNull(registrationResponse)) {
            // result is compared ignoring case. A value other than Failure or Success leads to no
            // dialog and no navigation.
            if (registrationResponse.result.equals("Failure", ignoreCase = true)) {
                if (registrationResponse.errors.size > 0) {
                    // Only the last error is shown. With three errors, the one at index 2 is
                    // displayed and logged.
                    val error = registrationResponse.errors[registrationResponse.errors.size - 1]
                    CrashReporter.logMessage(error.errorCode)
                    // ERRAPI04 is the only code that passes true as the third argument of
                    // showMessageDialog. Every other code passes false.
                    if (error.errorCode.equals("ERRAPI04", ignoreCase = true)) {
                        AppUtils2.showMessageDialog(this, error.errorMessage, true, null)
                    } else {
                        AppUtils2.showMessageDialog(this, error.errorMessage, false, null)
                    }
                }
            } else if (registrationResponse.result.equals("Success", ignoreCase = true)) {
                if (ValidationUtils.isNotNull(registrationResponse.mobileWorkflow)) {
                    val mobileWorkFlow = registrationResponse.mobileWorkflow
                    // The next screen is chosen from the returned stage code. finish() removes
                    // this screen, so Back does not return to it.
                    val intent = AppUtils2.getIntentForStage(this, mobileWorkFlow.stageCode)
                    startActivity(intent)
                    finish()
                } else AppUtils2.showMessageDialog(this, getString(R.string.SomethingwentwrongPleasetryagain), false, null)
            }
        } else AppUtils2.showMessageDialog(this, getString(R.string.SomethingwentwrongPleasetryagain), false, null)

    }

    /**
     * Same exit confirmation as onBackPressed, without the bottom-sheet check.
     */
    fun onBackButtonPressed(view: View) {
        AppUtils2.showActionAlert(this, getString(R.string.really_want_to_exit), false, false, getString(R.string.no), getString(R.string.yes), false, DialogInterface.OnClickListener { dialog, i ->
            if (i == 1) {
                val intent = Intent(this, UserHomeActivity::class.java)
                // With CLEAR_TOP, an existing UserHomeActivity in the task is brought forward and
                // the activities above it are removed.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
                finish()
            }
        })
    }

    override fun onBackPressed() {
        // Back first collapses an expanded contact sheet. Only when the sheet is not expanded does
        // it ask whether to exit.
        if(bottomSheet?.state==BottomSheetBehavior.STATE_EXPANDED)
            bottomSheet?.state = BottomSheetBehavior.STATE_COLLAPSED
        else
        AppUtils2.showActionAlert(this, getString(R.string.really_want_to_exit), false, false, getString(R.string.no), getString(R.string.yes), false, DialogInterface.OnClickListener { dialog, i ->
            if (i == 1) {
                val intent = Intent(this, UserHomeActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
                finish()
            }
        })

    }

    fun onClickHelp(view: View) {
        // Uses the same stage code, STG028, that the screen-data request uses.
        openAppHelp("STG028")
    }

    override fun onConnectionReadyWithCode(code: Int) {
        // 503 is requested in onCreate and 506 in submitReferencesDetails. Any other code is
        // ignored here.
        when(code){
            503-> requestMobileScreenData("STG028", "MOB001", "STG028",null)
            506-> submitProofOfAddress()
        }
    }

    /**
     * Progress is shown first. Both catch paths hide it before returning, while the success path
     * leaves it shown after handing the request to presenter.submit.
     */
    private fun submitProofOfAddress() {
        try {
            showProgress()

            // The login and user fields both take the stored mobile number and user id.
            proofOfAddress?.loginUserMobileNumber= MySharedPrefs.INSTANCE.getMobileNo()
            proofOfAddress?.userMobileNumber= MySharedPrefs.INSTANCE.getMobileNo()
            proofOfAddress?.loginUserId= MySharedPrefs.INSTANCE.userId.toLong()
            proofOfAddress?.actionUserId = MySharedPrefs.INSTANCE.userId.toLong()
            proofOfAddress?.mobileDetails= buildMobileDetails(MySharedPrefs.INSTANCE.getMobileNo())
            // This overwrites any stage code carried in the intent extra.
            proofOfAddress?.stageCode="STG071"

            // File contents are attached only when a document object exists and its path is not
            // blank. Otherwise the document is sent as received.
            if(ValidationUtils.isNotNull(proofOfAddress?.shopAddressRequest?.document))
            {
                var file: File
                var inputStream: FileInputStream
                var fileBytes: ByteArray
                val fileString = proofOfAddress?.shopAddressRequest?.document?.attachmentFilePath
                if (ValidationUtils.isNotBlank(fileString)) {
                    try {
                        file = File(fileString!!)
                        // A missing or unreadable file throws here. The catch below logs it, hides
                        // progress, shows an error and returns without submitting.
                        inputStream = FileInputStream(file)
                        // The buffer is sized from the file length converted to Int.
                        fileBytes = ByteArray(file.length().toInt())
                        // use closes the stream after the read, including when the read throws.
                        inputStream.use { it.read(fileBytes) }
                        proofOfAddress?.shopAddressRequest?.document?.fileName=file.name
                        // NO_WRAP keeps the Base64 text on one line with no newline characters.
                        // For example, 3 bytes become 4 characters.
                        proofOfAddress?.shopAddressRequest?.document?.base64String=String(Base64.encode(fileBytes, Base64.NO_WRAP))
                        // The type is derived from the file name's extension, not from the file's
                        // contents.
                        proofOfAddress?.shopAddressRequest?.document?.fileType=AppUtils2.getFileExtension(file.name)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        CrashReporter.logException(e)
                        hideProgress()
                        AppUtils2.showMessageDialog(this, getString(R.string.SomeinternalerrorhasoccuredPleasetryagain), false, null)
                        return
                    }
                }
            }

            // Same steps for the residence document. The shop document is handled first, so a shop
            // file error returns before this file is read.
            if(ValidationUtils.isNotNull(proofOfAddress?.residanceAddressRequest?.document))
            {
                var file: File
                var inputStream: FileInputStream
                var fileBytes: ByteArray
                val fileString = proofOfAddress?.residanceAddressRequest?.document?.attachmentFilePath
                if (ValidationUtils.isNotBlank(fileString)) {
                    try {
                        file = File(fileString!!)
                        inputStream = FileInputStream(file)
                        fileBytes = ByteArray(file.length().toInt())
                        inputStream.use { it.read(fileBytes) }
                        proofOfAddress?.residanceAddressRequest?.document?.fileName=file.name
                        proofOfAddress?.residanceAddressRequest?.document?.base64String=String(Base64.encode(fileBytes, Base64.NO_WRAP))
                        proofOfAddress?.residanceAddressRequest?.document?.fileType=AppUtils2.getFileExtension(file.name)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        CrashReporter.logException(e)
                        hideProgress()
                        AppUtils2.showMessageDialog(this, getString(R.string.SomeinternalerrorhasoccuredPleasetryagain), false, null)
                        return
                    }
                }
            }

            // Names and numbers are trimmed and upper-cased, the same forms validateReferences
            // compares.
            val ref1 = BusinessReferenceDTO()
            ref1.contactPersonName = referenceOneName.text.toString().trim().toUpperCase()
            ref1.mobileNo=referenceOneNumber.text.toString().trim().toUpperCase()
            // Reference one is always sent with code ASASBUCOLL and reference two with ASASSUPP,
            // in that order in the list.
            ref1.associationAsCode="ASASBUCOLL"

            val ref2 = BusinessReferenceDTO()
            ref2.contactPersonName = referenceTwoName.text.toString().trim().toUpperCase()
            ref2.mobileNo=referenceTwoNumber.text.toString().trim().toUpperCase()
            ref2.associationAsCode="ASASSUPP"


            val references = ArrayList<BusinessReferenceDTO>()
            references.add(ref1)
            references.add(ref2)

            val referenceDetails = ReferenceDetailsRequestDTO()
            referenceDetails.referenceList=references

            // Replaces any reference details that came in with the intent extra.
            proofOfAddress?.referenceDetailsRequest = referenceDetails

            // The whole DTO, including any Base64 file contents, is serialized and then encrypted
            // into the request entity.
            val body = Gson().toJson(proofOfAddress)
            val encryptedBody = EncryptDecryptUtil().encrypt(body)
            val request = APIRequest()
            request.action = "/mobile/v1/processProofOfAddress"
            request.entity = encryptedBody
            presenter.submit(request)
        }catch (e:Exception)
        {
            hideProgress()
            AppUtils2.showMessageDialog(this, getString(R.string.SomeinternalerrorhasoccuredPleasetryagain), false, null)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before the synthetic view properties below are used.
        setContentView(R.layout.activity_references)
        header_text.text = getString(R.string.references)
        bottomSheet = BottomSheetBehavior.from(bottomSheetContacts)

        if(intent.hasExtra("proof_of_address_data"))
        {
            // Replaces the default empty DTO created with the field.
            proofOfAddress=intent.getParcelableExtra<ProofOfAddressDTO>("proof_of_address_data")
        }

        // Code 503 is handled in onConConnectionReadyWithCode, which requests the screen data.
        fetchIfConnectedWithCode(showDialog = false, requestCode = 503)

        bottomSheet?.setBottomSheetCallback(object :BottomSheetBehavior.BottomSheetCallback(){
            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
            // Keeps transparentView in step with the sheet: visible when expanded and gone when
            // collapsed. The hidden state leaves it unchanged.
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_HIDDEN -> {
                    }

                    BottomSheetBehavior.STATE_EXPANDED -> {
                        transparentView.visibility = View.VISIBLE
                    }

                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        transparentView.visibility = View.GONE
                    }

                    BottomSheetBehavior.STATE_DRAGGING -> {
                        // A drag is immediately reset to expanded, so the user cannot drag the
                        // sheet shut. It closes only when code sets COLLAPSED: Back, a pick button
                        // or a picked contact.
                        this@ReferencesActivity.bottomSheet?.state = BottomSheetBehavior.STATE_EXPANDED
                    }
                }
            }

        })

        etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The filter runs on each keystroke. contactsAdapter stays null until
                // loadPhoneContacts runs, so typing before that changes nothing.
                contactsAdapter?.filter?.filter(s)
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

        // Tapping the icon at the right end of the search box clears it
        etSearch.setOnTouchListener { v, event : MotionEvent? ->
            if (event != null && event.action == MotionEvent.ACTION_UP) {

                // compoundDrawables[2] is the right-hand drawable. With a 600-pixel-wide box and a
                // 48-pixel icon, a release at x of 552 or more clears the text and consumes the
                // event.
                if (event.x >= etSearch.width - etSearch.compoundDrawables[2].bounds.width()) {

                    etSearch.setText("")
                    return@setOnTouchListener true
                }
                return@setOnTouchListener false
            }
            return@setOnTouchListener false
        }

        // Contacts are loaded at startup only on API 23 or higher and only when READ_CONTACTS is
        // already granted. Otherwise the list is filled after a grant in
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= 23) {
            if(hasPermission("android.permission.READ_CONTACTS")) {
                loadPhoneContacts()
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 412 is the request code both pick buttons use when the contacts permission is missing.
        if (requestCode == 412) {
            if (ValidationUtils.isNotNull(grantResults)) {
                // Only the first grant result is looked at. An empty array, as when the request is
                // cancelled, is treated as not granted.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // After a grant, the list is filled and the sheet toggled, which is what the
                    // pick button would have done had the permission already been held.
                    loadPhoneContacts()
                    if (bottomSheet?.state == BottomSheetBehavior.STATE_EXPANDED) {
                        bottomSheet?.state = BottomSheetBehavior.STATE_COLLAPSED
                        transparentView.visibility = View.GONE
                    } else {
                        bottomSheet?.state = BottomSheetBehavior.STATE_EXPANDED
                        transparentView.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    /**
     * Checks run in a fixed order. The first failure shows one message, usually focuses the field
     * and returns false. Each number must be digits only, at least 10 characters long and not ten
     * zeros. The two names must differ ignoring case, the two numbers must differ, and neither
     * number may equal the stored mobile number.
     */
    fun validateReferences(): Boolean {
        if (referenceOneName.text.toString().trim() == "") {
            Toast.makeText(this, getString(R.string.plz_enter_first_ref_name), Toast.LENGTH_LONG).show()
            referenceOneName.requestFocus()
            return false
        } else if (!ViewUtils.validateName(referenceOneName.text.toString().trim())) {
            showMessage(getString(R.string.plz_enter_valid_name))
            return false
        } else if (referenceOneNumber.text!!.trim().isEmpty()) {
            Toast.makeText(this, getString(R.string.plz_enter_valid_num_ref_one), Toast.LENGTH_SHORT).show()
            referenceOneNumber.requestFocus()
            return false
        } else if (!AppUtils2.matchesPattern(referenceOneNumber.text.toString().trim(), "[0-9]+")) {
            Toast.makeText(this, getString(R.string.plz_enter_valid_num_ref_one), Toast.LENGTH_SHORT).show()
            referenceOneNumber.requestFocus()
            return false
        } else if (referenceOneNumber.text.toString().trim().length < 10) {
            Toast.makeText(this, getString(R.string.plz_enter_valid_num_ref_one), Toast.LENGTH_SHORT).show()
            referenceOneNumber.requestFocus()
            return false
        } else if ("0000000000" == referenceOneNumber.text.toString().trim()) {
            Toast.makeText(this, getString(R.string.plz_enter_valid_num_ref_one), Toast.LENGTH_SHORT).show()
            referenceOneNumber.requestFocus()
            return false
        } else if (referenceTwoName.text.toString().trim() == "") {
            Toast.makeText(this, getString(R.string.plz_enter_name_ref_two), Toast.LENGTH_LONG).show()
            referenceTwoName.requestFocus()
            return false
        } else if (!ViewUtils.validateName(referenceTwoName.text.toString().trim())) {
            showMessage(getString(R.string.plz_enter_valid_name_ref_two))
            referenceTwoName.requestFocus()
            return false
        } else if (referenceTwoNumber.text!!.trim().isEmpty()) {
            Toast.makeText(this, getString(R.string.plz_enter_valid_num_ref_two), Toast.LENGTH_SHORT).show()
            referenceTwoNumber.requestFocus()
            return false
        } else if (!AppUtils2.matchesPattern(referenceTwoNumber.text.toString().trim(), "[0-9]+")) {
            Toast.makeText(this, getString(R.string.plz_enter_valid_num_ref_two), Toast.LENGTH_SHORT).show()
            referenceTwoNumber.requestFocus()
            return false
        } else if (referenceTwoNumber.text.toString().trim().length < 10) {
            Toast.makeText(this, getString(R.string.plz_enter_valid_num_ref_two), Toast.LENGTH_SHORT).show()
            referenceTwoNumber.requestFocus()
            return false
        } else if ("0000000000" == referenceTwoNumber.text.toString().trim()) {
            Toast.makeText(this, getString(R.string.plz_enter_valid_num_ref_two), Toast.LENGTH_SHORT).show()
            referenceTwoNumber.requestFocus()
            return false
        } else if (referenceOneName.text.toString().trim().toUpperCase() == referenceTwoName.text.toString().trim().toUpperCase()) {

            Toast.makeText(this, getString(R.string.ref_name_can_not_be_same), Toast.LENGTH_SHORT).show()
            referenceTwoName.requestFocus()
            return false

        } else if (referenceOneNumber.text.toString().trim().toUpperCase() == referenceTwoNumber.text.toString().trim().toUpperCase()) {

            Toast.makeText(this, getString(R.string.ref_num_can_not_be_same), Toast.LENGTH_SHORT).show()
            referenceTwoNumber.requestFocus()
            return false

        } else if (referenceOneNumber.text.toString().trim().toUpperCase() == MySharedPrefs.INSTANCE.getMobileNo().trim().toUpperCase()) {

            Toast.makeText(this, getString(R.string.ref_num_can_not_be_yours), Toast.LENGTH_SHORT).show()
            referenceOneNumber.requestFocus()
            return false

        } else if (referenceTwoNumber.text.toString().trim().toUpperCase() == MySharedPrefs.INSTANCE.getMobileNo().trim().toUpperCase()) {

            Toast.makeText(this, getString(R.string.ref_num_can_not_be_yours), Toast.LENGTH_SHORT).show()
            referenceTwoNumber.requestFocus()
            return false
        }
        return true
    }

    fun refOneReadFromPhone(view: View) {
        // With the permission held, this opens or closes the sheet. Without it, the permission is
        // requested with code 412.
        if (hasPermissions(contactsPermissions)) {
            if (bottomSheet?.state == BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheet?.state = BottomSheetBehavior.STATE_COLLAPSED
                transparentView.visibility = View.GONE
            } else {
                bottomSheet?.state = BottomSheetBehavior.STATE_EXPANDED
                transparentView.visibility = View.VISIBLE
            }
        } else {
            requestPermissionsIfNeeded(contactsPermissions, 412)
        }
        // Set whether or not the permission was held, so a contact picked after a later grant
        // still fills reference one.
        pickingReferenceOne = true

    }

    fun refTwoReadFromPhone(view: View) {
        if (hasPermissions(contactsPermissions)) {
            if (bottomSheet?.state == BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheet?.state = BottomSheetBehavior.STATE_COLLAPSED
                transparentView.visibility = View.GONE
            } else {
                bottomSheet?.state = BottomSheetBehavior.STATE_EXPANDED
                transparentView.visibility = View.VISIBLE
            }
        } else {
            requestPermissionsIfNeeded(contactsPermissions, 412)
        }
        // Likewise set in both branches, so a pick after a grant fills reference two.
        pickingReferenceOne = false
    }

    fun onContactPicked(contact : ContactDetails)
    {
        if (pickingReferenceOne) {
            referenceOneName.setText(contact.name)
            // The number is trimmed and a leading "+91" is removed. For example, "+919876543210"
            // becomes "9876543210", while a number without that prefix is left as it is.
            referenceOneNumber.setText(contact.phoneNumber.trim().removePrefix("+91"))
            if (bottomSheet?.state == BottomSheetBehavior.STATE_EXPANDED)
                bottomSheet?.state = BottomSheetBehavior.STATE_COLLAPSED
        } else {
            referenceTwoName.setText(contact.name)
            referenceTwoNumber.setText(contact.phoneNumber.trim().removePrefix("+91"))
            if (bottomSheet?.state == BottomSheetBehavior.STATE_EXPANDED)
                bottomSheet?.state = BottomSheetBehavior.STATE_COLLAPSED
        }
        // Clearing the search triggers the TextWatcher, which resets the adapter filter so the
        // full list shows the next time the sheet opens.
        etSearch.setText("")

    }


    fun submitReferencesDetails(view: View) {
        // Only valid input leads to the 506 request. submitProofOfAddress runs when
        // onConnectionReadyWithCode receives 506.
        if(validateReferences())
            fetchIfConnectedWithCode(showDialog = false, requestCode = 506)
    }

    /**
     * Reads one row per phone number, sorted by display name in ascending order. Spaces are
     * stripped from each number, and a number already added is skipped, so the first name in sort
     * order keeps it. A contact with two numbers gives two entries.
     */
    private fun loadPhoneContacts() {
        val uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI
        val order = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC"


        val cursorLoader = contentResolver.query(uri, contactProjection, null, null, order)

        if (ValidationUtils.isNotNull(cursorLoader)) {
            // Holds the formatted numbers already added, not names. It is local, so duplicates are
            // only detected within this one query.
            val contactNames = HashSet<String?>()
            try {
                val indexName = cursorLoader!!.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)
                val indexNumber = cursorLoader.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)

                while (cursorLoader.moveToNext()) {

                    val name = cursorLoader.getString(indexName)
                    val number = cursorLoader.getString(indexNumber)
                    val formattedNum = number?.replace(" ", "")
                    if (!contactNames.contains(formattedNum)) {
                        // A null number is never stored. Any null number that reaches this line
                        // makes the assertion throw, and that exception is caught below.
                        val contact = ContactDetails(name, formattedNum!!)
                        contactList.add(contact)
                        contactNames.add(formattedNum)
                    }
                }

                Log.d("CONTACT", "contacts $contactList")
            } catch (e: Exception) {

                // Entries added before the exception stay in contactList.
                AppUtils2.showMessageDialog(this, getString(R.string.SomeinternalerrorhasoccuredPleasetryagain), false, null)
            } finally {
                // The cursor is closed whether or not reading failed.
                cursorLoader?.close()
            }
        }

        // The list and adapter are set up even when the query returned null, using whatever
        // contactList already holds.
        searchAbleList.layoutManager = LinearLayoutManager(this)

        // Passing this as the click listener sends each tapped contact to invoke and then to
        // onContactPicked.
        contactsAdapter = ContactsAdapter(contactList,onItemClickListener = this)
        searchAbleList.adapter = contactsAdapter
    }

    /**
     * Null until loadPhoneContacts runs. The search TextWatcher reads it through a safe call.
     */
    private var contactsAdapter: ContactsAdapter? = null
    /**
     * Shared by the loader, which appends to it, and by the adapter it is handed to.
     */
    private val contactList = ArrayList<ContactDetails>()

    companion object {
        // Three columns are requested, but loadPhoneContacts reads only the display name and the
        // number.
        private val contactProjection = arrayOf(
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER
        )

    }



}
