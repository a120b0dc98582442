/*
 * Dismisses the dialog first, then forwards the click to the supplied dialog listener.
 */
package com.lorritro.activities.hissab

import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog

internal class DismissAndNotifyClickListener(
    private val dialog: AlertDialog,
    private val listener: DialogInterface.OnClickListener
) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
        // The listener receives a null dialog and the fixed value 3 as its which argument.
        listener.onClick(null, 3)
    }
}
