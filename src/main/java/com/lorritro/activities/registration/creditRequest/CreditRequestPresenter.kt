/*
 * Forwards a credit-limit APIRequest to CreditRequestUseCase.submitCreditRequest, passing itself
 * as the receiver. It relays each outcome to the screen's ResponseCallback: a failed response, a
 * registration success, an error, or onNextRequested from hideLoader.
 */
package com.lorritro.activities.registration.creditRequest

import app.callback.ResponseCallback
import com.lorritro.activities.registration.creditRequest.d.CreditRequestUseCase
import com.lorritro.models.APIRequest
import com.lorritro.models.ServerResponse

/**
 * Passes the credit request and its reply between the screen and CreditRequestUseCase.
 */
class CreditRequestPresenter(val view: ResponseCallback) {

    fun hideLoader() {
        view.onNextRequested()
    }

    fun handleResponse(response: ServerResponse) {
        view.onResponseFailure(response)
    }

    fun handleRegistrationResponse(response: ServerResponse) {
        view.onResponseSuccess(response)
    }

    fun handleError(error: Throwable) {
        view.onError(error)
    }

    fun submitRequest(apiRequest: APIRequest) {
        CreditRequestUseCase.submitCreditRequest(this, apiRequest)
    }
}
