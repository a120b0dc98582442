/*
 * Wraps a Material Snackbar so it appears at the top. make sets the view's gravity to TOP when its
 * layout params are CoordinatorLayout or FrameLayout ones; with any other parent it keeps the
 * usual bottom position. The chained setters restyle it before show.
 */
package com.lorritro.Utils.topsnackbar

import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar

/**
 * A snackbar shown at the top of the screen, with an optional icon before its text.
 */
class TopSnackbar private constructor(private val snackbar: Snackbar) {

    val view: View get() = snackbar.view

    fun setTextColor(color: Int): TopSnackbar {
        snackbar.setTextColor(color)
        return this
    }

    /** Puts the drawable, sized in dp, before the text. */
    fun setIcon(resId: Int, sizeDp: Float): TopSnackbar {
        // The snackbar's text view is found by Material's id on each call.
        val text = view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
        // A missing drawable leaves the snackbar unchanged.
        val icon = ContextCompat.getDrawable(view.context, resId) ?: return this
        // dp to pixels: 24 dp at density 2.0 gives 48 px, with 24 px of padding between icon and
        // text.
        val px = (sizeDp * view.resources.displayMetrics.density).toInt()
        icon.setBounds(0, 0, px, px)
        text.setCompoundDrawables(icon, null, null, null)
        text.compoundDrawablePadding = px / 2
        return this
    }

    fun show() = snackbar.show()

    companion object {
        @JvmStatic
        fun make(view: View, text: String, duration: Int): TopSnackbar {
            val snackbar = Snackbar.make(view, text, duration)
            // The layout params come from the parent Snackbar.make picked; only these two types
            // get a gravity here.
            when (val params = snackbar.view.layoutParams) {
                is CoordinatorLayout.LayoutParams -> params.gravity = Gravity.TOP
                is FrameLayout.LayoutParams -> params.gravity = Gravity.TOP
            }
            return TopSnackbar(snackbar)
        }
    }
}
