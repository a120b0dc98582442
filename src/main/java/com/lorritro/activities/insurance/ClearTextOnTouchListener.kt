package com.lorritro.activities.insurance

import android.graphics.drawable.Drawable
import android.view.MotionEvent
import android.view.View
import android.widget.AutoCompleteTextView

class ClearTextOnTouchListener(private val searchView: AutoCompleteTextView) : View.OnTouchListener {

    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        if (event!!.action == MotionEvent.ACTION_UP) {
            val cancelDrawerWidth: Drawable =
                searchView.compoundDrawables[2] // getting the search view's right-hand drawable
            if (event.x >= searchView.width - cancelDrawerWidth.bounds.width()
            ) { // checking if tapped within the drawable's boundary
                searchView.text.clear() // clearing the search text
                return true // returning true, the touch event is consumed here
            }
        }
        return false // returning false, touch event is not consumed
    }
}
