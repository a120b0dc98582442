package com.lorritro.Utils;

import app.prefs.AppPreferences;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class CrashReporter {

    public static void logException(Exception e) {
        // Unlike logMessage, this is not wrapped in a try, so a failure here reaches the caller;
        // only the exception message is passed on.
        FirebaseCrashlytics crashlytic = FirebaseCrashlytics.getInstance();
        crashlytic.log(e.getMessage());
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
