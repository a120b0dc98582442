package com.lorritro.activities.registration.businessDetails

import com.lorritro.activities.registration.businessDetails.api.BusinessDetailsRepository
import com.lorritro.models.APIRequest
import com.lorritro.models.ServerResponse

/**
 * Passes network results back to the view and starts the two requests this screen sends through
 * BusinessDetailsRepository.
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
        view.onResponseFailure(response)
    }
    fun submitBusinessDetailsRequest(request: APIRequest) {
        BusinessDetailsRepository.submitBusinessDetailsRequest(this, request)
    }

    /**
     * GST validation is dispatched through BusinessDetailsRepository.validateGstRequest; its
     * result comes back through deliverResponse to onResponseReceived.
     */
    fun validateGstRequest(request: APIRequest) {
        BusinessDetailsRepository.validateGstRequest(this, request)
    }
}
