package com.lorritro.Utils;

import app.prefs.AppPreferences;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class CrashReporter {

    public static void logException(Exception e) {
        // Like logMessage, this is wrapped in a try, so a failure here never reaches the caller;
        // the exception itself is recorded, with its stack trace.
        try {
            FirebaseCrashlytics crashlytic = FirebaseCrashlytics.getInstance();
            crashlytic.recordException(e);
        } catch (Exception ex) {
            // reporting failures are ignored so they never affect the caller
        }
    }

    public static void logMessage(String message) {

        try {
            FirebaseCrashlytics crashlytic = FirebaseCrashlytics.getInstance();
            crashlytic.log(message);
            // The stored mobile number is attached only when it is not blank.
            if (ValidationUtils.isNotBlank(AppPreferences.INSTANCE.getMobileNo())) {
                crashlytic.setUserId(AppPreferences.INSTANCE.getMobileNo());
            }
        } catch (Exception ex) {
            // reporting failures are ignored so they never affect the caller
        }
    }
}
