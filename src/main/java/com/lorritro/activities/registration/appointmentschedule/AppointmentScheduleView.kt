/*
 * Contract for the appointment schedule screen; it adds nothing to ResponseCallback.
 */
package com.lorritro.activities.registration.appointmentschedule

import app.callback.ResponseCallback

interface AppointmentScheduleView : ResponseCallback
