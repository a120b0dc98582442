/*
 * Stateless pass-through from the all-invoices presenter to InvoiceRemoteSource: each of the four
 * methods hands its arguments, the presenter included, straight to one remote-source call and
 * returns nothing, so any result must come back through that presenter.
 */
package com.lorritro.activities.shopkeeper.allInvoices.actions

import com.lorritro.activities.shopkeeper.allInvoices.AllInvoicesPresenter
import com.lorritro.activities.shopkeeper.allInvoices.remote.InvoiceRemoteSource
import com.lorritro.models.Invoice
import com.lorritro.models.ShopkeeperInvoiceBean
import com.lorritro.models.SupplierShopkeeperDatatableDTO

object InvoiceActions {

    fun viewInvoice(presenter: AllInvoicesPresenter, invoice: Invoice) {
        // Viewing an invoice goes through the remote source's verify call, not a plain fetch.
        InvoiceRemoteSource.verifyInvoice(presenter, invoice)
    }

    fun viewShopkeeperInvoice(presenter: AllInvoicesPresenter, shopkeeperBean: ShopkeeperInvoiceBean) {
        InvoiceRemoteSource.fetchShopkeeperInvoice(presenter, shopkeeperBean)
    }

    fun loadInvoiceById(presenter: AllInvoicesPresenter, id: String) {
        // The id goes to fetchAllInvoices unchanged; nothing here filters by it.
        InvoiceRemoteSource.fetchAllInvoices(presenter, id)
    }

    fun loadSupplierInvoices(
        presenter: AllInvoicesPresenter,
        supplierShopkeeper: SupplierShopkeeperDatatableDTO
    ) {
        InvoiceRemoteSource.fetchSupplierInvoices(presenter, supplierShopkeeper)
    }
}
