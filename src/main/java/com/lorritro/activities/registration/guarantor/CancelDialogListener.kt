/*
 * A shared, stateless dialog click listener whose onClick ignores both the dialog and the button.
 */
package com.lorritro.activities.registration.guarantor

import android.content.DialogInterface

object CancelDialogListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, i: Int) {
        // Do Nothing
    }
}
