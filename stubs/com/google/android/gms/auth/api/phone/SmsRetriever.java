// Stands in for Play services' SMS Retriever API (play-services-auth-api-phone), which needs Play services on the phone: the phone's SMS stand-in delivers.
package com.google.android.gms.auth.api.phone;

import android.app.Activity;
import android.content.Context;

public final class SmsRetriever {
    public static final String SMS_RETRIEVED_ACTION = "com.google.android.gms.auth.api.phone.SMS_RETRIEVED";
    public static final String EXTRA_SMS_MESSAGE = "com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE";
    public static final String EXTRA_STATUS = "com.google.android.gms.auth.api.phone.EXTRA_STATUS";

    private SmsRetriever() { }

    public static SmsRetrieverClient getClient(Activity activity) { return new SmsRetrieverClient(activity); }

    public static SmsRetrieverClient getClient(Context context) { return new SmsRetrieverClient(context); }
}
