/*
 * Enables the input layout on click, then focuses its field with the cursor placed after the last
 * character.
 */
package com.lorritro.activities.hissab

import android.view.View
import android.widget.EditText
import com.google.android.material.textfield.TextInputLayout

internal class EnableAndFocusClickListener(
    private val layout: TextInputLayout,
    private val editText: EditText
) : View.OnClickListener {
    override fun onClick(view: View) {
        layout.isEnabled = true
        editText.requestFocus()
        editText.setSelection(editText.text.length)
    }
}
