/*
 * Shows the terms for an onboarding stage and, once the user accepts them, sends the id of the
 * terms shown. Code 503 loads the screen data, and onMobileScreenDataLoaded picks from it the
 * terms item and the text to show. onSubmit requires the checkbox to be ticked before asking for
 * code 506, which sends the id through StageResponseHandler.
 */
package com.lorritro.activities.registration

import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import app.network.ApiClient
import app.network.ApiService2
import com.lorritro.R
import com.lorritro.Utils.AppUtils2
import com.lorritro.models.ItemDTO
import com.lorritro.models.MobileScreenData
import com.lorritro.models.registration.RegistrationDTO

/**
 * Onboarding step (STG023, STG062): the terms the server sends with the screen data; accepting them
 * sends the id of the terms shown.
 */
class TermsAndConditionActivity : RegistrationActivity() {

    private var stageCode: String? = null
    private var terms: ItemDTO? = null
    private lateinit var termsText: TextView
    private lateinit var acceptCheck: CheckBox

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.terms_and_condition_activity)
        stageCode = intent.getStringExtra("stageCode")
        termsText = findViewById(R.id.termsText)
        acceptCheck = findViewById(R.id.acceptCheck)
        fetchIfConnectedWithCode(false, 503)
    }

    override fun onConnectionReadyWithCode(requestCode: Int) {
        when (requestCode) {
            503 -> requestStageScreenData(stageCode)
            506 -> {
                val request = StageResponseHandler.fill(this, RegistrationDTO(), stageCode)
                // If no terms item was found, 0 is sent as the id.
                request.settAndCId(terms?.itemId?.toLong() ?: 0)
                showProgress()
                ApiClient.getRetrofit().create(ApiService2::class.java)
                    .processTermsSelection(StageResponseHandler.buildRequest("/mobile/processTermsSelection", request))
                    .enqueue(StageResponseHandler.callback(this))
            }
        }
    }

    override fun onMobileScreenDataLoaded(mobileScreenData: MobileScreenData?) {
        if (mobileScreenData == null) {
            AppUtils2.showMessageDialog(this, getString(R.string.SomethingwentwrongPleasetryagain), false, null)
            return
        }
        // Picks the first item of the first non-empty list among itemsMap's values; the result is
        // null when the map is missing or every list is empty.
        terms = mobileScreenData.itemsMap?.values?.firstOrNull { it.isNotEmpty() }?.first()
        // Screen content wins over the item's name; with neither, the view shows an empty string.
        val content = mobileScreenData.screenContent ?: terms?.itemName ?: ""
        // isHTML decides whether the text is parsed as HTML markup or shown as plain text.
        termsText.text = if (mobileScreenData.isHTML) Html.fromHtml(content) else content
    }

    fun onSubmit(view: View) {
        if (!acceptCheck.isChecked) {
            AppUtils2.showMessageDialog(this, getString(R.string.accept_terms), false, null)
            return
        }
        AppUtils2.disableForThreeSeconds(view)
        fetchIfConnectedWithCode(false, 506)
    }
}
