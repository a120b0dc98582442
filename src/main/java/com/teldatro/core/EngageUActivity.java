/*
 * Reads user and tenant values from the shared SdkState config, checks the required ones in a
 * fixed order, and reports the first empty one in a dialog that closes the activity. With all
 * values present and no language set, it either shows a full-screen, non-cancelable language list,
 * with a listener given this activity and the adapter, or falls back to "IN_EN" and starts
 * registration at once. RegisterUserTask shows the progress dialog and posts a JSON body built
 * from these fields. On a true "result" in the response it passes the returned URL, ids and white
 * list to EngageUHomeActivity as extras.
 */
package com.teldatro.core;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.teldatro.sdk.ConfirmUSDKConfig;
import com.teldatro.sdk.EngageUConstantKeys;
import com.teldatro.sdk.R;

import sdk.language.ApiRequester;
import sdk.language.LanguageListAdapter;
import sdk.language.LanguageSelectListener;
import sdk.language.SdkState;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class EngageUActivity extends AppCompatActivity {

    /**
     * Created in onCreate, shown by RegisterUserTask.onPreExecute and dismissed on every outcome
     * of onPostExecute; it is not cancelable, so the screen stays blocked while the request runs.
     */
    public ProgressDialog progressDialog;
    public ConfirmUSDKConfig config;
    /**
     * These fields are filled once in onCreate and then read by the background task, so they must
     * be set before RegisterUserTask.execute is called.
     */
    public String firstName = "";
    public String lastName = "";
    public String referenceId = "";
    public String tenantAccessToken = "";
    public String tenantAccessKey = "";
    public String language = "";
    public String agentId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);

        //reading user and tenant data from the SDK config
        config = SdkState.instance.config;
        firstName = config.getConfirmUSDKUser().getFirstName();
        lastName = config.getConfirmUSDKUser().getLastName();
        language = config.getLanguage();
        referenceId = config.getConfirmUSDKUser().getReferenceId();
        tenantAccessKey = config.getTenantAccessKey();
        tenantAccessToken = config.getTenantAccessToken();
        agentId = config.getAgentId();
        config.isVoiceOverRequired();
        String errorMessage = "";

        // Only the first empty value is reported; with both firstName and agentId empty the dialog
        // says "First name required".
        if (TextUtils.isEmpty(firstName))
            errorMessage = "First name required";
        else if (TextUtils.isEmpty(lastName))
            errorMessage = "Last name required";
        else if (TextUtils.isEmpty(referenceId))
            errorMessage = "Reference Id required";
        else if (TextUtils.isEmpty(tenantAccessKey))
            errorMessage = "Tenant access key required";
        else if (TextUtils.isEmpty(tenantAccessToken))
            errorMessage = "Tenant access token required";
        else if (TextUtils.isEmpty(agentId))
            errorMessage = "Agent Id required";

        // An empty message here means all six required values were non-empty.
        if (TextUtils.isEmpty(errorMessage)) {
            if(TextUtils.isEmpty(language))
            {
                if (config.isLangSelectionRequired()) {
                    AlertDialog.Builder languageListDialog = new AlertDialog.Builder(this,R.style.Theme_AppCompat_Light_NoActionBar_FullScreen);
                    languageListDialog.setTitle("Select Language");
                    LanguageListAdapter adapter = new LanguageListAdapter(this,
                            EngageUConstantKeys.Languages.getLanguageList());
                    languageListDialog.setAdapter(adapter, new LanguageSelectListener(this, adapter));
                    languageListDialog.setCancelable(false);
                    languageListDialog.show();
                } else {
                    // Used when no language was configured and selection is not required, so the
                    // request always carries a language code.
                    language = "IN_EN";
                    RegisterUserTask registerUserTask = new RegisterUserTask();
                    registerUserTask.execute();
                }
            }
            else {
                RegisterUserTask registerUserTask = new RegisterUserTask();
                registerUserTask.execute();
            }
        } else
            showErrorDialog(errorMessage);
    }

    /**
     * The OK button both dismisses and finishes, so a validation or registration failure always
     * ends this activity.
     */
    public void showErrorDialog(String errorMessage) {
        AlertDialog.Builder errorDialog = new AlertDialog.Builder(this);
        errorDialog.setTitle(getResources().getString(R.string.app_name));
        errorDialog.setCancelable(false);
        errorDialog.setMessage(errorMessage);
        errorDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        errorDialog.show();
    }

    public class RegisterUserTask extends AsyncTask<String, Void, String> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        public String doInBackground(String... strings) {
            String response;

            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("agent_id", agentId);
                // Fields this flow does not collect are still sent, as empty strings.
                jsonObject.put("aadhar_number", "");
                jsonObject.put("firstname", firstName);
                jsonObject.put("lastname", lastName);
                jsonObject.put("address", "");
                jsonObject.put("age_Band", "");
                jsonObject.put("state", "");
                jsonObject.put("dob", "");
                jsonObject.put("gender", "");
                jsonObject.put("mobile_Number", "");
                jsonObject.put("reference_id", referenceId);
                jsonObject.put("image", "");
                jsonObject.put("loan_type", "");
                jsonObject.put("loan_amount", "");
                jsonObject.put("loan_tenure", "");
                jsonObject.put("emi", "");
                Date date = Calendar.getInstance().getTime();
                // The pattern uses a 24-hour clock and the device's default locale and time zone,
                // giving text shaped like year-month-day hour:minute:second.
                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                String strDate = dateFormat.format(date);
                jsonObject.put("datetime", strDate);
                jsonObject.put("lang",language);

                // The access token and key travel as separate arguments to ApiRequester.post, not
                // inside the JSON body.
                response = ApiRequester.post("https://gateway.example/api/user/register", jsonObject, tenantAccessToken, tenantAccessKey);
                return response;
            } catch (Exception e) {
                // This text is not JSON, so parsing it in onPostExecute throws and the generic
                // failure dialog is shown.
                response = "Exception: " + e.getMessage();

                return response;
            }
        }

        @Override
        public void onPostExecute(String result) {
            try {
                // If parsing throws, the catch block below dismisses the progress dialog instead
                // of the line after this one.
                JSONObject jsonObject = new JSONObject(result);
                progressDialog.dismiss();

                // The has check keeps getBoolean from throwing on a missing key; a false or absent
                // result falls through to the message branch.
                if(jsonObject.has("result") && jsonObject.getBoolean("result"))
                {
                    Intent bridgeIntent = new Intent(EngageUActivity.this, EngageUHomeActivity.class);
                    // getString throws when a key is missing, so a true result without all four
                    // values still ends in the failure dialog.
                    String dhanyogUrl = jsonObject.getString("dhanyog_url");
                    bridgeIntent.putExtra("KEY_DHANYOG_URL",dhanyogUrl);
                    bridgeIntent.putExtra("KEY_USER_ID", jsonObject.getString("user_id"));
                    bridgeIntent.putExtra("KEY_UNIQUE_ID", jsonObject.getString("unique_id"));

                    String whiteListUrls = jsonObject.getString("whiteListUrls");
                    bridgeIntent.putExtra("KEY_WHITE_URLS", whiteListUrls);

                    startActivity(bridgeIntent);
                    // Finishing here keeps the back button from returning to this screen.
                    finish();
                }
                else if(jsonObject.has("message") && !TextUtils.isEmpty(jsonObject.getString("message")))
                {
                    showErrorDialog(jsonObject.getString("message"));
                }
                else
                {
                    showErrorDialog(getResources().getString(R.string.user_failed));
                }
            } catch (Exception e) {
                e.printStackTrace();
                progressDialog.dismiss();
                showErrorDialog(getResources().getString(R.string.user_failed));
            }
        }
    }
}
