/*
 * Locks the app behind a passcode of at least four characters that is checked by the server. The
 * user types on a three-column on-screen keypad or the system keyboard. Each entry path stores the
 * trimmed text in passcode and then calls fetchIfConnected(false). onConnectionReady calls
 * validatePasscode, which reads that field, so passcode must be set before the fetch. The request
 * is Gson-serialized, encrypted and posted; a decrypted "true" pushes the stored passcode expiry
 * forward and closes the screen. A rejected passcode clears and shakes the field, and other
 * failures show a generic dialog.
 */
package com.lorritro.activities;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorritro.R;
import com.lorritro.Utils.AppConfig;
import com.lorritro.Utils.AppUtils2;
import com.lorritro.Utils.EncryptDecryptUtil;
import com.lorritro.Utils.GridSpacingItemDecoration;
import com.lorritro.Utils.ValidationUtils;
import com.lorritro.models.APIRequest;
import com.lorritro.models.ServerResponse;
import com.lorritro.models.registration.MobileDetailsDTO;
import com.google.gson.Gson;
import com.mukesh.OtpView;

import app.network.ApiClient;
import app.network.ApiService2;
import app.prefs.AppPreferences;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResumePassCodeActivity extends BaseActivity implements TextView.OnEditorActionListener {
    private ApiService2 apiService;

    private OtpView passcodeField;
    private TextView titleText, forgotPassButton;
    private String passcode;
    private KeypadAdapter keyAdapter;
    /**
     * Column count for the keypad grid; with twelve labels this gives four rows of three.
     */
    private int spanCount = 3;

    /**
     * Labels fill the grid row by row. The listener compares "OK" and "Back" case-insensitively,
     * and the adapter draws the last entry as an icon instead of text, so "Back" must stay last.
     */
    private String keyLabels[] = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "OK", "0", "Back"};

    /**
     * Sends the value in passcode, not the live field text, so callers must assign passcode first;
     * the progress dialog shown here is dismissed in both callbacks.
     */
    private void validatePasscode() {
        this.primaryProgressDialog.show();
        // Starts from the details built for the stored mobile number and adds the passcode as the
        // access code.
        MobileDetailsDTO mobileDetails = buildMobileDetails(AppPreferences.INSTANCE.getMobileNo());
        mobileDetails.setAccessCode(this.passcode);

        String serializedRequest = new Gson().toJson(mobileDetails);
        // The encrypted string replaces the JSON, so the request entity carries only cipher text.
        serializedRequest = new EncryptDecryptUtil().encrypt(serializedRequest);

        APIRequest request = new APIRequest();
        request.setAction("/mobile/validatePasscode");
        request.setEntity(serializedRequest);
        request.setOthers("");

        apiService.validatePasscode(request).enqueue(new Callback<ServerResponse>() {
            @Override
            public void onResponse(Call<ServerResponse> bCall, Response<ServerResponse> response) {
                try {
                    primaryProgressDialog.dismiss();
                    ServerResponse serverResponse = response.body();
                    // A null body, a null status or any status other than "success"
                    // (case-insensitive) counts as a failure.
                    if (serverResponse == null || serverResponse.getStatus() == null || !serverResponse.getStatus().equalsIgnoreCase("success")) {
                        // With no message, the failure is treated as an error; with a message, it
                        // is treated as a wrong passcode, and the message text itself is never
                        // shown.
                        if (serverResponse == null || serverResponse.getMessage() == null) {
                            AppUtils2.showMessageDialog(ResumePassCodeActivity.this, "Oops. Something went wrong. Please try again.", false, null);
                        } else {
                            passcodeField.setText("");
                            shakeOtpField();
                        }
                        return;
                    }
                    // parseBoolean yields true only for "true" in any case; any other decrypted
                    // text gives false, and the screen then stays open with the entered digits.
                    boolean isPassCodeVerified = Boolean.parseBoolean(new EncryptDecryptUtil().decrypt(serverResponse.getEntity()));
                    if (isPassCodeVerified) {
                        // The expiry is an absolute time: if timeoutMillis were 300000, the
                        // passcode would not be asked again for five minutes from now.
                        AppPreferences.INSTANCE.setPassCodeTimer(System.currentTimeMillis() + AppConfig.timeoutMillis);
                        ResumePassCodeActivity.this.finish();
                    }
                } catch (Exception e) {
                    // Reached when decryption, parsing or preference writes throw inside the
                    // response handler.
                    AppUtils2.showMessageDialog(ResumePassCodeActivity.this, "Oops. Something went wrong. Please try again.", false, null);
                }
            }

            @Override
            public void onFailure(Call<ServerResponse> bCall, Throwable t) {
                // Any exception while dismissing or showing the dialog is dropped silently.
                try {
                    primaryProgressDialog.dismiss();
                    AppUtils2.showMessageDialog(ResumePassCodeActivity.this, "Oops. Something went wrong. Please try again.", false, null);
                } catch (Exception ex) {
                }
            }
        });
    }

    /**
     * Animates translationX in pixels over 1000 ms with swings shrinking 25, 15, 6, and ends at 0
     * so the field returns to its place.
     */
    private void shakeOtpField() {
        ObjectAnimator oa = new ObjectAnimator();
        oa.ofFloat(this.passcodeField, "translationX", 0, 25, -25, 25, -25, 15, -15, 6, -6, 0).setDuration(1000).start();
    }

    /**
     * Trims before checking, so "12 " counts as two characters and fails; any trimmed length of
     * four or more passes. Each failure shows a toast and refocuses the field.
     */
    private boolean isPasscodeValid() {
        if (passcodeField.getText().toString().trim().equals("")) {
            Toast.makeText(this, R.string.Pleaseenterpasscode, Toast.LENGTH_LONG)
                    .show();
            passcodeField.requestFocus();
            return false;

        } else if (passcodeField.getText().toString().trim().length() < 4) {
            Toast.makeText(this, R.string.Pleaseentervalidpasscode, Toast.LENGTH_LONG)
                    .show();
            passcodeField.requestFocus();
            return false;
        }
        return true;
    }

    @Override
    public void onConnectionReady() {
        validatePasscode();
    }

    /**
     * Set by the first back press and cleared 2000 ms later; a second press inside that window
     * exits.
     */
    boolean backPressedOnce = false;

    @Override
    public void onBackPressed() {
        // An open image preview takes priority, and back only closes it.
        if (findViewById(R.id.previewLayout) != null && findViewById(R.id.previewLayout)
                .getVisibility() == View.VISIBLE) {
            this.hideImagePreviewOnBackPressed(null);
            return;
        }
        if (backPressedOnce) {
            // Closes every activity below this one in the task, so back cannot reveal the locked
            // screens.
            this.finishAffinity();
            return;
        }
        backPressedOnce = true;
        Toast.makeText(ResumePassCodeActivity.this, R.string.PressBACKagaintoexit,
                Toast.LENGTH_SHORT)
                .show();
        // The no-argument Handler posts to the current thread's looper, which here is the main
        // thread that runs onBackPressed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                backPressedOnce = false;
            }
        }, 2000);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passcode);
        this.apiService = ApiClient.getRetrofit().create(ApiService2.class);
        forgotPassButton = findViewById(R.id.forgotPassBtn);
        passcodeField = findViewById(R.id.pass_edit_txt);
        titleText = findViewById(R.id.passcode_title_id);
        passcodeField.setOnEditorActionListener(this);

        try {
            titleText.setText(R.string.EnterPASSCODE);
            // Sets the keyboard action to DONE so that onEditorAction receives IME_ACTION_DONE.
            passcodeField.setImeOptions(EditorInfo.IME_ACTION_DONE);

            passcodeField.addTextChangedListener(new TextWatcher() {
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                    // Submits as soon as the field holds exactly four characters. Keypad appends
                    // go through setText and fire this watcher too, so typing a fourth digit
                    // submits without OK.
                    if (s.length() == 4) {
                        passcode = passcodeField.getText().toString().trim();
                        fetchIfConnected(false);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Opens the OTP screen in forgot-passcode mode without finishing this one, so it is still
        // there on return.
        forgotPassButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ResumePassCodeActivity.this, GenericOTPActivity.class);
                intent.putExtra("forForgotPasscode", true);
                ResumePassCodeActivity.this.startActivity(intent);
            }
        });

        RecyclerView keypadListView = (RecyclerView) findViewById(R.id.keyListRecycler);
        // GridLayoutManager extends LinearLayoutManager, so it fits this declared type.
        LinearLayoutManager keyLayoutManager = new GridLayoutManager(this, spanCount);
        keypadListView.setLayoutManager(keyLayoutManager);
        keyAdapter = new KeypadAdapter(this, keyLabels, new KeyPressListener() {
            @Override
            public void onKeyPressed(String key) {
                // Digits are appended to the current text, BACK drops the last character, and OK
                // runs the same validation as DONE and submit.
                if (!(key.equalsIgnoreCase("OK") || key.equalsIgnoreCase("BACK"))) {
                    passcodeField.setText(passcodeField.getText().toString() + key);
                } else if (key.equalsIgnoreCase("BACK")) {
                    String tmpKey = passcodeField.getText().toString();
                    // Skips removal when ValidationUtils reports the text blank; without a check,
                    // substring(0, -1) on empty text would throw.
                    if (ValidationUtils.isNotBlank(tmpKey)) {
                        tmpKey = tmpKey.substring(0, tmpKey.length() - 1);
                        passcodeField.setText(tmpKey);
                    }
                } else if (key.equalsIgnoreCase("OK")) {
                    if (isPasscodeValid()) {
                        passcode = passcodeField.getText().toString().trim();
                        fetchIfConnected(false);
                    }
                }
            }
        });
        keypadListView.addItemDecoration(new GridSpacingItemDecoration(60, 30, 3, false));
        keypadListView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        keypadListView.setAdapter(keyAdapter);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Other IME actions are ignored, and returning false leaves the event unconsumed so
        // default handling still runs.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (isPasscodeValid()) {
                passcode = passcodeField.getText().toString().trim();

                fetchIfConnected(false);
            }
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the application-wide passcodeRequired flag each time this screen comes to the
        // front.
        LorriTroApplication b2cApp = (LorriTroApplication) getApplication();
        b2cApp.passcodeRequired = false;
    }

    /**
     * Takes a View so it matches the signature an android:onClick layout attribute needs; it
     * follows the same validate-then-fetch path as OK.
     */
    public void submit(View v) {
        if (isPasscodeValid()) {
            passcode = passcodeField.getText().toString().trim();

            fetchIfConnected(false);
        }
    }

    /**
     * Callback through which the adapter reports the label of a tapped key, such as "7", "OK" or
     * "Back".
     */
    public interface KeyPressListener {
        void onKeyPressed(String keyPressed);
    }

    /**
     * Shows one cell per label in the given array and passes a tapped cell's label to the
     * listener; it keeps no input state of its own.
     */
    public static class KeypadAdapter extends RecyclerView.Adapter<KeypadAdapter.KeyViewHolder> {
        public Context context;
        public KeyPressListener listener;
        private String[] keys;

        public KeypadAdapter(Context context, String[] keys, KeyPressListener listener) {
            this.keys = keys;
            this.context = context;
            this.listener = listener;
        }

        @NonNull
        @Override
        public KeyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int position) {
            // Passes false for attachToRoot because RecyclerView attaches item views itself.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.soft_key_layout, parent, false);
            return new KeyViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return keys.length;
        }

        @Override
        public void onBindViewHolder(@NonNull KeyViewHolder holder, int position) {
            // Captured as final so the click listener keeps the label for this position.
            final String key = keys[position];
            holder.label.setText(key);
            // the last key is the back key, shown as an icon instead of text
            if (position == keys.length - 1) {
                holder.label.setText("");
                holder.label.setBackground(ContextCompat.getDrawable(context, R.drawable.back_btn_white));
            }
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null listener leaves taps with no effect instead of throwing.
                    if (ValidationUtils.isNotNull(KeypadAdapter.this.listener)) {
                        KeypadAdapter.this.listener.onKeyPressed(key);
                    }
                }
            });
        }

        /**
         * Caches the label and the clickable container of one key view so binding needs no
         * lookups.
         */
        public static class KeyViewHolder extends RecyclerView.ViewHolder {
            public TextView label;
            public RelativeLayout container;

            public KeyViewHolder(@NonNull View itemView) {
                super(itemView);
                label = itemView.findViewById(R.id.itemId);
                container = itemView.findViewById(R.id.mainView);
            }
        }
    }
}
