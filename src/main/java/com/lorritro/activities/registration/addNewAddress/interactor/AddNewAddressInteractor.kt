/*
 * Starts asynchronous Retrofit calls on a freshly created ApiService2 and hands each reply to a
 * callback bound to the presenter. loadItem and submitRequest are entry points that delegate
 * straight to fetchItem and postRequest.
 */
package com.lorritro.activities.registration.addNewAddress.interactor

import app.network.ApiClient
import app.network.ApiService2
import com.lorritro.activities.registration.addressDetails.AddressDetailsPresenter
import com.lorritro.models.APIRequest
import com.lorritro.models.ItemDTO

object AddNewAddressInteractor {

    // fetch item from API
    fun fetchItem(dto: ItemDTO, presenter: AddressDetailsPresenter) {
        val formData = ApiClient.getRetrofit().create(ApiService2::class.java)
        // The city lookup always sends the fixed "operational" filter, and enqueue returns at once
        // while AddNewAddressItemCallback handles the reply later.
        formData.getCitiesForStateId(dto.itemId.toLong(), "operational")
            .enqueue(AddNewAddressItemCallback(presenter))
    }

    // post request to API
    fun postRequest(apiRequest: APIRequest, presenter: AddressDetailsPresenter) {
        val formData = ApiClient.getRetrofit().create(ApiService2::class.java)
        // AddNewAddressRequestCallback hides loading before reporting success, server error or
        // exception.
        formData.processAddress(apiRequest).enqueue(AddNewAddressRequestCallback(presenter))
    }

    fun loadItem(dto: ItemDTO, presenter: AddressDetailsPresenter) {
        return fetchItem(dto, presenter)
    }

    fun submitRequest(apiRequest: APIRequest, presenter: AddressDetailsPresenter) {
        return postRequest(apiRequest, presenter)
    }
}
