/*
 * Implements TextWatcher with all three callbacks empty, so attaching it to a field reacts to no
 * text change at all.
 */
package com.lorritro.activities.registration.businessDetails

import android.text.Editable
import android.text.TextWatcher

internal class EmptyTextWatcher : TextWatcher {
    override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(editable: Editable) {}
}
