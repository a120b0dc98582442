/*
 * Click listener that sets the given TextInputLayout to enabled each time the view it is attached
 * to is clicked.
 */
package com.lorritro.activities.hissab

import android.view.View
import com.google.android.material.textfield.TextInputLayout

class EnableOnClickListener(private val layout: TextInputLayout) : View.OnClickListener {

    override fun onClick(view: View?) {
        layout.isEnabled = true
    }
}
