/*
 * A shared singleton cancel listener that ignores every dialog cancellation.
 */
package com.lorritro.activities.hissab

import android.content.DialogInterface

internal object NoOpCancelListener : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface?) {
        // intentionally empty
    }
}
