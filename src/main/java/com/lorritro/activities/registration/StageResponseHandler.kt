package com.lorritro.activities.registration

import com.lorritro.R
import com.lorritro.Utils.AppUtils2
import com.lorritro.Utils.ValidationUtils
import com.lorritro.activities.BaseActivity
import com.lorritro.models.APIRequest
import com.lorritro.models.ServerResponse
import com.lorritro.models.registration.RegistrationDTO
import app.prefs.AppPreferences
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Sending an onboarding step: the request built from the step's DTO, and its reply handed to
 * RegistrationActivity.onSubmitResponseSuccess, which opens the next stage.
 */
object StageResponseHandler {

    /** Fills what every step sends: the stage, the signed-in number and the device details. */
    @JvmStatic
    fun <T : RegistrationDTO> fill(activity: BaseActivity, dto: T, stageCode: String?): T {
        val mobileNo = AppPreferences.INSTANCE.mobileNo
        dto.stageCode = stageCode
        dto.shopkeeperMobileNumber = mobileNo
        dto.loginUserMobileNumber = mobileNo
        dto.mobileDetails = activity.buildMobileDetails(mobileNo)
        return dto
    }

    /** The step's DTO as JSON, encrypted into the entity of a request for the given action. */
    @JvmStatic
    fun buildRequest(action: String, dto: Any): APIRequest {
        val apiRequest = APIRequest()
        apiRequest.setAction(action)
        apiRequest.setEntity(ValidationUtils.toEncryptedJson(dto))
        apiRequest.setOthers("")
        return apiRequest
    }

    /** A reply that failed on the way shows its message; one that arrived goes to the step (BaseActivity.processStageResponse). */
    @JvmStatic
    fun handle(activity: RegistrationActivity, serverResponse: ServerResponse?) = activity.processStageResponse(serverResponse)

    /** Hides the progress and hands the reply to [handle]. */
    @JvmStatic
    fun callback(activity: RegistrationActivity): Callback<ServerResponse> = object : Callback<ServerResponse> {
        override fun onResponse(call: Call<ServerResponse>, response: Response<ServerResponse>) {
            activity.hideProgress()
            handle(activity, response.body())
        }

        override fun onFailure(call: Call<ServerResponse>, t: Throwable) {
            activity.hideProgress()
            AppUtils2.showMessageDialog(activity, activity.getString(R.string.SomethingwentwrongPleasetryagain), false, null)
        }
    }
}
