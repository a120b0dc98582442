package com.lorritro.activities.registration.documentsForProduct

import android.content.DialogInterface

/**
 * No-op click handler for the missing items map dialog.
 */
internal object ItemsMapMissingListener : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, i: Int) {}
}
