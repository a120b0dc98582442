/*
 * Decides where the app goes at launch. onCreate first checks cached values for a forced update;
 * if none applies, it sends first-time users to the intro screens, or gathers permissions, GPS
 * state, location and the network operator name. onConnectionReady, a base-class hook, runs
 * checkAppVersion. Its server reply either opens an update dialog or, after a delay, leads to the
 * login screen or to checkLoginStatus. checkLoginStatus asks the server whether the stored mobile
 * number may log in and routes to the login, passcode or OTP screen. Requests and replies travel
 * as encrypted JSON, and isActive guards callbacks that arrive after onDestroy.
 */
package com.lorritro.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lorritro.R;
import com.lorritro.Utils.AnalyticsLogger;
import com.lorritro.Utils.AppConfig;
import com.lorritro.Utils.AppUtils2;
import com.lorritro.Utils.AppVersionUtil;
import com.lorritro.Utils.EncryptDecryptUtil;
import com.lorritro.Utils.GoogleLocationService;
import com.lorritro.Utils.MessageDialog;
import com.lorritro.Utils.ValidationUtils;
import com.lorritro.database.NotificationDao;
import com.lorritro.models.APIRequest;
import com.lorritro.models.AnalyticsModel;
import com.lorritro.models.RequestDTO;
import com.lorritro.models.ServerResponse;
import com.lorritro.models.UserLoginInfoDTO;
import com.lorritro.models.registration.MobileDetailsDTO;
import com.lorritro.models.registration.RegistrationDTO;

import app.network.ApiClient;
import app.network.ApiService2;
import app.prefs.AppPreferences;
import com.google.gson.Gson;

import org.json.JSONObject;

import retrofit2.Response;

public class SplashActivity extends BaseActivity {

    /**
     * Carrier name, read in onCreate or after the permission result only while the phone
     * permission is granted. A null or empty name is stored as "No Sim Found", and the field stays
     * null when the permission is missing.
     */
    String operatorName2;

    /**
     * Full-screen block shown instead of the normal flow when a mandatory update is past due; its
     * updateBtn opens the store listing.
     */
    private RelativeLayout forceUpdateLayout;
    private TextView updateButton;

    /**
     * Cleared in onDestroy. The version-check callbacks and the delayed navigation test it, so no
     * dialog or activity is started from a destroyed activity, where showing a dialog would fail.
     */
    private boolean isActive = true;

    /**
     * Sends the stored mobile number to the checkUserLogin endpoint and routes on the decoded
     * reply. The request is built and encrypted on a worker thread, then the Retrofit call is
     * enqueued from the UI thread. Every callback path dismisses the progress dialog before
     * showing anything else.
     */
    private void checkLoginStatus() {

        final ApiService2 apiService = ApiClient.getRetrofit().create(ApiService2.class);

        // Read once on the UI thread and captured as final for both inner runnables and for the
        // write-back after a successful reply.
        final String mobileNumber = AppPreferences.INSTANCE.getMobileNo();

        primaryProgressDialog.dismiss();
        primaryProgressDialog.show();

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                // Device details, JSON serialisation and encryption run here, off the UI thread;
                // only the network enqueue hops back.
                MobileDetailsDTO mobileDetailsDTO = buildMobileDetails(mobileNumber);
                RequestDTO requestDTO = new RegistrationDTO();
                ((RegistrationDTO) requestDTO).setMobileDetails(mobileDetailsDTO);
                requestDTO.setUserMobileNumber(mobileNumber);
                requestDTO.setLoginUserMobileNumber(mobileNumber);
                requestDTO.setAppType("LORRITRO");

                Gson gson = new Gson();
                String JSON_DATA = gson.toJson(requestDTO);
                // The whole DTO becomes one encrypted string sent as the request entity; the reply
                // entity comes back encrypted and is decrypted with EncryptDecryptUtil before
                // parsing.
                String encryptedData = new EncryptDecryptUtil().encrypt(JSON_DATA);

                APIRequest apiRequest = new APIRequest();
                apiRequest.setAction("mobile/v1/checkUserLogin");
                apiRequest.setEntity(encryptedData);
                // The action path is set here and passed again as the dynamic URL below; others is
                // left empty.
                apiRequest.setOthers("");

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        retrofit2.Call<ServerResponse> loginInfoDTOCall = apiService.postToDynamicUrl8("mobile/v1/checkUserLogin", apiRequest);

                        // Retrofit delivers enqueue callbacks on the Android main thread, which
                        // the dialogs and startActivity calls inside them depend on.
                        loginInfoDTOCall.enqueue(new retrofit2.Callback<ServerResponse>() {
                            @Override
                            public void onResponse(retrofit2.Call<ServerResponse> call, Response<ServerResponse> retrofitResponse) {

                                try {

                                    primaryProgressDialog.dismiss();

                                    ServerResponse response = retrofitResponse.body();

                                    // Only a non-null body whose status equals success, ignoring
                                    // case, is decoded. Any other reply goes to the else branch,
                                    // which shows the server message only if there is one, so a
                                    // null body just dismisses the spinner.
                                    if (response != null && response.getStatus().equalsIgnoreCase("success")) {

                                        String JSON_DATA2 = new EncryptDecryptUtil().decrypt(response.getEntity());

                                        try {

                                            // A parse failure here, or any exception further down
                                            // this block, ends in the catch that shows the generic
                                            // internal-error dialog.
                                            UserLoginInfoDTO userLoginInfoDTO = gson.fromJson(JSON_DATA2, UserLoginInfoDTO.class);

                                            // The login event is logged on every successful reply,
                                            // before the allowed check, so it is recorded even
                                            // when the user is then turned away.
                                            final AnalyticsModel analytics = new AnalyticsModel(AppPreferences.INSTANCE.getMobileNo(), "login", "login");
                                            AnalyticsLogger.logEventWithDetails(SplashActivity.this, analytics);

                                            AppPreferences.INSTANCE.setMobileNo(mobileNumber);

                                            // When login is allowed, status NEW resets local state
                                            // and opens login, and otherwise the verification type
                                            // picks the next screen. A disallowed login, or an
                                            // unmatched verification type, falls through to the
                                            // message and reset steps below.
                                            if (userLoginInfoDTO.isAllowedToLogin()) {

                                                String status = userLoginInfoDTO.getCurrentStatus();

                                                switch (status) {

                                                    // For status NEW, preferences, session, notification
                                                    // counter and stored notifications are all cleared
                                                    // before returning to login. Failures while clearing
                                                    // are swallowed so the navigation still runs.
                                                    case "NEW":

                                                        try {

                                                            AppPreferences.INSTANCE.clearPreferences();
                                                            AppPreferences.INSTANCE.clearSession();
                                                            AppPreferences.INSTANCE.setNotificationCounter(0);

                                                            AppPreferences.INSTANCE.clearPreferences();

                                                            new NotificationDao(SplashActivity.this).deleteAll();

                                                        } catch (Exception ex) {
                                                            // Do Nothing
                                                        }

                                                        navigateToLogin();
                                                        finish();

                                                        return;
                                                }

                                                // ACCESS_CODE and OTP are compared ignoring case.
                                                // Both pass the whole parsed DTO as the "user" extra
                                                // and finish this screen, so back does not return to
                                                // the splash.
                                                if (userLoginInfoDTO.getVerificationType().equalsIgnoreCase("ACCESS_CODE")) {
                                                    Intent intent = new Intent(SplashActivity.this, PasscodeActivity.class);
                                                    intent.putExtra("user", userLoginInfoDTO);
                                                    startActivity(intent);
                                                    finish();
                                                    return;

                                                } else if (userLoginInfoDTO.getVerificationType().equalsIgnoreCase("OTP")) {

                                                    Intent intent = new Intent(SplashActivity.this, GenericOTPActivity.class);
                                                    intent.putExtra("user", userLoginInfoDTO);
                                                    startActivity(intent);
                                                    finish();
                                                    return;
                                                }
                                            }

                                            // A non-blank server message takes priority: it is
                                            // shown in a dialog, and the login screen opens only
                                            // when the user taps it, without the reset below.
                                            if (ValidationUtils.isNotBlank(userLoginInfoDTO.getMessage())) {

                                                AppUtils2.showMessageDialog(SplashActivity.this, userLoginInfoDTO.getMessage(), false, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {

                                                        navigateToLogin();
                                                    }
                                                });

                                                return;
                                            }

                                            // Fallback when nothing above routed: preferences,
                                            // notification token, counter and stored notifications
                                            // are cleared, then login opens. Unlike the NEW
                                            // branch, this does not call clearSession or finish
                                            // the activity.
                                            try {

                                                AppPreferences.INSTANCE.clearPreferences();

                                                AppPreferences.INSTANCE.setNotifToken("");
                                                AppPreferences.INSTANCE.setNotifToken("");
                                                AppPreferences.INSTANCE.setNotificationCounter(0);

                                                AppPreferences.INSTANCE.clearPreferences();

                                                new NotificationDao(SplashActivity.this).deleteAll();

                                            } catch (Exception ex) {
                                                // Do Nothing
                                            }

                                            navigateToLogin();

                                        } catch (Exception e) {

                                            e.printStackTrace();
                                            AppUtils2.showMessageDialog(SplashActivity.this, getString(R.string.SomeinternalerrorhasoccuredPleasetryagain), false, null);
                                        }

                                    } else {

                                        if (response != null && response.getMessage() != null)
                                            AppUtils2.showMessageDialog(SplashActivity.this, response.getMessage(), false, null);
                                    }

                                } catch (Exception e) {
                                    // Catches failures outside the inner try, such as a null
                                    // status reaching equalsIgnoreCase, and shows a generic
                                    // dialog.
                                    primaryProgressDialog.dismiss();
                                    AppUtils2.showMessageDialog(SplashActivity.this, "Oops. Something went wrong. Please try again.", false, null);
                                }
                            }

                            @Override
                            public void onFailure(retrofit2.Call<ServerResponse> call, Throwable t) {
                                // On a network or conversion failure, the spinner is dismissed and
                                // a retry message shown; no navigation follows, so the user stays
                                // on the splash screen.
                                primaryProgressDialog.dismiss();
                                AppUtils2.showMessageDialog(SplashActivity.this, "Oops. Something went wrong. Please try again.", false, null);
                            }
                        });
                    }
                });
            }
        });

        thread.start();
    }

    /**
     * Reports this build's version name to the version endpoint and acts on the reply. A success
     * caches the server's latest version code and mandatory-update time for the offline check in
     * onCreate and onFailure. It then either continues after a delay (names match) or shows the
     * update dialog (they differ).
     */
    private void checkAppVersion() {

        // Hand-built JSON body; for example, version name 1.2 gives
        // {"appType":"android","appVersion":"1.2","appName":"b2cApp"}.
        final String jsonRequestBody = "{\"appType\":\"android\",\"appVersion\":\"" + AppVersionUtil.getVersionName(this) + "\",\"appName\":\"b2cApp\"}";
        String encryptedData = new EncryptDecryptUtil().encrypt(jsonRequestBody);

        APIRequest apiRequest = new APIRequest();
        apiRequest.setEntity(encryptedData);
        apiRequest.setAction("/mobile/mobileApplicationVersion");

        ApiService2 apiService = ApiClient.getRetrofit().create(ApiService2.class);
        // Unlike checkLoginStatus, this call is built and enqueued directly on the calling thread
        // and sends an explicit JSON content type.
        retrofit2.Call<ServerResponse> getMobileAppVersionCall = apiService.getMobileApplicationVersion(AppConfig.contentTypeJson, apiRequest);

        getMobileAppVersionCall.enqueue(new retrofit2.Callback<ServerResponse>() {
            @Override
            public void onResponse(retrofit2.Call<ServerResponse> call, Response<ServerResponse> retrofitResponse) {

                ServerResponse response = retrofitResponse.body();

                // Status is null-checked here, so a reply without a status goes to the else branch
                // instead of throwing.
                if (response != null && response.getStatus() != null
                        && response.getStatus().equalsIgnoreCase("success")) {

                    try {

                        // A success reply with no entity does nothing: no dialog and no
                        // navigation, so the splash stays as it is.
                        if (response.getEntity() != null) {

                            String JSON_DATA2 = new EncryptDecryptUtil().decrypt(response.getEntity());

                            final JSONObject jsonObject = new JSONObject(JSON_DATA2);

                            // The cached values are only overwritten by usable data: a
                            // non-positive code or a blank date keeps whatever was stored before.
                            if (jsonObject.has("currentVersionCode") && ValidationUtils.isPositive(jsonObject.getInt("currentVersionCode")))
                                AppPreferences.INSTANCE.setSavedAppVersion(jsonObject.getInt("currentVersionCode"));

                            if (jsonObject.has("mandatoryUpdateDate") && ValidationUtils.isNotBlank(jsonObject.getString("mandatoryUpdateDate")))
                                AppPreferences.INSTANCE.setMandatoryUpdateDate(jsonObject.getString("mandatoryUpdateDate"));

                            // Case-insensitive match of the server's current version name against
                            // the installed one. Any difference, including an installed build
                            // newer than the server's, leads to the update dialog.
                            if (jsonObject.getString("currentVersion").equalsIgnoreCase(AppVersionUtil.getVersionName(SplashActivity.this))) {

                                // After 2000 ms the splash continues: a non-empty stored user id
                                // triggers checkLoginStatus, and an empty one opens the login
                                // screen. The isActive test skips this if the activity was
                                // destroyed during the wait.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!isActive)
                                            return;
                                        if (!AppPreferences.INSTANCE.getUserId().equals("")) {
                                            checkLoginStatus();
                                        } else {
                                            Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                                            startActivity(intent);
                                            finish();
                                        }
                                    }
                                }, 2000);

                            } else {

                                final MessageDialog dialog = new MessageDialog(SplashActivity.this, jsonObject.getString("message"), "Please update the app to the new version.");
                                if (isActive)
                                    dialog.show();
                                // Not cancelable and with the close icon hidden, the dialog can
                                // only be left through its buttons.
                                dialog.setCancelable(false);

                                final TextView okButton = dialog.findViewById(R.id.tv_ok);
                                final TextView cancelButton = dialog.findViewById(R.id.tv_cancel);
                                final ImageView crossButton = dialog.findViewById(R.id.cancel_dialog);
                                crossButton.setVisibility(View.GONE);

                                // When the server marks the update as required, the cancel button
                                // disappears too, leaving only the update button.
                                if (jsonObject.getBoolean("isUpdateRequired")) {
                                    cancelButton.setVisibility(View.GONE);
                                }

                                okButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            // org.json returns the text "null" for a JSON null, so
                                            // both a blank value and "null" count as no link and
                                            // fall back to this package's store listing.
                                            if (ValidationUtils.isNotBlank(jsonObject.getString("updateLink")) && !jsonObject.getString("updateLink").equalsIgnoreCase("null")) {
                                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(jsonObject.getString("updateLink")));
                                                try {
                                                    // The link is first aimed at one fixed browser
                                                    // package. If that package is missing, the package
                                                    // is cleared so any handler may open the link.
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    intent.setPackage("com.android.chrome");
                                                    startActivity(intent);
                                                } catch (ActivityNotFoundException ex) {
                                                    // Chrome browser presumably not installed so allow user to choose instead
                                                    intent.setPackage(null);
                                                    // If no app handles the link either, nothing is opened.
                                                    try {
                                                        startActivity(intent);
                                                    } catch (ActivityNotFoundException ex2) {
                                                    }
                                                }
                                            } else {

                                                final String appPackageName = getPackageName();
                                                try {
                                                    // Store listing built from this app's own package
                                                    // name; the activity finishes only if the store
                                                    // intent starts.
                                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                                    finish();
                                                } catch (ActivityNotFoundException anfe) {
                                                    anfe.printStackTrace();
                                                }
                                            }
                                        } catch (Exception e) {
                                        }
                                        // Reached whatever the outcome above, including a
                                        // swallowed JSON error, so the dialog closes. After
                                        // opening an update link, the splash activity itself stays
                                        // open.
                                        dialog.dismiss();
                                    }
                                });

                                cancelButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Declining an optional update continues as when the
                                        // versions match, but without the 2000 ms delay or the
                                        // isActive test.
                                        dialog.dismiss();
                                        if (!AppPreferences.INSTANCE.getUserId().equals("")) {
                                            checkLoginStatus();
                                        } else {
                                            Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                                            startActivity(intent);
                                            finish();
                                        }
                                    }
                                });
                            }

                        }

                    } catch (Exception ex) {
                        // Any JSON, decryption or view error lands here; the generic dialog is
                        // shown only while the activity is active.
                        ex.printStackTrace();

                        if (isActive)
                            AppUtils2.showMessageDialog(SplashActivity.this, "Oops. Something went wrong. Please try again.", true, null);
                    }

                } else {

                    // A non-success reply shows the generic text rather than the server's message,
                    // and only when a message exists.
                    if (response != null && response.getMessage() != null && isActive)
                        AppUtils2.showMessageDialog(SplashActivity.this, "Oops. Something went wrong. Please try again.", true, null);
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ServerResponse> call, Throwable t) {

            /*
            FOR FORCE UPDATION OF APPLICATION
            */
                long currentTimeMillis = System.currentTimeMillis();

                // Offline fallback using values cached by an earlier successful check. The update
                // is forced only when the stored deadline is past and the installed version code
                // is below the saved one. For example, saved code 42 and installed 40 after the
                // deadline shows the block; installed 42, or a deadline still ahead, shows the
                // retry dialog.
                if (ValidationUtils.isNotBlank(AppPreferences.INSTANCE.getMandatoryUpdateDate()) && currentTimeMillis > Long.parseLong(AppPreferences.INSTANCE.getMandatoryUpdateDate())
                        && ValidationUtils.isPositive(AppPreferences.INSTANCE.getSavedAppVersion()) && ValidationUtils.isPositive(AppVersionUtil.getVersionCode(SplashActivity.this)) &&
                        AppVersionUtil.getVersionCode(SplashActivity.this) < AppPreferences.INSTANCE.getSavedAppVersion()) {

                    forceUpdateLayout.setVisibility(View.VISIBLE);

                } else if (isActive)
                    AppUtils2.showMessageDialog(SplashActivity.this, "Oops. Something went wrong. Please try again.", true, null);
            }
        });
    }

    /**
     * Requests the same five permissions hasAllPermissions checks, under request code 7. The array
     * order fixes the indices onRequestPermissionsResult reads: 0 network state, 1 phone state, 2
     * coarse location, 3 fine location, 4 write contacts.
     */
    private void requestPermissions2() {

        ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_CONTACTS,
        }, 7);
    }

    @Override
    public void onConnectionReady() {
        super.onConnectionReady();

        // When a package with the checked id is installed, only a dialog asking to uninstall it
        // appears; checkAppVersion never runs, so the splash goes no further.
        if (AppUtils2.isPackageInstalled("com.b2c.agent", getPackageManager())) {
            AppUtils2.showMessageDialog(this, "Please Uninstall LorriTro Shopkeeper Application First.", true, null);
        } else {
            checkAppVersion();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 199 is handled: RESULT_OK continues with the location update, cancel
        // closes the splash, and any other result does nothing.
        if (requestCode == 199) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    updateLastKnownLocation();
                    break;
                case Activity.RESULT_CANCELED:
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        forceUpdateLayout = findViewById(R.id.forceUpdateView);
        updateButton = findViewById(R.id.updateBtn);

/*
            FOR FORCE UPDATION OF APPLICATION
        */
        long currentTimeMillis = System.currentTimeMillis();

        // Runs before anything else and uses only cached values, so it works offline. The stored
        // deadline is parsed as milliseconds and must be in the past, and the installed version
        // code must be positive and below the positive saved code. When it holds, the block is
        // shown, and no intro, permission or location step runs.
        if (ValidationUtils.isNotBlank(AppPreferences.INSTANCE.getMandatoryUpdateDate()) && currentTimeMillis > Long.parseLong(AppPreferences.INSTANCE.getMandatoryUpdateDate())
                && ValidationUtils.isPositive(AppPreferences.INSTANCE.getSavedAppVersion()) && ValidationUtils.isPositive(AppVersionUtil.getVersionCode(SplashActivity.this))
                && AppVersionUtil.getVersionCode(SplashActivity.this) < AppPreferences.INSTANCE.getSavedAppVersion()) {

            forceUpdateLayout.setVisibility(View.VISIBLE);

        } else {

            // First-login users go to the intro screens instead, and this activity finishes.
            if (AppPreferences.INSTANCE.getFirstLogin()) {

                Intent intent = new Intent(this, IntroSlideActivity.class);
                startActivity(intent);
                finish();

            } else {

                // The normal launch path starts here with the public IP lookup. Then either the
                // GPS check and location update run because all five permissions are held, or the
                // permission request runs and its result continues the same steps.
                AppUtils2.fetchPublicIpAddress(this);

                if (hasAllPermissions()) {

                    // The location update is skipped here when requestGpsIfDisabled returns true;
                    // onActivityResult can start it later on request code 199 with RESULT_OK.
                    boolean overlayNeeded = requestGpsIfDisabled();

                    if (!overlayNeeded) {
                        updateLastKnownLocation();
                    }

                } else {
                    requestPermissions2();
                }

                // Without the phone permission, operatorName2 stays unset here and is filled in
                // onRequestPermissionsResult after the grant.
                TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

                if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {

                    operatorName2 = telephonyManager.getNetworkOperatorName();

                    // getDeviceId is only called below API 29 (Q), where device identifiers are
                    // still available to ordinary apps; its value is not kept.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        telephonyManager.getDeviceId();
                    }

                    if (operatorName2 != null) {
                        if (operatorName2.equals(""))
                            operatorName2 = "No Sim Found";
                    } else {
                        operatorName2 = "No Sim Found";
                    }
                }
            }
        }

        // Attached on every path, because the force-update layout can also be revealed later by
        // checkAppVersion's failure callback.
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String appPackageName = getPackageName();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    finish();
                } catch (android.content.ActivityNotFoundException anfe) {
                    anfe.printStackTrace();
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Lets pending version-check callbacks and the delayed navigation see that the activity is
        // gone.
        isActive = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        // Handles request code 7 from requestPermissions2; an empty result, which Android delivers
        // when the request is interrupted, skips all handling.
        if (requestCode == 7 && grantResults.length > 0) {

            boolean whetherNetworkStatePermitted = (grantResults[0] == PackageManager.PERMISSION_GRANTED);
            boolean whetherPhoneStatePermitted = (grantResults[1] == PackageManager.PERMISSION_GRANTED);
            boolean whetherCoarseLocationPermitted = (grantResults[2] == PackageManager.PERMISSION_GRANTED);
            boolean whetherFineLocationPermitted = (grantResults[3] == PackageManager.PERMISSION_GRANTED);
            boolean whetherWriteContactsPermitted = (grantResults[4] == PackageManager.PERMISSION_GRANTED);

            // With all five granted, this repeats onCreate's operator-name read, GPS check and
            // location update; otherwise one of two non-cancelable dialogs follows.
            if (whetherNetworkStatePermitted && whetherPhoneStatePermitted && whetherCoarseLocationPermitted && whetherFineLocationPermitted && whetherWriteContactsPermitted) {
                TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                // Here READ_PHONE_NUMBERS is accepted as an alternative to READ_PHONE_STATE,
                // unlike in onCreate.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_NUMBERS) == PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {

                    operatorName2 = telephonyManager.getNetworkOperatorName();

                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        telephonyManager.getDeviceId();
                    }
                    if (operatorName2 != null) {
                        if (operatorName2.equals(""))
                            operatorName2 = "No Sim Found";
                    } else {
                        operatorName2 = "No Sim Found";
                    }
                }

                boolean overlayNeeded = requestGpsIfDisabled();

                if (!overlayNeeded) {
                    updateLastKnownLocation();
                }

            } else {

                // The first denied permission whose rationale Android would not show, such as one
                // denied with don't-ask-again, gets a dialog linking to this app's settings, and
                // handling stops there.
                for (int i = 0; i < grantResults.length; i++) {

                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {

                        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {

                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

                            alertDialogBuilder.setCancelable(false);
                            alertDialogBuilder.setMessage("Please go to settings and grant pending permissions");
                            alertDialogBuilder.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Opens this package's app-details settings in a new task,
                                    // excluded from history and recents.
                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                                    intent.setData(Uri.parse("package:" + getPackageName()));
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                    startActivity(intent);
                                }
                            });
                            alertDialogBuilder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Declining either dialog closes the splash screen.
                                    finish();
                                }
                            });
                            alertDialogBuilder.show();

                            return;
                        }
                    }
                }

                // When every denial still allows a rationale, the user is told all permissions are
                // required, and OK asks again with the same request code.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.setMessage("All Permissions are Required");
                alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        requestPermissions2();
                    }
                });
                alertDialogBuilder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                alertDialogBuilder.show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        ((LorriTroApplication) getApplication()).passcodeRequired = false;
    }

    @Override
    public void updateLastKnownLocation() {
        super.updateLastKnownLocation();
        try {
            // Runs after the base location update; any exception from the connection fetch or from
            // starting the location service closes the splash.
            fetchIfConnected(true);
            startService(new Intent(this, GoogleLocationService.class));
        } catch (Exception ex) {
            finish();
        }
    }

    /**
     * True only when all five permissions from requestPermissions2 are granted; READ_PHONE_NUMBERS
     * is not considered here.
     */
    public boolean hasAllPermissions() {

        int networkState = ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_NETWORK_STATE);
        int phoneState = ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.READ_PHONE_STATE);
        int fineLocation = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION);
        int coarseLocation = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION);
        int writeContacts = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_CONTACTS);

        return (networkState == PackageManager.PERMISSION_GRANTED
                && phoneState == PackageManager.PERMISSION_GRANTED
                && fineLocation == PackageManager.PERMISSION_GRANTED
                && coarseLocation == PackageManager.PERMISSION_GRANTED
                && writeContacts == PackageManager.PERMISSION_GRANTED);
    }
}
