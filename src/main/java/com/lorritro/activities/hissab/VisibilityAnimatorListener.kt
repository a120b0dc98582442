/*
 * Animator listener that makes the view INVISIBLE when a hiding animation ends; for a showing
 * animation it leaves visibility to the caller.
 */
package com.lorritro.activities.hissab

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

class VisibilityAnimatorListener(val showing: Boolean, val view: View) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        if (!showing) {
            super.onAnimationEnd(animation)
            view.visibility = View.INVISIBLE
        }
    }
}
