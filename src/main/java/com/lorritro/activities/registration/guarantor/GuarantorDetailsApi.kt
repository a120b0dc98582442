/*
 * Sends guarantor details to the server asynchronously. execute builds an ApiService2 from
 * ApiClient's Retrofit instance and calls saveGuarantorDetails. It then enqueues the call with a
 * GuarantorDetailsCallback bound to the given presenter, which later receives the outcome.
 */
package com.lorritro.activities.registration.guarantor

import app.network.ApiClient
import app.network.ApiService2
import com.lorritro.models.APIRequest

object GuarantorDetailsApi {
    fun execute(
        apiRequest: APIRequest,
        guarantorDetailsPresenter: GuarantorDetailsPresenter
    ) {
        enqueue(guarantorDetailsPresenter, apiRequest)
    }

    private fun enqueue(presenter: GuarantorDetailsPresenter, request: APIRequest) {
        val apiService = ApiClient.getRetrofit().create(ApiService2::class.java)
        apiService!!.saveGuarantorDetails(request)
            .enqueue(GuarantorDetailsCallback(presenter))
    }
}
