package app.callback

import com.lorritro.models.ServerResponse

interface ResponseCallback {
    fun onResponseReceived(response: ServerResponse)
    /**
     * Called with null as well as a response, so implementations must handle a missing response.
     */
    fun onResponseSuccess(response: ServerResponse?)
    fun onResponseFailure(response: ServerResponse?)

    fun onBackRequested()
    fun onNextRequested()

    fun onError(throwable: Throwable)
}
