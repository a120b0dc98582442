package com.teldatro.sdk;

/**
 * Receives the outcome of the psychometric test started by {@link ConfirmUSDK#init}.
 */
public interface SdkCallBack {
    void onSuccess(ConfirmUSDKResult confirmUSDKResult);

    void onFailure(int resultCode);
}
