/*
 * Forwards address item lookups and request submissions to AddNewAddressInteractor unchanged, and
 * each outcome later reaches the given presenter through that interactor's Retrofit callbacks.
 */
package com.lorritro.activities.registration.addNewAddress.facade

import com.lorritro.activities.registration.addressDetails.AddressDetailsPresenter
import com.lorritro.activities.registration.addNewAddress.interactor.AddNewAddressInteractor
import com.lorritro.models.APIRequest
import com.lorritro.models.ItemDTO

object AddNewAddressFacade {

    fun fetchItem(dto: ItemDTO, presenter: AddressDetailsPresenter) {
        AddNewAddressInteractor.loadItem(dto, presenter)
    }

    /**
     * Nothing is returned here, because the result arrives asynchronously on the presenter.
     */
    fun postRequest(apiRequest: APIRequest, presenter: AddressDetailsPresenter) {
        AddNewAddressInteractor.submitRequest(apiRequest, presenter)
    }
}
