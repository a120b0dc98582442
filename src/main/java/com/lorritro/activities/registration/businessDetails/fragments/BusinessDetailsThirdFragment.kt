/*
 * Gathers business details in one form: the daily-sales and premise-area choices from two
 * spinners, whether a godown exists and its address, and ITR and shop-certificate files.
 * onCreateView builds the view once, reads or creates the registration object through the
 * listener, and lets onScreenDataLoaded fill the spinners, the mandatory flag and the two document
 * descriptors. A tap on a document slot sets pickingItr and opens a bottom sheet. The result comes
 * back through onRequestPermissionsResult and onActivityResult, which store the file, show a
 * preview and pass it to the listener for upload. submitDetails copies the validated answers into
 * the registration object, attaches it to the proof-of-address data from the arguments and starts
 * ReferencesActivity.
 */
package com.lorritro.activities.registration.businessDetails.fragments

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat

import app.core.ViewIds
import app.prefs.AppPreferences.INSTANCE as AppPreferences
import app.data.json.JsonConverter

import com.lorritro.R
import com.lorritro.Utils.AppUtils2
import com.lorritro.Utils.BitmapUtility
import com.lorritro.Utils.EncryptDecryptUtil
import com.lorritro.Utils.FileUtils
import com.lorritro.Utils.ValidationUtils
import com.lorritro.activities.BaseActivity
import com.lorritro.activities.BaseFragment
import com.lorritro.activities.registration.references.ReferencesActivity
import com.lorritro.models.ItemDTO
import com.lorritro.models.MobileScreenData
import com.lorritro.models.ResponseDTO
import com.lorritro.models.ServerResponse
import com.lorritro.models.agentVerification.BusinessDetailsVerificationDTO
import com.lorritro.models.registration.DocumentDTO
import com.lorritro.models.registration.ProofOfAddressDTO
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton

import java.io.File
import java.util.Locale

/**
 * All picked files, flags and loaded lists live in plain fields with no saved-state handling here,
 * so they last only as long as this fragment instance.
 */
class BusinessDetailsThirdFragment : BaseFragment() {

    companion object Factory {
        /**
         * The bundle becomes the fragment's arguments. submitDetails later reads the
         * "proof_of_address_data" parcelable from it, so that entry must be here for the
         * proof-of-address object to reach the next screen.
         */
        fun newInstance(bundle: Bundle): BusinessDetailsThirdFragment {
            val fragmentBusinessDetailsThird = BusinessDetailsThirdFragment()
            fragmentBusinessDetailsThird.arguments = bundle
            return fragmentBusinessDetailsThird
        }
    }

    /**
     * Set in onCreateView from listener.getRegistration(), or created and saved to the listener
     * when there is none. submitDetails writes the spinner ids, godown flag and address into it,
     * and onScreenDataLoaded reads it back to preselect answers.
     */
    private var businessDetailsVerification: BusinessDetailsVerificationDTO? = null
    /**
     * Both option lists are the lists held in the screen data's itemsMap, not copies. Adding the
     * placeholder at index 0 therefore changes the map's lists as well.
     */
    private var premiseAreaItems: ArrayList<ItemDTO>? = null
    /**
     * Index 0 of this list is the placeholder whenever onScreenDataLoaded inserted one, and
     * validateForm treats spinner position 0 as "nothing chosen".
     */
    private var dailySalesItems: ArrayList<ItemDTO>? = null
    /**
     * Stays null until submit, and remains null if the arguments lack the key. In that case null
     * is what gets put into the ReferencesActivity intent.
     */
    private var proofOfAddress: ProofOfAddressDTO? = null
    /**
     * Filled from propertiesMap["isMandatory"]. When true and no godown is declared, validateForm
     * requires both itrFile and shopDocFile.
     */
    private var isMandatory = false
    /**
     * Descriptors taken from documentMap. When one is null the matching file is still picked and
     * previewed but uploadDocument is not called for it.
     */
    private var shopDocDocument: DocumentDTO? = null
    private var itrDocument: DocumentDTO? = null
    /**
     * Set by onActivityResult and cleared by the delete icons. validateForm only checks whether
     * these are non-null, not whether the upload finished.
     */
    private var itrFile: File? = null
    private var shopDocFile: File? = null
    /**
     * Set by the two pick icons just before the source dialog opens. Every result branch in
     * onActivityResult reads it to decide which slot the returned file fills, so a result always
     * goes to the slot tapped last.
     */
    private var pickingItr = false
    /**
     * Starts as false, so the null check in validateForm passes even if the switch is never
     * touched. Only a call to setGodownExists(null) can make that check fail.
     */
    private var godownExists: Boolean? = false
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view is inflated once and kept in rootView. Listeners, spinner defaults and screen
        // data are set up only on that first pass. Later calls return the same view without
        // rebinding anything.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_business_details_third, container, false)

            // The spinners get their default setup here. Their adapters are attached later in the
            // same pass, by onScreenDataLoaded.
            AppUtils2.setSpinnerDefault(rootView!!.findViewById<Spinner>(ViewIds.dailySalesRecordSpinner), activity)
            AppUtils2.setSpinnerDefault(rootView!!.findViewById<Spinner>(ViewIds.sizeOfTheShopSpinner), activity)

            rootView!!.findViewById<MaterialButton>(ViewIds.submitDetailsBtn).setOnClickListener {
                submitDetails(it)
            }

            // listener must already be attached when the view is first created, since every !! on
            // it here throws otherwise. A stored registration of a different type would make the
            // cast throw ClassCastException.
            if (ValidationUtils.isNotNull(listener!!.getRegistration())) {
                businessDetailsVerification = listener!!.getRegistration() as BusinessDetailsVerificationDTO
            } else {
                businessDetailsVerification = BusinessDetailsVerificationDTO()
                listener!!.saveRegistration(businessDetailsVerification as BusinessDetailsVerificationDTO)
            }

            // Without screen data the listener is told the flow is complete instead of filling the
            // spinners. Setup of the remaining click listeners still continues below.
            if (ValidationUtils.isNotNull(listener!!.getMobileScreenData())) {
                onScreenDataLoaded(listener!!.getMobileScreenData())
            } else {
                listener!!.onFlowComplete()
            }

            // Keeps godownExists and the address layout's visibility in step with the switch.
            // Turning it off hides the address but does not clear the text typed into it.
            rootView!!.findViewById<SwitchCompat>(ViewIds.godownSwitch)
                .setOnCheckedChangeListener { _, isChecked ->
                    if (isChecked) {
                        setGodownExists(true)
                        rootView!!.findViewById<LinearLayout>(ViewIds.addressLayout)
                            .visibility = View.VISIBLE
                    } else {
                        setGodownExists(false)
                        rootView!!.findViewById<LinearLayout>(ViewIds.addressLayout)
                            .visibility = View.GONE
                    }
                }

            // Each pick icon records which slot it belongs to before opening the same dialog. This
            // is how a single onActivityResult path can serve both documents.
            rootView?.findViewById<ImageView>(ViewIds.pickITRLayout)?.setOnClickListener {
                pickingItr = true
                showImageSourceDialog()
            }

            rootView?.findViewById<ImageView>(ViewIds.picShopDocLayout)?.setOnClickListener {
                pickingItr = false
                showImageSourceDialog()
            }

            // Deletes the file on disk and clears itrFile, so validateForm reports it missing
            // again, then swaps the preview back to the pick icon. Any exception, such as a
            // missing view, is silently swallowed.
            rootView?.findViewById<ImageView>(ViewIds.onDeleteClickedITR)?.setOnClickListener {
                try {
                    if (ValidationUtils.isNotNull(itrFile)) {
                        itrFile?.delete()
                    }
                    itrFile = null
                    view!!.findViewById<ImageView>(ViewIds.pickITRLayout).visibility = View.VISIBLE
                    view!!.findViewById<RelativeLayout>(ViewIds.preViewITRLayout).visibility = View.GONE

                } catch (e: Exception) {

                }
            }

            // Same steps as the ITR delete, applied to shopDocFile and the shop-document views.
            rootView?.findViewById<ImageView>(ViewIds.onDeleteClickedShopDoc)?.setOnClickListener {
                try {
                    if (ValidationUtils.isNotNull(shopDocFile)) {
                        shopDocFile?.delete()
                    }
                    shopDocFile = null
                    view!!.findViewById<ImageView>(ViewIds.picShopDocLayout).visibility = View.VISIBLE
                    view!!.findViewById<RelativeLayout>(ViewIds.preViewShopDocLayout).visibility = View.GONE

                } catch (e: Exception) {

                }
            }
        }
        return this.rootView
    }

    /**
     * Runs only when validateForm returns true, so by here both spinners are past position 0 and
     * godownExists passed ValidationUtils.isNotNull.
     */
    private fun submitDetails(view: View) {
        if (validateForm()) {
            // validateForm already returned false for a godownExists that failed
            // ValidationUtils.isNotNull, so this !! only runs on a checked value.
            businessDetailsVerification!!.isGodownExists = godownExists!!

            var spinnerPremiseArea: Spinner? =
                rootView!!.findViewById(ViewIds.sizeOfTheShopSpinner)
            var spinnerDailySales: Spinner? =
                rootView!!.findViewById(ViewIds.dailySalesRecordSpinner)

            // selectedItem is an ItemDTO because the adapters were built from ItemDTO lists. Its
            // string itemId is converted with toLong, so "5" becomes 5L, and a non-numeric id
            // would throw NumberFormatException.
            var premisArea = spinnerPremiseArea!!.selectedItem as ItemDTO
            businessDetailsVerification!!.premiseAreaId = premisArea.itemId.toLong()

            var dailySalesRecord = spinnerDailySales!!.selectedItem as ItemDTO
            businessDetailsVerification!!.dailySalesRecordId = dailySalesRecord.itemId.toLong()

            if (ValidationUtils.isNotNull(godownExists)) {
                if (godownExists == true) {
                    // The address is stored trimmed and uppercased in the default locale: "  shed
                    // 4 " becomes "SHED 4". When godownExists is false, any godownAddress already
                    // on the object is left as it was.
                    businessDetailsVerification!!.godownAddress =
                        rootView!!.findViewById<EditText>(
                            ViewIds.address
                        ).text.toString().trim().uppercase(Locale.getDefault())
                }
            }
            // The proof-of-address object is read again from the arguments on every submit. Any
            // earlier value in the field is replaced by whatever the bundle holds now.
            val bundle = arguments
            if (ValidationUtils.isNotNull(bundle)) {
                proofOfAddress = bundle?.getParcelable("proof_of_address_data")
            }
            // The registration object is attached to the proof-of-address data here, so both
            // travel together to ReferencesActivity in one parcelable extra.
            if (ValidationUtils.isNotNull(proofOfAddress)) {
                proofOfAddress?.businessDetailsVerification = businessDetailsVerification
            }

            // The next screen is started on top, and nothing here finishes the current activity.
            val intent = Intent(activity, ReferencesActivity::class.java)
            intent.putExtra("stageCode", "STG028")
            intent.putExtra("proof_of_address_data", proofOfAddress)
            startActivity(intent)
        }
    }

    /**
     * Both the switch listener and the credit-approved preselection in onScreenDataLoaded set the
     * flag through this method.
     */
    fun setGodownExists(godownExists: Boolean?) {
        this.godownExists = godownExists
    }

    /**
     * Throws NullPointerException when the fragment has no activity. Gallery, camera and
     * file-picker requests use codes 2, 1 and 404. The same codes go to requestPermissionsSafely
     * when permission is missing, so onRequestPermissionsResult can relaunch the matching action
     * once access is granted.
     */
    private fun showImageSourceDialog() {
        val dialog = BottomSheetDialog(
            activity
                ?: throw NullPointerException()
        )
        dialog.setContentView(R.layout.common_dialog_layout)
        // The file-picker row is made visible here, so this dialog always offers the PDF option as
        // well.
        dialog.findViewById<LinearLayout>(ViewIds.file_picker)!!.visibility = View.VISIBLE
        // Outside taps do not close the sheet. It closes through one of the three options or by
        // the user dragging or backing out of it.
        dialog.setCanceledOnTouchOutside(false)
        dialog.findViewById<LinearLayout>(ViewIds.gallery_btn)!!.setOnClickListener {
            try {
                if (hasPermissions(storagePermissions)) {
                    BitmapUtility.openImagePicker(activity as BaseActivity, 2)
                } else {
                    this.requestPermissionsSafely(
                        storagePermissions,
                        2
                    )
                }
                dialog.dismiss()
                view!!.findViewById<View>(ViewIds.transparentView).setVisibility(View.GONE)
            } catch (e: Exception) {
            }
        }
        // Code 1 is used both for launching the camera and for the camera branch of
        // onActivityResult. Here the dismiss sits outside the try, so the sheet closes even if the
        // launch throws.
        dialog.findViewById<LinearLayout>(ViewIds.camera_btn)!!.setOnClickListener {
            try {
                if (hasPermissions(cameraPermissions)) {
                    BitmapUtility.launchCameraWithRequestCode(
                        activity,
                        1
                    )
                } else {
                    this.requestPermissionsSafely(
                        cameraPermissions,
                        1
                    )
                }
            } catch (e: Exception) {
            }
            dialog.dismiss()
            view!!.findViewById<View>(ViewIds.transparentView).setVisibility(View.GONE)
        }
        // The PDF picker is opened without a code argument, while onActivityResult handles
        // documents under 404, the same code used for the permission request.
        dialog.findViewById<LinearLayout>(ViewIds.file_picker)!!.setOnClickListener {
            if (hasPermissions(storagePermissions)) {
                BitmapUtility.openPdfPicker(requireActivity())
            } else {
                this.requestPermissionsSafely(
                    storagePermissions,
                    404
                )
            }
            dialog.dismiss()
            view!!.findViewById<View>(ViewIds.transparentView).setVisibility(View.GONE)
        }
        // The transparent overlay is shown while the sheet is up. Each option hides it again when
        // it dismisses the sheet.
        val transparentView = view!!.findViewById<View>(ViewIds.transparentView)
        transparentView.setVisibility(View.VISIBLE)
        dialog.show()
        // The callback is added after show. Collapsing hides the overlay and expanding shows it,
        // while other states such as hidden leave the overlay as it is.
        dialog.behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        view!!.findViewById<View>(ViewIds.transparentView).setVisibility(View.GONE)
                    }
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        view!!.findViewById<View>(ViewIds.transparentView).setVisibility(View.VISIBLE)
                    }
                    else -> {}
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which shows one message and
     * returns false. With a godown, only a non-blank trimmed address is required: "   " fails.
     * Without one, and only when isMandatory is true, the ITR file is checked before the shop
     * document.
     */
    fun validateForm(): Boolean {
        if ((rootView!!.findViewById<Spinner>(ViewIds.dailySalesRecordSpinner).selectedItemPosition == 0)) {
            listener!!.showMessage(getString(R.string.plz_select_daily_sales))
            return false
        }
        if ((rootView!!.findViewById<Spinner>(ViewIds.sizeOfTheShopSpinner).selectedItemPosition == 0)) {
            listener!!.showMessage(getString(R.string.plz_select_size_shop))
            return false
        }
        // Reached with null only after setGodownExists(null), because the field starts as false
        // and the switch passes true or false.
        if (!ValidationUtils.isNotNull(godownExists)) {
            listener!!.showMessage(getString(R.string.plz_select_if_godown))
            return false
        }
        if (godownExists == true) {
            val address =
                rootView!!.findViewById<EditText>(ViewIds.address).text.toString()
            if (!ValidationUtils.isNotBlank(address.trim())) {
                listener!!.showMessage(getString(R.string.plz_enter_godown_address))
                return false
            }
        } else {
            if (isMandatory && !ValidationUtils.isNotNull(itrFile)) {
                listener!!.showMessage(getString(R.string.plz_upload_itr_doc))
                return false
            }
            if (isMandatory && !ValidationUtils.isNotNull(shopDocFile)) {
                listener!!.showMessage(getString(R.string.plz_upload_shop_own_doc))
                return false
            }
        }
        return true
    }

    /**
     * Each missing piece (null screen data, empty itemsMap, no daily_sales_record list, no
     * premise_area list, empty propertiesMap or empty documentMap) ends in the same generic
     * dialog. The premise-area list is only processed when the daily-sales list exists, and the
     * property and document maps only when both lists exist.
     */
    override fun onScreenDataLoaded(screenData: MobileScreenData?) {
        if (ValidationUtils.isNotNull(screenData)) {

            if (ValidationUtils.isNotEmpty(screenData!!.itemsMap)) {
                val itemsMap = screenData.itemsMap

                if (ValidationUtils.isNotEmpty(itemsMap)) {

                    // The isNotEmpty check comes before index 0 is read, so dailySalesItems[0]
                    // exists below.
                    if (ValidationUtils.isNotEmpty(itemsMap["daily_sales_record"])) {
                        dailySalesItems =
                            itemsMap["daily_sales_record"] as ArrayList<ItemDTO>
                        val itemSelect = ItemDTO()
                        itemSelect.itemId = "0"
                        itemSelect.itemValue = "--Select--"
                        itemSelect.itemName = "--Select--"
                        // The placeholder is added only when the first value does not contain
                        // "select", ignoring case. A list starting with "--Select--", including
                        // one already given the placeholder by an earlier call on the same shared
                        // list, is left unchanged.
                        if (!dailySalesItems!![0].itemValue.uppercase(Locale.getDefault())
                                .contains("Select", true)
                        ) {
                            dailySalesItems!!.add(0, itemSelect)
                        }
                        // The adapter is built on the application context with the
                        // small_spinner_item layout and shows each ItemDTO's text in the spinner.
                        val dataAdapterDailySales = ArrayAdapter(
                            activity!!.applicationContext,
                            R.layout.small_spinner_item,
                            dailySalesItems!!
                        )

                        val spinnerDailySales: Spinner =
                            rootView!!.findViewById(ViewIds.dailySalesRecordSpinner)
                        spinnerDailySales.adapter = dataAdapterDailySales

                        if (ValidationUtils.isNotEmpty(itemsMap["premise_area"])) {

                            premiseAreaItems = itemsMap["premise_area"] as ArrayList<ItemDTO>
                            val itemSelectPremiseArea = ItemDTO()
                            itemSelectPremiseArea.itemId = "0"
                            itemSelectPremiseArea.itemValue = "--Select--"
                            itemSelectPremiseArea.itemName = "--Select--"
                            // Same placeholder rule as for the daily-sales list, applied to
                            // premise_area.
                            if (!premiseAreaItems!![0].itemValue.uppercase(Locale.getDefault())
                                    .contains("Select", true)
                            ) {
                                premiseAreaItems!!.add(0, itemSelectPremiseArea)
                            }

                            val dataAdapterPremiseArea = ArrayAdapter(
                                activity!!.applicationContext,
                                R.layout.small_spinner_item,
                                premiseAreaItems!!
                            )

                            val spinnerPremiseArea: Spinner =
                                rootView!!.findViewById(ViewIds.sizeOfTheShopSpinner)
                            spinnerPremiseArea.adapter = dataAdapterPremiseArea

                            // Preselection runs only for credit-approved users. The values come
                            // from the registration held by the listener.
                            if (ValidationUtils.isNotNull(AppPreferences.isCreditApproved()) && AppPreferences.isCreditApproved()) {
                                // Uses the registration from onCreateView. When the field is null,
                                // an empty DTO is used instead, which leaves nothing to preselect.
                                val verificationDTO = businessDetailsVerification ?: BusinessDetailsVerificationDTO()
                                if (ValidationUtils.isNotNull(verificationDTO.dailySalesRecordId) && ValidationUtils.isNotEmpty(
                                        dailySalesItems
                                    )
                                ) {
                                    // Matches by comparing each itemId string with the stored id's
                                    // text, so 12L selects the item whose itemId is "12".
                                    // indexOfLast returns -1, not null, when nothing matches.
                                    val index: Int? =
                                        dailySalesItems?.indexOfLast { it.itemId == verificationDTO.dailySalesRecordId.toString() }
                                    if (ValidationUtils.isNotNull(index)) {
                                        if (ValidationUtils.isNotNull(rootView?.findViewById<Spinner>(ViewIds.dailySalesRecordSpinner))) {
                                            rootView?.findViewById<Spinner>(ViewIds.dailySalesRecordSpinner)
                                                ?.setSelection(index!!)
                                        }
                                    }
                                }

                                if (ValidationUtils.isNotNull(verificationDTO.premiseAreaId) && ValidationUtils.isNotEmpty(
                                        premiseAreaItems
                                    )
                                ) {
                                    val index: Int? =
                                        premiseAreaItems?.indexOfLast { it.itemId == verificationDTO.premiseAreaId.toString() }
                                    if (ValidationUtils.isNotNull(index)) {
                                        if (ValidationUtils.isNotNull(rootView?.findViewById<Spinner>(ViewIds.sizeOfTheShopSpinner))) {
                                            rootView?.findViewById<Spinner>(ViewIds.sizeOfTheShopSpinner)
                                                ?.setSelection(index!!)
                                        }
                                    }
                                }

                                // The switch listener is attached only after this runs, so
                                // godownExists and the address layout's visibility are set here too.
                                val godown = verificationDTO.isGodownExists == true
                                // Setting isChecked here happens before the switch listener exists
                                // on the first pass, which is why the flag and layout are set
                                // directly below.
                                rootView?.findViewById<SwitchCompat>(ViewIds.godownSwitch)?.isChecked = godown
                                setGodownExists(godown)
                                rootView?.findViewById<LinearLayout>(ViewIds.addressLayout)?.visibility = if (godown) View.VISIBLE else View.GONE

                                // The saved address is restored only when the registration says a
                                // godown exists.
                                if (ValidationUtils.isNotNull(verificationDTO.isGodownExists) && verificationDTO.isGodownExists == true) {
                                    rootView?.findViewById<EditText>(ViewIds.address)?.setText(
                                        verificationDTO.godownAddress
                                    )
                                }
                            }

                            if (ValidationUtils.isNotEmpty(screenData.propertiesMap)) {
                                val propertiesMap = screenData.propertiesMap
                                // The value is cast straight to Boolean, so a missing
                                // "isMandatory" key or a non-Boolean value throws here.
                                isMandatory = propertiesMap?.get("isMandatory") as Boolean

                                if (ValidationUtils.isNotEmpty(screenData.documentMap)) {
                                    // Descriptors are looked up by these exact map keys. A key
                                    // that is absent leaves the field null, and uploads for that
                                    // slot are then skipped.
                                    itrDocument = screenData.documentMap?.get("ITR")
                                    shopDocDocument =
                                        screenData.documentMap?.get("Shop & Establishment Act Certificate")

                                } else {
                                    AppUtils2.showMessageDialog(
                                        activity,
                                        getString(R.string.SomethingwentwrongPleasetryagain),
                                        true,
                                        null
                                    )
                                }
                            } else {
                                AppUtils2.showMessageDialog(
                                    activity,
                                    getString(R.string.SomethingwentwrongPleasetryagain),
                                    true,
                                    null
                                )
                            }

                        } else {
                            AppUtils2.showMessageDialog(
                                activity,
                                getString(R.string.SomethingwentwrongPleasetryagain),
                                true,
                                null
                            )
                        }
                    } else {
                        AppUtils2.showMessageDialog(
                            activity,
                            getString(R.string.SomethingwentwrongPleasetryagain),
                            true,
                            null
                        )
                    }
                } else {
                    AppUtils2.showMessageDialog(
                        activity,
                        getString(R.string.SomethingwentwrongPleasetryagain),
                        true,
                        null
                    )
                }

            } else {
                AppUtils2.showMessageDialog(
                    activity,
                    getString(R.string.SomethingwentwrongPleasetryagain),
                    true,
                    null
                )
            }

        } else {
            AppUtils2.showMessageDialog(
                activity,
                getString(R.string.SomethingwentwrongPleasetryagain),
                true,
                null
            )
        }
    }

    /**
     * On a grant the action the dialog wanted is relaunched: the camera for 1, the image picker
     * for 2 and the PDF picker for 404. A denial does nothing and shows no message.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 1: camera, 2: gallery, 404: PDF picker
        when(requestCode) {
            1 -> {
                // grantResults is boxed to an Array<Int> because allGranted takes a typed array
                // rather than an IntArray.
                if(ValidationUtils.isNotNull(grantResults) && allGranted(grantResults.toTypedArray())) {
                    BitmapUtility.launchCameraWithRequestCode(activity,
                        1
                    )
                }
            }
            2 -> {
                if(ValidationUtils.isNotNull(grantResults) && allGranted(grantResults.toTypedArray())) {
                    BitmapUtility.openImagePicker(activity as BaseActivity, 2)
                }
            }
            404 -> {
            if(ValidationUtils.isNotNull(grantResults) && allGranted(grantResults.toTypedArray())) {
                BitmapUtility.openPdfPicker(requireActivity())
            }
            }
        }
    }

    /**
     * One outer try prints any exception, so a failure in any branch stops the remaining steps of
     * that branch quietly. Each branch picks its slot from pickingItr, fills the file field,
     * switches the slot to its preview and uploads when the descriptor is known.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            when (requestCode) {
                // Handles the document chosen with the file picker. Results other than RESULT_OK
                // leave the existing file and preview untouched.
                404 -> {
                    if (resultCode == Activity.RESULT_OK) {
                        try {
                            if (pickingItr) {
                                var fileExtension: String? = null
                                // Above API 28 the content is streamed into a new temp file named
                                // from "itr_file" and the URI's extension. At 28 or lower,
                                // getFilePath turns the URI into a path and that file is used in
                                // place.
                                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                                    fileExtension = FileUtils.getFileExtension(
                                        Uri.parse(
                                            data?.data.toString()
                                        ), activity as BaseActivity
                                    )
                                    itrFile = FileUtils.createTempFile(
                                        (activity as BaseActivity),
                                        "itr_file",
                                        fileExtension
                                    ) as File
                                    FileUtils.copyStream(
                                        FileUtils.getInputStream(
                                            Uri.parse(data?.data.toString()),
                                            activity as BaseActivity
                                        ), itrFile
                                    )
                                } else {
                                    itrFile = File(
                                        FileUtils.getFilePath(
                                            activity as BaseActivity,
                                            Uri.parse(data?.data.toString())
                                        )
                                    )
                                }

                                view!!.findViewById<ImageView>(ViewIds.pickITRLayout).setVisibility(
                                    View.GONE
                                )
                                view!!.findViewById<RelativeLayout>(ViewIds.preViewITRLayout)
                                    .setVisibility(View.VISIBLE)
                                // A document gets a generic file icon plus its extension label, so
                                // "pdf" shows as "PDF". A file with no extension gets an empty
                                // label.
                                view!!.findViewById<TextView>(ViewIds.itrFileFormat).visibility =
                                    View.VISIBLE
                                view!!.findViewById<TextView>(ViewIds.itrFileFormat).text =
                                    itrFile?.extension?.uppercase(Locale.getDefault())

                                view!!.findViewById<ImageView>(ViewIds.itrPreview)
                                    .setImageDrawable(
                                        ContextCompat.getDrawable(
                                            activity!!,
                                            R.drawable.ic_file
                                        )
                                    )
                                // The upload starts as soon as the file is picked, not at submit.
                                // A picked file with no ITR descriptor is only kept locally.
                                if (ValidationUtils.isNotNull(itrDocument) && ValidationUtils.isNotNull(
                                        itrFile
                                    )
                                ) {
                                    uploadDocument(itrDocument!!, itrFile)
                                }
                            } else {
                                // Same steps as the ITR branch, using the "shop_file" prefix and
                                // the shop-document views and descriptor.
                                var fileExtension: String? = null
                                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                                    fileExtension = FileUtils.getFileExtension(
                                        Uri.parse(
                                            data?.data.toString()
                                        ), activity as BaseActivity
                                    )
                                    shopDocFile = FileUtils.createTempFile(
                                        (activity as BaseActivity),
                                        "shop_file",
                                        fileExtension
                                    ) as File
                                    FileUtils.copyStream(
                                        FileUtils.getInputStream(
                                            Uri.parse(data?.data.toString()),
                                            activity as BaseActivity
                                        ), shopDocFile
                                    )
                                } else {
                                    shopDocFile = File(
                                        FileUtils.getFilePath(
                                            activity as BaseActivity,
                                            Uri.parse(data?.data.toString())
                                        )
                                    )
                                }

                                view!!.findViewById<ImageView>(ViewIds.picShopDocLayout).setVisibility(
                                    View.GONE
                                )
                                view!!.findViewById<RelativeLayout>(ViewIds.preViewShopDocLayout)
                                    .setVisibility(View.VISIBLE)
                                view!!.findViewById<TextView>(ViewIds.shopDocFileFormat).visibility =
                                    View.VISIBLE
                                view!!.findViewById<TextView>(ViewIds.shopDocFileFormat).text =
                                    shopDocFile?.extension?.uppercase(Locale.getDefault())

                                view!!.findViewById<ImageView>(ViewIds.shopDocPreview)
                                    .setImageDrawable(
                                        ContextCompat.getDrawable(
                                            activity!!,
                                            R.drawable.ic_file
                                        )
                                    )
                                if (ValidationUtils.isNotNull(shopDocDocument) && ValidationUtils.isNotNull(
                                        shopDocFile
                                    )
                                ) {
                                    uploadDocument(shopDocDocument!!, shopDocFile)
                                }
                            }
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                // Requires RESULT_OK and non-null data, since the image is read from data.data. A
                // RESULT_OK reply without data changes nothing.
                417 -> {
                    if (resultCode == Activity.RESULT_OK && data != null) {
                        if (pickingItr) {
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                                // itrFile is set to the File object BitmapUtility.photoFile refers
                                // to, and the picked content is then written into that file
                                // without recompression.
                                itrFile = BitmapUtility.photoFile
                                FileUtils.copyStream(
                                    FileUtils.getInputStream(
                                        Uri.parse(data?.data.toString()),
                                        activity as BaseActivity
                                    ), itrFile
                                )
                            } else {
                                // At API 28 or lower, photoFile is replaced by the resolved path.
                                // The image is loaded upright, rewritten as JPEG and shrunk before
                                // being used as the ITR file.
                                BitmapUtility.photoFile = File(
                                    FileUtils.getFilePath(
                                        activity as BaseActivity,
                                        Uri.parse(data?.data.toString())
                                    )
                                )
                                var bitmap =
                                    BitmapUtility.loadPortraitBitmap(Uri.parse(BitmapUtility.photoFile.path))
                                BitmapUtility.saveJpegAndRecycle(bitmap, BitmapUtility.photoFile.path)
                                // recompress until the file is at most 1 MB, or a pass no longer makes it smaller
                                var previousLength = Long.MAX_VALUE
                                // The limit is 1048576 bytes, 1024 × 1024. For example, 2,400,000
                                // → 1,300,000 → 1,000,000 stops under the limit. A pass that
                                // leaves 1,200,000 at 1,200,000 stops because the length is no
                                // longer below previousLength.
                                while (BitmapUtility.photoFile.length() > 1048576 && BitmapUtility.photoFile.length() < previousLength) {
                                    previousLength = BitmapUtility.photoFile.length()
                                    bitmap =
                                        BitmapUtility.loadPortraitBitmap(Uri.parse(BitmapUtility.photoFile.path))
                                    BitmapUtility.saveJpeg80(bitmap, BitmapUtility.photoFile.path)
                                }
                                itrFile = BitmapUtility.photoFile
                            }
                            view!!.findViewById<ImageView>(ViewIds.pickITRLayout).setVisibility(
                                View.GONE
                            )
                            view!!.findViewById<RelativeLayout>(ViewIds.preViewITRLayout)
                                .setVisibility(View.VISIBLE)
                            // The image itself is shown through Glide, so the extension label used
                            // for documents is hidden.
                            view!!.findViewById<TextView>(ViewIds.itrFileFormat).visibility =
                                View.GONE
                            Glide.with(this).load(itrFile?.path)
                                .into(view!!.findViewById<ImageView>(ViewIds.itrPreview))
                            if (ValidationUtils.isNotNull(itrDocument) && ValidationUtils.isNotNull(
                                    itrFile
                                )
                            ) {
                                uploadDocument(itrDocument!!, itrFile)
                            }
                        } else {
                            // Same flow as the ITR image branch, filling shopDocFile and the
                            // shop-document preview.
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                                shopDocFile = BitmapUtility.photoFile
                                FileUtils.copyStream(
                                    FileUtils.getInputStream(
                                        Uri.parse(data?.data.toString()),
                                        activity as BaseActivity
                                    ), shopDocFile
                                )
                            } else {
                                BitmapUtility.photoFile = File(
                                    FileUtils.getFilePath(
                                        activity as BaseActivity,
                                        Uri.parse(data?.data.toString())
                                    )
                                )
                                var bitmap =
                                    BitmapUtility.loadPortraitBitmap(Uri.parse(BitmapUtility.photoFile.path))
                                BitmapUtility.saveJpegAndRecycle(bitmap, BitmapUtility.photoFile.path)
                                // recompress until the file is at most 1 MB, or a pass no longer makes it smaller
                                var previousLength = Long.MAX_VALUE
                                // Same size limit and stop rule as the ITR loop, with the same
                                // numbers applying.
                                while (BitmapUtility.photoFile.length() > 1048576 && BitmapUtility.photoFile.length() < previousLength) {
                                    previousLength = BitmapUtility.photoFile.length()
                                    bitmap =
                                        BitmapUtility.loadPortraitBitmap(Uri.parse(BitmapUtility.photoFile.path))
                                    BitmapUtility.saveJpeg80(bitmap, BitmapUtility.photoFile.path)
                                }
                                shopDocFile = BitmapUtility.photoFile
                            }
                            view!!.findViewById<ImageView>(ViewIds.picShopDocLayout).setVisibility(
                                View.GONE
                            )
                            view!!.findViewById<RelativeLayout>(ViewIds.preViewShopDocLayout)
                                .setVisibility(View.VISIBLE)
                            view!!.findViewById<TextView>(ViewIds.shopDocFileFormat).visibility =
                                View.GONE
                            Glide.with(this).load(shopDocFile?.path)
                                .into(view!!.findViewById<ImageView>(ViewIds.shopDocPreview))
                            if (ValidationUtils.isNotNull(shopDocDocument) && ValidationUtils.isNotNull(
                                    shopDocFile
                                )
                            ) {
                                uploadDocument(shopDocDocument!!, shopDocFile)
                            }
                        }
                    }
                }
                // Camera result: data is not checked because the image is read from
                // BitmapUtility.photoFile. It is first scaled and saved as JPEG, then shrunk with
                // the same limit and stop rule as above.
                1 -> {
                    if (resultCode == Activity.RESULT_OK) {
                        var bitmap =
                            BitmapUtility.loadScaledBitmap(Uri.parse(BitmapUtility.photoFile.path))
                        BitmapUtility.saveJpeg85(bitmap, BitmapUtility.photoFile.path)

                        // recompress until the file is at most 1 MB, or a pass no longer makes it smaller
                        var previousLength = Long.MAX_VALUE
                        while (BitmapUtility.photoFile.length() > 1048576 && BitmapUtility.photoFile.length() < previousLength) {
                            previousLength = BitmapUtility.photoFile.length()
                            bitmap =
                                BitmapUtility.loadScaledBitmap(Uri.parse(BitmapUtility.photoFile.path))
                            BitmapUtility.saveJpeg85(
                                bitmap,
                                BitmapUtility.photoFile.path
                            )
                        }

                        // Only after resizing is the shared photoFile assigned to the slot chosen
                        // by pickingItr, so both slots take the camera output through the same
                        // path.
                        if(pickingItr) {
                            itrFile = BitmapUtility.photoFile
                            view!!.findViewById<ImageView>(ViewIds.pickITRLayout)
                                .setVisibility(
                                    View.GONE
                                )
                            view!!.findViewById<RelativeLayout>(ViewIds.preViewITRLayout)
                                .setVisibility(View.VISIBLE)
                            Glide.with(this).load(itrFile?.path)
                                .into(view!!.findViewById<ImageView>(ViewIds.itrPreview))
                            if (ValidationUtils.isNotNull(itrDocument) && ValidationUtils.isNotNull(
                                    itrFile
                                )
                            ) {
                                uploadDocument(itrDocument!!, itrFile)
                            }
                        } else {
                            shopDocFile = BitmapUtility.photoFile
                            view!!.findViewById<ImageView>(ViewIds.picShopDocLayout)
                                .setVisibility(
                                    View.GONE
                                )
                            view!!.findViewById<RelativeLayout>(ViewIds.preViewShopDocLayout)
                                .setVisibility(View.VISIBLE)
                            Glide.with(this).load(shopDocFile?.path)
                                .into(view!!.findViewById<ImageView>(ViewIds.shopDocPreview))
                            if (ValidationUtils.isNotNull(shopDocDocument) && ValidationUtils.isNotNull(
                                    shopDocFile
                                )
                            ) {
                                uploadDocument(shopDocDocument!!, shopDocFile)
                            }
                        }
                    }
                }
            }
        }catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The file is unwrapped with !!, so a null file throws here. Every caller checks that the file
     * is not null first, and the listener carries out the actual upload.
     */
    private fun uploadDocument(documentDto: DocumentDTO, file: File?) {
        listener?.uploadDocument(documentDto, file!!)
    }

    /**
     * The response entity is decrypted and parsed into a ResponseDTO. When errors is non-empty,
     * only the last error's message is shown. An empty list shows nothing, so success gives no
     * feedback from this method.
     */
    override fun onServerResponse(response: ServerResponse) {
        val encryptionUtil = EncryptDecryptUtil()
        val decryptedData = encryptionUtil.decrypt(response.entity)
        val jsonConverter = JsonConverter()
        val responseDTO = jsonConverter.fromJson(decryptedData, ResponseDTO::class.java)
        if (ValidationUtils.isNotEmpty(responseDTO.errors)) {
            val error = responseDTO.errors[responseDTO.errors.size - 1]
            AppUtils2.showMessageDialog(activity, error.errorMessage,false,null)
        }
    }

    override fun onResultCode(resultCode: Int) {
    }

    /**
     * Nothing here clears rootView, the picked files or the loaded lists when the view is
     * destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
