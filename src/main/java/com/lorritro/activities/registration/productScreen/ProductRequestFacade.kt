/*
 * Passes product submissions straight on to ProductRequestService with the same presenter, so
 * results reach that presenter.
 */
package com.lorritro.activities.registration.productScreen

import com.lorritro.models.APIRequest

object ProductRequestFacade {

    fun submit(apiRequest: APIRequest, presenter: ProductScreenPresenter) {
        ProductRequestService.submit(apiRequest, presenter)
    }

    fun submitAction(apiRequest: APIRequest, presenter: ProductScreenPresenter) {
        ProductRequestService.submitAction(apiRequest, presenter)
    }
}
