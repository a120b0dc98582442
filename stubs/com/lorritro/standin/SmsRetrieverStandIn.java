// Stands in for the phone's SMS inbox and Play services' SMS Retriever: delivers the server's texts as the SMS_RETRIEVED broadcast.
package com.lorritro.standin;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

/**
 * Install with {@code server.sms = new SmsRetrieverStandIn(context)}. As on a phone, a started retriever gets the next
 * text (the newest one waiting since before it started, or the next to come) a moment later, on the main looper.
 */
public class SmsRetrieverStandIn implements StandInServer.Sms {
    /** How long a text takes to reach the phone. */
    static final long TRANSIT_MILLIS = 1000;
    private static volatile SmsRetrieverStandIn phone;
    private final Context context;
    private String waiting;
    private boolean listening;

    public SmsRetrieverStandIn(Context context) {
        this.context = context;
        phone = this;
    }

    @Override
    public synchronized void send(String mobileNo, String text) {
        waiting = text;
        deliver();
    }

    /** SmsRetrieverClient.startSmsRetriever on this phone. */
    public static void startRetriever(Context context) {
        SmsRetrieverStandIn p = phone;
        if (p != null) synchronized (p) { p.listening = true; p.deliver(); }
    }

    private void deliver() {
        if (!listening || waiting == null) return;
        listening = false;
        Intent intent = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION);
        intent.putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS));
        intent.putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, waiting);
        waiting = null;
        new Handler(Looper.getMainLooper()).postDelayed(() -> context.sendBroadcast(intent), TRANSIT_MILLIS);
    }
}
