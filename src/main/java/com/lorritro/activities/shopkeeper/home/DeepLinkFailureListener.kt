/*
 * Logs each failed task's exception text at error level under the tag "DeepLink", without
 * recovery.
 */
package com.lorritro.activities.shopkeeper.home

import android.util.Log
import com.google.android.gms.tasks.OnFailureListener

internal object DeepLinkFailureListener : OnFailureListener {

    override fun onFailure(e: Exception) {
        Log.e("DeepLink", e.toString())
    }
}
