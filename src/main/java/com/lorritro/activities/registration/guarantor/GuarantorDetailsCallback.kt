/*
 * Retrofit callback for the guarantor details call that turns each outcome into presenter calls.
 * After hideLoader, exactly one show method runs: showSuccess for a "success" status,
 * showServerError for other bodies, and showFailure for network failures or thrown exceptions.
 */
package com.lorritro.activities.registration.guarantor

import com.lorritro.models.ServerResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GuarantorDetailsCallback(private val presenter: GuarantorDetailsPresenter) :
    Callback<ServerResponse> {
    override fun onResponse(call: Call<ServerResponse>, response: Response<ServerResponse>) {
        presenter.hideLoader()

        try {
            val responseData = response.body()
            // The status is compared ignoring case, so "SUCCESS" also counts as success.
            if (responseData != null && responseData.status.equals("success", ignoreCase = true)) {
                //Success
                presenter.showSuccess(responseData)
            } else if (responseData != null && responseData.status != null && responseData.message != null) {
                //Error
                presenter.showServerError(responseData)
            } else {
                // Reached when the body is null, or when it is non-null but lacks a status or
                // message. For a null body the !! throws, and the catch below reports that through
                // showFailure.
                presenter.showServerError(responseData!!)
            }
        } catch (ex: Exception) {
            presenter.showFailure(ex)
        }
    }

    override fun onFailure(call: Call<ServerResponse>, t: Throwable) {
        presenter.hideLoader()
        presenter.showFailure(t)
    }
}
