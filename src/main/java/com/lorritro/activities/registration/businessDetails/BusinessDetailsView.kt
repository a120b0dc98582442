/*
 * Screen contract for business details: ResponseCallback plus upload-progress and upload-success
 * notifications.
 */
package com.lorritro.activities.registration.businessDetails

import app.callback.ResponseCallback
import com.lorritro.models.ServerResponse

interface BusinessDetailsView : ResponseCallback {
    fun showUploadSuccess(response: ServerResponse)
    fun showProgress(progress: Int)
}
