/*
 * Second step of a business-details registration flow. It shows four dropdowns filled from screen
 * data that the listener supplies, lets the user attach an ITR file, and on submit writes the
 * chosen item ids and the attached document into the shared verification DTO before showing the
 * next step. onCreateView builds the view once, gets or creates the verification DTO through the
 * listener, then calls onScreenDataLoaded to fill the spinners. A picked file arrives in
 * onActivityResult, becomes a local File, and after the user confirms it is read into a Base64
 * DocumentDTO. itrFile and itrDocument are shared by the picker result, preview, delete and
 * submit.
 */
package com.lorritro.activities.registration.businessDetails.fragments

import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.Toast

import androidx.core.content.FileProvider

import app.core.ViewIds
import app.prefs.AppPreferences.INSTANCE as AppPreferences
import com.lorritro.R
import com.lorritro.Utils.AppUtils2
import com.lorritro.Utils.BitmapUtility
import com.lorritro.Utils.CrashReporter
import com.lorritro.Utils.FileUtils
import com.lorritro.Utils.ValidationUtils.isNotEmpty
import com.lorritro.Utils.ValidationUtils.isNotNull
import com.lorritro.activities.BaseActivity
import com.lorritro.activities.BaseFragment
import com.lorritro.models.ItemDTO
import com.lorritro.models.MobileScreenData
import com.lorritro.models.agentVerification.BusinessDetailsVerificationDTO
import com.lorritro.models.registration.DocumentDTO
import com.google.android.material.button.MaterialButton

import java.io.File
import java.io.FileInputStream

import kotlin.math.max

class BusinessDetailsSecondFragment : BaseFragment() {

    /**
     * Option lists for the four spinners, taken from the screen data's itemsMap. After loading,
     * index 0 holds a "--Select--" placeholder that validation treats as no choice.
     */
    private var dailySalesItems: ArrayList<ItemDTO>? = null
    private var staffSupportItems: ArrayList<ItemDTO>? = null
    private var retailShopYearItems: ArrayList<ItemDTO>? = null
    private var itrItems: ArrayList<ItemDTO>? = null
    /**
     * Registration object obtained from or saved to the listener in onCreateView; onSubmitClicked
     * writes the selections into it before moving on.
     */
    private var verificationDto: BusinessDetailsVerificationDTO? = null
    /**
     * onActivityResult handles only results that carry this request code and ignores all others.
     */
    private val pickFileRequestCode = 27
    /**
     * Stays null until the user confirms an upload. A read failure, a cancelled picker or the
     * delete icon clears it, and onSubmitClicked copies it into verificationDto.
     */
    var itrDocument: DocumentDTO? = null
    /**
     * Local file for the picked document, used for the confirmation text, the Base64 read and the
     * PDF preview.
     */
    var itrFile: File? = null

    companion object {
        /**
         * The bundle becomes the fragment's arguments and is passed unchanged to the next step in
         * onSubmitClicked.
         */
        fun newInstance(bundle: Bundle): BusinessDetailsSecondFragment {
            val f = BusinessDetailsSecondFragment()
            f.arguments = bundle
            return f
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == pickFileRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    var fileExtension = ""
                    // Above API 28 the picked content is copied through a stream into a temp file.
                    // Older versions resolve a filesystem path from the URI and use that file
                    // directly.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                        fileExtension = FileUtils.getFileExtension(Uri.parse(data?.data.toString()) , activity as BaseActivity)
                        itrFile = FileUtils.createTempFile(requireActivity(), "trans_file", fileExtension) as File
                        val inputStream = FileUtils.getInputStream(Uri.parse(data?.data.toString()) , activity as BaseActivity)
                        FileUtils.copyStream(inputStream, itrFile)
                    } else {
                        itrFile = File(FileUtils.getFilePath(requireActivity(), Uri.parse(data?.data.toString())))

                    }

                    // A non-cancelable dialog forces an explicit choice. Nothing is encoded and no
                    // layout changes until the confirming button is pressed.
                    val build = AlertDialog.Builder(activity)
                    build.setCancelable(false)
                    build.setMessage(getString(R.string.do_you_want_upload) + itrFile!!.name)
                    // On confirmation the whole file is read into memory and Base64 encoded
                    // without line breaks. The file type is then derived and the pick layout is
                    // swapped for the preview layout.
                    build.setNegativeButton(R.string.yes) { dialog, _ ->
                        itrDocument = DocumentDTO()
                        try {
                            // The buffer is sized from File.length() converted to Int. `use`
                            // closes the stream even when the read throws.
                            val data = ByteArray(itrFile!!.length().toInt())
                            val fis = FileInputStream(itrFile)
                            fis.use { it.read(data) }
                            itrDocument!!.fileName = itrFile!!.name
                            itrDocument!!.base64String = Base64.encode(data , Base64.NO_WRAP).toString(Charsets.UTF_8)
                            var getFileType = ""
                            // The type is the text after the first dot, kept only if that dot
                            // comes after any slash. For example "itr.pdf" gives dot 3 and slashes
                            // -1, so the type is "pdf". A name with no dot gives -1 > -1, which is
                            // false, so fileType stays empty.
                            val indexOfDot = itrFile!!.name.indexOf('.')
                            val indexOfSlash = itrFile!!.name.indexOf('/')
                            val indexOfBackSlash = itrFile!!.name.indexOf('\\')
                            if (indexOfDot > max(indexOfSlash, indexOfBackSlash))
                                getFileType = itrFile!!.name.substring(indexOfDot + 1)
                            itrDocument!!.fileType = getFileType
                            rootView!!.findViewById<LinearLayout>(ViewIds.takeItrLayout).visibility = View.GONE
                            rootView!!.findViewById<RelativeLayout>(ViewIds.previewItrLayout).visibility = View.VISIBLE
                        } catch (e: Exception) {
                            e.printStackTrace()
                            CrashReporter.logException(e)
                            // When reading or encoding fails, itrDocument is cleared so no
                            // document without content is kept.
                            itrDocument = null
                            Toast.makeText(activity, getString(R.string.upload_again), Toast.LENGTH_LONG).show()
                        }
                    }
                    // Choosing this button only dismisses the dialog. itrFile stays set while
                    // itrDocument keeps its earlier value.
                    build.setPositiveButton(R.string.no, NoOpClickListener)
                    build.show()
                } catch (e: Exception) {
                    e.printStackTrace()
                    itrDocument = null
                    itrFile = null
                    rootView?.findViewById<LinearLayout>(ViewIds.takeItrLayout)?.visibility = View.VISIBLE
                    rootView?.findViewById<RelativeLayout>(ViewIds.previewItrLayout)?.visibility = View.GONE
                    Toast.makeText(activity, getString(R.string.upload_again), Toast.LENGTH_LONG).show()
                }
            } else {
                // A cancelled or failed picker result drops any earlier selection as well.
                itrDocument = null
                itrFile = null
            }
        }
    }
    /**
     * The view is inflated only once. Later calls return the cached rootView, so the listeners,
     * adapters and current selections survive.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (rootView == null) {
            rootView =
                inflater.inflate(R.layout.fragment_business_details_second, container, false)
            rootView!!.let { rootView ->
                AppUtils2.setSpinnerDefault(rootView.findViewById<Spinner>(ViewIds.retailShopYearOccupancySpinner), activity)
                AppUtils2.setSpinnerDefault(rootView.findViewById<Spinner>(ViewIds.itrSpinner), activity)
                AppUtils2.setSpinnerDefault(rootView.findViewById<Spinner>(ViewIds.staffSupportSpinner), activity)
                AppUtils2.setSpinnerDefault(rootView.findViewById<Spinner>(ViewIds.dailyTurnOverSpinner), activity)
                rootView.findViewById<MaterialButton>(ViewIds.submitDetailsBtn).setOnClickListener {
                    onSubmitClicked(it)
                }

                rootView.findViewById<ImageView>(ViewIds.itrBtn).setOnClickListener {
                    BitmapUtility.openPdfPicker(requireActivity())
                }
                rootView.findViewById<RelativeLayout>(ViewIds.previewItrLayout).setOnClickListener {
                    onPreviewItrClicked(it)
                }
                rootView.findViewById<ImageView>(ViewIds.itrDeleteImage).setOnClickListener {
                    clearItrSelection(it)
                }
                // An existing registration object is reused. Otherwise a new one is created and
                // saved right away, so this and later steps work on the same instance.
                verificationDto = if (isNotNull(listener!!.getRegistration())) {
                    listener!!.getRegistration() as BusinessDetailsVerificationDTO
                } else {
                    BusinessDetailsVerificationDTO().also {
                        listener!!.saveRegistration(it)
                    }
                }
                // Without screen data the spinners are never filled, and the listener is told the
                // flow is complete.
                if (isNotNull(listener!!.getMobileScreenData())) {
                    onScreenDataLoaded(listener!!.getMobileScreenData())
                } else {
                    listener!!.onFlowComplete()
                }
            }
        }
        return rootView
    }
    /**
     * Fills the spinners in a fixed order: years of occupancy, ITR, staff, daily sales. The first
     * missing or empty list shows an error dialog and returns, which leaves the remaining spinners
     * unfilled. Saved selections are restored only when credit is approved.
     */
    override fun onScreenDataLoaded(mobileScreenData: MobileScreenData?) {
        if(isNotNull(mobileScreenData)){
            if(isNotEmpty(mobileScreenData!!.itemsMap)){
                val itemsMap = mobileScreenData.itemsMap
                if(isNotEmpty(itemsMap)){
                    if(isNotEmpty(itemsMap["retail_shop_years_occupancy"])){
                        retailShopYearItems = itemsMap["retail_shop_years_occupancy"] as ArrayList<ItemDTO>
                        val defaultItem = ItemDTO().apply {
                            itemId = "0"
                            itemName = "--Select--"
                            itemValue = "--Select--"
                        }
                        // The placeholder is inserted at index 0 only when the first item's value
                        // does not already contain "Select", ignoring case. For example ["1 year",
                        // "2 years"] becomes ["--Select--", "1 year", "2 years"]. The list taken
                        // from itemsMap is modified in place, so a second call finds the
                        // placeholder and adds nothing.
                        if(!retailShopYearItems?.get(0)?.itemValue?.uppercase()?.contains("Select",true)!!){
                            retailShopYearItems!!.add(0,defaultItem)
                        }
                        // ArrayAdapter shows each ItemDTO through its toString. The adapter holds
                        // this same list, so positions match indexes in retailShopYearItems.
                        rootView!!.findViewById<Spinner>(ViewIds.retailShopYearOccupancySpinner).adapter = ArrayAdapter(activity!!.applicationContext,R.layout.small_spinner_item,retailShopYearItems!!)
                    }else{
                        AppUtils2.showMessageDialog(activity,getString(R.string.SomethingwentwrongPleasetryagain),true,null)
                        return
                    }
                    if(isNotEmpty(itemsMap["itr_of_shopkeeper"])){
                        // Same pattern as above: cast the list, add the placeholder if needed,
                        // then attach an adapter.
                        itrItems = itemsMap["itr_of_shopkeeper"] as ArrayList<ItemDTO>
                        val defaultItem = ItemDTO().apply {
                            itemId = "0"
                            itemName = "--Select--"
                            itemValue = "--Select--"
                        }
                        if(!itrItems?.get(0)?.itemValue?.uppercase()?.contains("Select",true)!!){
                            itrItems!!.add(0,defaultItem)
                        }
                        rootView!!.findViewById<Spinner>(ViewIds.itrSpinner).adapter = ArrayAdapter(activity!!.applicationContext,R.layout.small_spinner_item,itrItems!!)
                        rootView!!.findViewById<Spinner>(ViewIds.itrSpinner).onItemSelectedListener = object :AdapterView.OnItemSelectedListener{
                            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

                            }

                            override fun onNothingSelected(parent: AdapterView<*>?) {

                            }

                        }
                    }else{
                        AppUtils2.showMessageDialog(activity,getString(R.string.SomethingwentwrongPleasetryagain),true,null)
                        return
                    }
                    if(isNotEmpty(itemsMap["support_staff"])){
                        // Here the placeholder check looks for "--Select" instead of "Select".
                        // Items are still compared without regard to case.
                        staffSupportItems = itemsMap["support_staff"] as ArrayList<ItemDTO>
                        val defaultItem = ItemDTO().apply {
                            itemId = "0"
                            itemName = "--Select--"
                            itemValue = "--Select--"
                        }
                        if(!staffSupportItems?.get(0)?.itemValue?.uppercase()?.contains("--Select",true)!!){
                            staffSupportItems!!.add(0,defaultItem)
                        }
                        rootView!!.findViewById<Spinner>(ViewIds.staffSupportSpinner).adapter = ArrayAdapter(activity!!.applicationContext,R.layout.small_spinner_item,staffSupportItems!!)
                    }else{
                        AppUtils2.showMessageDialog(activity,getString(R.string.SomethingwentwrongPleasetryagain),true,null)
                        return
                    }
                    if(isNotEmpty(itemsMap["business_daily_sales"])){
                        dailySalesItems = itemsMap["business_daily_sales"] as ArrayList<ItemDTO>
                        val defaultItem = ItemDTO().apply {
                            itemId = "0"
                            itemName = "--Select--"
                            itemValue = "--Select--"
                        }
                        if(!dailySalesItems?.get(0)?.itemValue?.uppercase()?.contains("Select",true)!!){
                            dailySalesItems!!.add(0,defaultItem)
                        }
                        rootView!!.findViewById<Spinner>(ViewIds.dailyTurnOverSpinner).adapter = ArrayAdapter(activity!!.applicationContext,R.layout.small_spinner_item,dailySalesItems!!)
                    }else{
                        AppUtils2.showMessageDialog(activity,getString(R.string.SomethingwentwrongPleasetryagain),true,null)
                        return
                    }
                    // Restoring compares each item's string itemId with the stored Long turned
                    // into a string, and indexOfLast picks the last match. For example, a stored
                    // dailySales of 3 matches the item with itemId "3"; at list position 2 that
                    // gives setSelection(2), where position 0 is the placeholder.
                    if(isNotNull(AppPreferences.isCreditApproved()) && AppPreferences.isCreditApproved()){
                        verificationDto?.also {
                            if(isNotNull(it.retailShopYearsOfOccupancyId) && isNotEmpty(retailShopYearItems)){
                                val retailShopYearsOfOccupancySelection = retailShopYearItems?.indexOfLast { item -> item.itemId == it.retailShopYearsOfOccupancyId.toString() }
                                if(isNotNull(retailShopYearsOfOccupancySelection)){
                                    if(isNotNull(rootView?.findViewById<Spinner>(ViewIds.natureOfBusinessSpinner))){
                                        rootView?.findViewById<Spinner>(ViewIds.retailShopYearOccupancySpinner)?.setSelection(retailShopYearsOfOccupancySelection!!)
                                    }
                                }
                            }
                            if(isNotNull(it.itrReturnPeriod) && isNotEmpty(itrItems)){
                                val itrSelection = itrItems?.indexOfLast { item -> item.itemId == it.itrReturnPeriod.toString() }
                                if(isNotNull(itrSelection)){
                                    if(isNotNull(rootView?.findViewById<Spinner>(ViewIds.itrSpinner))){
                                        rootView?.findViewById<Spinner>(ViewIds.itrSpinner)?.setSelection(itrSelection!!)
                                    }
                                }
                            }
                            if(isNotNull(it.supportStaffId) && isNotEmpty(staffSupportItems)){
                                val supportStaffSelection = staffSupportItems?.indexOfLast { item -> item.itemId == it.supportStaffId.toString() }
                                if(isNotNull(supportStaffSelection)){
                                    if(isNotNull(rootView?.findViewById<Spinner>(ViewIds.staffSupportSpinner))){
                                        rootView?.findViewById<Spinner>(ViewIds.staffSupportSpinner)?.setSelection(supportStaffSelection!!)
                                    }
                                }
                            }
                            if(isNotNull(it.dailySales) && isNotEmpty(dailySalesItems)){
                                val dailySalesSelection = dailySalesItems?.indexOfLast { item -> item.itemId == it.dailySales.toString() }
                                if(isNotNull(dailySalesSelection)){

                                    if(isNotNull(rootView?.findViewById<Spinner>(ViewIds.dailyTurnOverSpinner))){
                                        rootView?.findViewById<Spinner>(ViewIds.dailyTurnOverSpinner)?.setSelection(dailySalesSelection!!)
                                    }
                                }
                            }
                        }
                    }
                }else{
                    AppUtils2.showMessageDialog(activity,getString(R.string.SomethingwentwrongPleasetryagain),true,null)
                    return
                }
            }else{
                AppUtils2.showMessageDialog(activity,getString(R.string.SomethingwentwrongPleasetryagain),true,null)
                return
            }
        }else{
            AppUtils2.showMessageDialog(activity,getString(R.string.SomethingwentwrongPleasetryagain),true,null)
            return
        }
    }
    /**
     * validateSelections runs first, so the placeholder's itemId "0" is never stored. An itemId
     * that is not numeric makes toLong throw NumberFormatException before the next step is shown.
     */
    fun onSubmitClicked(view: View){
        if(validateSelections()){
            verificationDto!!.retailShopYearsOfOccupancyId = (rootView!!.findViewById<Spinner>(ViewIds.retailShopYearOccupancySpinner).selectedItem as ItemDTO).itemId.toLong()
            verificationDto!!.itrReturnPeriod = (rootView!!.findViewById<Spinner>(ViewIds.itrSpinner).selectedItem as ItemDTO).itemId.toLong()
            verificationDto!!.supportStaffId = (rootView!!.findViewById<Spinner>(ViewIds.staffSupportSpinner).selectedItem as ItemDTO).itemId.toLong()
            verificationDto!!.dailySales = (rootView!!.findViewById<Spinner>(ViewIds.dailyTurnOverSpinner).selectedItem as ItemDTO).itemId.toLong()
            // May be null when no file was confirmed. Submitting does not require an attached
            // document.
            verificationDto!!.itrDocument = itrDocument
            // The same arguments bundle is forwarded to the third step.
            listener!!.showFragment(BusinessDetailsThirdFragment.newInstance(arguments as Bundle))
        }
    }
    /**
     * `when` stops at the first spinner still on position 0. Only one message is shown per
     * attempt, checked top to bottom, and the result is false.
     */
    fun validateSelections(): Boolean {
        var isValid = true
        when {
            rootView!!.findViewById<Spinner>(ViewIds.retailShopYearOccupancySpinner).selectedItemPosition == 0 -> {
                listener!!.showMessage(getString(R.string.plz_select_retail_shop_with_year))
                isValid = false
            }
            rootView!!.findViewById<Spinner>(ViewIds.itrSpinner).selectedItemPosition == 0 -> {
                listener!!.showMessage(getString(R.string.plz_select_ITR_of_user))
                isValid = false
            }
            rootView!!.findViewById<Spinner>(ViewIds.staffSupportSpinner).selectedItemPosition == 0 -> {
                listener!!.showMessage(getString(R.string.plx_select_staff))
                isValid = false
            }
            rootView!!.findViewById<Spinner>(ViewIds.dailyTurnOverSpinner).selectedItemPosition == 0 -> {
                listener!!.showMessage(getString(R.string.plz_select_daily_turn_over))
                isValid = false
            }

        }
        return isValid
    }
    /**
     * The click target is disabled for a short time, and then itrFile is opened. itrFile is
     * non-null here because the preview layout only becomes visible after a confirmed pick, and
     * the delete icon hides it again.
     */
    fun onPreviewItrClicked(view: View){
        AppUtils2.disableForThreeSeconds(view)
        openPdf(itrFile!!)
    }
    /**
     * The authority passed to FileProvider must match a provider declared in the app manifest, or
     * getUriForFile throws. The viewer gets temporary read permission on the URI, and the MIME
     * type is always application/pdf whatever the file's real type.
     */
    fun openPdf(pdfFile: File) {
        val pdfUri: Uri = FileProvider.getUriForFile(
            activity!!,
            "com.lorritro.provider",
            pdfFile
        )
        val intent = Intent(Intent.ACTION_VIEW)
        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        intent.setDataAndType(pdfUri, "application/pdf")
        try {
            // When no app on the device can handle the intent, a short toast is shown and nothing
            // else happens.
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(
                activity!!, "No Application available to view PDF",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Resets the attachment so a later submit stores a null document, and shows the pick layout
     * again.
     */
    fun clearItrSelection(view: View){
        AppUtils2.disableForThreeSeconds(view)
        itrDocument = null
        itrFile = null
        rootView!!.findViewById<LinearLayout>(ViewIds.takeItrLayout).visibility = View.VISIBLE
        rootView!!.findViewById<RelativeLayout>(ViewIds.previewItrLayout).visibility = View.GONE
    }
    /**
     * Shared listener with an empty body. AlertDialog buttons dismiss the dialog by themselves, so
     * nothing more is needed.
     */
    object NoOpClickListener: DialogInterface.OnClickListener{
        override fun onClick(dialog: DialogInterface?, which: Int) {}
    }

}
