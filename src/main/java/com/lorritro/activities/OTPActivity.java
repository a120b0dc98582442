/*
 * Collects a one-time code, either typed or filled in from SMS, submits it, and routes the user
 * according to the server's reply. onCreate reads the stageCode, otpsent, user and userNumber
 * extras. When otpsent is true it starts the SMS Retriever and a 60-second resend countdown;
 * otherwise it asks AppUtils2 to request a code for userNumber (stage STG013) or for the stored
 * mobile number. Listeners on the OTP view keep the otp field in step with the text. validateOtp
 * checks that field and calls the inherited fetchIfConnected, and the onConnectionReady override
 * sends the code with verifyOtp or validateMobileOtp. onServerResponse splits on stageCode the
 * same way: STG013 returns RESULT_OK to the caller, and other stages open the shopkeeper home, the
 * next workflow stage or an error dialog.
 */
package com.lorritro.activities;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lorritro.R;
import com.lorritro.Utils.AppUtils2;
import com.lorritro.Utils.CrashReporter;
import com.lorritro.Utils.MySMSBroadcastReceiver;
import com.lorritro.Utils.ValidationUtils;
import com.lorritro.activities.shopkeeper.home.UserHomeActivity;
import com.lorritro.models.ServerResponse;
import com.lorritro.models.UserLoginInfoDTO;
import com.lorritro.models.registration.RegistrationResponseDTO;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.mukesh.OnOtpCompletionListener;
import com.mukesh.OtpView;

import app.network.ApiClient;
import app.network.ApiService2;
import app.prefs.AppPreferences;

public class OTPActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read from the "otpsent" extra; true makes onCreate start SMS listening and the resend
     * countdown instead of requesting a code itself.
     */
    boolean otpSent = false;
    /**
     * Chooses between the two flows in every handler: "STG013" (compared ignoring case) uses
     * userNumber and verifyOtp and ends with a result for the caller, while any other value uses
     * the stored mobile number and validateMobileOtp. Every handler calls equalsIgnoreCase on it,
     * so the "stageCode" extra must be present.
     */
    private String stageCode;
    /**
     * Set from the Parcelable "user" extra when present; if its role is SHOPKEEPER, a non-failure
     * reply opens UserHomeActivity.
     */
    private UserLoginInfoDTO user = null;
    /**
     * Number the code is requested for in the STG013 flow, taken from the "userNumber" extra; it
     * stays null in other flows.
     */
    private String userNumber;
    private OtpView otpView;
    private Button loginButton;
    private TextView descriptionText;
    private TextView resendText;
    private TextView resendTimer;
    /**
     * Full code entered by the user. Only the completion listener sets it; every text change and
     * every resend clear it to null, so validateOtp rejects input that was edited after
     * completion.
     */
    String otp;
    private MySMSBroadcastReceiver smsReceiver;
    /**
     * Kept so onDestroy can cancel it; it stays null when otpsent was false.
     */
    private CountDownTimer resendCountDown;


    /**
     * Fills the OTP view with a code delivered to this activity as the SMS receiver's listener;
     * any exception from the view is ignored.
     */
    @Override
    public void onOtpReceived(String otp) {
        try {
            otpView.setText(otp);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onConnectionReady() {
        // Sends the stored otp: STG013 verifies it against userNumber, and other stages validate
        // it together with stageCode.
        if (stageCode.equalsIgnoreCase("STG013")) {
            AppUtils2.verifyOtp(otp, null, null, userNumber, OTPActivity.this);
        } else {
            AppUtils2.validateMobileOtp(otp, null, stageCode, OTPActivity.this);
        }
    }

    @Override
    public void onServerResponse(ServerResponse serverResponse) {

        // STG013: only a non-null response whose status equals "success" (ignoring case) closes
        // the screen with RESULT_OK; any other reply leaves the user here to retry.
        if (stageCode.equalsIgnoreCase("STG013")) {
            if (serverResponse != null && serverResponse.getStatus().equalsIgnoreCase("success")) {
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }

        } else {
            try {
                // Any exception here, including a null serverResponse or a failed decrypt, is
                // logged and a generic error message is shown to the user.
                RegistrationResponseDTO registrationResponseDTO = (RegistrationResponseDTO) ValidationUtils.fromEncryptedJson(serverResponse.getEntity(), RegistrationResponseDTO.class);
                if (ValidationUtils.isNotNull(registrationResponseDTO)) {
                    if ("Failure".equals(registrationResponseDTO.getResult())) {
                        if (ValidationUtils.isNotEmpty(registrationResponseDTO.getErrors())) {
                            if (registrationResponseDTO.getErrors().size() > 0) {
                                // On failure, the last entry in the error list is the one logged
                                // and shown; with three errors, index size()-1 = 2 is used. The
                                // OTP view is then cleared so a fresh code can be typed.
                                CrashReporter.logMessage(registrationResponseDTO.getErrors().get(registrationResponseDTO.getErrors().size() - 1).getErrorCode());
                                AppUtils2.showMessageDialog(this, registrationResponseDTO.getErrors().get(registrationResponseDTO.getErrors().size() - 1).getErrorMessage(), false, null);

                                otpView.setText("");
                            } else {
                                AppUtils2.showMessageDialog(this, "Oops. Something went wrong. Please try again.", false, null);
                            }
                        }
                    } else if (ValidationUtils.isNotNull(user) && user.getRoleName().equalsIgnoreCase("SHOPKEEPER")) {


                                // Reached for any non-Failure result when the passed user has role
                                // SHOPKEEPER (ignoring case). This check runs before the workflow
                                // check, so a shopkeeper goes home even if the reply carries a
                                // next stage; the return skips the rest of the handler.
                                startActivity(new Intent(this, UserHomeActivity.class));
                                finish();
                                return;
                        } else if (ValidationUtils.isNotNull(registrationResponseDTO.getMobileWorkflow())) {
                        // Otherwise the stage code of the reply's mobile workflow picks the next
                        // screen through AppUtils2.getIntentForStage, and this screen is finished
                        // so Back does not return to it.
                        startActivity(AppUtils2.getIntentForStage(OTPActivity.this, registrationResponseDTO.getMobileWorkflow().getStageCode()));
                        finish();
                    } else {
                        AppUtils2.showMessageDialog(this, "Oops. Something went wrong. Please try again.", false, null);
                    }

                } else {
                    AppUtils2.showMessageDialog(this, "Oops. Something went wrong. Please try again.", false, null);
                }
            } catch (Exception e) {
                CrashReporter.logException(e);
                AppUtils2.showMessageDialog(this, "Oops. Something went wrong. Please try again.", false, null);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // STG013 simply finishes, so the caller gets no RESULT_OK (Android then delivers
        // RESULT_CANCELED); other stages go to the login screen through the inherited
        // navigateToLogin.
        if (stageCode.equalsIgnoreCase("STG013")) {
            finish();
        } else {
            navigateToLogin();
        }
    }


    @Override
    public void onClick(View v) {
        if (v == loginButton) {
            validateOtp(v);
        } else if (v == resendText) {
            // Resend clears both the view and the stored code so an old code cannot be submitted.
            // The number used follows the same stageCode split as onCreate, and STG013 sends
            // nothing when userNumber is blank.
            otpView.setText("");
            otp = null;
            if (stageCode.equalsIgnoreCase("STG013")) {
                if (ValidationUtils.isNotBlank(userNumber)) {
                    AppUtils2.requestOtp(this, userNumber, "Login Otp", resendText, resendTimer);
                }
            } else {
                AppUtils2.requestOtp(this, AppPreferences.INSTANCE.getMobileNo(), "Login Otp", resendText, resendTimer);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.otp_validation);
        AppUtils2.colorIndex = 0;
        if (getIntent().hasExtra("stageCode")) {
            stageCode = getIntent().getStringExtra("stageCode");
        }
        ApiService2 apiService = ApiClient.getRetrofit().create(ApiService2.class);

        descriptionText = (TextView) findViewById(R.id.otp_description_id);
        otpView = (OtpView) findViewById(R.id.otp_view);
        loginButton = (Button) findViewById(R.id.login_id);
        resendText = (TextView) findViewById(R.id.resendText);
        resendText.setPaintFlags(resendText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        resendTimer = (TextView) findViewById(R.id.resendTimer);


        // The default description uses the stored mobile number; the STG013 branch below replaces
        // it with userNumber.
        descriptionText.setText(getString(R.string.OneTimePasswordOTPhasbeensenttoyourMobileNo, AppPreferences.INSTANCE.getMobileNo()));

        Bundle extras = getIntent().getExtras();
        if (ValidationUtils.isNotNull(extras)) {

            otpSent = extras.getBoolean("otpsent", false);
            // user is assigned only when a non-null "user" Parcelable is present; otherwise it
            // stays null.
            if (ValidationUtils.isNotNull((UserLoginInfoDTO) getIntent().getExtras().getParcelable("user"))) {
                user = (UserLoginInfoDTO) getIntent().getExtras().getParcelable("user");
            }
        }

        // When otpsent is true, no code is requested here: the SMS Retriever is started and the
        // resend link is held back by the countdown.
        if (otpSent) {
            smsReceiver = new MySMSBroadcastReceiver();
            // The receiver is registered only after the retriever task succeeds; on failure
            // nothing is registered, which is why onDestroy guards its unregistration.
            Task<Void> task = SmsRetriever.getClient(OTPActivity.this).startSmsRetriever();
            task.addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    smsReceiver.setListener(OTPActivity.this); // set listener here
                    registerReceiver(smsReceiver, new IntentFilter("com.google.android.gms.auth.api.phone.SMS_RETRIEVED")); // register broadcast receiver here

                }
            });
            task.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                }
            });

            // Counts 60 seconds with a tick each second. Each tick keeps the resend link disabled
            // and shows the remaining time as mm:ss; for example, 59000 ms gives totalSeconds 59,
            // minutes 0, seconds 59 and "00:59". onFinish re-enables the link and hides the timer.
            resendCountDown = new CountDownTimer(60000, 1000) {

                public void onTick(long millisUntilFinished) {
                    resendTimer.setVisibility(View.VISIBLE);
                    resendText.setEnabled(false);
                    int totalSeconds = (int) (millisUntilFinished / 1000);
                    int minutes = totalSeconds / 60;
                    int seconds = totalSeconds % 60;
                    resendTimer.setText(String.format("%02d", minutes) + ":" + String.format("%02d", seconds));

                }

                public void onFinish() {
                    resendText.setEnabled(true);
                    resendTimer.setVisibility(View.INVISIBLE);
                }

            }.start();


        } else {
            // Without otpsent, this screen requests the code itself. STG013 needs a non-blank
            // userNumber extra, which also replaces the description text; if that extra is
            // missing, no request is sent.
            if (stageCode.equalsIgnoreCase("STG013")) {
                if (ValidationUtils.isNotNull(extras) && ValidationUtils.isNotBlank(extras.getString("userNumber"))) {
                    userNumber = extras.getString("userNumber");
                    descriptionText.setText(getString(R.string.OneTimePasswordOTPhasbeensenttoyourGuarantorsnMobileNo, userNumber));
                    AppUtils2.requestOtp(this, userNumber, "Login Otp", resendText, resendTimer);
                }
            } else {
                AppUtils2.requestOtp(this, AppPreferences.INSTANCE.getMobileNo(), "Login Otp", resendText, resendTimer);
            }
        }

        loginButton.setOnClickListener(this);
        resendText.setOnClickListener(this);

        // Stores the complete code and hides the keyboard; submission still waits for the login
        // button.
        otpView.setOtpCompletionListener(new OnOtpCompletionListener() {
            @Override
            public void onOtpCompleted(String otp) {
                //OTP completed
                OTPActivity.this.otp = otp;
                OTPActivity.this.hideKeyboard();
                Log.d("onOtpCompleted=>", "OTP entered");
            }
        });
        otpView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                otp = null;


            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });


        // Retrieve the system's default "short" animation time.
        int mShortAnimationDuration = getResources().getInteger(
                android.R.integer.config_shortAnimTime);

    }


    @Override
    protected void onDestroy() {
        // Cancelling stops tick callbacks from touching the views after the activity is gone.
        if (resendCountDown != null) {
            resendCountDown.cancel();
        }
        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered, which happens when the retriever task failed or had not yet succeeded; the
        // catch absorbs it.
        try {
            if (smsReceiver != null)
                unregisterReceiver(smsReceiver);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    /**
     * Called from onClick for the login button. A blank otp (null, empty or spaces only) shows a
     * toast and refocuses the view. Otherwise the tapped view is passed to
     * AppUtils2.disableForThreeSeconds before fetchIfConnected(false) hands over to the connection
     * check.
     */
    public void validateOtp(View view) {

        if (!ValidationUtils.isNotBlank(otp)) {
            Toast.makeText(OTPActivity.this, R.string.PleaseEnterOTP, Toast.LENGTH_LONG).show();

            otpView.requestFocus();
            return;
        }
        if (otp.trim().equals("000000"))// check if entered otp is all zeros
        {
            Toast.makeText(OTPActivity.this, R.string.PleaseEntervalidOTP, Toast.LENGTH_LONG).show();

            otpView.requestFocus();
            return;
        }


        AppUtils2.disableForThreeSeconds(view);
        fetchIfConnected(false);
    }


}
