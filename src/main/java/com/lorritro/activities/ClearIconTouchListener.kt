package com.lorritro.activities

import android.view.MotionEvent
import android.view.View
import android.widget.AutoCompleteTextView

/**
 * Clears the search text when the right-hand drawable area is tapped; other touches go on to the
 * view's default handling.
 */
class ClearIconTouchListener(private val searchView: AutoCompleteTextView) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            // Throws if the field has no right-hand drawable.
            val clearIconBounds = searchView.compoundDrawables[2].bounds
            val touchableArea = searchView.width - clearIconBounds.width()

            // Compares the view-relative touch x with the view-relative start of the icon area.
            if (event.x >= touchableArea) {
                // Clear the typed text
                searchView.text.clear()
                // Returning true consumes the tap, so the field does not treat it as a normal
                // touch.
                return true
            }
        }
        return false
    }
}
