/*
 * Dismisses the held dialog when the attached view is clicked; the clicked view is ignored.
 */
package com.lorritro.activities.hissab

import android.view.View
import androidx.appcompat.app.AlertDialog

internal class DismissDialogClickListener(
    private val dialog: AlertDialog
) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
    }
}
