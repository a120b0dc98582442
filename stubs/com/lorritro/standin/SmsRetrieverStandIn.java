// Stands in for the phone's SMS inbox and Play services' SMS Retriever: delivers the server's texts as the SMS_RETRIEVED broadcast.
package com.lorritro.standin;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

/** Install with {@code server.sms = new SmsRetrieverStandIn(context)}; each text reaches the app's receivers on the main looper. */
public class SmsRetrieverStandIn implements StandInServer.Sms {
    private final Context context;

    public SmsRetrieverStandIn(Context context) { this.context = context; }

    @Override
    public void send(String mobileNo, String text) {
        Intent intent = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION);
        intent.putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS));
        intent.putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, text);
        new Handler(Looper.getMainLooper()).post(() -> context.sendBroadcast(intent));
    }
}
