/*
 * Turns a Retrofit scheduling response into presenter calls. Every outcome first calls
 * hideProgress, then reports through showSuccess, showServerError or showFailure.
 */
package com.lorritro.activities.registration.appointmentschedule.remote

import com.lorritro.activities.registration.appointmentschedule.AppointmentSchedulePresenter
import com.lorritro.models.ServerResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ScheduleCallback(private val presenter: AppointmentSchedulePresenter) : Callback<ServerResponse> {
    override fun onFailure(call: Call<ServerResponse>, t: Throwable) {
        presenter.hideProgress()
        presenter.showFailure(t)
    }

    override fun onResponse(
        call: Call<ServerResponse>,
        response: Response<ServerResponse>
    ) {
        presenter.hideProgress()
        try {
            val response3 = response.body()
            // The status check ignores case, so "SUCCESS" counts as success. A null status fails
            // equals and falls through.
            if (response3 != null && response3.status.equals("success", ignoreCase = true)) {
                presenter.showSuccess(response3)
                return
            } else if (response3 != null && response3.status != null && response3.message != null) {
                presenter.showServerError(response3) // Showing server error message
                return
            }

            // A non-null body that lacks a status or message also reaches showServerError here. A
            // null body, which Retrofit returns for non-2xx responses, makes !! throw, and the
            // catch below reports it through showFailure.
            presenter.showServerError(response3!!) //Using fallback block if nothing handled
            return

        } catch (e: java.lang.Exception) {
            presenter.showFailure(e)
        }
    }

}
