/*
 * Declares what a suppliers screen implements to receive a supplier list, an invoice or a
 * supplier's mobile data, plus whatever ResponseCallback requires.
 */
package com.lorritro.activities.shopkeeper.mysuppliers

import app.callback.ResponseCallback
import com.lorritro.models.ShopkeeperInvoiceBean
import com.lorritro.models.SupplierDTO
import com.lorritro.models.SupplierMobileDataDTO

interface SuppliersView : ResponseCallback {
  fun showSuppliers(supplierList: List<SupplierDTO>)
  fun showInvoice(shopkeeperInvoiceBean: ShopkeeperInvoiceBean?)
  fun showSupplierData(supplierDTO: SupplierMobileDataDTO)
}
