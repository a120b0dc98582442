/*
 * Collects the first page of business details during registration: three dropdowns filled from
 * server screen data, four numeric text fields and a POS terminal switch. onCreateView builds the
 * view once, gets the shared BusinessDetailsVerificationDTO from the listener (creating and saving
 * one if there is none), then passes the listener's screen data to onScreenDataLoaded, or ends the
 * flow when there is no data. onScreenDataLoaded binds the lists and, for credit-approved users,
 * fills the controls from the stored DTO. The submit button runs saveDetails, which writes the
 * inputs into that same DTO only after validateInputs passes, then shows
 * BusinessDetailsSecondFragment with this fragment's arguments.
 */
package com.lorritro.activities.registration.businessDetails.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner

import androidx.appcompat.widget.SwitchCompat

import app.core.ViewIds
import app.prefs.AppPreferences.INSTANCE as AppPreferences
import com.lorritro.R
import com.lorritro.Utils.AppUtils2
import com.lorritro.Utils.ValidationUtils
import com.lorritro.activities.BaseFragment
import com.lorritro.models.ItemDTO
import com.lorritro.models.MobileScreenData
import com.lorritro.models.agentVerification.BusinessDetailsVerificationDTO
import com.google.android.material.button.MaterialButton

import java.util.Locale

/**
 * Needed because the itemsMap entries are cast to ArrayList<ItemDTO> without a type check.
 */
@Suppress("UNCHECKED_CAST")
class BusinessDetailsFirstFragment : BaseFragment()  {

    /**
     * These three lists are the spinners' backing data. Index 0 always holds the "--Select--"
     * placeholder, and validateInputs relies on that.
     */
    private var natureOfBusiness: ArrayList<ItemDTO>? = null
    private var expInCurrentBussiness: ArrayList<ItemDTO>? = null
    private var billingModes: ArrayList<ItemDTO>? = null
    /**
     * The same object the listener holds through getRegistration and saveRegistration. saveDetails
     * writes into it directly, so the listener sees the values without another save call.
     */
    private var verificationDto: BusinessDetailsVerificationDTO? = null

    /**
     * Starts as false, so the null check in validateInputs only fails if setPosTerminal(null) is
     * called from outside. The switch listener keeps this value in step with the switch.
     */
    private var posTerminal: Boolean? = false

    /**
     * Lists are bound strictly in order: nature of business, then experience, then billing mode.
     * Each one is reached only if the one before it was present, so a missing key stops the chain
     * and shows the generic error dialog. Prefilling from the DTO only happens when all three
     * lists are present.
     */
    override fun onScreenDataLoaded(data: MobileScreenData?) {
        if (ValidationUtils.isNotNull(data)) {
            if (ValidationUtils.isNotEmpty(data!!.itemsMap)) {
                val itemMap = data.itemsMap
                if (ValidationUtils.isNotEmpty(itemMap)) {
                    if (ValidationUtils.isNotEmpty(itemMap["business_nature"])) {
                        // The cast does not copy, so adding the placeholder below changes the list
                        // held in data.itemsMap itself. If this method runs again with the same
                        // data, it finds "--Select--" already at index 0 and skips the insertion.
                        natureOfBusiness = itemMap["business_nature"] as ArrayList<ItemDTO>

                        // Placeholder entry shown first unless the list already has one
                        val dto = ItemDTO()
                        dto.itemId = "0"
                        dto.itemValue = "--Select--"
                        dto.itemName = "--Select--"
                        if (!natureOfBusiness!![0].itemValue.uppercase(Locale.getDefault())
                                .contains("Select", ignoreCase = true))
                            natureOfBusiness!!.add(0, dto)

                        // The adapter displays each ItemDTO through its toString. The selected
                        // item is later cast back to ItemDTO in saveDetails.
                        val adapter = ArrayAdapter(activity!!.applicationContext, R.layout.small_spinner_item, natureOfBusiness!!)
                        rootView!!.findViewById<Spinner>(ViewIds.natureOfBusinessSpinner).adapter = adapter
                        if (ValidationUtils.isNotEmpty(itemMap["experience_in_current_business"])) {
                            expInCurrentBussiness =
                                itemMap["experience_in_current_business"] as ArrayList<ItemDTO>

                            val dto1 = ItemDTO()
                            dto1.itemId = "0"
                            dto1.itemValue = "--Select--"
                            dto1.itemName = "--Select--"

                            if (!expInCurrentBussiness!![0].itemValue.uppercase(Locale.getDefault())
                                    .contains("Select", ignoreCase = true))
                                expInCurrentBussiness!!.add(0, dto1)

                            val adapter1 = ArrayAdapter(activity!!.applicationContext, R.layout.small_spinner_item, expInCurrentBussiness!!)
                            rootView!!.findViewById<Spinner>(ViewIds.expInCurrBusinessSpinner).adapter = adapter1
                            if (ValidationUtils.isNotEmpty(itemMap["billing_mode"])) {
                                billingModes =
                                    itemMap["billing_mode"] as ArrayList<ItemDTO>

                                val dto2 = ItemDTO()
                                dto2.itemId = "0"
                                dto2.itemValue = "--Select--"
                                dto2.itemName = "--Select--"

                                if (!billingModes!![0].itemValue.uppercase(Locale.getDefault())
                                        .contains("Select", ignoreCase = true))
                                    billingModes!!.add(0, dto2)

                                val adapter2 = ArrayAdapter(activity!!.applicationContext, R.layout.small_spinner_item, billingModes!!)
                                rootView!!.findViewById<Spinner>(ViewIds.billingModeSpinner).adapter = adapter2

                                // Prefilling is limited to users whose credit is approved.
                                // Everyone else keeps the blank fields and the placeholder
                                // selections.
                                if (ValidationUtils.isNotNull(AppPreferences.isCreditApproved()) &&
                                    AppPreferences.isCreditApproved()!!) {

                                    // Normally verificationDto is already set by onCreateView
                                    // before this runs. The fresh DTO only covers a direct call
                                    // made before that.
                                    val dto3 = verificationDto ?: BusinessDetailsVerificationDTO()

                                    rootView!!.findViewById<EditText>(ViewIds.monthlyIncomeET).setText(dto3.monthlyIncome.toString())
                                    rootView!!.findViewById<EditText>(ViewIds.netWorthET).setText(dto3.networth)
                                    rootView!!.findViewById<EditText>(ViewIds.profitMarginET).setText(dto3.profitMargin.toString())
                                    rootView!!.findViewById<EditText>(ViewIds.cashDiscountET).setText(dto3.cashDiscount.toString())

                                    if (ValidationUtils.isNotNull(dto3.natureOfBusinessId) && ValidationUtils.isNotEmpty(natureOfBusiness)) {
                                        // Matches the stored numeric id against the string itemId.
                                        // For example, natureOfBusinessId 3 becomes "3" and
                                        // selects the last entry whose itemId is "3". Because of
                                        // the placeholder at index 0, real entries start at
                                        // position 1.
                                        val natureIndex = natureOfBusiness?.indexOfLast { it.itemId == dto3.natureOfBusinessId.toString() }
                                        if (ValidationUtils.isNotNull(natureIndex) &&
                                            ValidationUtils.isNotNull(rootView?.findViewById<Spinner>(ViewIds.natureOfBusinessSpinner)))
                                            rootView?.findViewById<Spinner>(ViewIds.natureOfBusinessSpinner)?.setSelection(natureIndex!!)
                                    }

                                    if (ValidationUtils.isNotNull(dto3.experienceInCurrentBusinessId) && ValidationUtils.isNotEmpty(expInCurrentBussiness)) {
                                        val experienceIndex = expInCurrentBussiness?.indexOfLast { it.itemId == dto3.experienceInCurrentBusinessId.toString() }
                                        if (ValidationUtils.isNotNull(experienceIndex) &&
                                            ValidationUtils.isNotNull(rootView?.findViewById<Spinner>(ViewIds.expInCurrBusinessSpinner)))
                                            rootView?.findViewById<Spinner>(ViewIds.expInCurrBusinessSpinner)?.setSelection(experienceIndex!!)
                                    }

                                    if (ValidationUtils.isNotNull(dto3.billingModeId) && ValidationUtils.isNotEmpty(billingModes)) {
                                        val billingIndex = billingModes?.indexOfLast { it.itemId == dto3.billingModeId.toString() }
                                        if (ValidationUtils.isNotNull(billingIndex) &&
                                            ValidationUtils.isNotNull(rootView?.findViewById<Spinner>(ViewIds.billingModeSpinner)))
                                            rootView?.findViewById<Spinner>(ViewIds.billingModeSpinner)?.setSelection(billingIndex!!)
                                    }

                                    val posTerminalRb = rootView!!.findViewById<SwitchCompat>(ViewIds.rgPosTerminalSwitch)
                                    // Setting isChecked triggers the switch's change listener only
                                    // when the state actually changes. So a stored true updates
                                    // posTerminal through setPosTerminal, while a stored false
                                    // leaves it at its current value.
                                    posTerminalRb.isChecked = dto3.isPosTerminal
                                }
                            } else {
                                // Reached when billing_mode is empty. The nature and experience
                                // spinners are already bound by this point and stay filled.
                                AppUtils2.showMessageDialog(
                                    activity,
                                    getString(R.string.SomethingwentwrongPleasetryagain),
                                    true,
                                    null
                                )
                            }
                        } else {
                            // Reached when experience_in_current_business is empty. Only the
                            // nature of business spinner has been bound.
                            AppUtils2.showMessageDialog(
                                activity,
                                getString(R.string.SomethingwentwrongPleasetryagain),
                                true,
                                null
                            )
                        }
                    } else {
                        // Reached when business_nature is empty. No spinner has been bound, so all
                        // three keep their defaults.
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
        } else
            AppUtils2.showMessageDialog(
                activity,
                getString(R.string.SomethingwentwrongPleasetryagain),
                true,
                null
            )
    }

    /**
     * Called by the switch listener set up in onCreateView. saveDetails copies this value into the
     * DTO.
     */
    fun setPosTerminal(posTerminal: Boolean?) {
        this.posTerminal = posTerminal
    }
    /**
     * Runs only after validateInputs passes, so every field is non-empty and every spinner is past
     * the placeholder. Monthly income is stored as a Double, while profit margin, cash discount
     * and the three ids are stored as Long.
     */
    private fun saveDetails(view: View) {
        if (validateInputs()) {
            verificationDto!!.monthlyIncome = rootView!!.findViewById<EditText>(ViewIds.monthlyIncomeET).text.toString().trim().toDouble()
            verificationDto!!.networth = rootView!!.findViewById<EditText>(ViewIds.netWorthET).text.toString().trim()
            // this.view is the view onCreateView returned, which is the same object as rootView.
            verificationDto!!.experienceInCurrentBusinessId = (this.view!!.findViewById<Spinner>(ViewIds.expInCurrBusinessSpinner).selectedItem as ItemDTO).itemId.toLong()
            verificationDto!!.natureOfBusinessId  = (rootView!!.findViewById<Spinner>(ViewIds.natureOfBusinessSpinner).selectedItem as ItemDTO).itemId.toLong()
            verificationDto!!.profitMargin = rootView!!.findViewById<EditText>(ViewIds.profitMarginET).text.toString().trim().toLong()
            verificationDto!!.cashDiscount = rootView!!.findViewById<EditText>(ViewIds.cashDiscountET).text.toString().trim().toLong()
            verificationDto!!.billingModeId = (rootView!!.findViewById<Spinner>(ViewIds.billingModeSpinner).selectedItem as ItemDTO).itemId.toLong()
            // Uses the tracked field rather than reading the switch, so it reflects the last
            // change or prefill.
            verificationDto!!.isPosTerminal = posTerminal!!

            // Passes this fragment's arguments along unchanged. createFragment is what sets them,
            // so a fragment built any other way would have no Bundle here.
            listener!!.showFragment(BusinessDetailsSecondFragment.newInstance(arguments as Bundle))
        }
    }

    /**
     * Checks run in a fixed order, and only the first failure is reported through
     * listener.showMessage. Text fields are checked first, then spinners, then the POS flag, and
     * the income minimum comes last.
     */
    fun validateInputs(): Boolean {
        if (rootView!!.findViewById<EditText>(ViewIds.monthlyIncomeET).text.toString().trim().isEmpty()) {
            listener!!.showMessage(getString(R.string.plz_enter_monthly_income))
            return false
        }

        if (rootView!!.findViewById<EditText>(ViewIds.netWorthET).text.toString().trim().isEmpty()) {
            listener!!.showMessage(getString(R.string.plz_enter_netWorth))
            return false
        }

        if (rootView!!.findViewById<EditText>(ViewIds.profitMarginET).text.toString().trim().isEmpty()) {
            listener!!.showMessage(getString(R.string.plz_profit_margin))
            return false
        }

        // The limit is inclusive: "100" passes and "101" is rejected. A value of 0 is allowed.
        if (rootView!!.findViewById<EditText>(ViewIds.profitMarginET).text.toString().trim().toLong() > 100) {
            listener!!.showMessage(getString(R.string.profit_can_not_be))
            return false
        }

        if (rootView!!.findViewById<EditText>(ViewIds.cashDiscountET).text.toString().trim().isEmpty()) {
            listener!!.showMessage(getString(R.string.plz_enter_cash_discount))
            return false
        }

        if (rootView!!.findViewById<EditText>(ViewIds.cashDiscountET).text.toString().trim().toLong() > 100) {
            listener!!.showMessage(getString(R.string.discount_can_not_be))
            return false
        }

        // Position 0 is the "--Select--" placeholder inserted in onScreenDataLoaded, so staying on
        // it counts as no selection.
        if (rootView!!.findViewById<Spinner>(ViewIds.natureOfBusinessSpinner).selectedItemPosition == 0) {
            listener!!.showMessage(getString(R.string.plz_select_nature_business))
            return false
        }

        if (rootView!!.findViewById<Spinner>(ViewIds.expInCurrBusinessSpinner).selectedItemPosition == 0) {
            listener!!.showMessage(getString(R.string.plz_select_exp_in_business))
            return false
        }

        if (rootView!!.findViewById<Spinner>(ViewIds.billingModeSpinner).selectedItemPosition == 0) {
            listener!!.showMessage(getString(R.string.plz_select_billing_mode))
            return false
        }

        // This fails only when posTerminal is null. A switch left off gives false, which passes.
        if (!ValidationUtils.isNotNull(posTerminal)) {
            listener!!.showMessage(getString(R.string.plz_select_POS_avl))
            return false
        }



        // This runs only after every other check has passed. For example, an entry of "0" is
        // rejected here, but only once all other fields are valid.
        if (rootView!!.findViewById<EditText>(ViewIds.monthlyIncomeET).text.toString().trim().toLong() < 1) {
            listener!!.showMessage(getString(R.string.income_must_be))
            return false
        }
        return true
    }

    /**
     * Besides inflating the view, this decides the data source: the registration DTO comes from
     * the listener, and the screen data either fills the form or, when absent, ends the flow
     * through onFlowComplete.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view is inflated and wired only once. When the fragment view is recreated, the
        // cached rootView is returned as it is, so the listeners and adapters are not attached
        // twice.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_busines_details_first, container, false)
            AppUtils2.setSpinnerDefault(rootView!!.findViewById<Spinner>(ViewIds.natureOfBusinessSpinner), activity)
            AppUtils2.setSpinnerDefault(rootView!!.findViewById<Spinner>(ViewIds.expInCurrBusinessSpinner), activity)
            AppUtils2.setSpinnerDefault(rootView!!.findViewById<Spinner>(ViewIds.billingModeSpinner), activity)
            rootView!!.findViewById<MaterialButton>(ViewIds.submitDetailsBtn).setOnClickListener { saveDetails(it) }
            val posTerminalRB = rootView!!.findViewById<SwitchCompat>(ViewIds.rgPosTerminalSwitch)
            posTerminalRB.setOnCheckedChangeListener { buttonView, isChecked ->
                setPosTerminal(isChecked)
            }


            // The cast does not copy, so this fragment and the listener share one DTO from here
            // on.
            if (ValidationUtils.isNotNull(listener!!.getRegistration()))
                verificationDto = listener!!.getRegistration() as BusinessDetailsVerificationDTO
            else {
                verificationDto = BusinessDetailsVerificationDTO()
                // A new DTO is registered with the listener once, so later screens and saveDetails
                // all work on the same instance.
                listener!!.saveRegistration(verificationDto!!)
            }

            // With no screen data the spinners stay empty and the listener is told the flow is
            // complete.
            if (ValidationUtils.isNotNull(listener!!.getMobileScreenData()))
                onScreenDataLoaded(listener!!.getMobileScreenData())
            else
                listener!!.onFlowComplete()
        }
        return rootView
    }

    /**
     * rootView is not cleared here, so the next onCreateView returns the cached view with its
     * adapters and listeners still attached.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object Factory {


        /**
         * Stores the bundle as arguments. saveDetails later passes it on to
         * BusinessDetailsSecondFragment.newInstance.
         */
        fun createFragment(bundle: Bundle): BusinessDetailsFirstFragment {
            val fragment = BusinessDetailsFirstFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
