/*
 * Sits between GstOrderView and the network layer. The fetch, update and place methods pass a
 * request plus this presenter to GstOrderApiFacade, and the callbacks later call the show methods,
 * each of which forwards one ServerResponse or error to one view method. The only state is the
 * view, which is a var; a callback reports to whichever view is set when it runs.
 */
package com.lorritro.activities.registration.gstOrder

import com.lorritro.models.APIRequest
import com.lorritro.models.ServerResponse

class GstOrderPresenter(var view: GstOrderView) {
    fun showOrderCreated(response: ServerResponse) {
        view.onRegistrationResponse(response)
    }

    fun showOrderDetail(response: ServerResponse) {
        view.onResponseReceived(response)
    }

    fun fetchOrderStatus(apiRequest: APIRequest) {
        GstOrderApiFacade.fetchOrderStatus(apiRequest, this)
    }

    fun fetchOrderSummary(apiRequest: APIRequest) {
        GstOrderApiFacade.fetchOrderSummary(apiRequest, this)
    }

    /**
     * All seven GST callbacks call this first on every reply and failure, and it maps to
     * view.onNextRequested.
     */
    fun hideLoading() {
        view.onNextRequested()
    }

    fun updateOrder(apiRequest: APIRequest) {
        GstOrderApiFacade.updateOrder(apiRequest, this)
    }

    /**
     * Shared by all seven callbacks for any non-null body that is not a success, including bodies
     * with a null status or message.
     */
    fun showServerError(response: ServerResponse) {
        view.onResponseFailure(response)
    }

    /**
     * Receives both transport failures from onFailure and exceptions thrown while a callback
     * handles a reply, such as a null body.
     */
    fun showFailure(t: Throwable) {
        view.onError(t)
    }

    fun showOrderStatus(response: ServerResponse) {
        view.onGstOrderResponse(response)
    }

    fun showOrderUpdated(response: ServerResponse) {
        view.onOtpGenerationResponse(response)
    }

    fun showOrderSummary(response: ServerResponse) {
        view.onMobileScreenDataResponse(response)

    }

    fun showOrderHistory(response: ServerResponse) {
        view.onOtpResendResponse(response)
    }

    fun showOrderList(response: ServerResponse) {
        view.onGstValidationResponse(response)
    }

    fun fetchOrderHistory(apiRequest: APIRequest) {
        GstOrderApiFacade.fetchOrderHistory(apiRequest, this)
    }

    fun placeOrder(apiRequest: APIRequest) {
        GstOrderApiFacade.placeOrder(this, apiRequest)
    }

    fun fetchOrderList(apiRequest: APIRequest) {
        GstOrderApiFacade.fetchOrderList(apiRequest, this)
    }


    fun fetchOrderDetails(apiRequest: APIRequest) {
        GstOrderApiFacade.fetchOrderDetails(this, apiRequest)
    }
}
