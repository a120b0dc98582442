package com.lorritro.activities.registration.businessDetails

import com.lorritro.activities.registration.businessDetails.dispatch.BusinessDetailsSubmitter
import com.lorritro.models.APIRequest
import com.lorritro.models.ServerResponse

/**
 * Passes network results back to the view and starts the two requests this screen sends through
 * BusinessDetailsSubmitter.
 */
class BusinessDetailsPresenter(view: BusinessDetailsView) {

    var view = view

    fun deliverThrowable(throwable: Throwable) {
        view.onError(throwable)
    }

    /**
     * Despite its name, this forwards to view.onNextRequested.
     */
    fun hideLoader()
    {
        view.onNextRequested()
    }

    fun deliverSuccessResponse(response: ServerResponse) {
        view.onResponseSuccess(response)
    }

    fun deliverResponse(response: ServerResponse) {
        view.onResponseReceived(response)
    }

    fun deliverErrorResponse(response: ServerResponse) {
        view.onResponseError(response)
    }
    fun submitBusinessDetailsRequest(request: APIRequest) {
        BusinessDetailsSubmitter.submitBusinessDetails(this, request)
    }

    /**
     * GST validation is dispatched through BusinessDetailsSubmitter.saveBusinessDetails; its
     * result comes back through deliverResponse to onResponseReceived.
     */
    fun validateGstRequest(request: APIRequest) {
        BusinessDetailsSubmitter.saveBusinessDetails(this, request)
    }
}
