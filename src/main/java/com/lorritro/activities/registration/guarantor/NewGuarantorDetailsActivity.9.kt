package com.lorritro.activities.registration.guarantor

import android.view.View
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.Spinner
import com.lorritro.R
import com.lorritro.Utils.AppUtils2
import com.lorritro.Utils.ValidationUtils
import com.lorritro.activities.BaseActivity
import com.lorritro.models.ItemDTO
import com.lorritro.models.MobileScreenData
import com.lorritro.models.registration.DocumentDTO
import com.google.android.material.button.MaterialButton

// Guarantor details screen: fills the spinners for working status, association,
// annual income and relation from the server's screen data, sets the submit label
// from the OTP flag, keeps the document map and caches view lookups.
class NewGuarantorDetailsActivity : BaseActivity(), Function1<MobileScreenData, Unit> {
    /**
     * Created on first use by findCachedView and keyed by view id.
     */
    private var viewCache: HashMap<Int, View?>? = null

    private var files: Map<String, DocumentDTO>? = null
    private var items: ArrayList<ItemDTO>? = null
    private var associationAsItems: ArrayList<ItemDTO>? = null
    private var annualTurnoverItems: ArrayList<ItemDTO>? = null
    private var relationItems: ArrayList<ItemDTO>? = null
    private var isDocumentsChecked = false

    override fun onMobileScreenDataLoaded(data: MobileScreenData?) {
        if (ValidationUtils.isNotNull(data) && ValidationUtils.isNotEmpty(data?.itemsMap)) {
            // A null supportAvailable throws here rather than being treated as false.
            if (data?.supportAvailable!!) {
                val supportBtn = findCachedView(R.id.helpNSupport) as ImageView?
                supportBtn!!.visibility = View.VISIBLE
            }
            if (data?.itemsMap!!.containsKey("working_as")) {
                // The cast list is the one held in itemsMap, so the placeholder added below also
                // changes that map's list; running this twice for the same data inserts a second
                // placeholder.
                items = data.itemsMap!!["working_as"] as ArrayList<ItemDTO>
                val itemDTO = ItemDTO()
                itemDTO.itemId = "0"
                itemDTO.itemValue = getString(R.string.working_as)
                itemDTO.itemName = getString(R.string.working_as)
                itemDTO.itemCode = ""
                // Index 0 is a placeholder with itemId "0", so the spinner opens on a prompt, not
                // on a real choice, and picking "0" means nothing was chosen.
                items!!.add(0, itemDTO)
                val adapter =
                    ArrayAdapter(this, R.layout.small_spinner_item, items!!)
                val remarksInput = findCachedView(R.id.workingAsSpinner) as Spinner?
                remarksInput!!.adapter = adapter
            } else {
                AppUtils2.showMessageDialog(
                    this,
                    "Oops. Something went wrong. Please try again.",
                    true,
                    null,
                )
            }
            if (data.itemsMap!!.containsKey("association_as")) {
                associationAsItems = data.itemsMap!!["association_as"] as ArrayList<ItemDTO>
                val itemDTO = ItemDTO()
                itemDTO.itemId = "0"
                itemDTO.itemValue = getString(R.string.associated_as)
                itemDTO.itemName = getString(R.string.associated_as)
                associationAsItems!!.add(0, itemDTO)
                val adapter =
                    ArrayAdapter(this, R.layout.small_spinner_item, associationAsItems!!)
                val remarksInput = findCachedView(R.id.associationAsSpinner) as Spinner?
                remarksInput!!.adapter = adapter
            } else {
                AppUtils2.showMessageDialog(
                    this,
                    "Oops. Something went wrong. Please try again.",
                    true,
                    null,
                )
            }
            if (data.itemsMap!!.containsKey("annual_turnover")) {
                annualTurnoverItems =
                    data.itemsMap!!["annual_turnover"] as ArrayList<ItemDTO>
                val itemDTO = ItemDTO()
                itemDTO.itemId = "0"
                itemDTO.itemValue = getString(R.string.annual_income)
                itemDTO.itemName = getString(R.string.annual_income)
                annualTurnoverItems!!.add(0, itemDTO)
                val adapter =
                    ArrayAdapter(
                        this,
                        R.layout.small_spinner_item,
                        annualTurnoverItems!!,
                    )
                val remarksInput = findCachedView(R.id.annualIncomeSpinner) as Spinner?
                remarksInput!!.adapter = adapter
            } else {
                AppUtils2.showMessageDialog(
                    this,
                    "Oops. Something went wrong. Please try again.",
                    true,
                    null,
                )
            }
            if (data.itemsMap!!.containsKey("relative_type")) {
                relationItems = data.itemsMap!!["relative_type"] as ArrayList<ItemDTO>
                val itemDTO = ItemDTO()
                itemDTO.itemId = "0"
                itemDTO.itemValue =
                    getString(R.string.relative_type)
                itemDTO.itemName =
                    getString(R.string.relative_type)
                relationItems!!.add(0, itemDTO)
                val adapter =
                    ArrayAdapter(
                        this,
                        R.layout.small_spinner_item,
                        relationItems!!,
                    )
                val remarksInput = findCachedView(R.id.relativeTypeSpinner) as Spinner?
                remarksInput!!.adapter = adapter
            } else {
                AppUtils2.showMessageDialog(
                    this,
                    "Oops. Something went wrong. Please try again.",
                    true,
                    null,
                )
                // Only a missing relation list stops here, so the submit label is not set; the
                // three earlier misses show a dialog and carry on.
                return
            }
            // A null propertiesMap makes this condition throw instead of skipping; a present key
            // must hold a Boolean or the cast fails.
            if (data.propertiesMap?.containsKey("guarantor_otp_required")!!) {
                isDocumentsChecked = data.propertiesMap!!["guarantor_otp_required"] as Boolean
                val submitButton = findCachedView(R.id.submitButton) as MaterialButton?
                if (isDocumentsChecked) {
                    submitButton!!.text = getString(R.string.validate)
                } else {
                    submitButton!!.text = getString(R.string.submit)
                }
            }
        } else {
            AppUtils2.showMessageDialog(
                this,
                "Oops. Something went wrong. Please try again.",
                true,
                null,
            )
        }

        // This check runs even when the first block has already shown an error dialog, so a single
        // bad response can open two dialogs.
        if (ValidationUtils.isNotNull(data) && ValidationUtils.isNotEmpty(data?.documentMap)) {
            // Kept only when the document map has at least one entry; otherwise files keeps its
            // old value.
            files = data?.documentMap
        } else {
            AppUtils2.showMessageDialog(
                this,
                "Oops. Something went wrong. Please try again.",
                true,
                null,
            )
        }
    }

    /**
     * A lookup result is stored even when it is null, but a null entry is looked up again on the
     * next call, so ids that are not in the layout are never served from the cache.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        val view = viewCache!![id]
        var v = view
        if (view == null) {
            v = this.findViewById(id)
            viewCache!![id] = v
        }
        return v
    }
}
