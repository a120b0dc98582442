/*
 * Date picker callback that opens a time picker once a date is chosen. The picker starts at the
 * stored hour and minute in 12-hour mode, is kept on the activity as timePickerDialog, and passes
 * the year, month and day on to ReminderTimeSetListener along with this listener.
 */
package com.lorritro.activities.hissab

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.widget.DatePicker

class ReminderDateSetListener(val activity: AddTransactions,
                              val isReminder: Boolean,
                              val hour: Int,
                              val minute: Int) : DatePickerDialog.OnDateSetListener {

    override fun onDateSet(view: DatePicker?, year: Int, month: Int, day: Int) {
        activity.timePickerDialog = TimePickerDialog(activity, ReminderTimeSetListener(this, year, month, day),
                hour, minute, false)
        // Cancelling the time picker turns the reminder switch back off.
        activity.timePickerDialog?.setOnCancelListener(ReminderCancelListener(this))
        activity.timePickerDialog?.show()
    }

}
