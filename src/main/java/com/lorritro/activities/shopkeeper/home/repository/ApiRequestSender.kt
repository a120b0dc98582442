/*
 * Sends a mobile screen data request through Retrofit and reports the outcome to a HomePresenter.
 * send calls dispatch, which shows loading, creates the ApiService2 client and enqueues the call
 * so it runs asynchronously. ResponseCallback hides loading first in every outcome, then calls
 * showHomeData for a "success" status (ignoring case), showError for other bodies, and showFailure
 * for network failures or exceptions raised while handling the body.
 */
package com.lorritro.activities.shopkeeper.home.repository

import app.network.ApiClient
import app.network.ApiService2
import com.lorritro.activities.shopkeeper.home.HomePresenter
import com.lorritro.models.APIRequest
import com.lorritro.models.ServerResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object ApiRequestSender {

    private fun dispatch(request: APIRequest, presenter: HomePresenter) {
        presenter.showLoading()
        val service = ApiClient.retrofit.create(ApiService2::class.java)
        val call = service?.getMobileScreenData(request)
        call?.enqueue(ResponseCallback(presenter))
    }

    fun send(apiRequest: APIRequest, presenter: HomePresenter) {
        dispatch(apiRequest, presenter)
    }

    private class ResponseCallback(private val presenter: HomePresenter) : Callback<ServerResponse> {
        override fun onResponse(call: Call<ServerResponse>, response: Response<ServerResponse>) {
            presenter.hideLoading()
            try {
                val serverResponse = response.body()
                // With a null body both checks fail and the `!!` below throws a
                // NullPointerException, which the catch turns into showFailure.
                if (serverResponse != null && serverResponse.status.equals("success", true)) {
                    presenter.showHomeData(serverResponse)
                } else if (serverResponse != null && serverResponse.status != null && serverResponse.message != null) {
                    presenter.showError(serverResponse)
                } else {
                    presenter.showError(serverResponse!!)
                }
            } catch (ex: Exception) {
                presenter.showFailure(ex)
            }
        }

        override fun onFailure(call: Call<ServerResponse>, e: Throwable) {
            presenter.hideLoading()
            presenter.showFailure(e)
        }
    }
}
