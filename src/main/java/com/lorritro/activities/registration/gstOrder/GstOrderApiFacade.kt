/*
 * Forwards each GST request call unchanged to the same-named method of GstOrderApi.
 * GstOrderPresenter calls this object rather than GstOrderApi directly.
 */
package com.lorritro.activities.registration.gstOrder

import com.lorritro.models.APIRequest

object GstOrderApiFacade {

    fun fetchOrderStatus(apiRequest: APIRequest, presenter: GstOrderPresenter) {
        GstOrderApi.fetchOrderStatus(apiRequest, presenter)
    }

    fun fetchOrderSummary(apiRequest: APIRequest, presenter: GstOrderPresenter) {
        GstOrderApi.fetchOrderSummary(apiRequest, presenter)
    }

    fun updateOrder(apiRequest: APIRequest, presenter: GstOrderPresenter) {
        GstOrderApi.updateOrder(apiRequest, presenter)
    }

    fun fetchOrderHistory(apiRequest: APIRequest, presenter: GstOrderPresenter) {
        GstOrderApi.fetchOrderHistory(apiRequest, presenter)
    }

    /**
     * The presenter comes first here and in fetchOrderDetails, matching the argument order of
     * GstOrderApi.
     */
    fun placeOrder(presenter: GstOrderPresenter, request: APIRequest) {
        GstOrderApi.placeOrder(presenter, request)
    }

    fun fetchOrderList(apiRequest: APIRequest, presenter: GstOrderPresenter) {
        GstOrderApi.fetchOrderList(apiRequest, presenter)
    }

    fun fetchOrderDetails(presenter: GstOrderPresenter, request: APIRequest) {
        GstOrderApi.fetchOrderDetails(presenter, request)
    }
}
