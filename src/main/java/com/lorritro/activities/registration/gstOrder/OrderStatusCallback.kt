/*
 * Delivers the fetchGstOrderDetails reply. After hideLoading, success goes to showOrderStatus and
 * other bodies go to showServerError. A null body or a thrown exception goes to showFailure.
 */
package com.lorritro.activities.registration.gstOrder

import com.lorritro.models.ServerResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OrderStatusCallback(val presenter: GstOrderPresenter) :
    Callback<ServerResponse> {


    override fun onResponse(call: Call<ServerResponse?>, response: Response<ServerResponse?>) {
        presenter.hideLoading()
        try {
            if (response.body() != null &&
                response.body()!!.status.equals("success", true)
            ) {
                presenter.showOrderStatus(response.body() as ServerResponse)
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

    /**
     * Retrofit calls this for transport errors such as no connection or a timeout, not for an HTTP
     * error status, which arrives in onResponse.
     */
    override fun onFailure(call: Call<ServerResponse?>, t: Throwable) {
        presenter.hideLoading()
        presenter.showFailure(t)
    }
}
