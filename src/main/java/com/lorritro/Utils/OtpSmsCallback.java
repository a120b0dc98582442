package com.lorritro.Utils;

import android.content.IntentFilter;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.lorritro.R;
import com.lorritro.activities.BaseActivity;
import com.lorritro.models.ServerResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The reply to an OTP request (AppUtils2.requestOtp): on success it shows the server's message,
 * listens for the OTP text (delivered to the activity's onOtpReceived) and holds the resend link
 * for 60 seconds.
 */
public class OtpSmsCallback implements Callback<ServerResponse> {
    private final BaseActivity activity;
    private final MySMSBroadcastReceiver otpReceiver;
    private final TextView message;
    private final TextView resendOtpTV;

    public OtpSmsCallback(BaseActivity activity, MySMSBroadcastReceiver otpReceiver, TextView message, TextView resendOtpTV) {
        this.activity = activity;
        this.otpReceiver = otpReceiver;
        this.message = message;
        this.resendOtpTV = resendOtpTV;
    }

    @Override
    public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
        activity.hideProgress();
        ServerResponse serverResponse = response.body();
        if (serverResponse == null || serverResponse.getStatus() == null || !serverResponse.getStatus().equalsIgnoreCase("success")) {
            activity.showMessage(serverResponse != null && serverResponse.getMessage() != null
                    ? serverResponse.getMessage() : activity.getString(R.string.SomethingwentwrongPleasetryagain));
            return;
        }
        if (message != null) message.setText(serverResponse.getMessage());
        otpReceiver.setListener(new MySMSBroadcastReceiver.OtpListener() {
            @Override
            public void onOtpReceived(String otp) {
                activity.onOtpReceived(otp);
            }
        });
        activity.registerReceiver(otpReceiver, new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION));
        try {
            SmsRetriever.getClient(activity).startSmsRetriever();
        } catch (RuntimeException e) {
            // no Play services: the receiver still takes a delivered text
        }
        if (resendOtpTV != null) {
            resendOtpTV.setEnabled(false);
            new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    resendOtpTV.setEnabled(true);
                }
            }.start();
        }
    }

    @Override
    public void onFailure(Call<ServerResponse> call, Throwable t) {
        activity.hideProgress();
        activity.showMessage(activity.getString(R.string.SomethingwentwrongPleasetryagain));
    }
}
