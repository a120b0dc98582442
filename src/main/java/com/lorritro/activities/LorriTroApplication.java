package com.lorritro.activities;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * The application. It asks for the passcode (ResumePassCodeActivity) when the app comes back from
 * the background, unless a screen cleared passcodeRequired on the way back (returning from the
 * camera, a picker or another app) or the last unlock is still within its timeout.
 */
public class LorriTroApplication extends Application implements Application.ActivityLifecycleCallbacks {
    private static LorriTroApplication instance;

    /** Set when the app goes to the background; a screen clears it to skip the next lock. */
    public boolean passcodeRequired;
    private int startedActivities;

    public static LorriTroApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
        if (startedActivities == 0 && !activity.isChangingConfigurations()) {
            passcodeRequired = true;
        }
    }

    @Override
    public void onActivityResumed(final Activity activity) {
        // Checked after the screen's own onResume, which may clear the flag.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (passcodeRequired && !activity.isFinishing() && isLoggedIn()
                        && System.currentTimeMillis() > getSharedPreferences("lorritro", Context.MODE_PRIVATE).getLong("pass_code_timer", 0)) {
                    passcodeRequired = false;
                    activity.startActivity(new Intent().setClassName(activity, "com.lorritro.activities.ResumePassCodeActivity"));
                }
            }
        });
    }

    private boolean isLoggedIn() {
        return !getSharedPreferences("lorritro", Context.MODE_PRIVATE).getString("userId", "").isEmpty();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
