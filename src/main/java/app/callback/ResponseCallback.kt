/*
 * Declares callbacks for a server exchange: response received, success, failure with a possibly
 * null response, back or next navigation, and thrown errors.
 */
package app.callback

import com.lorritro.models.ServerResponse

interface ResponseCallback {
    fun onResponseReceived(response: ServerResponse)
    fun onResponseSuccess(response: ServerResponse)
    fun onResponseFailure(response: ServerResponse?)

    fun onBackRequested()
    fun onNextRequested()

    fun onError(throwable: Throwable)
}
