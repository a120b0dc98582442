/*
 * Links a ResponseCallback view to the guarantor details call. submitRequest passes the presenter
 * itself down through GuarantorDetailsRequester to the API. GuarantorDetailsCallback then calls
 * hideLoader, followed by one show method, and each of these forwards to a single view method.
 */
package com.lorritro.activities.registration.guarantor

import app.callback.ResponseCallback
import com.lorritro.models.APIRequest
import com.lorritro.models.ServerResponse

class GuarantorDetailsPresenter(private val view: ResponseCallback) {
    fun submitRequest(apiRequest: APIRequest) {
        GuarantorDetailsRequester.sendRequest(apiRequest, this)
    }

    fun hideLoader() {
        view.onNextRequested()
    }

    fun showServerError(response: ServerResponse) {
        view.onResponseFailure(response)
    }

    fun showFailure(t: Throwable) {
        view.onError(t)
    }

    fun showSuccess(response: ServerResponse) {
        view.onResponseSuccess(response)
    }
}
