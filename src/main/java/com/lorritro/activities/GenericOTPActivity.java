/*
 * Runs the one-time-password step for a mobile number. onCreate reads the extras and either
 * forwards a forgotten-passcode request to SetResetPasscode or sets up the screen. It then either
 * waits for an already sent code through the SMS Retriever, behind a one-minute resend lock, or
 * requests a new code. A tap on the button reads and checks the code and goes through
 * fetchIfConnected, and onConnectionReady then posts the code with the registration details for a
 * new user or validates it alone otherwise. Replies reach onServerResponse, which opens the home,
 * loads screen data first, or hands the reply to StageResponseHandler.
 */
package com.lorritro.activities;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.lorritro.R;
import com.lorritro.Utils.AppUtils2;
import com.lorritro.Utils.MySMSBroadcastReceiver;
import com.lorritro.Utils.ValidationUtils;
import com.lorritro.activities.registration.RegistrationActivity;
import com.lorritro.activities.registration.SetResetPasscode;
import com.lorritro.activities.registration.StageResponseHandler;
import com.lorritro.activities.shopkeeper.home.UserHomeActivity;
import com.lorritro.models.MobileScreenData;
import com.lorritro.models.ServerResponse;
import com.lorritro.models.UserLoginInfoDTO;
import com.lorritro.models.UserMasterDTO;
import com.lorritro.models.registration.RegistrationDTO;
import com.mukesh.OtpView;

import app.network.ApiClient;
import app.network.ApiService2;
import app.prefs.AppPreferences;

/**
 * The OTP step of registration ("registrationData") and of sign-in ("user"); a forgotten passcode
 * ("forForgotPasscode") goes on to SetResetPasscode. The code comes from the SMS Retriever or is
 * typed in.
 */
public class GenericOTPActivity extends RegistrationActivity {

    /**
     * Sent with the OTP; a blank value is passed to validateMobileOtp as null.
     */
    private String stageCode;
    /**
     * Present on sign-in; onServerResponse uses its role and status to choose between the home and
     * the stage flow.
     */
    private UserLoginInfoDTO user;
    /**
     * Present for a new user; when non-null it supplies the mobile number and selects the
     * registration request in onConnectionReady.
     */
    private RegistrationDTO registrationData;
    private String mobileNo;
    private OtpView otpView;
    private TextView resendText;
    private TextView resendTimer;
    /**
     * Set from the entry in validateOtp and read later by onConnectionReady.
     */
    private String otp;
    private MySMSBroadcastReceiver smsReceiver;
    /**
     * Holds the validation reply while the screen data loads, so onMobileScreenDataLoaded can pass
     * it on.
     */
    private ServerResponse signedIn;
    private CountDownTimer resendCountDown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.generic_otp_activity);
        Intent intent = getIntent();
        stageCode = intent.getStringExtra("stageCode");
        user = intent.getParcelableExtra("user");
        registrationData = intent.getParcelableExtra("registrationData");
        // Checked before any view is looked up; the return leaves the rest of setup undone on a
        // screen that is already finishing.
        if (intent.getBooleanExtra("forForgotPasscode", false)) {
            // SetResetPasscode asks for the OTP together with the new passcode.
            Intent reset = new Intent(this, SetResetPasscode.class);
            reset.putExtra("forForgotPasscode", true);
            startActivity(reset);
            finish();
            return;
        }
        // A new user's number comes from the registration data, and anyone else's comes from the
        // stored preferences.
        mobileNo = registrationData != null ? registrationData.getUserMobileNumber() : AppPreferences.INSTANCE.getMobileNo();

        otpView = findViewById(R.id.otp_view);
        resendText = findViewById(R.id.resendText);
        resendTimer = findViewById(R.id.resendTimer);
        ((TextView) findViewById(R.id.otp_description_id)).setText(getString(R.string.OneTimePasswordOTPhasbeensenttoyourMobileNo, mobileNo));
        ((Button) findViewById(R.id.login_id)).setOnClickListener(this::validateOtp);
        resendText.setOnClickListener(v -> {
            // Clears the entry and the last read code before another code is requested.
            otpView.setText("");
            otp = null;
            AppUtils2.requestOtp(this, mobileNo, "Login Otp", resendText, resendTimer);
        });

        // When the previous screen already sent a code, no request is made here; the screen
        // listens for the SMS and locks resend for a minute instead.
        if (intent.getBooleanExtra("otpsent", false)) {
            smsReceiver = new MySMSBroadcastReceiver();
            SmsRetriever.getClient(this).startSmsRetriever().addOnSuccessListener(aVoid -> {
                smsReceiver.setListener(this::onOtpReceived);
                // The receiver is registered only once the retriever has started; if it fails to
                // start, the field stays empty and the code must be typed.
                registerReceiver(smsReceiver, new IntentFilter("com.google.android.gms.auth.api.phone.SMS_RETRIEVED"));
            });
            resendCountDown = new CountDownTimer(60000, 1000) {
                public void onTick(long millisUntilFinished) {
                    resendTimer.setVisibility(View.VISIBLE);
                    resendText.setEnabled(false);
                    int totalSeconds = (int) (millisUntilFinished / 1000);
                    // Shows whole seconds, truncated, as minutes and seconds: 59,400 ms left gives
                    // 59 seconds and shows 00:59.
                    resendTimer.setText(String.format("%02d:%02d", totalSeconds / 60, totalSeconds % 60));
                }

                public void onFinish() {
                    resendText.setEnabled(true);
                    resendTimer.setVisibility(View.INVISIBLE);
                }
            }.start();
        } else {
            AppUtils2.requestOtp(this, mobileNo, "Login Otp", resendText, resendTimer);
        }
    }

    @Override
    public void onOtpReceived(String otp) {
        otpView.setText(otp);
    }

    public void validateOtp(View view) {
        // Typed and retrieved codes are both read from the view and trimmed, and a blank entry
        // shows a message and stops here.
        otp = String.valueOf(otpView.getText()).trim();
        if (!ValidationUtils.isNotBlank(otp)) {
            Toast.makeText(this, R.string.PleaseEnterOTP, Toast.LENGTH_LONG).show();
            return;
        }
        AppUtils2.disableForThreeSeconds(view);
        fetchIfConnected(false);
    }

    @Override
    public void onConnectionReady() {
        if (registrationData != null) {
            // A new user: the registration details go with the OTP, so the server creates the user.
            registrationData.setMobileDetails(buildMobileDetails(mobileNo));
            registrationData.getMobileDetails().setOtp(otp);
            registrationData.getMobileDetails().setVerificationType("OTP");
            registrationData.setStageCode(stageCode);
            showProgress();
            ApiClient.getRetrofit().create(ApiService2.class)
                    .processMobileOtpValidation(StageResponseHandler.buildRequest("/mobile/processMobileOtpValidation", registrationData))
                    .enqueue(StageResponseHandler.callback(this));
        } else {
            // Without registration data, only the code and the stage code are sent, and this
            // screen is passed along to take the reply.
            AppUtils2.validateMobileOtp(otp, null, ValidationUtils.isNotBlank(stageCode) ? stageCode : null, this);
        }
    }

    @Override
    public void onServerResponse(ServerResponse serverResponse) {
        // Only a shopkeeper whose status is approved, in any letter case, goes straight to the
        // home, with the user passed along.
        if (user != null && "SHOPKEEPER".equalsIgnoreCase(user.getRoleName()) && "approved".equalsIgnoreCase(user.getCurrentStatus())) {
            Intent intent = new Intent(this, UserHomeActivity.class);
            intent.putExtra("isUserApproved", user.isApproved());
            intent.putExtra("user", user);
            startActivity(intent);
            finish();
        } else if (user != null) {
            // a sign-in that opens the user's stage, not the home: the home's data names the user first, kept as
            // UserHomeActivity keeps it (the psychometric test greets the user and plays under the unique id)
            signedIn = serverResponse;
            requestMobileScreenData("MOBS005", "MOB005", "MOBS005", mobileNo);
        } else {
            // Without a user, as in registration, the reply goes straight to the stage handler.
            StageResponseHandler.handle(this, serverResponse);
        }
    }

    /** The verified user's id goes to the preferences, as LoginActivity keeps a known user's; a new user gets it here. */
    @Override
    public void onSubmitResponseSuccess(ServerResponse serverResponse) {
        UserLoginInfoDTO verified = ValidationUtils.fromEncryptedJson(serverResponse.getEntity(), UserLoginInfoDTO.class);
        // Only a positive id is stored; a missing entity or an id of 0 leaves the stored one
        // unchanged before the parent handling runs.
        if (verified != null && verified.getUserId() > 0) AppPreferences.INSTANCE.setUserId(String.valueOf(verified.getUserId()));
        super.onSubmitResponseSuccess(serverResponse);
    }

    @Override
    public void onMobileScreenDataLoaded(MobileScreenData data) {
        // Null screen data, shopkeeper data or user data leaves the stored name and unique id as
        // they were.
        UserMasterDTO userData = data != null && data.getMobileShopkeeperData() != null ? data.getMobileShopkeeperData().getUserData() : null;
        if (userData != null) {
            AppPreferences.INSTANCE.setUsername(userData.getFullName());
            AppPreferences.INSTANCE.setUserUniqueId(userData.getUniqueId());
        }
        // The sign-in reply kept in onServerResponse is handled only now, after the name and
        // unique id are stored.
        StageResponseHandler.handle(this, signedIn);
    }

    @Override
    protected void onDestroy() {
        // Stopping the timer keeps its ticks from touching this screen's views after it is
        // destroyed.
        if (resendCountDown != null) resendCountDown.cancel();
        if (smsReceiver != null) {
            try {
                unregisterReceiver(smsReceiver);
            } catch (IllegalArgumentException notRegistered) {
                // the retriever never started, so the receiver was never registered
            }
        }
        super.onDestroy();
    }
}
