/*
 * Shared cancel listener that does nothing; the reminder date picker uses it.
 */
package com.lorritro.activities.hissab

import android.content.DialogInterface

object EmptyCancelListener: DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface?) {}
}
