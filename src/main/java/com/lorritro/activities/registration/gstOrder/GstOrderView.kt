/*
 * Screen contract for GST registration. Each method here gets one endpoint's success reply from
 * GstOrderPresenter. The onError, onResponseFailure, onResponseReceived and onNextRequested calls
 * that the view also receives are declared in ResponseCallback.
 */
package com.lorritro.activities.registration.gstOrder

import app.callback.ResponseCallback
import com.lorritro.models.ServerResponse

interface GstOrderView : ResponseCallback {
    fun onRegistrationResponse(response: ServerResponse)

    fun onGstOrderResponse(response: ServerResponse)

    fun onOtpGenerationResponse(response: ServerResponse)

    fun onMobileScreenDataResponse(response: ServerResponse)
    fun onOtpResendResponse(response: ServerResponse)
    fun onGstValidationResponse(response: ServerResponse)
}
