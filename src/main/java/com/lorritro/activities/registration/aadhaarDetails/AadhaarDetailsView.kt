/*
 * Screen contract that adds a saved-details hook to the shared response callbacks.
 */
package com.lorritro.activities.registration.aadhaarDetails

import app.callback.ResponseCallback
import com.lorritro.models.ServerResponse

interface AadhaarDetailsView: ResponseCallback {
    fun showDetailsSaved(response: ServerResponse)
}
