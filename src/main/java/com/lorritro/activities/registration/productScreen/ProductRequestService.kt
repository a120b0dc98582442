/*
 * Sends product requests through Retrofit and reports each reply back to the presenter that asked.
 * submit goes through processProductSubmission, and submitAction goes through postToDynamicUrl30
 * with apiRequest.action as its first argument. Both calls are enqueued, so they return before any
 * reply arrives. Each callback calls hideProgress first and then routes the outcome to
 * showSuccess, showFailure or showError.
 */
package com.lorritro.activities.registration.productScreen

import com.lorritro.models.APIRequest
import com.lorritro.models.ServerResponse
import app.network.ApiClient
import app.network.ApiService2
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object ProductRequestService {

    private fun submitProduct(presenter: ProductScreenPresenter, apiRequest: APIRequest) {
        // A new ApiService2 is created from ApiClient.getRetrofit() on each submission.
        val call = ApiClient.getRetrofit().create<ApiService2>(ApiService2::class.java!!).processProductSubmission(apiRequest)
        call.enqueue(ProductSubmitCallback(presenter))
    }

    private fun submitProductAction(presenter: ProductScreenPresenter, apiRequest: APIRequest) {
        val call = ApiClient.getRetrofit().create<ApiService2>(ApiService2::class.java!!).postToDynamicUrl30(apiRequest.action, apiRequest)
        call.enqueue(ProductActionCallback(presenter))
    }

    fun submit(apiRequest: APIRequest, presenter: ProductScreenPresenter) {
        submitProduct(presenter, apiRequest)
    }

    fun submitAction(apiRequest: APIRequest, presenter: ProductScreenPresenter) {
        submitProductAction(presenter, apiRequest)
    }

    private class ProductSubmitCallback(private val presenter: ProductScreenPresenter) : Callback<ServerResponse> {

        override fun onResponse(call: Call<ServerResponse>, response: Response<ServerResponse>) {
            presenter.hideProgress()

            try {
                val serverResponse = response.body()
                // A status of "success" in any letter case counts as success; a null status fails
                // this check and falls through to the failure branches.
                if (serverResponse != null && serverResponse.status.equals("success", ignoreCase = true)) {
                    presenter.showSuccess(serverResponse)
                } else if (serverResponse != null && serverResponse.status != null && serverResponse.message != null) {
                    // Runs when the body has a status and a message but the status is not success;
                    // a body missing either one still reaches showFailure through the trailing
                    // else.
                    presenter.showFailure(serverResponse)
                } else (serverResponse ?: throw NullPointerException()).let { presenter.showFailure(it) }

            } catch (e: Exception) {
                // Catches the NullPointerException raised for a null body, which Retrofit returns
                // for non-2xx replies, and any exception thrown from the presenter calls.
                presenter.showError(e)
            }
        }

        /**
         * Transport or conversion failures skip the body checks but still hide progress first.
         */
        override fun onFailure(call: Call<ServerResponse>, t: Throwable) {
            presenter.hideProgress()
            presenter.showError(t)
        }
    }

    /**
     * Handles replies exactly as ProductSubmitCallback does, but for requests sent to the action
     * URL.
     */
    private class ProductActionCallback(private val presenter: ProductScreenPresenter) : Callback<ServerResponse> {

        override fun onResponse(call: Call<ServerResponse>, response: Response<ServerResponse>) {
            presenter.hideProgress()

            try {
                val serverResponse = response.body()
                if (serverResponse != null && serverResponse.status.equals("success", ignoreCase = true)) {
                    presenter.showSuccess(serverResponse)
                } else if (serverResponse != null && serverResponse.status != null && serverResponse.message != null) {
                    presenter.showFailure(serverResponse)
                } else (serverResponse ?: throw NullPointerException()).let { presenter.showFailure(it) }

            } catch (e: Exception) {
                presenter.showError(e)
            }
        }

        override fun onFailure(call: Call<ServerResponse>, t: Throwable) {
            presenter.hideProgress()
            presenter.showError(t)
        }
    }
}
