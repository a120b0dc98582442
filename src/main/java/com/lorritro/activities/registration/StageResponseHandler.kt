package com.lorritro.activities.registration

import com.lorritro.R
import com.lorritro.Utils.AppUtils2
import com.lorritro.Utils.ValidationUtils
import com.lorritro.activities.BaseActivity
import com.lorritro.models.APIRequest
import com.lorritro.models.ServerResponse
import com.lorritro.models.registration.RegistrationDTO
import app.prefs.AppPreferences
import com.lorritro.models.registration.RegistrationResponseDTO
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The reply of an onboarding step: a failed step shows the server's last error, a passed one opens
 * the screen of the stage the server names next.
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

    @JvmStatic
    fun handle(activity: BaseActivity, serverResponse: ServerResponse?) {
        val fallback = activity.getString(R.string.SomethingwentwrongPleasetryagain)
        if (serverResponse == null || !serverResponse.status.equals("success", true)) {
            AppUtils2.showMessageDialog(activity, serverResponse?.message ?: fallback, false, null)
            return
        }
        val response = ValidationUtils.fromEncryptedJson(serverResponse.entity, RegistrationResponseDTO::class.java) as RegistrationResponseDTO?
        val stageCode = response?.mobileWorkflow?.stageCode
        if (response == null || "Failure".equals(response.result, true)) {
            AppUtils2.showMessageDialog(activity, response?.errors?.lastOrNull()?.errorMessage ?: fallback, false, null)
        } else if (ValidationUtils.isNotBlank(stageCode)) {
            activity.startActivity(AppUtils2.getIntentForStage(activity, stageCode))
            activity.finish()
        }
    }

    /** Hides the progress and hands the reply to [handle]. */
    @JvmStatic
    fun callback(activity: BaseActivity): Callback<ServerResponse> = object : Callback<ServerResponse> {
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
