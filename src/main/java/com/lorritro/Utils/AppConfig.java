package com.lorritro.Utils;

import android.content.Context;

import com.lorritro.activities.LorriTroApplication;

/**
 * Settings the app reads: the server's base URL, request header values, the passcode timeout and
 * the upload size limit.
 */
public class AppConfig {
    /**
     * The server's base URL, ending in '/'. It comes from the system property "lorritro.url" when a
     * run sets one, else from the URL stored under prefs "url" (LoginActivity's URL dialog), else
     * this device itself.
     */
    public static String serverKey = serverUrl();
    public static String baseUrl = serverKey;

    public static final String contentTypeJson = "application/json";
    /** The "appid" header of all/generateotp. */
    public static final String defaultPin = "1234";
    /** How long an unlocked passcode holds, in milliseconds. */
    public static final long timeoutMillis = 300000L;
    /** The largest upload, in whole megabytes. */
    public static final int maxFileSizeMb = 5;

    private static String serverUrl() {
        String url = System.getProperty("lorritro.url");
        if (url == null && LorriTroApplication.getInstance() != null) {
            url = LorriTroApplication.getInstance().getSharedPreferences("lorritro", Context.MODE_PRIVATE)
                    .getString("url", null);
        }
        if (url == null || url.isEmpty()) {
            url = "https://127.0.0.1/";
        }
        return url.endsWith("/") ? url : url + "/";
    }
}
