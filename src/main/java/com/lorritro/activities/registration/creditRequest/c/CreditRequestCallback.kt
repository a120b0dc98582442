/*
 * Routes the reply to a credit-limit request back to CreditRequestPresenter. A body whose status
 * equals success in any letter case goes to handleRegistrationResponse, any other body goes to
 * handleResponse, and transport errors or exceptions thrown while handling go to handleError.
 * hideLoader runs first on both the response path and the failure path.
 */
package com.lorritro.activities.registration.creditRequest.c

import com.lorritro.activities.registration.creditRequest.CreditRequestPresenter
import com.lorritro.models.ServerResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CreditRequestCallback(val presenter: CreditRequestPresenter) :
    Callback<ServerResponse> {


    override fun onResponse(call: Call<ServerResponse?>, response: Response<ServerResponse?>) {
        presenter.hideLoader()
        try {
            // With a non-2xx HTTP reply Retrofit leaves body() null, so both tests are false, the
            // else branch's !! throws a NullPointerException, and the catch below passes it to
            // handleError.
            if (response.body() != null &&
                response.body()!!.status.equals("success", true)
            ) {
                presenter.handleRegistrationResponse(response.body() as ServerResponse)
            } else if (response.body() != null && response.body()!!.status != null && response.body()!!
                    .message != null
            ) {
                presenter.handleResponse(response.body()!!)
            } else {
                presenter.handleResponse(response.body()!!)
            }
        } catch (e: Exception) {
            presenter.handleError(e)
        }
    }

    /**
     * Transport failures never reach the body checks, but hideLoader still runs before
     * handleError.
     */
    override fun onFailure(call: Call<ServerResponse?>, t: Throwable) {
        presenter.hideLoader()
        presenter.handleError(t)
    }
}
