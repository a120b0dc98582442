package com.lorritro.activities.registration.addressDetails

import app.callback.ResponseCallback
import com.lorritro.models.ServerResponse

/**
 * Item results have their own methods here; request results use showRequestSuccess and the
 * ResponseCallback methods.
 */
interface AddressDetailsView : ResponseCallback {
    // called when request has been successful
    fun showRequestSuccess(data: ServerResponse)


    // called when failure occurred
    fun showItemFailure(exception: Throwable)

    // called when item has been successful
    fun showItemSuccess(data: ServerResponse)

    /**
     * Receives both a server error reply and a reply lacking a status or message.
     */
    fun showItemError(data: ServerResponse)

}
