/*
 * Forwards the credit-limit presenter's update, save and fetch requests unchanged to
 * CreditLimitApi, keeping no state and returning nothing, so replies arrive only through the
 * presenter.
 */
package com.lorritro.activities.shopkeeper.creditlimit

import com.lorritro.models.APIRequest

object CreditLimitActions {

    fun updateCreditLimit(apiRequest: APIRequest, presenter: CreditLimitPresenter) {
        CreditLimitApi.requestUpdate(apiRequest, presenter)
    }

    fun saveCreditLimit(apiRequest: APIRequest, presenter: CreditLimitPresenter) {
        CreditLimitApi.requestSave(apiRequest, presenter)
    }

    fun fetchCreditLimit(apiRequest: APIRequest, presenter: CreditLimitPresenter) {
        CreditLimitApi.fetchCreditLimit(apiRequest, presenter)
    }
}
