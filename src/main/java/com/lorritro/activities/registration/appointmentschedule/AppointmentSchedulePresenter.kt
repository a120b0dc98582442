/*
 * Connects the appointment schedule screen to the network layer. submitRequest passes the request
 * on through ScheduleFacade, and ScheduleCallback later calls the other methods here, each of
 * which forwards to the matching view method.
 */
package com.lorritro.activities.registration.appointmentschedule

import com.lorritro.activities.registration.appointmentschedule.facade.ScheduleFacade
import com.lorritro.models.APIRequest
import com.lorritro.models.ServerResponse

class AppointmentSchedulePresenter(var view: AppointmentScheduleView) {

    fun submitRequest(request: APIRequest) {
        ScheduleFacade.submit(this, request)
    }

    fun hideProgress() {
        // The progress-hiding step is reported to the view as onNextRequested.
        view.onNextRequested()
    }

    fun showSuccess(response: ServerResponse) {
        view.onResponseSuccess(response)
    }

    fun showServerError(response: ServerResponse) {
        view.onResponseFailure(response)
    }

    fun showFailure(t: Throwable) {
        view.onError(t)
    }
}
