/*
 * Sends Aadhaar-detail requests through Retrofit and turns each reply into a presenter call.
 * Submits go through postAction to postToDynamicUrl4 and report to SubmitCallback; fetches go
 * through postRequest to processAadhaarDetails and report to FetchCallback. Both callbacks call
 * hideProgress first and then route on the body's status. A case-insensitive "success" goes to the
 * success handler and any other reply goes to onResponseError. A missing body or a thrown
 * exception goes to onFailure.
 */
package com.lorritro.activities.registration.aadhaarDetails.c

import app.network.ApiClient
import app.network.ApiService2
import com.lorritro.activities.registration.aadhaarDetails.AadhaarDetailsPresenter
import com.lorritro.models.APIRequest
import com.lorritro.models.ServerResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object AadhaarDetailsApi {
    private fun postAction(request: APIRequest, presenter: AadhaarDetailsPresenter) {
        // If create returns null, nothing is enqueued and the presenter never hears back.
        val call = ApiClient.retrofit.create(ApiService2::class.java)?.postToDynamicUrl4(
            request.action,
            request
        )
        // enqueue runs the call asynchronously, and the callback reports to this presenter.
        call?.enqueue(SubmitCallback(presenter))
    }

    private fun postRequest(request: APIRequest, presenter: AadhaarDetailsPresenter) {
        val call = ApiClient.retrofit.create(ApiService2::class.java)?.processAadhaarDetails(request)
        call?.enqueue(FetchCallback(presenter))
    }

    fun submitDetails(request: APIRequest, presenter: AadhaarDetailsPresenter) {
        postAction(request, presenter)
    }

    fun fetchDetails(request: APIRequest, presenter: AadhaarDetailsPresenter) {
        postRequest(request, presenter)
    }

    class FetchCallback(private val presenter: AadhaarDetailsPresenter): Callback<ServerResponse> {
        override fun onResponse(call: Call<ServerResponse>, response: Response<ServerResponse>
        ) {
            presenter.hideProgress()
            try {
                val res = response.body()
                when {
                    // String?.equals accepts a null receiver, so a null body or status evaluates
                    // to false here instead of crashing; "SUCCESS" also matches.
                    res?.status.equals("success", true) -> presenter.onServerMessage(res!!)
                    res?.status != null && res.message != null -> {
                        presenter.onResponseError(res)
                    }
                    else -> {
                        // Reached when status or message is null; for a null body, res!! throws
                        // and the catch below sends that exception to onFailure.
                        presenter.onResponseError(res!!)
                    }
                }
            }
            catch (e: Exception) {
                presenter.onFailure(e)
            }
        }

        override fun onFailure(call: Call<ServerResponse>, t: Throwable) {
            presenter.hideProgress()
            presenter.onFailure(t)
        }
    }

    class SubmitCallback(private val presenter:AadhaarDetailsPresenter): Callback<ServerResponse> {
        override fun onResponse(
            call: Call<ServerResponse>,
            response: Response<ServerResponse>
        ) {
            presenter.hideProgress()
            try {
                val res = response.body()
                when {
                    // Unlike FetchCallback, a successful submit goes to onSuccess, so the view
                    // shows the saved details.
                    res?.status.equals("success", true) -> presenter.onSuccess(res!!)
                    res?.status != null && res.message != null -> {
                        presenter.onResponseError(res)
                    }
                    else -> {
                        presenter.onResponseError(res!!)
                    }
                }
            } catch (e: Exception) {
                presenter.onFailure(e)
            }
        }

        override fun onFailure(call: Call<ServerResponse>, t: Throwable) {
            presenter.hideProgress()
            presenter.onFailure(t)
        }

    }
}
