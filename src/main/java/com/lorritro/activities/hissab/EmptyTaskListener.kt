/*
 * Progress listener whose success, progress and error callbacks all do nothing, for callers that
 * need no feedback.
 */
package com.lorritro.activities.hissab

import com.lorritro.Utils.ProgressRequestBody

class EmptyTaskListener : ProgressRequestBody.ProgressListener {

    override fun onSuccess() {

    }

    override fun onProgress(progress: Int) {

    }

    override fun onError(message: String) {
    }
}
