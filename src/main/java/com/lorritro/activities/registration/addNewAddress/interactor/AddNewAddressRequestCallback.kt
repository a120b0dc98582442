package com.lorritro.activities.registration.addNewAddress.interactor

import com.lorritro.activities.registration.addressDetails.AddressDetailsPresenter
import com.lorritro.models.ServerResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Sorts the reply to an address submission; status is matched ignoring case.
 */
class AddNewAddressRequestCallback(private val presenter: AddressDetailsPresenter) :
    Callback<ServerResponse> {

    // handle response from API server
    override fun onResponse(call: Call<ServerResponse>, response: Response<ServerResponse>) {
        // hide loading progressBar
        presenter.hideLoading()
        // A missing body throws on the !! calls below and is reported through onRequestFailure.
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
                // Covers a body that has a null status or a null message; a null body ends in the
                // catch instead.
                presenter.onRequestError(response.body()!!)
            }
            // handle exception
        } catch (e: Exception) {
            presenter.onRequestFailure(e)
        }
    }

    // handle failure from server
    override fun onFailure(call: Call<ServerResponse>, t: Throwable) {
        // Transport failures hide progress just like responses do.
        presenter.hideLoading()
        presenter.onRequestFailure(t)
    }

}
