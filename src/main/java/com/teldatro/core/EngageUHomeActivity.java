/*
 * Hosts the web game. It builds the game URL from intent extras and config, blocks WebView
 * requests to hosts outside a comma separated white list, and exposes a JavaScript bridge whose
 * calls speak text, store a score and report completion through SdkState's callback. When voice
 * over is required, loading waits for the TextToSpeech init callback, which picks a locale from
 * the configured language and may show one of three dialogs before loadGame runs; otherwise
 * loadGame runs at once. voiceReady and creditScore are written on one side and read by bridge
 * methods, which WebView calls off the UI thread. onDestroy stops speech, then removes the bridge
 * and destroys the WebView.
 */
package com.teldatro.core;

import android.annotation.SuppressLint;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.teldatro.sdk.ConfirmUSDKConfig;
import com.teldatro.sdk.ConfirmUSDKResult;
import com.teldatro.sdk.R;

import sdk.language.CloseInstallTtsListener;
import sdk.language.DismissTtsDialogListener;
import sdk.language.DismissVoiceDataListener;
import sdk.language.ExitCancelListener;
import sdk.language.ExitConfirmListener;
import engageu.sdk.internal.InstallTtsListener;
import engageu.sdk.internal.OpenTtsSettingsListener;
import sdk.language.OpenVoiceDataSettingsListener;
import sdk.language.SdkState;

import java.io.ByteArrayInputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

public class EngageUHomeActivity extends AppCompatActivity {
    public WebView webView;
    public TextToSpeech textToSpeech;
    public boolean voiceReady = false;
    public ConfirmUSDKConfig config;
    public String languageCode;
    public String languageTag;
    /**
     * The same name must be used when registering JsBridge, inside the injected JavaScript in
     * onPageFinished, and when removing the bridge in onDestroy.
     */
    public String bridgeName = "javascript_obj";
    /**
     * Starts empty and is only replaced by non-empty scores from updateCreditScore;
     * finishWithSuccess reports whatever value it holds.
     */
    public String creditScore = "";
    public String dhanyogUrl = "";
    public String whiteListUrls = "";
    /**
     * True only during the two seconds after a first back press.
     */
    public boolean exitPending = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        dhanyogUrl = getIntent().getStringExtra("KEY_DHANYOG_URL");
        if(getIntent()!=null && getIntent().getExtras()!=null)
        {
            whiteListUrls = getIntent().getExtras().getString("KEY_WHITE_URLS");
            String defaultWhiteList = dhanyogUrl+","+"https://gateway.example/";
            whiteListUrls = defaultWhiteList+","+whiteListUrls;
        }
        webView = findViewById(R.id.webGame);
        config = SdkState.instance.config;
        boolean voiceOverRequired = config != null && config.isVoiceOverRequired();

        if (config != null) {
            // Only the three listed languages set languageCode; any other value leaves languageTag
            // as "en" and languageCode unset.
            languageTag = "en";
            switch (config.getLanguage()) {
                case "IN_EN":
                    languageCode = "en";
                    languageTag = "en-IN";
                    break;
                case "IN_MR":
                    languageCode = "mr";
                    languageTag = "mr-IN";
                    break;
                case "IN_HI":
                    languageCode = "hi";
                    languageTag = "hi-IN";
                    break;
            }
        } else
            languageTag = "";

        if (voiceOverRequired) {
            textToSpeech = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if (status == TextToSpeech.SUCCESS) {
                        int result;
                        // Locale.forLanguageTag needs API 21, so older devices get a locale built
                        // from the language code alone, for example "hi" instead of "hi-IN".
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            result = textToSpeech.setLanguage(Locale.forLanguageTag(languageTag));
                        }
                        else
                        {
                            result = textToSpeech.setLanguage(new Locale(languageCode));
                        }

                        // Of the setLanguage results, only missing data and not supported are
                        // handled as problems; every other result, including the available codes,
                        // sets voiceReady.
                        if (result == TextToSpeech.LANG_MISSING_DATA) {
                            showVoiceDataInstallDialog();
                        } else if (result == TextToSpeech.LANG_NOT_SUPPORTED) {
                            // The dialog offered depends on whether the package with this name is
                            // installed: select it if present, install it if not.
                            if (isPackageInstalled(EngageUHomeActivity.this, "com.google.android.tts")) {
                                showGoogleTtsSelectDialog();
                            } else {
                                showGoogleTtsInstallDialog();
                            }
                        } else {
                            voiceReady = true;
                        }
                    } else
                        Toast.makeText(EngageUHomeActivity.this, "Init failed", Toast.LENGTH_SHORT).show();

                    // The game loads after init whatever the status or any dialog shown; without a
                    // successful setup voiceReady stays false and speakText does nothing.
                    loadGame();
                }
            });
        } else {
            loadGame();
        }
    }

    /**
     * Like the other two dialogs, it cannot be cancelled, so one of its two buttons must be
     * chosen; each listener receives this activity.
     */
    void showGoogleTtsSelectDialog() {
        AlertDialog.Builder errorDialog = new AlertDialog.Builder(this);
        errorDialog.setTitle(getResources().getString(R.string.app_name));
        errorDialog.setCancelable(false);
        errorDialog.setMessage(getResources().getString(R.string.select_googletts_as_default));
        errorDialog.setPositiveButton(R.string.go_to_settings, new OpenTtsSettingsListener(this));
        errorDialog.setNegativeButton(R.string.close, new DismissTtsDialogListener(this));
        errorDialog.show();
    }

    void showGoogleTtsInstallDialog() {
        AlertDialog.Builder errorDialog = new AlertDialog.Builder(this);
        errorDialog.setTitle(getResources().getString(R.string.app_name));
        errorDialog.setCancelable(false);
        errorDialog.setMessage(getResources().getString(R.string.install_googletts));
        errorDialog.setPositiveButton(R.string.install, new InstallTtsListener(this));
        errorDialog.setNegativeButton(R.string.close, new CloseInstallTtsListener(this));
        errorDialog.show();
    }

    void showVoiceDataInstallDialog() {
        AlertDialog.Builder errorDialog = new AlertDialog.Builder(this);
        errorDialog.setTitle(getResources().getString(R.string.app_name));
        errorDialog.setCancelable(false);
        errorDialog.setMessage(getString(R.string.voice_data_missing));
        errorDialog.setPositiveButton(R.string.go_to_settings, new OpenVoiceDataSettingsListener(this));
        errorDialog.setNegativeButton(R.string.close, new DismissVoiceDataListener(this));
        errorDialog.show();
    }

    public static boolean isPackageInstalled(EngageUHomeActivity homeActivity, String packageName) {
        PackageManager pm = homeActivity.getPackageManager();
        try {
            // getPackageInfo throws NameNotFoundException for an absent package, so any return
            // counts as installed.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // Drops the query, which carries the tenant credentials, before a URL is logged.
    private static String withoutQuery(String url) {
        if (url == null) {
            return null;
        }
        int queryStart = url.indexOf('?');
        return queryStart >= 0 ? url.substring(0, queryStart) : url;
    }

    // Matches a host exactly against the hosts of the comma separated white list entries.
    private boolean isWhiteListedHost(String host) {
        if (TextUtils.isEmpty(host) || whiteListUrls == null) {
            return false;
        }
        for (String entry : whiteListUrls.split(",")) {
            String allowed = entry.trim();
            if (allowed.isEmpty()) {
                continue;
            }
            // Entries with a scheme give their host through Uri; an entry such as
            // "cdn.example/path" has none, so the text before the first slash, "cdn.example", is
            // used.
            String allowedHost = Uri.parse(allowed).getHost();
            if (allowedHost == null) {
                int slash = allowed.indexOf('/');
                allowedHost = slash >= 0 ? allowed.substring(0, slash) : allowed;
            }
            // Matching ignores case but is otherwise exact, so "a.cdn.example" does not match an
            // entry for "cdn.example".
            if (host.equalsIgnoreCase(allowedHost)) {
                return true;
            }
        }
        return false;
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    public void loadGame() {
        try {
            String url = getIntent().getStringExtra("KEY_DHANYOG_URL")
                    + "?user_id=" + getIntent().getStringExtra("KEY_USER_ID")
                    + "&unique_id=" + getIntent().getStringExtra("KEY_UNIQUE_ID")
                    + "&lang=" + languageCode
                    + "&display_score=" + (config.isNeedToDisplayScore() ? "1" : "0");

            // A redirect time of 0 is sent as redirect_time=1, a negative one leaves the parameter
            // out, and 5000 gives redirect_time=5000.
            if (config.getRedirectTimeInMills() >= 0)
                url += "&redirect_time=" + (config.getRedirectTimeInMills() == 0 ? "1" : config.getRedirectTimeInMills());

            url = url + "&tenant_token=" + config.getTenantAccessToken() + "&tenant_key=" + config.getTenantAccessKey();

            webView.setVerticalScrollBarEnabled(false);
            webView.setHorizontalScrollBarEnabled(false);
            WebSettings webSettings = webView.getSettings();
            webView.getSettings().setJavaScriptEnabled(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Remote debugging of page contents is enabled only when the app is built with the
                // debuggable flag.
                WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
            }
            webSettings.setDomStorageEnabled(true);
            webSettings.setAllowFileAccessFromFileURLs(true);
            webSettings.setAllowUniversalAccessFromFileURLs(true);
            webSettings.setAllowContentAccess(true);
            webSettings.setAllowFileAccess(true);
            webSettings.setDatabaseEnabled(true);
            webSettings.setMediaPlaybackRequiresUserGesture(false);

            webView.setWebChromeClient(new WebChromeClient());
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                    Log.d("GAME ERR", "" + errorCode + " ___ " + description + " ___ " + withoutQuery(failingUrl));
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    Log.d("GAME", withoutQuery(url));

                    // These run after every page load, so each navigated page gets its
                    // window.androidObj functions pointed at the bridge methods; if the page has
                    // no window.androidObj, the assignments fail inside the page.
                    webView.loadUrl("javascript: window.androidObj.textToAndroid = function(message) { " + bridgeName + ".speakText(message) }");
                    webView.loadUrl("javascript: window.androidObj.gameCompleted = function(message) { " + bridgeName + ".gameCompletedSuccessFully(message) }");
                    webView.loadUrl("javascript: window.androidObj.finalScore = function(message) { " + bridgeName + ".receiveCreditScore(message) }");
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Log.d("GAME", withoutQuery(url));

                    // The thank-you URL reports code 1250 through onFailure and closes the
                    // activity; every other URL is loaded in this same WebView, and true is
                    // returned because loading is handled here.
                    if (url.contains("engageu://thankyou")) {
                        if (SdkState.instance.callback != null)
                            SdkState.instance.callback.onFailure(1250);
                        finish();
                    } else {
                        view.loadUrl(url);
                    }
                    return true;
                }

                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                    WebResourceResponse response;
                    String host;
                    ByteArrayInputStream data = new ByteArrayInputStream("".getBytes());
                    host = request.getUrl().getHost();
                    // The default implementation returns null, which lets WebView fetch a listed
                    // host's resource normally.
                    if (isWhiteListedHost(host))
                        response = super.shouldInterceptRequest(view, request);
                    else
                        response = new WebResourceResponse("text/plain", "utf-8", data);
                    return response;
                }

                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                    WebResourceResponse response;
                    String host;

                    ByteArrayInputStream data = new ByteArrayInputStream("".getBytes());
                    URL cURL = null;
                    try {
                        cURL = new URL(url);
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }

                    // A URL that fails to parse leaves the host null, which isWhiteListedHost
                    // rejects, so the request is blocked.
                    host = cURL != null ? cURL.getHost() : null;

                    if (isWhiteListedHost(host))
                        response = super.shouldInterceptRequest(view, url);
                    else
                        response = new WebResourceResponse("text/plain", "utf-8", data);
                    return response;
                }
            });

            // Registered before loadUrl so that the first page already sees the bridge the
            // injected functions call.
            webView.addJavascriptInterface(new JsBridge(), bridgeName);
            webView.loadUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // A second press within two seconds opens the confirmation dialog; for example presses 1.5
        // seconds apart show the dialog, while presses 2.5 seconds apart show the toast twice.
        if (exitPending) {
            androidx.appcompat.app.AlertDialog alertDialog =
                    new AlertDialog.Builder(this).create();
            alertDialog.setTitle("Confirmation");
            alertDialog.setMessage("Do you really want exit from game ?");
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "NO", new ExitCancelListener(this));
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "YES", new ExitConfirmListener(this));
            alertDialog.show();
        } else {
            exitPending = true;
            Toast.makeText(this, "Click BACK button again to exit", Toast.LENGTH_SHORT).show();

            // Created on the UI thread, so the reset runs there too, after 2000 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 2000);
        }
    }

    @Override
    public void onDestroy() {
        // Speech is stopped before the engine is shut down, and the bridge is removed before the
        // WebView is destroyed, so no bridge call reaches a released engine or view.
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
        if (webView != null) {
            webView.removeJavascriptInterface(bridgeName);
            webView.destroy();
        }
        super.onDestroy();
    }

    public class JsBridge {
        @JavascriptInterface
        public void speakText(String message) {
            // Speech happens only after a successful language setup; QUEUE_FLUSH drops any
            // utterance still playing, and "EngageU" is the utterance id on API 21 and above.
            if (voiceReady) {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {
                    textToSpeech.speak(message,TextToSpeech.QUEUE_FLUSH, null, "EngageU");
                }
                else
                {
                    textToSpeech.speak(message, TextToSpeech.QUEUE_FLUSH, null);
                }
            }
        }

        @JavascriptInterface
        public void gameCompletedSuccessFully(String final_score) {
            // The argument is ignored; the result carries creditScore from an earlier
            // receiveCreditScore call, or "" if none arrived.
            finishWithSuccess(EngageUHomeActivity.this);
        }

        @JavascriptInterface
        public void receiveCreditScore(String final_score) {
            updateCreditScore(EngageUHomeActivity.this, final_score);
        }
    }

    public static void finishWithSuccess(EngageUHomeActivity activity) {
        if (SdkState.instance.callback != null) {
            // Code 1200 marks completion, in contrast with 1250 sent to onFailure for the
            // thank-you URL.
            ConfirmUSDKResult result = new ConfirmUSDKResult(1200, activity.creditScore);
            SdkState.instance.callback.onSuccess(result);
        }
        activity.finish();
    }

    public static void updateCreditScore(EngageUHomeActivity activity, String score) {
        // Null or empty scores are ignored, so the last non-empty score is kept.
        if (!TextUtils.isEmpty(score))
            activity.creditScore = score;
    }
}
