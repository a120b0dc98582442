/*
 * Shows the fees a shopkeeper owes, lets them be paid through external payment links or recorded
 * as offline payments, and sends the recorded charges to the server. On each resume, code 503
 * requests screen data, and onMobileScreenDataLoaded rebuilds the fee cards and forms into two
 * lists kept in the same order. A submit tap validates every form and reaches makeEntity through
 * onConnectionReady; makeEntity posts one encrypted charge entry per fee charge. Flags read from
 * the launching intent pick the stage codes, the screens that back and done lead to, and whether a
 * successful submit closes the screen or reloads it.
 */
package com.lorritro.activities.shopkeeper;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorritro.R;
import com.lorritro.Utils.AnalyticsLogger;
import com.lorritro.Utils.AppConfig;
import com.lorritro.Utils.AppUtils2;
import com.lorritro.Utils.CrashReporter;
import com.lorritro.Utils.EncryptDecryptUtil;
import com.lorritro.Utils.ValidationUtils;
import com.lorritro.activities.CheckListActivity;
import com.lorritro.activities.registration.RegistrationActivity;
import com.lorritro.activities.shopkeeper.creditlimit.CreditLimitEnhancementActivity;
import com.lorritro.activities.shopkeeper.home.UserHomeActivity;
import com.lorritro.models.APIRequest;
import com.lorritro.models.AnalyticsModel;
import com.lorritro.models.ErrorDTO;
import com.lorritro.models.FeeDetail;
import com.lorritro.models.ItemDTO;
import com.lorritro.models.MobileScreenData;
import com.lorritro.models.NbfcShopkeeperFileChargeDTO;
import com.lorritro.models.ServerResponse;
import com.lorritro.models.agentVerification.FileChargeCollectionRequestDTO;
import com.lorritro.models.registration.MobileWorkflowDTO;

import java.util.ArrayList;
import java.util.List;

import app.fees.FeeDetailCard;
import app.fees.FeeDetailView;
import app.fees.FeeFormView;
import app.network.ApiClient;
import app.network.ApiService2;
import app.prefs.AppPreferences;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shopkeeper Legal Fee Collection Activity
 */
public class PaymentDetailsActivity extends RegistrationActivity {

    /**
     * amountEditText shows the approved credit limit read-only; the cheque and UTR fields are
     * shown or hidden by the payment mode spinner below.
     */
    private EditText amountEditText, chequeNoEditText, utrNumber;
    /**
     * Modes kept in preferences; they feed only the top-level spinner, not the per-fee forms.
     */
    private List<ItemDTO> paymentModes;
    private Spinner paymentModesSpinner;
    private ApiService2 apiService;
    private LinearLayout legalFeeDetailsLayout;
    private LinearLayout paymentLayout, paymentSuccessLayout;
    /**
     * Forms in screen order: online fee cards first, then offline fee views. Position i always
     * matches position i of formFeeDetails, because both lists are appended together and cleared
     * together.
     */
    private ArrayList<FeeFormView> feeFormViews;
    private List<FeeDetail> feeDetails;
    /**
     * Fee details matching feeFormViews by index; makeEntity reads charge lines and payment links
     * from here.
     */
    private List<FeeDetail> formFeeDetails = new ArrayList<>();
    private TextView headerText;
    /**
     * The "payment_mode" items from the last screen data; null until that data arrives. makeEntity
     * uses its first entry as the mode for fees that have a payment link.
     */
    List<ItemDTO> paymentMode = null;
    private TextView paymentId, paymentDate, paymentTime, paymentAmt, feeInvoice;
    /**
     * Mostly read from intent extras in onCreate. isPaymentDone becomes true only when a linked
     * fee reports "completed" while one of the four flow flags is set.
     */
    private boolean isForProfileRenewed, isPaymentDone, isLegalFeeCollected, isForCreditLimitUpgrade, isComingFromMoratorium, isForBusinessLoan;

    private Button paymentSubmit, doneBtn, nextButton;
    private RelativeLayout payUButton, upiButton;
    private View divider;
    /**
     * Payment link of the last linked fee in the screen data, since each linked fee overwrites it
     * in turn.
     */
    private String pyuMoneyLink;
    private String invoiceDownloadUrl;
    private String upiLink;

    /**
     * Elapsed-realtime value of the last accepted submit tap. Starting at 0 lets the first tap
     * through.
     */
    private long lastSubmitAt = 0;

    /**
     * Replaced by the server values in onMobileScreenDataLoaded, and forwarded to
     * CreditLimitEnhancementActivity when navigating back or done.
     */
    public String workflowType;
    public long workflowMasterId;
    public long returnReferenceId;
    /**
     * Taken from the "reference_id_toReturn" extra, 0 if absent, and passed on as
     * "workflowReferenceId".
     */
    private long referenceId = 0;


    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppUtils2.clearTempFiles(this);
    }

    /**
     * Only binds views and reads the launch flags here; the fee cards are built later, once
     * onResume's fetch returns screen data.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_details);

        TextView acNoTextView = (TextView) findViewById(R.id.ac_no_id);
        TextView userNameTextView = (TextView) findViewById(R.id.nbfc_name);
        TextView bankNameTextView = (TextView) findViewById(R.id.bankText);
        TextView ifscTextView = (TextView) findViewById(R.id.bank_ifsc_id);
        amountEditText = findViewById(R.id.amountEt);
        chequeNoEditText = findViewById(R.id.chequeEt);
        utrNumber = findViewById(R.id.utrEt);
        legalFeeDetailsLayout = findViewById(R.id.legalFeeDetailsList);
        paymentSubmit = findViewById(R.id.submit_aadhar);
        doneBtn = findViewById(R.id.submitOk);
        feeFormViews = new ArrayList<>();
        paymentSuccessLayout = findViewById(R.id.paymentSuccessLayout);
        paymentLayout = findViewById(R.id.payBtnLayout);
        paymentId = findViewById(R.id.utrText);
        paymentDate = findViewById(R.id.dateText);
        paymentTime = findViewById(R.id.timeText);
        paymentAmt = findViewById(R.id.amountText);
        feeInvoice = findViewById(R.id.downloadReceipt);
        payUButton = findViewById(R.id.payUBtn);
        upiButton = findViewById(R.id.upiBtn);
        divider = findViewById(R.id.divider);
        nextButton = findViewById(R.id.gotToNext);
        headerText = findViewById(R.id.header_text);
        headerText.setText(getString(R.string.legal_fee_details));
        ImageView help = (ImageView) findViewById(R.id.helpNSupport);

        // Moves the passcode deadline to the current time plus AppConfig.timeoutMillis, so opening
        // this screen counts as activity.
        AppPreferences.INSTANCE.setPassCodeTimer(System.currentTimeMillis() + AppConfig.timeoutMillis);

        if (ValidationUtils.isNotNull(getIntent().getExtras())) {
            getIntent().getExtras().getBoolean("legal_fee_collected", false);
        }
        if (ValidationUtils.isNotNull(getIntent().getExtras())) {
            isForProfileRenewed = getIntent().getExtras().getBoolean("for_renew_profile", false);

        }
        if (ValidationUtils.isNotNull(getIntent().getExtras())) {
            isComingFromMoratorium = getIntent().getExtras().getBoolean("Moratorium_fee", false);

        }

        // The containsKey checks leave a field at its previous value when its extra is absent,
        // instead of writing null or 0 into it.
        if (ValidationUtils.isNotNull(getIntent().getExtras())) {
            isForCreditLimitUpgrade = getIntent().getExtras().getBoolean("forCreditLimitEnhancement", false);

            referenceId = getIntent().getExtras().getLong("reference_id_toReturn", 0);

            if (getIntent().getExtras().containsKey("workflowType")) {
                workflowType = getIntent().getExtras().getString("workflowType");
            }

            if (getIntent().getExtras().containsKey("workflowMasterId")) {
                workflowMasterId = getIntent().getExtras().getLong("workflowMasterId");
            }

            if (getIntent().getExtras().containsKey("reference_id_toReturn")) {
                returnReferenceId = getIntent().getExtras().getLong("reference_id_toReturn", 0);
            }


            if (getIntent().getExtras().containsKey("forBusinessLoanFee")) {
                isForBusinessLoan = getIntent().getExtras().getBoolean("forBusinessLoanFee");

            }

        }
        // Overrides the legal-fee header set a few lines above, so the renewal title wins.
        if (isForProfileRenewed) {
            headerText.setText(getString(R.string.renew_fee));
        }
        if (ValidationUtils.isNotNull(getIntent().getExtras())) {
            isLegalFeeCollected = getIntent().getExtras().getBoolean("from_pay_popup", false);

        }

        paymentModesSpinner = findViewById(R.id.paymentMode);

        findViewById(R.id.afterSubmit);

        paymentModes = AppPreferences.INSTANCE.getPaymentModeList();
        // The "" prefix turns the limit into text. TYPE_NULL stops the keyboard from editing the
        // value.
        amountEditText.setText("" + AppPreferences.INSTANCE.getApprovedCreditLimit());
        amountEditText.setInputType(InputType.TYPE_NULL);


        apiService = ApiClient.getRetrofit().create(ApiService2.class);

        // A raw ArrayAdapter, so each ItemDTO is shown by its toString text.
        final ArrayAdapter paymentModesAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, paymentModes);
        paymentModesSpinner.setAdapter(paymentModesAdapter);
        paymentModesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Mode names are matched by upper-cased substring. "Cheque Deposit" shows the
                // cheque field, "UPI Transfer" or "Online" shows the UTR field, and "Cash" hides
                // both. CHEQUE is tested first, so a name containing both words shows only the
                // cheque field.
                if (paymentModes.get(position).getItemName().toUpperCase().contains("CHEQUE")) {
                    chequeNoEditText.setVisibility(View.VISIBLE);
                    utrNumber.setVisibility(View.GONE);
                } else if (paymentModes.get(position).getItemName().toUpperCase().contains("UPI") || paymentModes.get(position).getItemName().toUpperCase().contains("ONLINE")) {
                    utrNumber.setVisibility(View.VISIBLE);
                    chequeNoEditText.setVisibility(View.GONE);
                } else {
                    utrNumber.setVisibility(View.GONE);
                    chequeNoEditText.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Tries Chrome first. If Chrome is absent, startActivity throws, and the link is retried
        // without a package so any app that handles it can open it. A blank link only shows an
        // error dialog.
        payUButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ValidationUtils.isNotBlank(pyuMoneyLink)) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(pyuMoneyLink));

                        intent.setPackage("com.android.chrome");
                        startActivity(intent);
                    } catch (Exception ex) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(pyuMoneyLink));
                        // If no app handles the link either, nothing is opened.
                        try {
                            startActivity(intent);
                        } catch (Exception ex2) {
                        }
                    }
                } else {
                    AppUtils2.showMessageDialog(PaymentDetailsActivity.this, getString(R.string.SomethingwentwrongPleasetryagain), false, null);
                }
            }
        });
        upiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ValidationUtils.isNotBlank(upiLink)) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(pyuMoneyLink));

                        intent.setPackage("com.android.chrome");
                        startActivity(intent);
                    } catch (Exception ex) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(pyuMoneyLink));
                        // If no app handles the link either, nothing is opened.
                        try {
                            startActivity(intent);
                        } catch (Exception ex2) {
                        }
                    }

                } else {
                    AppUtils2.showMessageDialog(PaymentDetailsActivity.this, getString(R.string.SomethingwentwrongPleasetryagain), false, null);
                }
            }
        });
        // The receipt link appears only after a completed linked fee supplied an invoice path; a
        // tap before that shows the error dialog.
        feeInvoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ValidationUtils.isNotBlank(invoiceDownloadUrl)) {
                    showProgress();
                    AppUtils2.downloadPdfFromPath(invoiceDownloadUrl, PaymentDetailsActivity.this);
                } else {
                    AppUtils2.showMessageDialog(PaymentDetailsActivity.this, getString(R.string.SomethingwentwrongPleasetryagain), false, null);
                }

            }
        });

        // A view keeps only its last click listener. This one replaces the one set above, so a UPI
        // tap checks and opens upiLink.
        upiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ValidationUtils.isNotBlank(upiLink)) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(upiLink));

                        intent.setPackage("com.android.chrome");
                        startActivity(intent);
                    } catch (Exception ex) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(upiLink));
                        // If no app handles the link either, nothing is opened.
                        try {
                            startActivity(intent);
                        } catch (Exception ex2) {
                        }
                    }
                } else {
                    AppUtils2.showMessageDialog(PaymentDetailsActivity.this, getString(R.string.SomethingwentwrongPleasetryagain), false, null);
                }
            }
        });


    }

    /**
     * Builds the file charge request from the fee forms and submits it to the server.
     */
    private void makeEntity() {
        // The catch below hides the dialog through hideProgress; both network callbacks dismiss it
        // directly.
        primaryProgressDialog.show();

        List<NbfcShopkeeperFileChargeDTO> fileChargeDTOList = new ArrayList<>();
        FileChargeCollectionRequestDTO parent = new FileChargeCollectionRequestDTO();

        try {
            // Produces one charge entry per charge line of each form. For example, two forms with
            // 2 and 1 charge lines give 3 entries. Index i works on both lists because they are
            // filled in lockstep.
            for (int i = 0; i < feeFormViews.size(); i++) {
                FeeFormView feeForm = feeFormViews.get(i);

                for (int j = 0; j < formFeeDetails.get(i).getChargeDetails().size(); j++) {

                    NbfcShopkeeperFileChargeDTO fileChargeDTO = new NbfcShopkeeperFileChargeDTO();
                    fileChargeDTO.setChargeAmount(formFeeDetails.get(i).getChargeDetails().get(j).getFileChargesAmount());
                    // A fee without a link takes the mode chosen on its own form; a linked fee
                    // takes the first server mode. If paymentMode is still null or empty, the get
                    // throws and the catch below reports it.
                    if (!ValidationUtils.isNotBlank(formFeeDetails.get(i).getPaymentLink())) {
                        fileChargeDTO.setPaymentMode((ItemDTO) feeForm.getPaymentModeSpinner().getSelectedItem());
                    } else {
                        fileChargeDTO.setPaymentMode(paymentMode.get(0));
                    }
                    // Every charge line of one form carries that form's UTR.
                    fileChargeDTO.setUtrNo(feeForm.getUtrNo());
                    fileChargeDTO.setChargeType(formFeeDetails.get(i).getChargeDetails().get(j).getFileChargesType());
                    fileChargeDTO.setUserSubscriptionChargesId(formFeeDetails.get(i).getChargeDetails().get(j).getUserSubscriptionChargesId());
                    fileChargeDTOList.add(fileChargeDTO);
                }
            }

            // The stored mobile number fills both the shopkeeper and the login user fields.
            parent.setShopkeeperMobileNumber(AppPreferences.INSTANCE.getMobileNo());
            parent.setLoginUserMobileNumber(AppPreferences.INSTANCE.getMobileNo());
            parent.setMobileDetails(buildMobileDetails(AppPreferences.INSTANCE.getMobileNo()));
            parent.setNbfcShopkeeperFileChargeList(fileChargeDTOList);
            // The first matching flag wins, in the order renewal, credit limit upgrade, business
            // loan, else the default code. For example, renewal and credit upgrade both set give
            // MOBS007.
            if (isForProfileRenewed) {
                parent.setStageCode("MOBS007");
            } else if (isForCreditLimitUpgrade) {
                parent.setStageCode("STG044");
            } else if (isForBusinessLoan) {
                parent.setStageCode("STG051");
            } else {
                parent.setStageCode("STG012");
            }

        } catch (Exception e) {
            hideProgress();
            AppUtils2.showMessageDialog(this, "Oops. Something went wrong. Please try again.", false, null);
            return;
        }

        // The request is serialised to JSON and then encrypted. loadNextScreen decrypts server
        // entities the same way before parsing them.
        Gson gson = new Gson();
        String entity = gson.toJson(parent);
        EncryptDecryptUtil encryptDecryptUtil = new EncryptDecryptUtil();
        entity = encryptDecryptUtil.encrypt(entity);

        APIRequest request = new APIRequest();
        request.setAction("/mobile/processFileCharges");
        request.setEntity(entity);
        request.setOthers("");

        apiService.processFileCharges(request).enqueue(new Callback<ServerResponse>() {
            @Override
            public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                primaryProgressDialog.dismiss();
                try {
                    ServerResponse serverResponse = response.body();

                    // The status is compared case-insensitively. A null body, as Retrofit gives
                    // for a non-2xx reply, falls through to the generic message.
                    if (serverResponse != null && serverResponse.getStatus() != null && serverResponse.getStatus().equalsIgnoreCase("success")) {

                        // Credit upgrade and business loan flows close at once. Other flows reload
                        // the screen data so the paid state shows, and log the analytics event
                        // unless this is a renewal.
                        if (isForCreditLimitUpgrade || isForBusinessLoan) {
                            finish();
                        } else {
                            onSubmitResponseSuccess(serverResponse);
                            if (!isForProfileRenewed) {
                                AnalyticsModel model = new AnalyticsModel(AppPreferences.INSTANCE.getMobileNo(), "legal_fee_collected", "legal_fee_collected");
                                AnalyticsLogger.logEventWithDetails(PaymentDetailsActivity.this, model);
                            }
                        }
                    } else if (serverResponse != null && serverResponse.getMessage() != null) {
                        AppUtils2.showMessageDialog(PaymentDetailsActivity.this, serverResponse.getMessage(), false, null);
                    } else {
                        AppUtils2.showMessageDialog(PaymentDetailsActivity.this, "Oops. Something went wrong. Please try again.", false, null);
                    }

                } catch (Exception e) {
                    AppUtils2.showMessageDialog(PaymentDetailsActivity.this, "Oops. Something went wrong. Please try again.", false, null);
                }

            }


            @Override
            public void onFailure(Call<ServerResponse> call, Throwable t) {
                primaryProgressDialog.dismiss();
                AppUtils2.showMessageDialog(PaymentDetailsActivity.this, "Oops. Something went wrong. Please try again.", false, null);
            }
        });
    }

    /** After the fees are saved, the screen data is fetched again so the paid state shows. */
    @Override
    public void onSubmitResponseSuccess(ServerResponse serverResponse) {
        fetchIfConnectedWithCode(false, 503);
    }

    @Override
    public void onConnectionReady() {
        // Reached after fetchIfConnected(false) from onSubmitClick or from the checklist result.
        // This is where the request is actually built and sent.
        makeEntity();
    }

    /**
     * Click handler for the submit button. With no forms the loop passes and an empty charge list
     * is still submitted.
     */
    public void onSubmitClick(View view) {

        AppUtils2.disableForThreeSeconds(view);
        // Ignore taps that come within a second of the previous one
        if (SystemClock.elapsedRealtime() - lastSubmitAt < 1000) {
            return;
        }
        // The time is stored before validation, so a failed validation still opens a new
        // one-second window. For example, taps at 10,000 and 10,600 ms differ by 600, so the
        // second is dropped; a tap at 11,100 ms passes.
        lastSubmitAt = SystemClock.elapsedRealtime();

        boolean isValid = true;
        // Stops at the first form that fails validatePayment; later forms are not checked.
        for (FeeFormView feeForm : feeFormViews) {
            isValid = feeForm.validatePayment();
            if (!isValid) {
                return;
            }
        }

        // Leads to onConnectionReady, which builds and posts the charges.
        fetchIfConnected(false);
    }

    @Override
    public void onConnectionReadyWithCode(int taskId) {
        // Handles the two codes this class passes to fetchIfConnectedWithCode: 120 from the Next
        // button and 503 from onResume and after a successful submit. Any other code is ignored.
        switch (taskId) {
            case 120:
                showProgress();
                loadNextScreen();
                break;

            case 503:
                showProgress();
                // A non-blank "stageCode" extra takes precedence over every flag. After it come
                // credit upgrade, business loan, renewal and moratorium, an order that differs
                // from makeEntity's, where renewal comes first.
                if (ValidationUtils.isNotBlank(getIntent().getStringExtra("stageCode"))) {
                    requestMobileScreenData("STG012", "MOB002", "STG012", AppPreferences.INSTANCE.getMobileNo());
                } else if (isForCreditLimitUpgrade) {
                    requestMobileScreenData("STG044", "MOB007", "STG044", AppPreferences.INSTANCE.getMobileNo());
                } else if (isForBusinessLoan) {
                    requestMobileScreenData("STG051", "MOB008", "STG051", AppPreferences.INSTANCE.getMobileNo());
                } else if (isForProfileRenewed) {
                    requestMobileScreenData("STG012", "MOB005", "MOBS007", AppPreferences.INSTANCE.getMobileNo());
                } else if (isComingFromMoratorium) {
                    requestMobileScreenData("MOBS014", "MOB005", "MOBS014", AppPreferences.INSTANCE.getMobileNo());
                } else {
                    hideProgress();
                    finish();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Screen back button. In the flagged flows it routes like onBackPressed; otherwise it
     * delegates to onBackPressed, which goes to home.
     */
    public void onBackTap(View view) {
        if (isForProfileRenewed || isForCreditLimitUpgrade || isComingFromMoratorium || isForBusinessLoan) {
            // A fee opened from the pay popup and not yet paid just closes, returning to the
            // caller. Otherwise the first matching flag picks the destination screen.
            if (isLegalFeeCollected && !isPaymentDone) {
                finish();
            } else if (isForProfileRenewed) {
                startActivity(new Intent(PaymentDetailsActivity.this, UserProfile.class));
                finish();
            } else if (isForCreditLimitUpgrade || isForBusinessLoan) {
                Intent intent = new Intent(PaymentDetailsActivity.this, CreditLimitEnhancementActivity.class);
                intent.putExtra("workflowType", workflowType);
                intent.putExtra("workflowMasterId", workflowMasterId);
                intent.putExtra("workflowReferenceId", referenceId);
                if(isForBusinessLoan) {
                    intent.putExtra("forBusinessLoan", true);
                }
                startActivity(intent);
                finish();
            } else if (isComingFromMoratorium) {
                startActivity(new Intent(PaymentDetailsActivity.this, UserHomeActivity.class));
                finish();
            }
        } else {
            onBackPressed();
        }
    }

    /**
     * Same routing as onBackPressed, kept as a separate handler that takes a View.
     */
    public void onBackButtonPressed(View view) {
        if (isForProfileRenewed || isForCreditLimitUpgrade || isComingFromMoratorium || isForBusinessLoan) {
            if (isLegalFeeCollected && !isPaymentDone) {
                finish();
            } else if (isForProfileRenewed) {
                startActivity(new Intent(PaymentDetailsActivity.this, UserProfile.class));
                finish();
            } else if (isForCreditLimitUpgrade || isForBusinessLoan) {
                Intent intent = new Intent(PaymentDetailsActivity.this, CreditLimitEnhancementActivity.class);
                intent.putExtra("workflowType", workflowType);
                intent.putExtra("workflowMasterId", workflowMasterId);
                intent.putExtra("workflowReferenceId", referenceId);
                if(isForBusinessLoan) {
                    intent.putExtra("forBusinessLoan", true);
                }
                startActivity(intent);
                finish();
            } else if (isComingFromMoratorium) {
                startActivity(new Intent(PaymentDetailsActivity.this, UserHomeActivity.class));
                finish();
            }
        } else {
            Intent intent = new Intent(this, UserHomeActivity.class);
            // CLEAR_TOP reuses an existing home screen in the task and removes the screens above
            // it, instead of stacking another copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }


    /**
     * The incoming intent is not used. Because setIntent is never called, getIntent still returns
     * the intent that first started this instance, and its extras are used to relaunch into a
     * cleared new task before this instance finishes.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        showProgress();
        Intent mIntent = getIntent();
        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(mIntent);
        finish();
    }

    /**
     * Runs on every return to the screen, so after coming back from a browser payment the fee
     * status is loaded again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        fetchIfConnectedWithCode(false, 503);
    }

    /**
     * super is not called, so each branch finishes the screen itself. Within the flagged block,
     * one inner branch always matches, because its conditions cover all four flags.
     */
    @Override
    public void onBackPressed() {
        if (isForProfileRenewed || isForCreditLimitUpgrade || isComingFromMoratorium || isForBusinessLoan) {
            if (isLegalFeeCollected && !isPaymentDone) {
                finish();
            } else if (isForProfileRenewed) {
                startActivity(new Intent(PaymentDetailsActivity.this, UserProfile.class));
                finish();
            } else if (isForCreditLimitUpgrade || isForBusinessLoan) {
                Intent intent = new Intent(PaymentDetailsActivity.this, CreditLimitEnhancementActivity.class);
                intent.putExtra("workflowType", workflowType);
                intent.putExtra("workflowMasterId", workflowMasterId);
                intent.putExtra("workflowReferenceId", referenceId);
                if(isForBusinessLoan) {
                    intent.putExtra("forBusinessLoan", true);
                }

                startActivity(intent);
                finish();
            } else if (isComingFromMoratorium) {
                startActivity(new Intent(PaymentDetailsActivity.this, UserHomeActivity.class));
                finish();
            }
        } else {
            Intent intent = new Intent(this, UserHomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onMobileScreenDataLoaded(MobileScreenData mobileScreenData) {
        showProgress();
        if (ValidationUtils.isNotNull(mobileScreenData)) {
            // Server workflow values override those read from the intent extras.
            workflowType = mobileScreenData.getWorkflowType();
            workflowMasterId = mobileScreenData.getWorkflowMasterId();
            if (ValidationUtils.isNotEmpty(mobileScreenData.getItemsMap())) {
                // If the items map is empty, a dialog is shown and paymentMode keeps its earlier
                // value, null on the first load.
                paymentMode = mobileScreenData.getItemsMap().get("payment_mode");

            } else {
                AppUtils2.showMessageDialog(PaymentDetailsActivity.this, "Oops. Something went wrong. Please try again.", false, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
            }
            if (ValidationUtils.isNotEmpty(mobileScreenData.getRegistrationFeeDTO())) {
                try {

                    // All three are cleared first so a reload, for example on every resume, does
                    // not duplicate cards.
                    feeFormViews.clear();
                    formFeeDetails.clear();
                    legalFeeDetailsLayout.removeAllViews();
                    feeDetails = mobileScreenData.getRegistrationFeeDTO();
                    // Counts fees with no payment link; only when it is above zero are offline
                    // forms added.
                    int removedPaymentCount = 0;
                    // First pass: only fees with a payment link get a FeeDetailCard. Fees without
                    // a link are counted here and built in the second pass.
                    for (FeeDetail feeDetail : feeDetails) {

                        feeDetail.setPaymentModeList(paymentMode);
                        if (ValidationUtils.isNotBlank(feeDetail.getPaymentLink())) {
                            FeeDetailCard feeDetailCard = new FeeDetailCard(PaymentDetailsActivity.this, feeDetail);
                            pyuMoneyLink = feeDetail.getPaymentLink();
                            if(ValidationUtils.isNotBlank(feeDetail.getUpiPaymentLink())){
                                upiButton.setVisibility(View.VISIBLE);
                                divider.setVisibility(View.VISIBLE);
                                upiLink =  feeDetail.getUpiPaymentLink();
                            }else{

                                upiButton.setVisibility(View.GONE);
                                divider.setVisibility(View.GONE);
                            }
                            paymentLayout.setVisibility(View.VISIBLE);
                            // The status is matched exactly as lowercase "completed". A null
                            // status throws, and the exception is logged below with the list
                            // partly built.
                            if (feeDetail.getFileChargePaymentStatusValue().equals("completed")) {
                                // In the four special flows a paid fee swaps the submit button for
                                // the done button and marks the payment done.
                                if (isForProfileRenewed || isForCreditLimitUpgrade || isComingFromMoratorium || isForBusinessLoan) {
                                    paymentSubmit.setVisibility(View.GONE);
                                    doneBtn.setVisibility(View.VISIBLE);
                                    isPaymentDone = true;
                                }
                                paymentLayout.setVisibility(View.GONE);
                                paymentId.setText(feeDetail.getUtrNumber());
                                paymentDate.setText(feeDetail.getPaidDate());
                                paymentTime.setText(feeDetail.getPaidTime());
                                paymentAmt.setText(getString(R.string.rupee_symbol) + " " + feeDetail.getTotalAmount());
                                paymentSuccessLayout.setVisibility(View.VISIBLE);
                                if (ValidationUtils.isNotBlank(feeDetail.getInvoicePath())) {
                                    feeInvoice.setVisibility(View.VISIBLE);
                                    invoiceDownloadUrl = feeDetail.getInvoicePath();
                                } else {
                                    feeInvoice.setVisibility(View.GONE);
                                }

                                nextButton.setVisibility(View.VISIBLE);

                            }

                            feeFormViews.add(feeDetailCard);
                            formFeeDetails.add(feeDetail);
                            legalFeeDetailsLayout.addView(feeDetailCard);

                        } else {
                            removedPaymentCount++;
                        }


                    }
                    // Fees without a payment link are collected through the offline forms below
                    if (removedPaymentCount > 0) {
                        // Stays true only when every linked fee is completed, and is also true
                        // when there are no linked fees. For example, with A linked and completed,
                        // B linked and pending, and C unlinked, B makes it false: the info text is
                        // added and C's form is not enabled.
                        boolean isSuccess = true;
                        for (FeeDetail feeDetail : feeDetails) {
                            if (ValidationUtils.isNotBlank(feeDetail.getPaymentLink())) {
                                if (!feeDetail.getFileChargePaymentStatusValue().equals("completed")) {
                                    isSuccess = false;
                                    break;
                                }
                            }
                        }
                        if (isSuccess == false) {
                            final LayoutInflater inflater = getLayoutInflater();

                            final TextView textView2 = (TextView) inflater.inflate(R.layout.info_text_view, null);
                            legalFeeDetailsLayout.addView(textView2);

                        }
                        // Second pass: unlinked fees get a FeeDetailView after the cards, so the
                        // two index-aligned lists stay in display order. The submit button is made
                        // visible whenever this pass runs.
                        for (FeeDetail feeDetail : feeDetails) {

                            feeDetail.setPaymentModeList(paymentMode);
                            paymentSubmit.setVisibility(View.VISIBLE);
                            if (ValidationUtils.isNotBlank(feeDetail.getPaymentLink())) {
                                continue;
                            }
                            FeeDetailView feeDetailView = new FeeDetailView(PaymentDetailsActivity.this, feeDetail);
                            // Offline fields are enabled only once all online payments are
                            // complete.
                            if (isSuccess) {
                                feeDetailView.enableFields();
                            }

                            feeFormViews.add(feeDetailView);
                            formFeeDetails.add(feeDetail);
                            legalFeeDetailsLayout.addView(feeDetailView);

                        }
                    }
                    if (feeFormViews.size() == 1) {
                        feeFormViews.get(0).show2();
                    }
                } catch (Exception e) {
                    CrashReporter.logException(e);
                }
            } else {
                AppUtils2.showMessageDialog(PaymentDetailsActivity.this, "Oops. Something went wrong. Please try again.", true, null);
            }

        } else {
            AppUtils2.showMessageDialog(PaymentDetailsActivity.this, "Oops. Something went wrong. Please try again.", true, null);
        }
        // Runs on every path, closing the progress shown at the start of this method.
        hideProgress();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 23 returning OK opens the checklist as request 22; request 22 returning OK
        // starts the connection check that ends in makeEntity, so the charges are submitted again.
        switch (requestCode) {
            case 22: {
                if (resultCode == Activity.RESULT_OK) {
                    data.getBooleanExtra("isVerifiedAll", false);
                    fetchIfConnected(false);
                }
            }
            break;
            case 23: {
                if (resultCode == Activity.RESULT_OK) {
                    Intent mIntent = new Intent(PaymentDetailsActivity.this, CheckListActivity.class);
                    startActivityForResult(mIntent, 22);
                }
            }
            break;
        }

    }

    /**
     * Done button handler. Routing happens only after isPaymentDone is set, with renewal checked
     * first; in any other case the screen just closes.
     */
    public void onSubscriptonAutoDone(View view) {
        if (isPaymentDone && (isForProfileRenewed)) {
            startActivity(new Intent(PaymentDetailsActivity.this, UserProfile.class));
            finish();
        } else if (isPaymentDone && (isForCreditLimitUpgrade || isForBusinessLoan)) {

            Intent intent = new Intent(PaymentDetailsActivity.this, CreditLimitEnhancementActivity.class);
            intent.putExtra("workflowType", workflowType);
            intent.putExtra("workflowMasterId", workflowMasterId);
            intent.putExtra("workflowReferenceId", referenceId);
            if(isForBusinessLoan) {
                intent.putExtra("forBusinessLoan", true);
            }

            startActivity(intent);
            finish();
        } else if (isPaymentDone && isComingFromMoratorium) {

            startActivity(new Intent(PaymentDetailsActivity.this, UserHomeActivity.class));
            finish();

        } else {
            finish();
        }
    }

    public void onClickHelp(View view) {
        // Uses the same help stage code in every flow.
        openAppHelp("STG012");
    }

    public void onNextClick(View view) {
        // Leads through code 120 to loadNextScreen.
        fetchIfConnectedWithCode(false, 120);
    }

    /**
     * Asks the server for the shopkeeper's next stage using fixed codes, and opens the screen that
     * AppUtils2 maps to that stage.
     */
    public void loadNextScreen() {
        APIRequest request = new APIRequest();
        MobileWorkflowDTO mobileWorkflowDTO = new MobileWorkflowDTO();
        mobileWorkflowDTO.setMobileDetails(buildMobileDetails(AppPreferences.INSTANCE.getMobileNo()));
        mobileWorkflowDTO.setStageCode("MOBS023");
        mobileWorkflowDTO.setProcessCode("MOB001");
        mobileWorkflowDTO.setSubProcessCode("MOBS023");
        request.setAction("/mobile/getMobileScreenData");
        String entity = new Gson().toJson(mobileWorkflowDTO);
        entity = new EncryptDecryptUtil().encrypt(entity);
        request.setEntity(entity);
        request.setOthers("");
        apiService.getMobileScreenData(request).enqueue(new Callback<ServerResponse>() {
            @Override
            public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                // Hidden first on every reply, undoing the progress shown in the code 120 case.
                hideProgress();
                try {
                    ServerResponse serverResponse = response.body();
                    if (serverResponse != null && serverResponse.getStatus() != null && serverResponse.getStatus().equalsIgnoreCase("success")) {
                        String entity = serverResponse.getEntity();
                        // A missing or empty entity ends the call silently, with no dialog.
                        if (entity != null && !entity.isEmpty()) {
                            entity = new EncryptDecryptUtil().decrypt(entity);
                            MobileScreenData mobileScreenData = new Gson().fromJson(entity, MobileScreenData.class);
                            // Logs the last error code and shows one dialog per error. A null
                            // error list throws and is reported by the catch below.
                            if (mobileScreenData.getErrors().size() > 0) {
                                CrashReporter.logMessage(mobileScreenData.getErrors().get(mobileScreenData.getErrors().size() - 1).getErrorCode());
                                for (ErrorDTO errorDTO : mobileScreenData.getErrors()) {
                                    AppUtils2.showMessageDialog(PaymentDetailsActivity.this, errorDTO.getErrorMessage(), false, null);
                                }
                            } else {
                                if (ValidationUtils.isNotNull(mobileScreenData) && ValidationUtils.isNotNull(mobileScreenData.getMobileWorkflow())) {
                                    // Navigation happens only for the shopkeeper role with a
                                    // non-blank stage code. Any other role or a blank code leaves
                                    // the screen unchanged without a message.
                                    if (mobileScreenData.getMobileWorkflow().getRole().equalsIgnoreCase("shopkeeper")) {
                                        if (ValidationUtils.isNotBlank(mobileScreenData.getMobileWorkflow().getStageCode())) {
                                            startActivity(AppUtils2.getIntentForStage(PaymentDetailsActivity.this, mobileScreenData.getMobileWorkflow().getStageCode()));
                                            finish();
                                        }
                                    }
                                } else {
                                    AppUtils2.showMessageDialog(PaymentDetailsActivity.this, "Oops. Something went wrong. Please try again.", false, null);
                                }
                            }
                        }
                    } else if (serverResponse != null) {
                        // The server's own message is shown for any non-success status.
                        AppUtils2.showMessageDialog(PaymentDetailsActivity.this, serverResponse.getMessage(), false, null);
                    } else {
                        AppUtils2.showMessageDialog(PaymentDetailsActivity.this, "Oops. Something went wrong. Please try again.", false, null);
                    }
                } catch (Exception e) {
                    AppUtils2.showMessageDialog(PaymentDetailsActivity.this, "Oops. Something went wrong. Please try again.", false, null);
                }
            }

            @Override
            public void onFailure(Call<ServerResponse> call, Throwable t) {
                hideProgress();
                AppUtils2.showMessageDialog(PaymentDetailsActivity.this, "Oops. Something went wrong. Please try again.", false, null);
            }
        });
    }
}
