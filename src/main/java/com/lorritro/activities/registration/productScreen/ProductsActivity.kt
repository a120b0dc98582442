package com.lorritro.activities.registration.productScreen

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView

import androidx.core.content.ContextCompat
import com.lorritro.R
import com.lorritro.Utils.AppUtils2
import com.lorritro.Utils.CrashReporter
import com.lorritro.Utils.RadioGridGroup
import com.lorritro.Utils.ValidationUtils
import com.lorritro.activities.registration.RegistrationActivity
import com.lorritro.models.APIRequest
import com.lorritro.models.ItemDTO
import com.lorritro.models.MobileScreenData
import com.lorritro.models.registration.EligibleProductDTO
import com.lorritro.models.registration.OptionsDTO
import app.prefs.AppPreferences as MySharedPrefs
import com.bumptech.glide.Glide
import com.google.android.material.button.MaterialButton
import com.warkiz.widget.IndicatorSeekBar
import com.warkiz.widget.OnSeekChangeListener
import com.warkiz.widget.SeekParams

import com.google.gson.Gson

/**
 * The overrides onConnectionReadyWithCode and onMobileScreenDataLoaded receive the outcome of the
 * fetchIfConnectedWithCode and requestMobileScreenData calls made here. Helpers such as
 * showProgress, showMessage and buildMobileDetails are not defined in this class.
 */
class ProductsActivity : RegistrationActivity() {
    /**
     * Credit amounts from the loaded screen data, kept in server order. A radio button id or the
     * seek bar thumb position is used directly as an index into this list, so its order must match
     * the order in which the widgets were built.
     */
    var creditOptions: ArrayList<ItemDTO>? = null
    /**
     * Loan periods of the repayment frequency currently in effect. The list is replaced whenever a
     * frequency is checked or auto-selected, and its indices are the ids of the loan period radio
     * buttons.
     */
    var loanPeriods: ArrayList<ItemDTO>? = null
    /**
     * Frequency entries for the current credit amount, looked up by the amount's itemCode in the
     * options map. Each entry carries its frequency item, its loan periods, its preferred days and
     * an optional disclaimer.
     */
    var repaymentFrequencies: ArrayList<OptionsDTO>? = null
    /**
     * Preferred repayment days offered for the current frequency. A non-empty list makes the date
     * field required, and an empty or null list hides it.
     */
    var days: ArrayList<String>? = null
    /**
     * The chosen amount. It is set by the radio group listener, by the seek bar, or to the first
     * option by default, and no line here sets it back to null.
     */
    var selectedCreditOption: ItemDTO? = null
    /**
     * The chosen loan period. It is cleared when its group reports -1 and is set automatically
     * when only one period exists.
     */
    var selectedLoanPeriod: ItemDTO? = null
    /**
     * Holds the repaymentFrequency item of the chosen OptionsDTO rather than the OptionsDTO
     * itself, so its itemId is the value the submission carries.
     */
    var selectedRepaymentFrequency: ItemDTO? = null
    private var presenter: ProductScreenPresenter? = null
    /**
     * Set only by updateLoanPeriods, from whether days is non-empty. submit, isPreferredDateValid
     * and the 506 handler all read it to decide whether the date field counts.
     */
    private var preferredDateRequired = false
    /**
     * Kept from onMobileScreenDataLoaded so the radio-button amount listener can look up
     * frequencies later. While it is null, that listener finds no frequencies and rebuilds
     * nothing.
     */
    var mobileScreenData: MobileScreenData? = null
    /**
     * Map from view id to the view found for it, created on first use by getCachedView.
     */
    private var viewCache: HashMap<Int, View?>? = null

    private val eligibleProductsJson: String = """
        {
            "creditOptions": [
                {
                    "itemId": "671",
                    "itemName": "300000",
                    "itemValue": "3 Lakhs",
                    "itemCode": "CRLR300K",
                    "subItems": []
                },
                {
                    "itemId": "683",
                    "itemName": "400000",
                    "itemValue": "4 Lakhs",
                    "itemCode": "CRLR400K",
                    "subItems": []
                },
                {
                    "itemId": "684",
                    "itemName": "500000",
                    "itemValue": "5 Lakhs",
                    "itemCode": "CRLR500K",
                    "subItems": []
                }
            ],
            "options": {
                "CRLR500K": [
                    {
                        "repaymentFrequency": {
                            "itemId": "1159",
                            "itemName": "30",
                            "itemValue": "Monthly",
                            "itemCode": "REFR30D",
                            "subItems": []
                        },
                        "loanPeriods": [
                            {
                                "itemId": "670",
                                "itemName": "90",
                                "itemValue": "90 Days",
                                "itemCode": "LOPE90D",
                                "subItems": []
                            },
                            {
                                "itemId": "1351",
                                "itemName": "120",
                                "itemValue": "120 Days",
                                "itemCode": "LOPE120D",
                                "subItems": []
                            },
                            {
                                "itemId": "1011",
                                "itemName": "180",
                                "itemValue": "180 Days",
                                "itemCode": "LOPE180D",
                                "subItems": []
                            }
                        ],
                        "days": [
                            "15",
                            "05",
                            "10"
                        ],
                        "disclaimer": "The payment will be a fixed repayment"
                    },
                    {
                        "repaymentFrequency": {
                            "itemId": "218",
                            "itemName": "7",
                            "itemValue": "Weekly",
                            "itemCode": "REFR7D",
                            "subItems": []
                        },
                        "loanPeriods": [
                            {
                                "itemId": "11",
                                "itemName": "30",
                                "itemValue": "30 Days",
                                "itemCode": "LOPE30D",
                                "subItems": []
                            },
                            {
                                "itemId": "336",
                                "itemName": "45",
                                "itemValue": "45 Days",
                                "itemCode": "LOPE45D",
                                "subItems": []
                            },
                            {
                                "itemId": "602",
                                "itemName": "60",
                                "itemValue": "60 Days",
                                "itemCode": "LOPE60D",
                                "subItems": []
                            }
                        ],
                        "days": []
                    },
                    {
                        "repaymentFrequency": {
                            "itemId": "605",
                            "itemName": "14",
                            "itemValue": "Fortnightly",
                            "itemCode": "REFR14D",
                            "subItems": []
                        },
                        "loanPeriods": [
                            {
                                "itemId": "11",
                                "itemName": "30",
                                "itemValue": "30 Days",
                                "itemCode": "LOPE30D",
                                "subItems": []
                            },
                            {
                                "itemId": "336",
                                "itemName": "45",
                                "itemValue": "45 Days",
                                "itemCode": "LOPE45D",
                                "subItems": []
                            },
                            {
                                "itemId": "602",
                                "itemName": "60",
                                "itemValue": "60 Days",
                                "itemCode": "LOPE60D",
                                "subItems": []
                            }
                        ],
                        "days": []
                    }
                ],
                "CRLR300K": [
                    {
                        "repaymentFrequency": {
                            "itemId": "1159",
                            "itemName": "30",
                            "itemValue": "Monthly",
                            "itemCode": "REFR30D",
                            "subItems": []
                        },
                        "loanPeriods": [
                            {
                                "itemId": "670",
                                "itemName": "90",
                                "itemValue": "90 Days",
                                "itemCode": "LOPE90D",
                                "subItems": []
                            },
                            {
                                "itemId": "1351",
                                "itemName": "120",
                                "itemValue": "120 Days",
                                "itemCode": "LOPE120D",
                                "subItems": []
                            },
                            {
                                "itemId": "1011",
                                "itemName": "180",
                                "itemValue": "180 Days",
                                "itemCode": "LOPE180D",
                                "subItems": []
                            }
                        ],
                        "days": [
                            "15",
                            "05",
                            "10"
                        ],
                        "disclaimer": "The payment will be a fixed repayment"
                    },
                    {
                        "repaymentFrequency": {
                            "itemId": "218",
                            "itemName": "7",
                            "itemValue": "Weekly",
                            "itemCode": "REFR7D",
                            "subItems": []
                        },
                        "loanPeriods": [
                            {
                                "itemId": "11",
                                "itemName": "30",
                                "itemValue": "30 Days",
                                "itemCode": "LOPE30D",
                                "subItems": []
                            },
                            {
                                "itemId": "336",
                                "itemName": "45",
                                "itemValue": "45 Days",
                                "itemCode": "LOPE45D",
                                "subItems": []
                            },
                            {
                                "itemId": "602",
                                "itemName": "60",
                                "itemValue": "60 Days",
                                "itemCode": "LOPE60D",
                                "subItems": []
                            }
                        ],
                        "days": []
                    },
                    {
                        "repaymentFrequency": {
                            "itemId": "605",
                            "itemName": "14",
                            "itemValue": "Fortnightly",
                            "itemCode": "REFR14D",
                            "subItems": []
                        },
                        "loanPeriods": [
                            {
                                "itemId": "11",
                                "itemName": "30",
                                "itemValue": "30 Days",
                                "itemCode": "LOPE30D",
                                "subItems": []
                            },
                            {
                                "itemId": "336",
                                "itemName": "45",
                                "itemValue": "45 Days",
                                "itemCode": "LOPE45D",
                                "subItems": []
                            },
                            {
                                "itemId": "602",
                                "itemName": "60",
                                "itemValue": "60 Days",
                                "itemCode": "LOPE60D",
                                "subItems": []
                            }
                        ],
                        "days": []
                    }
                ],
                "CRLR400K": [
                    {
                        "repaymentFrequency": {
                            "itemId": "1159",
                            "itemName": "30",
                            "itemValue": "Monthly",
                            "itemCode": "REFR30D",
                            "subItems": []
                        },
                        "loanPeriods": [
                            {
                                "itemId": "670",
                                "itemName": "90",
                                "itemValue": "90 Days",
                                "itemCode": "LOPE90D",
                                "subItems": []
                            },
                            {
                                "itemId": "1351",
                                "itemName": "120",
                                "itemValue": "120 Days",
                                "itemCode": "LOPE120D",
                                "subItems": []
                            },
                            {
                                "itemId": "1011",
                                "itemName": "180",
                                "itemValue": "180 Days",
                                "itemCode": "LOPE180D",
                                "subItems": []
                            }
                        ],
                        "days": [
                            "15",
                            "05",
                            "10"
                        ],
                        "disclaimer": "The payment will be a fixed repayment"
                    },
                    {
                        "repaymentFrequency": {
                            "itemId": "218",
                            "itemName": "7",
                            "itemValue": "Weekly",
                            "itemCode": "REFR7D",
                            "subItems": []
                        },
                        "loanPeriods": [
                            {
                                "itemId": "11",
                                "itemName": "30",
                                "itemValue": "30 Days",
                                "itemCode": "LOPE30D",
                                "subItems": []
                            },
                            {
                                "itemId": "336",
                                "itemName": "45",
                                "itemValue": "45 Days",
                                "itemCode": "LOPE45D",
                                "subItems": []
                            },
                            {
                                "itemId": "602",
                                "itemName": "60",
                                "itemValue": "60 Days",
                                "itemCode": "LOPE60D",
                                "subItems": []
                            }
                        ],
                        "days": []
                    },
                    {
                        "repaymentFrequency": {
                            "itemId": "605",
                            "itemName": "14",
                            "itemValue": "Fortnightly",
                            "itemCode": "REFR14D",
                            "subItems": []
                        },
                        "loanPeriods": [
                            {
                                "itemId": "11",
                                "itemName": "30",
                                "itemValue": "30 Days",
                                "itemCode": "LOPE30D",
                                "subItems": []
                            },
                            {
                                "itemId": "336",
                                "itemName": "45",
                                "itemValue": "45 Days",
                                "itemCode": "LOPE45D",
                                "subItems": []
                            },
                            {
                                "itemId": "602",
                                "itemName": "60",
                                "itemValue": "60 Days",
                                "itemCode": "LOPE60D",
                                "subItems": []
                            }
                        ],
                        "days": []
                    }
                ]
            }
        }
    """.trimIndent()

    /**
     * Wires the three choice groups before any data arrives. The amount group gets its buttons
     * only later, in onMobileScreenDataLoaded, and each listener indexes into lists that later
     * steps fill in.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_products)
        (getCachedView(R.id.header_text) as TextView).text = getString(R.string.product_details)

        // The presenter is used only by the 506 branch of onConnectionReadyWithCode, to send the
        // product submission.
        presenter = ProductScreenPresenter(this)

        // onConnectionReadyWithCode answers code 503 by showing progress and requesting this
        // screen's data. The answer comes back through onMobileScreenDataLoaded.
        fetchIfConnectedWithCode(false, 503)

        val eligibleProductDTO: EligibleProductDTO =
            Gson().fromJson(eligibleProductsJson, EligibleProductDTO::class.java)

        (getCachedView(R.id.loanPeriodLayout) as RadioGridGroup).setOnCheckedChangeListener(
            object : RadioGridGroup.GroupCheckListener {
                // Button ids in this group are the loan period indices assigned in
                // updateLoanPeriods, so checkedId picks straight from loanPeriods. Example: with
                // periods of 30, 45 and 60 days, checkedId 2 selects the 60 Days item, while -1
                // means nothing is checked and clears the selection.
                override fun onGroupChecked(group: RadioGridGroup, checkedId: Int) {
                    selectedLoanPeriod = if (checkedId == -1)
                        null
                    else
                        loanPeriods!![checkedId]

                    (getCachedView(R.id.submit) as MaterialButton).isEnabled =
                        selectedCreditOption != null && selectedRepaymentFrequency != null && selectedLoanPeriod != null
                }
            }
        )

        (getCachedView(R.id.repaymentDaysLayout) as RadioGridGroup).setOnCheckedChangeListener(
            object : RadioGridGroup.GroupCheckListener {
                // Button ids here are frequency indices assigned in updateRepaymentDays. Checking
                // a frequency swaps in its loan periods and days, shows or hides its disclaimer,
                // and rebuilds the loan period group. Example: Monthly, with periods of 90, 120
                // and 180 days and days 15, 05 and 10, gives three period buttons and a required
                // date field; Weekly's empty day list hides that field.
                override fun onGroupChecked(group: RadioGridGroup, checkedId: Int) {
                    // Unchecking (-1) hides the frequency disclaimer and clears the selected
                    // frequency, leaving loanPeriods and days as they were.
                    selectedRepaymentFrequency = if (checkedId == -1) {
                        (getCachedView(R.id.disclaimerDaysLayout) as LinearLayout).visibility =
                            View.GONE
                        null
                    } else {
                        // Both lists come from the checked entry, so they replace whatever the
                        // previous frequency or amount had loaded.
                        loanPeriods =
                            repaymentFrequencies!!.get(checkedId).getLoanPeriods() as ArrayList<ItemDTO>?
                        days =
                            repaymentFrequencies!!.get(checkedId).getDays() as ArrayList<String>?

                        if (repaymentFrequencies!!.get(checkedId).getDisclaimer() != null) {
                            (getCachedView(R.id.disclaimerDaysLayout) as LinearLayout).visibility =
                                View.VISIBLE
                            (getCachedView(R.id.disclaimerTextDays) as TextView).text =
                                repaymentFrequencies!![checkedId].getDisclaimer()
                        } else {
                            (getCachedView(R.id.disclaimerDaysLayout) as LinearLayout).visibility =
                                View.GONE
                        }

                        // This branch yields the frequency's own item, so
                        // selectedRepaymentFrequency receives the ItemDTO while the lists come
                        // from the surrounding OptionsDTO.
                        repaymentFrequencies!!.get(checkedId).getRepaymentFrequency()
                    }

                    // The rebuild empties and refills the loan period group. The null guard
                    // matters because the multi-period path in updateLoanPeriods dereferences
                    // loanPeriods.
                    if (loanPeriods != null) refreshLoanPeriods(this@ProductsActivity)

                    (getCachedView(R.id.submit) as MaterialButton).isEnabled =
                        selectedCreditOption != null && selectedRepaymentFrequency != null && selectedLoanPeriod != null
                }
            }
        )

        (getCachedView(R.id.loanAmountRG) as RadioGridGroup).setOnCheckedChangeListener(
            object : RadioGridGroup.GroupCheckListener {
                // Amount buttons exist only when there are one or two credit options; checkedId is
                // the list index given to each button in onMobileScreenDataLoaded.
                override fun onGroupChecked(group: RadioGridGroup, checkedId: Int) {
                    selectedCreditOption = creditOptions!![checkedId]

                    // A credit option whose itemCode has no entry in options leaves no frequencies
                    // to show, and an empty options map is reported once the screen is built.
                    repaymentFrequencies =
                        mobileScreenData?.eligibleProductData?.options?.get(selectedCreditOption?.itemCode) as ArrayList<OptionsDTO>?

                    if (repaymentFrequencies != null) refreshRepaymentDays(this@ProductsActivity)
                }
            }
        )
    }

    /**
     * Rebuilds the loan period choice from loanPeriods, then the preferred date field from days.
     * Callers set both lists first, from the checked frequency or from the only one.
     */
    private fun updateLoanPeriods() {
        (getCachedView(R.id.loanPeriodLayout) as RadioGridGroup).clearSelection()
        (getCachedView(R.id.loanPeriodLayout) as RadioGridGroup).removeAllViews()

        // A single loan period is shown as plain text and selected at once, because there is
        // nothing to choose. The submit button is re-evaluated here since no check event fires for
        // a period selected this way.
        if (loanPeriods != null && (loanPeriods)!!.size == 1) {
            (getCachedView(R.id.loanPeriodLayout) as RadioGridGroup).visibility = View.GONE
            (getCachedView(R.id.repaymentPeriodValue) as TextView).visibility = View.VISIBLE
            (getCachedView(R.id.repaymentPeriodValue) as TextView).text =
                loanPeriods!![0].getItemValue()
            selectedLoanPeriod = loanPeriods!!.get(0)

            (getCachedView(R.id.submit) as MaterialButton).isEnabled =
                selectedCreditOption != null && selectedRepaymentFrequency != null && selectedLoanPeriod != null
        } else {
            (getCachedView(R.id.loanPeriodLayout) as RadioGridGroup).visibility = View.VISIBLE
            (getCachedView(R.id.repaymentPeriodValue) as TextView).visibility = View.GONE

            // Two or more periods, or an empty list, become radio buttons. An empty list leaves
            // the group visible with no buttons, so no period can be chosen from it.
            for (i in loanPeriods!!.indices) {
                val radioButton: RadioButton =
                    layoutInflater.inflate(R.layout.slots_layout, null) as RadioButton
                radioButton.text = (loanPeriods)!![i].getItemValue()
                // The id is the list index that the loan period listener reads back.
                radioButton.id = i
                (getCachedView(R.id.loanPeriodLayout) as RadioGridGroup)
                    .addView(radioButton)

                (getCachedView(R.id.loanPeriodLayout) as RadioGridGroup).getCheckedAppCompatRadioButtonId()
            }
        }

        // Example: Monthly's days 15, 05 and 10 show the date field and make it required, while
        // Weekly's empty list hides it and clears the requirement.
        if (days != null && !days!!.isEmpty()) {
            (getCachedView(R.id.prefDateLayout) as LinearLayout).visibility =
                View.VISIBLE
            // From here on, submit asks isPreferredDateValid before sending, and the 506 handler
            // adds the typed date.
            preferredDateRequired = true
            (getCachedView(R.id.prefDateLayout) as LinearLayout).visibility =
                View.VISIBLE

            // The dropdown offers the days in the order given (for example 15, 05, 10) without
            // sorting them. The field is then emptied so that a day picked for an earlier
            // frequency cannot pass validation for this one.
            val adapter: ArrayAdapter<String?> = ArrayAdapter<String?>(
                this@ProductsActivity,
                R.layout.small_spinner_item, (days)!!
            )
            (getCachedView(R.id.prefDateAutoComplete) as AutoCompleteTextView)
                .setAdapter(adapter)
            (getCachedView(R.id.prefDateAutoComplete) as AutoCompleteTextView)
                .setText("")
        } else {
            (getCachedView(R.id.prefDateLayout) as LinearLayout).visibility =
                View.GONE
            // With no days the date is not required, so submit goes straight to code 506 and the
            // handler adds no preferred date.
            preferredDateRequired = false
        }
    }

    /**
     * This rebuilds the frequency choices for a new credit amount. The loan period group and the
     * preferred date are hidden afterwards because both depend on the frequency chosen next,
     * unless a single frequency is selected here.
     */
    private fun updateRepaymentDays() {
        (getCachedView(R.id.disclaimerDaysLayout) as LinearLayout).visibility =
            View.GONE
        (getCachedView(R.id.repaymentDaysLayout) as RadioGridGroup).clearSelection()
        (getCachedView(R.id.repaymentDaysLayout) as RadioGridGroup).removeAllViews()

        // Exactly one frequency is shown as a read-only value in repaymentDaysVales instead of a
        // one-button group. Zero frequencies fall to the other branch and leave an empty, visible
        // group.
        if (repaymentFrequencies != null && (repaymentFrequencies)!!.size == 1) {
            (getCachedView(R.id.repaymentDaysLayout) as RadioGridGroup).visibility = View.GONE
            (getCachedView(R.id.repaymentDaysVales) as TextView).visibility =
                View.VISIBLE

            (getCachedView(R.id.repaymentDaysVales) as TextView).text =
                repaymentFrequencies!!.get(0)
                    .getRepaymentFrequency().getItemValue()

            // A single frequency has no button to tap, so it is selected here. Its loan periods
            // and days are loaded, and the loan period group is rebuilt further down.
            selectedRepaymentFrequency =
                repaymentFrequencies!!.get(0)
                    .getRepaymentFrequency()
            loanPeriods =
                repaymentFrequencies!!.get(0).getLoanPeriods() as ArrayList<ItemDTO>?
            days =
                repaymentFrequencies!!.get(0).getDays() as ArrayList<String>?

            (getCachedView(R.id.submit) as MaterialButton).isEnabled =
                selectedCreditOption != null && selectedRepaymentFrequency != null && selectedLoanPeriod != null
        } else {
            (getCachedView(R.id.repaymentDaysLayout) as RadioGridGroup).visibility =
                View.VISIBLE
            (getCachedView(R.id.repaymentDaysVales) as TextView).visibility =
                View.GONE

            // Several frequencies become radio buttons whose ids are their indices. Nothing is
            // checked yet, so the loan period group stays hidden until the user checks a frequency
            // and its listener rebuilds that group.
            for (i in repaymentFrequencies!!.indices) {
                val radioButton: RadioButton =
                    layoutInflater.inflate(R.layout.slots_layout, null) as RadioButton
                radioButton.text =
                    repaymentFrequencies!!.get(i).getRepaymentFrequency()
                        .getItemValue()
                radioButton.id = i
                (getCachedView(R.id.repaymentDaysLayout) as RadioGridGroup)
                    .addView(radioButton)
            }
        }

        (getCachedView(R.id.loanPeriodLayout) as RadioGridGroup).clearSelection()
        (getCachedView(R.id.loanPeriodLayout) as RadioGridGroup).removeAllViews()
        (getCachedView(R.id.loanPeriodLayout) as RadioGridGroup).visibility = View.GONE
        (getCachedView(R.id.prefDateLayout) as LinearLayout).visibility =
            View.GONE

        // Runs only for a single frequency with loan periods, after the reset above.
        // updateLoanPeriods then shows the group again when there are several periods, or the
        // value text when there is one, and redoes the date field from days.
        if (repaymentFrequencies != null && repaymentFrequencies!!.size == 1 && loanPeriods != null) updateLoanPeriods()
    }

    /**
     * The View argument is not used; the call simply goes to onBackPressed.
     */
    fun onBackButtonPressed(view: View) {
        onBackPressed()
    }

    /**
     * Finishes this activity without calling super.onBackPressed.
     */
    override fun onBackPressed() {
        finish()
    }

    /**
     * When the date is required and empty, isPreferredDateValid shows a message and nothing is
     * sent. Otherwise code 506 starts the submission in onConnectionReadyWithCode.
     */
    fun submit(view: View) {
        if (preferredDateRequired) {
            if (isPreferredDateValid()) {
                fetchIfConnectedWithCode(false, 506)
            }
        } else {
            fetchIfConnectedWithCode(false, 506)
        }
    }

    /**
     * Builds the screen from the response. Errors are reported and stop further setup; otherwise
     * the lender image and disclaimer come from the properties map and the amount chooser from
     * eligibleProductData. A null response, null product data or an empty credit option list each
     * show a generic error dialog whose button finishes the activity.
     */
    override fun onMobileScreenDataLoaded(screenData: MobileScreenData?) {
        if (ValidationUtils.isNotNull(screenData)) {
            mobileScreenData = screenData
            val errors = screenData!!.errors
            // Only the last error's code goes to CrashReporter, but every error message gets its
            // own dialog, so two errors produce two dialogs.
            if (errors!!.size > 0) {
                val errorDTO = errors[errors.size - 1]
                CrashReporter.logMessage(errorDTO.getErrorCode()
                )

                for (errorDTO1 in errors) AppUtils2.showMessageDialog(
                    this@ProductsActivity,
                    errorDTO1.getErrorMessage(),
                    true,
                    null
                )
            } else {
                // The image and disclaimer are updated only when the properties map has entries;
                // an empty map leaves both views as the layout defines them.
                if (ValidationUtils.isNotEmpty(screenData.getPropertiesMap())) {
                    if (screenData.getPropertiesMap().containsKey("lender_image_link")) {
                        // Glide loads the lender_image_link value, read as a String, into
                        // landerImageView; without that key the image view is left untouched.
                        Glide.with(this@ProductsActivity)
                            .load(screenData.propertiesMap?.get("lender_image_link") as String)
                            .into((getCachedView(R.id.landerImageView
                                ) as ImageView))
                    }

                    // A missing "lender_disclaimer" reads as blank and hides the disclaimer.
                    val disclairmerText: String? =
                        screenData.propertiesMap?.get("lender_disclaimer") as String?
                    if (ValidationUtils.isNotBlank(disclairmerText)) {
                        (getCachedView(R.id.disclaimerLayout
                            ) as LinearLayout).visibility = View.VISIBLE
                        (getCachedView(R.id.disclaimerText
                            ) as TextView).text = disclairmerText
                    } else {
                        (getCachedView(R.id.disclaimerLayout
                            ) as LinearLayout).visibility = View.GONE
                    }
                }

                // Only non-null product data gets an amount chooser; the else branches at the end
                // show the error dialog instead.
                if (ValidationUtils.isNotNull(screenData.eligibleProductData)) {
                    if (ValidationUtils.isNotEmpty(screenData.eligibleProductData.creditOptions)) {
                        creditOptions =
                            screenData.eligibleProductData?.creditOptions as ArrayList<ItemDTO>
                        // More than two amounts use a seek bar and hide the radio group, while one
                        // or two use radio buttons. Example: the three amounts 3 Lakhs, 4 Lakhs
                        // and 5 Lakhs give a seek bar with three labelled ticks.
                        if (ValidationUtils.isNotEmpty(creditOptions) && (creditOptions)!!.size > 2) {
                            (getCachedView(R.id.loanAmountRG
                                ) as RadioGridGroup).visibility = View.GONE
                            (getCachedView(R.id.loanAmountLayout
                                ) as LinearLayout).visibility = View.VISIBLE

                            // Tick labels of the loan amount seek bar
                            val tickCount: Int = creditOptions!!.size
                            // Tick labels are each amount's itemValue in list order, so tick i
                            // stands for creditOptions[i].
                            val texts = Array(tickCount) { "" }
                            for (i in 0..<creditOptions!!.size) texts[i] =
                                creditOptions!![i].itemValue

                            // The bar is built in code and added to loanAmountLayout, with a range
                            // from 0 to the option count and one tick per option.
                            val seekBar: IndicatorSeekBar = IndicatorSeekBar.with(this@ProductsActivity)
                                .max(tickCount.toFloat())
                                .min(0.0f)
                                .tickCount(tickCount)
                                .showTickMarksType(1)
                                .tickMarksColor(
                                    ContextCompat.getColor(
                                        this@ProductsActivity,
                                        R.color.selector_tick_mark
                                    )
                                )
                                .showTickTexts(true)
                                .tickTextsColor(
                                    ContextCompat.getColor(
                                        this@ProductsActivity,
                                        R.color.light_gray_text
                                    )
                                )
                                .tickTextsArray(texts)
                                .tickTextsSize(14)
                                .tickMarksSize(17)
                                .showIndicatorType(0)
                                .indicatorColor(
                                    ContextCompat.getColor(
                                        this@ProductsActivity,
                                        R.color.base_color
                                    )
                                )
                                .indicatorTextColor(ContextCompat.getColor(this@ProductsActivity, R.color.white))
                                .indicatorTextSize(15)
                                .thumbColor(
                                    ContextCompat.getColor(
                                        this@ProductsActivity,
                                        R.color.base_color
                                    )
                                )
                                .thumbSize(17)
                                .trackProgressColor(
                                    ContextCompat.getColor(
                                        this@ProductsActivity,
                                        R.color.base_color
                                    )
                                )
                                .trackProgressSize(10)
                                .trackBackgroundColor(
                                    ContextCompat.getColor(
                                        this@ProductsActivity,
                                        R.color.colorLightGray
                                    )
                                )
                                .trackBackgroundSize(8)
                                .build()
                            (getCachedView(R.id.loanAmountLayout
                                ) as LinearLayout).addView(seekBar)
                            seekBar.setOnSeekChangeListener(object : OnSeekChangeListener {
                                override fun onStartTrackingTouch(seekBar: IndicatorSeekBar?) {
                                }

                                override fun onStopTrackingTouch(seekBar: IndicatorSeekBar?) {
                                }

                                // Moving the thumb selects another amount and rebuilds the
                                // frequency and loan period groups for it. The frequency
                                // disclaimer is hidden because the frequency that showed it is no
                                // longer checked.
                                override fun onSeeking(seekParams: SeekParams?) {
                                    (getCachedView(R.id.disclaimerDaysLayout
                                        ) as LinearLayout).visibility = View.GONE

                                    seekParams?.tickText
                                    seekParams?.progress
                                    // The thumb position is used as the index into creditOptions,
                                    // matching the tick order set from texts.
                                    val progress: Int = seekParams?.thumbPosition!!
                                    selectedCreditOption = creditOptions!![progress]

                                    repaymentFrequencies =
                                        screenData?.eligibleProductData?.options?.get(
                                            selectedCreditOption?.itemCode
                                        ) as ArrayList<OptionsDTO>?

                                    if (repaymentFrequencies != null) refreshRepaymentDays(this@ProductsActivity)
                                }
                            })
                            // The seek bar starts on the first amount without firing a seek event,
                            // so that amount is selected here and its frequencies are loaded
                            // directly.
                            selectedCreditOption = creditOptions!!.get(0)

                            repaymentFrequencies =
                                screenData.eligibleProductData?.options
                                    ?.get(selectedCreditOption?.itemCode) as ArrayList<OptionsDTO>?

                            if (repaymentFrequencies != null) {
                                days = (repaymentFrequencies!![0].days) as ArrayList<String>?
                                updateRepaymentDays()
                            }
                        } else {
                            (getCachedView(R.id.loanAmountRG
                                ) as RadioGridGroup).visibility = View.VISIBLE
                            (getCachedView(R.id.loanAmountLayout
                                ) as LinearLayout).visibility = View.GONE
                            // One or two amounts become radio buttons whose ids are the list
                            // indices read by the loanAmountRG listener. Each pass also calls
                            // selectById(0) on the group for the first amount.
                            for (i in creditOptions!!.indices) {
                                val radioButton: RadioButton =
                                    layoutInflater.inflate(R.layout.slots_layout, null) as RadioButton
                                radioButton.text = (creditOptions)!![i].getItemValue()
                                radioButton.id = i
                                (getCachedView(R.id.loanAmountRG
                                    ) as RadioGridGroup).addView(radioButton)

                                (getCachedView(R.id.loanAmountRG) as RadioGridGroup)
                                    .selectById(0)
                            }
                        }
                        // Runs after the chooser is built. An empty options map means no amount
                        // can offer a frequency, so the screen reports a generic error and the
                        // dialog button closes it.
                        if (!ValidationUtils.isNotEmpty(screenData.eligibleProductData.options)) {
                            AppUtils2.showMessageDialog(
                                this@ProductsActivity,
                                getString(R.string.SomethingwentwrongPleasetryagain),
                                false,
                                object : DialogInterface.OnClickListener {
                                    override fun onClick(dialog: DialogInterface?, which: Int) {
                                        finish()
                                    }
                                })
                        }
                    } else {
                        // Product data that has no credit options ends the screen the same way.
                        AppUtils2.showMessageDialog(
                            this@ProductsActivity,
                            getString(R.string.SomethingwentwrongPleasetryagain),
                            false,
                            object : DialogInterface.OnClickListener {
                                override fun onClick(dialog: DialogInterface?, which: Int) {
                                    finish()
                                }
                            })
                    }
                } else {
                    // A response with no eligible product data also ends with the generic error.
                    AppUtils2.showMessageDialog(
                        this@ProductsActivity,
                        getString(R.string.SomethingwentwrongPleasetryagain),
                        false,
                        object : DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface?, which: Int) {
                                finish()
                            }
                        })
                }
            }
        } else AppUtils2.showMessageDialog(
            this@ProductsActivity,
            getString(R.string.SomethingwentwrongPleasetryagain),
            false,
            object : DialogInterface.OnClickListener {
                // A null response leaves nothing to build, so the dialog's only action closes the
                // screen.
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    finish()
                }
            })
    }

    /**
     * Looks each id up once with findViewById and serves repeat calls from viewCache. A lookup
     * that returns null is stored, but because a stored null reads the same as a missing entry,
     * that id is looked up again on the next call.
     */
    fun getCachedView(viewId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap<Int, View?>()
        }
        var view: View? = viewCache!!.get(viewId)
        if (view == null) {
            view = findViewById<View?>(viewId)
            viewCache!!.put(viewId, view)
        }
        return view
    }

    /**
     * Returns true whenever the date is not required. When it is required and prefDateAutoComplete
     * is empty, it shows select_repayment_msg and returns false.
     */
    fun isPreferredDateValid(): Boolean {
        if (preferredDateRequired) {
            if ((getCachedView(R.id.prefDateAutoComplete
                    ) as AutoCompleteTextView).getText().isNullOrEmpty()
            ) {
                showMessage(getString(R.string.select_repayment_msg))
                return false
            }
        }
        return true
    }

    /**
     * Runs the request for the given action code: 503 loads this screen's data and 506 submits the
     * selection. Any other code does nothing here.
     */
    override fun onConnectionReadyWithCode(actionCode: Int) {
        when (actionCode) {
            503 -> {
                showProgress()
                // The stage and screen codes are passed as given, together with the stored mobile
                // number; the answer arrives in onMobileScreenDataLoaded.
                requestMobileScreenData(
                    "STG032",
                    "MOB003",
                    "STG032",
                    MySharedPrefs.INSTANCE.mobileNo
                )
            }

            506 -> {
                showProgress()
                // The submission object comes from ProductSubmissionHolder and is filled in place.
                // If it is null, the ?. calls skip every setter.
                val productSubmissionDTO = ProductSubmissionHolder.submission
                val mobileDetailsDTO = buildMobileDetails(MySharedPrefs.INSTANCE.mobileNo)
                productSubmissionDTO?.setMobileDetails(mobileDetailsDTO)
                productSubmissionDTO?.setStageCode("STG032")
                productSubmissionDTO?.setLoginUserMobileNumber(MySharedPrefs.INSTANCE.mobileNo)
                productSubmissionDTO?.setUserMobileNumber(MySharedPrefs.INSTANCE.mobileNo)
                productSubmissionDTO?.setLoginUserId(MySharedPrefs.INSTANCE.userId.toLong())
                productSubmissionDTO?.setActionUserId(MySharedPrefs.INSTANCE.userId.toLong())
                // Amount, period and frequency are sent as their itemId parsed to Long, not as
                // their itemName or label; for example, the 5 Lakhs option with itemId 684 is sent
                // as 684. A null selection throws at !!, and every place that enables the submit
                // button requires all three selections to be non-null.
                productSubmissionDTO?.setCreditLimit(selectedCreditOption?.getItemId()!!.toLong())
                productSubmissionDTO?.setLoanPeriod(selectedLoanPeriod?.getItemId()!!.toLong())
                productSubmissionDTO?.setRepaymentFrequency(selectedRepaymentFrequency?.getItemId()!!.toLong())
                // The preferred date is added only when updateLoanPeriods marked it required, and
                // it is sent as the dropdown text, such as 15.
                if (preferredDateRequired) {
                    if (ValidationUtils.isNotNull(
                            (getCachedView(R.id.prefDateAutoComplete
                                ) as AutoCompleteTextView).getText()
                        )
                    ) productSubmissionDTO.setPaymentPreferedDate(
                        (getCachedView(R.id.prefDateAutoComplete
                            ) as AutoCompleteTextView).getText().toString()
                    )
                }

                // The request names the product submission endpoint and carries the submission
                // object as returned by ValidationUtils.toEncryptedJson; the presenter then sends
                // it.
                val request = APIRequest()
                request.setAction("/mobile/processProductSubmission")
                request.setEntity(ValidationUtils.toEncryptedJson(productSubmissionDTO))
                request.setOthers("")
                presenter!!.submitAction(request)
            }
        }
    }

    /**
     * Static-style entry points that run the private rebuild methods on a given instance. The
     * listeners in onCreate and the seek bar pass this@ProductsActivity.
     */
    companion object {
        /**
         * Rebuilds the loan period group and date field from the instance's current loanPeriods
         * and days.
         */
        fun refreshLoanPeriods(activity: ProductsActivity) {
            activity.updateLoanPeriods()
        }

        /**
         * Rebuilds the frequency group from the instance's current repaymentFrequencies.
         */
        fun refreshRepaymentDays(activity: ProductsActivity) {
            activity.updateRepaymentDays()
        }
    }
}
