/*
 * Play Services task failure listener whose onFailure does nothing with the exception.
 */
package com.lorritro.activities.registration.gstOrder

internal object FirstSilentFailureListener : com.google.android.gms.tasks.OnFailureListener {
    override fun onFailure(it: kotlin.Exception) {
        // Failures are ignored.
    }
}
