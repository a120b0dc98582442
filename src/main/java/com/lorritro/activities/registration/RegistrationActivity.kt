package com.lorritro.activities.registration

import app.prefs.AppPreferences
import com.lorritro.activities.BaseActivity
import com.lorritro.models.ServerResponse

/**
 * Base of the onboarding steps. Each step loads its screen data (requestMobileScreenData), and a
 * submitted step's reply names the next stage, whose screen AppUtils2.getIntentForStage opens.
 */
open class RegistrationActivity : BaseActivity() {

    /** Loads the screen data of the stage this screen is opened for (process MOB001). */
    protected fun requestStageScreenData(stageCode: String?) {
        showProgress()
        requestMobileScreenData(stageCode ?: "", "MOB001", stageCode ?: "", AppPreferences.INSTANCE.mobileNo)
    }

    /** A presenter's reply to a submitted step goes on to the next stage. */
    override fun onResponseSuccess(response: ServerResponse) {
        processStageResponse(response)
    }
}
