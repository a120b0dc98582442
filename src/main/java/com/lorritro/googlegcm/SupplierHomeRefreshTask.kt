/*
 * UI-thread Runnable that refreshes the supplier home screen's notification badge whenever that
 * screen's static instance is set.
 */
package com.lorritro.googlegcm

import com.lorritro.activities.supplier.SupplierHomeActivity

internal class SupplierHomeRefreshTask : Runnable {
    override fun run() {
        SupplierHomeActivity.currentInstance?.refreshNotificationBadge()
    }

    companion object {
        val instance = SupplierHomeRefreshTask()
    }
}
