/*
 * Forwards references submissions unchanged to ReferencesRequestService, keeping the
 * presenter-first argument order that service uses.
 */
package com.lorritro.activities.registration.references.dispatch

import com.lorritro.activities.registration.references.ReferencesPresenter
import com.lorritro.activities.registration.references.request.ReferencesRequestService
import com.lorritro.models.APIRequest

object ReferencesDispatcher {
    fun submit(presenter: ReferencesPresenter, apiRequest: APIRequest) {
        ReferencesRequestService.submit(presenter, apiRequest)
    }
}
