/*
 * Closes the held dialog on any click of the view it is set on.
 */
package com.lorritro.activities.hissab

import android.view.View
import androidx.appcompat.app.AlertDialog

internal class DialogDismissButtonListener(
    private val dialog: AlertDialog
) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
    }
}
