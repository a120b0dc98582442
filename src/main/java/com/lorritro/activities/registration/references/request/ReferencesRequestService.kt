/*
 * Posts references data through Retrofit's postToDynamicUrl18, with apiRequest.action as the first
 * argument, and reports the reply to a ReferencesPresenter. The request is enqueued, so submit
 * returns before the reply arrives. The callback then calls hideProgress, followed by success,
 * failure or error handling.
 */
package com.lorritro.activities.registration.references.request

import app.network.ApiClient
import app.network.ApiService2
import com.lorritro.activities.registration.references.ReferencesPresenter
import com.lorritro.models.APIRequest
import com.lorritro.models.ServerResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object ReferencesRequestService {

    private fun postReferences(presenter: ReferencesPresenter, apiRequest: APIRequest) {
        val apiService = ApiClient.getRetrofit().create<ApiService2>(ApiService2::class.java!!)
        val call = apiService.postToDynamicUrl18(apiRequest.action, apiRequest)
        call.enqueue(ReferencesSubmitCallback(presenter))
    }


    fun submit(presenter: ReferencesPresenter, apiRequest: APIRequest) {
        postReferences(presenter, apiRequest)
    }

    class ReferencesSubmitCallback(private val presenter: ReferencesPresenter) : Callback<ServerResponse> {

        override fun onResponse(call: Call<ServerResponse>, response: Response<ServerResponse>) {
            presenter.hideProgress()

            try {
                val serverResponse = response.body()
                // Success means a "success" status in any letter case; a non-null body lacking a
                // status or message still ends in showFailure below.
                if (serverResponse != null && serverResponse.status.equals("success", ignoreCase = true)) {
                    presenter.showSuccess(serverResponse)
                } else if (serverResponse != null && serverResponse.status != null && serverResponse.message != null) {
                    presenter.showFailure(serverResponse)
                } else {
                    // A null body, which Retrofit returns for non-2xx replies, throws here so that
                    // the catch reports it through showError.
                    val nonNullResponse = serverResponse ?: throw NullPointerException()
                    presenter.showFailure(nonNullResponse)
                }
            } catch (e: Exception) {
                presenter.showError(e)
            }

        }

        /**
         * Network or conversion failures skip the body checks and go straight to showError after
         * hiding progress.
         */
        override fun onFailure(call: Call<ServerResponse>, t: Throwable) {
            presenter.hideProgress()
            presenter.showError(t)
        }
    }

}
