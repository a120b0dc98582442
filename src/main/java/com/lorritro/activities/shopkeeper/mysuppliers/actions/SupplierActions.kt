/*
 * Gives the suppliers screen three one-line actions, each handing the presenter and one input
 * straight to a SupplierApi call: an invoice bean to fetchInvoice, a supplier to
 * fetchSupplierInvoiceData, and a number string to fetchSupplierData.
 */
package com.lorritro.activities.shopkeeper.mysuppliers.actions

import com.lorritro.activities.shopkeeper.mysuppliers.SuppliersPresenter
import com.lorritro.activities.shopkeeper.mysuppliers.api.SupplierApi
import com.lorritro.models.ShopkeeperInvoiceBean
import com.lorritro.models.SupplierDTO

object SupplierActions {

    fun showInvoice(presenter: SuppliersPresenter, shopkeeperInvoiceBean: ShopkeeperInvoiceBean) {
        SupplierApi.fetchInvoice(presenter, shopkeeperInvoiceBean)
    }

    fun showSupplier(presenter: SuppliersPresenter, supplierDTO: SupplierDTO) {
        SupplierApi.fetchSupplierInvoiceData(presenter, supplierDTO)
    }

    /**
     * Despite its name, nothing here starts a call: the number and presenter go to
     * SupplierApi.fetchSupplierData.
     */
    fun dialNumber(presenter: SuppliersPresenter, number: String) {
        SupplierApi.fetchSupplierData(presenter, number)
    }

}
