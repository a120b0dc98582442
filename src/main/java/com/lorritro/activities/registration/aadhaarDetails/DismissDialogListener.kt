/*
 * Stateless dialog click listener that ignores every click, shared as one instance.
 */
package com.lorritro.activities.registration.aadhaarDetails

import android.content.DialogInterface

object DismissDialogListener: DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {}
}
