/*
 * Sends the lender selection to the server asynchronously. It builds an ApiService2 from
 * ApiClient's Retrofit instance and calls processNbfcSelectRequest. The call is enqueued with a
 * LenderSelectionCallback that reports back to the given presenter.
 */
package com.lorritro.activities.registration.nbfcSelection

import app.network.ApiClient
import app.network.ApiService2
import com.lorritro.models.APIRequest

object LenderSelectionApi {
    fun execute(presenter: LenderSelectionPresenter, request: APIRequest) {
        enqueue(presenter, request)
    }

    private fun enqueue(presenter: LenderSelectionPresenter, request: APIRequest) {
        val apiService = ApiClient.getRetrofit().create(ApiService2::class.java)
        apiService!!.processNbfcSelectRequest(request)
            .enqueue(LenderSelectionCallback(presenter))
    }
}
