/*
 * Passes address-detail item loading and request submission straight to AddressDetailsInteractor,
 * adding nothing and keeping no state of its own.
 */
package com.lorritro.activities.registration.addressDetails.dispatch

import com.lorritro.activities.registration.addressDetails.AddressDetailsPresenter
import com.lorritro.activities.registration.addressDetails.interactor.AddressDetailsInteractor
import com.lorritro.models.APIRequest
import com.lorritro.models.ItemDTO

object AddressDetailsFacade {
    fun loadItem(dto: ItemDTO, presenter: AddressDetailsPresenter){
        AddressDetailsInteractor.loadItem(dto, presenter)
    }

    /**
     * Here the presenter comes first, unlike loadItem, and the same order is used in the
     * interactor call.
     */
    fun submitRequest(presenter: AddressDetailsPresenter, apiRequest: APIRequest){
        AddressDetailsInteractor.submitRequest(presenter, apiRequest)
    }
}
