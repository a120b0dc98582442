package com.lorritro.activities.registration

import com.lorritro.activities.BaseActivity
import com.lorritro.models.ServerResponse

/**
 * Base of the onboarding steps. Each step loads its screen data (requestMobileScreenData), and a
 * submitted step's reply names the next stage, whose screen AppUtils2.getIntentForStage opens.
 */
open class RegistrationActivity : BaseActivity() {

    /** A presenter's reply to a submitted step goes on to the next stage. */
    override fun onResponseSuccess(response: ServerResponse) {
        processStageResponse(response)
    }
}
