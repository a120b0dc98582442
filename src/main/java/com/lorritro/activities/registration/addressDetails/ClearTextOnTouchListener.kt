package com.lorritro.activities.registration.addressDetails

import android.view.MotionEvent
import android.view.View
import android.widget.AutoCompleteTextView
import kotlin.jvm.internal.Ref

// clears the text when the drawable at the end of the field is tapped
class ClearTextOnTouchListener(
    private val textRef: Ref.ObjectRef<AutoCompleteTextView?>
) : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (event!!.action == MotionEvent.ACTION_UP) {
            // Index 2 is the end drawable. A tap whose x falls within that drawable's width of
            // the view's right edge counts as a clear tap.
            if (event.x >= textRef.element!!.width - textRef.element!!.compoundDrawables[2].bounds.width()) {
                textRef.element!!.text.clear()
                // Consuming the event stops the field from also handling this tap.
                return true
            }
        }
        // Other touches fall through to the normal text-field handling.
        return false
    }
}
