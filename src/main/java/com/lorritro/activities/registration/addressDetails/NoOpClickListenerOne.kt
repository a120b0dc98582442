/*
 * A dialog click listener that does nothing, whatever button index it receives.
 */
package com.lorritro.activities.registration.addressDetails

import android.content.DialogInterface

object NoOpClickListenerOne : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {

    }
}
