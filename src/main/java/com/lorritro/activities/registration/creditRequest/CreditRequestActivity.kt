/*
 * Collects the credit limit a shopkeeper asks for and submits it as stage STG019. onSubmit checks
 * the amount, then asks the base class for a connection with request code 506.
 * onConnectionReadyWithCode builds the CreditLimitRequest and hands it to the presenter. Replies
 * that arrive through onResponseReceived or onResponseFailure both go to
 * StageResponseHandler.handle.
 */
package com.lorritro.activities.registration.creditRequest

import android.os.Bundle
import android.view.View
import android.widget.EditText
import com.lorritro.R
import com.lorritro.Utils.AppUtils2
import com.lorritro.activities.registration.RegistrationActivity
import com.lorritro.activities.registration.StageResponseHandler
import com.lorritro.models.ServerResponse
import com.lorritro.models.registration.CreditLimitRequest

/**
 * Onboarding step (STG019): the credit limit the shopkeeper asks for, sent through
 * CreditRequestPresenter.
 */
class CreditRequestActivity : RegistrationActivity(), app.callback.ResponseCallback {

    /**
     * The presenter holds this activity as its ResponseCallback, so its results come back through
     * the overrides below.
     */
    private val presenter = CreditRequestPresenter(this)
    private lateinit var amount: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.credit_request_activity)
        amount = findViewById(R.id.creditAmount)
    }

    fun onSubmit(view: View) {
        // toLongOrNull gives null for empty text, non-numeric text or text out of Long range, and
        // null counts as 0. For zero or a negative number the user sees a dialog and nothing is
        // sent.
        if ((amount.text.toString().toLongOrNull() ?: 0L) <= 0L) {
            AppUtils2.showMessageDialog(this, getString(R.string.Pleaseentertheamount), false, null)
            return
        }
        AppUtils2.disableForThreeSeconds(view)
        fetchIfConnectedWithCode(false, 506)
    }

    override fun onConnectionReadyWithCode(requestCode: Int) {
        // Only 506, the code onSubmit passes, leads to a request; other codes do nothing here.
        if (requestCode == 506) {
            val request = StageResponseHandler.fill(this, CreditLimitRequest(), "STG019")
            // The amount checked in onSubmit is parsed again from the field.
            request.creditLimit = amount.text.toString().toLong()
            showProgress()
            presenter.submitRequest(StageResponseHandler.buildRequest("/mobile/processRequestedCreditLimit", request))
        }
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
