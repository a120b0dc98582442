/*
 * Opens the phone dialer for the shopkeeper whose row was tapped. The row's phone layout holds
 * that shopkeeper's index in its tag, and the ACTION_DIAL intent, which fills in the number
 * without calling, starts through SupplierHomeActivity.currentInstance.
 */
package com.lorritro.activities.supplier

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.LinearLayout

import app.core.ViewIds

import com.lorritro.models.SupplierShopkeeperDTO

class DialNumberListener(private val layout: View, private val shopkeepers: List<SupplierShopkeeperDTO?>) : View.OnClickListener {
    override fun onClick(v: View?) {
        val layoutHolder = layout.findViewById<LinearLayout>(ViewIds.phoneLayout)
        // The tag must hold an Int index into shopkeepers, set when the row is built.
        val position: Int = layoutHolder.tag as Int
        val phone = shopkeepers[position]!!.shopkeeperMobileNo
        val intent = Intent(Intent.ACTION_DIAL)
        intent.data = Uri.parse("tel:$phone")
        val activity: Activity? = SupplierHomeActivity.currentInstance
        activity!!.startActivity(intent)
    }
}
