// Stands in for Firebase Crashlytics (not served): messages go to the device log.
package com.google.firebase.crashlytics;

import android.util.Log;

public final class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();
    private String userId;

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        Log.w("Crashlytics", (userId == null ? "" : "[" + userId + "] ") + message);
    }

    /**
     * Logs locally only; real Crashlytics queues it as a non-fatal report.
     */
    public void recordException(Throwable throwable) {
        Log.w("Crashlytics", userId == null ? "" : "[" + userId + "]", throwable);
    }

    public void setUserId(String identifier) {
        userId = identifier;
    }
}
