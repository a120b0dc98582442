/*
 * Handles the reminder confirmation dialog. A click reporting which value 0 calls the activity's
 * fetchIfConnectedWithCode with request code 101 and no dialog; any other value does nothing.
 */
package com.lorritro.activities.hissab

import android.content.DialogInterface

class ReminderConfirmListener(private val timeListener: ReminderTimeSetListener) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (which) {
            0 -> timeListener.dateListener.activity.fetchIfConnectedWithCode(showDialog = false, requestCode = 101)
        }
    }
}
