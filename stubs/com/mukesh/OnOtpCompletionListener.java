// Stands in for mukesh OtpView's OnOtpCompletionListener (JitPack only).
package com.mukesh;

public interface OnOtpCompletionListener {
    void onOtpCompleted(String otp);
}
