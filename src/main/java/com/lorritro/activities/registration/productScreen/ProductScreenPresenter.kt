/*
 * Links a ResponseCallback view to the product request chain. submit and submitAction pass this
 * presenter to ProductRequestFacade, and the network callbacks later call the show and hide
 * methods. Each of those methods forwards to one view method, and hideProgress maps to
 * onNextRequested.
 */
package com.lorritro.activities.registration.productScreen

import com.lorritro.models.APIRequest
import com.lorritro.models.ServerResponse
import app.callback.ResponseCallback

class ProductScreenPresenter(private var view: ResponseCallback) {

    fun hideProgress() {
        view.onNextRequested()
    }

    fun showFailure(response: ServerResponse) {
        view.onResponseFailure(response)
    }

    fun showError(t: Throwable) {
        view.onError(t)
    }

    fun showSuccess(response: ServerResponse) {
        view.onResponseSuccess(response)
    }

    fun submit(apiRequest: APIRequest) {
        ProductRequestFacade.submit(apiRequest, this)
    }

    fun submitAction(apiRequest: APIRequest) {
        ProductRequestFacade.submitAction(apiRequest, this)
    }
}
