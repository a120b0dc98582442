/*
 * Click listener that ignores every click; one shared instance serves dialog buttons meant only to
 * close the dialog.
 */
package com.lorritro.activities.shopkeeper

import android.content.DialogInterface

internal class NoOpDialogListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) = Unit

    companion object {
        val noOpListener = NoOpDialogListener()
    }
}
