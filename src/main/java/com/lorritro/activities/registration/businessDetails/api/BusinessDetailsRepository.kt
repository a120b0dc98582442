/*
 * Sends business-details submissions and GST-number checks through Retrofit and reports each
 * outcome back to a BusinessDetailsPresenter. Each public entry point builds a fresh ApiService2
 * client and enqueues the call asynchronously, with a callback that holds the presenter. Both
 * callbacks hide the loader first. A body whose status is "success" then goes to a success method,
 * any other body goes to deliverErrorResponse, and a missing body or a network failure goes to
 * deliverThrowable.
 */
package com.lorritro.activities.registration.businessDetails.api

import app.network.ApiClient
import app.network.ApiService2
import com.lorritro.activities.registration.businessDetails.BusinessDetailsPresenter
import com.lorritro.models.APIRequest
import com.lorritro.models.ServerResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object BusinessDetailsRepository {

    private fun submit(presenter: BusinessDetailsPresenter, request: APIRequest) {
        val client = ApiClient.getRetrofit().create(ApiService2::class.java)
        client!!.processBusinessDetails(request).enqueue(SubmitCallback(presenter))
    }

    private fun validate(presenter: BusinessDetailsPresenter, request: APIRequest) {
        val client = ApiClient.getRetrofit().create(ApiService2::class.java)
        client!!.validateGstNumber(request).enqueue(VerifyCallback(presenter))
    }

    fun submitBusinessDetailsRequest(presenter: BusinessDetailsPresenter, request: APIRequest) {
        submit(presenter, request)
    }

    fun validateGstRequest(presenter: BusinessDetailsPresenter, request: APIRequest) {
        validate(presenter, request)
    }

    class SubmitCallback(private val presenter: BusinessDetailsPresenter) : Callback<ServerResponse> {

        override fun onResponse(call: Call<ServerResponse>, response: Response<ServerResponse>) {

            presenter.hideLoader()
            try {
                // Retrofit leaves body() null for non-2xx HTTP codes, so those replies reach
                // deliverThrowable as a NullPointerException rather than reaching
                // deliverErrorResponse.
                val result = response.body()
                // The comparison ignores case, so "SUCCESS" also counts. A null status makes
                // equals return false, so the body falls to the error branch rather than throwing.
                if (result != null && result.status.equals("success", true)) {
                    presenter.deliverSuccessResponse(result)
                } else {
                    if (result != null && result.status != null && result.message != null) {
                        presenter.deliverErrorResponse(result)

                    } else if (result != null) {
                        presenter.deliverErrorResponse(result)
                    }
                    // a missing body ends up in the catch below
                    result!!
                }
            } catch (ex: Exception) {
                // This also catches anything thrown inside deliverSuccessResponse or
                // deliverErrorResponse, so an error raised there is reported again as a throwable.
                presenter.deliverThrowable(ex)
            }
        }

        /**
         * Retrofit calls this for transport failures such as no connection or a timeout;
         * hideLoader still runs before the error is delivered.
         */
        override fun onFailure(call: Call<ServerResponse>, t: Throwable) {
            presenter.hideLoader()
            presenter.deliverThrowable(t)
        }
    }

    /**
     * Like SubmitCallback, except success goes to deliverResponse instead of
     * deliverSuccessResponse.
     */
    class VerifyCallback(private val presenter: BusinessDetailsPresenter) : Callback<ServerResponse> {

        override fun onResponse(call: Call<ServerResponse>, response: Response<ServerResponse>) {
            presenter.hideLoader()
            try {
                val result = response.body()
                if (result != null && result.status.equals("success", true)) {
                    presenter.deliverResponse(result)
                } else {
                    if (result != null && result.status != null && result.message != null) {
                        presenter.deliverErrorResponse(result)
                    } else if (result != null) {
                        presenter.deliverErrorResponse(result)
                    }
                    // a missing body ends up in the catch below
                    result!!
                }
            } catch (ex: Exception) {
                presenter.deliverThrowable(ex)
            }
        }

        override fun onFailure(call: Call<ServerResponse>, t: Throwable) {
            presenter.hideLoader()
            presenter.deliverThrowable(t)
        }
    }
}
