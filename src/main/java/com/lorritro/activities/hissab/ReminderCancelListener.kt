/*
 * Dialog cancel listener that unchecks the reminder switch, which it finds through the activity
 * held by the date listener.
 */
package com.lorritro.activities.hissab

import android.content.DialogInterface
import androidx.appcompat.widget.SwitchCompat
import app.core.ViewIds

class ReminderCancelListener(private val dateListener: ReminderDateSetListener) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface?) {
        val switchCompat: SwitchCompat = dateListener.activity.findViewById(ViewIds.reminderSwitch)
        switchCompat.isChecked = false
    }
}
