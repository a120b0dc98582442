package com.lorritro.activities.registration.addressDetails.interactor

import com.lorritro.activities.registration.addressDetails.AddressDetailsPresenter
import com.lorritro.models.ServerResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Sorts a city-list reply into item success or item error for the presenter.
 */
class AddressDetailsItemCallback(private val presenter: AddressDetailsPresenter) :
    Callback<ServerResponse> {

    // handle response from API.
    override fun onResponse(call: Call<ServerResponse>, response: Response<ServerResponse>) {
        // hide progress
        presenter.hideLoading()
        try {
            // check if response is successful
            if (response.body()
                    ?.let { it.status.equals("success", true) } == true
            ) {
                // get data from response
                presenter.onItemSuccess(response.body()!!)
                // failure response with status and message
            } else if (response.body()?.status != null && response.body()?.message != null
            ) {
                // The error path gets the full body, so the view can show the server's message.
                presenter.onItemError(response.body()!!)
                // any other response
            } else {
                // A null body throws here and is reported as a request failure.
                presenter.onItemError(response.body()!!)
            }
            // handle exception
        } catch (e: Exception) {
            // Exceptions from this item call go to onRequestFailure, not onItemFailure.
            presenter.onRequestFailure(e)
        }
    }

    // handle failure
    override fun onFailure(call: Call<ServerResponse>, t: Throwable) {
        presenter.hideLoading()
        // Transport failures for this call use onItemFailure.
        presenter.onItemFailure(t)
    }
}
