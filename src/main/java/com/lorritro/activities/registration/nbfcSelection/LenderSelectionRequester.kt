/*
 * Forwards the presenter and request unchanged to LenderSelectionApi.
 */
package com.lorritro.activities.registration.nbfcSelection

import com.lorritro.models.APIRequest

object LenderSelectionRequester {
    fun sendRequest(presenter: LenderSelectionPresenter, request: APIRequest) {
        LenderSelectionApi.execute(presenter, request)
    }
}
