/*
 * Credit-limit screen contract: ResponseCallback plus separate save and update success callbacks
 * that accept a nullable response.
 */
package com.lorritro.activities.shopkeeper.creditlimit

import app.callback.ResponseCallback
import com.lorritro.models.ServerResponse

interface CreditLimitView : ResponseCallback {

    fun showSaveSuccess(response: ServerResponse?)

    fun showUpdateSuccess(response: ServerResponse?)
}
