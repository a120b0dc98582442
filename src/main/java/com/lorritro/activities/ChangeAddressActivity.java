/*
 * Lets a shopkeeper's premises address be edited, checked against the device position and saved
 * only after an OTP is confirmed. verifyLocation starts LocationFetchTask, which reads the device
 * position and passes the typed address to AppUtils2.geocodeAddress; onJsonReceived takes lat and
 * lng from a JSON object and hands them to checkDistance, which sets addressVerified when the two
 * points are under 500 metres apart. generateOtp and validateOtp require that flag and pass codes
 * 10 and 11 to fetchIfConnectedWithCode, and the matching cases in onConnectionReadyWithCode call
 * requestOtp and submitOtp. A successful OTP check calls updateAddress, which posts the encrypted
 * address and finishes with RESULT_OK. Any edit to the address or PIN text clears addressVerified,
 * so the location must be checked again before an OTP can be requested.
 */
package com.lorritro.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lorritro.R;
import com.lorritro.Utils.AppConfig;
import com.lorritro.Utils.AppUtils2;
import com.lorritro.Utils.EncryptDecryptUtil;
import com.lorritro.Utils.GPSTracker;
import com.lorritro.models.APIRequest;
import com.lorritro.models.AddressDTO;
import com.lorritro.models.CityDTO;
import com.lorritro.models.ItemDTO;
import com.lorritro.models.MobileShopkeeperListDTO;
import com.lorritro.models.OtpPassCodeDto;
import com.lorritro.models.ServerResponse;
import com.lorritro.models.StateDTO;

import app.network.ApiClient;
import app.network.ApiService2;
import app.prefs.AppPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The latitude, longitude and primaryProgressDialog used unqualified below are not declared in
 * this class and come from BaseActivity; latitude and longitude hold the device position written
 * by LocationFetchTask.
 */
public class ChangeAddressActivity extends BaseActivity {
    private EditText addressField;
    private EditText pinField;
    private EditText otpField;
    TextView resendOtpView;
    TextView otpTimerView;
    private Spinner stateSpinner;
    private Spinner citySpinner;
    private String fullAddress;
    /**
     * Holds the metre distance from the most recent checkDistance comparison.
     */
    private double distanceMeters;
    /**
     * Coordinates of the geocoded address, copied in checkDistance only when the check passes;
     * updateAddress sends these, so they stay 0.0 until a check succeeds.
     */
    private double longitude2;
    private double latitude2;
    private List<ItemDTO> stateList;
    private ApiService2 apiService;
    /**
     * Position last chosen in the state spinner, where 0 is the placeholder row.
     */
    private int selectedStatePosition;
    private ArrayAdapter<ItemDTO> stateAdapter;
    MobileShopkeeperListDTO shopkeeper;
    /**
     * Set true only by a passing checkDistance and cleared by any edit to the address or PIN text;
     * generateOtp and validateOtp refuse to go on while it is false.
     */
    boolean addressVerified = false;
    /**
     * Strict upper bound in metres: a distance of exactly 500 fails the check.
     */
    private double maxDistanceMeters= 500;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_address);
        AppUtils2.fetchPublicIpAddress(ChangeAddressActivity.this);
        apiService = ApiClient.getRetrofit().create(ApiService2.class);

        addressField = findViewById(R.id.shop_address);
        pinField = findViewById(R.id.pin);
        otpField = findViewById(R.id.otpEt);
        stateSpinner = findViewById(R.id.stateSpinner);
        citySpinner = findViewById(R.id.citySpinner);
        resendOtpView = findViewById(R.id.resendOtp);
        otpTimerView = findViewById(R.id.otpTimer);
        resendOtpView.setEnabled(false);
        // The launching intent must carry a "shopkeeper" parcelable; it supplies the mobile
        // number, id and saved state id used throughout the activity.
        shopkeeper = getIntent().getExtras().getParcelable("shopkeeper");
        stateList = AppPreferences.INSTANCE.getStateItems();
        // A placeholder row is inserted at index 0, so position 0 in the state spinner means no
        // state is chosen; validateInputs and the selection listener both rely on that.
        if (stateList != null) {
            ItemDTO blankItem = new ItemDTO();
            blankItem.setItemValue(getString(R.string.SelectState));
            stateList.add(0, blankItem);
            stateAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, stateList);
        }
        addressField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any keystroke in the address invalidates an earlier location check.
                addressVerified = false;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        pinField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The PIN is part of the geocoded address, so changing it also clears the flag.
                addressVerified = false;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Both spinners are disabled here and nothing in this class enables them, so their
        // selection is set from code such as the loop at the end of onCreate.
        stateSpinner.setEnabled(false);
        citySpinner.setEnabled(false);
        stateSpinner.setAdapter(stateAdapter);
        stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A real state shows the progress dialog, which the loadCities callback dismisses,
                // and refills the city spinner; choosing the placeholder clears the city spinner
                // instead.
                selectedStatePosition = position;
                if (selectedStatePosition != 0) {
                    if (AppUtils2.isWifiOrMobileConnected(ChangeAddressActivity.this)) {
                        primaryProgressDialog.show();
                        loadCities(stateList.get(position), citySpinner);
                    } else {
                        AppUtils2.showMessageDialog(ChangeAddressActivity.this,
                                getString(R.string.NoInternetConnectivityPleasecheckyourinternetconnectionandtryagain), false, null);
                    }
                } else {
                    citySpinner.setAdapter(null);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // When requestGpsIfDisabled returns false the last known location is read at once;
        // otherwise nothing is read here.
        if (!requestGpsIfDisabled()) {
            updateLastKnownLocation();
        }
        // Preselects the shopkeeper's saved state by matching ids, starting at 1 to skip the
        // placeholder, which has no id set. Example: a saved state id of 7 matches the row whose
        // item id is "7", and setSelection on it fires onItemSelected, which loads that state's
        // cities.
        for (int i = 1; stateList != null && i < stateList.size(); i++) {
            if (Long.parseLong(stateList.get(i).getItemId()) == shopkeeper.getStateId()) {
                stateSpinner.setSelection(i);
                break;
            }
        }
    }

    /**
     * Asks the server to send an OTP to the shopkeeper's mobile number. The JSON body is built by
     * string concatenation, encrypted into the APIRequest entity and sent with
     * AppConfig.contentTypeJson and AppConfig.defaultPin. Only a "success" status starts the
     * resend countdown; any other status, an empty body, an exception or a network failure ends in
     * a message dialog.
     */
    private void requestOtp() {
        primaryProgressDialog.show();

        String rawJson = "{\"mobileNo\":\"" + shopkeeper.getShopkeeperMobileNo() + "\"}";
        EncryptDecryptUtil encryptDecryptUtil = new EncryptDecryptUtil();
        String entity = encryptDecryptUtil.encrypt(rawJson);
        APIRequest apiRequest = new APIRequest();
        apiRequest.setAction("/all/generateotp");
        apiRequest.setEntity(entity);
        apiRequest.setOthers("");

        apiService.generateOtpForAll(AppConfig.contentTypeJson, AppConfig.defaultPin, apiRequest).enqueue(new Callback<ServerResponse>() {
            @Override
            public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                try {
                    // Dismissed first so the dialog closes on every branch below, including the
                    // exception path.
                    primaryProgressDialog.dismiss();
                    ServerResponse serverResponse = response.body();

                    if (serverResponse != null && serverResponse.getStatus() != null && serverResponse.getStatus().equalsIgnoreCase("success")) {
                        // clickedView must already have been set by generateOtp; it is the button
                        // that started this request.
                        clickedView.setVisibility(View.GONE);
                        // Ticks once per second for 60 seconds, keeping Resend OTP disabled until
                        // onFinish enables it.
                        CountDownTimer timer = new CountDownTimer(60000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                resendOtpView.setEnabled(false);
                                otpTimerView.setVisibility(View.VISIBLE);

                                // Example: 42500 ms left gives 42 seconds and 0 minutes, shown as
                                // "in 00:42".
                                int seconds = (int) (millisUntilFinished / 1000);
                                int minutes = seconds / 60;
                                seconds = seconds % 60;
                                otpTimerView.setText("in " + String.format("%02d", minutes) + ":" + String.format("%02d", seconds));
                            }

                            @Override
                            public void onFinish() {
                                otpTimerView.setVisibility(View.GONE);
                                resendOtpView.setEnabled(true);
                                resendOtpView.setText(R.string.ResendOTP);
                            }
                        };
                        timer.start();

                        Toast.makeText(ChangeAddressActivity.this, serverResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    } else if (serverResponse != null) {
                        // A non-success status shows the server's own message; a missing body
                        // falls through to the generic text.
                        AppUtils2.showMessageDialog(ChangeAddressActivity.this, serverResponse.getMessage(), false, null);
                    } else {
                        AppUtils2.showMessageDialog(ChangeAddressActivity.this,
                                "Oops. Something went wrong. Please try again.", false, null);
                    }
                } catch (Exception e) {
                    AppUtils2.showMessageDialog(ChangeAddressActivity.this,
                            "Oops. Something went wrong. Please try again.", false, null);
                }
            }

            @Override
            public void onFailure(Call<ServerResponse> call, Throwable t) {
                primaryProgressDialog.dismiss();
                AppUtils2.showMessageDialog(ChangeAddressActivity.this,
                        "Oops. Something went wrong. Please try again.", false, null);
            }
        });
    }

    /**
     * Sends the typed OTP with the shopkeeper's mobile number, serialised by Gson and encrypted,
     * to /mobile/validateUserOtp. Only a "success" status leads on to updateAddress; every other
     * outcome shows a dialog and leaves the address unsaved.
     */
    private void submitOtp(String otpCode) {
        primaryProgressDialog.show();
        OtpPassCodeDto otpPassCodeDto = new OtpPassCodeDto();
        otpPassCodeDto.setMobileNo(shopkeeper.getShopkeeperMobileNo());
        otpPassCodeDto.setOtpCode(otpCode);
        Gson gson = new Gson();
        String json = gson.toJson(otpPassCodeDto);
        EncryptDecryptUtil encryptDecryptUtil = new EncryptDecryptUtil();
        String entity = encryptDecryptUtil.encrypt(json);
        APIRequest apiRequest = new APIRequest();
        apiRequest.setAction("/mobile/validateUserOtp");
        apiRequest.setEntity(entity);
        apiRequest.setOthers("");
        apiService.validateUserOtp(apiRequest).enqueue(new Callback<ServerResponse>() {
            @Override
            public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                // Dismissed before updateAddress, which shows the same dialog again for its own
                // request.
                primaryProgressDialog.dismiss();
                try {
                    ServerResponse serverResponse = response.body();
                    if (serverResponse != null && serverResponse.getStatus() != null && serverResponse.getStatus().equalsIgnoreCase("success")) {
                        updateAddress();
                    } else if (serverResponse != null) {
                        AppUtils2.showMessageDialog(ChangeAddressActivity.this, serverResponse.getMessage(), false, null);
                    } else {
                        AppUtils2.showMessageDialog(ChangeAddressActivity.this,
                                "Oops. Something went wrong. Please try again.", false, null);
                    }
                } catch (Exception e) {
                    AppUtils2.showMessageDialog(ChangeAddressActivity.this,
                            "Oops. Something went wrong. Please try again.", false, null);
                }
            }

            @Override
            public void onFailure(Call<ServerResponse> call, Throwable t) {
                primaryProgressDialog.dismiss();
                AppUtils2.showMessageDialog(ChangeAddressActivity.this,
                        "Oops. Something went wrong. Please try again.", false, null);
            }
        });
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, showing a toast and
     * focusing that field. The PIN must be exactly six characters and not "000000"; for example
     * "56001" fails the length check. Position 0 in either spinner is the placeholder row and
     * counts as nothing chosen.
     */
    private boolean validateInputs() {
        if (addressField.getText().toString().equals("")) {
            Toast.makeText(ChangeAddressActivity.this, R.string.Pleaseentershopaddress, Toast.LENGTH_LONG).show();
            addressField.requestFocus();
            return false;
        }
        if (pinField.getText().toString().equals("")) {
            Toast.makeText(ChangeAddressActivity.this, R.string.PleaseenterPINcode, Toast.LENGTH_LONG).show();
            pinField.requestFocus();
            return false;
        }
        if (pinField.getText().toString().length() != 6) {
            Toast.makeText(ChangeAddressActivity.this, R.string.PleaseentervalidPINcode, Toast.LENGTH_LONG).show();
            pinField.requestFocus();
            return false;
        }
        if (pinField.getText().toString().equals("000000")) {
            Toast.makeText(ChangeAddressActivity.this, R.string.PleaseentervalidPINcode, Toast.LENGTH_LONG).show();
            pinField.requestFocus();
            return false;
        }
        if (stateSpinner.getSelectedItemPosition() == 0) {
            Toast.makeText(ChangeAddressActivity.this, R.string.Pleaseselectstateofshop, Toast.LENGTH_LONG).show();
            stateSpinner.requestFocus();
            return false;
        }
        if (citySpinner.getSelectedItemPosition() == 0) {
            Toast.makeText(ChangeAddressActivity.this, R.string.Pleaseselectcityofshop, Toast.LENGTH_LONG).show();
            citySpinner.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Builds an AddressDTO from the form, the selected state and city ids and names, the mobile
     * number stored in AppPreferences and the verified coordinates, then posts it encrypted to
     * /mobile/editPremiseAddress. Ids go through Long.parseLong, so a non-numeric id throws before
     * the request and lands in the outer catch, which dismisses the progress dialog.
     */
    public void updateAddress(){
        primaryProgressDialog.show();
        try {
            AddressDTO addressDTO = new AddressDTO();
            addressDTO.setAddress(addressField.getText().toString().trim());
            addressDTO.setPincode(pinField.getText().toString().trim());
            addressDTO.setStateId(Long.parseLong(((ItemDTO) stateSpinner.getSelectedItem()).getItemId()));
            addressDTO.setStateName(((ItemDTO) stateSpinner.getSelectedItem()).getItemValue());
            addressDTO.setCityName(((ItemDTO) citySpinner.getSelectedItem()).getItemValue());
            addressDTO.setCityId(Long.parseLong(((ItemDTO) citySpinner.getSelectedItem()).getItemId()));
            addressDTO.setUpdatedBy(AppPreferences.INSTANCE.getMobileNo());
            addressDTO.setUserId(shopkeeper.getShopkeeperId());
            // These are the coordinates kept by the last passing checkDistance, not the device
            // position.
            addressDTO.setLongitude(String.valueOf(longitude2));
            addressDTO.setLatitude(String.valueOf(latitude2));
            String json = new Gson().toJson(addressDTO);
            EncryptDecryptUtil encryptDecryptUtil = new EncryptDecryptUtil();
            String entity = encryptDecryptUtil.encrypt(json);
            APIRequest apiRequest = new APIRequest();
            apiRequest.setAction("/mobile/editPremiseAddress");
            apiRequest.setEntity(entity);
            apiRequest.setOthers("");
            apiService.editPremiseAddress(apiRequest).enqueue(new Callback<ServerResponse>() {
                @Override
                public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                    try {
                        primaryProgressDialog.dismiss();
                        ServerResponse serverResponse = response.body();
                        if (serverResponse != null && serverResponse.getStatus() != null && serverResponse.getStatus().equalsIgnoreCase("success")) {
                            try {
                                serverResponse.getEntity();
                                // Closing the success dialog returns RESULT_OK with
                                // addressverified true to the caller and ends the activity.
                                AppUtils2.showMessageDialog(ChangeAddressActivity.this,
                                        getString(R.string.Addressupdatedsuccessfully), false, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                Intent i1 = new Intent();
                                                i1.putExtra("addressverified",true);
                                                setResult(Activity.RESULT_OK,i1);
                                                finish();
                                            }
                                        });
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                AppUtils2.showMessageDialog(ChangeAddressActivity.this,
                                        "Oops. Something went wrong. Please try again.", false, null);
                            }
                        } else if (serverResponse != null) {
                            primaryProgressDialog.dismiss();
                            AppUtils2.showMessageDialog(ChangeAddressActivity.this,
                                    serverResponse.getMessage(), false, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    });
                        } else {
                            AppUtils2.showMessageDialog(ChangeAddressActivity.this,
                                    "Oops. Something went wrong. Please try again.", false, null);
                        }
                    } catch (Exception ex) {
                        AppUtils2.showMessageDialog(ChangeAddressActivity.this,
                                "Oops. Something went wrong. Please try again.", false, null);
                    }

                }

                @Override
                public void onFailure(Call<ServerResponse> call, Throwable t) {
                    primaryProgressDialog.dismiss();
                    AppUtils2.showMessageDialog(ChangeAddressActivity.this,
                            "Oops. Something went wrong. Please try again.", false, null);
                }
            });
        } catch (Exception ex) {
            primaryProgressDialog.dismiss();
            ex.printStackTrace();
            AppUtils2.showMessageDialog(ChangeAddressActivity.this,
                    "Oops. Something went wrong. Please try again.", false, null);
        }
    }

    /**
     * Shows the progress dialog, reads the device position off the UI thread into latitude and
     * longitude, then geocodes fullAddress on the UI thread. The task itself never dismisses the
     * dialog; in this class checkDistance and the JSON error path of onJsonReceived do.
     */
    class LocationFetchTask extends AsyncTask {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            primaryProgressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            GPSTracker gpsTracker = new GPSTracker(ChangeAddressActivity.this);
            // If the tracker cannot get a location, latitude and longitude keep whatever values
            // they already held.
            if (gpsTracker.canGetLocation()) {
                gpsTracker.getLocation();
                // GPSTracker exposes its reading through static fields, which are read again after
                // each getLocation call.
                latitude = GPSTracker.latitude;
                longitude = GPSTracker.longitude;
                // Keep polling until the tracker reports a non-zero position, for at most 20 seconds
                long deadline = System.currentTimeMillis() + 20000L;
                // The loop continues only while both values are exactly 0.0, so a reading with
                // either coordinate nonzero ends it at once.
                while (latitude == 0.0 && longitude == 0.0 && System.currentTimeMillis() < deadline) {
                    gpsTracker.getLocation();
                    latitude = GPSTracker.latitude;
                    longitude = GPSTracker.longitude;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            // fullAddress is the string built in verifyLocation just before this task was started.
            AppUtils2.geocodeAddress(ChangeAddressActivity.this, fullAddress);
        }
    }

    @Override
    public void onJsonReceived(JSONObject jsonObject) {
        try {
            double longitude = jsonObject.getDouble("lng");
            double latitude = jsonObject.getDouble("lat");
            checkDistance(longitude, latitude);
        } catch (JSONException ex) {
            ex.printStackTrace();
            primaryProgressDialog.dismiss();
        }
    }

    /**
     * Compares the geocoded address point with the device position in latitude and longitude; note
     * the parameters come longitude first. Location.distanceBetween writes the distance in metres
     * into results[0]. Example: 320 m is under 500, so the flag is set and the address coordinates
     * are kept; 500 m or more shows a non-cancelable alert and leaves the flag and saved
     * coordinates as they were.
     */
    void checkDistance(Double longitudeNew, Double latitudeNew) {
        float[] results = new float[1];
        Location.distanceBetween(latitudeNew, longitudeNew, latitude, longitude, results);
        distanceMeters = results[0];
        if (distanceMeters < maxDistanceMeters) {
            addressVerified = true;
            latitude2 = latitudeNew;
            longitude2 = longitudeNew;
            Toast.makeText(this, R.string.Addressverifiedsuccessfully, Toast.LENGTH_LONG).show();
        } else {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ChangeAddressActivity.this);
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setTitle(R.string.Alert);
            alertDialogBuilder.setMessage(R.string.CouldnotverifytheaddressPleasechecktheaddress);
            alertDialogBuilder.setPositiveButton(R.string.ok,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                        }
                    });
            alertDialogBuilder.show();
        }
        // Runs on both branches, closing the dialog opened by LocationFetchTask.
        primaryProgressDialog.dismiss();
    }

    /**
     * Fetches the cities of the given state by id through getCitiesForState, decrypts the response
     * entity and parses it as a list of ItemDTO. A "Select City" placeholder is inserted at index
     * 0 so the city spinner follows the same position-0 rule as the state spinner. The progress
     * dialog shown by the state listener is dismissed on every response and failure.
     */
    public void loadCities(ItemDTO selectedItemDTO, Spinner loadTo) {
        Gson gson = new Gson();
        String entity = gson.toJson(selectedItemDTO.getItemId());
        EncryptDecryptUtil encryptDecryptUtil = new EncryptDecryptUtil();
        entity = encryptDecryptUtil.encrypt(entity);
        APIRequest apiRequest = new APIRequest();
        apiRequest.setAction("/all/getCities");
        apiRequest.setEntity(entity);
        apiRequest.setOthers("");
        apiService.getCitiesForState(selectedItemDTO.getItemId(), "all").enqueue(new Callback<ServerResponse>() {
            @Override
            public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                primaryProgressDialog.dismiss();
                try {
                    ServerResponse serverResponse = response.body();
                    if (serverResponse != null && serverResponse.getStatus().equalsIgnoreCase("success")) {
                        EncryptDecryptUtil encryptDecryptUtil = new EncryptDecryptUtil();
                        // The server returns the city list encrypted in the entity, so it is
                        // decrypted before Gson parses it.
                        String result = encryptDecryptUtil.decrypt(serverResponse.getEntity());
                        try {
                            List<ItemDTO> items = gson.fromJson(result, new TypeToken<List<ItemDTO>>() {
                            }.getType());
                            ItemDTO itemDTO = new ItemDTO();
                            itemDTO.setItemValue(getString(R.string.SelectCity));
                            // The placeholder gets no id, so validateInputs must reject position 0
                            // before updateAddress parses the city id.
                            items.add(0, itemDTO);
                            ArrayAdapter<ItemDTO> actorAdapter = new ArrayAdapter<>(ChangeAddressActivity.this, R.layout.spinner_item, items);
                            loadTo.setAdapter(actorAdapter);
                            citySpinner.setAdapter(actorAdapter);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            AppUtils2.showMessageDialog(ChangeAddressActivity.this, getString(R.string.SomeinternalerrorhasoccuredPleasetryagain), false, null);
                        }
                    } else if (serverResponse != null && serverResponse.getStatus() != null) {
                        AppUtils2.showMessageDialog(ChangeAddressActivity.this, serverResponse.getMessage(), false, null);
                    } else {
                        AppUtils2.showMessageDialog(ChangeAddressActivity.this,
                                "Oops. Something went wrong. Please try again.", false, null);
                    }
                } catch (Exception ex) {
                    primaryProgressDialog.dismiss();
                    AppUtils2.showMessageDialog(ChangeAddressActivity.this,
                            "Oops. Something went wrong. Please try again.", false, null);
                }

            }

            @Override
            public void onFailure(Call<ServerResponse> call, Throwable t) {

                primaryProgressDialog.dismiss();
                AppUtils2.showMessageDialog(ChangeAddressActivity.this,
                        "Oops. Something went wrong. Please try again.", false, null);
            }
        });
    }

    @Override
    public void onConnectionReadyWithCode(int code) {
        // Codes 10 and 11 are the ones generateOtp and validateOtp pass to
        // fetchIfConnectedWithCode; any other code does nothing.
        switch (code) {
            case 10:
                requestOtp();
                break;
            case 11:
                submitOtp(otpField.getText().toString().trim());
        }

    }

    /**
     * The view that triggered generateOtp; requestOtp hides it once an OTP is sent, so generateOtp
     * must run before requestOtp.
     */
    TextView clickedView;

    /**
     * Click handler: requires valid inputs and a verified address before asking for a connection
     * with code 10, which leads to requestOtp.
     */
    public void generateOtp(View view) {
        clickedView = (TextView) view;
        if (validateInputs()) {
            if (addressVerified) {
                fetchIfConnectedWithCode(false, 10);
            } else {
                Toast.makeText(this, R.string.Pleaseverifytheaddress,
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Click handler: needs a verified address and a trimmed OTP that is neither empty nor
     * "000000"; AppUtils2.disableForThreeSeconds is applied to the button before code 11 is
     * requested, which calls submitOtp with the trimmed OTP.
     */
    public void validateOtp(View view) {
        if (!addressVerified) {
            Toast.makeText(this, R.string.Pleaseverifytheaddress,
                    Toast.LENGTH_LONG).show();
        } else {
            TextView textView = (TextView) view;
            if (otpField.getText().toString().trim().equals("")) {
                Toast.makeText(this, R.string.PleaseEnterOTP,
                        Toast.LENGTH_LONG).show();
                otpField.requestFocus();
            } else if (otpField.getText().toString().trim().equals("000000")) {
                Toast.makeText(this, R.string.PleaseEntervalidOTP,
                        Toast.LENGTH_LONG).show();
                otpField.requestFocus();
            } else {
                AppUtils2.disableForThreeSeconds(view);
                fetchIfConnectedWithCode(false, 11);
            }
        }
    }

    /**
     * Click handler that starts the address check after validation; when requestGpsIfDisabled
     * returns true the check stops here and the user must tap again.
     */
    public void verifyLocation(View view) {
        if (validateInputs()) {
            if (requestGpsIfDisabled()) {
                return;
            }
            // Joins the parts as "address, state, city pin", with the state and city parts taken
            // from each selected ItemDTO's toString.
            fullAddress = addressField.getText().toString().trim() + ", " + stateSpinner.getSelectedItem().toString() + ", " + citySpinner.getSelectedItem().toString() + " " + pinField.getText().toString();
            new LocationFetchTask().execute("");
        }
    }

    /**
     * Back reports RESULT_CANCELED with addressverified false, even if a location check had
     * already passed.
     */
    @Override
    public void onBackPressed() {
        Intent i1 = new Intent();
        i1.putExtra("addressverified",false);
        setResult(RESULT_CANCELED,i1);
        finish();
    }
}
