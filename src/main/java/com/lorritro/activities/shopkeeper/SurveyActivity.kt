/*
 * Runs a two-question survey, posts the answers to the server, and blocks back navigation until a
 * submission succeeds. The two radio groups wired in onCreate fill isInterested and toBeMandatory.
 * isAnswered checks both answers before onSubmitSurvey sends them as a JSON payload inside an
 * alert-callback request. The async callback sets surveyDone and closes the screen on success.
 * Both back paths read surveyDone, which stays null until that success, so the user cannot go back
 * before then.
 */
package com.lorritro.activities.shopkeeper

import android.os.Bundle
import android.view.View
import android.widget.RadioGroup
import app.core.ViewIds
import app.network.ApiClient
import app.network.ApiService2
import app.prefs.AppPreferences.INSTANCE as AppPreferences
import com.lorritro.R
import com.lorritro.Utils.AppUtils2
import com.lorritro.Utils.ValidationUtils
import com.lorritro.activities.BaseActivity
import com.lorritro.models.APIRequest
import com.lorritro.models.ServerResponse
import com.lorritro.models.registration.MobileAlertsCallBackResponseDTO
import com.lorritro.models.registration.MoobileAlertsCallBackDTO
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SurveyActivity : BaseActivity() {
    /**
     * Null means the first question has not been answered; only the first radio group listener
     * sets it.
     */
    var isInterested: Boolean? = null
    var toBeMandatory: Boolean? = null
    /**
     * Becomes true only in the success branch of onSubmitSurvey, which also finishes the activity;
     * it is held in memory only.
     */
    var surveyDone: Boolean? = null

    /**
     * Checks the questions in order and shows a message for the first one left unanswered, so
     * reading it can raise a prompt. With neither question answered, only the first-question
     * message appears.
     */
    val isAnswered: Boolean
        get() {
            if (!ValidationUtils.isNotNull(isInterested)) {
                showMessage(getString(R.string.answer_one))
                return false
            }
            if (!ValidationUtils.isNotNull(toBeMandatory)) {
                showMessage(getString(R.string.answer_two))
                return false
            }
            return true
        }

    /**
     * Click handler for an on-screen back control; it applies the same surveyDone check as
     * onBackPressed, then calls the base class version directly so the check does not run twice.
     */
    fun onBackButtonPressed(v: View) {
        if (!ValidationUtils.isNotNull(surveyDone) ||
            !surveyDone!!
        ) {
            showMessage(getString(R.string.mandatory_survey))
            return
        }
        super@SurveyActivity.onBackPressed()
    }

    override fun onBackPressed() {
        if (!ValidationUtils.isNotNull(surveyDone) ||
            !surveyDone!!
        ) {
            showMessage(getString(R.string.mandatory_survey))
            return
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.survey_activity)

        // A checked id other than the listed buttons, such as -1 after the group is cleared,
        // leaves the earlier answer unchanged.
        findViewById<RadioGroup>(ViewIds.radioGrp1).setOnCheckedChangeListener { _, id ->
            when (id) {
                R.id.rdoBtn1 -> isInterested = true
                R.id.rdoBtn2 -> isInterested = false
            }
        }
        findViewById<RadioGroup>(ViewIds.radioGrp2).setOnCheckedChangeListener { _, id ->
            when (id) {
                R.id.rdoBtn3 -> toBeMandatory = true
                R.id.rdoBtn4 -> toBeMandatory = false
            }
        }
    }

    /**
     * Nothing is sent if isAnswered fails; the progress shown here is hidden in every callback
     * branch, including the exception path.
     */
    fun onSubmitSurvey(v: View) {
        if (this.isAnswered) {
            showProgress()

            val requestParams = MoobileAlertsCallBackDTO()
            requestParams.alertType = "gold_investment_survey"
            requestParams.mobileDetails = buildMobileDetails(AppPreferences.getMobileNo())

            val jsonObject = JsonObject()
            jsonObject.addProperty("isInterested", isInterested)
            jsonObject.addProperty("toBeMandatory", toBeMandatory)

            requestParams.jsonObject = jsonObject

            // The request entity is the DTO passed through ValidationUtils.toEncryptedJson, and
            // the reply entity is read back with fromEncryptedJson below.
            val authParams = ValidationUtils.toEncryptedJson(
                requestParams
            )

            val alertCallBackRequest = APIRequest()
            alertCallBackRequest.action = "/mobile/processAlertsCallBack"
            alertCallBackRequest.entity = authParams

            val apiService = ApiClient.getRetrofit().create(
                ApiService2::class.java
            )
            apiService.processAlertsCallBack(
                alertCallBackRequest
            ).enqueue(object : Callback<ServerResponse> {
                override fun onResponse(
                    call: Call<ServerResponse>,
                    response: Response<ServerResponse>
                ) {
                    try {
                        hideProgress()

                        val serverResponse = response.body()
                        // The status check ignores case, so "SUCCESS" also counts, but the later
                        // "Failure" check on responseMessage is case-sensitive.
                        if (serverResponse != null && "success".equals(
                                serverResponse.status,
                                ignoreCase = true
                            )
                        ) {
                            val callBackResponseDTO =
                                ValidationUtils.fromEncryptedJson(
                                    serverResponse.entity,
                                    MobileAlertsCallBackResponseDTO::class.java
                                ) as MobileAlertsCallBackResponseDTO
                            // A Failure with an empty errors list shows no dialog and keeps the
                            // screen open; otherwise only the last error's message is shown.
                            if ("Failure" == callBackResponseDTO.responseMessage) {
                                if (ValidationUtils.isNotEmpty(callBackResponseDTO.errors))
                                    AppUtils2.showMessageDialog(
                                        this@SurveyActivity,
                                        callBackResponseDTO.errors[callBackResponseDTO.errors.size - 1].errorMessage, false,
                                        null
                                    )
                            } else {
                                showMessage(getString(R.string.thanks_for_feed))
                                surveyDone = true
                                finish()
                            }

                        } else {
                            // A non-success reply or an empty body shows the server message when
                            // there is one, otherwise a generic text.
                            if (serverResponse != null && serverResponse.message != null)
                                AppUtils2.showMessageDialog(
                                    this@SurveyActivity,
                                    serverResponse.message, false,
                                    null
                                )
                            else
                                AppUtils2.showMessageDialog(
                                    this@SurveyActivity,
                                    "Oops. Something went wrong. Please try again.", false,
                                    null
                                )
                        }
                    } catch (e: Exception) {
                        // Any exception while reading the reply, such as a failed cast of the
                        // decoded entity, ends here with the generic dialog.
                        hideProgress()
                        AppUtils2.showMessageDialog(
                            this@SurveyActivity,
                            "Oops. Something went wrong. Please try again.", false,
                            null
                        )
                    }

                }

                // Network or conversion failures reach here; surveyDone stays unset, so going back
                // remains blocked.
                override fun onFailure(call: Call<ServerResponse>, t: Throwable) {
                    hideProgress()
                    AppUtils2.showMessageDialog(
                        this@SurveyActivity,
                        "Oops. Something went wrong. Please try again.", false,
                        null
                    )
                }
            })
        }
    }
}
