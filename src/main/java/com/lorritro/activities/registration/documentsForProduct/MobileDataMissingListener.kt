package com.lorritro.activities.registration.documentsForProduct

import android.content.DialogInterface

/**
 * No-op click handler for the missing screen data dialog.
 */
internal object MobileDataMissingListener : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, i: Int) {}
}
