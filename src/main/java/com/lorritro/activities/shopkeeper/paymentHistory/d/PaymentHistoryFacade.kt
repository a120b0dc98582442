/*
 * Forwards history loads unchanged to PaymentHistoryLoader, giving callers one entry point taking
 * presenter and number.
 */
package com.lorritro.activities.shopkeeper.paymentHistory.d

import com.lorritro.activities.shopkeeper.paymentHistory.PaymentHistoryPresenter
import com.lorritro.activities.shopkeeper.paymentHistory.c.PaymentHistoryLoader

object PaymentHistoryFacade {

    fun delegateLoadHistory(presenter: PaymentHistoryPresenter, number: String) {
        PaymentHistoryLoader.loadHistory(presenter, number)
    }
}
