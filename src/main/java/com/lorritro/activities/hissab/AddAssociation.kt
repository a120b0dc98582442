/*
 * Runs an Android form screen that registers an association (a party with name, mobile number,
 * optional email and remark, and a type picked from a spinner) and can attach captured or picked
 * files to it. onCreate builds the spinner from a stored JSON list or from sub-items passed by the
 * caller, loads phone contacts for picking, and wires the text watchers and the two bottom sheets.
 * Submitting validates the form, then request code 506 routes through onConnectionReadyWithCode to
 * sendAssociationRequest, which posts an encrypted JSON request. On success the returned
 * userAssociationId is stored, and if attachmentPaths is non-empty, code 524 leads to
 * uploadAttachments, which needs that id to be set first. Camera, gallery and document results
 * from onActivityResult add paths to attachmentPaths and refresh the attachment list.
 */
package com.lorritro.activities.hissab

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentProviderOperation
import android.content.ContentResolver
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.ContactsContract
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.lorritro.R
import com.lorritro.Utils.AnalyticsLogger
import com.lorritro.Utils.AppUtils2
import com.lorritro.Utils.BitmapUtility
import com.lorritro.Utils.EncryptDecryptUtil
import com.lorritro.Utils.FileUtils
import com.lorritro.Utils.ProgressRequestBody
import com.lorritro.Utils.ValidationUtils.fromEncryptedJson
import com.lorritro.Utils.ValidationUtils.isNotBlank
import com.lorritro.Utils.ValidationUtils.isNotEmpty
import com.lorritro.Utils.ValidationUtils.isNotNull
import com.lorritro.Utils.ValidationUtils.isValidEmail
import com.lorritro.activities.BaseActivity
import com.lorritro.activities.LorriTroApplication
import com.lorritro.models.APIRequest
import com.lorritro.models.AnalyticsModel
import com.lorritro.models.ItemDTO
import com.lorritro.models.ServerResponse
import com.lorritro.models.hissab.ContactDetails
import com.lorritro.models.hissab.HissabRequest
import com.lorritro.models.hissab.HissabResponse
import com.lorritro.models.hissab.UserAssociationRequest
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import app.document.list.PhotoAdapter
import app.document.list.ContactsAdapter
import app.core.ViewIds.addAttachmentsList
import app.core.ViewIds.associationAsSpinner
import app.core.ViewIds.attachmentPreview
import app.core.ViewIds.bottomSheetContacts
import app.core.ViewIds.bottomSheetMenu
import app.core.ViewIds.email
import app.core.ViewIds.etSearch
import app.core.ViewIds.header_text
import app.core.ViewIds.helpNSupport
import app.core.ViewIds.mobileNumber
import app.core.ViewIds.name
import app.core.ViewIds.pickImageLayout
import app.core.ViewIds.preViewLayout
import app.core.ViewIds.remark
import app.core.ViewIds.saveContactCheck
import app.core.ViewIds.searchAbleList
import app.core.ViewIds.transparentView
import app.network.ApiClient
import app.network.ApiService2
import app.prefs.AppPreferences.INSTANCE as AppPreferences

import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashSet

/**
 * Implements (ContactDetails) -> Unit so the activity itself can be handed to ContactsAdapter as
 * the callback for a picked contact. invoke then forwards to fillFromContact.
 */
class AddAssociation: BaseActivity(), (ContactDetails) -> Unit {
    /**
     * Phone-book entries, deduplicated by number. loadContacts fills this list, ContactsAdapter
     * displays it, and updateSaveContactVisibility searches it. It stays empty until READ_CONTACTS
     * has been granted and loadContacts has run.
     */
    private var phoneContacts: ArrayList<ContactDetails> = ArrayList()
    private var contactsAdapter: ContactsAdapter? = null
    /**
     * Local paths of the attachments chosen so far. onActivityResult appends to it, onDeleteClick
     * removes from it, and attachmentAdapter is notified after each change. Its emptiness decides
     * whether an upload follows a successful add.
     */
    private var attachmentPaths: ArrayList<String> = ArrayList()
    private var attachmentAdapter: PhotoAdapter? = null
    /**
     * The most recently captured or picked file. The preview and onDeleteClick act only on this
     * file, not on earlier entries in attachmentPaths.
     */
    private var imageFile: File? = null
    private var itemList: List<ItemDTO>? = null
    /**
     * Set from the isFromTransaction extra. When true, a successful add returns RESULT_OK with the
     * new association to the caller. Otherwise no result is set.
     */
    private var fromTransaction = false
    /**
     * Id returned by the add call. uploadAttachments sends it as hissabUserAssociationId and
     * throws if it is still null, which its own catch turns into an error dialog.
     */
    private var userAssociationId: Long? = null
    /**
     * Kept after sending so the result intent can carry the submitted request as
     * recentlyAddedUser.
     */
    private var associationRequest: UserAssociationRequest? = null
    private var contactsSheet: BottomSheetBehavior<RelativeLayout>? = null
    private var menuSheet: BottomSheetBehavior<RelativeLayout>? = null


    /**
     * Given to ProgressRequestBody for the file part in uploadAttachments. Success and failure are
     * reported to the user from the Retrofit callback, not from here.
     */
    private val uploadListener = object : ProgressRequestBody.ProgressListener {
        override fun onSuccess() {
        }

        override fun onProgress(progress: Int) {}
        override fun onError(error: String) {
        }
    }


    /**
     * Builds the screen in one pass: the party-type spinner, the mobile and search watchers, the
     * behaviour of both sheets, the attachment strip, an early contact load when READ_CONTACTS is
     * already granted, and the help icon.
     */
    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.add_association)
        findViewById<TextView>(header_text).text = getString(R.string.add_association)
        contactsSheet = BottomSheetBehavior.from(findViewById<RelativeLayout>(bottomSheetContacts))
        menuSheet = BottomSheetBehavior.from(findViewById<RelativeLayout>(bottomSheetMenu))

        // A TypeToken keeps the generic List<ItemDTO> type so Gson can build ItemDTO elements
        // rather than untyped maps.
        val type = object : TypeToken<List<ItemDTO>>() {}.type
        itemList = Gson().fromJson(AppPreferences.hissabAssociationList, type)
        // A caller coming from a transaction may pass an ItemDTO as JSON. When that ItemDTO has
        // sub-items, they replace the stored list as the spinner's choices.
        if (intent.hasExtra("isFromTransaction")) {
            fromTransaction = intent.getBooleanExtra("isFromTransaction", false)
            if (intent.hasExtra("userAssociationData")){
                val itemDTO  =  Gson().fromJson(intent.getStringExtra("userAssociationData"), ItemDTO::class.java)
                if (itemDTO.subItems.size > 0){
                    (itemList as ArrayList<ItemDTO>).clear()
                    itemList = itemDTO.subItems
                }
            }
        }
        if (isNotEmpty(itemList)) {
            // The size is read only after isNotEmpty has passed, so the throw is reached only if
            // itemList is null here.
            val size = itemList?.size ?: throw NullPointerException()
            // A placeholder entry is inserted at position 0. validateForm rejects position 0, so
            // the user has to choose a real type. The insert relies on the runtime list being a
            // mutable ArrayList.
            if (size > 0) {
                val itemDTO = ItemDTO().apply {
                    itemValue = getString(R.string.select_party_type)
                }
                (itemList as ArrayList<ItemDTO>).add(0, itemDTO)
            }
            val arrayAdapter = ArrayAdapter(this, R.layout.small_spinner_item, itemList!!)
            findViewById<Spinner>(associationAsSpinner)?.adapter = arrayAdapter
            if (isNotEmpty(itemList)) {
                // A size of 2 means the placeholder plus exactly one real type. For example, with
                // the list [placeholder, Supplier], Supplier is preselected at position 1 so the
                // user need not pick it.
                if (itemList?.size == 2)
                    findViewById<Spinner>(associationAsSpinner)?.setSelection(1)
            }
        } else {
            // Without any party types the form cannot be submitted, so a generic error dialog is
            // shown instead of the spinner.
            AppUtils2.showMessageDialog(this, "${getString(R.string.SomethingwentwrongPleasetryagain)}", true, null)
        }
        findViewById<EditText>(mobileNumber).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                // At exactly 10 characters the number is checked against the phone book. Below 10
                // the save-to-contacts checkbox is hidden. Above 10 its visibility is left as it
                // was. A null sequence reaches the second branch and throws.
                when {
                    s?.length == 10 -> {
                        updateSaveContactVisibility(s.toString())
                    }
                    (s?.length ?:  throw NullPointerException()) < 10 -> {
                        findViewById<AppCompatCheckBox>(saveContactCheck).visibility = View.GONE
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        findViewById<EditText>(etSearch).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Each keystroke narrows the contacts list through the adapter's Filter. An empty
                // string restores the full list.
                contactsAdapter?.filter?.filter(s)
            }
            override fun afterTextChanged(s: Editable?) {}
        })

        findViewById<EditText>(etSearch).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (event != null && event.action == MotionEvent.ACTION_UP){
                    val koef: Float = event.rawX
                    // Tapping the right-hand drawable clears the search text
                    if (koef >= (findViewById<EditText>(etSearch).right - findViewById<EditText>(etSearch).compoundDrawables[2].bounds
                            .width())
                    ) {
                        findViewById<EditText>(etSearch).setText("")
                        // Returning true consumes the tap so the cleared field does not also move
                        // the cursor. Returning false below lets the EditText handle every other
                        // touch normally.
                        return true
                    }
                }
                return false
            }
        })

        // The transparent overlay tracks the contacts sheet: shown when it is expanded, hidden
        // when it is collapsed. A drag immediately resets the sheet to expanded, so it cannot be
        // dragged shut. It closes only through toggleContactsSheet, back, or picking a contact.
        contactsSheet?.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_HIDDEN -> {
                    }
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        findViewById<View>(transparentView).visibility = View.VISIBLE
                    }
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        findViewById<View>(transparentView).visibility = View.GONE
                    }
                    BottomSheetBehavior.STATE_DRAGGING -> {
                        contactsSheet?.state = BottomSheetBehavior.STATE_EXPANDED
                    }
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }
        })

        // Same overlay handling as the contacts sheet, except that dragging is not overridden, so
        // this sheet can be dragged.
        menuSheet?.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_HIDDEN -> {
                    }
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        findViewById<View>(transparentView).visibility = View.VISIBLE
                    }
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        findViewById<View>(transparentView).visibility = View.GONE
                    }
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }
        })


        // Checking the box writes the typed name and number to the phone book at once. Unchecking
        // does nothing, and a failed save unchecks the box again.
        findViewById<AppCompatCheckBox>(saveContactCheck).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked){
                saveContactToPhone()
            }
        }

        // A tap on the strip's add tile toggles the attachment menu sheet between expanded and
        // collapsed. Taps on existing attachments are ignored here.
        attachmentAdapter = PhotoAdapter(this, attachmentPaths,1, object : PhotoAdapter.OnItemClickListener{
            override fun onItemClick(v: View?, path: String?, isAdd: Boolean) {
                if (isAdd){
                    if (menuSheet?.state == BottomSheetBehavior.STATE_EXPANDED){
                        menuSheet?.state = BottomSheetBehavior.STATE_COLLAPSED
                    }else{
                        menuSheet?.state = BottomSheetBehavior.STATE_EXPANDED
                    }
                }
            }

        })
        findViewById<RecyclerView>(addAttachmentsList).layoutManager = LinearLayoutManager(
            this,
            RecyclerView.HORIZONTAL, false
        )
        findViewById<RecyclerView>(addAttachmentsList).adapter = attachmentAdapter

        // Contacts are loaded up front only when permission is already granted on API 23 or
        // higher. Otherwise they are loaded after the user grants permission through
        // toggleContactsSheet (request code 412).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (hasPermission(Manifest.permission.READ_CONTACTS)) {
                loadContacts()
            }
        }

        // The help icon appears only when the support code list contains MOBH03, the same code
        // that onClickHelp opens.
        if (isNotEmpty(AppPreferences.supportScreenCodeList) && AppPreferences.supportScreenCodeList.contains("MOBH03")){
            findViewById<ImageView>(helpNSupport).visibility = View.VISIBLE
        }

    }

    /**
     * Shows the save-to-contacts checkbox only when no phone-book number equals the typed one
     * after stripping +91. For example, the stored +919876543210 becomes 9876543210 and matches
     * the typed 9876543210, so the box is hidden. With no contacts loaded, the visibility is left
     * unchanged.
     */
    private fun updateSaveContactVisibility(phone: String) {
        if (isNotEmpty(phoneContacts)){
            val filtered = ArrayList<ContactDetails>()
            phoneContacts.filterTo(filtered) { it.phoneNumber.replace("+91", "") == phone }
            if(filtered.isEmpty()){
                findViewById<CheckBox>(saveContactCheck).visibility = View.VISIBLE
            }else{
                findViewById<CheckBox>(saveContactCheck).visibility = View.GONE
            }
        }
    }

    /**
     * The file is named association_ plus a yyyyMMdd_HHmmss timestamp with a .jpg extension, under
     * B2CTemp in the app's own downloads folder, which clearTempFiles empties. Any failure leaves
     * imageFile unchanged.
     */
    private fun createImageFile() {
        try {
            val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
            val imageFileName = "JPEG_" + timeStamp + "_"
            val storageDir = File(
                getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString() + "/B2CTemp"
            )
            if (!storageDir.exists()) {
                storageDir.mkdir()
            }
            // Only the path is built here. The File constructor creates nothing on disk, so the
            // camera or a later write must create the file.
            imageFile = File("$storageDir/association_$timeStamp.jpg")
        } catch (e: Exception) {

        }
    }

    /**
     * Reads every phone-number row sorted by display name and keeps one entry per number with
     * spaces removed. The first name in alphabetical order wins for a shared number. Rows with a
     * null number are each added with an empty number, since null is never recorded in addedIds.
     */
    @SuppressLint("Range")
    private fun loadContacts() {
        val cursor: Cursor? = this.contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, contactProjection, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC")
        if (isNotNull(cursor)) {
            val addedIds: HashSet<String?> = HashSet()
            try {
                val nameIndex: Int = cursor!!.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)
                val numberIndex: Int = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)
                while (cursor.moveToNext()) {
                    val name = cursor.getString(nameIndex)
                    // Spaces are removed so that formatted variants dedupe together: +91 98765
                    // 43210 and +919876543210 both become +919876543210.
                    val number = cursor.getString(numberIndex)?.replace(" ", "")
                    if (!addedIds.contains(number)) {
                        phoneContacts.add(ContactDetails(name, number ?: ""))
                        if (number != null) {
                            addedIds.add(number)
                        }
                    }
                }

                Log.d("CONTACT","contacts $phoneContacts")
            } catch (ex: Exception) {
               AppUtils2.showMessageDialog(this, getString(R.string.SomeinternalerrorhasoccuredPleasetryagain), false, null)
            } finally {
                cursor?.close()
            }
        }

        // The list and adapter are attached even when the query returned no cursor, so the sheet
        // then shows an empty list rather than failing.
        findViewById<RecyclerView>(searchAbleList).apply {
            layoutManager =  LinearLayoutManager(this@AddAssociation)
            contactsAdapter = ContactsAdapter(phoneContacts, this@AddAssociation)
            adapter = contactsAdapter
        }
    }

    fun onBackButtonPressed(view: View) {
        onBackPressed()
    }

    /**
     * Back first closes whichever sheet is open, collapsing both and consuming the press. The
     * activity is left only when neither sheet is expanded.
     */
    override fun onBackPressed() {
        if (contactsSheet?.state == BottomSheetBehavior.STATE_EXPANDED ||
            menuSheet?.state == BottomSheetBehavior.STATE_EXPANDED){
            contactsSheet?.state = BottomSheetBehavior.STATE_COLLAPSED
            menuSheet?.state = BottomSheetBehavior.STATE_COLLAPSED
            return
        }
        super.onBackPressed()
    }

    fun onClickHelp(view: View) {
        openAppHelp("MOBH03")
    }

    fun readFromPhone(view: View) {
        toggleContactsSheet()
    }

    /**
     * Without contacts permission it requests it with code 412. onRequestPermissionsResult then
     * loads the contacts and performs the same toggle, so one tap still opens the sheet after
     * granting.
     */
    private fun toggleContactsSheet() {
        if (hasPermissions(contactsPermissions)){
            if (contactsSheet?.state == BottomSheetBehavior.STATE_EXPANDED){
                contactsSheet?.state = BottomSheetBehavior.STATE_COLLAPSED
                findViewById<View>(transparentView).visibility = View.GONE
            }else{
                contactsSheet?.state = BottomSheetBehavior.STATE_EXPANDED
                findViewById<View>(transparentView).visibility = View.VISIBLE
            }
        }else{
            requestPermissionsIfNeeded(contactsPermissions,412)
        }
    }

    /**
     * Runs only if WRITE_CONTACTS is already granted; otherwise it returns silently with the box
     * still checked. It looks up a contact whose display name equals the typed name, then writes
     * the name and mobile number through a ContentProviderOperation batch.
     */
    private fun saveContactToPhone() {
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_CONTACTS
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            var curContacts: Cursor? = null
            try {
                val cr: ContentResolver = contentResolver
                // The name is passed as a selection argument rather than concatenated into the
                // query, so quotes in it cannot change the SQL.
                curContacts = cr.query(ContactsContract.Contacts.CONTENT_URI, null,
                    "DISPLAY_NAME = ?", arrayOf(findViewById<EditText>(name).text.toString()), null)
                val cur = curContacts ?: throw NullPointerException()
                if (cur.moveToFirst()) {
                    val id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID))
                    if (isNotBlank(id)) {
                        val ops = ArrayList<ContentProviderOperation>()
                        // This raw-contact insert must stay first. The data rows below refer back
                        // to its new id through withValueBackReference index 0, so reordering the
                        // list would attach them to the wrong result.
                        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                                .build())
                        if (isNotBlank(findViewById<EditText>(name).text.toString())) {
                            ops.add(
                                    ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                                            .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                                            .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                                            .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, findViewById<EditText>(name).text.toString())
                                            .build())
                        }
                        if (isNotBlank(findViewById<EditText>(mobileNumber).text.toString())) {
                            ops.add(
                                    ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                                            .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                                            .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                                            .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, findViewById<EditText>(mobileNumber).text.toString())
                                            .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                                            .build())
                        }
                        contentResolver.applyBatch(ContactsContract.AUTHORITY, ops)
                    } else {
                        if (isNotBlank(findViewById<EditText>(mobileNumber).text.toString())) {
                            val ops = ArrayList<ContentProviderOperation>()
                            ops.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI).withSelection(ContactsContract.Data._ID + "=?", arrayOf("" + id))
                                    .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, findViewById<EditText>(mobileNumber).text.toString())
                                    .build() )
                            contentResolver.applyBatch(ContactsContract.AUTHORITY, ops)
                        }
                    }
                } else {
                    // No contact with that display name exists, so a new local raw contact is
                    // created with null account type and name, plus name and phone rows as above.
                    val ops = ArrayList<ContentProviderOperation>()
                    ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                            .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                            .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                            .build())
                    if (isNotBlank(findViewById<EditText>(name).text.toString())) {
                        ops.add(
                                ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                                        .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, findViewById<EditText>(name).text.toString())
                                        .build())
                    }
                    if (isNotBlank(findViewById<EditText>(mobileNumber).text.toString())) {
                        ops.add(
                                ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                                        .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, findViewById<EditText>(mobileNumber).text.toString())
                                        .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                                        .build())
                    }
                    contentResolver.applyBatch(ContactsContract.AUTHORITY, ops)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Any failure (a missing cursor, a provider error) unchecks the box so the UI does
                // not claim a save that did not happen.
                findViewById<AppCompatCheckBox>(saveContactCheck).isChecked = false
                showMessage(getString(R.string.SomeinternalerrorhasoccuredPleasetryagain))
            } finally {
                curContacts?.close()
            }
        }
    }

    /**
     * Validation runs before any network work. Code 506 is what onConnectionReadyWithCode maps to
     * sendAssociationRequest.
     */
    fun submitAssociation(view: View) {
        if (validateForm()){
            fetchIfConnectedWithCode(false, 506)
        }
    }

    /**
     * Builds a UserAssociationRequest from the stored login mobile and the form, serializes it to
     * JSON, encrypts it, and posts it inside an APIRequest. Any exception thrown while building
     * the request, such as a null spinner selection, is caught below and shown as an
     * internal-error dialog.
     */
    private fun sendAssociationRequest() {
        try {
            showProgress()
            val request = UserAssociationRequest()
            associationRequest = request
            associationRequest?.hissabUserId = AppPreferences.getHissabUserId()
            associationRequest?.loginUserMobileNumber = AppPreferences.getMobileNo()
            // The logged-in user's own number fills both the login and user fields. The typed
            // number goes into mobileNo.
            associationRequest?.userMobileNumber = AppPreferences.getMobileNo()
            associationRequest?.mobileDetails = buildMobileDetails(AppPreferences.getMobileNo())
            associationRequest?.mobileNo = findViewById<EditText>(mobileNumber).text.toString()
            // The name is trimmed and upper-cased. For example, "  ravi kumar " is sent as "RAVI
            // KUMAR".
            associationRequest?.name =
                findViewById<EditText>(name).text.toString().trim().toUpperCase()
            // itemName of the selected ItemDTO is sent, not the displayed itemValue. validateForm
            // has already ruled out the placeholder at position 0.
            associationRequest?.associationType =
                (findViewById<Spinner>(associationAsSpinner).selectedItem as ItemDTO).itemName
            associationRequest?.remarks = findViewById<EditText>(remark).text.toString()
            // Email is set only when non-blank, so a blank field leaves associationEmailId at
            // whatever UserAssociationRequest defaults it to.
            if (isNotBlank(findViewById<EditText>(email).text.toString())) {
                associationRequest?.associationEmailId = findViewById<EditText>(email).text.toString()
            }

            val json = Gson().toJson(associationRequest)
            val encryptDecryptUtil = EncryptDecryptUtil()
            val encryptedString = encryptDecryptUtil.encrypt(json)
            val apiRequest = APIRequest()
            apiRequest.action = "/hissab/addModifyUserAssociation"
            apiRequest.entity = encryptedString
            apiRequest.others = ""

            val remoteAPI = ApiClient.getRetrofit().create(ApiService2::class.java)
            val call = remoteAPI.postToDynamicUrl37(apiRequest.action, apiRequest)

            call.enqueue(object : Callback<ServerResponse?> {
                override fun onResponse(
                    call: Call<ServerResponse?>,
                    response: Response<ServerResponse?>
                ) {
                    // Only a body whose status equals success, ignoring case, is decrypted. A
                    // missing body or any other status falls to the generic error below.
                    if (response.body() != null && response.body()!!.status.equals("success", true)) {
                        val hissabResponse = (fromEncryptedJson(response.body()!!.entity, HissabResponse::class.java) as HissabResponse)
                        // Each non-blank server error is shown in its own dialog and the progress
                        // is hidden, and nothing is stored.
                        if (isNotEmpty(hissabResponse.errors) && hissabResponse.errors.size > 0) {
                            for (errorDTO in hissabResponse.errors) {
                                if (isNotBlank(errorDTO.errorMessage)) {
                                    AppUtils2.showMessageDialog(this@AddAssociation, "${errorDTO.errorMessage}", false, null)
                                }
                            }
                            hideProgress()
                        } else if (isNotBlank(hissabResponse.result) && hissabResponse.result.equals("success", true)) {

                            // The refreshed association list returned by the server replaces the
                            // stored one. onCreate reads the same preference on the next launch.
                            AppPreferences.setHissabUserAssociationList(Gson().toJson(hissabResponse.userAssociationList)
                            )


                            userAssociationId = hissabResponse.userAssociationId

                            // With attachments pending, the progress indicator stays up and code
                            // 524 leads to uploadAttachments, which hides it from its callbacks.
                            // Without attachments the flow finishes here.
                            if (isNotEmpty(attachmentPaths)){
                                fetchIfConnectedWithCode(false,524)
                            }else{
                                hideProgress()
                                if (fromTransaction){
                                    val data = Intent()
                                    data.putExtra("recentlyAddedUser", associationRequest)
                                    // The id travels as a string. For example, userAssociationId
                                    // 42 becomes "42".
                                    data.putExtra("userAssociationID","$userAssociationId")
                                    setResult(Activity.RESULT_OK, data)
                                }
                                val analyticsModel = AnalyticsModel(
                                    "B2C_" + AppPreferences.getUserId(),
                                    "add_associations", "ADD_ASSOCIATIONS"
                                )
                                AnalyticsLogger.logEventWithAction(this@AddAssociation, analyticsModel)
                                AppUtils2.showMessageDialog(this@AddAssociation, getString(R.string.association_added), true, null)
                            }
                        } else {
                            hideProgress()
                            AppUtils2.showMessageDialog(this@AddAssociation, getString(R.string.SomethingwentwrongPleasetryagain), false, null)
                        }
                    } else {
                        hideProgress()
                        AppUtils2.showMessageDialog(this@AddAssociation, getString(R.string.SomethingwentwrongPleasetryagain), false, null)
                    }
                }

                override fun onFailure(call: Call<ServerResponse?>, t: Throwable) {
                    hideProgress()
                    AppUtils2.showMessageDialog(this@AddAssociation, getString(R.string.SomethingwentwrongPleasetryagain), false, null)
                }
            })
        } catch (e: Exception) {
            hideProgress()
            AppUtils2.showMessageDialog(this, getString(R.string.SomeinternalerrorhasoccuredPleasetryagain), false, null)
        }
    }

    /**
     * Uploads only documentPaths[0] as a multipart file part named file, together with the
     * encrypted HissabRequest as a form part. A null userAssociationId or an empty list throws
     * inside the try and ends in the internal-error dialog.
     */
    private fun uploadAttachments(documentPaths: ArrayList<String>){
        try {
            val apiRequest = HissabRequest()
            apiRequest.loginUserMobileNumber = AppPreferences.getMobileNo()
            apiRequest.shopkeeperMobileNumber = AppPreferences.getMobileNo()
            apiRequest.mobileDetails = buildMobileDetails(AppPreferences.getMobileNo())
            apiRequest.fileType = "associations"
            apiRequest.hissabUserAssociationId = userAssociationId ?: throw NullPointerException()
            val json = Gson().toJson(apiRequest)
            val encryptDecryptUtil = EncryptDecryptUtil()
            val encryptedString = encryptDecryptUtil.encrypt(json)
            val rawRequest = APIRequest()
            rawRequest.action = "hissab/uploadDocument"
            rawRequest.entity = encryptedString
            rawRequest.others = ""
            // ProgressRequestBody streams this file with content type multipart/form-data and
            // reports to uploadListener.
            val documentFile = File(documentPaths[0])
            val documentRequestBody = ProgressRequestBody(
                documentFile, "multipart/form-data",
                uploadListener
            )
            val partImage = MultipartBody.Part.createFormData(
                "file",
                documentFile.name, documentRequestBody
            )
            // The same encrypted string that fills rawRequest.entity is sent as the second
            // multipart body, typed multipart/form-data.
            val mediaRequest = encryptedString.toRequestBody(
                MultipartBody.FORM
            )
            val remoteAPI = ApiClient.getRetrofit().create(ApiService2::class.java)
            val call = remoteAPI.uploadMultipartToDynamicUrl(
                rawRequest.action, partImage, mediaRequest
            )
            call.enqueue(object :
                Callback<ServerResponse?> {
                override fun onResponse(
                    call: Call<ServerResponse?>,
                    response: Response<ServerResponse?>) {
                    // The progress carried over from sendAssociationRequest is hidden as soon as
                    // any response arrives.
                    hideProgress()
                    if (response.body() != null && response.body()?.status.equals(
                            "success", true)) {

                        // Decrypted with EncryptDecryptUtil and parsed with Gson, which is the
                        // reverse of how the request was encrypted.
                        val decryptedText =
                            EncryptDecryptUtil().decrypt(response.body()?.entity)
                        val hissabResponse = Gson().fromJson(
                            decryptedText,
                            HissabResponse::class.java
                        )
                        if (isNotEmpty(hissabResponse.errors) &&
                            hissabResponse.errors.size > 0
                        ) {
                            for (errorDTO in hissabResponse.errors) {
                                if (isNotBlank(errorDTO.errorMessage)) {
                                    AppUtils2.showMessageDialog(
                                        this@AddAssociation,
                                        "${errorDTO.errorMessage}",
                                        false,
                                        null
                                    )
                                }
                            }
                        } else if (isNotNull(hissabResponse.hissabFileid)) {
                            if (fromTransaction){
                                val data = Intent()
                                data.putExtra("recentlyAddedUser", associationRequest)
                                data.putExtra("userAssociationID","$userAssociationId")
                                setResult(Activity.RESULT_OK, data)
                            }
                            val analyticsModel = AnalyticsModel(
                                AppPreferences.getUserId(),
                                "add_associations", "ADD_ASSOCIATIONS"
                            )
                            AnalyticsLogger.logEventWithAction(this@AddAssociation, analyticsModel)
                            AppUtils2.showMessageDialog(
                                this@AddAssociation,
                                getString(R.string.association_added),
                                true,
                                null
                            )
                        }
                    } else {
                        hideProgress()
                        AppUtils2.showMessageDialog(
                            this@AddAssociation,
                            getString(R.string.SomethingwentwrongPleasetryagain),
                            false,
                            null
                        )
                    }
                }

                override fun onFailure(
                    call: Call<ServerResponse?>,
                    t: Throwable
                ) {
                    hideProgress()
                    AppUtils2.showMessageDialog(
                        this@AddAssociation,
                        getString(R.string.SomeinternalerrorhasoccuredPleasetryagain),
                        false,
                        null
                    )
                }
            })
        }catch (e: Exception){
            hideProgress()
            AppUtils2.showMessageDialog(this, getString(R.string.SomeinternalerrorhasoccuredPleasetryagain), false, null)
        }
    }

    /**
     * Called by ContactsAdapter when a row is tapped.
     */
    override fun invoke(contacts: ContactDetails) {
        fillFromContact(contacts)
    }

    /**
     * Copies the picked contact into the form and closes the sheet. The number is trimmed and its
     * +91 prefix removed: +919876543210 becomes 9876543210. Setting that text fires the mobile
     * watcher, which at 10 digits finds the same contact and hides the save box.
     */
    fun fillFromContact(contacts: ContactDetails) {
        findViewById<EditText>(name).setText(contacts.name)
        findViewById<EditText>(mobileNumber).setText(contacts.phoneNumber.trim().removePrefix("+91"))
        if(contactsSheet?.state == BottomSheetBehavior.STATE_EXPANDED){
            contactsSheet?.state = BottomSheetBehavior.STATE_COLLAPSED
        }
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure with a message and focus
     * on that field. The order is name present, mobile present, mobile at least 10 characters,
     * mobile not the user's own, email valid and at most 100 characters if given, and a real
     * spinner entry. For example, 98765 fails the length check.
     */
    fun validateForm(): Boolean {
        if (findViewById<EditText>(name).text.isNullOrEmpty()) {
            showMessage(getString(R.string.please_enter_name))
            findViewById<EditText>(name).requestFocus()
        } else if (findViewById<EditText>(mobileNumber).text.isNullOrEmpty()) {
            showMessage(getString(R.string.please_enter_mobile))
            findViewById<EditText>(mobileNumber).requestFocus()
        } else if (findViewById<EditText>(mobileNumber).text.length < 10) {
            showMessage(getString(R.string.pls_enter_valid_phone))
            findViewById<EditText>(mobileNumber).requestFocus()
        } else if (findViewById<EditText>(mobileNumber).text.toString() == AppPreferences.getMobileNo()) {
            showMessage(getString(R.string.you_can_not_add_as_assoc))
            findViewById<EditText>(mobileNumber).requestFocus()
        } else {
            if (isNotBlank(findViewById<EditText>(email)?.text.toString())) {
                // trim { it <= ' ' } strips spaces and control characters from both ends before
                // the format check.
                if (!isValidEmail(findViewById<EditText>(email)?.text.toString().trim { it <= ' ' })) {
                    showMessage(getString(R.string.plz_enter_validt_mail))
                    findViewById<EditText>(email)?.requestFocus()
                    return false
                }
            }

            if (isNotBlank(findViewById<EditText>(email)?.text.toString())) {
                if (findViewById<EditText>(email)?.text.toString().trim().length > 100) {
                    showMessage(getString(R.string.plz_enter_validt_mail))
                    findViewById<EditText>(email)?.requestFocus()
                    return false
                }
            }

            // Position 0 is the placeholder inserted in onCreate. No field is focused for this
            // failure.
            if (findViewById<Spinner>(associationAsSpinner).selectedItemPosition == 0) {
                showMessage(getString(R.string.plz_choose_association))
            } else {
                return true
            }
        }
        return false
    }

    /**
     * Dispatches the two request codes this screen uses with fetchIfConnectedWithCode: 506 submits
     * the association and 524 uploads attachments. Other codes are ignored.
     */
    override fun onConnectionReadyWithCode(requestCode: Int) {
        if (requestCode == 506){
            sendAssociationRequest()
        }else if (requestCode == 524){
            uploadAttachments(attachmentPaths)
        }
    }

    /**
     * Launches the camera with request code 1 if camera permission is held. Otherwise it requests
     * permission with code 1, whose grant handler prepares the file and then launches the camera.
     */
    fun onTakePhotoClick(view: View) {
        val permArray = arrayOf(Manifest.permission.CAMERA)
        if (hasPermissions(arrayOf(Manifest.permission.CAMERA))){
            BitmapUtility.launchCameraWithRequestCode(this, 1)
        }else{
            requestPermissionsIfNeeded(permArray, 1)
        }
    }

    /**
     * Opens the image picker with code 1, or requests storage permissions with code 2, whose
     * handler opens the picker once every permission is granted. The menu sheet is collapsed in
     * both cases.
     */
    fun onOpenGalleryClick(view: View) {
        if (hasPermissions(storagePermissions)){
            BitmapUtility.openImagePicker(this, 1)
        }else{
            requestPermissionsIfNeeded(storagePermissions, 2)
        }
        menuSheet?.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    /**
     * Opens the document picker, or requests storage permissions with code 404. The 404 branch of
     * onActivityResult copies the chosen document into a file.
     */
    fun onPickDocument(view: View) {
        if (hasPermissions(storagePermissions)){
            BitmapUtility.openPdfPicker(this)
        }else{
            requestPermissionsIfNeeded(storagePermissions, 404)
        }
        menuSheet?.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    /**
     * The delegated call already collapses the menu sheet, so collapsing again has no further
     * effect.
     */
    fun onOpenGallery(view: View) {
        onOpenGalleryClick(view)
        menuSheet?.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    /**
     * Same flow as onTakePhotoClick, but it uses the cameraPermissions array and also collapses
     * the menu sheet.
     */
    fun onTakePhoto(view: View) {
        if (hasPermissions(cameraPermissions)){
            BitmapUtility.launchCameraWithRequestCode(this, 1)
        }else{
            requestPermissionsIfNeeded(cameraPermissions, 1)
        }
        menuSheet?.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    /**
     * Resumes the action that triggered each permission request. Code 1 prepares imageFile and
     * opens the camera, code 2 opens the image picker when every result is granted, code 404 opens
     * the document picker, and code 412 loads contacts and toggles the contacts sheet.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode){
            1 ->{
                if (isNotNull(grantResults) && grantResults.isNotEmpty()) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        createImageFile()
                        BitmapUtility.launchCameraWithRequestCode(this, 1)
                    }
                }
            }
            2 ->{
                if (isNotNull(grantResults)) {
                    if (allGranted(grantResults)) {
                        BitmapUtility.openImagePicker(this, 1)
                    }
                }
            }
            404 ->{
                BitmapUtility.openPdfPicker(this)
            }
            412 ->{
                if (isNotNull(grantResults) && grantResults.isNotEmpty()) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        loadContacts()
                        if (contactsSheet?.state == BottomSheetBehavior.STATE_EXPANDED){
                            contactsSheet?.state = BottomSheetBehavior.STATE_COLLAPSED
                            findViewById<View>(transparentView).visibility = View.GONE
                        }else{
                            contactsSheet?.state = BottomSheetBehavior.STATE_EXPANDED
                            findViewById<View>(transparentView).visibility = View.VISIBLE
                        }
                    }
                }
            }
        }
    }

    /**
     * Clears the application's passcodeRequired flag before handling any result. Each branch then
     * turns the returned file into imageFile, shows its preview, and adds its path to
     * attachmentPaths.
     */
    @SuppressLint("NewApi")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        (application as LorriTroApplication).passcodeRequired = false
        when (requestCode) {
        1 ->{
        if (resultCode == Activity.RESULT_OK) {
            try {
                // The captured photo at BitmapUtility.photoFile is reloaded scaled and rewritten
                // in place as JPEG before the size loop.
                val bitmap = BitmapUtility.loadScaledBitmap(Uri.parse(BitmapUtility.photoFile.path))
                BitmapUtility.saveJpeg85(bitmap, BitmapUtility.photoFile.path)
                // Keep recompressing until the photo is at most 1 MB, or a pass no longer makes it smaller
                var previousLength = Long.MAX_VALUE
                // previousLength starts at Long.MAX_VALUE, so one pass always runs when the file
                // is over 1 MB. For example, 3.0 MB, then 1.4 MB, then 0.9 MB stops on the size
                // limit. A pass that leaves 1.2 MB unchanged stops on the no-progress check.
                while (BitmapUtility.photoFile.length() > (1024L* 1024L) && BitmapUtility.photoFile.length() < previousLength) {
                    previousLength = BitmapUtility.photoFile.length()
                    val bitmap1 = BitmapUtility.loadScaledBitmap(Uri.parse(BitmapUtility.photoFile.path))
                    BitmapUtility.saveJpeg85(bitmap1, BitmapUtility.photoFile.path)
                }
                imageFile = BitmapUtility.photoFile
                findViewById<LinearLayout>(pickImageLayout).visibility = View.GONE
                findViewById<RelativeLayout>(preViewLayout).visibility = View.VISIBLE
                Glide.with(this).load(imageFile?.path).into(findViewById<ImageView>(attachmentPreview))

                attachmentPaths.add(BitmapUtility.photoFile.path)
                attachmentAdapter?.notifyDataSetChanged()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }else{
            // A cancelled capture drops the pending file so onDeleteClick has nothing to remove.
            imageFile = null
        }
    }
    404 ->{
        if (resultCode == Activity.RESULT_OK) {
            try {
                // On API levels above P the picked content is copied through an input stream into
                // a new temp file named with trans_file and the document's extension. Older
                // versions resolve the URI to a filesystem path and use that file directly.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                    val uri = Uri.parse(data?.data.toString())
                    val fileType: String? = FileUtils.getFileExtension(uri, this@AddAssociation)
                    imageFile = FileUtils.createTempFile(this@AddAssociation, "trans_file", fileType) as File
                    FileUtils.copyStream(
                        FileUtils.getInputStream(Uri.parse(data?.data.toString()), this@AddAssociation),
                        imageFile
                    )
                } else {
                    val path = FileUtils.getFilePath(this, Uri.parse(data?.data.toString()))
                    imageFile = File(path)
                }
                // Only the preview is made visible here. The pick-image layout is not hidden in
                // this branch.
                findViewById<RelativeLayout>(preViewLayout).visibility = View.VISIBLE
                attachmentPaths.add(imageFile?.absolutePath ?: throw NullPointerException())
                attachmentAdapter?.notifyDataSetChanged()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    // On API levels above P the picked content is copied into BitmapUtility.photoFile. Older
    // versions point photoFile at the picked file's own path and rewrite it there as a
    // portrait-corrected JPEG, shrinking it with the same 1 MB loop. Both paths add photoFile.path
    // to the attachments.
    417 -> {

    if (resultCode == Activity.RESULT_OK && data != null) {
        try {
            val clipData = data.clipData
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                    val captureFile = BitmapUtility.photoFile
                    imageFile = captureFile
                    val pickedDocument = Uri.parse(data.data.toString())
                    FileUtils.copyStream(FileUtils.getInputStream(pickedDocument, this), imageFile)
                }
            } else {
                val pickedDocument = Uri.parse(data.data.toString())
                val filePath = FileUtils.getFilePath(this, pickedDocument)
                val file = File(filePath)
                BitmapUtility.photoFile = file
                var bitmap = BitmapUtility.loadPortraitBitmap(Uri.parse(file.path))
                BitmapUtility.saveJpegAndRecycle(bitmap, BitmapUtility.photoFile.path)
                // Keep recompressing until the image is at most 1 MB, or a pass no longer makes it smaller
                var previousLength = Long.MAX_VALUE
                while (BitmapUtility.photoFile.length() > 1024L * 1024L && BitmapUtility.photoFile.length() < previousLength) {
                    previousLength = BitmapUtility.photoFile.length()
                    bitmap = BitmapUtility.loadPortraitBitmap(Uri.parse(BitmapUtility.photoFile.path))
                    BitmapUtility.saveJpeg80(bitmap, BitmapUtility.photoFile.path)
                }
                imageFile = BitmapUtility.photoFile
            }
            findViewById<LinearLayout>(pickImageLayout).visibility = View.GONE
            findViewById<RelativeLayout>(preViewLayout).visibility = View.VISIBLE
            Glide.with(this).load(imageFile?.absoluteFile).into(findViewById<ImageView>(attachmentPreview))

            attachmentPaths.add(BitmapUtility.photoFile.path)
                attachmentAdapter?.notifyDataSetChanged()
        } catch (e: Exception) {
            try {
                e.printStackTrace()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
        }
        }
        }
    }

/**
 * Branch 1 stores photoFile.path and branch 404 stores absolutePath, so removing both forms clears
 * the entry whichever branch added it. Earlier attachments remain in the list.
 */
fun onDeleteClick(view: View) {
    try {
        // The file is deleted, its path removed from attachmentPaths and the preview hidden.
        imageFile?.let { attachmentPaths.remove(it.path); attachmentPaths.remove(it.absolutePath) }
        attachmentAdapter?.notifyDataSetChanged()
        imageFile?.delete()
        findViewById<LinearLayout>(pickImageLayout).visibility = View.VISIBLE
        findViewById<RelativeLayout>(preViewLayout).visibility = View.GONE
    } catch (e: Exception) {
    }
}

/**
 * Temporary files are cleared through AppUtils2 when the screen is destroyed.
 */
override fun onDestroy() {
    super.onDestroy()
    AppUtils2.clearTempFiles(this)
}

companion object {
    /**
     * Only DISPLAY_NAME and NUMBER are read by loadContacts. CONTACT_ID is fetched but not used.
     */
    private val contactProjection: Array<String> = arrayOf(
        ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
        ContactsContract.CommonDataKinds.Phone.NUMBER
    )
}

}
