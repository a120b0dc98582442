/*
 * Handles an update reply in the same shape as the save callback, but a body whose status is
 * "success" in any case goes to showUpdateSuccess. Any other non-null body goes to showError. A
 * null body, an exception while handling the reply, or a transport failure goes to showFailure.
 * Loading is hidden before any of these.
 */
package com.lorritro.activities.shopkeeper.creditlimit

import com.lorritro.models.ServerResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CreditLimitUpdateCallback(
    private val presenter: CreditLimitPresenter
) : Callback<ServerResponse> {

    override fun onResponse(
        call: Call<ServerResponse>,
        response: Response<ServerResponse>
    ) {
        // Called before the try, so the view leaves its loading state whatever happens next.
        presenter.hideLoading()
        try {
            val responseBody = response.body()
            if (responseBody != null && "success".equals(
                    responseBody.status,
                    ignoreCase = true
                )
            ) {
                presenter.showUpdateSuccess(responseBody)
            } else if (responseBody != null && responseBody.status != null && responseBody.message != null) {
                presenter.showError(responseBody)
            } else if (responseBody != null) {
                // This reaches the same outcome as the branch above; a missing status or message
                // changes nothing.
                presenter.showError(responseBody)
            } else {
                // a missing body is reported as a failure
                throw NullPointerException()
            }
        } catch (e: Exception) {
            // Errors raised by the view's own success or error handling land here too.
            presenter.showFailure(e)
        }
    }

    override fun onFailure(call: Call<ServerResponse>, t: Throwable) {
        presenter.hideLoading()
        presenter.showFailure(t)
    }
}
