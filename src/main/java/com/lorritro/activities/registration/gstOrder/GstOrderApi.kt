/*
 * Sends the GST registration requests to ApiService2, one endpoint per public method, and enqueues
 * each call with its own callback bound to the presenter. Each public method only forwards to a
 * private sender. Each sender creates a service from ApiClient's Retrofit and enqueues the call
 * asynchronously. The endpoint used is set only in the sender, so follow that to trace a call: for
 * example, fetchOrderStatus posts to fetchGstOrderDetails, and its reply reaches
 * view.onGstOrderResponse.
 */
package com.lorritro.activities.registration.gstOrder

import app.network.ApiClient
import app.network.ApiService2
import com.lorritro.models.APIRequest

object GstOrderApi {

    /**
     * Posts to fetchGstOrderDetails; a success reply goes through OrderStatusCallback and
     * showOrderStatus to view.onGstOrderResponse.
     */
    private fun sendOrderStatus(presenter: GstOrderPresenter, request: APIRequest) {
        ApiClient.getRetrofit().create(ApiService2::class.java)!!.fetchGstOrderDetails(request)
            .enqueue(OrderStatusCallback(presenter))
    }

    /**
     * Posts to initiateGstDetailsProcess; a success reply goes through OrderUpdateCallback and
     * showOrderUpdated to view.onOtpGenerationResponse.
     */
    private fun sendOrderUpdate(presenter: GstOrderPresenter, request: APIRequest) {
        ApiClient.getRetrofit().create(ApiService2::class.java)!!.initiateGstDetailsProcess(request)
            .enqueue(OrderUpdateCallback(presenter))
    }

    /**
     * Posts to getMobileScreenData; a success reply goes through OrderSummaryCallback and
     * showOrderSummary to view.onMobileScreenDataResponse.
     */
    private fun sendOrderSummary(presenter: GstOrderPresenter, request: APIRequest) {
        ApiClient.getRetrofit().create(ApiService2::class.java)!!.getMobileScreenData(request)
            .enqueue(OrderSummaryCallback(presenter))
    }

    /**
     * Posts to generateGstDetailsOtp; a success reply goes through OrderHistoryCallback and
     * showOrderHistory to view.onOtpResendResponse.
     */
    private fun sendOrderHistory(presenter: GstOrderPresenter, request: APIRequest) {
        ApiClient.getRetrofit().create(ApiService2::class.java)!!.generateGstDetailsOtp(request)
            .enqueue(OrderHistoryCallback(presenter))
    }

    /**
     * Posts to updateBusinessDetails; a success reply goes through PlaceOrderCallback and
     * showOrderCreated to view.onRegistrationResponse.
     */
    private fun sendPlaceOrder(presenter: GstOrderPresenter, request: APIRequest) {
        ApiClient.getRetrofit().create(ApiService2::class.java)!!.updateBusinessDetails(request)
            .enqueue(PlaceOrderCallback(presenter))
    }

    /**
     * Calls validateGstDetailsOtp; the reply goes to showOrderList.
     */
    private fun sendOrderList(presenter: GstOrderPresenter, request: APIRequest) {
        // showOrderList then hands the body to view.onGstValidationResponse.
        ApiClient.getRetrofit().create(ApiService2::class.java)!!.validateGstDetailsOtp(request)
            .enqueue(OrderListCallback(presenter))
    }

    /**
     * Calls validateGstNumber; the reply goes to showOrderDetail.
     */
    private fun sendOrderDetails(presenter: GstOrderPresenter, request: APIRequest) {
        // showOrderDetail then hands the body to view.onResponseReceived.
        ApiClient.getRetrofit().create(ApiService2::class.java)!!.validateGstNumber(request)
            .enqueue(OrderDetailsCallback(presenter))
    }

    fun fetchOrderStatus(apiRequest: APIRequest, presenter: GstOrderPresenter) {
        sendOrderStatus(presenter, apiRequest)
    }

    fun fetchOrderSummary(apiRequest: APIRequest, presenter: GstOrderPresenter) {
        sendOrderSummary(presenter, apiRequest)
    }

    fun updateOrder(apiRequest: APIRequest, presenter: GstOrderPresenter) {
        sendOrderUpdate(presenter, apiRequest)
    }

    fun fetchOrderHistory(apiRequest: APIRequest, presenter: GstOrderPresenter) {
        sendOrderHistory(presenter, apiRequest)
    }

    /**
     * placeOrder and fetchOrderDetails take the presenter first, while the other public methods
     * take the request first.
     */
    fun placeOrder(presenter: GstOrderPresenter, request: APIRequest) {
        sendPlaceOrder(presenter, request)
    }

    fun fetchOrderList(apiRequest: APIRequest, presenter: GstOrderPresenter) {
        sendOrderList(presenter, apiRequest)
    }

    fun fetchOrderDetails(presenter: GstOrderPresenter, request: APIRequest) {
        sendOrderDetails(presenter, request)
    }
}
