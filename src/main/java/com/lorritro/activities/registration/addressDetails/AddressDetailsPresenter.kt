/*
 * Links AddressDetailsView to AddressDetailsFacade by starting item loads and request submissions.
 * The interactor callbacks call back into it, and it forwards each outcome to the matching view
 * method. Item and request outcomes each split into success, server error and thrown-exception
 * paths.
 */
package com.lorritro.activities.registration.addressDetails

import com.lorritro.activities.registration.addressDetails.dispatch.AddressDetailsFacade
import com.lorritro.models.APIRequest
import com.lorritro.models.ItemDTO
import com.lorritro.models.ServerResponse

class AddressDetailsPresenter(private val view: AddressDetailsView) {

    // load item from Interactor
    fun loadItem(state: ItemDTO) {
        return AddressDetailsFacade.loadItem(
            state, this
        )
    }

    // hide loading indicator
    fun hideLoading() {
        view.onNextRequested()
    }

    fun onRequestSuccess(serverResponse: ServerResponse) {
        view.showRequestSuccess(serverResponse)
    }

    fun onRequestError(response: ServerResponse) {
        view.onResponseFailure(response)
    }

    fun onRequestFailure(t: Throwable) {
        view.onError(t)
    }

    fun onItemError(response: ServerResponse) {
        view.showItemError(response)
    }

    fun onItemFailure(t: Throwable) {
        view.showItemFailure(t)
    }

    // submit request to Interactor
    fun submitRequest(apiRequest: APIRequest) {
        return AddressDetailsFacade.submitRequest(this, apiRequest)
    }

    fun onItemSuccess(serverResponse: ServerResponse) {
        view.showItemSuccess(serverResponse)
    }

    fun showLoading() {
        // Loading is shown through the view's onBackRequested, and loadItem and submitRequest
        // never call it themselves.
        view.onBackRequested()
    }
}
