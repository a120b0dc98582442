package com.lorritro.activities.registration

import com.google.gson.Gson
import com.lorritro.R
import com.lorritro.Utils.AppUtils2
import com.lorritro.Utils.EncryptDecryptUtil
import com.lorritro.activities.BaseActivity
import com.lorritro.models.ServerResponse
import com.lorritro.models.registration.RegistrationResponseDTO

/**
 * Base of the onboarding steps. Each step loads its screen data (requestMobileScreenData), and a
 * submitted step's reply names the next stage, whose screen AppUtils2.getIntentForStage opens.
 */
open class RegistrationActivity : BaseActivity() {

    /** A presenter's reply to a submitted step goes on to the next stage. */
    override fun onResponseSuccess(response: ServerResponse) {
        hideProgress()
        StageResponseHandler.handle(this, response)
    }

    /** Opens the next stage the reply names, or shows the reply's error. */
    open fun onSubmitResponseSuccess(serverResponse: ServerResponse) {
        val reply = try {
            Gson().fromJson(EncryptDecryptUtil().decrypt(serverResponse.entity), RegistrationResponseDTO::class.java)
        } catch (e: Exception) {
            null
        }
        val stageCode = reply?.mobileWorkflow?.stageCode
        if (!reply?.errors.isNullOrEmpty()) {
            showMessage(reply!!.errors.last().errorMessage)
        } else if (stageCode.isNullOrBlank()) {
            showMessage(getString(R.string.SomethingwentwrongPleasetryagain))
        } else {
            startActivity(AppUtils2.getIntentForStage(this, stageCode))
            finish()
        }
    }
}
