/*
 * Does nothing on Cancel in deletePanPhoto's dialog, so the PAN photo is kept.
 */
package com.lorritro.activities.registration.guarantor

import android.content.DialogInterface

internal object PanCancelClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface?, i: Int) {}
}
