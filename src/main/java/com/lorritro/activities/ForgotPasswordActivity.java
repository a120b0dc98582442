/*
 * Resets a forgotten password in two stages on one screen. The first submit checks the mobile
 * number with the server and, on success, opens OTPActivity; when that returns RESULT_OK,
 * onActivityResult sets resetMode, swaps the mobile field for the two password fields and relabels
 * the button. The second submit validates the passwords and sends the number with the new
 * password, and a success carrying a message closes the screen. resetMode is the state that
 * onClick and validateForm read to choose the stage.
 */
package com.lorritro.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lorritro.R;
import com.lorritro.Utils.AppConfig;
import com.lorritro.Utils.EncryptDecryptUtil;
import com.lorritro.models.APIRequest;
import com.lorritro.models.ServerResponse;
import com.lorritro.models.UserInformation;
import com.google.gson.Gson;

import app.network.ApiClient;
import app.network.ApiService2;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgotPasswordActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText mobileField;
    private EditText passwordField, confirmPasswordField;
    private Button cancelButton;
    private Button submitButton;
    /**
     * Request code for the OTP screen; onActivityResult acts only on results carrying this value.
     */
    private int requestCode = 11111;
    private Context context;
    /**
     * False during the mobile-number stage and true once the OTP screen returns RESULT_OK.
     */
    private Boolean resetMode = false;
    private TextView titleView;
    private ApiService2 apiService;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        getSupportActionBar().hide();
        apiService = ApiClient.getRetrofit().create(ApiService2.class);
        progressBar = (ProgressBar) findViewById(R.id.login_progressbar);
        context = this;

        titleView = findViewById(R.id.title_id);
        mobileField = findViewById(R.id.user_id);
        passwordField = findViewById(R.id.password_id);
        confirmPasswordField = findViewById(R.id.reset_password_id);
        submitButton = findViewById(R.id.generate_otp_id);
        cancelButton = findViewById(R.id.cancel_id);
        submitButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /**
     * Status 1 encrypts the bare trimmed number, not JSON, and calls validateMobileNo; status 2
     * encrypts a Gson-serialized UserInformation holding the untrimmed password and number and
     * calls updateUserPassword. onClick passes only 1 or 2, the two values that assign a call
     * before it is enqueued.
     */
    private void sendRequest(int status){
        Call<ServerResponse> validateMobileNoCall = null;
        APIRequest apiRequest = new APIRequest();
        if(status == 1){
            EncryptDecryptUtil encryptDecryptUtil = new EncryptDecryptUtil();
            String jsonString = mobileField.getText().toString().trim();
            String encryptedUserRequest = encryptDecryptUtil.encrypt(jsonString);
            apiRequest.setAction("/all/mobileValidateMobileNo");
            apiRequest.setEntity(encryptedUserRequest);
            apiRequest.setOthers("");
            validateMobileNoCall=apiService.validateMobileNo(AppConfig.contentTypeJson, apiRequest);
        }else if(status ==2){
            UserInformation userInformation= new UserInformation();
            userInformation.setPassword(passwordField.getText().toString());
            userInformation.setMobileNo(mobileField.getText().toString());
            String jsonString = new Gson().toJson(userInformation);
            EncryptDecryptUtil encryptDecryptUtil = new EncryptDecryptUtil();
            String encryptedUserRequest = encryptDecryptUtil.encrypt(jsonString);
            apiRequest.setAction("/all/mobileUpdateUserPassword");
            apiRequest.setEntity(encryptedUserRequest);
            apiRequest.setOthers("");
            validateMobileNoCall=apiService.updateUserPassword(AppConfig.contentTypeJson, apiRequest);
        }
        validateMobileNoCall.enqueue(new Callback<ServerResponse>() {
            @Override
            public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                ServerResponse serverResponse = response.body();
                progressBar.setVisibility(View.GONE);
                if (serverResponse != null && serverResponse.getStatus() != null && serverResponse.getStatus().equalsIgnoreCase("success")) {
                    // status is the argument of the enclosing call, captured by the callback, so
                    // the reply is handled for the stage that sent it.
                    if(status == 1){
                        openOtpScreen(mobileField.getText().toString());
                    }else if(status == 2){
                        // The screen closes only when the success reply carries a message; without
                        // one it stays open.
                        if(serverResponse.getMessage() != null){
                            Toast.makeText(context, serverResponse.getMessage(), Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                }else {
                    // A failure with no message shows nothing beyond hiding the progress bar.
                    if(serverResponse != null && serverResponse.getMessage() != null){
                        Toast.makeText(context, serverResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<ServerResponse> call, Throwable t) {
                Toast.makeText(context, "Some thing wrong in server response." , Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    private void openOtpScreen(String mobileNo){
        Intent otpIntent=new Intent(this, OTPActivity.class);
        // OTPActivity verifies a given number and answers RESULT_OK in its "STG013" flow, which reads it as "userNumber".
        otpIntent.putExtra("stageCode", "STG013");
        otpIntent.putExtra("userNumber", mobileNo);
        startActivityForResult(otpIntent, requestCode);
    }

    /**
     * The lookaheads need at least one digit and one letter, and matches requires the whole string
     * to be 8 to 15 characters long. For example "abc12345" passes, "abcdefgh" fails for lack of a
     * digit, and a 16-character string fails on length.
     */
    public static boolean isValidPassword(final String password) {
        Boolean isValid = password.matches("(?=.*[0-9])(?=.*[a-zA-Z]).{8,15}");
        System.out.println(password.matches("(?=.*[0-9])(?=.*[a-zA-Z]).{8,15}"));
        return isValid;
    }

    /**
     * Only the mobile check applies before the OTP; in reset mode the password checks run in order
     * and the first failure shows a toast and returns false. For example, "pass1234" with
     * confirmation "pass1235" passes every check except the last.
     */
    private Boolean validateForm(){
          if(!resetMode && mobileField.getText().toString().trim().isEmpty()){
               Toast.makeText(ForgotPasswordActivity.this, "Please enter register mobile no." , Toast.LENGTH_SHORT).show();
               return false;
          }else if(resetMode && passwordField.getText().toString().trim().isEmpty()){
               Toast.makeText(ForgotPasswordActivity.this, "Password should not be blank." , Toast.LENGTH_SHORT).show();
               return false;
          }else if(resetMode && confirmPasswordField.getText().toString().trim().isEmpty()){
               Toast.makeText(ForgotPasswordActivity.this, "Confirm Password should not be blank." , Toast.LENGTH_SHORT).show();
               return false;
          }else if(resetMode && passwordField.getText().toString().trim().length() < 8){
              Toast.makeText(ForgotPasswordActivity.this, "Password must be minimum of 8 characters." , Toast.LENGTH_SHORT).show();
              return false;
          }else if(resetMode && !isValidPassword(passwordField.getText().toString())) {
              Toast.makeText(ForgotPasswordActivity.this, "password is invalid.", Toast.LENGTH_SHORT).show();
              return false;
          }else if(resetMode && !confirmPasswordField.getText().toString().equals(passwordField.getText().toString()))
          {
              Toast.makeText(ForgotPasswordActivity.this, "Confirm Password must be same" , Toast.LENGTH_SHORT).show();
              return false;
          }
         return true;
    }

    /**
     * A cancelled or failed OTP screen leaves the activity in the mobile-number stage.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(this.requestCode == requestCode){
            if(resultCode == RESULT_OK){
                resetMode = true;
                mobileField.setVisibility(View.GONE);
                passwordField.setVisibility(View.VISIBLE);
                confirmPasswordField.setVisibility(View.VISIBLE);
                titleView.setText("Password must be between 8- 15 characters and should only include, (a-z; A-Z), (0-9)");
                submitButton.setText("Submit");
            }
        }
    }

    /**
     * Cancel closes the screen; submit sends stage 1 or 2 according to resetMode, and only after
     * validateForm passes.
     */
    @Override
    public void onClick(View view) {
      if(view == cancelButton){
        finish();
      }else if(view == submitButton) {
          if(validateForm()){
              if(!resetMode) {
                  sendRequest(1);
              }else{
                  sendRequest(2);
              }
          }
      }
    }
}
