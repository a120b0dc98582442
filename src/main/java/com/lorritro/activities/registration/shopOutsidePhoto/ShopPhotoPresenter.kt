/*
 * Holds a presenter whose constructor accepts a ResponseCallback view and keeps nothing.
 */
package com.lorritro.activities.registration.shopOutsidePhoto

import app.callback.ResponseCallback

class ShopPhotoPresenter(
    view: ResponseCallback
) {

}
