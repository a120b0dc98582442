package com.teldatro.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.teldatro.core.EngageUActivity;

import sdk.language.SdkState;

/**
 * Entry point of the psychometric SDK: keeps the config and callback for its screens and opens them.
 */
public class ConfirmUSDK {

    public static void init(ConfirmUSDKConfig config, int requestCode, Context context, SdkCallBack callBack) {
        SdkState.instance.config = config;
        SdkState.instance.callback = callBack;
        Intent intent = new Intent(context, EngageUActivity.class);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
