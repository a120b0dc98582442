// Stands in for Play services' SMS Retriever client (play-services-auth-api-phone): starting it lets the phone's SMS stand-in hand the next text to the app.
package com.google.android.gms.auth.api.phone;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.lorritro.standin.SmsRetrieverStandIn;

public class SmsRetrieverClient {
    private final Context context;

    public SmsRetrieverClient(Context context) { this.context = context; }

    /** Like Play services: listens for the next text, which comes as the SMS_RETRIEVED broadcast. */
    public Task<Void> startSmsRetriever() {
        SmsRetrieverStandIn.startRetriever(context);
        return Tasks.forResult(null);
    }
}
