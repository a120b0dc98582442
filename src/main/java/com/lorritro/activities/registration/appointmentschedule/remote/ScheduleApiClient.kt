/*
 * Sends an appointment scheduling request asynchronously. It builds an ApiService2 from the shared
 * Retrofit instance, calls processAppointmentScheduling, and enqueues the call with a
 * ScheduleCallback bound to the presenter.
 */
package com.lorritro.activities.registration.appointmentschedule.remote

import app.network.ApiClient
import app.network.ApiService2
import com.lorritro.activities.registration.appointmentschedule.AppointmentSchedulePresenter
import com.lorritro.models.APIRequest

object ScheduleApiClient {

    fun submit(schedulePresenter: AppointmentSchedulePresenter, request: APIRequest) {
        enqueue(schedulePresenter, request)
    }

    private fun enqueue(presenter: AppointmentSchedulePresenter, request: APIRequest) {
        val apiService =
            ApiClient.getRetrofit().create(ApiService2::class.java)
        val call = apiService?.processAppointmentScheduling(request)
        // enqueue returns at once; the presenter hears the result only later, through
        // ScheduleCallback.
        call?.enqueue(ScheduleCallback(presenter))
    }
}
