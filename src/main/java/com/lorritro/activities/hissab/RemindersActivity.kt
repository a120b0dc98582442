/*
 * Lists the user's pending reminders and lets them delete one or move it to a new date and time.
 * Each server call builds a HissabTransactionRequest from the stored user id and mobile number. It
 * encrypts the Gson JSON of that request into an APIRequest and sends it asynchronously through
 * Retrofit. A "Success" reply has its entity decrypted into a HissabResponse. renderReminders
 * turns the list into rows. Row taps set selectedReminder and the time picker sets
 * reminderCalendar. deleteReminder and saveReminder read both later, so they must be set before
 * request code 10 or 11 arrives.
 */
package com.lorritro.activities.hissab

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.core.ViewIds
import app.network.ApiClient
import app.network.ApiService2 as ApiService
import app.prefs.AppPreferences.INSTANCE as AppPreferences
import com.lorritro.R
import com.lorritro.Utils.AppUtils2
import com.lorritro.Utils.EncryptDecryptUtil
import com.lorritro.Utils.ValidationUtils
import com.lorritro.activities.BaseActivity
import com.lorritro.models.APIRequest
import com.lorritro.models.ResponseDTO
import com.lorritro.models.ServerResponse
import com.lorritro.models.hissab.HissabResponse
import com.lorritro.models.hissab.HissabTransactionReminder
import com.lorritro.models.hissab.HissabTransactionRequest
import com.google.gson.Gson
import java.text.SimpleDateFormat
import java.util.Calendar
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RemindersActivity : BaseActivity() {

    /**
     * Both dialogs are rebuilt on every call to showDateTimePicker. The time dialog is created
     * only after a date has been chosen.
     */
    private var datePickerDialog: DatePickerDialog? = null
    private var timePickerDialog: TimePickerDialog? = null

    /**
     * Holds the date and time picked in the time dialog, and stays null until the first pick.
     * saveReminder sends its milliseconds as the new reminder date.
     */
    private var reminderCalendar: Calendar? = null

    /**
     * Row taps store the tapped reminder here. deleteReminder reads its log id, and saveReminder
     * reads its log id and transaction id, so it must be set before code 10 or 11 reaches
     * onConnectionReadyWithCode.
     */
    private var selectedReminder: HissabTransactionReminder? = null

    /**
     * Plain connection callback: loads the reminder list.
     */
    override fun onConnectionReady() {
        fetchPendingReminders()
    }

    /**
     * Routes coded connection callbacks. Code 10 is the code showDeleteConfirmation passes to
     * fetchIfConnectedWithCode, and 11 is the code the time-confirmation dialog passes. Any other
     * code is ignored.
     */
    override fun onConnectionReadyWithCode(requestCode: Int) {
        if (requestCode == 10) {
            deleteReminder()
        } else if (requestCode == 11) {
            saveReminder()
        }
    }


    /**
     * Asks the server to delete the log entry of selectedReminder. A successful reply carries the
     * remaining reminders, so the list is redrawn from it without a separate fetch.
     */
    private fun deleteReminder() {
        var request: HissabTransactionRequest? = null
        try {
            // Every exit below calls hideProgress to balance this: a reply, a network failure or a
            // thrown exception.
            showProgress()
            request = HissabTransactionRequest().apply {
                setHissabUserId(AppPreferences.hissabUserId)
                setLoginUserMobileNumber(AppPreferences.mobileNo)
                setShopkeeperMobileNumber(AppPreferences.mobileNo)
                setMobileDetails(buildMobileDetails(AppPreferences.mobileNo))
                // Null when no row has been tapped; the request is then sent with no log id.
                setReminderLogId(selectedReminder?.getReminderLogId())
            }
            // The request JSON is sent encrypted as the entity, and the action string is also
            // passed as the first argument of the service call.
            val encrpJsonRequest = EncryptDecryptUtil().encrypt(Gson().toJson(request))
            val apiRequest = APIRequest().apply {
                setAction("hissab/deleteReminder")
                setEntity(encrpJsonRequest)
                setOthers("")
            }
            val apiService = ApiClient.getRetrofit().create(ApiService::class.java)
            apiService.deleteReminder(apiRequest.getAction(), apiRequest)
                .enqueue(object : Callback<ServerResponse?> {
                    override fun onResponse(
                        call: Call<ServerResponse?>,
                        response: Response<ServerResponse?>
                    ) {
                        hideProgress()
                        // body() is null on a non-2xx HTTP reply. Neither status branch then
                        // matches, so only the progress indicator is hidden and no message
                        // appears.
                        val serverResponse = response.body()
                        if (serverResponse != null && serverResponse.getStatus()
                                .equals("Success", ignoreCase = true)
                        ) {
                            // The reply entity is encrypted as well. fromEncryptedJson decodes it,
                            // and the cast expects a HissabResponse.
                            val hissabResponse: HissabResponse =
                                ValidationUtils.fromEncryptedJson(
                                    serverResponse.getEntity(),
                                    HissabResponse::class.java
                                ) as HissabResponse

                            // Error entries take precedence over the result. Each non-blank
                            // message gets its own dialog, and the list on screen is left
                            // unchanged.
                            if (ValidationUtils.isNotEmpty(hissabResponse.getErrors()) && hissabResponse.getErrors().size > 0) {
                                for (errorDTO in hissabResponse.getErrors()) {
                                    if (ValidationUtils.isNotBlank(errorDTO.getErrorMessage())) {
                                        AppUtils2.showMessageDialog(
                                            this@RemindersActivity,
                                            errorDTO.getErrorMessage(),
                                            false,
                                            null
                                        )
                                    }
                                }
                            } else if (ValidationUtils.isNotBlank(hissabResponse.getResult()) && hissabResponse.getResult()
                                    .equals("Success", ignoreCase = true)

                            ) {
                                // An empty or missing list after a deletion means no reminders
                                // remain, so the list is hidden and the empty-state text is shown.
                                if (ValidationUtils.isNotEmpty(hissabResponse.getHissabReminderList())) {
                                    renderReminders(hissabResponse.getHissabReminderList())
                                } else {
                                    findViewById<LinearLayout>(ViewIds.remindersList).visibility =
                                        View.GONE
                                    findViewById<TextView>(ViewIds.noRemindersView).visibility =
                                        View.VISIBLE
                                }
                            }
                        } else if (serverResponse != null && serverResponse.getStatus()
                                .equals("failed", ignoreCase = true)
                        ) {
                            // Only a "failed" status is reported; any other status falls through
                            // with no message.
                            AppUtils2.showMessageDialog(
                                this@RemindersActivity,
                                serverResponse.getMessage(),
                                false,
                                null
                            )
                        }
                    }

                    override fun onFailure(call: Call<ServerResponse?>, t: Throwable) {
                        hideProgress()
                        // Handle failure scenario
                        AppUtils2.showMessageDialog(
                            this@RemindersActivity,
                            getString(R.string.SomeinternalerrorhasoccuredPleasetryagain),
                            false,
                            null
                        )
                    }
                })
        } catch (e: java.lang.Exception) {
            // Covers exceptions thrown while building, encrypting or enqueueing the request. The
            // callbacks run later and are outside this try.
            hideProgress()
            AppUtils2.showMessageDialog(
                this,
                getString(R.string.SomeinternalerrorhasoccuredPleasetryagain),
                false,
                null
            )
        }
    }

    /**
     * Requests every pending reminder for the stored user and redraws the list. It runs on the
     * plain connection callback and again after each successful save.
     */
    private fun fetchPendingReminders() {
        try {
            showProgress()
            val request = HissabTransactionRequest().apply {
                setHissabUserId(AppPreferences.hissabUserId)
                setLoginUserMobileNumber(AppPreferences.mobileNo)
                setShopkeeperMobileNumber(AppPreferences.mobileNo)
                setMobileDetails(buildMobileDetails(AppPreferences.mobileNo))
            }
            val encrpJsonRequest = EncryptDecryptUtil().encrypt(Gson().toJson(request))
            val apiRequest = APIRequest().apply {
                setAction("hissab/getPendingReminders")
                setEntity(encrpJsonRequest)
                setOthers("")
            }
            val apiService = ApiClient.getRetrofit().create(ApiService::class.java)
            apiService.getPendingReminders(apiRequest.getAction(), apiRequest)
                .enqueue(object : Callback<ServerResponse?> {
                    override fun onResponse(
                        call: Call<ServerResponse?>,
                        response: Response<ServerResponse?>
                    ) {
                        hideProgress()
                        val serverResponse = response.body()
                        if (serverResponse != null && serverResponse.getStatus()
                                .equals("Success", ignoreCase = true)
                        ) {
                            val hissabResponse: HissabResponse =
                                ValidationUtils.fromEncryptedJson(
                                    serverResponse.getEntity(),
                                    HissabResponse::class.java
                                ) as HissabResponse
                            // This is the inverse of the error test in deleteReminder. With no
                            // errors, a "Success" result renders the list. A missing list is
                            // replaced by emptyList, so renderReminders shows the empty-state
                            // view.
                            if (!ValidationUtils.isNotEmpty(hissabResponse.getErrors()) || hissabResponse.getErrors().size <= 0) {
                                if (ValidationUtils.isNotBlank(hissabResponse.getResult()) && hissabResponse.getResult()
                                        .equals("Success", ignoreCase = true)
                                ) {
                                    renderReminders(hissabResponse.getHissabReminderList() ?: emptyList())
                                }
                            } else {
                                // Unlike the other two calls, these error dialogs pass true as the
                                // third argument of showMessageDialog.
                                for (errorDTO in hissabResponse.getErrors()) {
                                    if (ValidationUtils.isNotBlank(errorDTO.getErrorMessage())) {
                                        AppUtils2.showMessageDialog(
                                            this@RemindersActivity,
                                            errorDTO.getErrorMessage(),
                                            true,
                                            null
                                        )
                                    }
                                }
                            }
                        } else if (serverResponse != null && serverResponse.getStatus()
                                .equals("failed", ignoreCase = true)
                        ) {
                            AppUtils2.showMessageDialog(
                                this@RemindersActivity,
                                serverResponse.getMessage(),
                                false,
                                null
                            )
                        }
                    }

                    override fun onFailure(call: Call<ServerResponse?>, t: Throwable) {
                        hideProgress()
                        // Handle failure scenario
                        AppUtils2.showMessageDialog(
                            this@RemindersActivity,
                            getString(R.string.SomeinternalerrorhasoccuredPleasetryagain),
                            false,
                            null
                        )
                    }
                })
        } catch (e: java.lang.Exception) {
            hideProgress()
            AppUtils2.showMessageDialog(
                this,
                getString(R.string.SomeinternalerrorhasoccuredPleasetryagain),
                false,
                null
            )
        }
    }


    /**
     * Sends the picked time for selectedReminder. On success the whole list is fetched again
     * instead of being updated locally.
     */
    private fun saveReminder() {
        var request: HissabTransactionRequest? = null
        try {
            showProgress()
            request = HissabTransactionRequest().apply {
                setHissabUserId(AppPreferences.hissabUserId)
                setLoginUserMobileNumber(AppPreferences.mobileNo)
                setShopkeeperMobileNumber(AppPreferences.mobileNo)
                setMobileDetails(buildMobileDetails(AppPreferences.mobileNo))
                // Null if no time has been picked yet.
                setReminderDate(reminderCalendar?.timeInMillis)
                setReminderLogId(selectedReminder?.getReminderLogId())
                // The !! throws when no reminder is selected or it has no transaction id. The
                // catch below then hides the progress and shows the internal-error dialog, and
                // nothing is sent.
                setHissabTransactionId(selectedReminder?.getHissabTransactionId()!!)
            }
            val encrpJsonRequest = EncryptDecryptUtil().encrypt(Gson().toJson(request))
            val apiRequest = APIRequest().apply {
                setAction("/hissab/setReminder")
                setEntity(encrpJsonRequest)
                setOthers("")
            }
            val apiService = ApiClient.getRetrofit().create(ApiService::class.java)
            val call = apiService.setReminder(apiRequest.getAction(), apiRequest)
            call.enqueue(object : Callback<ServerResponse?> {
                override fun onResponse(
                    call: Call<ServerResponse?>,
                    response: Response<ServerResponse?>
                ) {
                    hideProgress()
                    val serverResponse = response.body()
                    if (serverResponse != null && serverResponse.getStatus()
                            .equals("Success", ignoreCase = true)
                    ) {
                        // The entity is parsed as a HissabResponse but held as a ResponseDTO,
                        // because only getErrors and getResult are read here.
                        val responseDTO: ResponseDTO =
                            ValidationUtils.fromEncryptedJson(
                                serverResponse.getEntity(),
                                HissabResponse::class.java
                            ) as HissabResponse
                        if (ValidationUtils.isNotEmpty(responseDTO.getErrors()) && responseDTO.getErrors().size > 0) {
                            for (errorDTO in responseDTO.getErrors()) {
                                if (ValidationUtils.isNotBlank(errorDTO.getErrorMessage())) {
                                    AppUtils2.showMessageDialog(
                                        this@RemindersActivity,
                                        errorDTO.getErrorMessage(),
                                        false,
                                        null
                                    )
                                }
                            }
                        } else if (ValidationUtils.isNotBlank(responseDTO.getResult()) && responseDTO.getResult()
                                .equals("Success", ignoreCase = true)

                        ) {
                            // Refetching shows the progress indicator again until the new list
                            // arrives.
                            fetchPendingReminders()
                        }

                    } else {
                        // Any reply without a "Success" status, including a null body, gets the
                        // generic message here. deleteReminder and fetchPendingReminders report
                        // only a "failed" status.
                        AppUtils2.showMessageDialog(
                            this@RemindersActivity,
                            getString(R.string.SomethingwentwrongPleasetryagain),
                            false,
                            null
                        )
                    }
                }

                override fun onFailure(call: Call<ServerResponse?>, t: Throwable) {
                    hideProgress()
                    // Handle failure scenario
                    AppUtils2.showMessageDialog(
                        this@RemindersActivity,
                        getString(R.string.SomeinternalerrorhasoccuredPleasetryagain),
                        false,
                        null
                    )
                }
            })
        } catch (e: java.lang.Exception) {
            hideProgress()
            AppUtils2.showMessageDialog(
                this,
                getString(R.string.SomeinternalerrorhasoccuredPleasetryagain),
                false,
                null
            )
        }
    }

    /**
     * Chains a date dialog, a time dialog and a confirmation dialog. It then asks for a connection
     * with code 11 so that saveReminder runs with the new reminderCalendar.
     */
    private fun showDateTimePicker() {
        val currentDate = Calendar.getInstance()
        val year = currentDate.get(Calendar.YEAR)
        val month = currentDate.get(Calendar.MONTH)
        val day = currentDate.get(Calendar.DAY_OF_MONTH)

        val hour = currentDate.get(Calendar.HOUR_OF_DAY)
        val minute = currentDate.get(Calendar.MINUTE)

        // The date listener builds and shows the time dialog, so the time step appears only after
        // a date is set.
        datePickerDialog = DatePickerDialog(
            this,
            DatePickerDialog.OnDateSetListener { _, y, m, d ->
                timePickerDialog = TimePickerDialog(
                    this, { _, h, min ->
                        reminderCalendar = Calendar.getInstance()
                        // Calendar.getInstance starts from the current moment, and this
                        // five-argument set leaves seconds and milliseconds at their current
                        // values. Picking the current minute therefore yields a time that is
                        // already past when the check below runs.
                        reminderCalendar?.set(y, m, d, h, min)

                        // Formats the pick as dd-MM-yyyy HH:mm. Calendar.MONTH counts from zero,
                        // hence plus(1): day 5, MONTH 2, hour 9, minute 7 becomes 05-03-<year>
                        // 09:07.
                        val confirmationMessage = getString(
                            R.string.want_to_set_reminder,
                            "${String.format("%02d", reminderCalendar?.get(Calendar.DAY_OF_MONTH))}-" +
                                    "${
                                        String.format(
                                            "%02d", reminderCalendar?.get(Calendar.MONTH)?.plus(1)
                                        )
                                    }-" +
                                    "${reminderCalendar?.get(Calendar.YEAR)} " +
                                    "${String.format("%02d", reminderCalendar?.get(Calendar.HOUR_OF_DAY))}:" +
                                    String.format("%02d", reminderCalendar?.get(Calendar.MINUTE))
                        )

                        AppUtils2.showQuestionDialog(
                            this@RemindersActivity,
                            getString(R.string.set_reminder),
                            false, confirmationMessage,
                            0, object : DialogInterface.OnClickListener {
                                override fun onClick(dialog: DialogInterface?, which: Int) {
                                    // Only a click reported as 0 goes on; any other value does
                                    // nothing here.
                                    when (which) {
                                        0 -> {

                                            when {
                                                ValidationUtils.isNotNull(reminderCalendar) -> {
                                                    // The chosen time must lie in the future
                                                    if (reminderCalendar?.timeInMillis?.let
                                                        { it1 ->
                                                            System.currentTimeMillis().let {
                                                                // compareTo is positive only when the pick is later
                                                                // than now. For a pick at or before now, for example
                                                                // one minute ago, the message is shown and return
                                                                // leaves onClick without sending a request.
                                                                it1.compareTo(
                                                                    it
                                                                )
                                                            }
                                                        }!! <= 0) {
                                                        showMessage(getString(R.string.reminder_must_be))
                                                        return
                                                    }

                                                }
                                            }

                                            // Code 11 is the value onConnectionReadyWithCode
                                            // routes to saveReminder.
                                            fetchIfConnectedWithCode(
                                                false,
                                                11
                                            )
                                        }
                                    }
                                }
                            }
                        )
                    }, hour, minute, false
                )
                // The time dialog opens in 12-hour mode, because false is passed as is24HourView.
                timePickerDialog?.show()
            },
            year, month, day
        )

        // Set minimum date to the current date
        datePickerDialog?.datePicker?.minDate = System.currentTimeMillis()

        // Cancelling the picker does nothing
        datePickerDialog?.setOnCancelListener(EmptyCancelListener)
        // minDate rules out past days but still allows any hour of today, so the time is checked
        // again after confirmation.
        datePickerDialog?.show()
    }

    /**
     * Rebuilds the list container from scratch. removeAllViews runs first so that rows do not
     * double when the list is redrawn after a delete or a save.
     */
    private fun renderReminders(hissabReminderList: List<HissabTransactionReminder>) {
        if (ValidationUtils.isNotEmpty(hissabReminderList) && hissabReminderList.isNotEmpty()) {
            findViewById<LinearLayout>(ViewIds.remindersList).visibility = View.VISIBLE
            findViewById<LinearLayout>(ViewIds.remindersList).removeAllViews()
            for ((index, hissabTransactionReminder) in hissabReminderList.withIndex()) {
                // Each row is inflated with no parent and added to the container at the end of its
                // loop pass.
                val itemLayout = (layoutInflater as LayoutInflater).inflate(R.layout.remindes_list_items, null)
                itemLayout.findViewById<TextView>(ViewIds.partyName).text =
                    hissabTransactionReminder.getAssociationName()

                // A positive amount to receive comes first and is shown in green with the own_to
                // label. Otherwise a positive amount to give uses ledger_past and own_by. With
                // neither, the row keeps the layout's default text.
                if (ValidationUtils.isPositive(hissabTransactionReminder.getMoneyToReceive())) {
                    itemLayout.findViewById<TextView>(ViewIds.transAmount).text =
                        getString(R.string.rupee_symbol) + hissabTransactionReminder.getMoneyToReceive()
                    itemLayout.findViewById<TextView>(ViewIds.amountTypeTxt).text =
                        getString(R.string.own_to)

                    itemLayout.findViewById<TextView>(ViewIds.transAmount)
                        .setTextColor(ContextCompat.getColor(baseContext, R.color.green))
                } else if (ValidationUtils.isPositive(hissabTransactionReminder.getMoneyToGive())) {
                    itemLayout.findViewById<TextView>(ViewIds.transAmount).text =
                        getString(R.string.rupee_symbol) + hissabTransactionReminder.getMoneyToGive()
                    itemLayout.findViewById<TextView>(ViewIds.amountTypeTxt).text =
                        getString(R.string.own_by)

                    itemLayout.findViewById<TextView>(ViewIds.transAmount)
                        .setTextColor(
                            ContextCompat.getColor(baseContext, R.color.ledger_past)
                        )

                }

                // A zero or missing date is skipped. The format matches the confirmation text and
                // uses the device's default locale and time zone.
                if (ValidationUtils.isPositive(hissabTransactionReminder.getReminderDate())) {

                    val sdf = SimpleDateFormat("dd-MM-yyyy HH:mm")
                    val calendar: Calendar = Calendar.getInstance()

                    calendar.timeInMillis =
                        hissabTransactionReminder.getReminderDate()
                    itemLayout.findViewById<TextView>(ViewIds.reminderDate).text =
                        sdf.format(calendar.getTime())

                }

                // The delete icon asks to delete the reminder; tapping the date picks a new reminder time
                itemLayout.findViewById<ImageView>(ViewIds.deleteReminder).tag = index
                // The row index is stored as a tag and looked up in the captured
                // hissabReminderList on tap, so selectedReminder points at this row's reminder
                // before the confirmation dialog opens.
                itemLayout.findViewById<ImageView>(ViewIds.deleteReminder)
                    .setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            selectedReminder =
                                hissabReminderList[itemLayout.findViewById<ImageView>(ViewIds.deleteReminder).tag as Int]
                            showDeleteConfirmation()
                        }
                    })

                itemLayout.findViewById<TextView>(ViewIds.reminderDate).tag = index
                itemLayout.findViewById<TextView>(ViewIds.reminderDate)
                    .setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // Reads the index from the delete icon's tag, which holds the same
                            // index as the date tag set above.
                            selectedReminder =
                                hissabReminderList[itemLayout.findViewById<ImageView>(ViewIds.deleteReminder).tag as Int]
                            showDateTimePicker()
                        }
                    })

                findViewById<LinearLayout>(ViewIds.remindersList).addView(itemLayout)
            }
        } else {
            // Reached for an empty list, including the emptyList passed in when the server sent
            // none.
            findViewById<LinearLayout>(ViewIds.remindersList).visibility =
                View.GONE
            findViewById<TextView>(ViewIds.noRemindersView).visibility =
                View.VISIBLE
        }
    }

    /**
     * Only the choice reported as 0 asks for a connection with code 10. That code leads to
     * deleteReminder for the stored selectedReminder.
     */
    private fun showDeleteConfirmation() {
        AppUtils2.showQuestionDialog(
            this,
            getString(R.string.delete_reminder),
            false, getString(R.string.you_want_to_delete_reminder),
            0, object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    when (which) {
                        0 -> {
                            fetchIfConnectedWithCode(false, 10)
                        }
                    }
                }
            }
        )
    }

    /**
     * Closes this screen.
     */
    fun onBackButtonPressed(view: View) {
        finish()
    }

    /**
     * Sets the layout and header, then asks for a connection. Loading waits for onConnectionReady.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.reminders_activity)

        findViewById<TextView>(ViewIds.header_text).text = getString(R.string.reminders)

        fetchIfConnected(false)
    }

}
