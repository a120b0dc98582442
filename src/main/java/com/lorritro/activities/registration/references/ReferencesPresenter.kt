/*
 * Connects the references screen to ReferencesDispatcher. submit passes this presenter along, and
 * the network callback later uses the other methods, each of which forwards to the view. Success
 * goes to showReferenceSuccess rather than onResponseSuccess.
 */
package com.lorritro.activities.registration.references

import com.lorritro.activities.registration.references.dispatch.ReferencesDispatcher
import com.lorritro.models.APIRequest
import com.lorritro.models.ServerResponse

class ReferencesPresenter(var view: ReferencesView) {

    fun hideProgress() {
        view.onNextRequested()
    }

    fun showFailure(response: ServerResponse) {
        view.onResponseFailure(response)
    }

    fun showError(t: Throwable) {
        view.onError(t)
    }

    fun showSuccess(response: ServerResponse) {
        view.showReferenceSuccess(response)
    }

    fun submit(apiRequest: APIRequest) {
        ReferencesDispatcher.submit(this, apiRequest)
    }
}
