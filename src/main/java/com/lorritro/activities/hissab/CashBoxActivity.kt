/*
 * Records one cash-in or cash-out entry against a party and shows the user's income and expense
 * totals. Party suggestions come from a JSON list kept in AppPreferences and bound to an
 * autocomplete field. Picking a suggestion sets selectedAssociation, and any later edit of the
 * field clears it again. The Cash In and Cash Out handlers validate the form and then go through
 * onConnectionReadyWithCode, which either submits at once or first shows a confirmation dialog,
 * depending on a stored preference that the dialog's checkbox writes. submitTransaction builds an
 * encrypted request from the form, the optional reminder and the stored identity, then posts it;
 * on success it refreshes the stored parties, the totals and the form.
 */
package com.lorritro.activities.hissab

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat

import com.lorritro.R
import com.lorritro.Utils.AppUtils2
import com.lorritro.Utils.EncryptDecryptUtil
import com.lorritro.Utils.KeyboardEventListener
import com.lorritro.Utils.MessageDialog
import com.lorritro.Utils.ValidationUtils
import com.lorritro.Utils.ViewUtils
import com.lorritro.Utils.topsnackbar.TopSnackbar
import com.lorritro.activities.BaseActivity
import com.lorritro.models.APIRequest
import com.lorritro.models.MobileScreenData
import com.lorritro.models.ServerResponse
import com.lorritro.models.hissab.UserAssociationDetails
import com.lorritro.models.hissab.HissabResponse
import com.lorritro.models.hissab.HissabSummaryData
import com.lorritro.models.hissab.HissabTransactionRequest
import com.elyeproj.loaderviewlibrary.LoaderTextView
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson

import app.core.ViewIds
import app.document.list.AssociationAdapter
import app.network.ApiClient
import app.network.ApiService2
import app.prefs.AppPreferences

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Screen state shared across handlers: paymentReceived, selectedAssociation and reminderCalendar
 * are set by listeners and read later when the request is built.
 */
class CashBoxActivity : BaseActivity() {

    /**
     * Parties parsed by loadAssociations; onItemClick reads this list by the clicked position, and
     * checkAssociationInput scans it for a name, alias or mobile number that matches the typed
     * text.
     */
    private var associations: List<UserAssociationDetails>? = null

    /**
     * Follows paymentReceivedSwitch: true means the whole amount counts as paid and the
     * paid-amount section is hidden. submitTransaction, validateInputs and clearInputs all branch
     * on it.
     */
    var paymentReceived = true
    /**
     * Set only by clicking a suggestion and cleared by any text change, so a non-null value means
     * a suggestion was picked and the field has not been edited since.
     */
    private var selectedAssociation: UserAssociationDetails? = null

    /**
     * Picker dialogs are kept in fields so the reminder switch listener can dismiss them when the
     * switch is turned off.
     */
    private var reminderDatePicker: DatePickerDialog? = null
    private var reminderTimePicker: TimePickerDialog? = null

    /**
     * The chosen reminder moment; assigned only in the time picker callback, and sent only while
     * reminderSwitch is still checked.
     */
    private var reminderCalendar: Calendar? = null

    companion object {
        /**
         * Request codes that onCashInClicked and onCashOutClicked pass to
         * onConnectionReadyWithCode to pick the transaction direction.
         */
        private const val cashInRequestCode = 11
        private const val cashOutRequestCode = 12
        /**
         * Day-month-year with a four-digit year; for example, the 5th of March formats as 05-03
         * followed by the year. Locale.US keeps the digits in ASCII whatever the device locale is.
         */
        private var dateFormat = SimpleDateFormat("dd-MM-yyyy", Locale.US)
    }

    /**
     * Sets up the layout, loads parties, starts the summary request, and wires every field and
     * switch listener.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cashbox_layout)
        (findViewById<View>(ViewIds.header_text) as TextView).text =
            getString(R.string.label_today_cash)

        (findViewById<View>(ViewIds.btnBack) as ImageView).setImageDrawable(
            ContextCompat.getDrawable(this, R.drawable.ic_icon_back)
        )

        // Fills associations and the adapter before any listener can read them.
        loadAssociations()
        // Code 503 is the one onConnectionReadyWithCode answers by calling requestMobileScreenData
        // for the summary totals.
        fetchIfConnectedWithCode(false, 503)

        (findViewById<View>(ViewIds.paymentReceivedSwitch) as SwitchCompat).setOnCheckedChangeListener(
            object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(buttonView: CompoundButton, b: Boolean) {
                    // The flag is stored before the UI changes, so later validation and submission
                    // see the new mode.
                    paymentReceived = b
                    if (b) {
                        AppUtils2.hideWithSlideUp(
                            this@CashBoxActivity,
                            findViewById<View>(ViewIds.hiddenLayout) as LinearLayout
                        )
                    } else {
                        // Switching to partial payment reveals the paid field and presets it to
                        // 0.0, so submitTransaction can parse a number even if the user never
                        // edits it, and sends the entry as unpaid.
                        AppUtils2.showWithSlideDown(
                            this@CashBoxActivity,
                            findViewById<View>(ViewIds.hiddenLayout) as LinearLayout
                        )
                        (findViewById<View>(ViewIds.paidAmount) as TextInputEditText).setText("0.0");
                    }
                }
            })

        (findViewById<View>(ViewIds.viewAllTransactions) as TextView).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                // Opens AllTransactionsList with the boolean extra activityData set to true.
                val intent = Intent(this@CashBoxActivity, AllTransactionsList::class.java)
                intent.putExtra("activityData", true)
                startActivity(intent)
            }
        })

        (findViewById<View>(ViewIds.paidAmount) as TextInputEditText).onFocusChangeListener = object :
            View.OnFocusChangeListener {
            // Gaining focus wipes the paid field, which removes the 0.0 preset but also any value
            // typed before. If the field is left blank, parsing it in submitTransaction throws and
            // the catch there shows the error dialog.
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    (findViewById<View>(ViewIds.paidAmount) as TextInputEditText).text?.clear()
                }
            }
        }

        (findViewById<View>(ViewIds.reminderValue) as TextView).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                // Tapping the reminder label reopens the date and time pickers so a set reminder
                // can be changed.
                showReminderPicker()
            }
        })

        (findViewById<View>(ViewIds.reminderSwitch) as SwitchCompat).setOnCheckedChangeListener(
            object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(buttonView: CompoundButton, b: Boolean) {
                    if (b) {
                        // Turning the switch on opens the pickers at once; the label is visible
                        // only while the switch is on.
                        showReminderPicker()
                        (findViewById<View>(ViewIds.reminderValue) as TextView).visibility =
                            View.VISIBLE
                    } else {
                        (findViewById<View>(ViewIds.reminderValue) as TextView).visibility =
                            View.GONE
                        // Dismisses any picker that is open when the switch is turned off.
                        if (ValidationUtils.isNotNull(reminderDatePicker)) {
                            reminderDatePicker?.dismiss()
                        }
                        if (ValidationUtils.isNotNull(reminderTimePicker)) {
                            reminderTimePicker?.dismiss()
                        }
                    }
                }
            })


        (findViewById<View>(ViewIds.associationAutoFill) as AutoCompleteTextView).addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    // Editing the text drops any picked party, so submitTransaction then sends the
                    // typed text as the alias instead of a stale selection.
                    selectedAssociation = null
                }

                override fun afterTextChanged(s: Editable) {}
            })
        (findViewById<View>(ViewIds.associationAutoFill) as AutoCompleteTextView).onItemClickListener =
            object : AdapterView.OnItemClickListener {
                override fun onItemClick(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // The guard stops the index lookup when no parties are loaded; the clicked
                    // position is used as an index into associations.
                    if (ValidationUtils.isNotEmpty(associations)) {
                        selectedAssociation = associations!![position]

                        KeyboardEventListener(this@CashBoxActivity) { isVisible ->
                            checkAssociationInput(isVisible)
                        }
                    }
                }
            }
        // Each keyboard show or hide re-runs the duplicate-party check on the party field.
        KeyboardEventListener(this@CashBoxActivity) { isVisible -> checkAssociationInput(isVisible) }
    }

    /**
     * Runs only while the party field has focus. When the keyboard opens, the error is cleared and
     * both buttons are enabled. When it closes, typed text that was not picked from the list is
     * trimmed and compared, ignoring case, against each stored party's name, partyAlias and
     * mobileNo; a match shows the already-exists error and disables both buttons. For example,
     * typing " Abc " while a stored alias is "abc" blocks submission until the text changes or a
     * suggestion is picked.
     */
    private fun checkAssociationInput(isVisible: Boolean) {
        if (isVisible) {
            if ((findViewById<View>(ViewIds.associationAutoFill) as AutoCompleteTextView).isFocused) {
                (findViewById<View>(ViewIds.et_state_view) as TextInputLayout).error = ""
                (findViewById<View>(ViewIds.cashIn) as MaterialButton).isEnabled = true
                (findViewById<View>(ViewIds.cashOut) as MaterialButton).isEnabled = true
            }
        } else {
            if ((findViewById<View>(ViewIds.associationAutoFill) as AutoCompleteTextView).isFocused) {
                // All four conditions must hold for the scan to run: the field exists, its text is
                // not blank, parties are loaded, and no suggestion is currently selected.
                if (ValidationUtils.isNotNull(findViewById<View>(ViewIds.associationAutoFill) as AutoCompleteTextView?)
                    && ValidationUtils.isNotBlank((findViewById<View>(ViewIds.associationAutoFill) as AutoCompleteTextView).getText().toString())
                    && ValidationUtils.isNotEmpty(associations)
                    && !ValidationUtils.isNotNull(
                        selectedAssociation
                    )
                ) {
                    // A typed party that matches an existing one blocks both buttons
                    for (association in associations!!) {
                        if ((findViewById<View>(ViewIds.associationAutoFill) as AutoCompleteTextView).getText()
                                .toString().trim().equals(association.name, true)
                            || (findViewById<View>(ViewIds.associationAutoFill) as AutoCompleteTextView).getText()
                                .toString().trim()
                                .equals(association.partyAlias, true)
                            || (findViewById<View>(ViewIds.associationAutoFill) as AutoCompleteTextView).getText()
                                .toString().trim()
                                .equals(association.mobileNo, true)
                        ) {
                            (findViewById<View>(ViewIds.et_state_view) as TextInputLayout).error =
                                getString(R.string.msg_party_already_exist)
                            (findViewById<View>(ViewIds.cashIn) as MaterialButton).isEnabled = false
                            (findViewById<View>(ViewIds.cashOut) as MaterialButton).isEnabled =
                                false
                            // The scan stops at the first match. If nothing matches, the loop ends
                            // without touching the error or the buttons, so they keep whatever
                            // state they had before.
                            return
                        }
                    }
                } else if ((findViewById<View>(ViewIds.associationAutoFill) as AutoCompleteTextView).isFocused) {
                    (findViewById<View>(ViewIds.et_state_view) as TextInputLayout).error = ""
                    (findViewById<View>(ViewIds.cashIn) as MaterialButton).isEnabled = true
                    (findViewById<View>(ViewIds.cashOut) as MaterialButton).isEnabled = true
                }
            }
        }
    }

    /**
     * Chains two dialogs: choosing a date opens a time picker, and only choosing a time sets
     * reminderCalendar and updates the label. Both pickers open at the current date and time.
     */
    private fun showReminderPicker() {
        val c = Calendar.getInstance()
        val year = c[Calendar.YEAR]
        val month = c[Calendar.MONTH]
        val day = c[Calendar.DAY_OF_MONTH]

        val hour = c[Calendar.HOUR_OF_DAY]
        val minute = c[Calendar.MINUTE]
        // The date callback builds and shows the time picker, so the date and time are always set
        // together.
        reminderDatePicker = DatePickerDialog(
            this, { v, mYear, mMonth, dayOfMonth ->
                reminderTimePicker = TimePickerDialog(
                    this,
                    { view, hourOfDay, minute ->
                        reminderCalendar = Calendar.getInstance()
                        // The DatePicker month is zero-based, the same as Calendar.set, so it
                        // passes straight through. Seconds and milliseconds keep their values from
                        // getInstance.
                        reminderCalendar?.set(mYear, mMonth, dayOfMonth, hourOfDay, minute)
                        // minDate still allows today, so an earlier time on today's date reaches
                        // this check. A moment at or before now shows a message and turns the
                        // switch off, and the switch listener then hides the label and dismisses
                        // the pickers.
                        if (ValidationUtils.isNotNull(reminderCalendar)
                            && reminderCalendar!!.timeInMillis <= System.currentTimeMillis()
                        ) {
                            showMessage(getString(R.string.reminder_must_be))
                            (findViewById<View>(ViewIds.reminderSwitch) as SwitchCompat?)?.isChecked =
                                false
                            // Returning skips the label update. Otherwise the label shows
                            // day-month-year-hour:minute, adding one to MONTH because Calendar
                            // months start at 0; for example, DAY_OF_MONTH 7, MONTH 2 and 9:05
                            // give 07-03-<year>-09:05 in 24-hour form.
                            return@TimePickerDialog
                        }
                        (findViewById<View>(ViewIds.reminderValue) as TextView).text =
                            (getString(R.string.reminder_added) + " "
                                    + String.format("%02d", reminderCalendar?.get(Calendar.DAY_OF_MONTH))
                                    + "-" + String.format(
                                "%02d",
                                reminderCalendar?.get(Calendar.MONTH)?.plus(1)
                            )
                                    + "-" + reminderCalendar?.get(Calendar.YEAR)
                                    + "-" + String.format(
                                "%02d",
                                reminderCalendar?.get(Calendar.HOUR_OF_DAY)
                            )
                                    + ":" + String.format(
                                "%02d",
                                reminderCalendar?.get(Calendar.MINUTE)
                            ))
                    }, hour, minute, false
                )
                reminderDatePicker?.setOnCancelListener(object : DialogInterface.OnCancelListener {
                    override fun onCancel(dialog: DialogInterface) {
                        (findViewById<View>(ViewIds.reminderSwitch) as SwitchCompat?)!!.isChecked =
                            false
                    }
                })
                reminderTimePicker?.show()
            }, year, month, day
        )

        // Stops the date picker from offering past days; times earlier today are caught by the
        // check in the time callback.
        reminderDatePicker?.datePicker
            ?.minDate = System.currentTimeMillis()
        // Backing out of the date picker turns the reminder switch off again, which hides the
        // label.
        reminderDatePicker?.setOnCancelListener(object : DialogInterface.OnCancelListener {
            override fun onCancel(dialog: DialogInterface) {
                (findViewById<View>(ViewIds.reminderSwitch) as SwitchCompat?)!!.isChecked =
                    false
            }
        })
        reminderDatePicker?.show()
    }

    /**
     * Assembles a HissabTransactionRequest from preferences and form fields, encrypts its JSON and
     * posts it asynchronously. The progress indicator shown here is hidden in onResponse, in
     * onFailure, or in the catch if building the request throws first.
     */
    private fun submitTransaction(isCashIn: Boolean) {
        try {
            showProgress()
            val reqHamaloList = HissabTransactionRequest()
            // Identity fields come from AppPreferences; the same stored mobile number fills both
            // the login and the user mobile fields, and it is also passed to buildMobileDetails.
            reqHamaloList.setHissabUserId(
                AppPreferences.INSTANCE.getHissabUserId()
            )
            reqHamaloList.setLoginUserMobileNumber(
                AppPreferences.INSTANCE.getMobileNo()
            )
            reqHamaloList.setUserMobileNumber(
                AppPreferences.INSTANCE.getMobileNo()
            )
            reqHamaloList.setActionUserId(
                AppPreferences.INSTANCE.getUserId().toLong()
            )
            reqHamaloList.setMobileDetails(buildMobileDetails(AppPreferences.INSTANCE.getMobileNo()))
            // Cash in is sent as type income with subtype cash_in; anything else is sent as
            // expense with subtype cash_out.
            if (isCashIn) {
                reqHamaloList.setTransactionType("income")
                reqHamaloList.setTransactionSubType("cash_in")
            } else {
                reqHamaloList.setTransactionType("expense")
                reqHamaloList.setTransactionSubType("cash_out")
            }

            // validateInputs only checks that the amount is not empty, so text such as a lone
            // decimal point fails to parse here and ends in the catch block's error dialog.
            reqHamaloList.setTransactionAmount(
                (findViewById<View>(ViewIds.paymentAmount) as TextInputEditText).getText()
                    .toString().toDouble()
            )

            // Full payment sends the whole amount as paid with the paid flag set. In partial mode,
            // with an amount of 500, a paid value of 0.0 sends paid false and 0.0, while 200 sends
            // paid true and 200.
            if (paymentReceived) {
                reqHamaloList.setTransactionPaidAmount(
                    (findViewById<View>(ViewIds.paymentAmount) as TextInputEditText).getText()
                        .toString().toDouble()
                )

                reqHamaloList.setPaid(paymentReceived)
            } else {
                // A paid amount of zero marks the transaction as unpaid
                val paidAmount =
                    (findViewById<View>(ViewIds.paidAmount) as TextInputEditText).getText()
                        .toString().toDouble()
                reqHamaloList.paid = paidAmount != 0.0
                reqHamaloList.transactionPaidAmount = paidAmount
            }

            // The reminder goes out as epoch milliseconds, and only while the switch is on and a
            // calendar has been chosen.
            if ((findViewById<View>(ViewIds.reminderSwitch) as SwitchCompat?)!!.isChecked
                && ValidationUtils.isNotNull(reminderCalendar)
            ) {
                reqHamaloList.setReminderDate(
                    reminderCalendar?.timeInMillis
                )
            }


            reqHamaloList.setPaymentMode("cash")
            // The transaction date is always today, formatted with the shared dd-MM-yyyy
            // formatter.
            reqHamaloList.setTransactionDate(
                dateFormat.format(Date())
            )
            // A picked suggestion supplies its stored partyAlias; otherwise the trimmed typed text
            // is sent as the alias, which may name a new party.
            if (ValidationUtils.isNotNull(selectedAssociation)) {
                reqHamaloList.setPartyAlias(
                    selectedAssociation?.partyAlias.toString().trim()
                )
            } else {
                reqHamaloList.setPartyAlias(
                    (findViewById<View>(ViewIds.associationAutoFill) as AutoCompleteTextView).getText()
                        .toString().trim()
                )
            }

            // The request object is serialized by Gson, encrypted, and carried as the entity of a
            // generic APIRequest, whose action string names the endpoint.
            val reqEncrypted = EncryptDecryptUtil().encrypt(Gson().toJson(reqHamaloList))
            val request = APIRequest()
            request.action =
                "hissab/addModifyTransaction"
            request.entity = reqEncrypted
            request.others = ""

            val apiService = ApiClient.getRetrofit().create(
                ApiService2::class.java
            )

            // The action string and the wrapper are both passed to postToDynamicUrl33. Retrofit
            // runs the call in the background and delivers the callbacks on the Android main
            // thread, so the views can be updated directly there.
            val call = apiService.postToDynamicUrl33(request.action, request)
            call.enqueue(object : Callback<ServerResponse?> {
                override fun onResponse(
                    call: Call<ServerResponse?>,
                    response: Response<ServerResponse?>
                ) {
                    hideProgress()
                    val serverResponse = response.body()
                    // Only a non-null body whose status equals success, ignoring case, is decoded;
                    // any other reply shows the generic try-again dialog.
                    if (serverResponse != null && serverResponse.status.equals(
                            "success",
                            true
                        )
                    ) {
                        // The response entity is turned into a HissabResponse by
                        // ValidationUtils.fromEncryptedJson.
                        val transactionResponse = ValidationUtils.fromEncryptedJson(
                            serverResponse.entity,
                            HissabResponse::class.java
                        ) as HissabResponse
                        // Server errors take precedence over the result: each non-blank message
                        // opens its own dialog, and the form is left as it is so the user can
                        // correct it.
                        if (ValidationUtils.isNotEmpty(transactionResponse.errors) &&
                            transactionResponse.errors.size > 0
                        ) {
                            hideProgress()
                            for (error in transactionResponse.errors) {
                                if (ValidationUtils.isNotBlank(error.errorMessage)) {
                                    AppUtils2.showMessageDialog(
                                        this@CashBoxActivity,
                                        error.errorMessage,
                                        false,
                                        null
                                    )
                                }
                            }
                        } else if (ValidationUtils.isNotBlank(transactionResponse.result)
                            && transactionResponse.result.equals("success", ignoreCase = true)
                        ) {
                            // On success the reminder switch is reset, the stored parties and the
                            // totals are refreshed, and the form is cleared.
                            showSnackbar(getString(R.string.transaction_added))
                            (findViewById<View>(ViewIds.reminderSwitch) as SwitchCompat?)?.isChecked =
                                false
                            // Saving the returned list back to preferences and reloading the
                            // adapter makes a party just typed in by hand appear as a suggestion
                            // next time.
                            if (ValidationUtils.isNotEmpty(transactionResponse.userAssociationList)) {
                                AppPreferences.INSTANCE.setHissabUserAssociationList(
                                    Gson().toJson(transactionResponse.userAssociationList)
                                )
                                loadAssociations()
                            }
                            // Totals are shown with the rupee symbol in front of the amount
                            // formatted by ViewUtils.formatAmount, the same way as in
                            // onMobileScreenDataLoaded.
                            if (ValidationUtils.isNotNull(transactionResponse.userHissabData)) {
                                (findViewById<View>(ViewIds.totalIn) as LoaderTextView).text =
                                    getString(R.string.rupee_symbol) + ViewUtils.formatAmount(transactionResponse.userHissabData?.income)
                                (findViewById<View>(ViewIds.totalOut) as LoaderTextView).text =
                                    getString(R.string.rupee_symbol) + ViewUtils.formatAmount(transactionResponse.userHissabData?.expenses)
                            }

                            AppUtils2.isTestMode = true
                            // Clearing the party text also fires the text watcher, which sets
                            // selectedAssociation back to null.
                            clearInputs()
                        }
                    } else {
                        AppUtils2.showMessageDialog(
                            this@CashBoxActivity,
                            getString(R.string.SomethingwentwrongPleasetryagain),
                            false,
                            null
                        )
                    }
                }

                // Network or conversion failures skip all response handling and show the
                // internal-error dialog.
                override fun onFailure(call: Call<ServerResponse?>, t: Throwable) {
                    hideProgress()
                    AppUtils2.showMessageDialog(
                        this@CashBoxActivity,
                        getString(R.string.SomeinternalerrorhasoccuredPleasetryagain), false, null
                    )
                }
            })
        } catch (e: Exception) {
            // Reached when building or encrypting the request throws, for example on an unparsable
            // amount; the progress indicator started above is hidden.
            hideProgress()
            AppUtils2.showMessageDialog(
                this,
                getString(R.string.SomeinternalerrorhasoccuredPleasetryagain), false, null
            )
        }
    }

    /**
     * Clears the amount and party fields. Only in partial mode does it turn the received switch
     * back on, whose listener hides the paid section and sets paymentReceived to true, and then it
     * clears the paid field.
     */
    fun clearInputs() {
        (findViewById<View>(ViewIds.paymentAmount) as TextInputEditText).getText()?.clear()
        (findViewById<View>(ViewIds.associationAutoFill) as AutoCompleteTextView).getText()?.clear()

        if (!paymentReceived) {
            (findViewById<View>(ViewIds.paymentReceivedSwitch) as SwitchCompat).isChecked = true
            (findViewById<View>(ViewIds.paidAmount) as TextInputEditText).getText()?.clear()
        }
    }

    /**
     * Rebuilds associations from the JSON array stored in preferences and attaches a new adapter
     * to the party field.
     */
    fun loadAssociations() {
        val arrayList = Gson().fromJson(AppPreferences.INSTANCE.getHissabUserAssociationList(), Array<UserAssociationDetails>::class.java)
        associations = arrayList.toList()
        // The adapter is given the same list that onItemClick indexes by position.
        val adapter = AssociationAdapter(this, associations!!)
        adapter.setNotifyOnChange(true)
        (findViewById<View>(ViewIds.associationAutoFill) as AutoCompleteTextView).setAdapter(adapter)
        (findViewById<View>(ViewIds.associationAutoFill) as AutoCompleteTextView).threshold = 3
    }

    /**
     * Shows a non-cancelable confirmation with a left-aligned message and a do-not-show checkbox.
     * OK dismisses the dialog and submits in the given direction; Cancel only dismisses it.
     */
    fun showConfirmDialog(msg: String, isCashIn: Boolean) {

        val dialog = MessageDialog(this, resources.getString(R.string.alert), msg)

        dialog.show()
        // Back presses and outside touches cannot close the dialog, so only OK or Cancel ends it.
        dialog.setCancelable(false)
        val tvOk = dialog.findViewById<View>(R.id.tv_ok) as TextView
        val tvCancel = dialog.findViewById<View>(R.id.tv_cancel) as TextView
        dialog.findViewById<TextView>(R.id.message).typeface = Typeface.DEFAULT
        dialog.findViewById<TextView>(R.id.message).gravity = Gravity.LEFT

        dialog.findViewById<TextView>(R.id.message).setPadding(20, 0, 20, 0)
        dialog.titleView.typeface = Typeface.DEFAULT
        // The checkbox writes the preference on every toggle, even if the user then presses
        // Cancel, so later clicks skip this dialog.
        dialog.findViewById<CheckBox>(R.id.donotshowcb).visibility = View.VISIBLE
        dialog.findViewById<CheckBox>(R.id.donotshowcb).typeface = Typeface.DEFAULT
        // The close icon is hidden, which leaves Cancel and OK as the only exits.
        dialog.findViewById<ImageView>(R.id.cancel_dialog).visibility = View.GONE
        (dialog.findViewById<View>(R.id.donotshowcb) as CheckBox).setOnCheckedChangeListener(
            DoNotShowCheckListener
        )
        tvCancel.setOnClickListener(DismissDialogClickListener(dialog))


        tvOk.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dialog.dismiss()
                // The dialog is dismissed before submitting, and then the progress indicator from
                // submitTransaction is shown.
                submitTransaction(isCashIn)
            }
        })
    }

    /**
     * Shows a top snackbar on a green background, with white text and a done icon, anchored to the
     * placeSnackBar view.
     */
    fun showSnackbar(msg: String) {
        val snackbar = TopSnackbar.make(
            findViewById(R.id.placeSnackBar),
            msg,
            0
        )
        snackbar.setTextColor(Color.WHITE)
        snackbar.setIcon(R.drawable.ic_done_white, 24f)
        val snackBarView = snackbar.view
        val color = ContextCompat.getColor(this, R.color.green)
        snackBarView.setBackgroundColor(color)
        val snackBarTV = snackBarView.findViewById<View>(R.id.snackbar_text) as TextView
        snackBarTV.setTextColor(Color.WHITE)
        snackbar.show()
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, showing a message and
     * moving focus to that field. The order is: the amount is not empty, the party is not empty,
     * the party is at most 60 characters, and, in partial mode, the paid amount is not above the
     * amount. For example, an amount of 500 with 600 paid fails the last check, and the message
     * quotes 500.
     */
    fun validateInputs(): Boolean {
        if ((findViewById<View>(ViewIds.paymentAmount) as TextInputEditText).getText() == null || (findViewById<View>(ViewIds.paymentAmount) as TextInputEditText).getText()!!
                .isEmpty()
        ) {
            showMessage(getString(R.string.plz_enter_amount))
            (findViewById<View>(ViewIds.paymentAmount) as TextInputEditText).requestFocus()
            return false
        } else if ((findViewById<View>(ViewIds.associationAutoFill) as AutoCompleteTextView).text == null || (findViewById<View>(ViewIds.associationAutoFill) as AutoCompleteTextView).text.isEmpty()) {
            showMessage(getString(R.string.msg_enter_party_details));
            (findViewById<View>(ViewIds.associationAutoFill) as AutoCompleteTextView).requestFocus()
            return false
        } else if ((findViewById<View>(ViewIds.associationAutoFill) as AutoCompleteTextView).text.length > 60) {
            // Party text of 61 characters or more fails here and is reported through a toast
            // rather than showMessage.
            showToastResource(R.string.msg_party_details_limit)
            (findViewById<View>(ViewIds.associationAutoFill) as AutoCompleteTextView).requestFocus()
            return false
        } else if (!paymentReceived && ValidationUtils.isNotBlank(
                (findViewById<View>(ViewIds.paidAmount) as TextInputEditText).getText().toString()
            ) && ValidationUtils.isNotNull(
                (findViewById<View>(ViewIds.paymentAmount) as TextInputEditText).getText()
            ) && (findViewById<View>(ViewIds.paidAmount) as TextInputEditText).getText().toString()
                .toDouble() > (findViewById<View>(ViewIds.paymentAmount) as TextInputEditText).getText()
                .toString().toDouble()
        ) {
            // The message quotes the amount text exactly as it was typed.
            showMessage(
                getString(
                    R.string.msg_paid_amount_can_not,
                    (findViewById<View>(ViewIds.paymentAmount) as TextInputEditText).getText()
                        .toString()
                )
            )
            (findViewById<View>(ViewIds.paidAmount) as TextInputEditText).requestFocus()
            return false
        }
        return true
    }

    /**
     * Handles three codes. The cash-in and cash-out codes either submit at once or ask for
     * confirmation, depending on the stored do-not-show preference. Code 503 requests the summary
     * data.
     */
    override fun onConnectionReadyWithCode(reqCode: Int) {
        if (reqCode == cashInRequestCode) {
            // The preference read here is the one DoNotShowCheckListener stores from the
            // confirmation dialog's checkbox.
            var doNotShowTransporterAlert = AppPreferences.INSTANCE.getDoNotShowTransAlert();
            if (doNotShowTransporterAlert) {
                submitTransaction(true)
            } else {
                // The confirmation text combines the formatted amount, the direction label and the
                // raw party text.
                showConfirmDialog(
                    getString(
                        R.string.msg_add_trans_msg,
                        ViewUtils.formatAmount((findViewById<View>(ViewIds.paymentAmount) as TextInputEditText).getText()
                            .toString().toDouble()), getString(R.string.label_cash_in),
                        (findViewById<View>(ViewIds.associationAutoFill) as AutoCompleteTextView).getText()
                            .toString()
                    ), true
                )
            }
        } else if (reqCode == cashOutRequestCode) {
            // Same flow as cash in, but with the cash-out label and isCashIn set to false.
            var doNotShowTransporterAlert = AppPreferences.INSTANCE.getDoNotShowTransAlert();
            if (doNotShowTransporterAlert) {
                submitTransaction(false)
            } else {
                showConfirmDialog(
                    getString(
                        R.string.msg_add_trans_msg,
                        ViewUtils.formatAmount((findViewById<View>(ViewIds.paymentAmount) as TextInputEditText).getText()
                            .toString().toDouble()), getString(R.string.label_cash_out),
                        (findViewById<View>(ViewIds.associationAutoFill) as AutoCompleteTextView).getText()
                            .toString()
                    ), false
                )
            }
        } else if (reqCode == 503) {
            // Load the cash summary shown on this screen
            requestMobileScreenData(
                "MOBH002",
                "MOB014",
                "MOBH002",
                AppPreferences.INSTANCE.getMobileNo()
            )
        }
    }


    /**
     * Stateless listener that copies the checkbox state into the do-not-show preference;
     * unchecking it turns the confirmations back on for later clicks.
     */
    private object DoNotShowCheckListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton, selection: Boolean) {
            AppPreferences.INSTANCE.setDoNotShowTransAlert(selection)
        }
    }

    /**
     * Closes the given dialog without submitting anything.
     */
    private class DismissDialogClickListener(private val dialog: MessageDialog) :
        View.OnClickListener {
        override fun onClick(v: View) {
            dialog.dismiss()
        }
    }

    fun onBackButtonPressed(view: View){
        // Closes this screen.
        finish();
    }

    fun onCashInClicked(view: View){
        // Validates first, then calls onConnectionReadyWithCode directly with the cash-in code.
        if (validateInputs()) {
            onConnectionReadyWithCode(cashInRequestCode);
        }
    }

    fun onCashOutClicked(view: View){
        // Same as cash in, but with the cash-out code.
        if (validateInputs()) {
            onConnectionReadyWithCode(cashOutRequestCode);
        }
    }

    /**
     * Updates the totals only when the screen data, its hissabResponse and its userHissabData are
     * all present; otherwise the current text is left unchanged.
     */
    override fun onMobileScreenDataLoaded(screenData: MobileScreenData?) {
        if (ValidationUtils.isNotNull(screenData)) {
            if (ValidationUtils.isNotNull(screenData?.hissabResponse)) {
                val userHissabData: HissabSummaryData? = screenData?.hissabResponse?.userHissabData
                if (ValidationUtils.isNotNull(userHissabData)) {
                    (findViewById<View>(ViewIds.totalIn) as LoaderTextView).text =
                        getString(R.string.rupee_symbol) +
                                ViewUtils.formatAmount(userHissabData?.income)
                    (findViewById<View>(ViewIds.totalOut) as LoaderTextView).text =
                        getString(R.string.rupee_symbol) +
                                ViewUtils.formatAmount(userHissabData?.expenses)
                }
            }
        }
    }
}
