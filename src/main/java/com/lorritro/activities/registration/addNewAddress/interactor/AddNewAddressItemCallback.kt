package com.lorritro.activities.registration.addNewAddress.interactor

import com.lorritro.activities.registration.addressDetails.AddressDetailsPresenter
import com.lorritro.models.ServerResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Sorts a city-list reply into success, server error or thrown error for the presenter.
 */
class AddNewAddressItemCallback(private val presenter: AddressDetailsPresenter) :
    Callback<ServerResponse> {

    // handle response from API.
    override fun onResponse(call: Call<ServerResponse>, response: Response<ServerResponse>) {
        // hide progress
        presenter.hideLoading()
        // Progress is hidden before any branch, so every outcome, including exceptions, leaves the
        // loader off.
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
                // The server sent both a status and a message, so that body is passed on as-is for
                // display.
                presenter.onItemError(response.body()!!)
                // any other response
            } else {
                // A null body makes this line throw, which the catch below turns into onItemFailure.
                presenter.onItemError(response.body()!!)
            }
            // handle exception
        } catch (e: Exception) {
            // This also catches any exception thrown by the presenter inside the branches above.
            presenter.onItemFailure(e)
        }
    }

    // handle failure
    override fun onFailure(call: Call<ServerResponse>, t: Throwable) {
        presenter.hideLoading()
        presenter.onItemFailure(t)
    }
}
