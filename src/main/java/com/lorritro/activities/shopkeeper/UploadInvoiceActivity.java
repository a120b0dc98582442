/*
 * Lets a shopkeeper attach up to maxInvoiceCount invoice images, choose a supplier and an amount,
 * and upload them after OTP and passcode checks, then rate the upload. Images from the camera or
 * picker arrive in onActivityResult and are listed in filePaths, which PreviewAdapter shows.
 * submitInvoice leads to refreshCreditAndCheck, then checkInvoiceLimit, then requestOtp.
 * finalSubmit then runs verifyOtpAndPasscode, whose success calls uploadInvoice. Every request is
 * a Gson-serialised DTO encrypted by EncryptDecryptUtil inside an APIRequest, and replies are
 * decrypted the same way. onMobileScreenDataLoaded refreshes the suppliers and the rating
 * checkpoints used by the star bar and submitUploadRating.
 */
package com.lorritro.activities.shopkeeper;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorritro.R;
import com.lorritro.Utils.AnalyticsLogger;
import com.lorritro.Utils.AppConfig;
import com.lorritro.Utils.AppUtils2;
import com.lorritro.Utils.BitmapUtility;
import com.lorritro.Utils.CrashReporter;
import com.lorritro.Utils.EncryptDecryptUtil;
import com.lorritro.Utils.FileUtils;
import com.lorritro.Utils.MySMSBroadcastReceiver;
import com.lorritro.Utils.RangeInputFilter;
import com.lorritro.Utils.ValidationUtils;
import com.lorritro.activities.BaseActivity;
import com.lorritro.activities.LorriTroApplication;
import com.lorritro.models.APIRequest;
import com.lorritro.models.AnalyticsModel;
import com.lorritro.models.AvailableCreditDto;
import com.lorritro.models.Invoice;
import com.lorritro.models.InvoiceApprovalDTO;
import com.lorritro.models.InvoiceApprovalMobileDTO;
import com.lorritro.models.InvoiceRatingDTO;
import com.lorritro.models.ItemDTO;
import com.lorritro.models.MobileScreenData;
import com.lorritro.models.MobileShopkeeperDataDTO;
import com.lorritro.models.OTPMaster;
import com.lorritro.models.RatingCallbackResponseDTO;
import com.lorritro.models.RatingDTO;
import com.lorritro.models.ResponseDTO;
import com.lorritro.models.ServerResponse;
import com.lorritro.models.Supplier;
import com.lorritro.models.registration.MobileDetailsDTO;

import com.bumptech.glide.Glide;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;

import app.core.checkpoint.CheckpointAdapter;
import app.network.ApiClient;
import app.network.ApiService2;
import app.prefs.AppPreferences;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UploadInvoiceActivity extends BaseActivity {

    /**
     * Number of attached images. Every add or delete recomputes it as filePaths.size(). addPage,
     * addPageGallery, the picker launches and onActivityResult compare it with maxInvoiceCount,
     * and submitInvoice refuses to go on while it is below 1.
     */
    public int documentCount;
    TextView headerText;
    /**
     * Panel holding the OTP and passcode fields. showAmountSummary makes it visible after an OTP
     * is sent, and while it is showing, onBackPressed hides it instead of leaving the screen.
     */
    RelativeLayout otpLayout;
    /**
     * Retrofit service created once in onCreate and used for every request here, so no request
     * method may run before onCreate has assigned it.
     */
    private ApiService2 apiService;
    ListView supplierListView;
    /**
     * List adapter for supplierListView. It reads the suppliers field on every call, so after that
     * field is replaced only notifyDataSetChanged is needed.
     */
    SupplierAdapter supplierAdapter;
    private TextView availableLimitText;
    private EditText amountInput;
    /**
     * Static, so one field is shared by every instance of this activity and holds the view from
     * the most recent onCreate. onOtpReceived writes the received code into it, and finalSubmit
     * and onConnectionReady read it.
     */
    public static EditText otpInput;
    private EditText passcodeInput;
    /**
     * One progress dialog reused by every request. Several methods change its message, so the text
     * shown is whatever was set last; requestOtp switches it to the OTP message and resets it to
     * the wait message once answered.
     */
    private ProgressDialog progressDialog;
    private TextView amountLabel;
    /**
     * Result panel shown when an upload fails. Closing the error dialog hides it again, and
     * onBackPressed leaves the screen while it is visible.
     */
    View afterSubmitView;
    /**
     * Shows the amount and supplier summary built by showAmountSummary; onBackPressed clears it
     * when it closes the OTP panel.
     */
    private TextView selectedSupplierText;
    /**
     * Paths of the attached images in display order. onActivityResult appends to it, the preview's
     * delete button removes by index, PreviewAdapter sizes itself from it, and uploadInvoice reads
     * every file it names.
     */
    private List<String> filePaths;
    RecyclerView invoicePreviewList;
    PreviewAdapter previewAdapter;
    /**
     * Credit shown on screen and used as the upper bound in validateAmountAndSupplier. It starts
     * from preferences and is replaced by each credit-limit reply; a successful upload updates
     * only the stored preference value.
     */
    double availableCredit;
    /**
     * Suppliers behind both the spinner and the list. onMobileScreenDataLoaded rebuilds it with a
     * placeholder entry at index 0, which is why spinner position 0 means no supplier and a size
     * of 1 means no approved supplier.
     */
    List<Supplier> suppliers;
    ImageView submitImageView,passFailImageView,helpImageView;
    TextView submitStatusText,messageText;

    /**
     * Resend countdown started by each successful OTP request; onBackPressed cancels it.
     */
    CountDownTimer countDownTimer;
    Spinner supplierSpinner;
    Button submitButton,doneButton;
    RelativeLayout afterSubmitLayout;
    TextView resendButton;
    /**
     * Receives the retrieved OTP SMS. It is registered only after SmsRetriever starts listening in
     * requestOtp, and onDestroy unregisters it.
     */
    MySMSBroadcastReceiver smsReceiver;
    RatingBar ratingBar;
    LinearLayout ratingQuestionsLayout;
    GridView questionGridView;
    LinearLayout ratingLayout;
    private TextView ratingQuestionText;
    private EditText remarkInput;
    Button submitRatingButton;
    /**
     * Rating configuration from screen data; only its invoice-upload entry is used.
     */
    RatingDTO ratingData;
    /**
     * The InvoiceRatingDTO flagged as the invoice upload rating. The star bar writes the chosen
     * rating into it, and submitUploadRating copies its id, flag and rating into
     * invoiceRatingDraft.
     */
    InvoiceRatingDTO uploadRating;
    /**
     * Checkpoint groups from uploadRating whose item name is invoice_upload_rating. It is only
     * ever filled from uploadRating, so whenever it is non-empty uploadRating is set as well. Each
     * group's item code picks the question for a star value.
     */
    List<ItemDTO> checkpointItems;
    ScrollView uploadSuccessView;
    TextView resendTimerView;
    /**
     * Supplier chosen from the list or the spinner; null means none. The validators stop while it
     * is null, and checkInvoiceLimit and uploadInvoice read its GST number and mapping id.
     */
    Supplier selectedSupplier = null;
    /**
     * Number of checkpoints currently ticked. The rating submit button is enabled only while this
     * is above zero, and each star change resets it to zero.
     */
    int selectedCheckpointCount =0;
    /**
     * Rating object filled just before sending in submitUploadRating. It is created once and
     * reused on every attempt.
     */
    InvoiceRatingDTO invoiceRatingDraft = new InvoiceRatingDTO();
    /**
     * Ticked checkpoints, sent as the checkpoints with reasons. A star change replaces it with an
     * empty list, so ticks made under a previous star value are dropped.
     */
    List<ItemDTO> selectedCheckpoints = new ArrayList<>();


    /**
     * Upper bound on attached images, 3 by default. onCreate replaces it from the
     * noOfAllowedInvoices extra, cast from long to int.
     */
    private int maxInvoiceCount = 3;
    /**
     * Regex fragments, each wrapped in a capture group, which the constructor joins in declaration
     * order. The whitespace fragments use \s+, so any run of spaces or line breaks between words
     * matches, and (\d+) captures the OTP digits.
     */
    String smsPatternUse = "(Use)";
    String smsPatternSpace1 = "(\\s+)";
    String smsPatternDigits = "(\\d+)";
    String smsPatternSpace2 = "(\\s+)";
    String smsPatternAs = "(as)";
    String smsPatternSpace3 = "(\\s+)";
    String smsPatternYour = "(your)";
    String smsPatternSpace4 = "(\\s+)";
    String smsPatternOtp1 = "(OTP)";
    String smsPatternAnyChar1 = "(.)";
    String smsPatternSpace5 = "(\\s+)";
    String smsPatternOtp2 = "(OTP)";
    String smsPatternSpace6 = "(\\s+)";
    String smsPatternIs = "(is)";
    String smsPatternSpace7 = "(\\s+)";
    String smsPatternConfidential = "(confidential)";
    String smsPatternAnyChar2 = "(.)";
    String smsPatternSpace8 = "(\\s+)";
    String smsPatternBridge = "(LORRITRO)";
    String smsPatternSpace9 = "(\\s+)";
    String smsPatternNever = "(never)";
    String smsPatternSpace10 = "(\\s+)";
    String smsPatternCalls = "(calls)";
    String smsPatternSpace11 = "(\\s+)";
    String smsPatternYou = "(you)";
    String smsPatternSpace12 = "(\\s+)";
    String smsPatternAsking = "(asking)";
    String smsPatternSpace13 = "(\\s+)";
    String smsPatternFor = "(for)";
    String smsPatternSpace14 = "(\\s+)";
    String smsPatternOtp3 = "(OTP)";
    String smsPatternDot = "(\\.)";
    String smsPatternSpace15 = "(\\s+)";
    String smsPatternPls = "(PLS)";
    String smsPatternSpace16 = "(\\s+)";
    String smsPatternDo = "(DO)";
    String smsPatternSpace17 = "(\\s+)";
    String smsPatternNot = "(NOT)";
    String smsPatternSpace18 = "(\\s+)";
    String smsPatternShare = "(SHARE)";
    String smsPatternSpace19 = "(\\s+)";
    String smsPatternWith = "(WITH)";
    String smsPatternSpace20 = "(\\s+)";
    String smsPatternAnyone = "(ANYONE)";

    /**
     * Field initializers run before a constructor body, so every fragment already holds its value
     * when this concatenation reads it. CASE_INSENSITIVE lets the words match in any letter case,
     * and DOTALL lets each (.) fragment match any single character, a line break included.
     */
    public UploadInvoiceActivity() {
        // Combined regex pattern
        Pattern.compile(smsPatternUse + smsPatternSpace1 +
            smsPatternDigits + smsPatternSpace2 +
            smsPatternAs  + smsPatternSpace3 + smsPatternYour + smsPatternSpace4 +
            smsPatternOtp1 + smsPatternAnyChar1 + smsPatternSpace5 + smsPatternOtp2 + smsPatternSpace6 + smsPatternIs +
            smsPatternSpace7 + smsPatternConfidential + smsPatternAnyChar2 + smsPatternSpace8 +
            smsPatternBridge + smsPatternSpace9 + smsPatternNever + smsPatternSpace10 +
            smsPatternCalls + smsPatternSpace11 + smsPatternYou + smsPatternSpace12 +
            smsPatternAsking + smsPatternSpace13 + smsPatternFor + smsPatternSpace14 +
            smsPatternOtp3 + smsPatternDot + smsPatternSpace15 + smsPatternPls +
            smsPatternSpace16 + smsPatternDo + smsPatternSpace17 + smsPatternNot +
            smsPatternSpace18 + smsPatternShare + smsPatternSpace19 + smsPatternWith +
            smsPatternSpace20 + smsPatternAnyone, Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_invoice);
        headerText = findViewById(R.id.header_text);
        // Any line breaks in the resource text become spaces here, which keeps the header on one
        // line.
        headerText.setText(getString(R.string.upload_invoice).replace("\n", " "));

        AppUtils2.fetchPublicIpAddress(this);
        otpLayout = findViewById(R.id.otpLayout);
        otpInput = findViewById(R.id.textOTP);
        passcodeInput = findViewById(R.id.textPassCode);
        amountInput = findViewById(R.id.editAmount);
        amountInput.setFilters(new InputFilter[]{new RangeInputFilter(12, 2,Double.MAX_VALUE)});
        supplierListView = findViewById(R.id.supplierListView);
        availableLimitText = findViewById(R.id.textAvailLimit);
        submitStatusText = findViewById(R.id.submitText);
        doneButton = findViewById(R.id.doneBtn);

        amountLabel = findViewById(R.id.tvAmount);
        selectedSupplierText = findViewById(R.id.tvSelectedSupplier);
        apiService = ApiClient.getRetrofit().create(ApiService2.class);
        // These cached preference values give the screen something to show before
        // loadAvailableCredit and the screen-data request reply.
        suppliers = AppPreferences.INSTANCE.getSuppliers();
        availableCredit = AppPreferences.INSTANCE.getAvailableCredit();
        submitImageView = findViewById(R.id.submitImageView);
        passFailImageView = findViewById(R.id.passFailImage);
        invoicePreviewList = findViewById(R.id.invoicePreviews);
        supplierSpinner = findViewById(R.id.spinnerSuppliers);
        afterSubmitLayout = findViewById(R.id.afterSubmitInvoice);
        TextView notReceivedView = findViewById(R.id.notReceivedTxt);

        // The ArrayAdapter keeps this list object, so onMobileScreenDataLoaded builds a new
        // adapter when it replaces suppliers.
        ArrayAdapter<Supplier> spinnerAdapter = new ArrayAdapter<>(this, R.layout.small_spinner_item, suppliers);
        supplierSpinner.setAdapter(spinnerAdapter);
        // Created now, but registered only after an OTP request succeeds.
        smsReceiver = new MySMSBroadcastReceiver();
        resendButton = findViewById(R.id.btnResend);
        // ORs the underline flag into the existing paint flags, so the flags already set are kept.
        resendButton.setPaintFlags(resendButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        messageText = findViewById(R.id.message);
        helpImageView = findViewById(R.id.helpNSupport);
        resendTimerView = findViewById(R.id.resendTimer);


        // Handles taps on preview tiles. The add tile passes addPage true and opens the camera or
        // gallery choice, while a document tile passes its path and is zoomed.
        previewAdapter = new PreviewAdapter(new AttachmentClickListener() {
            @Override
            public void onAttachmentClicked(View v, String path, boolean addPage) {
                if (addPage){

                    showImageSourceDialog(UploadInvoiceActivity.this, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Choice 0 is the camera and 1 the gallery, matching the values
                            // showImageSourceDialog passes. Without permission, request codes 408
                            // and 2 send the result to onRequestPermissionsResult, which starts
                            // the same action once access is granted.
                            if (which == 0) {
                                if (hasPermissions(cameraPermissions)) {
                                    BitmapUtility.launchCamera(UploadInvoiceActivity.this);
                                } else {
                                    requestPermissionsIfNeeded(cameraPermissions, 408);
                                }
                            } else if (which == 1) {
                                if (hasPermissions(storagePermissions)) {
                                    // Asks only for the free slots: with a limit of 3 and 1 image
                                    // attached, the picker is given 2.
                                    BitmapUtility.openImagePicker(UploadInvoiceActivity.this, maxInvoiceCount - documentCount);
                                } else {
                                    requestPermissionsIfNeeded(storagePermissions, 2);
                                }

                            }
                        }
                    });
                } else{
                    zoomImageFromView(v, new File(path));
                }

            }
        });
        // Three columns, so with the default limit of 3 the tiles fill one row: two images plus
        // the add tile, or three images alone.
        invoicePreviewList.setLayoutManager(new GridLayoutManager(this, 3));
        invoicePreviewList.setAdapter(previewAdapter);

        // Two decimals in the default locale; for example, 1500.5 shows as ₹ 1500.50.
        availableLimitText.setText("₹ " + String.format("%.2f", availableCredit));
        supplierAdapter = new SupplierAdapter();
        supplierListView.setAdapter(supplierAdapter);

        // Not cancelable, so the user cannot close it while a request runs; each callback path has
        // to dismiss it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.Submitting));
        progressDialog.setCancelable(false);

        afterSubmitView = findViewById(R.id.afterSubmit);
        // Rating layout elements
        ratingBar = findViewById(R.id.ratingBarInvoiceUpload);
        ratingQuestionsLayout  = findViewById(R.id.ratingQuestionsLayout);
        questionGridView = findViewById(R.id.questionGridView);
        ratingLayout = findViewById(R.id.ratingView);
        ratingQuestionText = findViewById(R.id.ratingQuestion);
        remarkInput= findViewById(R.id.remarkEdit);
        submitRatingButton = findViewById(R.id.submitRating);
        uploadSuccessView = findViewById(R.id.uploadSuccessView);

        // Refreshes the credit right away. Its reply updates the label and may show a message when
        // upload is not allowed.
        loadAvailableCredit();

        supplierListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int pos, long id) {
                // The row position indexes suppliers directly, so the list view and the field must
                // describe the same entries.
                selectedSupplier = suppliers.get(pos);
                // Stores the highlighted row. notifyDataSetChanged then redraws every row, which
                // clears the previous highlight.
                supplierAdapter.setSelectedPosition(pos);
                supplierAdapter.notifyDataSetChanged();
            }
        });

        supplierSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the placeholder entry, so it clears the choice instead of
                // selecting a supplier.
                if (position == 0){
                    selectedSupplier = null;
                }else {
                    selectedSupplier = suppliers.get(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // getExtras() must return a bundle here, so the launching intent has to carry extras.
        if(ValidationUtils.isNotNull(getIntent().getExtras().getLong("noOfAllowedInvoices"))){
            maxInvoiceCount = (int) getIntent().getExtras().getLong("noOfAllowedInvoices");
        }
        // Created before the camera or picker opens. Their results arrive later in
        // onActivityResult, which appends to this list.
        filePaths = new ArrayList<>();

        // The openGallery extra chooses the first source. When it is absent it defaults to false,
        // and the camera opens.
        if (getIntent().getExtras().getBoolean("openGallery", false)) {
            if (hasPermissions(storagePermissions)) {
                BitmapUtility.openImagePicker(UploadInvoiceActivity.this, maxInvoiceCount);
            } else {
                requestPermissionsIfNeeded(storagePermissions, 2);
            }
        }else{
            if (hasPermissions(cameraPermissions)) {
                BitmapUtility.launchCamera(UploadInvoiceActivity.this);
            } else {
                requestPermissionsIfNeeded(cameraPermissions, 408);
            }
        }


        // Set OnRatingBarChangeListener to ratingBar
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            // Whole-star values 1 to 5 each take the same steps with a different checkpoint group:
            // 1 and 2 stars use item code 1-2, 3 and 4 use 3-4, and 5 uses 5-0. Any other value,
            // such as 0, changes nothing. Each branch resets the ticks, disables submit, shows the
            // matching group's question, stores the rating and installs a new CheckpointAdapter
            // over that group's sub-items.
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Check the rating and update the UI accordingly
                if (rating == 1) {
                    // Without checkpoint groups nothing happens, and the rating is not stored on
                    // uploadRating either.
                    if (ValidationUtils.isNotEmpty(checkpointItems)){
                        // Starting over on every star change keeps the counter and the list in
                        // step with the fresh, unticked grid.
                        selectedCheckpointCount =0;
                        List<ItemDTO> subItemDTOS = new ArrayList<>();
                        selectedCheckpoints = new ArrayList<>();
                        submitRatingButton.setEnabled(false);
                        submitRatingButton.setBackgroundColor(getResources().getColor(R.color.acct_deselect_color));
                        ratingQuestionsLayout.setVisibility(View.VISIBLE);
                        // Scans all groups. If several share the code, the last one wins; if none
                        // match, the grid stays empty and submit can never be enabled.
                        for (ItemDTO i: checkpointItems){
                            if (i.getItemCode().equals("1-2")) {
                                ratingQuestionText.setText(i.getItemValue());
                                subItemDTOS = i.getSubItems();
                            }
                        }

                        // The float rating is truncated to long; for example, 1.0f becomes 1.
                        uploadRating.setRating((long) rating);

                        questionGridView = findViewById(R.id.questionGridView);
                        // Each tick or untick adjusts the counter and the list together. The item
                        // name is set to invoice_upload_rating so every submitted checkpoint
                        // carries the rating type.
                        CheckpointAdapter checkpointAdapter = new CheckpointAdapter(UploadInvoiceActivity.this, subItemDTOS, new CheckpointAdapter.OnCheckpointCheckedListener() {
                            @Override
                            public void onItemChecked(ItemDTO item, boolean checked, int pos) {
                                if (checked){
                                    selectedCheckpointCount++;
                                    item.setItemName("invoice_upload_rating");
                                    selectedCheckpoints.add(item);
                                }else {
                                    selectedCheckpointCount--;
                                    item.setItemName("invoice_upload_rating");
                                    selectedCheckpoints.remove(item);
                                }
                                // Submit is enabled only while at least one checkpoint is ticked;
                                // unticking the last one disables it again.
                                if (selectedCheckpointCount > 0){
                                    submitRatingButton.setEnabled(true);
                                    submitRatingButton.setBackgroundColor(getResources().getColor(R.color.base_color));
                                }else {
                                    submitRatingButton.setEnabled(false);
                                    submitRatingButton.setBackgroundColor(getResources().getColor(R.color.acct_deselect_color));
                                }
                            }
                        });
                        questionGridView.setAdapter(checkpointAdapter);
                    }
                }else if (rating == 2){
                    // Same steps as the one-star branch. Two stars reuse the 1-2 group, so they
                    // show the same question and checkpoints as one star.
                    if (ValidationUtils.isNotEmpty(checkpointItems)){

                        selectedCheckpointCount =0;
                        List<ItemDTO> subItemDTOS = new ArrayList<>();
                        selectedCheckpoints = new ArrayList<>();
                        submitRatingButton.setEnabled(false);
                        submitRatingButton.setBackgroundColor(getResources().getColor(R.color.acct_deselect_color));
                        ratingQuestionsLayout.setVisibility(View.VISIBLE);
                        for (ItemDTO i: checkpointItems){
                            if (i.getItemCode().equals("1-2")) {
                                ratingQuestionText.setText(i.getItemValue());
                                subItemDTOS = i.getSubItems();
                            }
                        }

                        uploadRating.setRating((long) rating);

                        questionGridView = findViewById(R.id.questionGridView);
                        CheckpointAdapter checkpointAdapter = new CheckpointAdapter(UploadInvoiceActivity.this, subItemDTOS, new CheckpointAdapter.OnCheckpointCheckedListener() {
                            @Override
                            public void onItemChecked(ItemDTO item, boolean checked, int pos) {
                                if (checked){
                                    selectedCheckpointCount++;
                                    item.setItemName("invoice_upload_rating");
                                    selectedCheckpoints.add(item);
                                }else {
                                    selectedCheckpointCount--;
                                    item.setItemName("invoice_upload_rating");
                                    selectedCheckpoints.remove(item);
                                }
                                if (selectedCheckpointCount > 0){
                                    submitRatingButton.setEnabled(true);
                                    submitRatingButton.setBackgroundColor(getResources().getColor(R.color.base_color));
                                }else {
                                    submitRatingButton.setEnabled(false);
                                    submitRatingButton.setBackgroundColor(getResources().getColor(R.color.acct_deselect_color));
                                }
                            }
                        });
                        questionGridView.setAdapter(checkpointAdapter);
                    }
                }else if (rating == 3){
                    // Same steps with the 3-4 group, which three and four stars share.
                    if (ValidationUtils.isNotEmpty(checkpointItems)){

                        selectedCheckpointCount =0;
                        List<ItemDTO> subItemDTOS = new ArrayList<>();
                        selectedCheckpoints = new ArrayList<>();
                        submitRatingButton.setEnabled(false);
                        submitRatingButton.setBackgroundColor(getResources().getColor(R.color.acct_deselect_color));
                        ratingQuestionsLayout.setVisibility(View.VISIBLE);
                        for (ItemDTO i: checkpointItems){
                            if (i.getItemCode().equals("3-4")) {
                                ratingQuestionText.setText(i.getItemValue());
                                subItemDTOS = i.getSubItems();
                            }
                        }

                        uploadRating.setRating((long) rating);

                        questionGridView = findViewById(R.id.questionGridView);
                        CheckpointAdapter checkpointAdapter = new CheckpointAdapter(UploadInvoiceActivity.this, subItemDTOS, new CheckpointAdapter.OnCheckpointCheckedListener() {
                            @Override
                            public void onItemChecked(ItemDTO item, boolean checked, int pos) {
                                if (checked){
                                    selectedCheckpointCount++;
                                    item.setItemName("invoice_upload_rating");
                                    selectedCheckpoints.add(item);
                                }else {
                                    selectedCheckpointCount--;
                                    item.setItemName("invoice_upload_rating");
                                    selectedCheckpoints.remove(item);
                                }
                                if (selectedCheckpointCount > 0){
                                    submitRatingButton.setEnabled(true);
                                    submitRatingButton.setBackgroundColor(getResources().getColor(R.color.base_color));
                                }else {
                                    submitRatingButton.setEnabled(false);
                                    submitRatingButton.setBackgroundColor(getResources().getColor(R.color.acct_deselect_color));
                                }
                            }
                        });
                        questionGridView.setAdapter(checkpointAdapter);
                    }
                }else if (rating == 4){
                    // Four stars use the same 3-4 group as three stars; only the stored rating
                    // differs.
                    if (ValidationUtils.isNotEmpty(checkpointItems)){

                        selectedCheckpointCount =0;
                        List<ItemDTO> subItemDTOS = new ArrayList<>();
                        selectedCheckpoints = new ArrayList<>();
                        submitRatingButton.setEnabled(false);
                        submitRatingButton.setBackgroundColor(getResources().getColor(R.color.acct_deselect_color));
                        ratingQuestionsLayout.setVisibility(View.VISIBLE);
                        for (ItemDTO i: checkpointItems){
                            if (i.getItemCode().equals("3-4")) {
                                ratingQuestionText.setText(i.getItemValue());
                                subItemDTOS = i.getSubItems();
                            }
                        }

                        uploadRating.setRating((long) rating);

                        questionGridView = findViewById(R.id.questionGridView);
                        CheckpointAdapter checkpointAdapter = new CheckpointAdapter(UploadInvoiceActivity.this, subItemDTOS, new CheckpointAdapter.OnCheckpointCheckedListener() {
                            @Override
                            public void onItemChecked(ItemDTO item, boolean checked, int pos) {
                                if (checked){
                                    selectedCheckpointCount++;
                                    item.setItemName("invoice_upload_rating");
                                    selectedCheckpoints.add(item);
                                }else {
                                    selectedCheckpointCount--;
                                    item.setItemName("invoice_upload_rating");
                                    selectedCheckpoints.remove(item);
                                }
                                if (selectedCheckpointCount > 0){
                                    submitRatingButton.setEnabled(true);
                                    submitRatingButton.setBackgroundColor(getResources().getColor(R.color.base_color));
                                }else {
                                    submitRatingButton.setEnabled(false);
                                    submitRatingButton.setBackgroundColor(getResources().getColor(R.color.acct_deselect_color));
                                }
                            }
                        });
                        questionGridView.setAdapter(checkpointAdapter);
                    }
                }else if (rating == 5){
                    // Five stars use the 5-0 group, which no other value selects.
                    if (ValidationUtils.isNotEmpty(checkpointItems)){

                        selectedCheckpointCount =0;
                        List<ItemDTO> subItemDTOS = new ArrayList<>();
                        selectedCheckpoints = new ArrayList<>();
                        submitRatingButton.setEnabled(false);
                        submitRatingButton.setBackgroundColor(getResources().getColor(R.color.acct_deselect_color));
                        ratingQuestionsLayout.setVisibility(View.VISIBLE);
                        for (ItemDTO i: checkpointItems){
                            if (i.getItemCode().equals("5-0")) {
                                ratingQuestionText.setText(i.getItemValue());
                                subItemDTOS = i.getSubItems();
                            }
                        }

                        uploadRating.setRating((long) rating);

                        questionGridView = findViewById(R.id.questionGridView);
                        CheckpointAdapter checkpointAdapter = new CheckpointAdapter(UploadInvoiceActivity.this, subItemDTOS, new CheckpointAdapter.OnCheckpointCheckedListener() {
                            @Override
                            public void onItemChecked(ItemDTO item, boolean checked, int pos) {
                                if (checked){
                                    selectedCheckpointCount++;
                                    item.setItemName("invoice_upload_rating");
                                    selectedCheckpoints.add(item);
                                }else {
                                    selectedCheckpointCount--;
                                    item.setItemName("invoice_upload_rating");
                                    selectedCheckpoints.remove(item);
                                }
                                if (selectedCheckpointCount > 0){
                                    submitRatingButton.setEnabled(true);
                                    submitRatingButton.setBackgroundColor(getResources().getColor(R.color.base_color));
                                }else {
                                    submitRatingButton.setEnabled(false);
                                    submitRatingButton.setBackgroundColor(getResources().getColor(R.color.acct_deselect_color));
                                }
                            }
                        });
                        questionGridView.setAdapter(checkpointAdapter);
                    }
                }
            }
        });

        // Action code 516 is handled in onConnectionReadyWithCode, which requests this screen's
        // data; that data feeds the suppliers, the help icon and the rating checkpoints.
        fetchIfConnectedWithCode(false, 516);

    }


    /**
     * Adapter for supplierListView that reads the outer suppliers field on every call, so it shows
     * whatever list that field holds at the time. selectedPosition starts at -1, meaning no row is
     * highlighted.
     */
    class SupplierAdapter extends BaseAdapter {

        int selectedPosition = -1; // To keep track of the selected item position

        public SupplierAdapter() {
            new ArrayList<>();
        }

        public void setSelectedPosition(int position) {
            this.selectedPosition = position;
        }
        @Override
        public int getCount() {
            return suppliers.size();
        }

        @Override
        public Object getItem(int position) {
            return suppliers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call, so each row starts from the layout's default
            // look before the backgrounds below are applied.
            LayoutInflater inflater2 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater2.inflate(R.layout.supplier_list_item, null);

            TextView supplierText = v.findViewById(R.id.supplierName);
            // Alternates backgrounds by one-based row number: position 0 (row 1) gets the odd
            // background and position 1 (row 2) the even one.
            if ((position + 1) % 2 == 0)
                v.setBackgroundResource(R.drawable.list_item_bg_even);
            else
                v.setBackgroundResource(R.drawable.list_item_bg_odd);

            // The selected row's background replaces the striped one, and its text turns white.
            if (position == selectedPosition) {
                v.setBackgroundResource(R.drawable.list_item_bg_selected);
                supplierText.setTextColor(Color.WHITE);
            }
            supplierText.setText(suppliers.get(position).getSupplierName());
            return v;
        }
    }
    /**
     * Sends an invoice-upload OTP request for the stored mobile number. On success it starts
     * SmsRetriever, registers smsReceiver once listening, starts the 60 second resend countdown
     * and shows the OTP panel through showAmountSummary. Any other outcome shows the server
     * message or a generic error.
     */
    private void requestOtp() {

        progressDialog.setMessage(getString(R.string.RequestingOTP));
        progressDialog.show();
        OTPMaster otpMasterReq = new OTPMaster();
        otpMasterReq.setMobileNo(AppPreferences.INSTANCE.getMobileNo());
        otpMasterReq.setOtpType("Invoice Upload Otp");

        Gson gson = new Gson();
        String jsonOTPMaster = gson.toJson(otpMasterReq);
        EncryptDecryptUtil ClsObj = new EncryptDecryptUtil();
        // The OTPMaster is serialised to JSON and encrypted; only the encrypted text goes into the
        // APIRequest entity.
        String otpMaster = ClsObj.encrypt(jsonOTPMaster);

        APIRequest otpAPIRequest = new APIRequest();
        otpAPIRequest.setAction("/all/generateotp");
        otpAPIRequest.setEntity(otpMaster);
        otpAPIRequest.setOthers("");

        apiService.generateOtpForAll(AppConfig.contentTypeJson, AppConfig.defaultPin,otpAPIRequest).enqueue(new Callback<ServerResponse>() {
            @Override
            public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                try {
                    progressDialog.dismiss();
                    // Restores the general wait message, because the dialog is shared with later
                    // requests.
                    progressDialog.setMessage(getString(R.string.Pleasewait));
                    ServerResponse serverResponse = response.body();
                    // Success needs a non-null body whose status equals "success", ignoring case.
                    // A body with any other non-null status shows its own message.
                    if (serverResponse != null && serverResponse.getStatus() != null && serverResponse.getStatus().equalsIgnoreCase("success")) {

                        Task<Void> task = SmsRetriever.getClient(UploadInvoiceActivity.this).startSmsRetriever();

                        // Runs once the SMS retriever has started listening.
                        task.addOnSuccessListener(aVoid -> {
                            // The listener is set before the receiver is registered, so the first
                            // retrieved SMS already has somewhere to go.
                            smsReceiver.setListener(UploadInvoiceActivity.this);

                            registerReceiver(smsReceiver, new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION));

                        });
                        // Runs if the SMS retriever could not be started.
                        task.addOnFailureListener(e -> {

                        });

                        // Counts down 60000 ms in 1000 ms ticks. Each tick splits the remaining
                        // whole seconds into minutes and seconds; a first tick near 60000 ms gives
                        // 60 s, shown as 01:00, and 45000 ms shows as 00:45. The resend button
                        // stays disabled until onFinish.
                        countDownTimer = new CountDownTimer(60000, 1000) {  // 60 seconds, 1 second interval
                            public void onTick(long millisUntilFinished) {
                                // Disable the resend button while the countdown is active
                                resendButton.setEnabled(false);

                                // Update the resendTimer TextView
                                int ss = (int) (millisUntilFinished / 1000);
                                int mm = ss / 60;
                                ss = ss % 60;
                                resendTimerView.setText(String.format("%02d", mm) + ":" + String.format("%02d", ss));
                            }

                            public void onFinish() {
                                // Enable the resend button after the countdown is finished
                                resendButton.setEnabled(true);
                            }
                        }.start();

                        // Show the OTP input field
                        showAmountSummary();
                    } else if(serverResponse != null && serverResponse.getStatus() != null){
                        AppUtils2.showMessageDialog(UploadInvoiceActivity.this, serverResponse.getMessage(),false,null);
                    } else {
                        AppUtils2.showMessageDialog(UploadInvoiceActivity.this,"Oops. Something went wrong. Please try again." ,false,null);
                    }
                } catch (Exception e){
                    // Any exception while handling the reply, for example while starting the
                    // retriever, ends in the generic error. The dialog was already dismissed at
                    // the top.
                    AppUtils2.showMessageDialog(UploadInvoiceActivity.this,"Oops. Something went wrong. Please try again." ,false,null);
                }
            }

            @Override
            public void onFailure(Call<ServerResponse> call, Throwable t) {
                progressDialog.dismiss();
                progressDialog.setMessage(getString(R.string.Pleasewait));
                AppUtils2.showMessageDialog(UploadInvoiceActivity.this,"Oops. Something went wrong. Please try again." ,false,null);
            }
        });
    }
    /**
     * Checks the typed OTP and passcode with the server for the stored mobile number. On success
     * it calls uploadInvoice. On every failure path it re-enables submitButton, which finalSubmit
     * captured, and shows a message.
     */
    private void verifyOtpAndPasscode(String otp, String passcode) {
        progressDialog.show();

        MobileDetailsDTO mobileDetailsDTO = buildMobileDetails(AppPreferences.INSTANCE.getMobileNo());

        // The OTP and passcode are added to the mobile details before serialisation, so the server
        // receives all three in one encrypted entity.
        mobileDetailsDTO.setOtp(otp);
        mobileDetailsDTO.setAccessCode(passcode);

        Gson gson = new Gson();
        String jsonMobileDetailsDTO = gson.toJson(mobileDetailsDTO);
        EncryptDecryptUtil ClsObj = new EncryptDecryptUtil();
        String mobileDetailsDTOEncryptedReq = ClsObj.encrypt(jsonMobileDetailsDTO);

        APIRequest mobileDetailsAPIRequest = new APIRequest();
        mobileDetailsAPIRequest.setAction("/mobile/verifyUserOtpAndPasscode");
        mobileDetailsAPIRequest.setEntity(mobileDetailsDTOEncryptedReq);
        mobileDetailsAPIRequest.setOthers("");

        apiService.verifyUserOtpAndPasscode(AppConfig.contentTypeJson, mobileDetailsAPIRequest).enqueue(new Callback<ServerResponse>() {
            @Override
            public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {

                // Dismissed before uploadInvoice runs, which shows the same dialog again for the
                // upload.
                progressDialog.dismiss();
                try {
                    ServerResponse serverResponse = response.body();
                    if (serverResponse != null && serverResponse.getStatus() != null && serverResponse.getStatus().equalsIgnoreCase("success")) {

                        uploadInvoice();

                    }  else if (serverResponse != null) {
                        submitButton.setEnabled(true);
                        AppUtils2.showMessageDialog(UploadInvoiceActivity.this, serverResponse.getMessage(), false, null);
                    } else {
                        submitButton.setEnabled(true);
                        AppUtils2.showMessageDialog(UploadInvoiceActivity.this,"Oops. Something went wrong. Please try again." ,false,null);
                    }
                } catch (Exception e){
                    submitButton.setEnabled(true);
                    AppUtils2.showMessageDialog(UploadInvoiceActivity.this,"Oops. Something went wrong. Please try again." ,false,null);
                }
            }

            @Override
            public void onFailure(Call<ServerResponse> call, Throwable t) {
                progressDialog.dismiss();
                submitButton.setEnabled(true);
                AppUtils2.showMessageDialog(UploadInvoiceActivity.this,"Oops. Something went wrong. Please try again." ,false,null);
            }
        });
    }
    /**
     * Re-checks the amount and supplier, then writes a summary such as ₹ 1234.50 followed by the
     * bold text " to be paid to: " and the supplier name. It then clears both code fields and
     * shows the OTP panel. When validation fails, nothing on screen changes.
     */
    private void showAmountSummary() {
        if (validateAmountAndSupplier()) {

            SpannableString boldText = new SpannableString("Amount: ");
            boldText.setSpan(new StyleSpan(Typeface.BOLD), 0, boldText.length(), 0);
            // The trimmed amount is parsed and printed with two decimals, so 1234.5 becomes ₹
            // 1234.50. setText replaces any earlier summary before the appends below.
            selectedSupplierText.setText("₹ " + String.format("%.2f", Double.parseDouble(amountInput.getText().toString().trim())));

            boldText = new SpannableString(" to be paid to: ");
            // The span runs from 0 to the text's length, so the whole connector, and only it, is
            // bold.
            boldText.setSpan(new StyleSpan(Typeface.BOLD), 0, boldText.length(), 0);
            selectedSupplierText.append(boldText);
            selectedSupplierText.append(selectedSupplier.getSupplierName());
            // Both fields are emptied so that a code from an earlier attempt is not reused.
            otpInput.setText("");
            passcodeInput.setText("");
            otpLayout.setVisibility(View.VISIBLE);

        }
    }
    /**
     * Shows the camera or gallery chooser. Camera dismisses the dialog and calls the listener with
     * which 0, gallery with 1. The DialogInterface argument is always null, so listeners must not
     * use it. With a null listener the dialog still shows, but its buttons do nothing. Exceptions
     * are logged through CrashReporter, and then no dialog appears.
     */
    public static void showImageSourceDialog(Activity activity,
                                             DialogInterface.OnClickListener onCameraClick
    ) {
        try {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
            LayoutInflater inflater = activity.getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.common_dialog_layout,
                null);
            LinearLayout camera = dialogView.findViewById(R.id.camera_btn);
            LinearLayout gallery = dialogView.findViewById(R.id.gallery_btn);
            builder.setCancelable(true);
            builder.setView(dialogView);
            androidx.appcompat.app.AlertDialog dialog = builder.create();
            // A transparent window background leaves only the inflated layout visible, and the
            // custom style supplies the open and close animation.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().getAttributes().windowAnimations = R.style.NewDialogAnimation;
            if (onCameraClick != null) {
                camera.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        onCameraClick.onClick(null, 0);
                    }
                });
                gallery.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        onCameraClick.onClick(null, 1);
                    }
                });
            }
            dialog.show();
        } catch (Exception e) {
            CrashReporter.logException(e);

        }
    }

    /**
     * Returns true only when every check passes, in this order: spinner not on the placeholder,
     * stored credit above zero, amount not empty, amount not above availableCredit, supplier
     * chosen. The first failure shows its message and returns false. For example, with 5000
     * available, 5000 passes and 5000.01 is refused.
     */
    private boolean validateAmountAndSupplier() {
        String amountText = amountInput.getText().toString().trim();

        if (supplierSpinner.getSelectedItemPosition() == 0) {
            Toast.makeText(this, R.string.PleaseSelectaSupplier, Toast.LENGTH_SHORT).show();
            return false;
        }

        // Reads the credit from preferences rather than the field. refreshCreditAndCheck writes
        // both from the same reply before it calls this method.
        if (AppPreferences.INSTANCE.getAvailableCredit() <= 0) {
            AppUtils2.showMessageDialog(UploadInvoiceActivity.this, getString(R.string.insufficient_credit, AppPreferences.INSTANCE.getUsername()), false, null);
            return false;
        }

        if (amountText.isEmpty()) {
            Toast.makeText(this, R.string.Pleaseentertheamount, Toast.LENGTH_SHORT).show();
            amountInput.requestFocus();
            return false;
        }

        // The comparison is strictly greater, so an amount equal to the available credit is
        // allowed.
        if (Double.parseDouble(amountText) > availableCredit) {
            Toast.makeText(this, R.string.Therequiredamountcannotbemorethanavailablecredit, Toast.LENGTH_SHORT).show();
            amountInput.requestFocus();
            return false;
        }

        if (selectedSupplier == null) {
            // A size of 1 means the list holds only the placeholder, so the user has no approved
            // supplier at all.
            if (suppliers.size() == 1) {
                Toast.makeText(this, R.string.DearUserYoudonothaveanyapprovedsupplier, Toast.LENGTH_SHORT).show();
                return false;
            } else {
                Toast.makeText(this, R.string.PleaseSelectaSupplier, Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        return true;
    }

    /**
     * Checks only that both fields are non-empty after trimming, OTP first. Whether the codes are
     * correct is left to verifyOtpAndPasscode.
     */
    private boolean validateOtpInputs() {
        if (otpInput.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, R.string.PleaseEnterOTP, Toast.LENGTH_SHORT).show();
            otpInput.requestFocus();
            return false;
        }

        if (passcodeInput.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, R.string.PleaseEnterPasscode, Toast.LENGTH_SHORT).show();
            passcodeInput.requestFocus();
            return false;
        }

        AppUtils2.md5Hash(passcodeInput.getText().toString().trim());

        return true;
    }


    /**
     * Sends the upload rating only when uploadRating exists and is flagged as the invoice upload
     * rating. The draft takes the id, flag and star value from uploadRating, plus the ticked
     * checkpoints, the typed remark and the stored mobile number, and is sent as the only entry of
     * a RatingDTO list. A reply without errors shows its message and closes the activity; a reply
     * with errors only re-enables the submit button.
     */
    public void submitUploadRating(){

        if (ValidationUtils.isNotNull(uploadRating) && uploadRating.getInvoiceUploadRating()){

            RatingDTO submitRating = new RatingDTO();
            List<InvoiceRatingDTO> submitRatingList = new ArrayList<>();

            if(ValidationUtils.isNotNull(invoiceRatingDraft)){
                invoiceRatingDraft.setInvoiceDisbursementId(uploadRating.getInvoiceDisbursementId());
                invoiceRatingDraft.setInvoiceUploadRating(uploadRating.getInvoiceUploadRating());
                invoiceRatingDraft.setRating(uploadRating.getRating());
                invoiceRatingDraft.setCheckpointsWithReasons(selectedCheckpoints);
                invoiceRatingDraft.setRatingType("invoice_upload_rating");
                invoiceRatingDraft.setRemark(uploadRating.getRemark());
                invoiceRatingDraft.setShopkeeperMobileNumber(AppPreferences.INSTANCE.getMobileNo());
                // This second setRemark replaces the remark copied from uploadRating, so the typed
                // text is what gets sent.
                invoiceRatingDraft.setRemark(remarkInput.getText().toString());
                submitRatingList.add(invoiceRatingDraft);
                submitRating.setLstInvoiceRating(submitRatingList);

                String jsonDTO = new Gson().toJson(submitRating);
                String encryptedData = new EncryptDecryptUtil().encrypt(jsonDTO);
                APIRequest mobileDetailsAPIRequest = new APIRequest();
                mobileDetailsAPIRequest.setAction("/mobile/processRatingCallBack");
                mobileDetailsAPIRequest.setEntity(encryptedData);
                mobileDetailsAPIRequest.setOthers("");

                apiService.processRatingCallBack(AppConfig.contentTypeJson,mobileDetailsAPIRequest).enqueue(new Callback<ServerResponse>() {
                    @Override
                    public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                        // The dialog was shown by the 509 branch of onConnectionReadyWithCode
                        // before this request started.
                        progressDialog.dismiss();
                        try {
                            ServerResponse serverResponse = response.body();
                            if (serverResponse != null && serverResponse.getStatus() != null && serverResponse.getStatus().equalsIgnoreCase("success")) {

                                String entity = serverResponse.getEntity();

                                if (entity != null && !entity.isEmpty()) {
                                    EncryptDecryptUtil encryptDecryptUtil = new EncryptDecryptUtil();

                                    String decryptedResponse = encryptDecryptUtil.decrypt(entity);
                                    if (decryptedResponse != null && !decryptedResponse.isEmpty()) {

                                        Gson gson = new Gson();

                                        RatingCallbackResponseDTO ratingCallbackResponseDTO = gson.fromJson(decryptedResponse, RatingCallbackResponseDTO.class);

                                        // Errors reported inside a successful reply re-enable the
                                        // button without showing any message.
                                        if(ratingCallbackResponseDTO.getErrors().size() > 0){
                                            submitRatingButton.setEnabled(true);
                                        }else {
                                            Toast.makeText(UploadInvoiceActivity.this, ratingCallbackResponseDTO.getResponseMessage(), Toast.LENGTH_LONG).show();
                                            finish();
                                        }
                                    }
                                }

                            }  else if (serverResponse != null) {
                                submitRatingButton.setEnabled(true);
                                AppUtils2.showMessageDialog(UploadInvoiceActivity.this, serverResponse.getMessage(), false, null);
                            } else {
                                submitRatingButton.setEnabled(true);
                                AppUtils2.showMessageDialog(UploadInvoiceActivity.this,"Oops. Something went wrong. Please try again." ,false,null);
                            }
                        } catch (Exception e){
                            submitRatingButton.setEnabled(true);
                            AppUtils2.showMessageDialog(UploadInvoiceActivity.this,"Oops. Something went wrong. Please try again." ,false,null);
                        }
                    }

                    @Override
                    public void onFailure(Call<ServerResponse> call, Throwable t) {
                        progressDialog.dismiss();
                        AppUtils2.showMessageDialog(UploadInvoiceActivity.this,"Oops. Something went wrong. Please try again." ,false,null);
                    }
                });

            }
        }
    }
    /**
     * Asks the server for the allowed range for this user, supplier GST number and amount. An
     * amount between the minimum and the maximum, both inclusive, moves on to requestOtp. Below
     * the minimum, the minimum is shown. Above the maximum, the first server reason is shown with
     * the maximum, or a composite-category message when there are no reasons. With a minimum of
     * 100 and a maximum of 50000, both 100 and 50000 pass and 50000.01 is refused.
     */
    public void checkInvoiceLimit() {
        progressDialog.setMessage(getString(R.string.Pleasewait));
        progressDialog.show();
        try {
            InvoiceApprovalDTO invoiceApprovalDTO = new InvoiceApprovalDTO();
            // The user id is stored as a string and parsed here. A non-numeric value throws and
            // lands in the outer catch.
            invoiceApprovalDTO.setUserId(Long.parseLong(AppPreferences.INSTANCE.getUserId()));
            invoiceApprovalDTO.setSupplierGstNo(selectedSupplier.getGSTNo() + "");
            invoiceApprovalDTO.setInvoiceReqAmount(Double.parseDouble(amountInput.getText().toString()));
            Gson gson = new Gson();
            String jsonOTPMaster = gson.toJson(invoiceApprovalDTO);
            EncryptDecryptUtil ClsObj = new EncryptDecryptUtil();
            String requestBodyDataEncryptedReq = ClsObj.encrypt(jsonOTPMaster);

            APIRequest mobileDetailsAPIRequest = new APIRequest();
            mobileDetailsAPIRequest.setAction("/mobile/getInvoiceApprovalMobile");
            mobileDetailsAPIRequest.setEntity(requestBodyDataEncryptedReq);
            mobileDetailsAPIRequest.setOthers("");

            apiService.getInvoiceApprovalMobile(mobileDetailsAPIRequest).enqueue(new Callback<ServerResponse>() {
                @Override
                public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                    try {
                        progressDialog.dismiss();
                        ServerResponse serverResponse = response.body();
                        if (serverResponse != null && serverResponse.getStatus() != null && serverResponse.getStatus().equalsIgnoreCase("success")) {
                            try {

                                String entity = serverResponse.getEntity();

                                if (entity != null && !entity.isEmpty()) {
                                    EncryptDecryptUtil encryptDecryptUtil = new EncryptDecryptUtil();

                                    String decryptedResponse = encryptDecryptUtil.decrypt(entity);
                                    if (decryptedResponse != null && !decryptedResponse.isEmpty()) {
                                        // Reuses the gson built for the request; it is effectively
                                        // final, so the callback can read it.
                                        InvoiceApprovalMobileDTO invoiceApprovalMobileDTO = gson.fromJson(decryptedResponse, InvoiceApprovalMobileDTO.class);

                                        if (invoiceApprovalMobileDTO.getInvoiceReqAmount().compareTo(invoiceApprovalMobileDTO.getMaxAllowedAmount()) <= 0) {

                                            if (invoiceApprovalMobileDTO.getInvoiceReqAmount().compareTo(invoiceApprovalMobileDTO.getMinAllowedAmount()) >= 0) {

                                                requestOtp();

                                            } else {
                                                AppUtils2.showMessageDialog(UploadInvoiceActivity.this, "\n\n" + getString(R.string.min_allowed_amt) + invoiceApprovalMobileDTO.getMinAllowedAmount(), false, null);
                                            }
                                        } else {
                                            if (ValidationUtils.isNotEmpty(invoiceApprovalMobileDTO.getReason())) {
                                                // Only the first reason is used, and if that reason
                                                // is null no dialog appears at all.
                                                if (ValidationUtils.isNotNull(invoiceApprovalMobileDTO.getReason().toArray()[0])) {
                                                    AppUtils2.showMessageDialog(UploadInvoiceActivity.this, invoiceApprovalMobileDTO.getReason().toArray()[0] + "\n\n" + getString(R.string.max_allowed_amt) + invoiceApprovalMobileDTO.getMaxAllowedAmount(), false, null);
                                                }
                                            } else {
                                                // {amt} is replaced by the maximum as it converts to
                                                // text, without two-decimal formatting.
                                                AppUtils2.showMessageDialog(UploadInvoiceActivity.this, "The supplier is under composite category, you are allowed max limit of ₹{amt}, please modify and continue.".replace("{amt}", invoiceApprovalMobileDTO.getMaxAllowedAmount() + ""), false, null);
                                            }
                                        }
                                    }
                                }

                            } catch (Exception e) {
                                progressDialog.dismiss();
                                e.printStackTrace();
                                AppUtils2.showMessageDialog(UploadInvoiceActivity.this, "Oops. Something went wrong. Please try again.", false, null);
                            }
                        } else if (serverResponse != null) {
                            progressDialog.dismiss();
                            // A non-success reply shows the generic error, and closing it hides
                            // afterSubmitView.
                            AppUtils2.showMessageDialog(UploadInvoiceActivity.this, "Oops. Something went wrong. Please try again.", false, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    afterSubmitView.setVisibility(View.GONE);
                                }
                            });
                        } else {
                            progressDialog.dismiss();
                            AppUtils2.showMessageDialog(UploadInvoiceActivity.this, "Oops. Something went wrong. Please try again.", false, null);
                        }
                    } catch (Exception e) {
                        progressDialog.dismiss();
                        AppUtils2.showMessageDialog(UploadInvoiceActivity.this, "Oops. Something went wrong. Please try again.", false, null);
                    }
                }

                @Override
                public void onFailure(Call<ServerResponse> call, Throwable t) {
                    progressDialog.dismiss();
                    AppUtils2.showMessageDialog(UploadInvoiceActivity.this, "Oops. Something went wrong. Please try again.", false, null);
                }
            });
        } catch (Exception e) {
            // Errors while building the request, such as a null selectedSupplier or an amount that
            // cannot be parsed, only dismiss the dialog; no message is shown.
            progressDialog.dismiss();
            e.printStackTrace();
        }
    }

    /**
     * Fetches the current credit limit once, at start. The request entity is the encrypted user id
     * string itself, not JSON. A parsed reply stores the credit, the upload permission and the
     * reason message in preferences, then updates availableCredit and its label. The reason is
     * shown as a message dialog when upload is not allowed, or under a Message header when upload
     * is allowed but a reason is present.
     */
    public void loadAvailableCredit(){
        try {
            String userId = AppPreferences.INSTANCE.getUserId()+"";
            Gson gson = new Gson();
            String availableCreditString = userId;
            EncryptDecryptUtil ClsObj = new EncryptDecryptUtil();

            String availableCreditEncryptedReq = ClsObj.encrypt(availableCreditString);
            APIRequest mobileDetailsAPIRequest = new APIRequest();
            mobileDetailsAPIRequest.setAction("/mobile/getAvailableCreditLimit");
            mobileDetailsAPIRequest.setEntity(availableCreditEncryptedReq);
            mobileDetailsAPIRequest.setOthers("");
            apiService.getAvailableCreditLimit(mobileDetailsAPIRequest).enqueue(new Callback<ServerResponse>() {
                @Override
                public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                    try {
                        progressDialog.dismiss();
                        ServerResponse serverResponse = response.body();
                        if (serverResponse != null && serverResponse.getStatus() != null && serverResponse.getStatus().equalsIgnoreCase("success")) {
                            try {

                                String entity = serverResponse.getEntity();

                                if (entity != null && !entity.isEmpty()) {
                                    EncryptDecryptUtil encryptDecryptUtil = new EncryptDecryptUtil();

                                    String decryptedResponse = encryptDecryptUtil.decrypt(entity);

                                    // Gson returns null for a null or empty string, so a reply
                                    // that decrypts to nothing passes the null check below without
                                    // any change.
                                    AvailableCreditDto availableCreditDto = gson.fromJson(decryptedResponse, AvailableCreditDto.class);

                                    if (availableCreditDto != null) {
                                        AppPreferences.INSTANCE.setAvailableCredit(availableCreditDto.getAvailableCredit());
                                        AppPreferences.INSTANCE.setAllowedToUploadInvoice(availableCreditDto.isAllowedToUploadInvoice());
                                        AppPreferences.INSTANCE.setReasonMessage(availableCreditDto.getReasonMessage());
                                        availableCredit = availableCreditDto.getAvailableCredit();
                                        availableLimitText.setText("");
                                        availableLimitText.setText("₹ " + String.format("%.2f", availableCredit));
                                        if (!availableCreditDto.isAllowedToUploadInvoice()) {
                                            AppUtils2.showMessageDialog(UploadInvoiceActivity.this, availableCreditDto.getReasonMessage(), true, null);
                                        }else{
                                            if(ValidationUtils.isNotBlank(availableCreditDto.getReasonMessage())){
                                                AppUtils2.showHeaderAlertDialog(UploadInvoiceActivity.this, "Message", availableCreditDto.getReasonMessage(), false, null);
                                            }
                                        }
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                AppUtils2.showMessageDialog(UploadInvoiceActivity.this, "Oops. Something went wrong. Please try again.", false, null);
                            }
                        } else if (serverResponse != null && ValidationUtils.isNotBlank(serverResponse.getMessage())) {
                            // A failed reply with a non-blank message shows that message, and
                            // closing it hides afterSubmitView.
                            AppUtils2.showMessageDialog(UploadInvoiceActivity.this, serverResponse.getMessage(), false, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    afterSubmitView.setVisibility(View.GONE);
                                }
                            });
                        } else {
                            progressDialog.dismiss();
                            AppUtils2.showMessageDialog(UploadInvoiceActivity.this,"Oops. Something went wrong. Please try again." ,false,null);
                        }
                    } catch (Exception e){
                        progressDialog.dismiss();
                        AppUtils2.showMessageDialog(UploadInvoiceActivity.this,"Oops. Something went wrong. Please try again." ,false,null);
                    }
                }

                @Override
                public void onFailure(Call<ServerResponse> call, Throwable t) {
                    // This method never shows the dialog, so a failure only reports the error.
                    AppUtils2.showMessageDialog(UploadInvoiceActivity.this,"Oops. Something went wrong. Please try again." ,false,null);
                }
            });
        } catch (Exception e){
            progressDialog.dismiss();
            e.printStackTrace();
        }

    }

    /**
     * Sends the same credit request as loadAvailableCredit, as the first step after submitInvoice.
     * After storing the new values it stops with the reason if upload is not allowed. Otherwise it
     * re-runs validateAmountAndSupplier against the fresh credit and, if that passes, calls
     * checkInvoiceLimit.
     */
    public void refreshCreditAndCheck(){
        progressDialog.setMessage(getString(R.string.Pleasewait));
        progressDialog.show();
        try {
            String userId = AppPreferences.INSTANCE.getUserId()+"";
            Gson gson = new Gson();
            String availableCreditString = userId;
            EncryptDecryptUtil ClsObj = new EncryptDecryptUtil();

            String availableCreditEncryptedReq = ClsObj.encrypt(availableCreditString);
            APIRequest mobileDetailsAPIRequest = new APIRequest();
            mobileDetailsAPIRequest.setAction("/mobile/getAvailableCreditLimit");
            mobileDetailsAPIRequest.setEntity(availableCreditEncryptedReq);
            mobileDetailsAPIRequest.setOthers("");

            apiService.getAvailableCreditLimit(mobileDetailsAPIRequest).enqueue(new Callback<ServerResponse>() {
                @Override
                public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                    try {
                        progressDialog.dismiss();
                        ServerResponse serverResponse = response.body();
                        if (serverResponse != null && serverResponse.getStatus() != null && serverResponse.getStatus().equalsIgnoreCase("success")) {
                            try {

                                String entity = serverResponse.getEntity();

                                if (entity != null && !entity.isEmpty()) {
                                    EncryptDecryptUtil encryptDecryptUtil = new EncryptDecryptUtil();

                                    String decryptedResponse = encryptDecryptUtil.decrypt(entity);
                                    if (decryptedResponse != null && !decryptedResponse.isEmpty()) {

                                        AvailableCreditDto availableCreditDto = gson.fromJson(decryptedResponse, AvailableCreditDto.class);

                                        if (availableCreditDto != null) {
                                            AppPreferences.INSTANCE.setAvailableCredit(availableCreditDto.getAvailableCredit());
                                            AppPreferences.INSTANCE.setAllowedToUploadInvoice(availableCreditDto.isAllowedToUploadInvoice());
                                            AppPreferences.INSTANCE.setReasonMessage(availableCreditDto.getReasonMessage());
                                            availableCredit = availableCreditDto.getAvailableCredit();
                                            availableLimitText.setText("");
                                            availableLimitText.setText("₹ " + String.format("%.2f", availableCredit));
                                            if (!availableCreditDto.isAllowedToUploadInvoice()) {
                                                // Dismisses the dialog before showing the reason and
                                                // returns, so neither the validation nor the limit
                                                // check runs.
                                                progressDialog.dismiss();
                                                AppUtils2.showMessageDialog(UploadInvoiceActivity.this, availableCreditDto.getReasonMessage(), true, null);
                                                return;
                                            }
                                        }

                                        // Also reached when the reply parsed to null; validation
                                        // then uses the credit stored earlier.
                                        if (validateAmountAndSupplier()) {
                                            checkInvoiceLimit();
                                        }
                                    }
                                }

                            } catch (Exception e) {
                                progressDialog.dismiss();

                                e.printStackTrace();
                                AppUtils2.showMessageDialog(UploadInvoiceActivity.this, "Oops. Something went wrong. Please try again.", false, null);
                            }
                        } else if (serverResponse != null) {
                            progressDialog.dismiss();
                            AppUtils2.showMessageDialog(UploadInvoiceActivity.this, serverResponse.getMessage(), false, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    afterSubmitView.setVisibility(View.GONE);
                                }
                            });
                        } else {
                            progressDialog.dismiss();
                            AppUtils2.showMessageDialog(UploadInvoiceActivity.this,"Oops. Something went wrong. Please try again." ,false,null);
                        }
                    } catch (Exception e){
                        progressDialog.dismiss();
                        AppUtils2.showMessageDialog(UploadInvoiceActivity.this,"Oops. Something went wrong. Please try again." ,false,null);
                    }
                }

                @Override
                public void onFailure(Call<ServerResponse> call, Throwable t) {

                    if (ValidationUtils.isNotNull(progressDialog) && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    AppUtils2.showMessageDialog(UploadInvoiceActivity.this,"Oops. Something went wrong. Please try again." ,false,null);
                }
            });
        } catch (Exception e){
            progressDialog.dismiss();
            e.printStackTrace();
        }

    }
    /**
     * Builds and sends the invoice. Each file in filePaths becomes a JSON object with a fixed
     * image/jpeg content type, its name, its size as a string, the user id and its bytes in
     * Base64. These go into an Invoice with the rounded amount, the supplier mapping id, the user
     * id and the mobile details. The encrypted invoice is posted, and the amount field stays
     * locked until a reply or failure arrives.
     */
    public void uploadInvoice() {
        progressDialog.show();
        try {

            ArrayList<JsonObject> files = new ArrayList<>();
            String userId = AppPreferences.INSTANCE.getUserId() + "";
            for(int i = 0; i<filePaths.size(); i++) {
                File file = new File(filePaths.get(i));
                // The stream is closed once it has been read.
                FileInputStream inputStream = new FileInputStream(file);
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("contentType", "image/jpeg");
                jsonObject.addProperty("originalFilename", file.getName());
                jsonObject.addProperty("size", file.length() + "");
                jsonObject.addProperty("userId", userId);
                byte[] finalimg = IOUtils.toByteArray(inputStream);
                inputStream.close();
                // NO_WRAP keeps the Base64 text on one line with no inserted line breaks, so it
                // fits in a single JSON string value.
                String st = new String(Base64.encode(finalimg, Base64.NO_WRAP));
                jsonObject.addProperty("file", st);
                files.add(jsonObject);
            }

            Gson gson = new Gson();
            Invoice invoice = new Invoice();
            invoice.setFiles(files);
            // Rounds to two decimals by formatting and reparsing, for example 12.345 becomes
            // "12.35" and then 12.35, in Latin digits whatever the app's language.
            invoice.setRequestedAmount(Double.parseDouble(String.format(Locale.US, "%.2f", Double.parseDouble(amountInput.getText().toString().trim()))));
            // Relies on the supplier check that ran before the OTP was sent.
            invoice.setShopkeeperSupplierMappingId(selectedSupplier.getShopkeeperSupplierMappingId());
            invoice.setUserId(Long.parseLong(userId.trim()));
            invoice.setMobileDetails(buildMobileDetails(AppPreferences.INSTANCE.getMobileNo()));


            Gson gsonSaveInvoice = new Gson();
            String jsonSaveInvoice = gsonSaveInvoice.toJson(invoice);
            EncryptDecryptUtil ClsObj = new EncryptDecryptUtil();
            String encryptedReq = ClsObj.encrypt(jsonSaveInvoice);
            APIRequest mobileDetailsAPIRequest = new APIRequest();
            mobileDetailsAPIRequest.setAction("/mobile/mobileSaveInvoice");
            mobileDetailsAPIRequest.setEntity(encryptedReq);
            mobileDetailsAPIRequest.setOthers("");

            Call<ServerResponse> call = apiService.mobileSaveInvoice(mobileDetailsAPIRequest);
            // Locked while the request runs so the amount cannot change during an upload; both
            // callbacks unlock it.
            amountInput.setEnabled(false);
            call.enqueue(new Callback<ServerResponse>() {
                @Override
                public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {

                    try {
                        progressDialog.dismiss();
                        ServerResponse serverResponse = response.body();
                        amountInput.setEnabled(true);
                        if (serverResponse != null && serverResponse.getStatus() != null &&serverResponse.getStatus().equalsIgnoreCase("success")) {
                            try {

                                if (ValidationUtils.isNotBlank(serverResponse.getEntity())) {
                                    String decryptedData = new EncryptDecryptUtil().decrypt(serverResponse.getEntity());
                                    ResponseDTO responseDTO = gson.fromJson(decryptedData, ResponseDTO.class);
                                    // Server errors inside a successful reply show the failure
                                    // panel with the thumb-down and fail images and the first
                                    // error's message. Closing the message hides the panel, and
                                    // the submit button is re-enabled for another try.
                                    if (ValidationUtils.isNotEmpty(responseDTO.getErrors())) {
                                        submitButton.setEnabled(true);
                                        afterSubmitView.setVisibility(View.VISIBLE);
                                        submitImageView.setImageResource(R.drawable.thumb_down);
                                        passFailImageView.setImageResource(R.drawable.fail);
                                        submitStatusText.setText(R.string.Fail);
                                        AppUtils2.showMessageDialog(UploadInvoiceActivity.this, responseDTO.getErrors().get(0).getErrorMessage(), false, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                afterSubmitView.setVisibility(View.GONE);
                                            }
                                        });
                                        progressDialog.dismiss();

                                    } else {
                                        // Action 503 makes onConnectionReadyWithCode hide the
                                        // keyboard and request the post-upload screen data.
                                        fetchIfConnectedWithCode(false, 503);
                                        if (ValidationUtils.isNotNull(responseDTO)) {
                                            // The new limit is written to preferences only;
                                            // availableCredit and the label keep their earlier
                                            // values on this screen.
                                            float updatedCreditLimit = responseDTO.getAvailableCreditLimit();
                                            if (ValidationUtils.isNotNull(updatedCreditLimit)) {
                                                AppPreferences.INSTANCE.setAvailableCredit(updatedCreditLimit);
                                            }
                                        }
                                        // Shows the success layout with the server's message. From
                                        // then on, onBackPressed leaves the screen directly.
                                        messageText.setText(responseDTO.getSuccessMessage());
                                        afterSubmitLayout.setVisibility(View.VISIBLE);
                                        AnalyticsModel analyticsModel = new AnalyticsModel(AppPreferences.INSTANCE.getMobileNo(), "invoice_uploaded", "invoice_uploaded");
                                        AnalyticsLogger.logEventWithDetails(UploadInvoiceActivity.this,analyticsModel);
                                        AppUtils2.clearTempFiles(UploadInvoiceActivity.this);
                                        hideKeyboard();

                                    }
                                }
                                // Set for any successful status, even when the entity is blank.
                                // Done replaces the success view with the rating layout, where the
                                // star bar is used.
                                doneButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        uploadSuccessView.setVisibility(View.GONE);
                                        doneButton.setVisibility(View.GONE);
                                        ratingLayout.setVisibility(View.VISIBLE);
                                    }
                                });
                            } catch (Exception e) {
                                submitButton.setEnabled(true);
                                e.printStackTrace();
                                AppUtils2.showMessageDialog(UploadInvoiceActivity.this, "Oops. Something went wrong. Please try again.", false, null);
                            }
                        } else if (serverResponse != null) {
                            // A non-success reply shows the same failure panel as reported errors,
                            // with the server's own message.
                            submitButton.setEnabled(true);

                            afterSubmitView.setVisibility(View.VISIBLE);
                            submitImageView.setImageResource(R.drawable.thumb_down);
                            passFailImageView.setImageResource(R.drawable.fail);
                            submitStatusText.setText(R.string.Fail);
                            AppUtils2.showMessageDialog(UploadInvoiceActivity.this, serverResponse.getMessage(), false, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    afterSubmitView.setVisibility(View.GONE);
                                }
                            });
                            progressDialog.dismiss();
                        } else {
                            submitButton.setEnabled(true);
                            AppUtils2.showMessageDialog(UploadInvoiceActivity.this,"Oops. Something went wrong. Please try again." ,false,null);
                        }
                    } catch (Exception e){
                        submitButton.setEnabled(true);
                        AppUtils2.showMessageDialog(UploadInvoiceActivity.this,"Oops. Something went wrong. Please try again." ,false,null);
                    }
                }

                @Override
                public void onFailure(Call<ServerResponse> call, Throwable t) {
                    submitButton.setEnabled(true);
                    progressDialog.dismiss();
                    amountInput.setEnabled(true);
                    AppUtils2.showMessageDialog(UploadInvoiceActivity.this,"Oops. Something went wrong. Please try again." ,false,null);
                }
            });
        } catch (Exception e){
            progressDialog.dismiss();
            e.printStackTrace();
        }
    }

    /**
     * Fills the OTP field with the received text; the user still has to submit with finalSubmit.
     */
    @Override
    public void onOtpReceived(String message) {
        super.onOtpReceived(message);
        try {
            otpInput.setText(message);
        }catch (Exception e){

        }

    }

    /**
     * Verifies with the current field values, so the OTP and passcode must already be entered when
     * this callback arrives.
     */
    @Override
    public void onConnectionReady() {
        verifyOtpAndPasscode(otpInput.getText().toString().trim(),passcodeInput.getText().toString().trim());
    }

    /**
     * Continues an action once the connection check passes: 503 follows a successful upload, 509
     * comes from submitRating and 516 from onCreate. Any other code is ignored.
     */
    @Override
    public void onConnectionReadyWithCode(int actionCode) {
        switch (actionCode){
            case 503:
                hideKeyboard();
                requestMobileScreenData(null, "MOB006", "MOBS006", AppPreferences.INSTANCE.getMobileNo());
                break;
            case 509:
                // submitUploadRating dismisses this dialog in its reply callbacks.
                progressDialog.show();
                submitUploadRating();
                break;
            case 516:
                hideKeyboard();

                requestMobileScreenData("MOBS013", "MOB005", "MOBS013", AppPreferences.INSTANCE.getMobileNo());
                break;

        }
    }



    /**
     * Opens the camera for one more page unless the limit is reached. On Android 6.0 (API 23) and
     * later the camera permission is checked at runtime. When it is missing, code 408 brings the
     * result to onRequestPermissionsResult, which launches the camera once access is granted.
     */
    public void addPage(View view) {

        if (documentCount >= maxInvoiceCount) {
            Toast.makeText(this, R.string.YouHaveAddedMaximumnumberofDocuments, Toast.LENGTH_SHORT).show();
        } else {


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!hasPermission(Manifest.permission.CAMERA)) {
                    requestPermissionsIfNeeded(new String[]{Manifest.permission.CAMERA},
                        408);

                } else {
                    BitmapUtility.launchCamera(this);
                }

            } else {
                BitmapUtility.launchCamera(this);
            }
        }
    }
    /**
     * Opens the picker for the free slots only; with a limit of 3 and 2 images attached, 1 more is
     * allowed.
     */
    public void addPageGallery(View view){
        if (documentCount >= maxInvoiceCount) {
            Toast.makeText(this, R.string.YouHaveAddedMaximumnumberofDocuments, Toast.LENGTH_SHORT).show();
        } else {
            BitmapUtility.openImagePicker(this, maxInvoiceCount-documentCount);
        }
    }
    /**
     * Called by the OTP panel's submit button. The button is stored in submitButton so later
     * callbacks can re-enable it, and it is disabled at once to block repeated taps. A validation,
     * connectivity or GPS failure dismisses the dialog and re-enables the button. Otherwise the
     * last known location is updated and verifyOtpAndPasscode runs.
     */
    public void finalSubmit(View view){
        submitButton = (Button)view;
        submitButton.setEnabled(false);

           progressDialog.show();

        if (validateOtpInputs()) {
            if (AppUtils2.isWifiOrMobileConnected(this)) {
               // A true result stops the submission here, with the button re-enabled.
               if(requestGpsIfDisabled()){
                  progressDialog.dismiss();
                   submitButton.setEnabled(true);
                    return;
                }

                progressDialog.show();

                updateLastKnownLocation();
                verifyOtpAndPasscode(otpInput.getText().toString().trim(), passcodeInput.getText().toString().trim());
            } else {
               progressDialog.dismiss();
               submitButton.setEnabled(true);
               AppUtils2.showMessageDialog(UploadInvoiceActivity.this,getString(R.string.NoInternetConnectivityPleasecheckyourinternetconnectionandtryagain),false,null);
            }
        } else {
           progressDialog.dismiss();
           submitButton.setEnabled(true);
        }

    }

    /**
     * Handles three request codes. Code 1 is the camera result. Code 417 results are read as
     * picked images, from clip data or a single URI. A successful 199 updates the location and
     * starts GeocodeLocationTask. Cancelled results for codes 1 and 417 finish the whole activity,
     * even with images attached. Every result, whatever its code, first clears the application's
     * passcodeRequired flag.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LorriTroApplication lorriTroApplication = (LorriTroApplication) getApplication();
        lorriTroApplication.passcodeRequired = false;
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            try {
                // Request code 1 is the camera result. The image is read back from
                // BitmapUtility.photoFile, so that static field must still point at the file the
                // camera wrote to.
                Bitmap capturedBitmap = BitmapUtility.loadScaledBitmap(Uri.parse(BitmapUtility.photoFile.getPath()));
                BitmapUtility.saveJpeg85(capturedBitmap, BitmapUtility.photoFile.getPath());
                // Re-decodes and re-saves the capture until the file is at most 1048576 bytes (1
                // MiB), or until a pass no longer makes it smaller; each pass starts from the file written by the pass before.
                long previousLength = Long.MAX_VALUE;
                while (BitmapUtility.photoFile.length() > 1048576 && BitmapUtility.photoFile.length() < previousLength) {
                    previousLength = BitmapUtility.photoFile.length();
                    capturedBitmap = BitmapUtility.loadScaledBitmap(Uri.parse(BitmapUtility.photoFile.getPath()));
                    BitmapUtility.saveJpeg85(capturedBitmap, BitmapUtility.photoFile.getPath());
                }
                // Added only after shrinking, so the path points at the final file; the count and
                // the preview follow the list.
                filePaths.add(BitmapUtility.photoFile.getPath());
                documentCount = filePaths.size();
                previewAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 1 && resultCode == Activity.RESULT_CANCELED) {
            finish();
        }
        if (requestCode == 417 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                try {
                    if (ValidationUtils.isNotNull(data.getClipData())) {
                        // A multi-select result is accepted only if it fits in the free slots;
                        // otherwise nothing is added. With a limit of 3 and 1 image attached,
                        // choosing 3 images shows the message with 2 in place of {invoice_number}.
                        int requestCount = data.getClipData().getItemCount();
                        int availableInvoices = maxInvoiceCount - documentCount;
                        if (ValidationUtils.isNotNull(requestCount) && requestCount > availableInvoices) {
                            AppUtils2.showMessageDialog(UploadInvoiceActivity.this,
                            getString(R.string.msg_not_add_more_then_invoice).replace("{invoice_number}",availableInvoices+""),false,null);
                            return;
                        }
                        for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                            ClipData.Item item = data.getClipData().getItemAt(i);
                            // Up to API 28, the picked file's path is resolved and the image is
                            // decoded and re-saved at that same path, shrunk toward 1 MiB. From
                            // API 29, the content stream is copied unchanged into a new temp file
                            // named invoice_ plus the item index.
                            if (!(Build.VERSION.SDK_INT > 28)) {


                                // photoFile is reassigned for each item, so after the loop it
                                // points only at the last image.
                                BitmapUtility.photoFile = new File(  FileUtils.getFilePath(this,item.getUri()));
                                Bitmap capturedBitmap = BitmapUtility.decodeToFixedSize(Uri.parse(BitmapUtility.photoFile.getPath()));
                                BitmapUtility.saveJpegAndRecycle(capturedBitmap, BitmapUtility.photoFile.getPath());
                                long previousLength = Long.MAX_VALUE;
                                while (BitmapUtility.photoFile.length() > 1048576 && BitmapUtility.photoFile.length() < previousLength) {
                                    previousLength = BitmapUtility.photoFile.length();
                                    capturedBitmap = BitmapUtility.decodeToFixedSize(Uri.parse(BitmapUtility.photoFile.getPath()));
                                    BitmapUtility.saveJpeg80(capturedBitmap, BitmapUtility.photoFile.getPath());
                                }
                            } else {
                                BitmapUtility.photoFile = BitmapUtility.createNamedTempFile(UploadInvoiceActivity.this,
                                        "invoice_" + i);
                                FileUtils.copyStream(FileUtils.getInputStream(item.getUri(), this),
                                        BitmapUtility.photoFile);
                            }
                            filePaths.add(BitmapUtility.photoFile.getPath());
                        }

                    } else if (ValidationUtils.isNotNull(data.getData()) && documentCount < maxInvoiceCount){
                        if(Build.VERSION.SDK_INT > 28){
                            // Here the stream is copied into whatever photoFile currently points
                            // at, since no new temp file is created in this branch.
                            FileUtils.copyStream(FileUtils.getInputStream(Uri.parse(data.getData().toString()),this),
                                    BitmapUtility.photoFile);
                        }else {
                            BitmapUtility.photoFile = new File(  FileUtils.getFilePath(this,Uri.parse(data.getData().toString())));
                            Bitmap capturedBitmap = BitmapUtility.decodeToFixedSize(Uri.parse(BitmapUtility.photoFile.getPath()));
                            BitmapUtility.saveJpegAndRecycle(capturedBitmap, BitmapUtility.photoFile.getPath());
                            long previousLength = Long.MAX_VALUE;
                            while (BitmapUtility.photoFile.length() > 1048576 && BitmapUtility.photoFile.length() < previousLength) {
                                previousLength = BitmapUtility.photoFile.length();
                                capturedBitmap = BitmapUtility.decodeToFixedSize(Uri.parse(BitmapUtility.photoFile.getPath()));
                                BitmapUtility.saveJpeg80(capturedBitmap, BitmapUtility.photoFile.getPath());
                            }
                        }
                        filePaths.add(BitmapUtility.photoFile.getPath());

                    }
                    // Recounted after either branch so documentCount equals the number of listed
                    // paths.
                    documentCount = filePaths.size();
                    previewAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    // Any failure is only printed, and no message reaches the user.
                    try {
                        e.printStackTrace();
                    }catch (Exception d){
                        d.printStackTrace();
                    }
                }
            }

        }else if (requestCode == 417 && resultCode == Activity.RESULT_CANCELED) {
            finish();
        }else if (requestCode == 199 && resultCode == Activity.RESULT_OK) {
            updateLastKnownLocation();
            // GeocodeLocationTask is started with an empty string argument.
            new GeocodeLocationTask().execute("");
        }
    }

    public void onBackButtonPressed(View view) {
        onBackPressed();
    }

    /**
     * If the success layout or the failure panel is visible, back leaves the screen. If only the
     * OTP panel is open, it hides the panel, clears the summary texts and stays. In every other
     * case it leaves. The resend countdown is cancelled in all cases.
     */
    @Override
    public void onBackPressed() {
        if (afterSubmitLayout.getVisibility() == View.VISIBLE){
            super.onBackPressed();
        } else  if (afterSubmitView.getVisibility() == View.VISIBLE){
            super.onBackPressed();
        } else if (otpLayout.getVisibility() == View.VISIBLE) {
            otpLayout.setVisibility(View.GONE);
            amountLabel.setText("");
            selectedSupplierText.setText("");
        } else {
            super.onBackPressed();
        }
        if (countDownTimer!=null){
            countDownTimer.cancel();
        }


    }

    /**
     * Opens help with the same screen code that action 516 passes when it requests screen data.
     */
    public void onClickHelp(View view) {
        openAppHelp("MOBS013");
    }


    @Override
    protected void onDestroy() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered, which is the case when no OTP request got as far as starting the retriever.
        // The catch absorbs it, so super.onDestroy still runs.
        try {
            if (smsReceiver != null) {
                unregisterReceiver(smsReceiver);
            }
        } catch (Exception e){

        }

        super.onDestroy();
    }

    /**
     * Code 408 launches the camera and code 2 opens the picker for the free slots, each only when
     * every requested permission was granted. A denial does nothing and leaves the screen as it
     * was.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 408:
                if (ValidationUtils.isNotNull(grantResults)) {
                    if (allGranted(grantResults)) {
                        BitmapUtility.launchCamera(this);
                    }

                }
                break;
            case 2:
                if (ValidationUtils.isNotNull(grantResults)) {
                    if (allGranted(grantResults)) {
                        BitmapUtility.openImagePicker(UploadInvoiceActivity.this, maxInvoiceCount - documentCount);
                    }
                }
                break;
        }

    }




    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {

        super.onStop();
    }

    /**
     * Runs the whole requestOtp flow again: a new OTP, a retriever restart and a fresh countdown.
     */
    public void regenerateOtp(View view) {
        requestOtp();
    }

    /**
     * First step of the upload flow, tied to the submit button. It checks the supplier spinner, a
     * non-empty amount, a chosen supplier and at least one attached image, and shows a toast for
     * the first failure. Credit is not checked here; refreshCreditAndCheck fetches it and
     * validates again before the limit check and the OTP request.
     */
    public void submitInvoice(View view) {
        String amountText = amountInput.getText().toString().trim();

        if (supplierSpinner.getSelectedItemPosition() == 0) {
            Toast.makeText(this, R.string.PleaseSelectaSupplier, Toast.LENGTH_SHORT).show();
            return;
        }

        if (amountText.isEmpty()) {
            Toast.makeText(this, R.string.Pleaseentertheamount, Toast.LENGTH_SHORT).show();
            amountInput.requestFocus();
            return;
        }


        if (selectedSupplier == null) {
            if (suppliers.size() == 1) {
                Toast.makeText(this, R.string.DearUserYoudonothaveanyapprovedsupplier, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, R.string.PleaseSelectaSupplier, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        if (documentCount < 1) {
            Toast.makeText(this, R.string.Pleaseattachinvoice, Toast.LENGTH_SHORT).show();
        } else {

            refreshCreditAndCheck();



        }    }
    /**
     * Lists the attached images followed by an add tile while there is room. The item count is
     * files plus 1 below the limit, the files alone at the limit, and 0 above it. With a limit of
     * 3 and 2 files there are 3 items, the last one being the add tile.
     */
    public class PreviewAdapter extends  RecyclerView.Adapter<RecyclerView.ViewHolder> {


        AttachmentClickListener listener;

        public PreviewAdapter(AttachmentClickListener listener){
            this.listener = listener;
        }
        @Override
        public int getItemCount() {
            if (filePaths.size()==maxInvoiceCount)
                return filePaths.size();
            else if (filePaths.size()<maxInvoiceCount){
                return filePaths.size()+1;
            }else {
                return 0;
            }
        }

        @Override
        public int getItemViewType(int position) {
            if (filePaths.size()==maxInvoiceCount){
                return 0;
            }else {
                if (position==filePaths.size()){
                    return 1;
                }else {
                    return 0;
                }
            }
        }

        /**
         * Has the same views as DocumentHolder; the separate class is what onBindViewHolder tests
         * with instanceof to choose how to bind.
         */
        public class AddPageHolder extends RecyclerView.ViewHolder {
            ImageView imageView, deleteImage;
            RelativeLayout rootView;

            public AddPageHolder(@NonNull View itemView) {
                super(itemView);

                imageView = itemView.findViewById(R.id.imageview);
                deleteImage = itemView.findViewById(R.id.deleteImage);
                rootView = itemView.findViewById(R.id.rootView);
            }
        }
        public class DocumentHolder extends RecyclerView.ViewHolder {
            ImageView imageView, deleteImage;
            RelativeLayout rootView;

            public DocumentHolder(@NonNull View itemView) {
                super(itemView);

                imageView = itemView.findViewById(R.id.imageview);
                deleteImage = itemView.findViewById(R.id.deleteImage);
                rootView = itemView.findViewById(R.id.rootView);
            }
        }
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Both types inflate the same layout and differ only in the holder class and in how
            // they are bound.
            if (viewType == 0) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.document_list_item,
                        parent, false);
                return new DocumentHolder(view);
            } else  if(viewType==1){
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.document_list_item,
                        parent, false);
                return new AddPageHolder(view);
            }
            // getItemViewType returns only 0 or 1, so this return is not reached.
            return null;
        }


        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

            if (holder instanceof DocumentHolder) {
                DocumentHolder documentHolder = (DocumentHolder) holder;
                // Glide loads the image straight from its file path.
                Glide.with(UploadInvoiceActivity.this).load(filePaths.get(position)).into(documentHolder.imageView);

                documentHolder.rootView.setBackgroundResource(R.drawable.border_green);
                documentHolder.deleteImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder deletePopup = new AlertDialog.Builder(UploadInvoiceActivity.this);
                        deletePopup.setCancelable(false);
                        deletePopup.setMessage(getString(R.string.Doyouwanttodeletethisdocument));
                        deletePopup.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // position is an int, so List.remove(int) removes by index;
                                // deleting the middle of three images leaves the first and third.
                                // notifyDataSetChanged then rebinds every tile, giving each click
                                // listener its new position, and the recount lets the add tile
                                // return.
                                filePaths.remove(position);
                                notifyDataSetChanged();
                                documentCount = filePaths.size();

                            }

                        });
                        deletePopup.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        deletePopup.show();
                    }
                });

                documentHolder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ValidationUtils.isNotNull(listener)){
                            listener.onAttachmentClicked(v, filePaths.get(position),false);
                        }
                    }
                });
            } else if (holder instanceof AddPageHolder) {
                AddPageHolder addpageHolder = (AddPageHolder) holder;
                addpageHolder.rootView.setBackgroundResource(R.drawable.border_green);
                // Layout params are in pixels, so the add icon is 80 by 80 pixels whatever the
                // screen density.
                addpageHolder.imageView.getLayoutParams().height = 80;
                addpageHolder.imageView.getLayoutParams().width = 80;
                addpageHolder.imageView.setBackgroundResource(R.drawable.camera_icon);
                // The add tile has nothing to delete.
                addpageHolder.deleteImage.setVisibility(View.GONE);

                addpageHolder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ValidationUtils.isNotNull(listener)){
                            listener.onAttachmentClicked(v,null,true);
                        }
                    }
                });
            }
        }
    }

    /**
     * Callback for preview taps. addPage is true for the add tile, and imgPath is then null.
     */
    public interface AttachmentClickListener {
        void onAttachmentClicked(View view, String imgPath, boolean addPage);
    }

    /**
     * Applies screen data in two passes. With rating data, it picks the last invoice-upload rating
     * entry as uploadRating and keeps that entry's checkpoints named invoice_upload_rating in
     * checkpointItems. Then, for any non-null data, it sets the help icon's visibility. When
     * shopkeeper data is present, it also stores the approved suppliers as JSON in preferences and
     * rebuilds suppliers with the placeholder first.
     */
    @Override
    public void onMobileScreenDataLoaded(MobileScreenData data) {

        if (ValidationUtils.isNotNull(data) && ValidationUtils.isNotNull(data.getRatingDTO())){
            if (data.getSupportAvailable()){
                helpImageView.setVisibility(View.VISIBLE);
            }
            ratingData = data.getRatingDTO();
            // If several entries are flagged, the last one wins.
            for (InvoiceRatingDTO i: ratingData.getLstInvoiceRating()){
                if(i.getInvoiceUploadRating()){
                    uploadRating = i;
                }
            }
            List<ItemDTO> checkpointDTOS = uploadRating.getCheckpointsWithReasons();
            checkpointItems = new ArrayList<>();
            for (ItemDTO itemDTO : checkpointDTOS){
                if (itemDTO.getItemName().equals("invoice_upload_rating")){
                    checkpointItems.add(itemDTO);
                }
            }
        }
        if (ValidationUtils.isNotNull(data)) {

            // This pass decides the final visibility and hides the icon when support is
            // unavailable, so it overrides the earlier check in the rating pass.
            if(ValidationUtils.isNotNull(data.getSupportAvailable()) && data.getSupportAvailable()){
               helpImageView.setVisibility(View.VISIBLE);
            }else{
                helpImageView.setVisibility(View.GONE);
            }

            if (ValidationUtils.isNotNull(data.getMobileShopkeeperData())){
                MobileShopkeeperDataDTO shopkeeperDTO = data.getMobileShopkeeperData();
                if(ValidationUtils.isNotEmpty(shopkeeperDTO.getApprovedSuppliers())){
                    AppPreferences.INSTANCE.setSupplierList(new Gson().toJson(shopkeeperDTO.getApprovedSuppliers()));
                }else{
                    // An empty list is stored as [], so the rebuilt list holds only the
                    // placeholder.
                    AppPreferences.INSTANCE.setSupplierList("[]");
                }
                suppliers = new ArrayList<>();
                suppliers.add(new Supplier(getString(R.string.select_supplier)));
                suppliers.addAll(AppPreferences.INSTANCE.getSuppliers());
                // A new adapter is needed because ArrayAdapter keeps the old list object. This
                // local shadows the field, so this.supplierAdapter below refers to the list view's
                // adapter, which reads the new suppliers field.
                ArrayAdapter<Supplier> supplierAdapter = new ArrayAdapter<>(this, R.layout.small_spinner_item, suppliers);

                supplierSpinner.setAdapter(supplierAdapter);
                this.supplierAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Tied to the rating submit button. Action 509 leads to onConnectionReadyWithCode, which shows
     * the dialog and calls submitUploadRating.
     */
    public void submitRating(View view) {
        fetchIfConnectedWithCode(false, 509);
    }
}
