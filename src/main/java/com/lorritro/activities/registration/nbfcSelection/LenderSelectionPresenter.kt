/*
 * Connects a ResponseCallback view to the lender selection call. submitRequest sends the presenter
 * down through LenderSelectionRequester, and LenderSelectionCallback later drives the other
 * methods. Each of those forwards to one view method, with hideLoader mapped to onNextRequested.
 */
package com.lorritro.activities.registration.nbfcSelection

import app.callback.ResponseCallback
import com.lorritro.models.APIRequest
import com.lorritro.models.ServerResponse

class LenderSelectionPresenter(var view: ResponseCallback) {
    fun submitRequest(apiRequest: APIRequest) {
        LenderSelectionRequester.sendRequest(this, apiRequest)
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
