/*
 * Shared, stateless dialog click handler whose onClick does nothing for any button.
 */
package com.lorritro.activities.hissab

import android.content.DialogInterface

object NoOpClickListener : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {

    }
}
