package com.lorritro.activities.registration.creditRequest.c

import com.lorritro.activities.registration.creditRequest.CreditRequestPresenter
import com.lorritro.models.ServerResponse
import q.d
import q.f
import q.t

/**
 * Routes one server reply to the presenter.
 */
class CreditRequestCallback(val presenter: CreditRequestPresenter) :
    f<ServerResponse> {


    /**
     * The loader is hidden before any branch runs, so it clears whatever the outcome.
     */
    override fun a(call: d<ServerResponse?>, response: t<ServerResponse?>) {
        presenter.hideLoader()
        try {
            // The status match ignores case, so "SUCCESS" and "Success" both count as success.
            if (response.a() != null &&
                response.a()!!.status.equals("success", true)
            ) {
                presenter.handleRegistrationResponse(response.a() as ServerResponse)
            } else if (response.a() != null && response.a()!!.status != null && response.a()!!
                    .message != null
            ) {
                presenter.handleResponse(response.a()!!)
            } else {
                // When the body is null, the !! throws and the catch below sends it to
                // handleError.
                presenter.handleResponse(response.a()!!)
            }
        } catch (e: Exception) {
            presenter.handleError(e)
        }
    }

    /**
     * Hides the loader before reporting, matching the reply path.
     */
    override fun b(call: d<ServerResponse?>, t: Throwable) {
        presenter.hideLoader()
        presenter.handleError(t)
    }
}
