package com.lorritro.activities.registration.addressDetails.interactor

import com.lorritro.activities.registration.addressDetails.AddressDetailsPresenter
import com.lorritro.models.ServerResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Sorts a search reply into request success or request error.
 */
class AddressDetailsRequestCallback(private val presenter: AddressDetailsPresenter) :
    Callback<ServerResponse> {

    // handle response from API server
    override fun onResponse(call: Call<ServerResponse>, response: Response<ServerResponse>) {
        // Unlike onFailure below, this path never calls hideLoading.
        try {
            // check if response is successful
            if (response.body()
                    ?.let { it.status.equals("success", true) } == true
            ) {
                // get response object and pass it to presenter
                presenter.onRequestSuccess(response.body()!!)
            } else if (response.body()?.status != null && response.body()?.message != null) {
                presenter.onRequestError(response.body()!!)
                // any other response
            } else {
                // A null body throws here and ends in onRequestFailure.
                presenter.onRequestError(response.body()!!)
            }
            // handle exception
        } catch (e: Exception) {
            presenter.onRequestFailure(e)
        }
    }

    // handle failure from server
    override fun onFailure(call: Call<ServerResponse>, t: Throwable) {
        // Loading is hidden only on transport failure.
        presenter.hideLoading()
        presenter.onRequestFailure(t)
    }


}
