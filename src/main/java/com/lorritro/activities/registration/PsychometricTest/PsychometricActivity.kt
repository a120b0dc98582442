/*
 * Runs the psychometric test step of registration. On creation it asks for screen data and keeps
 * three tenant credentials from its properties map, and the start button then launches the test
 * SDK with the user's name and id. A success callback relabels the button, so the next tap submits
 * the score instead. Both network steps go through fetchIfConnectedWithCode, and
 * onConnectionReadyWithCode routes on the request code to either the screen-data request or the
 * encrypted score submission. A successful submission opens the activity for the returned workflow
 * stage and finishes this one.
 */
package com.lorritro.activities.registration.PsychometricTest

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.lorritro.R
import com.lorritro.Utils.AppUtils2
import com.lorritro.Utils.CrashReporter
import com.lorritro.Utils.EncryptDecryptUtil
import com.lorritro.Utils.ValidationUtils
import com.lorritro.activities.BaseActivity
import com.lorritro.models.APIRequest
import com.lorritro.models.MobileScreenData
import com.lorritro.models.ServerResponse
import com.lorritro.models.registration.MobileWorkflowDTO
import com.lorritro.models.registration.RegistrationDTO
import com.lorritro.models.registration.RegistrationResponseDTO
import app.network.ApiClient
import app.network.ApiService2
import app.prefs.AppPreferences as MySharedPrefs
import com.teldatro.sdk.ConfirmUSDK
import com.teldatro.sdk.ConfirmUSDKConfig
import com.teldatro.sdk.ConfirmUSDKResult
import com.teldatro.sdk.SdkCallBack
import com.google.android.material.button.MaterialButton
import com.google.gson.Gson
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Screen state lives in the views and the lateinit fields, so the order of calls matters: screen
 * data first, then the SDK result, then the submission.
 */
class PsychometricActivity : BaseActivity() {

    /**
     * These three are assigned only in onMobileScreenDataLoaded. launchConfirmUsdk checks
     * isInitialized on each, so a tap before the data arrives shows an error dialog rather than
     * throwing.
     */
    private lateinit var tenantAccessKey : String
    private lateinit var tenantAccessToken : String
    private lateinit var agentId : String
    /**
     * Assigned only when the SDK reports result code 1200. If it was never set, submitCreditScore
     * sends the request without a score.
     */
    lateinit var creditScore: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.psychometric_activity)
        findViewById<TextView>(R.id.header_text).text = getString(R.string.play_now)
        findViewById<TextView>(R.id.userName).text = getString(R.string.dear_user, MySharedPrefs.INSTANCE.getUsername())
        // The screen-data request is not made here. It starts from onConnectionReadyWithCode once
        // a connection is reported for SCREEN_API.
        fetchIfConnectedWithCode(false, SCREEN_API)
    }

    /**
     * The button label serves as the state. It reads submit only after a successful SDK result has
     * relabeled it, so the first tap launches the SDK and a later tap submits the score.
     */
    fun startTest(view: View) {
        if (findViewById<MaterialButton>(R.id.startTest).text == getString(R.string.submit)) {
            fetchIfConnectedWithCode(false, CREDIT_SCORE_API)
        } else {
            launchConfirmUsdk()
        }
    }

    private fun launchConfirmUsdk() {
        var firstName: String = ""
        var lastName: String = ""

        // The name is split on single spaces. "X Y Z" gives first "X" and last "Y", and "Z" is
        // dropped. "X" alone gives an empty last name. "X  Y", with two spaces, yields ["X", "",
        // "Y"], so the last name is empty.
        val userName = MySharedPrefs.INSTANCE.getUsername()
        if (ValidationUtils.isNotBlank(userName)) {
            val nameList: List<String> = userName.split(" ")
            if (ValidationUtils.isNotEmpty(nameList)) {
                firstName = nameList[0]
                lastName = nameList.getOrElse(1) { "" }
            }
        }
        val userId = MySharedPrefs.INSTANCE.getUserUniqueId()
        // The user id must be non-blank and all three credentials must be set. Otherwise the else
        // branch shows the internal-error dialog.
        if (ValidationUtils.isNotBlank(userId) && ::tenantAccessKey.isInitialized
            && ::tenantAccessToken.isInitialized && ::agentId.isInitialized) {
            val config = ConfirmUSDKConfig()
            config.setConfirmUSDKUser(firstName, lastName, userId)

            config.setLanguage("IN_EN")

            // Score display is turned on, and 20000 is passed as the redirect time, so the SDK
            // screen handles its own hand-back.
            config.setNeedToDisplayScore(true)
            config.setRedirectTimeInMills(20000)

            // Tenant credentials come from the screen's properties map
            config.setTenantAccessKey(tenantAccessKey)
            config.setTenantAccessToken(tenantAccessToken)
            config.setAgentId(agentId)
            // The result comes back asynchronously through this callback object, not as a return
            // value.
            ConfirmUSDK.init(config, 11, this, object : SdkCallBack {
                override fun onSuccess(confirmUSDKResult: ConfirmUSDKResult) {
                    // The score is used only for result code 1200
                    if (confirmUSDKResult.resultCode == 1200) {
                        // This swaps the screen into its submit state: the label becomes submit,
                        // skip is hidden and a thanks message replaces the prompt, so the next
                        // startTest call goes to CREDIT_SCORE_API.
                        creditScore = confirmUSDKResult.creditScore
                        findViewById<MaterialButton>(R.id.startTest).text = getString(R.string.submit)
                        findViewById<MaterialButton>(R.id.skipBtn).visibility = View.GONE
                        findViewById<TextView>(R.id.askPlayGameTxt).text = getString(R.string.game_ply_thanks_msg_)
                    }
                }

                override fun onFailure(i: Int) {
                }
            })
        } else {
            AppUtils2.showMessageDialog(
                this,
                getString(R.string.SomeinternalerrorhasoccuredPleasetryagain),
                false,
                null
            )
        }
    }

    /**
     * Only the two codes in the companion object are handled here. Any other code gets only the
     * base behaviour.
     */
    override fun onConnectionReadyWithCode(requestCode: Int) {
        super.onConnectionReadyWithCode(requestCode)
        when (requestCode) {
            CREDIT_SCORE_API -> {
                submitCreditScore()
            }
            SCREEN_API -> {
                // The progress indicator is shown before the screen-data request. The stage codes
                // are passed as fixed literals together with the stored mobile number.
                showProgress()
                requestMobileScreenData( "STG077","MOB001","STG077", MySharedPrefs.INSTANCE.getMobileNo())
            }
        }
    }

    /**
     * Builds and posts the score request. The stored mobile number goes into the mobile details
     * and both number fields, and the stored user id serves as both the login and action user.
     */
    private fun submitCreditScore() {
        val registrationDTO = RegistrationDTO()
        registrationDTO.setMobileDetails(buildMobileDetails(MySharedPrefs.INSTANCE.getMobileNo()))
        registrationDTO.setLoginUserId(MySharedPrefs.INSTANCE.userId.toLong())
        registrationDTO.setActionUserId(MySharedPrefs.INSTANCE.userId.toLong())
        registrationDTO.loginUserMobileNumber = MySharedPrefs.INSTANCE.getMobileNo()
        registrationDTO.userMobileNumber = MySharedPrefs.INSTANCE.getMobileNo()
        if (::creditScore.isInitialized) {
            registrationDTO.psychometricCreditScore = creditScore.toLong()
        }

        // The DTO is serialized with Gson and then encrypted, so the request entity carries
        // ciphertext. The reply entity is decoded the same way through fromEncryptedJson.
        val gson = Gson()
        val jsonString = gson.toJson(registrationDTO)
        val encryptString = EncryptDecryptUtil().encrypt(jsonString)


        val apiRequest: APIRequest = APIRequest()
        apiRequest.setAction("/mobile/v1/savePsychometricCreditScore")
        apiRequest.setEntity(encryptString)

        val apiService = ApiClient.getRetrofit().create(ApiService2::class.java)

        // The action path is used both as the dynamic URL and inside the request body. enqueue
        // runs the call asynchronously, and Retrofit on Android delivers these callbacks on the
        // main thread.
        apiService.postToDynamicUrl9(apiRequest.getAction(), apiRequest)
            .enqueue(object : Callback<ServerResponse> {
                override fun onResponse(
                    call: Call<ServerResponse>,
                    response: Response<ServerResponse>
                ) {
                    // The progress indicator is hidden first, before any branch, so every response
                    // path clears it.
                    hideProgress()
                    try {
                        val serverResponse: ServerResponse? = response.body()
                        // The status check ignores case, so "SUCCESS" and "success" both count as
                        // success.
                        if (serverResponse != null && serverResponse.status
                                .equals("success", ignoreCase = true)
                        ) {
                            try {
                                val registrationResponseDTO =
                                    ValidationUtils.fromEncryptedJson(
                                        serverResponse.entity,
                                        RegistrationResponseDTO::class.java
                                    ) as RegistrationResponseDTO
                                if (ValidationUtils.isNotNull(registrationResponseDTO)) {
                                    // A "Failure" result is reported through the last entry of the
                                    // errors list. An empty list falls back to the generic
                                    // message.
                                    if (registrationResponseDTO.result
                                            .equals("Failure", ignoreCase = true)
                                    ) {
                                        if (registrationResponseDTO.errors.size > 0) {
                                            // The last error code is logged before any dialog is
                                            // shown.
                                            CrashReporter.logMessage(registrationResponseDTO.errors[registrationResponseDTO.errors.size - 1].errorCode)
                                            // Only ERRAPI04 passes true as the third dialog
                                            // argument. Every other error code passes false with
                                            // the same message source.
                                            if (registrationResponseDTO.errors[registrationResponseDTO.errors.size - 1].errorCode
                                                    .equals("ERRAPI04", ignoreCase = true)
                                            ) {

                                                AppUtils2.showMessageDialog(
                                                    this@PsychometricActivity,
                                                    registrationResponseDTO.errors[registrationResponseDTO.errors.size - 1].errorMessage,
                                                    true,
                                                    null
                                                )
                                            } else {
                                                AppUtils2.showMessageDialog(
                                                    this@PsychometricActivity,
                                                    registrationResponseDTO.errors[registrationResponseDTO.errors.size - 1].errorMessage,
                                                    false,
                                                    null
                                                )
                                            }
                                        } else {
                                            AppUtils2.showMessageDialog(
                                                this@PsychometricActivity,
                                                getString(R.string.SomethingwentwrongPleasetryagain),
                                                false,
                                                null
                                            )
                                        }
                                    } else {
                                        // Any result other than "Failure" counts as success. The
                                        // screen navigates only when a workflow with a non-blank
                                        // stage code is present, and otherwise it stays open with
                                        // no dialog.
                                        if (ValidationUtils.isNotNull(registrationResponseDTO.mobileWorkflow)) {
                                            val mobileWorkflow: MobileWorkflowDTO? =
                                                registrationResponseDTO.mobileWorkflow
                                            if (ValidationUtils.isNotBlank(
                                                    mobileWorkflow!!.stageCode
                                                )
                                            ) {
                                                this@PsychometricActivity.startActivity(
                                                    AppUtils2.getIntentForStage(
                                                        this@PsychometricActivity,
                                                        registrationResponseDTO.mobileWorkflow!!.stageCode
                                                    )
                                                )
                                                // Finishing removes this screen from the back stack
                                                // after the next stage activity starts.
                                                finish()
                                            }
                                        }
                                    }
                                } else {
                                    AppUtils2.showMessageDialog(
                                        this@PsychometricActivity,
                                        getString(
                                            R.string.SomeinternalerrorhasoccuredPleasetryagain
                                        ),
                                        false,
                                        null
                                    )
                                }
                            } catch (e: Exception) {
                                // Decryption, parsing and cast failures on the reply entity end
                                // here and show the internal-error dialog.
                                e.printStackTrace()
                                AppUtils2.showMessageDialog(
                                    this@PsychometricActivity,
                                    getString(
                                        R.string.SomeinternalerrorhasoccuredPleasetryagain
                                    ),
                                    false,
                                    null
                                )
                            }
                        } else if (serverResponse != null
                            && serverResponse.status != null) {
                            // A non-success status shows the server's own message. A null status,
                            // or a null body, falls through to the generic internal-error dialog
                            // below.
                            AppUtils2.showMessageDialog(this@PsychometricActivity,serverResponse.message,false,null)
                        } else {
                            AppUtils2.showMessageDialog(
                                this@PsychometricActivity,
                                getString(
                                    R.string.SomeinternalerrorhasoccuredPleasetryagain
                                ),
                                false,
                                null
                            )
                        }
                    } catch (e: Exception) {
                        // This catches failures in the outer handling, such as reading the body.
                        // It hides the progress indicator again and shows the generic error.
                        hideProgress()
                        AppUtils2.showMessageDialog(
                            this@PsychometricActivity,
                            getString(
                                R.string.SomeinternalerrorhasoccuredPleasetryagain
                            ),
                            false,
                            null
                        )
                    }
                }

                // Retrofit calls this when no HTTP response could be produced, for example on a
                // network error. It clears the progress indicator and shows the same
                // internal-error dialog.
                override fun onFailure(call: Call<ServerResponse>, e: Throwable) {
                    hideProgress()
                    AppUtils2.showMessageDialog(
                        this@PsychometricActivity,
                        getString(
                            R.string.SomeinternalerrorhasoccuredPleasetryagain
                        ),
                        false,
                        null
                    )
                }
            })
    }

    override fun onConnectionReady() {
        super.onConnectionReady()
    }

    /**
     * Reads the tenant credentials from the screen data. The properties map must hold all three
     * keys with String values, because each cast throws otherwise. A null or empty payload shows
     * the retry message instead of setting the fields.
     */
    override fun onMobileScreenDataLoaded(mobileScreenData: MobileScreenData?) {
        if (ValidationUtils.isNotNull(mobileScreenData)) {
            if (ValidationUtils.isNotEmpty(mobileScreenData?.propertiesMap)) {
                tenantAccessKey = mobileScreenData?.propertiesMap!!["confu_tenant_access_key"] as String
                tenantAccessToken = mobileScreenData?.propertiesMap!!["confu_tenant_access_token"] as String
                agentId = mobileScreenData?.propertiesMap!!["confu_agent_id"] as String
            } else {
                // An empty map and a null payload show the same message and differ only in which
                // no-op listener is passed.
                AppUtils2.showMessageDialog(
                    this,
                    getString(R.string.SomethingwentwrongPleasetryagain),
                    false,
                    EmptyClickListener()
                )
            }
        } else {
            AppUtils2.showMessageDialog(
                this,
                getString(R.string.SomethingwentwrongPleasetryagain),
                false,
                SilentClickListener()
            )
        }
    }

    /**
     * Its onClick does nothing, so pressing the dialog button only dismisses the dialog.
     */
    private class EmptyClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
        }
    }

    /**
     * Same empty behaviour as EmptyClickListener.
     */
    private class SilentClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
        }
    }

    /**
     * These request codes tie each fetchIfConnectedWithCode call to its branch in
     * onConnectionReadyWithCode. Their values only need to differ from each other.
     */
    companion object {
        private const val SCREEN_API = 503
        private const val CREDIT_SCORE_API = 506
    }

}
