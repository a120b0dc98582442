package com.lorritro.activities.registration.documentsForProduct

import android.content.DialogInterface

/**
 * No-op click handler for the missing properties dialog.
 */
internal object PropertiesMissingListener : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, i: Int) {}
}
