/*
 * The ongoing-loan view interface adds no members of its own beyond those of ResponseCallback.
 */
package com.lorritro.activities.shopkeeper.ongoingloans

import app.callback.ResponseCallback

interface OngoingLoanView : ResponseCallback {

}
