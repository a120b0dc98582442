package com.lorritro.activities.registration.gstOrder

/**
 * Listener whose exceptions are dropped without logging.
 */
internal object SecondSilentFailureListener : k.g.a.b.l.e {
    override fun d(it: kotlin.Exception) {
        // Failures are ignored.
    }
}
