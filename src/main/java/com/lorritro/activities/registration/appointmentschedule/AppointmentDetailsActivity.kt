/*
 * Lets the user pick an appointment date and a time slot for an onboarding stage, then sends the
 * choice. Code 503 loads the screen data, whose appointmentData supplies the dates and a map of
 * slots keyed by date. Choosing a date refills the slot spinner from that map. onSubmit asks for
 * code 506, which sends the date, the slot's start time and the stored mobile number through the
 * presenter. Replies reaching onResponseReceived or onResponseFailure go to
 * StageResponseHandler.handle.
 */
package com.lorritro.activities.registration.appointmentschedule

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView
import app.prefs.AppPreferences
import com.lorritro.R
import com.lorritro.Utils.AppUtils2
import com.lorritro.activities.registration.RegistrationActivity
import com.lorritro.activities.registration.StageResponseHandler
import com.lorritro.models.MobileScreenData
import com.lorritro.models.ServerResponse
import com.lorritro.models.registration.AppointmentDTO
import com.lorritro.models.registration.Slot

/**
 * Onboarding step (STG068): a day and a time slot for the meeting with an agent, from the ones the
 * screen data offers, sent through AppointmentSchedulePresenter.
 */
class AppointmentDetailsActivity : RegistrationActivity(), AppointmentScheduleView {

    private val presenter = AppointmentSchedulePresenter(this)
    private var stageCode: String? = null
    /**
     * Holds the whole appointment data, so the date listener can look up slots after the screen
     * data has loaded.
     */
    private var appointment: AppointmentDTO? = null
    private lateinit var dateSpinner: Spinner
    private lateinit var slotSpinner: Spinner

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.appointment_details_activity)
        stageCode = intent.getStringExtra("stageCode")
        dateSpinner = findViewById(R.id.dateSpinner)
        slotSpinner = findViewById(R.id.slotSpinner)
        dateSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // A date missing from the slots map, or no data loaded yet, gives an empty slot
                // list.
                val slots = appointment?.slots?.get(dateSpinner.selectedItem as String) ?: emptyList<Slot>()
                slotSpinner.adapter = ArrayAdapter(this@AppointmentDetailsActivity, R.layout.spinner_item, slots)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        fetchIfConnectedWithCode(false, 503)
    }

    override fun onConnectionReadyWithCode(requestCode: Int) {
        when (requestCode) {
            503 -> requestStageScreenData(stageCode)
            506 -> {
                val request = StageResponseHandler.fill(this, AppointmentDTO(), stageCode)
                request.appointmentDate = dateSpinner.selectedItem as String
                // Only the chosen slot's startTime is sent as the appointment time.
                request.appointmentTime = (slotSpinner.selectedItem as Slot).startTime
                // mobileNumber is a separate field, set in addition to the two numbers fill has
                // already set.
                request.mobileNumber = AppPreferences.INSTANCE.mobileNo
                showProgress()
                presenter.submitRequest(StageResponseHandler.buildRequest("/mobile/processAppointmentScheduling", request))
            }
        }
    }

    override fun onMobileScreenDataLoaded(mobileScreenData: MobileScreenData?) {
        appointment = mobileScreenData?.appointmentData
        val dates = appointment?.availableDates
        if (dates.isNullOrEmpty()) {
            // With no dates, the server's own message is shown if there is one, else the generic
            // error, and the date spinner stays empty.
            AppUtils2.showMessageDialog(this, appointment?.message ?: getString(R.string.SomethingwentwrongPleasetryagain), false, null)
            return
        }
        findViewById<TextView>(R.id.appointmentMessage).text = appointment?.message
        dateSpinner.adapter = ArrayAdapter(this, R.layout.spinner_item, dates)
    }

    fun onSubmit(view: View) {
        // With no date or no slot selected, the tap does nothing and shows no message.
        if (dateSpinner.selectedItem == null || slotSpinner.selectedItem == null) return
        AppUtils2.disableForThreeSeconds(view)
        fetchIfConnectedWithCode(false, 506)
    }

    override fun onResponseReceived(response: ServerResponse) {
        StageResponseHandler.handle(this, response)
    }

    override fun onResponseFailure(response: ServerResponse?) {
        StageResponseHandler.handle(this, response)
    }

    override fun onBackRequested() {
        finish()
    }

    override fun onError(throwable: Throwable) {
        AppUtils2.showMessageDialog(this, getString(R.string.SomethingwentwrongPleasetryagain), false, null)
    }
}
