/*
 * Forwards a screen-data request and its presenter unchanged to ApiRequestSender, which makes the
 * network call and reports back to the presenter.
 */
package com.lorritro.activities.shopkeeper.home.interactor

import com.lorritro.activities.shopkeeper.home.HomePresenter
import com.lorritro.activities.shopkeeper.home.repository.ApiRequestSender
import com.lorritro.models.APIRequest

object HomeRequestGateway {
    fun send(apiRequest: APIRequest, presenter: HomePresenter) {
        ApiRequestSender.send(apiRequest, presenter)
    }
}
