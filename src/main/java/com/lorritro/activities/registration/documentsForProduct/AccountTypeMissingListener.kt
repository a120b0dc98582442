/*
 * No-op dialog click listener, passed when screen data lacks account types.
 */
package com.lorritro.activities.registration.documentsForProduct

import android.content.DialogInterface

internal object AccountTypeMissingListener : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, i: Int) {}
}
