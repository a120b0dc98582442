package com.lorritro.activities.registration.gstOrder

import app.callback.ResponseCallback
import com.lorritro.models.ServerResponse

/**
 * Success screens for the order flow; the loading and error hooks come from ResponseCallback.
 */
interface GstOrderView : ResponseCallback {
    fun showOrderCreated(response: ServerResponse)

    fun showOrderStatus(response: ServerResponse)

    fun showOrderUpdated(response: ServerResponse)

    fun showOrderSummary(response: ServerResponse)
    fun showOrderHistory(response: ServerResponse)
    fun showOrderList(response: ServerResponse)
}
