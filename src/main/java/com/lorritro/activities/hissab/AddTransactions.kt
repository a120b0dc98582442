/*
 * Builds one ledger entry from the amount, party and note fields and posts it, encrypted, under
 * the hissab/addModifyTransaction action. onCreate pre-fills the party from the entry it is given,
 * and the amount as well when editing. It also wires the reminder switch to a date picker, and
 * turning the switch off clears transactionCalendar, the reminder time read at save. onSave
 * rejects a missing or non-positive amount, then the request-code 101 round trip through
 * fetchIfConnectedWithCode reaches saveTransaction. A reply counts as saved only when its status,
 * decoded result and error list all agree; anything else shows a dialog and keeps the screen open.
 */
package com.lorritro.activities.hissab

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.SwitchCompat
import app.core.ViewIds
import app.network.ApiClient
import app.network.ApiService2
import app.prefs.AppPreferences
import com.lorritro.R
import com.lorritro.Utils.AppUtils2
import com.lorritro.Utils.ValidationUtils
import com.lorritro.activities.BaseActivity
import com.lorritro.models.APIRequest
import com.lorritro.models.ServerResponse
import com.lorritro.models.hissab.HissabResponse
import com.lorritro.models.hissab.HissabTransactionDetails
import com.lorritro.models.hissab.HissabTransactionRequest
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Adds an income or expense to the ledger ("incomeTransition" / "expenseTransaction"), edits the
 * one given ("forEditTransaction" with "transactionDetails"), or adds one linked to it
 * ("isForTransactionLink"), with an optional reminder. Returns RESULT_OK once saved.
 */
class AddTransactions : BaseActivity() {

    var timePickerDialog: TimePickerDialog? = null
    var datePickerDialog2: DatePickerDialog? = null
    /**
     * Reminder moment read in milliseconds at save; set to null when the switch is turned off.
     */
    var transactionCalendar: Calendar? = null

    /**
     * The entry passed in, if any; it pre-fills the form, and at save it supplies the association
     * id and, for edits or links, the entry ids.
     */
    private var transactionDetails: HissabTransactionDetails? = null
    private lateinit var amount: EditText
    private lateinit var party: EditText
    private lateinit var note: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.add_transactions)
        amount = findViewById(R.id.transactionAmount)
        party = findViewById(R.id.partyAlias)
        note = findViewById(R.id.transactionNote)
        transactionDetails = intent.getParcelableExtra("transactionDetails")
        val details = transactionDetails
        if (details != null) {
            // The alias is preferred, with the association name as the fallback when the alias is
            // null.
            party.setText(details.partyAlias ?: details.associationName)
            if (intent.getBooleanExtra("forEditTransaction", false)) {
                // Only an edit copies the amount; a linked or new entry starts with an empty
                // amount.
                amount.setText(details.transactionAmount?.toString())
            }
        }
        findViewById<SwitchCompat>(ViewIds.reminderSwitch).setOnCheckedChangeListener { _, checked ->
            if (checked) {
                // The picker opens at today's date, and the listener is given the current hour and
                // minute.
                val now = Calendar.getInstance()
                val dateListener = ReminderDateSetListener(this, true, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE))
                datePickerDialog2 = DatePickerDialog(this, dateListener,
                    now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH))
                // Cancelling the date picker turns the reminder switch back off, as the time picker's cancel does.
                datePickerDialog2?.setOnCancelListener(ReminderCancelListener(dateListener))
                datePickerDialog2?.show()
            } else {
                // Switching off drops any chosen reminder, so a later save sends none.
                transactionCalendar = null
            }
        }
    }

    fun onSave(view: View) {
        // Empty or unparsable text counts as 0.0, so it is rejected along with zero and negatives:
        // "abc" and "-5" stop here, while "12.5" goes on.
        if ((amount.text.toString().toDoubleOrNull() ?: 0.0) <= 0.0) {
            showMessage(getString(R.string.Pleaseentertheamount))
            return
        }
        AppUtils2.disableForThreeSeconds(view)
        // Code 101 ties the connectivity callback to saving; other codes are ignored below.
        fetchIfConnectedWithCode(false, 101)
    }

    override fun onConnectionReadyWithCode(requestCode: Int) {
        if (requestCode == 101) saveTransaction()
    }

    private fun saveTransaction() {
        val mobileNo = AppPreferences.INSTANCE.mobileNo
        val request = HissabTransactionRequest()
        request.hissabUserId = AppPreferences.INSTANCE.hissabUserId
        request.loginUserMobileNumber = mobileNo
        request.userMobileNumber = mobileNo
        request.mobileDetails = buildMobileDetails(mobileNo)
        // Only a true expenseTransaction extra makes an expense; every other case is saved as
        // income.
        request.transactionType = if (intent.getBooleanExtra("expenseTransaction", false)) "expense" else "income"
        // Parses the text that onSave already accepted as a positive number.
        request.transactionAmount = amount.text.toString().toDouble()
        request.partyAlias = party.text.toString().trim()
        request.note = note.text.toString().trim()
        request.paymentMode = "cash"
        // Today's date in day-month-year form with two-digit fields; Locale.US keeps the digits
        // ASCII whatever the device language.
        request.transactionDate = SimpleDateFormat("dd-MM-yyyy", Locale.US).format(Date())
        if (findViewById<SwitchCompat>(ViewIds.reminderSwitch).isChecked) {
            // A reminder is sent only while the switch is on; if no time was set, the reminder
            // date stays null.
            request.reminderDate = transactionCalendar?.timeInMillis
        }
        transactionDetails?.let {
            // Any given entry, whether edited, linked or neither, passes its association id.
            request.hissabUserAssociationId = it.hissabUserAssociationId
            if (intent.getBooleanExtra("forEditTransaction", false)) {
                request.hissabTransactionId = it.hissabTransactionId
                // the entry keeps the day it was recorded on
                request.transactionDate = it.transDate
                // an edit keeps what was paid on the entry; without it the server takes the entry as all paid
                request.transactionPaidAmount = it.transactionPaidAmount
                // and a payment stays on the entry it pays
                request.parentTransactionId = it.parentTransactionId
            }
            // Runs after the edit copy, so when both extras are set the parent becomes the given
            // entry itself rather than that entry's own parent.
            if (intent.getBooleanExtra("isForTransactionLink", false)) request.parentTransactionId = it.hissabTransactionId
        }
        val apiRequest = APIRequest()
        apiRequest.action = "hissab/addModifyTransaction"
        // The request travels encrypted inside the entity field, and the action string is also
        // handed to the call.
        apiRequest.entity = ValidationUtils.toEncryptedJson(request)
        apiRequest.others = ""
        showProgress()
        ApiClient.getRetrofit().create(ApiService2::class.java)
            .postToDynamicUrl33(apiRequest.action, apiRequest)
            .enqueue(object : Callback<ServerResponse?> {
                override fun onResponse(call: Call<ServerResponse?>, response: Response<ServerResponse?>) {
                    hideProgress()
                    val body = response.body()
                    // The status check ignores case; any other status leaves result null, which
                    // falls through to the dialog.
                    val result = if (body != null && body.status.equals("success", true))
                        ValidationUtils.fromEncryptedJson(body.entity, HissabResponse::class.java) as HissabResponse? else null
                    val error = result?.errors?.firstOrNull()?.errorMessage
                    // Success needs a decoded result, no first error message and a result of
                    // success; then RESULT_OK tells the caller, and the screen closes.
                    if (result != null && error == null && result.result.equals("success", true)) {
                        setResult(Activity.RESULT_OK)
                        finish()
                    } else {
                        AppUtils2.showMessageDialog(this@AddTransactions,
                            error ?: body?.message ?: getString(R.string.SomethingwentwrongPleasetryagain), false, null)
                    }
                }

                override fun onFailure(call: Call<ServerResponse?>, t: Throwable) {
                    hideProgress()
                    // A transport failure shows only the generic message and leaves the form as it
                    // was for another try.
                    AppUtils2.showMessageDialog(this@AddTransactions, getString(R.string.SomethingwentwrongPleasetryagain), false, null)
                }
            })
    }
}
