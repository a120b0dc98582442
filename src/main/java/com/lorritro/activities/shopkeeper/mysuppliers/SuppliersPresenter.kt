/*
 * Connects the suppliers screen to its actions. Fetch methods hand this presenter and their
 * argument to SupplierActions, and the show methods pass results to the view unchanged.
 */
package com.lorritro.activities.shopkeeper.mysuppliers

import com.lorritro.activities.shopkeeper.mysuppliers.actions.SupplierActions
import com.lorritro.models.ShopkeeperInvoiceBean
import com.lorritro.models.SupplierDTO
import com.lorritro.models.SupplierMobileDataDTO

class SuppliersPresenter() {

  /**
   * The no-arg constructor leaves this unset, so it must be assigned before any show method runs,
   * or Kotlin throws UninitializedPropertyAccessException.
   */
  lateinit var view: SuppliersView

  constructor(view: SuppliersView) : this() {
    this.view = view
  }

  fun showInvoice(shopkeeperInvoiceBean: ShopkeeperInvoiceBean) {
    view.showInvoice(shopkeeperInvoiceBean)
  }

  fun showSuppliers(supplierList: List<SupplierDTO>) {
    view.showSuppliers(supplierList)
  }

  fun showSupplierData(supplierDTO: SupplierMobileDataDTO) {
    view.showSupplierData(supplierDTO)
  }

  fun fetchInvoice(shopkeeperInvoiceBean: ShopkeeperInvoiceBean) {
    SupplierActions.showInvoice(this, shopkeeperInvoiceBean)
  }

  fun fetchSupplierInvoiceData(supplierDTO: SupplierDTO) {
    SupplierActions.showSupplier(this, supplierDTO)
  }

  fun fetchSupplierData(number: String) {
    SupplierActions.dialNumber(this, number)
  }
}
