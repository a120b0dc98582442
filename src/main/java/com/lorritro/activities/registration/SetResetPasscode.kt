/*
 * Lets the user set a new passcode, either directly or, in the forgot-passcode flow, after first
 * confirming an OTP sent to the stored mobile number. onCreate chooses the flow from the
 * "forForgotPasscode" extra; in that flow the passcode form stays hidden and the submit button
 * stays disabled until onServerResponse gets a success. Button handlers validate input locally,
 * then go through fetchIfConnected or fetchIfConnectedWithCode. onConnectionReadyWithCode uses the
 * two companion request codes to choose between OTP verification and changePasscode, and
 * onConnectionReady sends the passcode for validation. Both network calls send Gson JSON encrypted
 * by EncryptDecryptUtil and decrypt the entity only when the status says success.
 */
package com.lorritro.activities.registration

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import app.core.ViewIds
import app.network.ApiClient
import app.network.ApiService2 as ApiService
import app.prefs.AppPreferences as MySharedPrefs
import com.lorritro.R
import com.lorritro.Utils.AppUtils2
import com.lorritro.Utils.EncryptDecryptUtil
import com.lorritro.Utils.ValidationUtils
import com.lorritro.activities.BaseActivity
import com.lorritro.activities.shopkeeper.home.UserHomeActivity
import com.lorritro.models.APIRequest
import com.lorritro.models.RequestDTO
import com.lorritro.models.ResponseDTO
import com.lorritro.models.ServerResponse
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.gson.Gson
import com.mukesh.OtpView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SetResetPasscode : BaseActivity() {
    /**
     * Set by the OTP completion listener, cleared on resend, checked by validateOtpInput and
     * passed to AppUtils2.verifyOtp.
     */
    var otp: String? = null
    /**
     * Set only in onCreate; onSubmitPassCode reads it to choose between the request-code path and
     * the plain fetch.
     */
    private var isForgotPasscodeFlow: Boolean = false

    /*
    * Checks if inputs if valid or not ,  if not valid then return false else true
    * */
    private fun validatePasscodeInputs(): Boolean {
        // Checks run in order and stop at the first failure, showing one message. For example
        // "123" passes the blank check and fails the length check.
        if (findViewById<TextInputEditText>(ViewIds.passCode).text.toString().isBlank()) {
            /** Pass code cannot be blank */
            showMessage(getString(R.string.plz_enter_pass_code))
            return false;
        } else if (findViewById<TextInputEditText>(ViewIds.passCode).text.toString().length < 4) {
            /** Pass code cannot be less than 4 digits */
            showMessage(getString(R.string.pass_code_must_be_four_dig))
            return false;
        } else if (findViewById<TextInputEditText>(ViewIds.rePassCode).text.toString().isBlank()) {
            /** Re type pass code cannot be blank */
            showMessage(getString(R.string.plz_reenter_pass_code))
            // Only the first field's length is checked; a shorter retyped value is caught by the
            // match check below.
            return false;
        } else if (!findViewById<TextInputEditText>(ViewIds.passCode).text.toString().equals(
                findViewById<TextInputEditText>(ViewIds.rePassCode).text.toString(), true
            )
        ) {
            /** Pass code and re-typed pass code must match  */
            showMessage(getString(R.string.pass_code_must_be_same))
            return false;
        }

        /** after all the above validations are passed, finally return true */
        return true;
    }

    /*
     * Checks if OTP is valid or not ,  if not valid then return false else true
     * */
    private fun validateOtpInput(): Boolean {
        if (!ValidationUtils.isNotBlank(otp)) {
            Toast.makeText(
                this@SetResetPasscode, R.string.PleaseEnterOTP, Toast.LENGTH_LONG
            ).show()
            return false
        } else if (otp?.trim { it <= ' ' }.toString().equals("")) {
            Toast.makeText(
                this@SetResetPasscode, R.string.PleaseEntervalidOTP, Toast.LENGTH_LONG
            ).show()
            return false
        } else {
            return true
        }
    }

    /**
     * Sets the user pass code
     * */
    private fun changePasscode() {
        // Every callback branch below hides the progress again.
        showProgress()

        // The new passcode travels as the accessCode of the mobile details built for the stored
        // mobile number.
        var mobileDetailsDTO = buildMobileDetails(MySharedPrefs.INSTANCE.mobileNo)
        mobileDetailsDTO.accessCode = findViewById<TextInputEditText>(ViewIds.passCode).text.toString()

        var request = RequestDTO()
        request.mobileDetails = mobileDetailsDTO
        // The same stored mobile number fills all three number fields, and the stored user id,
        // converted with toLong, fills both id fields.
        request.userMobileNumber = MySharedPrefs.INSTANCE.mobileNo
        request.loginUserMobileNumber = MySharedPrefs.INSTANCE.mobileNo
        request.shopkeeperMobileNumber = MySharedPrefs.INSTANCE.mobileNo
        request.actionUserId = MySharedPrefs.INSTANCE.userId.toLong()
        request.loginUserId = MySharedPrefs.INSTANCE.userId.toLong()
        // The whole RequestDTO is serialised and encrypted, and only that ciphertext is sent as
        // the entity.
        val encryptedEntity: String =
            EncryptDecryptUtil().encrypt(
                Gson().toJson(request)
            )
        val apiRequest = APIRequest()
        apiRequest.action = "/mobile/changeUserPasscode"
        apiRequest.entity = encryptedEntity
        apiRequest.others = ""

        // The action path is passed both as the call's first argument and inside the request body.
        ApiClient.getRetrofit().create(ApiService::class.java)
            .changeUserPasscode(apiRequest.action, apiRequest)
            .enqueue(object : Callback<ServerResponse> {
                override fun onResponse(
                    call: Call<ServerResponse>, response: Response<ServerResponse>
                ) {
                    hideProgress()
                    val serverResponse: ServerResponse? = response.body()

                    // Status matching ignores case, so "SUCCESS" also counts as success; any other
                    // status falls through to the message branches.
                    if (serverResponse != null && serverResponse.status != null && serverResponse.status.equals(
                            "success", true
                        )
                    ) {
                        val decryptedResponse: String =
                            EncryptDecryptUtil().decrypt(
                                serverResponse.entity
                            )
                        val responseDTO =
                            Gson().fromJson(decryptedResponse, ResponseDTO::class.java)

                        // Each error with a non-blank message opens its own dialog, so two such
                        // errors give two dialogs and the screen stays open.
                        if (ValidationUtils.isNotEmpty(responseDTO.errors) && responseDTO.errors.size > 0) {
                            for (errorDTO in responseDTO.errors) {
                                if (ValidationUtils.isNotBlank(errorDTO.errorMessage)) {
                                    AppUtils2.showMessageDialog(
                                        this@SetResetPasscode, errorDTO.errorMessage, true, null
                                    )
                                }
                            }
                        } else {
                            // On success the user reaches login only by tapping the dialog's
                            // button.
                            AppUtils2.showMessageDialog(
                                this@SetResetPasscode,
                                responseDTO.successMessage,
                                true,
                                object : DialogInterface.OnClickListener {
                                    override fun onClick(di: DialogInterface?, i: Int) {
                                        navigateToLogin()
                                    }
                                })
                        }
                    } else if (serverResponse != null && serverResponse.message != null) {
                        AppUtils2.showMessageDialog(
                            this@SetResetPasscode, serverResponse.message, false, null
                        )
                    } else {
                        AppUtils2.showMessageDialog(
                            this@SetResetPasscode,
                            "Oops. Something went wrong. Please try again.",
                            false,
                            null
                        )
                    }
                }

                override fun onFailure(call: Call<ServerResponse>, e: Throwable) {
                    hideProgress()
                    AppUtils2.showMessageDialog(
                        this@SetResetPasscode,
                        "Oops. Something went wrong. Please try again.",
                        false,
                        null
                    )
                }
            })
    }

    /**
     * Fills the OTP field with a received code; any exception from the lookup or setText is
     * ignored.
     */
    override fun onOtpReceived(otp: String?) {
        try {
            findViewById<OtpView>(ViewIds.otp_view).setText(otp)
        } catch (ignore: Exception) {
        }
    }

    /**
     * Unlike changePasscode, the payload here is the mobile details object alone, carrying the
     * passcode as accessCode. Only the request object is passed to the call, with the action set
     * inside it.
     */
    override fun onConnectionReady() {

        try {
            showProgress()

            var mobileDetailsDTO = buildMobileDetails(MySharedPrefs.INSTANCE.mobileNo).also { mobileDto ->
                mobileDto.accessCode =
                    findViewById<TextInputEditText>(ViewIds.passCode).text.toString()
            }

            val encryptedEntity: String =
                EncryptDecryptUtil().encrypt(
                    Gson().toJson(mobileDetailsDTO)
                )
            val apiRequest = APIRequest()
            apiRequest.action = "/mobile/validatePasscode"
            apiRequest.entity = encryptedEntity
            apiRequest.others = ""
            ApiClient.getRetrofit().create(ApiService::class.java)
                .validatePasscode(apiRequest)
                .enqueue(object : Callback<ServerResponse> {
                    override fun onResponse(
                        call: Call<ServerResponse>, response: Response<ServerResponse>
                    ) {
                        hideProgress()
                        val serverResponse: ServerResponse? = response.body()

                        if (serverResponse != null && serverResponse.status != null && serverResponse.status.equals(
                                "success", true
                            )
                        ) {
                            val decryptEntity: String =
                                EncryptDecryptUtil().decrypt(
                                    serverResponse.entity
                                )

                            // Kotlin's toBoolean is true only for "true" in any letter case, so
                            // "TRUE" opens home while "yes" or "1" does nothing further.
                            var isValidPassCode: Boolean = decryptEntity.toBoolean()

                            if (isValidPassCode) {
                                var intent = Intent(
                                    this@SetResetPasscode,
                                    UserHomeActivity::class.java
                                )
                                intent.putExtra("isUserApproved", false)
                                // These flags start home in a new, cleared task, so back from home
                                // cannot return to this screen; finish also closes this one.
                                intent.flags =
                                    Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                                startActivity(intent)

                                finish()
                            }

                        } else if (serverResponse != null && serverResponse.message != null) {
                            AppUtils2.showMessageDialog(
                                this@SetResetPasscode, serverResponse.message, false, null
                            )
                            // When the server rejects the passcode, both fields are cleared so the
                            // user must type and confirm it again.
                            findViewById<TextInputEditText>(ViewIds.passCode).setText("")
                            findViewById<TextInputEditText>(ViewIds.rePassCode).setText("")
                        } else {
                            AppUtils2.showMessageDialog(
                                this@SetResetPasscode,
                                "Oops. Something went wrong. Please try again.",
                                false,
                                null
                            )
                        }
                    }

                    override fun onFailure(call: Call<ServerResponse>, e: Throwable) {
                        hideProgress()
                        AppUtils2.showMessageDialog(
                            this@SetResetPasscode,
                            "Oops. Something went wrong. Please try again.",
                            false,
                            null
                        )
                    }
                })
        } catch (e: Exception) {
            // Catches exceptions raised while building or sending the request, not those raised
            // later in the callbacks.
            hideProgress()
            AppUtils2.showMessageDialog(
                this, getString(R.string.SomeinternalerrorhasoccuredPleasetryagain), false, null
            )
        }
    }

    /**
     * Request codes other than the two companion values are ignored.
     */
    override fun onConnectionReadyWithCode(requestCode: Int) {
        if (requestCode == otpRequestCode) {
            // Verifies the stored OTP against the stored mobile number and passes this activity as
            // the last argument.
            AppUtils2.verifyOtp(otp, null, null, MySharedPrefs.INSTANCE.mobileNo, this)
        } else if (requestCode == passcodeRequestCode) {
            changePasscode()
        }
    }

    override fun onServerResponse(response: ServerResponse?) {
        // Success reveals the passcode form and enables submit, both turned off in onCreate for
        // the forgot flow; a null response goes to the dialog with a null message.
        if (response != null && response.status.equals("success", true)) {
            findViewById<RelativeLayout>(ViewIds.passcodeSetLayout).visibility = View.VISIBLE
            findViewById<MaterialButton>(ViewIds.submitBtn).isEnabled = true
        } else {
            AppUtils2.showMessageDialog(this, response?.message, false, null)
        }
    }

    override fun onBackPressed() {
        finish()
    }
    fun onBackTap(view: View) {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.set_reset_passcode)

        // With the extra absent or false the layout is shown as inflated, and isForgotPasscodeFlow
        // stays false.
        if (intent.hasExtra("forForgotPasscode") && intent.getBooleanExtra(
                "forForgotPasscode", false
            )
        ) {
            findViewById<RelativeLayout>(ViewIds.passcodeSetLayout).visibility = View.GONE
            findViewById<LinearLayout>(ViewIds.otpLayout).visibility = View.VISIBLE
            findViewById<MaterialButton>(ViewIds.submitBtn).isEnabled = false
            isForgotPasscodeFlow = true
            // An OTP is requested as soon as the forgot flow opens, with the resend text and timer
            // views passed along.
            AppUtils2.requestOtp(
                this,
                MySharedPrefs.INSTANCE.mobileNo,
                "Login Otp",
                findViewById<TextView>(ViewIds.resendText),
                findViewById<TextView>(ViewIds.resendTimer)
            )
        }


        /** Resend button tap listener */
        findViewById<TextView>(ViewIds.resendText).setOnClickListener {
            /** Clear the Otp field first  */
            findViewById<OtpView>(ViewIds.otp_view).setText("")
            // Clearing the stored OTP makes validateOtpInput reject the old value until the new
            // code is fully entered.
            otp = null
            AppUtils2.requestOtp(
                this@SetResetPasscode,
                MySharedPrefs.INSTANCE.mobileNo,
                "Login Otp",
                findViewById<TextView>(ViewIds.resendText),
                findViewById<TextView>(ViewIds.resendTimer)
            )
            return@setOnClickListener
        }

        /**
         * Listener called once the OTP field is completely filled
         * */
        findViewById<OtpView>(ViewIds.otp_view).setOtpCompletionListener {
            // Only a completed OTP is stored; a partly filled field leaves otp unchanged.
            this@SetResetPasscode.otp = it
            hideKeyboard()
            Log.d("onOtpCompleted=>", it)
        }
    }

    /**
     * On click event tap of 'SET Passcode Button'
     * */
    fun onSubmitPassCode(view: View) {

        // No request is made unless every local passcode check passes.
        if (validatePasscodeInputs()) {
            if (isForgotPasscodeFlow) {
                // In the forgot flow the request code leads onConnectionReadyWithCode to
                // changePasscode.
                fetchIfConnectedWithCode(false, passcodeRequestCode)
            } else {
                fetchIfConnected(false)
            }

        }
    }

    /**
     * On click event tap of 'OTP Button'
     * */
    fun onValidateOTP(view: View) {
        if (validateOtpInput()) {
            // The OTP request code leads onConnectionReadyWithCode to verify the OTP.
            fetchIfConnectedWithCode(false, otpRequestCode)
        }
    }

    companion object {
        /**
         * The two codes only need to differ from each other, since onConnectionReadyWithCode tells
         * the paths apart by value.
         */
        private const val otpRequestCode = 0x65
        private const val passcodeRequestCode = 0x66
    }
}
