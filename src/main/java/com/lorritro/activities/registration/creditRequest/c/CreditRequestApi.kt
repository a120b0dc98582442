/*
 * Sends a credit-limit request to the server and passes the asynchronous reply to a
 * CreditRequestCallback bound to the given presenter.
 */
package com.lorritro.activities.registration.creditRequest.c

import app.network.ApiClient
import app.network.ApiService2
import com.lorritro.activities.registration.creditRequest.CreditRequestPresenter
import com.lorritro.models.APIRequest

object CreditRequestApi {

    private fun sendCreditRequest(presenter: CreditRequestPresenter, request: APIRequest) {
        // Each call creates a service from ApiClient's Retrofit and enqueues
        // processRequestedCreditLimit, so this returns at once and the reply arrives later through
        // the callback.
        ApiClient.getRetrofit().create(ApiService2::class.java)!!.processRequestedCreditLimit(request).enqueue(
            CreditRequestCallback(
                presenter
            )
        )
    }

    fun submitCreditRequest(presenter: CreditRequestPresenter, request: APIRequest) {
        sendCreditRequest(presenter, request)
    }
}
