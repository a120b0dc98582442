/*
 * Checks a four-character passcode with the server and opens the user home screen when it matches.
 * The code can be entered in an OtpView or through a three-column on-screen keypad built by
 * SoftKeyAdapter. It is submitted in four ways: automatically when the text reaches four
 * characters, by the keypad OK key, by the keyboard Done action, or by submit(View). Each path
 * stores the trimmed text in passcode and calls the inherited fetchIfConnected, and the
 * onConnectionReady override runs sendPasscodeRequest, which encrypts a MobileDetailsDTO carrying
 * the passcode and posts it. A wrong passcode clears and shakes the field, and the forgot link
 * opens GenericOTPActivity.
 */
package com.lorritro.activities;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorritro.R;
import com.lorritro.Utils.AppUtils2;
import com.lorritro.Utils.EncryptDecryptUtil;
import com.lorritro.Utils.GridSpacingItemDecoration;
import com.lorritro.Utils.ValidationUtils;
import com.lorritro.activities.shopkeeper.home.UserHomeActivity;
import com.lorritro.models.APIRequest;
import com.lorritro.models.ServerResponse;
import com.lorritro.models.UserLoginInfoDTO;
import com.lorritro.models.registration.MobileDetailsDTO;
import com.google.gson.Gson;
import com.mukesh.OtpView;

import app.network.ApiClient;
import app.network.ApiService2;
import app.prefs.AppPreferences;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PasscodeActivity extends BaseActivity implements TextView.OnEditorActionListener {

    private TextView forgotPasswordButton, titleText;
    private OtpView passcodeInput;
    private ApiService2 apiService;
    /**
     * Trimmed text captured at submission time. sendPasscodeRequest reads this field, not the
     * view, so it must be set before fetchIfConnected is called.
     */
    private String passcode;
    /**
     * Logged-in user from the required "user" extra; it is forwarded to UserHomeActivity together
     * with its approval flag.
     */
    private UserLoginInfoDTO user;

    private SoftKeyAdapter keypadAdapter;
    /**
     * Twelve labels that the three-column grid lays out as rows 1-3, 4-6, 7-9 and OK, 0, BACK. The
     * listener treats OK and BACK specially and appends every other label, and the adapter draws
     * the last entry as an image.
     */
    private String[] keys = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "OK", "0", "BACK"};
    private int spanCount = 3;

    /**
     * Shows the progress dialog and builds device details for the stored mobile number through the
     * inherited buildMobileDetails, adding the passcode as the access code. The details are
     * serialized with Gson and the JSON is encrypted before being wrapped in an APIRequest for
     * /mobile/validatePasscode. Both callbacks dismiss the dialog first, so it closes after a
     * reply or a failure.
     */
    private void sendPasscodeRequest() {
        primaryProgressDialog.show();

        MobileDetailsDTO mobileDetailsDTO = buildMobileDetails(AppPreferences.INSTANCE.getMobileNo());
        mobileDetailsDTO.setAccessCode(passcode);

        String jsonString = new Gson().toJson(mobileDetailsDTO);
        EncryptDecryptUtil encryptDecryptUtil = new EncryptDecryptUtil();
        String encJson = encryptDecryptUtil.encrypt(jsonString);

        APIRequest apiRequest = new APIRequest();
        apiRequest.setAction("/mobile/validatePasscode");
        apiRequest.setEntity(encJson);
        apiRequest.setOthers("");

        apiService.validatePasscode(apiRequest).enqueue(new Callback<ServerResponse>() {
            @Override
            public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                try {
                    primaryProgressDialog.dismiss();
                    ServerResponse serverResponse = response.body();
                    if (serverResponse != null && serverResponse.getStatus() != null && serverResponse.getStatus().equalsIgnoreCase("success")) {
                        // The decrypted entity must read "true" (case ignored) to count as a
                        // match. Boolean.parseBoolean yields false for any other text or for null,
                        // and in that case nothing further happens and the screen stays open.
                        boolean passcodeCorrect = Boolean.parseBoolean(new EncryptDecryptUtil().decrypt(serverResponse.getEntity()));
                        if (passcodeCorrect) {
                            Intent intent = new Intent(PasscodeActivity.this, UserHomeActivity.class);
                            intent.putExtra("isUserApproved", user.isApproved());
                            intent.putExtra("user", user);
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        // A non-success reply that carries a message is treated as a wrong
                        // passcode: the field is cleared for re-entry and shaken. A missing body
                        // or a missing message gets the generic dialog instead.
                        if (serverResponse != null && serverResponse.getMessage() != null) {
                            passcodeInput.setText("");
                            shakePasscodeField();
                        } else {
                            AppUtils2.showMessageDialog(PasscodeActivity.this, "Oops. Something went wrong. Please try again.", false, null);
                        }
                    }
                } catch (Exception e) {
                    AppUtils2.showMessageDialog(PasscodeActivity.this, "Oops. Something went wrong. Please try again.", false, null);
                }
            }

            @Override
            public void onFailure(Call<ServerResponse> call, Throwable t) {
                try {
                    primaryProgressDialog.dismiss();
                    AppUtils2.showMessageDialog(PasscodeActivity.this, "Oops. Something went wrong. Please try again.", false, null);
                } catch (Exception e) {
                }
            }
        });


    }

    private void shakePasscodeField() {

        ObjectAnimator objectAnimator = new ObjectAnimator();
        // Ten translationX keyframes in pixels swing the field by 25, then 15, then 6 to each side
        // over one second and end at 0, so it comes to rest where it started.
        ObjectAnimator transX = ObjectAnimator.ofFloat(passcodeInput,
                "translationX", 0, 25, -25, 25, -25, 15, -15, 6, -6, 0);
        transX.setDuration(1000);
        transX.start();
    }

    /**
     * The input is trimmed before both checks. Empty text gives one toast and fewer than four
     * characters gives another; for example, "12" has length 2 < 4 and fails, while four or more
     * characters pass.
     */
    private boolean validatePasscodeInput() {
        if (passcodeInput.getText().toString().trim().equals("")) {
            Toast.makeText(PasscodeActivity.this, R.string.Pleaseenterpasscode, Toast.LENGTH_LONG).show();
            passcodeInput.requestFocus();
            return false;
        }
        if (passcodeInput.getText().toString().trim().length() < 4) {
            Toast.makeText(PasscodeActivity.this, R.string.Pleaseentervalidpasscode, Toast.LENGTH_LONG).show();
            passcodeInput.requestFocus();
            return false;
        }
        return true;

    }

    @Override
    public void onConnectionReady() {
        sendPasscodeRequest();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passcode);
        apiService = ApiClient.getRetrofit().create(ApiService2.class);
        passcodeInput = (OtpView) findViewById(R.id.pass_edit_txt);

        titleText = (TextView) findViewById(R.id.passcode_title_id);

        forgotPasswordButton = (TextView) findViewById(R.id.forgotPassBtn);

        passcodeInput.setOnEditorActionListener(this);
        // Precondition: the launching intent must carry extras with a "user" Parcelable, because
        // getExtras() returning null would throw here.
        user = getIntent().getExtras().getParcelable("user");
        try {
            titleText.setText(R.string.EnterPASSCODE);
            passcodeInput.setImeOptions(EditorInfo.IME_ACTION_DONE);

            passcodeInput.addTextChangedListener(new TextWatcher() {

                public void afterTextChanged(Editable s) {

                }

                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    // Submit automatically once 4 digits are entered

                    if (s.length() == 4) {
                        // Fires only at exactly four characters, so a fifth key does not resubmit.
                        // The text is then trimmed into passcode and sent without calling
                        // validatePasscodeInput.
                        passcode = passcodeInput.getText().toString().trim();

                        fetchIfConnected(false);
                    }

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        forgotPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens GenericOTPActivity with forForgotPasscode set; this screen is not
                // finished, so going back returns here.
                Intent intent = new Intent(PasscodeActivity.this, GenericOTPActivity.class);
                intent.putExtra("forForgotPasscode", true);
                startActivity(intent);
            }
        });

        RecyclerView keypadRecycler = (RecyclerView) findViewById(R.id.keyListRecycler);
        keypadRecycler.setLayoutManager(new GridLayoutManager(this, spanCount));
        // Digit keys append to the view's text, which fires the auto-submit watcher on the fourth
        // digit. BACK drops the last character and does nothing on blank text, and OK runs the
        // same validation as Done.
        keypadAdapter = new SoftKeyAdapter(this, keys, new KeyPressListener() {
            @Override
            public void onKeyPressed(String key) {

                if (!key.equalsIgnoreCase("OK") && !key.equalsIgnoreCase("BACK")) {
                    passcodeInput.setText(passcodeInput.getText().toString() + key);

                } else if (key.equalsIgnoreCase("BACK")) {
                    String currentPasscode = passcodeInput.getText().toString();
                    if (ValidationUtils.isNotBlank(currentPasscode)) {
                        // For example, "123" becomes "12"; the isNotBlank check keeps substring
                        // from getting an end index of -1 on empty text.
                        String newPasscode = currentPasscode.substring(0, currentPasscode.length() - 1);
                        passcodeInput.setText(newPasscode);
                    }
                } else if (key.equalsIgnoreCase("OK")) {
                    if (validatePasscodeInput()) {
                        passcode = passcodeInput.getText().toString().trim();
                        fetchIfConnected(false);
                    }
                }
            }
        });
        keypadRecycler.addItemDecoration(new GridSpacingItemDecoration(60, 30, 3, false));
        keypadRecycler.setOverScrollMode(View.OVER_SCROLL_NEVER);
        keypadRecycler.setAdapter(keypadAdapter);

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the Done action submits. Returning false leaves the event unconsumed, so the
        // keyboard's default Done handling still runs.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (validatePasscodeInput()) {
                passcode = passcodeInput.getText().toString().trim();
                fetchIfConnected(false);
            }
        }
        return false;
    }

    @Override
    protected void onResume() {
        // Also clears the application's passcodeRequired flag each time this screen comes to the
        // front.
        super.onResume();
        ((LorriTroApplication) getApplication()).passcodeRequired = false;

    }

    /**
     * Has the public View-parameter form Android needs for a layout onClick handler; it does the
     * same validation and submission as the OK key.
     */
    public void submit(View view) {
        if (validatePasscodeInput()) {
            passcode = passcodeInput.getText().toString().trim();
            fetchIfConnected(false);
        }
    }

    /**
     * Callback the keypad adapter uses to report the label of the tapped key.
     */
    public interface KeyPressListener {
        void onKeyPressed(String key);
    }

    /**
     * Binds each label in the keys array to one soft_key_layout cell; the item count equals the
     * array length. Clicks are forwarded to the listener with the label captured at bind time.
     */
    public static class SoftKeyAdapter extends RecyclerView.Adapter<SoftKeyAdapter.KeyViewHolder> {

        private String[] keys;
        public KeyPressListener listener;


        public SoftKeyAdapter(Context context, String[] keys, KeyPressListener listener) {
            this.keys = keys;
            this.listener = listener;
        }


        @Override
        public KeyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.soft_key_layout, parent, false);
            return new KeyViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return keys.length;
        }

        @Override
        public void onBindViewHolder(final KeyViewHolder holder, int position) {

            final String key = keys[position];

            holder.keyText.setText(key);

            // The check goes by position, so whichever label is last (BACK in this screen's array)
            // shows the image and hides its text.
            if (position == keys.length - 1) {
                holder.keyText.setVisibility(View.GONE);
                holder.keyImage.setVisibility(View.VISIBLE);
            }

            holder.keyContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is a public field that may be reassigned; when it is null, taps
                    // do nothing.
                    if (ValidationUtils.isNotNull(listener)) {
                        listener.onKeyPressed(key);
                    }
                }
            });


        }


        /**
         * Holds the label, image and clickable container, looked up once from each inflated cell.
         */
        public static class KeyViewHolder extends RecyclerView.ViewHolder {

            public TextView keyText;
            private ImageView keyImage;
            public RelativeLayout keyContainer;

            public KeyViewHolder(View itemView) {
                super(itemView);
                this.keyText = (TextView) itemView.findViewById(R.id.itemId);
                this.keyContainer = (RelativeLayout) itemView.findViewById(R.id.mainView);
                this.keyImage = (ImageView) itemView.findViewById(R.id.imageLayout);
            }
        }
    }

}
