/*
 * Lets a user edit a shopkeeper's name, birth date and residential address, and saves the change
 * only after an OTP sent to the shopkeeper's mobile number is confirmed. onCreate prefills the
 * name from the "shopkeeper" intent extra and locks the state spinner to that shopkeeper's state
 * when it appears in the state list stored in preferences. Submitting validates the form and
 * passes code 10 to fetchIfConnectedWithCode, and onConnectionReadyWithCode handles it by sending
 * the OTP and revealing the OTP area. Validating the OTP uses code 11, which verifies the code
 * and, on success, posts the edited details.
 */
package com.lorritro.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lorritro.R;
import com.lorritro.Utils.AppConfig;
import com.lorritro.Utils.AppUtils2;
import com.lorritro.Utils.EncryptDecryptUtil;
import com.lorritro.models.APIRequest;
import com.lorritro.models.AddressDTO;
import com.lorritro.models.CityDTO;
import com.lorritro.models.ItemDTO;
import com.lorritro.models.MobileShopkeeperListDTO;
import com.lorritro.models.OtpPassCodeDto;
import com.lorritro.models.ServerResponse;
import com.lorritro.models.StateDTO;
import com.lorritro.models.UserMasterDTO;
import com.google.gson.Gson;
import com.tsongkha.spinnerdatepicker.DatePicker;
import com.tsongkha.spinnerdatepicker.DatePickerDialog;
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.network.ApiClient;
import app.network.ApiService2;
import app.prefs.AppPreferences;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditDetailsActivity extends BaseActivity {

    private EditText otpEt;
    private TextView submit;
    /**
     * dob is filled only through the date picker, as dd-MM-yyyy text written by updateDobText.
     */
    private EditText firstNameEt,lastNameEt,dob;
    private MobileShopkeeperListDTO shopkeeper;
    private ApiService2 apiService;
    /**
     * Holds the picked birth date and stays null until the first pick, which lets the picker open
     * at the 18-year limit instead.
     */
    Calendar calendar=null;
    private LinearLayout otpLayout;
    /**
     * State list read from preferences; when null the state spinner gets no adapter and nothing is
     * preselected.
     */
    private List<ItemDTO> stateDtos;
    private EditText address, pin;
    private Spinner stateSpinner, citySpinner;
    ArrayAdapter<ItemDTO> stateAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_details);
        otpEt = findViewById(R.id.otpEt);
        firstNameEt = findViewById(R.id.firstNameEt);
        lastNameEt = findViewById(R.id.lastNameEt);
        dob = findViewById(R.id.dateOfBirth);
        otpLayout=findViewById(R.id.otpLayout);
        submit=findViewById(R.id.submit);
        address = findViewById(R.id.address);
        pin = findViewById(R.id.pin);
        stateSpinner = findViewById(R.id.stateSpinner);
        citySpinner = findViewById(R.id.citySpinner);
        stateDtos = AppPreferences.INSTANCE.getStateItems();

        // TYPE_NULL keeps the soft keyboard from opening, so the date can only come from the
        // picker dialog.
        dob.setInputType(InputType.TYPE_NULL);
        dob.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Latest selectable birth date: 18 years before today
                Calendar minRange = Calendar.getInstance();
                // Only the year moves back, so month and day stay at today's and someone turning
                // 18 today can still be picked.
                minRange.set(Calendar.YEAR, minRange.get(Calendar.YEAR) - 18);

                // Reopening the picker starts from the last chosen date; before any choice it
                // starts at the limit.
                Calendar mCurrentDate = calendar;
                if (mCurrentDate == null) {
                    mCurrentDate = minRange;
                }

                SpinnerDatePickerDialogBuilder spinnerBuilder = new SpinnerDatePickerDialogBuilder();
                spinnerBuilder.context(EditDetailsActivity.this);
                spinnerBuilder.callback(new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                // Created on the first pick; only year, month and day are set, so
                                // the time of day stays at the moment of creation, which the
                                // dd-MM-yyyy text ignores.
                                if (calendar == null) {
                                    calendar = Calendar.getInstance();
                                }
                                calendar.set(Calendar.YEAR, year);
                                calendar.set(Calendar.MONTH, monthOfYear);
                                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                                updateDobText();
                            }
                        });
                spinnerBuilder.spinnerTheme(R.style.DatePickerSpinner);
                spinnerBuilder.showTitle(true);
                spinnerBuilder.defaultDate(mCurrentDate.get(Calendar.YEAR), mCurrentDate.get(Calendar.MONTH), mCurrentDate.get(Calendar.DAY_OF_MONTH));
                // The maximum date blocks anyone younger than 18; no minimum date is set, so any
                // earlier year can be chosen.
                spinnerBuilder.maxDate(minRange.get(Calendar.YEAR), minRange.get(Calendar.MONTH), minRange.get(Calendar.DAY_OF_MONTH));
                spinnerBuilder.build()
                        .show();
            }
        });
        apiService = ApiClient.getRetrofit().create(ApiService2.class);
        // The activity needs a "shopkeeper" parcelable extra; if the intent carries no extras,
        // getExtras returns null and this line throws.
        shopkeeper = getIntent().getExtras().getParcelable("shopkeeper");
        // With sessionExpired set, the last name becomes required, so its hint gets an asterisk to
        // match the check in validateInputs.
        if (BaseActivity.sessionExpired){
            lastNameEt.setHint(getResources().getString(R.string.last_name) + "*");
        }
        // The first space splits the stored name, e.g. "Abc Def Ghi" gives "Abc" here and "Def
        // Ghi" on the next line.
        firstNameEt.setText(shopkeeper.getShopkeeperName().split(" ").length > 0 ? shopkeeper.getShopkeeperName().split(" ")[0] : "");
        // The last name is everything after the first space, not just the second word; a one-word
        // name leaves it empty.
        lastNameEt.setText(shopkeeper.getShopkeeperName().split(" ").length > 1 ? shopkeeper.getShopkeeperName().substring(shopkeeper.getShopkeeperName().indexOf(' ') + 1, shopkeeper.getShopkeeperName().length()) : "");
        if (stateDtos != null) {
            stateAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, stateDtos);
            stateSpinner.setAdapter(stateAdapter);
            // Matches each item's numeric id, parsed with Long.parseLong, to the shopkeeper's
            // state id; a match selects the row and disables the spinner, and with no match it
            // stays enabled on its first item.
            for (int i = 0; i < stateDtos.size(); i++) {
                if (Long.parseLong(stateDtos.get(i).getItemId()) == shopkeeper.getStateId()) {
                    stateSpinner.setSelection(i);
                    stateSpinner.setEnabled(false);
                    break;
                }
            }
        }
        // The listener does nothing, so changing the state has no side effects such as loading
        // cities.
        stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Requests an OTP for the shopkeeper's mobile number rather than the logged-in user's. The
     * JSON body is built by string concatenation, encrypted, and sent as the entity of an
     * APIRequest with the generate-otp action. A success with a status of "success" in any letter
     * case hides submit and focuses the OTP field; every other outcome shows a message dialog.
     */
    private void sendOtp() {
        primaryProgressDialog.show();
        String jsonString = "{\"mobileNo\":\""+shopkeeper.getShopkeeperMobileNo()+"\"}";
        EncryptDecryptUtil encryptDecryptUtil = new EncryptDecryptUtil();
        String encryptedUserRequest = encryptDecryptUtil.encrypt(jsonString);
        APIRequest apiRequest = new APIRequest();
        apiRequest.setAction("/all/generateotp");
        apiRequest.setEntity(encryptedUserRequest);
        apiRequest.setOthers("");
        apiService.generateOtpForAll(AppConfig.contentTypeJson,
                AppConfig.defaultPin, apiRequest).enqueue(new Callback<ServerResponse>() {
            public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                try {
                    primaryProgressDialog.dismiss();
                    ServerResponse serverResponse = response.body();
                    if (serverResponse != null && serverResponse.getStatus() != null && serverResponse.getStatus().equalsIgnoreCase("success")) {
                        // The OTP area was already made visible by the code-10 branch of
                        // onConnectionReadyWithCode, so after a sent code only the OTP entry
                        // remains in use.
                        submit.setVisibility(View.GONE);
                        otpEt.requestFocus();
                        Toast.makeText(EditDetailsActivity.this, serverResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        if (serverResponse != null) {
                            AppUtils2.showMessageDialog(EditDetailsActivity.this, serverResponse.getMessage(), false, null);
                        } else {
                            AppUtils2.showMessageDialog(EditDetailsActivity.this, "Oops. Something went wrong. Please try again.", false, null);
                        }
                    }
                } catch (Exception e) {
                    AppUtils2.showMessageDialog(EditDetailsActivity.this, "Oops. Something went wrong. Please try again.", false, null);
                }
            }

            public void onFailure(Call<ServerResponse> call, Throwable th) {
                primaryProgressDialog.dismiss();
                AppUtils2.showMessageDialog(EditDetailsActivity.this, "Oops. Something went wrong. Please try again.", false, null);
            }
        });
    }

    /**
     * Runs only from verifyOtp after the code passes. It builds a UserMasterDTO from the form plus
     * the shopkeeper's number and the updater's number from preferences, serializes it with Gson,
     * encrypts it and posts it. The progress dialog is dismissed before any outcome is shown.
     */
    private void updateDetails() {
        primaryProgressDialog.show();
        UserMasterDTO userMasterDTO=new UserMasterDTO();
        // Sent exactly as shown, in the dd-MM-yyyy form written by updateDobText.
        userMasterDTO.setDob(dob.getText().toString());
        userMasterDTO.setFirstName(firstNameEt.getText().toString().trim());
        // A blank or space-only last name is sent as an empty string.
        String last_name = lastNameEt.getText().toString().trim().isEmpty() ? "" : lastNameEt.getText().toString().trim();
        userMasterDTO.setLastName(last_name);
        userMasterDTO.setMobileNo(shopkeeper.getShopkeeperMobileNo());
        userMasterDTO.setUpdaterMobileNo(AppPreferences.INSTANCE.getMobileNo());
        AddressDTO addressDTO = new AddressDTO();
        addressDTO.setAddress(address.getText().toString().trim());
        addressDTO.setPincode(pin.getText().toString().trim());
        // Needs a selected ItemDTO in the state spinner: its id must parse as a long, and its
        // toString gives the state name.
        addressDTO.setStateId(Long.parseLong(((ItemDTO) stateSpinner.getSelectedItem()).getItemId()));
        addressDTO.setStateName(stateSpinner.getSelectedItem().toString());
        // No city list is loaded on this screen, so without a picked city the shopkeeper's stays.
        if (citySpinner.getSelectedItem() instanceof ItemDTO) {
            addressDTO.setCityId(Long.parseLong(((ItemDTO) citySpinner.getSelectedItem()).getItemId()));
            addressDTO.setCityName(citySpinner.getSelectedItem().toString());
        } else {
            addressDTO.setCityId(shopkeeper.getCityId());
            addressDTO.setCityName(shopkeeper.getCityName());
        }
        userMasterDTO.setResidentialAddress(addressDTO);
        String jsonString = new Gson().toJson(userMasterDTO);
        EncryptDecryptUtil encryptDecryptUtil = new EncryptDecryptUtil();
        String encryptedUserRequest = encryptDecryptUtil.encrypt(jsonString);
        APIRequest apiRequest = new APIRequest();
        apiRequest.setAction("/mobile/editUserDetails");
        apiRequest.setEntity(encryptedUserRequest);
        apiRequest.setOthers("");
        apiService.editUserDetails(apiRequest).enqueue(new Callback<ServerResponse>() {
            @Override
            public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                primaryProgressDialog.dismiss();
                try {
                    ServerResponse serverResponse=response.body();
                    if(serverResponse!=null && serverResponse.getStatus()!=null && serverResponse.getStatus().equalsIgnoreCase("success")){
                        // finish waits for the dialog button, which returns RESULT_OK with
                        // "detailsupdated" set to true.
                        AppUtils2.showMessageDialog(EditDetailsActivity.this, getString(R.string.Detailsupdatedsuccessfully), false, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent();
                                intent.putExtra("detailsupdated",true);
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            }
                        });
                    }else {
                        // The server's own message is shown when present, otherwise a generic one.
                        if(serverResponse != null && serverResponse.getMessage() != null){
                            AppUtils2.showMessageDialog(EditDetailsActivity.this, serverResponse.getMessage(), false, null);
                        }else {
                            AppUtils2.showMessageDialog(EditDetailsActivity.this, "Oops. Something went wrong. Please try again.", false, null);
                        }
                    }
                }catch (Exception e){
                    AppUtils2.showMessageDialog(EditDetailsActivity.this, "Oops. Something went wrong. Please try again.", false, null);
                }
            }

            @Override
            public void onFailure(Call<ServerResponse> call, Throwable t) {
                primaryProgressDialog.dismiss();
                AppUtils2.showMessageDialog(EditDetailsActivity.this, "Oops. Something went wrong. Please try again.", false, null);
            }
        });
    }

    /**
     * Sends the shopkeeper's number and the typed code as encrypted JSON. A "success" status
     * chains straight into updateDetails, so the details are saved only after the code passes. The
     * dialog is dismissed first and updateDetails shows it again for the second request.
     */
    private void verifyOtp(String otp) {
        primaryProgressDialog.show();

        OtpPassCodeDto otpPassCodeDto = new OtpPassCodeDto();
        otpPassCodeDto.setMobileNo(shopkeeper.getShopkeeperMobileNo());
        otpPassCodeDto.setOtpCode(otp);
        String jsonString = new Gson().toJson(otpPassCodeDto);
        EncryptDecryptUtil encryptDecryptUtil = new EncryptDecryptUtil();
        String encryptedUserRequest = encryptDecryptUtil.encrypt(jsonString);
        APIRequest apiRequest = new APIRequest();
        apiRequest.setAction("/mobile/validateUserOtp");
        apiRequest.setEntity(encryptedUserRequest);
        apiRequest.setOthers("");
        apiService.validateUserOtp(apiRequest).enqueue(new Callback<ServerResponse>() {
            @Override
            public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                primaryProgressDialog.dismiss();
                try {
                    ServerResponse serverResponse=response.body();
                    if(serverResponse!=null && serverResponse.getStatus()!=null && serverResponse.getStatus().equalsIgnoreCase("success")){
                        updateDetails();
                    }else {
                        if(serverResponse != null){
                            AppUtils2.showMessageDialog(EditDetailsActivity.this, serverResponse.getMessage(), false, null);
                        }else {
                            AppUtils2.showMessageDialog(EditDetailsActivity.this, "Oops. Something went wrong. Please try again.", false, null);
                        }
                    }
                }catch (Exception e){
                    AppUtils2.showMessageDialog(EditDetailsActivity.this, "Oops. Something went wrong. Please try again.", false, null);
                }
            }

            @Override
            public void onFailure(Call<ServerResponse> call, Throwable t) {
                primaryProgressDialog.dismiss();
                AppUtils2.showMessageDialog(EditDetailsActivity.this, "Oops. Something went wrong. Please try again.", false, null);
            }
        });
    }

    /**
     * Uses the same code 10 as onSubmit but skips validateInputs.
     */
    public void generateOtp(View view) {
        fetchIfConnectedWithCode(false, 10);
    }

    /**
     * Only a fully valid form reaches the OTP send.
     */
    public void onSubmit(View view) {
        if (validateInputs()) {
            fetchIfConnectedWithCode(false, 10);
        }
    }

    /**
     * The fixed Locale.US keeps the pattern from varying with the device locale; for example, the
     * 5th of March gives "05-03-" followed by the four-digit year.
     */
    private void updateDobText() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        dob.setText((sdf.format(calendar.getTime())));
    }

    /**
     * Checks run in screen order and stop at the first failure, which shows a toast and focuses
     * that field. Only the last name is trimmed, so text made of spaces passes the dob, first
     * name, address and pin checks.
     */
    private boolean validateInputs() {
        if (dob.getText().toString().equals("")) {
            Toast.makeText(EditDetailsActivity.this, R.string.Pleaseenterdateofbirth, Toast.LENGTH_LONG).show();
            dob.requestFocus();
            return false;
        }
        if (firstNameEt.getText().toString().equals("")) {
            Toast.makeText(EditDetailsActivity.this, R.string.Pleaseenterfirstname, Toast.LENGTH_LONG).show();
            firstNameEt.requestFocus();
            return false;
        }
        // The last name is checked only when sessionExpired is set, matching the asterisk added in
        // onCreate.
        if (BaseActivity.sessionExpired) {
            if (lastNameEt.getText().toString().trim().isEmpty()) {
                Toast.makeText(EditDetailsActivity.this, R.string.Pleaseenterlastname, Toast.LENGTH_LONG).show();
                lastNameEt.requestFocus();
                return false;
            }
        }
        if (address.getText().toString().equals("")) {
            Toast.makeText(EditDetailsActivity.this, R.string.PleaseenteraaddressasonAadhaarcard, Toast.LENGTH_LONG).show();
            address.requestFocus();
            return false;
        }
        if (pin.getText().toString().equals("")) {
            Toast.makeText(EditDetailsActivity.this, R.string.PleaseenterPINcode, Toast.LENGTH_LONG).show();
            pin.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Always answers RESULT_CANCELED with "detailsupdated" false, so the caller can tell leaving
     * apart from a confirmed save.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("detailsupdated",false);
        setResult(Activity.RESULT_CANCELED, intent);
        finish();
    }

    /**
     * Rejects an empty code and the literal "000000" locally; any other text is sent through code
     * 11, with the tapped view passed to AppUtils2.disableForThreeSeconds first.
     */
    public void validateOtp(View view) {
        if (otpEt.getText().toString().trim().equals("")) {
            Toast.makeText(EditDetailsActivity.this, R.string.PleaseEnterOTP, Toast.LENGTH_LONG).show();
            otpEt.requestFocus();
        } else if (otpEt.getText().toString().trim().equals("000000")) {
            Toast.makeText(EditDetailsActivity.this, R.string.PleaseEntervalidOTP, Toast.LENGTH_LONG).show();
            otpEt.requestFocus();
        } else {
            AppUtils2.disableForThreeSeconds(view);
            fetchIfConnectedWithCode(false, 11);
        }
    }

    /**
     * The on-screen back control takes the same path as the system back key.
     */
    public void onBackTap(View view){
        onBackPressed();
    }

    /**
     * Dispatches the codes passed to fetchIfConnectedWithCode: 10 sends an OTP and shows the OTP
     * layout, 11 verifies the typed code, and other codes are ignored.
     */
    @Override
    public void onConnectionReadyWithCode(int code) {
        switch (code) {
            case 10:
                sendOtp();
                // Runs right after the send is queued, so the OTP layout appears even if the
                // request later fails.
                otpLayout.setVisibility(View.VISIBLE);
                break;
            case 11:
                // The code is read when the connection is ready, not when the button was tapped.
                verifyOtp(otpEt.getText().toString().trim());
                break;
            default:
                break;
        }
    }
}
