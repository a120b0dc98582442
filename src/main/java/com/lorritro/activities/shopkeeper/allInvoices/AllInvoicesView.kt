/*
 * Screen contract driven by AllInvoicesPresenter: showInvoices receives the shared list once,
 * refreshList redraws it after in-place changes, and the other methods show replies, details and
 * status options.
 */
package com.lorritro.activities.shopkeeper.allInvoices

import app.callback.ResponseCallback
import com.lorritro.models.ResponseDTO
import com.lorritro.models.ShopkeeperInvoiceBean

interface AllInvoicesView : ResponseCallback {
    fun showInvoices(invoices: List<ShopkeeperInvoiceBean>)

    fun showResponse(responseDTO: ResponseDTO)

    fun showInvoiceDetail(shopkeeperInvoiceBean: ShopkeeperInvoiceBean)

    fun refreshList()

    fun showStatusOptions(statusOptions: List<String>)
}
