/*
 * Passes submit and fetch calls, with their presenter, unchanged to AadhaarDetailsApi. It holds no
 * state, and results come back to that presenter only through the API's Retrofit callbacks.
 */
package com.lorritro.activities.registration.aadhaarDetails.d

import com.lorritro.activities.registration.aadhaarDetails.AadhaarDetailsPresenter
import com.lorritro.activities.registration.aadhaarDetails.c.AadhaarDetailsApi
import com.lorritro.models.APIRequest

object AadhaarDetailsGateway {
    fun submitDetails(apiRequest: APIRequest,
                      presenter: AadhaarDetailsPresenter) {
        AadhaarDetailsApi.submitDetails(apiRequest, presenter)
    }

    fun fetchDetails(apiRequest: APIRequest,
                     presenter: AadhaarDetailsPresenter) {
        AadhaarDetailsApi.fetchDetails(apiRequest, presenter)
    }
}
