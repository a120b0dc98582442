/*
 * A single shared view click listener whose onClick ignores every tap.
 */
package com.lorritro.activities.registration.guarantor

import android.view.View

object EmptyViewClickListener : View.OnClickListener {
    override fun onClick(view: View?) {
        // Do Nothing
    }
}
