/*
 * Handles the server's reply to an OTP request. Both outcomes first hide the activity's progress
 * dialog. A missing body or any status other than "success" shows the server's message, or a
 * generic one, and stops there. Otherwise the steps run in order: attach the listener, register
 * the receiver, start the SMS retriever, then start the resend countdown when a resend view was
 * given.
 */
package com.lorritro.Utils;

import android.content.IntentFilter;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.lorritro.R;
import com.lorritro.activities.BaseActivity;
import com.lorritro.models.ServerResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The reply to an OTP request (AppUtils2.requestOtp): on success it shows the server's message as a
 * toast, listens for the OTP text (delivered to the activity's onOtpReceived), holds the resend
 * link for 60 seconds and counts them down on the timer view, as the OTP screens do themselves.
 */
public class OtpSmsCallback implements Callback<ServerResponse> {
    private final BaseActivity activity;
    private final MySMSBroadcastReceiver otpReceiver;
    private final TextView resendText;
    private final TextView resendTimer;

    public OtpSmsCallback(BaseActivity activity, MySMSBroadcastReceiver otpReceiver, TextView resendText, TextView resendTimer) {
        this.activity = activity;
        this.otpReceiver = otpReceiver;
        this.resendText = resendText;
        this.resendTimer = resendTimer;
    }

    @Override
    public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
        activity.hideProgress();
        ServerResponse serverResponse = response.body();
        // Compared ignoring case, so "SUCCESS" also passes; a null body or status counts as
        // failure.
        if (serverResponse == null || serverResponse.getStatus() == null || !serverResponse.getStatus().equalsIgnoreCase("success")) {
            activity.showMessage(serverResponse != null && serverResponse.getMessage() != null
                    ? serverResponse.getMessage() : activity.getString(R.string.SomethingwentwrongPleasetryagain));
            return;
        }
        if (serverResponse.getMessage() != null) Toast.makeText(activity, serverResponse.getMessage(), Toast.LENGTH_SHORT).show();
        // Forwards the code to the activity, so the screen's onOtpReceived override receives it.
        otpReceiver.setListener(new MySMSBroadcastReceiver.OtpListener() {
            @Override
            public void onOtpReceived(String otp) {
                activity.onOtpReceived(otp);
            }
        });
        // Registered before the retriever starts, so a message broadcast soon after is not missed.
        activity.registerReceiver(otpReceiver, new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION));
        try {
            // Only a failure thrown at call time is caught here.
            SmsRetriever.getClient(activity).startSmsRetriever();
        } catch (RuntimeException e) {
            // no Play services: the receiver still takes a delivered text
        }
        // Without a resend view, no countdown runs.
        if (resendText != null) {
            resendText.setEnabled(false);
            new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (resendTimer == null) return;
                    // Milliseconds are truncated to whole seconds: 59,999 ms gives 59, then 59/60
                    // = 0 and 59%60 = 59, shown as 00:59.
                    int totalSeconds = (int) (millisUntilFinished / 1000);
                    resendTimer.setVisibility(View.VISIBLE);
                    resendTimer.setText(String.format("%02d:%02d", totalSeconds / 60, totalSeconds % 60));
                }

                @Override
                public void onFinish() {
                    // Only the end of the countdown re-enables the link; the timer view is made
                    // INVISIBLE, so it keeps its layout space.
                    resendText.setEnabled(true);
                    if (resendTimer != null) resendTimer.setVisibility(View.INVISIBLE);
                }
            }.start();
        }
    }

    @Override
    public void onFailure(Call<ServerResponse> call, Throwable t) {
        // A network failure or an unreadable response ends here with the generic message.
        activity.hideProgress();
        activity.showMessage(activity.getString(R.string.SomethingwentwrongPleasetryagain));
    }
}
