/*
 * Runs the address-details network calls: a search post and a city lookup by state, each enqueued
 * on a new ApiService2 and answered through a presenter-bound callback. submitRequest takes the
 * presenter first and swaps the argument order when calling the private postRequest.
 */
package com.lorritro.activities.registration.addressDetails.interactor

import app.network.ApiClient
import app.network.ApiService2
import com.lorritro.activities.registration.addressDetails.AddressDetailsPresenter
import com.lorritro.models.APIRequest
import com.lorritro.models.ItemDTO

object AddressDetailsInteractor {

    // post request to API to search
    private fun postRequest(apiRequest: APIRequest, presenter: AddressDetailsPresenter) {
        val formData = ApiClient.getRetrofit().create(ApiService2::class.java)
        // AddressDetailsRequestCallback hides loading only on a network failure and never on a
        // received response.
        formData.search(apiRequest).enqueue(AddressDetailsRequestCallback(presenter))
    }

    // fetch item from API
    fun fetchItem(dto: ItemDTO, presenter: AddressDetailsPresenter) {
        val formData = ApiClient.getRetrofit().create(ApiService2::class.java)
        formData.getCitiesForStateId(dto.itemId.toLong(), "operational")
            .enqueue(AddressDetailsItemCallback(presenter))
    }

    fun loadItem(dto: ItemDTO, presenter: AddressDetailsPresenter) {
        return fetchItem(dto, presenter)
    }

    fun submitRequest(presenter: AddressDetailsPresenter, apiRequest: APIRequest) {
        return postRequest(apiRequest, presenter)
    }

}
