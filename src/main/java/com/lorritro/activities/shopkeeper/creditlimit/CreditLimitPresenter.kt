/*
 * Links the credit-limit screen to the network in both directions: save, update and fetch go out
 * through CreditLimitActions with this presenter attached, and the callbacks answer through
 * hideLoading and the show methods, each forwarding to one view method.
 */
package com.lorritro.activities.shopkeeper.creditlimit

import com.lorritro.models.APIRequest
import com.lorritro.models.ServerResponse

class CreditLimitPresenter {

    /**
     * The no-argument constructor leaves this unset; any forwarding call made before it is
     * assigned throws UninitializedPropertyAccessException.
     */
    lateinit var view: CreditLimitView

    constructor()

    constructor(view: CreditLimitView) {
        this.view = view
    }

    fun updateCreditLimit(apiRequest: APIRequest) {
        CreditLimitActions.updateCreditLimit(apiRequest, this)
    }

    fun hideLoading() {
        // Every callback calls this first on each reply or failure, so the view's onNextRequested
        // runs before any outcome method.
        view.onNextRequested()
    }

    fun saveCreditLimit(apiRequest: APIRequest) {
        CreditLimitActions.saveCreditLimit(apiRequest, this)
    }

    fun showSaveSuccess(response: ServerResponse) {
        view.showSaveSuccess(response)
    }

    fun showError(response: ServerResponse) {
        view.onResponseFailure(response)
    }

    fun showFailure(t: Throwable) {
        view.onError(t)
    }

    fun showUpdateSuccess(response: ServerResponse) {
        view.showUpdateSuccess(response)
    }

    fun fetchCreditLimit(apiRequest: APIRequest) {
        CreditLimitActions.fetchCreditLimit(apiRequest, this)
    }
}
