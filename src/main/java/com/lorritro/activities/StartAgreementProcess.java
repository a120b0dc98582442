/*
 * Shows a shopkeeper's name, business name and stored mobile number, and starts an e-sign flow
 * when the sign button is tapped. sign records the tapped view and asks the base class for a
 * connection check with code 11. onConnectionReadyWithCode then launches the signing SDK activity
 * for request 99, and onActivityResult reports its outcome. A success dialog leads on to the login
 * screen.
 */
package com.lorritro.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.lorritro.R;
import com.lorritro.Utils.AnalyticsLogger;
import com.lorritro.Utils.AppUtils2;
import com.lorritro.Utils.CrashReporter;
import com.lorritro.models.AnalyticsModel;
import com.lorritro.models.User;
import com.gspl.leegalitysdk.Leegality;

import app.network.ApiClient;
import app.network.ApiService2;
import app.prefs.AppPreferences;

public class StartAgreementProcess extends BaseActivity {

    private TextView shopkeeperNameView;
    private TextView shopkeeperMobileView;
    private TextView shopkeeperBusinessNameView;

    /**
     * Parcelable "user" extra; onCreate reads it without a null check, so callers must supply it.
     */
    User user;

    /**
     * Set only in sign, from the clicked view; the result handler later hides it after a success
     * or shows it again when no result came back.
     */
    private TextView signButton;

    @Override
    public void onConnectionReadyWithCode(int requestCodeRaw) {

        // Only code 11, the one sign passes, starts the signing activity; other codes are ignored.
        switch (requestCodeRaw) {

            case 11:

                Intent intent = new Intent(getApplicationContext(), Leegality.class);
                startActivityForResult(intent, 99);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // An error extra wins over a message extra when both are present, and with neither,
        // nothing is shown. Exceptions go to CrashReporter instead of a dialog.
        if (requestCode == 99) {

            try {

                if (data != null) {

                    String error = null, message = null;

                    if (data.hasExtra("error")) {

                        Bundle extra = data.getExtras();
                        error = extra.getString("error");
                    }

                    if (data.hasExtra("message")) {

                        Bundle extra = data.getExtras();
                        message = extra.getString("message");
                    }

                    if (error != null) {

                        Log.d("Error: ", "Your Esign Attemp has failed , please try again !!");

                        AnalyticsLogger.logEventWithDetails(StartAgreementProcess.this, new AnalyticsModel(AppPreferences.INSTANCE.getMobileNo(), "esign_fail", "esign_fail"));

                        AppUtils2.showMessageDialog(StartAgreementProcess.this, error, false, null);

                    } else if (message != null) {

                        Log.d("Message: ", message);

                        // The login screen opens only once the user dismisses the success dialog.
                        AppUtils2.showMessageDialog(StartAgreementProcess.this, getString(R.string.esign_success), false, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                                startActivity(new Intent(StartAgreementProcess.this, LoginActivity.class));
                                finish();
                            }
                        });

                        AnalyticsLogger.logEventWithDetails(StartAgreementProcess.this, new AnalyticsModel(AppPreferences.INSTANCE.getMobileNo(), "esign_successful", "esign_successful"));

                        signButton.setVisibility(View.GONE);
                    }

                } else {

                    AppUtils2.showMessageDialog(StartAgreementProcess.this, "No Result Found", false, null);
                    signButton.setVisibility(View.VISIBLE);
                }
            } catch (Exception ex) {

                CrashReporter.logException(ex);
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_start_agreement_process);

        shopkeeperNameView = findViewById(R.id.shopkeeperName);
        shopkeeperMobileView = findViewById(R.id.shopkeeperMobile);
        shopkeeperBusinessNameView = findViewById(R.id.shopkeeperBusinessName);

        user = getIntent().getParcelableExtra("user");

        shopkeeperNameView.setText(user.getShopkeeperName());
        shopkeeperMobileView.setText(AppPreferences.INSTANCE.getMobileNo());
        shopkeeperBusinessNameView.setText(user.getBusinessName());

        TextView paragraphView = findViewById(R.id.text);

        final ApiService2 apiService = ApiClient.getRetrofit().create(ApiService2.class);
    }

    public void sign(View view) {

        signButton = (TextView) view;

        // The code 11 passed here is the one onConnectionReadyWithCode matches to launch the
        // signing activity.
        fetchIfConnectedWithCode(false, 11);
    }
}
