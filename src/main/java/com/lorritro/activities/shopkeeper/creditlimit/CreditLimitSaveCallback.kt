/*
 * Turns a save reply into exactly one presenter outcome after first hiding loading. A body with
 * status "success" in any case goes to showSaveSuccess, and any other non-null body goes to
 * showError. A null body, or any exception thrown while handling the reply, goes to showFailure,
 * as does a transport failure.
 */
package com.lorritro.activities.shopkeeper.creditlimit

import com.lorritro.models.ServerResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CreditLimitSaveCallback(
    private val presenter: CreditLimitPresenter
) : Callback<ServerResponse> {

    override fun onResponse(
        call: Call<ServerResponse>,
        response: Response<ServerResponse>
    ) {
        // This sits outside the try, so loading is hidden even when the handling below throws.
        presenter.hideLoading()
        try {
            val responseBody = response.body()
            // For example, status "SUCCESS" takes this branch, while "ok" or a null status falls
            // through to showError.
            if (responseBody != null && "success".equals(
                    responseBody.status,
                    ignoreCase = true
                )
            ) {
                presenter.showSaveSuccess(responseBody)
            } else if (responseBody != null &&
                responseBody.status != null &&
                responseBody.message != null
            ) {
                presenter.showError(responseBody)
            } else if (responseBody != null) {
                // This branch and the one above call the same method, so a body with a null status
                // or message still reaches showError.
                presenter.showError(responseBody)
            } else {
                // a missing body is reported as a failure
                throw NullPointerException()
            }
        } catch (e: Exception) {
            // This also catches exceptions thrown inside the view's own showSaveSuccess or
            // showError and reports them as failures.
            presenter.showFailure(e)
        }
    }

    override fun onFailure(call: Call<ServerResponse>, t: Throwable) {
        presenter.hideLoading()
        presenter.showFailure(t)
    }
}
