/*
 * Hands scheduling submissions straight to ScheduleApiClient, so the presenter never touches the
 * remote layer. It adds no logic of its own.
 */
package com.lorritro.activities.registration.appointmentschedule.facade

import com.lorritro.activities.registration.appointmentschedule.AppointmentSchedulePresenter
import com.lorritro.activities.registration.appointmentschedule.remote.ScheduleApiClient
import com.lorritro.models.APIRequest

object ScheduleFacade {
    fun submit(schedulePresenter: AppointmentSchedulePresenter, request: APIRequest) {
        ScheduleApiClient.submit(schedulePresenter,request)
    }
}
