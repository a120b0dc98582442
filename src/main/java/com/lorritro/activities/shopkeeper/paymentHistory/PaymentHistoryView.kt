/*
 * Screen callbacks the presenter uses to deliver loaded payment entries.
 */
package com.lorritro.activities.shopkeeper.paymentHistory

import app.callback.ResponseCallback
import com.lorritro.models.ShopCollectionBean

interface PaymentHistoryView : ResponseCallback {

	fun showPayments(items: List<ShopCollectionBean>)

}
