/*
 * Reports a BaseActivity's keyboard open or closed state to a callback. It reports once with the
 * current state at construction, then on each global layout pass where the state has changed. The
 * instance observes the activity lifecycle and removes its layout listener on ON_PAUSE. After
 * that, this instance reports no further changes.
 */
package com.lorritro.Utils

import android.view.ViewTreeObserver

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.lorritro.activities.BaseActivity

internal class KeyboardEventListener(
    private val activity: BaseActivity, private val callback: (isKeyboardOpen: Boolean) -> Unit
) : LifecycleObserver {

    private val layoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        // Baseline taken at creation. The callback fires only when a layout pass finds a different
        // state, and the baseline is then updated to that state.
        private var keyboardOpen = activity.isKeyboardOpen()

        override fun onGlobalLayout() {
            val isOpen = activity.isKeyboardOpen()
            if (isOpen == keyboardOpen) {
                return
            }
            notifyCallback(isOpen)
            keyboardOpen = isOpen
        }
    }

    /**
     * The initial state is reported before the listener is registered, so the callback always
     * receives one value up front.
     */
    init {
        notifyCallback(activity.isKeyboardOpen())
        activity.lifecycle.addObserver(this)
        registerListener()
    }

    private fun notifyCallback(isOpen: Boolean) {
        when {
            isOpen -> callback(true)
            !isOpen -> callback(false)
        }
    }

    private fun registerListener() {
        activity.getRootView().viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    private fun unregisterListener() {
        activity.getRootView().viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onLifecyclePause() {
        unregisterListener()
    }
}
