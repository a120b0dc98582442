/*
 * Passes the request and presenter unchanged to GuarantorDetailsApi, sitting between the presenter
 * and the network call.
 */
package com.lorritro.activities.registration.guarantor

import com.lorritro.models.APIRequest

object GuarantorDetailsRequester {
    fun sendRequest(apiRequest: APIRequest, guarantorDetailsPresenter: GuarantorDetailsPresenter) {
        GuarantorDetailsApi.execute(apiRequest, guarantorDetailsPresenter)
    }
}
