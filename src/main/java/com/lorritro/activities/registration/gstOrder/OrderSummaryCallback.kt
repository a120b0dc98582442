/*
 * Delivers the getMobileScreenData reply to the presenter. The status check ignores case, so
 * "Success" leads to showOrderSummary, and other outcomes go to showServerError or showFailure.
 */
package com.lorritro.activities.registration.gstOrder

import com.lorritro.models.ServerResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OrderSummaryCallback(val presenter: GstOrderPresenter) :
    Callback<ServerResponse> {


    override fun onResponse(call: Call<ServerResponse?>, response: Response<ServerResponse?>) {
        // Runs before the try, so the view's onNextRequested fires even when handling the body
        // later throws.
        presenter.hideLoading()
        try {
            if (response.body() != null &&
                response.body()!!.status.equals("success", true)
            ) {
                presenter.showOrderSummary(response.body() as ServerResponse)
            } else if (response.body() != null && response.body()!!.status != null && response.body()!!
                    .message != null
            ) {
                presenter.showServerError(response.body()!!)
            } else {
                presenter.showServerError(response.body()!!)
            }
        } catch (e: Exception) {
            presenter.showFailure(e)
        }
    }

    override fun onFailure(call: Call<ServerResponse?>, t: Throwable) {
        presenter.hideLoading()
        presenter.showFailure(t)
    }
}
