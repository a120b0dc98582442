/*
 * Relays Aadhaar-detail submit and fetch requests from the view to AadhaarDetailsGateway. The API
 * callbacks call hideProgress first, then one of the methods below, which each pass the network
 * outcome back to the view.
 */
package com.lorritro.activities.registration.aadhaarDetails

import com.lorritro.activities.registration.aadhaarDetails.d.AadhaarDetailsGateway
import com.lorritro.models.APIRequest
import com.lorritro.models.ServerResponse

class AadhaarDetailsPresenter(private val view: AadhaarDetailsView) {
    fun submitDetails(apiRequest: APIRequest) {
        AadhaarDetailsGateway.submitDetails(apiRequest, this)
    }
    fun hideProgress() {
        view.onNextRequested()
    }
    fun fetchDetails(apiRequest: APIRequest) {
        AadhaarDetailsGateway.fetchDetails(apiRequest, this)
    }

    /**
     * Reached only from a successful submit; a successful fetch arrives at onServerMessage
     * instead.
     */
    fun onSuccess(response: ServerResponse) {
        view.showDetailsSaved(response)
    }

    fun onResponseError(response: ServerResponse) {
        view.onResponseFailure(response)
    }

    fun onFailure(t: Throwable) {
        view.onError(t)
    }

    fun onServerMessage(response: ServerResponse) {
        view.onResponseSuccess(response)
    }
}
