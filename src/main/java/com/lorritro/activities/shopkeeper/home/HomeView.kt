/*
 * Home screen contract: ResponseCallback plus one home-data callback that accepts a nullable
 * response.
 */
package com.lorritro.activities.shopkeeper.home

import app.callback.ResponseCallback
import com.lorritro.models.ServerResponse

interface HomeView : ResponseCallback {

    fun showHomeData(response: ServerResponse?)
}
