/*
 * Focus-change listener that ignores every event, shared as one instance.
 */
package com.lorritro.activities.shopkeeper.home.fragments

import android.view.View

internal object NoOpFocusListener : View.OnFocusChangeListener {
    override fun onFocusChange(v: View?, hasFocus: Boolean) {}
}
