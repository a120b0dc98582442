/*
 * Final callback of the reminder pickers: it builds the chosen date and time into the activity's
 * transactionCalendar, then branches on the date listener's isReminder flag. For reminders, it
 * rejects times that are not in the future; otherwise it asks for confirmation through
 * AppUtils2.showQuestionDialog, and ReminderConfirmListener handles the answer. In the other mode,
 * it writes the time straight into the reminderValue label.
 */
package com.lorritro.activities.hissab

import android.app.TimePickerDialog
import android.widget.TextView
import android.widget.TimePicker
import app.core.ViewIds
import com.lorritro.R
import com.lorritro.Utils.AppUtils2
import com.lorritro.Utils.ValidationUtils
import java.util.Calendar

class ReminderTimeSetListener(val dateListener: ReminderDateSetListener,
                              val year: Int,
                              val month: Int,
                              val day: Int) : TimePickerDialog.OnTimeSetListener {

    override fun onTimeSet(view: TimePicker?, hour: Int, minute: Int) {
        val activity = dateListener.activity

        // getInstance starts from the current time, and set does not touch seconds or
        // milliseconds, so those carry over from now. The calendar is stored before the future
        // check, so a rejected time still stays on the activity.
        activity.transactionCalendar = Calendar.getInstance()
        activity.transactionCalendar?.set(year, month, day, hour, minute)
        if (dateListener.isReminder) {
            val calendar = activity.transactionCalendar
            // A time equal to now is rejected as well as past times.
            if (ValidationUtils.isNotNull(calendar) && calendar!!.timeInMillis <= System.currentTimeMillis()) {
                activity.showMessage(activity.getString(R.string.reminder_must_be))
                return
            }

            // Calendar months are 0-based, hence plus(1). Month field 2 and minute 7 print as 03
            // and 07, giving dd-MM-yyyy HH:mm.
            val calendarDate = (String.format("%02d", calendar?.get(Calendar.DAY_OF_MONTH)) + "-" +
                    String.format("%02d", calendar?.get(Calendar.MONTH)?.plus(1)) + "-" +
                    calendar?.get(Calendar.YEAR) + " " + String.format("%02d", calendar?.get(Calendar.HOUR_OF_DAY)) +
                    ":" + String.format("%02d", calendar?.get(Calendar.MINUTE)))
            val message = activity.getString(R.string.want_to_set_reminder, calendarDate)
            AppUtils2.showQuestionDialog(activity, activity.getString(R.string.set_reminder),
                    false, message, 0, ReminderConfirmListener(this))

        } else {
            val textView: TextView = activity.findViewById(ViewIds.reminderValue)
            // The same fields as above, prefixed by reminder_added, but a dash instead of a space
            // separates the year from the hour.
            val calendarDate = (activity.getString(R.string.reminder_added) + " " +
                    String.format("%02d", activity.transactionCalendar
                            ?.get(Calendar.DAY_OF_MONTH)) + "-" +
                    String.format("%02d", activity.transactionCalendar
                            ?.get(Calendar.MONTH)?.plus(1)) + "-" +
                    activity.transactionCalendar?.get(Calendar.YEAR) + "-" +
                    String.format("%02d", activity.transactionCalendar
                            ?.get(Calendar.HOUR_OF_DAY)) + ":" +
                    String.format("%02d", activity.transactionCalendar
                            ?.get(Calendar.MINUTE)))
            textView.text = calendarDate
        }
    }
}
