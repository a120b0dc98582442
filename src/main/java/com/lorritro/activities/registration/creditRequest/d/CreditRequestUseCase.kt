/*
 * Thin entry point that forwards a credit-limit request and its presenter unchanged to
 * CreditRequestApi, which sends it and reports back to that presenter.
 */
package com.lorritro.activities.registration.creditRequest.d

import com.lorritro.activities.registration.creditRequest.CreditRequestPresenter
import com.lorritro.activities.registration.creditRequest.c.CreditRequestApi
import com.lorritro.models.APIRequest

object CreditRequestUseCase {
    fun submitCreditRequest(presenter: CreditRequestPresenter, request: APIRequest) {
        CreditRequestApi.submitCreditRequest(presenter, request)
    }
}
