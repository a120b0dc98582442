/*
 * Collects and sends the PAN-card details for an onboarding stage. onCreate takes the stage from
 * the intent and asks for code 503, which loads the stage's screen data. onMobileScreenDataLoaded
 * then pre-fills the three fields from any PAN data in that screen data. onSubmit validates the
 * fields and asks for code 506, which builds the stage request and posts it with
 * StageResponseHandler's callback.
 */
package com.lorritro.activities.registration

import android.os.Bundle
import android.view.View
import android.widget.EditText
import app.network.ApiClient
import app.network.ApiService2
import app.prefs.AppPreferences
import com.lorritro.R
import com.lorritro.Utils.AppUtils2
import com.lorritro.models.MobileScreenData
import com.lorritro.models.registration.PanDetailsRequestDTO

/**
 * Onboarding step (STG003, STG070): the PAN, the name and the father's name as on the PAN card,
 * filled from what the server already knows.
 */
class PanVerificationActivity : RegistrationActivity() {

    private var stageCode = "STG003"
    private lateinit var panNumber: EditText
    private lateinit var fullName: EditText
    private lateinit var fatherName: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pan_verification_activity)
        // A missing extra keeps the STG003 default, so stageCode is never null here.
        stageCode = intent.getStringExtra("stageCode") ?: stageCode
        panNumber = findViewById(R.id.panNumber)
        fullName = findViewById(R.id.fullName)
        fatherName = findViewById(R.id.fatherName)
        fetchIfConnectedWithCode(false, 503)
    }

    override fun onConnectionReadyWithCode(requestCode: Int) {
        when (requestCode) {
            503 -> {
                showProgress()
                requestMobileScreenData(stageCode, "MOB001", stageCode, AppPreferences.INSTANCE.mobileNo)
            }
            506 -> {
                val request = StageResponseHandler.fill(this, PanDetailsRequestDTO(), stageCode)
                // The PAN is trimmed and uppercased exactly as onSubmit validated it, so input
                // such as "abcde1234f" is sent as "ABCDE1234F".
                request.panNumber = panNumber.text.toString().trim().uppercase()
                request.name = fullName.text.toString().trim()
                request.fatherName = fatherName.text.toString().trim()
                // Code 506 is only requested after a passed submit, and acceptance is set to true
                // unconditionally.
                request.panTermsAccepted = true
                val apiRequest = StageResponseHandler.buildRequest("/mobile/verifyPanAndGetGSTDetails", request)
                showProgress()
                ApiClient.getRetrofit().create(ApiService2::class.java)
                    .postToDynamicUrl23(apiRequest.action, apiRequest)
                    .enqueue(StageResponseHandler.callback(this))
            }
        }
    }

    override fun onMobileScreenDataLoaded(mobileScreenData: MobileScreenData?) {
        // With no screen data or no PAN part, the fields keep whatever the user has typed.
        val pan = mobileScreenData?.panResponse ?: return
        panNumber.setText(pan.panNumber)
        fullName.setText(pan.name)
        fatherName.setText(pan.fatherName)
    }

    fun onSubmit(view: View) {
        // Checks run in order and only the first failure is shown: empty PAN, then PAN shape (five
        // letters, four digits, one letter, after uppercasing), then name, then father's name.
        val message = when {
            panNumber.text.isBlank() -> getString(R.string.PleaseenterPANNumber)
            !panNumber.text.toString().trim().uppercase().matches(Regex("[A-Z]{5}[0-9]{4}[A-Z]")) -> getString(R.string.PleaseentervalidPANNumber)
            fullName.text.isBlank() -> getString(R.string.PleaseenterfullnameasperPANcard)
            fatherName.text.isBlank() -> getString(R.string.PleaseenterfathersnameasperPANcard)
            else -> null
        }
        if (message != null) {
            AppUtils2.showMessageDialog(this, message, false, null)
            return
        }
        // Only after every check passes is the button disabled and the 506 request started.
        AppUtils2.disableForThreeSeconds(view)
        fetchIfConnectedWithCode(false, 506)
    }
}
