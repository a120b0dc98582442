/*
 * Passes fetch requests to PaymentHistoryFacade along with itself, and pushes each result list on
 * to the view.
 */
package com.lorritro.activities.shopkeeper.paymentHistory

import com.lorritro.activities.shopkeeper.paymentHistory.d.PaymentHistoryFacade
import com.lorritro.models.ShopCollectionBean

class PaymentHistoryPresenter() {

	lateinit var view: PaymentHistoryView
	lateinit var filterList: List<ShopCollectionBean>

	constructor(view: PaymentHistoryView) : this() {
		this.view = view
		filterList = ArrayList()
	}

	fun fetchPayments(number: String) {
		PaymentHistoryFacade.delegateLoadHistory(this, number)
	}

	/**
	 * Clears before adding, so each response replaces earlier rows; the same list instance always
	 * goes to the view.
	 */
	fun updatePayments(items: List<ShopCollectionBean>){

		// filterList is the ArrayList created in the constructor
		(filterList as ArrayList<ShopCollectionBean>).clear()
		(filterList as ArrayList<ShopCollectionBean>).addAll(items)
		view.showPayments(filterList)

	}


}
