/*
 * Dismisses the wrapped dialog on each click, whichever view the listener is attached to.
 */
package com.lorritro.activities.hissab

import android.view.View
import androidx.appcompat.app.AlertDialog

internal class DialogDismissTapListener(
    private val dialog: AlertDialog
) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
    }
}
