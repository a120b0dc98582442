/*
 * Fills three text views from two optional parcelable extras: the supplier's name and details, and
 * the tapped shopkeeper's figures.
 */
package com.lorritro.activities.shopkeeper.mysuppliers

import android.os.Bundle
import android.widget.TextView
import com.lorritro.R
import com.lorritro.activities.BaseActivity
import com.lorritro.models.SupplierDTO
import com.lorritro.models.SupplierShopkeeperDTO

/**
 * A supplier's details ("supplierDetails"); opened from the supplier's home it also shows the
 * shopkeeper of the row tapped ("shopkeeper_data").
 */
class SupplierDetailedInfo : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.supplier_detailed_info)
        val supplier = intent.getParcelableExtra<SupplierDTO>("supplierDetails")
        val shopkeeper = intent.getParcelableExtra<SupplierShopkeeperDTO>("shopkeeper_data")
        findViewById<TextView>(R.id.supplierName).text = supplier?.supplierName
        // Without a supplier both the name and the details are blank. A missing rating shows as
        // "-", while the other fields go to getString as they are.
        findViewById<TextView>(R.id.supplierDetails).text = if (supplier == null) "" else getString(
            R.string.screens_supplier_details, supplier.gstNo, supplier.taxPayerType, supplier.numberOfFinancedInvoice,
            supplier.financedAmount, supplier.avgSupplierRating ?: "-")
        // The shopkeeper block stays empty when the screen was opened without that extra, as from
        // places other than the supplier's home.
        findViewById<TextView>(R.id.shopkeeperDetails).text = if (shopkeeper == null) "" else getString(
            R.string.screens_shopkeeper_details, shopkeeper.shopkeeperBusinessName, shopkeeper.shopkeeperName,
            shopkeeper.shopkeeperMobileNo, shopkeeper.totalDisbursedInvoice, shopkeeper.totalDisbursedAmount)
    }
}
