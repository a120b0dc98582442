/*
 * Runs the shopkeeper's add-supplier screen: it checks a supplier's GST number with the server,
 * collects a cheque image and a GST certificate image, sends the cheque for OCR to fill bank
 * fields, and then submits an encrypted supplier record. On open, onCreate asks for this screen's
 * data, and onMobileScreenDataLoaded then fills the bank suggestions and the supplier GST list and
 * chooses which GST inputs to show. A GST check, typed or picked from the list, goes through
 * fetchSupplierByGst and sets gstValidated. Cheque upload and submit are refused until
 * gstValidated is set, and the submit button is turned on once a cheque OCR reply arrives.
 * Submitting first checks GPS and geocodes; onLocationAvailable then asks for a connection again,
 * and onConnectionReady starts SubmitSupplierTask. The shared state is gstValidated, chequeFile,
 * gstFile, selectedFromList, pendingPickType and editMode; the temp files must exist before the
 * camera or picker is launched, because the results are copied into them.
 */
package com.lorritro.activities.shopkeeper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorritro.R;
import com.lorritro.Utils.AnalyticsLogger;
import com.lorritro.Utils.AppConfig;
import com.lorritro.Utils.AppUtils2;
import com.lorritro.Utils.BitmapUtility;
import com.lorritro.Utils.CrashReporter;
import com.lorritro.Utils.EncryptDecryptUtil;
import com.lorritro.Utils.FileUtils;
import com.lorritro.Utils.MessageDialog;
import com.lorritro.Utils.ValidationUtils;
import com.lorritro.activities.BaseActivity;
import com.lorritro.activities.LorriTroApplication;
import com.lorritro.models.APIRequest;
import com.lorritro.models.AnalyticsModel;
import com.lorritro.models.DocumentBean;
import com.lorritro.models.GSTDetailsDTO;
import com.lorritro.models.ImageProcessingResponse;
import com.lorritro.models.ItemDTO;
import com.lorritro.models.MobileScreenData;
import com.lorritro.models.ServerResponse;
import com.lorritro.models.SupplierBankDetailDTO;
import com.lorritro.models.SupplierContactPersonDTO;
import com.lorritro.models.SupplierDTO;
import com.lorritro.models.registration.DocumentDTO;
import com.bumptech.glide.Glide;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.document.list.ItemArrayAdapter;
import app.network.ApiClient;
import app.network.ApiService2;
import app.prefs.AppPreferences;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the click listener that onCreate sets on the submit button; onClick tells views apart
 * by comparing the clicked view with the submit, camera and gallery fields.
 */
public class AddSupplierActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Camera request codes: a front photo fills chequeFile and a back photo fills gstFile.
     * CAPTURE_BACK_PHOTO is also passed as the permission request code for the GST camera, and
     * onRequestPermissionsResult has a case for it.
     */
    private static final int CAPTURE_FRONT_PHOTO = 30;
    private static final int CAPTURE_BACK_PHOTO = 31;
    /**
     * Used both as storage-permission request codes and as pendingPickType values, so the same
     * number leads from the permission grant to the matching gallery result.
     */
    private static final int GALLERY_FOR_CHEQUE = 40;
    private static final int GALLERY_FOR_GST = 41;
    /**
     * Ceiling for the shrink loops in onActivityResult. The OCR upload checks its own limit,
     * AppConfig.maxFileSizeMb.
     */
    private static final long MAX_IMAGE_SIZE_IN_BYTES = 1048576L;
    /**
     * Compared with equalsIgnoreCase, so "SUCCESS" or "Success" also count as success.
     */
    private static final String STATUS_SUCCESS = "success";
    private static final String SOMETHING_WENT_WRONG = "Oops. Something went wrong. Please try again.";

    private Context context;
    RadioButton savingsRadio, currentRadio;
    TextView currentLabel, savingsLabel;
    ImageView helpButton, submitImageView, passFailImage;
    RadioGroup accountTypeGroup;
    TextView submitTextView, headerText;
    /**
     * After a grant, 408 creates the cheque file and opens the cheque camera, while 409 calls
     * BitmapUtility.launchCamera with no file set up.
     */
    private final int PERMISSION_CAPTURE_IMAGE = 408;
    private final int PERMISSION_CAPTURE_DOCUMENT = 409;
    /**
     * SubmitSupplierTask replaces this list with one that holds only the cheque path.
     * resetFormState empties it and sets documentCount back to its size.
     */
    private List<String> documentPaths = new ArrayList<>();
    /**
     * Compared with maxDocuments in onClick to block the camera and gallery buttons once two
     * documents are counted.
     */
    public int documentCount;
    private int maxDocuments = 2;
    /**
     * Loaded in onCreate. Index 0 is used as savings and index 1 as current, so the list needs at
     * least two items or onCreate throws.
     */
    List<ItemDTO> accountTypes;
    private ApiService2 apiService;
    private EditText gstNoField, supplierNameField, mobileNoField, holderNameField, accountNoField, ifscField, acHolderField;
    private AutoCompleteTextView bankNameField, gstNumberList;
    private ImageView validateButton, chequePreview, gstPreview;
    private ImageView cameraButton, cameraMiddleButton, galleryButton, galleryMiddleButton;
    private RelativeLayout chequePreviewLayout, gstPreviewLayout;
    private LinearLayout  orLayout,singleGstLayout;
    private TextInputLayout gstNoLayout, gstListLayout;
    /**
     * Temp files made by createChequeFile and createGstFile before a capture or pick. Null means
     * no image is held; a cancel result or a confirmed delete sets them to null.
     */
    private File chequeFile, gstFile;
    private LinearLayout chequeTakePhotoLayout, gstTakePhotoLayout, fetchedChequeLayout;
    private Button uploadChequeButton;
    public MaterialButton submitSupplierButton;
    View afterSubmitView;
    private List<ItemDTO> bankList;
    private List<ItemDTO> supplierGstList;

    /**
     * Stays 0 until an account type is chosen by the radio group or the label handlers, which
     * parse the chosen item's id as a long.
     */
    long accountType = 0;
    // Which gallery pick (cheque or GST) the current image picker result belongs to
    int pendingPickType = 0;

    /**
     * Accepts exactly 15 characters: two digits that are not both 0, five letters, four digits,
     * one letter, one character from 1-9 or a letter, a Z in either case, then one letter or
     * digit. For example, "27ABCDE1234F1Z5" matches, while "00ABCDE1234F1Z5" fails the leading
     * check. The pattern is compiled again on every call.
     */
    public static boolean isValidGstNo(String str) {
        String regex = "^(?!0{2})[0-9]{2}[A-Za-z]{5}[0-9]{4}[A-Za-z]{1}[1-9A-Za-z]{1}[Zz]{1}[0-9a-zA-Z]{1}$";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(str);
        return m.matches();
    }

    /**
     * This method is to get event call back ie. success or failure of data fetched from server.
     */
    @Override
    public void onResponseReceived(ServerResponse serverResponse) {
        // Decrypts the entity into a GSTDetailsDTO. A "Failure" result shows the last error; a
        // non-blank trade name marks the GST as validated and fills the supplier name; anything
        // else shows the generic message. Exceptions are only reported to CrashReporter, so the
        // user sees nothing in that case.
        try {
            GSTDetailsDTO gstDetailsDTO = (GSTDetailsDTO) ValidationUtils.fromEncryptedJson(serverResponse.getEntity(),GSTDetailsDTO.class);

            if (ValidationUtils.isNotNull(gstDetailsDTO)) {
                if (gstDetailsDTO.getResult().equalsIgnoreCase("Failure")) {
                    if (ValidationUtils.isNotEmpty(gstDetailsDTO.getErrors())) {
                        if(gstDetailsDTO.getErrors().size()>0) {
                            // Only the last error in the list is logged and shown; earlier errors
                            // are ignored.
                            CrashReporter.logMessage(gstDetailsDTO.getErrors().get(gstDetailsDTO.getErrors().size()-1).getErrorCode());
                            AppUtils2.showMessageDialog(this, gstDetailsDTO.getErrors().get(gstDetailsDTO.getErrors().size()-1).getErrorMessage(), false, null);
                        }else {
                            AppUtils2.showMessageDialog(this, SOMETHING_WENT_WRONG, false, null);
                        }
                    } else {
                        AppUtils2.showMessageDialog(this, SOMETHING_WENT_WRONG, false, null);
                    }
                } else if (ValidationUtils.isNotBlank(gstDetailsDTO.getTradeName())) {
                    // Uses the same unlock steps as fetchSupplierByGst, turning the validate
                    // button green and disabling it so the same number can't be checked twice.
                    gstValidated = true;
                    enableFormFields();
                    validateButton.setBackgroundResource(R.drawable.ic_ok_green);
                    validateButton.setEnabled(false);
                    supplierNameField.setText(gstDetailsDTO.getTradeName());
                } else {
                    AppUtils2.showMessageDialog(this, SOMETHING_WENT_WRONG, false, null);
                }
            } else {
                AppUtils2.showMessageDialog(this, SOMETHING_WENT_WRONG, false, null);
            }
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    /**
     * Last step of the submit path: the empty string passed to SubmitSupplierTask is not read by
     * its doInBackground.
     */
    @Override
    public void onConnectionReady() {
        super.onConnectionReady();
        new SubmitSupplierTask().execute("");
    }

    /** Code 21 geocodes first; the supplier is sent once the location is known. */
    @Override
    public void onLocationAvailable() {
        fetchIfConnected(false);
    }

    @Override
    public void onConnectionReadyWithCode(int requestCode) {
        // Dispatches on the code given to fetchIfConnectedWithCode: 20 runs the GST lookup, 21
        // geocodes before submitting, and 503 loads the screen data requested in onCreate. Any
        // other code does nothing.
        switch (requestCode){
            case 20:
                fetchSupplierByGst();
                break;
            case 21:
                new GeocodeLocationTask().execute("");
                break;
            case 503:
                // Hides the progress indicator before the screen-data request goes out.
                hideProgress();
                // Asks for the MOBS015 screen data for the stored shopkeeper mobile number.
                // onMobileScreenDataLoaded handles the bank list, the GST list and the layout
                // flags.
                requestMobileScreenData("MOBS015", "MOB005", "MOBS015", AppPreferences.INSTANCE.getMobileNo());
                break;
            default:
            break;

        }
    }

    /**
     * Removes the GST certificate image after confirmation. The upload button stays on only if a
     * cheque image is still held, since only the cheque goes to OCR.
     */
    public void deleteBackPhoto(View view) {
        AlertDialog.Builder aBuilder = new AlertDialog.Builder(this);
        aBuilder.setCancelable(false);
        aBuilder.setMessage(R.string.Doyouwanttodeletethisdocument);

        aBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The file is deleted from storage before the field is set to null, so the temp
                // copy does not stay on disk.
                gstFile.delete();
                gstFile = null;
                gstTakePhotoLayout.setVisibility(View.VISIBLE);
                gstPreviewLayout.setVisibility(View.GONE);
                gstPreview.setImageDrawable(null);
                uploadChequeButton.setEnabled(ValidationUtils.isNotNull(chequeFile));
            }
        });

        aBuilder.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //No Action

            }
        });
        aBuilder.show();
    }

    /**
     * Removes the cheque image after confirmation. It also hides and clears the OCR bank fields
     * and disables both upload and submit, so a new cheque has to go through OCR again before
     * submitting.
     */
    public void deleteFrontPhoto(View view) {
        AlertDialog.Builder aBuilder = new AlertDialog.Builder(this);
        aBuilder.setCancelable(false);
        aBuilder.setMessage(R.string.Doyouwanttodeletethisdocument);

        aBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                chequeFile.delete();
                chequeFile = null;
                chequeTakePhotoLayout.setVisibility(View.VISIBLE);
                chequePreviewLayout.setVisibility(View.GONE);
                chequePreview.setImageDrawable(null);
                fetchedChequeLayout.setVisibility(View.GONE);
                clearBankFields();
                uploadChequeButton.setEnabled(false);
                submitSupplierButton.setEnabled(false);
            }
        });

        aBuilder.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //No Action

            }
        });
        aBuilder.show();
    }

    /**
     * Looks up the supplier by GST number. The number comes from selectedGstNo when the list was
     * used, or otherwise from the typed field, trimmed and upper-cased. The request is JSON,
     * encrypted and wrapped in an APIRequest for getSupplierFromGst; the reply arrives on the
     * Retrofit callback.
     */
    public void fetchSupplierByGst() {
        // Every branch of the callback dismisses this progress dialog, and so does the outer catch
        // when building the request fails.
        primaryProgressDialog.show();

        try {
            SupplierDTO supplierDTO = new SupplierDTO();
            if(selectedFromList) {
                supplierDTO.setGstNo(this.selectedGstNo);
            }else {
                // For example, " 27abcde1234f1z5 " is sent as "27ABCDE1234F1Z5".
                supplierDTO.setGstNo((gstNoField.getText().toString().trim().toUpperCase()));
            }
            supplierDTO.setShopkeeperMobileNo(AppPreferences.INSTANCE.getMobileNo());

            Gson g = new Gson();
            String requestJson = g.toJson(supplierDTO);
            String entity = new EncryptDecryptUtil().encrypt(requestJson);

            APIRequest apiRequest = new APIRequest();
            apiRequest.setAction("/mobile/getSupplierFromGst");
            apiRequest.setEntity(entity);
            apiRequest.setOthers("");

            Call<ServerResponse> call = apiService.getSupplierFromGst(apiRequest);
            call.enqueue(new Callback<ServerResponse>() {
                @Override
                public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                    try {
                        primaryProgressDialog.dismiss();
                        ServerResponse serverResponse = response.body();
                        // A reply counts as success only when the body, its status and a
                        // case-insensitive "success" are all present.
                        if (serverResponse != null && serverResponse.getStatus() != null && serverResponse.getStatus().equalsIgnoreCase(STATUS_SUCCESS)) {
                            try {
                                String encryptedData = serverResponse.getEntity();

                                // An empty or undecryptable entity leaves gstValidated false even
                                // when the status is success, but the GST input below is still
                                // locked.
                                if(encryptedData!=null&&!encryptedData.isEmpty()) {
                                    String decryptedData = new EncryptDecryptUtil().decrypt(encryptedData);
                                    if(decryptedData!=null&&!decryptedData.isEmpty()) {
                                        gstValidated = true;
                                        enableFormFields();
                                        validateButton.setBackgroundResource(R.drawable.ic_ok_green);
                                        validateButton.setEnabled(false);
                                        // Reuses the outer Gson instance to turn the decrypted
                                        // JSON into a SupplierDTO. The name comes from the server
                                        // and the field is locked.
                                        SupplierDTO supplierDTO = g.fromJson(decryptedData,SupplierDTO.class);
                                        supplierNameField.setText(supplierDTO.getSupplierName());
                                        supplierNameField.setEnabled(false);
                                    }
                                }

                                // After a successful lookup the GST input that was not used is
                                // locked, so the number sent with the supplier matches the one
                                // checked. A list pick locks the typed field and the validate
                                // button and clears the selectedFromList flag.
                                if (selectedFromList) {
                                    gstNoLayout.setEnabled(false);
                                    validateButton.setEnabled(false);
                                    selectedFromList = Boolean.FALSE;
                                } else {
                                    gstListLayout.setEnabled(false);
                                }

                            } catch (Exception exp) {
                                exp.printStackTrace();
                                AppUtils2.showMessageDialog(AddSupplierActivity.this, SOMETHING_WENT_WRONG, false, null);
                                selectedFromList = Boolean.FALSE;
                            }
                        } else if (serverResponse != null && serverResponse.getStatus()!=null) {

                            // The server message may hold a <shopkeeper_name> placeholder, which
                            // is replaced with the stored username before it is shown.
                            if (serverResponse.getMessage().contains("<shopkeeper_name>")) {
                                String errorMessage = serverResponse.getMessage().replace("<shopkeeper_name>", AppPreferences.INSTANCE.getUsername());
                                AppUtils2.showMessageDialog(AddSupplierActivity.this, errorMessage, false, null);
                            } else {
                                AppUtils2.showMessageDialog(AddSupplierActivity.this, serverResponse.getMessage(), true, null);
                            }
                            // Every path that does not succeed clears selectedFromList, so a later
                            // typed check uses the text field again.
                            selectedFromList = Boolean.FALSE;
                        } else {
                            AppUtils2.showMessageDialog(AddSupplierActivity.this, SOMETHING_WENT_WRONG, false, null);
                            selectedFromList = Boolean.FALSE;
                        }

                    } catch (Exception e) {
                        AppUtils2.showMessageDialog(AddSupplierActivity.this, SOMETHING_WENT_WRONG, false, null);
                        selectedFromList = Boolean.FALSE;
                    }
                }

                @Override
                public void onFailure(Call<ServerResponse> call, Throwable t) {
                    primaryProgressDialog.dismiss();
                    AppUtils2.showMessageDialog(AddSupplierActivity.this, SOMETHING_WENT_WRONG, false, null);
                    selectedFromList = Boolean.FALSE;
                }
            });

        } catch (Exception e) {
            primaryProgressDialog.dismiss();
            e.printStackTrace();
        }

    }

    /**
     * Set by the GST list item click, and read by fetchSupplierByGst only while selectedFromList
     * is true.
     */
    private String selectedGstNo;

    /**
     * Lists the documents needed, with only an OK button and a checkbox. onCreate shows it only
     * when isDoNotShowOnAddSupplier is true.
     */
    public void showRequiredDocumentsDialog() {

        final MessageDialog dialog = new MessageDialog(this, getResources().getString(R.string.alert), (getString(R.string.Followingdocumentsarerequiredtoaddsupplier1GSTcertificate2Cancelledcheque)));
        dialog.show();
        dialog.setCancelable(false);
        TextView tv_ok = (TextView) dialog.findViewById(R.id.tv_ok);
        TextView cancel_btn = (TextView) dialog.findViewById(R.id.tv_cancel);
        TextView text_msg = (TextView) dialog.findViewById(R.id.message);
        text_msg.setTypeface(Typeface.DEFAULT);
        text_msg.setGravity(Gravity.LEFT);
        text_msg.setPadding(20, 0, 20, 0);
        dialog.titleView.setTypeface(Typeface.DEFAULT);
        dialog.titleView.setTextColor(getResources().getColor(R.color.ledger_past));

        CheckBox checkbox = (CheckBox) dialog.findViewById(R.id.donotshowcb);
        checkbox.setVisibility(View.VISIBLE);
        checkbox.setTypeface(Typeface.DEFAULT);
        ImageView cancelDialog = (ImageView) dialog.findViewById(R.id.cancel_dialog);
        cancelDialog.setVisibility(View.GONE);
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking the box stores false, so onCreate skips the dialog on later visits;
                // unchecking it stores true again.
                AppPreferences.INSTANCE.setDoNotShowOnAddSupplier(!isChecked);
            }
        });
        // The cancel button and the close icon are hidden, and the dialog can't be cancelled, so
        // OK is the only way to close it.
        cancel_btn.setVisibility(View.GONE);

        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ((LorriTroApplication) getApplication()).passcodeRequired = false;

        if (requestCode == CAPTURE_FRONT_PHOTO) {

            if (resultCode == Activity.RESULT_OK) {

                try {
                    // Both camera paths write to the shared BitmapUtility.photoFile. The image
                    // is normalised to portrait JPEG before the size check.
                    Uri photoUri = Uri.parse(BitmapUtility.photoFile.getPath());
                    Bitmap mCapturedBitmap = BitmapUtility.loadPortraitBitmap(photoUri);
                    BitmapUtility.saveJpegAndRecycle(mCapturedBitmap, BitmapUtility.photoFile.getPath());

                    // Re-encodes at quality 80 until the file is at most 1 MiB (1048576 = 1024 ×
                    // 1024 bytes). For example, a 3 MB photo is re-saved repeatedly, with each
                    // pass compressing the previous output, until it fits or a pass no longer makes it smaller.
                    long previousLength = Long.MAX_VALUE;
                    while (BitmapUtility.photoFile.length() > MAX_IMAGE_SIZE_IN_BYTES && BitmapUtility.photoFile.length() < previousLength) {
                        previousLength = BitmapUtility.photoFile.length();
                        photoUri = Uri.parse(BitmapUtility.photoFile.getPath());
                        mCapturedBitmap = BitmapUtility.loadPortraitBitmap(photoUri);
                        BitmapUtility.saveJpeg80(mCapturedBitmap, BitmapUtility.photoFile.getPath());
                    }

                    // chequeFile has to exist already, because openCameraForCheque or the
                    // permission grant created it before the launch. The copy is what the preview,
                    // the OCR upload and the submission read.
                    AppUtils2.copyFile(BitmapUtility.photoFile, chequeFile);
                    chequeTakePhotoLayout.setVisibility(View.GONE);
                    chequePreviewLayout.setVisibility(View.VISIBLE);
                    Glide.with(this).load(chequeFile.getPath()).into(chequePreview);
                    // Only a cheque image enables the OCR upload; the GST camera path below leaves
                    // the button as it is.
                    uploadChequeButton.setEnabled(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // Cancelling leaves no cheque image, so uploadCheque will ask for one.
                chequeFile = null;
            }

        } else if (requestCode == CAPTURE_BACK_PHOTO) {

            if (resultCode == Activity.RESULT_OK) {

                try {
                    Uri photoUri = Uri.parse(BitmapUtility.photoFile.getPath());
                    Bitmap mCapturedBitmap = BitmapUtility.loadPortraitBitmap(photoUri);
                    BitmapUtility.saveJpegAndRecycle(mCapturedBitmap, BitmapUtility.photoFile.getPath());

                    long previousLength = Long.MAX_VALUE;
                    while (BitmapUtility.photoFile.length() > MAX_IMAGE_SIZE_IN_BYTES && BitmapUtility.photoFile.length() < previousLength) {
                        previousLength = BitmapUtility.photoFile.length();
                        photoUri = Uri.parse(BitmapUtility.photoFile.getPath());
                        mCapturedBitmap = BitmapUtility.loadPortraitBitmap(photoUri);
                        BitmapUtility.saveJpeg80(mCapturedBitmap, BitmapUtility.photoFile.getPath());
                    }

                    // Same shrink steps as the cheque branch, with the result copied into gstFile,
                    // which openCameraForGst created.
                    AppUtils2.copyFile(BitmapUtility.photoFile, gstFile);
                    gstTakePhotoLayout.setVisibility(View.GONE);
                    gstPreviewLayout.setVisibility(View.VISIBLE);
                    Glide.with(this).load(gstFile.getPath()).into(gstPreview);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                gstFile = null;
            }

        }else if (requestCode == 199) {
            if (resultCode == Activity.RESULT_OK) {
                updateLastKnownLocation();
                new GeocodeLocationTask().execute("");
            }
        }else if (requestCode == 417) {
            if (resultCode == Activity.RESULT_OK && pendingPickType == GALLERY_FOR_CHEQUE) {

                try {
                    if (data != null) {
                        // On API levels above 28, the picked content is streamed straight into the
                        // cheque file made by createChequeFile. This branch has no 1 MiB shrink
                        // loop.
                        if (Build.VERSION.SDK_INT > 28) {
                            InputStream inputStream = FileUtils.getInputStream(Uri.parse(data.getData().toString()), this);
                            FileUtils.copyStream(inputStream, chequeFile);

                        } else {
                            // Below API 29 the picked Uri is turned into a file path, copied into
                            // the shared photoFile, shrunk, and then copied into chequeFile.
                            File filePath = new File(FileUtils.getFilePath(this, Uri.parse(data.getData().toString())));
                            AppUtils2.copyFile(filePath, BitmapUtility.photoFile);
                            long previousLength = Long.MAX_VALUE;
                            while (BitmapUtility.photoFile.length() > MAX_IMAGE_SIZE_IN_BYTES && BitmapUtility.photoFile.length() < previousLength) {
                                previousLength = BitmapUtility.photoFile.length();
                                Uri photoUri = Uri.parse(BitmapUtility.photoFile.getPath());
                                Bitmap mCapturedBitmap = BitmapUtility.loadPortraitBitmap(photoUri);
                                BitmapUtility.saveJpeg80(mCapturedBitmap, BitmapUtility.photoFile.getPath());
                            }
                            AppUtils2.copyFile(BitmapUtility.photoFile, chequeFile);
                        }
                        // These run only when the picker returned data; with null data the layouts
                        // stay as they were.
                        chequeTakePhotoLayout.setVisibility(View.GONE);
                        chequePreviewLayout.setVisibility(View.VISIBLE);
                        uploadChequeButton.setEnabled(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Kept in its own try so the preview is still tried after a failed copy. A null
                // chequeFile throws here, and the exception is only printed.
                try {
                    Glide.with(this).load(chequeFile.getPath()).into(chequePreview);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (resultCode == Activity.RESULT_CANCELED && pendingPickType == GALLERY_FOR_CHEQUE) {
                chequeFile = null;
            } else if (resultCode == Activity.RESULT_OK && pendingPickType == GALLERY_FOR_GST) {

                try {
                    if (data != null) {
                        if (Build.VERSION.SDK_INT > 28) {
                            InputStream inputStream = FileUtils.getInputStream(Uri.parse(data.getData().toString()), this);
                            FileUtils.copyStream(inputStream, gstFile);

                        } else {
                            File filePath = new File(FileUtils.getFilePath(this, Uri.parse(data.getData().toString())));
                            AppUtils2.copyFile(filePath, BitmapUtility.photoFile);
                            long previousLength = Long.MAX_VALUE;
                            while (BitmapUtility.photoFile.length() > MAX_IMAGE_SIZE_IN_BYTES && BitmapUtility.photoFile.length() < previousLength) {
                                previousLength = BitmapUtility.photoFile.length();
                                Uri photoUri = Uri.parse(BitmapUtility.photoFile.getPath());
                                Bitmap mCapturedBitmap = BitmapUtility.loadPortraitBitmap(photoUri);
                                BitmapUtility.saveJpeg80(mCapturedBitmap, BitmapUtility.photoFile.getPath());
                            }
                            AppUtils2.copyFile(BitmapUtility.photoFile, gstFile);
                        }
                        gstTakePhotoLayout.setVisibility(View.GONE);
                        gstPreviewLayout.setVisibility(View.VISIBLE);
                        // A GST gallery pick also turns on the cheque upload button, whether or
                        // not a cheque is held.
                        uploadChequeButton.setEnabled(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    Glide.with(this).load(gstFile.getPath()).into(gstPreview);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (resultCode == Activity.RESULT_CANCELED && pendingPickType == GALLERY_FOR_GST) {
                gstFile = null;
            }
        }
        // When the user declines to turn on GPS, the submit button is enabled again so the
        // submission can be retried.
        if(requestCode==199&&resultCode==Activity.RESULT_CANCELED){
            submitSupplierButton.setEnabled(true);
        }

    }


    public void onBackButtonPressed(View view) {
        onBackPressed();
    }

    boolean gstValidated = false;

    /**
     * The submit branch stops without a validated GST. It also stops when requestGpsIfDisabled
     * returns true; in that case the flow goes on through the 199 result. Otherwise it asks for a
     * connection with code 21, which starts geocoding.
     */
    @Override
    public void onClick(View v) {
        if (submitSupplierButton == v) {
            primaryProgressDialog.show();
            // The submit button is held off for three seconds from the tap, on every path
            // including the early returns.
            AppUtils2.disableForThreeSeconds(submitSupplierButton);

            if (!gstValidated) {
                primaryProgressDialog.dismiss();
                AppUtils2.showMessageDialog(AddSupplierActivity.this,getString(R.string.PleasevalidateGSTfirst), false, null);
                return;
            }

            if(requestGpsIfDisabled()) {
                primaryProgressDialog.dismiss();
                return;
            }

            fetchIfConnectedWithCode(false,21);

        } else if (v == cameraButton || v == cameraMiddleButton) {

            // At two counted documents the camera and gallery buttons only show a toast.
            if (documentCount >= maxDocuments) {
                Toast.makeText(context, R.string.YouHaveAddedallDocuments, Toast.LENGTH_SHORT).show();
            } else {
                // Without camera permission, the grant comes back under code 409, which launches
                // the camera directly.
                if (hasPermissions(cameraPermissions)) {
                    BitmapUtility.launchCamera(this);
                } else {
                    requestPermissionsIfNeeded(cameraPermissions, PERMISSION_CAPTURE_DOCUMENT);
                }
            }
        } else if (v == galleryButton || v == galleryMiddleButton) {

            if (documentCount >= maxDocuments) {
                Toast.makeText(context, R.string.YouHaveAddedallDocuments, Toast.LENGTH_SHORT).show();
            } else {
                BitmapUtility.openImagePicker(this, 1);
            }
        }
    }

    public void onClickHelp(View v) {
        openAppHelp("MOBS015");
    }


    /**
     * Binds the views, sets up account-type labels and the GST watcher, fills the form in edit
     * mode, and starts the screen-data request with code 503 as its last step.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_add_supplier);

        headerText = findViewById(R.id.header_text);
        String str = getString(R.string.add_supplier);
        // Newlines in the title resource become spaces, so a title split over two lines shows on
        // one line.
        str = str.replace("\n", " ");
        headerText.setText(str);


        // Started before any view is bound; the IP lookup runs in AppUtils2.
        AppUtils2.fetchPublicIpAddress(this);
        context = this;

        apiService = ApiClient.getRetrofit().create(ApiService2.class);

        submitImageView = findViewById(R.id.submitImageView);
        submitImageView = findViewById(R.id.submitImageView);
        passFailImage = findViewById(R.id.passFailImage);
        gstNoField = findViewById(R.id.gst_no_id);
        submitTextView = findViewById(R.id.submitText);
        accountTypeGroup = findViewById(R.id.rgAcctType);
        savingsRadio = findViewById(R.id.rbSavings);
        currentRadio = findViewById(R.id.rbCurrent);

        //OCR Implementation
        validateButton = findViewById(R.id.validateBtn);
        fetchedChequeLayout = findViewById(R.id.fetchedChequeDataLayout);
        accountNoField = findViewById(R.id.accountNo);
        ifscField = findViewById(R.id.ifscCode);
        acHolderField = findViewById(R.id.acHoder);
        bankNameField = findViewById(R.id.bankName);
        uploadChequeButton = findViewById(R.id.uploadCheque);

        chequePreview = findViewById(R.id.chequeImagePreview);
        chequeTakePhotoLayout = findViewById(R.id.chequeTakePhotoLayout);
        chequePreviewLayout = findViewById(R.id.chequePreviewLayout);
        gstPreview = findViewById(R.id.gstImagePreview);
        gstTakePhotoLayout = findViewById(R.id.gstTakePhotoLayout);
        gstPreviewLayout = findViewById(R.id.gstPreviewLayout);
        helpButton = findViewById(R.id.helpNSupport);

        mobileNoField = findViewById(R.id.mobile_no_id);
        supplierNameField = findViewById(R.id.supplier_name_id);
        holderNameField = findViewById(R.id.holder_name_id);
        submitSupplierButton = findViewById(R.id.submit_supplier_id);
        cameraButton = findViewById(R.id.camera_btn);
        cameraMiddleButton = findViewById(R.id.camera_middle_btn);
        galleryButton = findViewById(R.id.gallery_btn);
        LinearLayout previewImg = (LinearLayout) findViewById(R.id.preview_img);
        afterSubmitView = findViewById(R.id.afterSubmit);
        submitSupplierButton.setOnClickListener(this);

        // Index 0 labels the savings option and index 1 the current option. Both the labels and
        // the radio buttons take their text from here.
        accountTypes = AppPreferences.INSTANCE.getReflookupItems();
        savingsLabel = findViewById(R.id.textSavings);
        currentLabel = findViewById(R.id.textCurrent);
        savingsLabel.setText(accountTypes.get(0).getItemValue());
        currentLabel.setText(accountTypes.get(1).getItemValue());
        savingsRadio.setText(accountTypes.get(0).getItemValue());
        currentRadio.setText(accountTypes.get(1).getItemValue());

        gstNumberList = findViewById(R.id.gstNumberList);
        orLayout = findViewById(R.id.orLayout);
        gstListLayout = findViewById(R.id.et_gstList_view);
        gstNoLayout = findViewById(R.id.gst_no_id_view);
        singleGstLayout = findViewById(R.id.singleGstLayout);

        // Any checked id other than the savings button maps to the second account type.
        accountTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                if (checkedId == R.id.rbSavings) {
                    accountType = Long.parseLong(accountTypes.get(0).getItemId());
                } else {
                    accountType = Long.parseLong(accountTypes.get(1).getItemId());
                }
            }
        });
        // Shows the required-documents dialog while the stored flag is true; the dialog's checkbox
        // turns it off.
        if (AppPreferences.INSTANCE.isDoNotShowOnAddSupplier()) {
            AddSupplierActivity.this.showRequiredDocumentsDialog();
        }

        gstNoField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whenever the typed GST drops below 15 characters, the form is reset. For
                // example, deleting one character from a validated 15-character number leaves 14,
                // which revokes validation, deletes both temp images and clears the supplier
                // fields, so the number must be checked again.
                if (gstNoField.getText().toString().length() < 15) {
                    resetFormState();
                }
            }
        });

        // Edit mode fills the GST and name from the "supplierDetails" extra and treats the GST as
        // already validated, skipping the server check. editMode adds the edit flag to the
        // submission.
        if (ValidationUtils.isNotNull(getIntent().hasExtra("forEditSupplier")) && getIntent().getBooleanExtra("forEditSupplier", false)) {
            SupplierDTO supplierDTO = getIntent().getParcelableExtra("supplierDetails");
            if (ValidationUtils.isNotNull(supplierDTO)) {
                // The watcher is already attached, so this setText runs it; a 15-character GST
                // keeps the form as it is.
                gstNoField.setText(supplierDTO.getGstNo());
                supplierNameField.setText(supplierDTO.getSupplierName());
                gstValidated = true;
                enableFormFields();
                validateButton.setBackgroundResource(R.drawable.ic_ok_green);
                validateButton.setEnabled(false);
                editMode = true;
            }
        }

        chequePreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the preview zooms only when a cheque file is held.
                if (ValidationUtils.isNotNull(chequeFile)) {
                    AddSupplierActivity.this.zoomImageFromView(chequePreview, chequeFile);
                }
            }
        });
        gstNumberList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The number comes from supplierGstList at the clicked position. Code 20 then
                // routes the request to fetchSupplierByGst, which reads selectedGstNo because
                // selectedFromList is now true.
                selectedGstNo = supplierGstList.get(position).getItemValue();
                selectedFromList = Boolean.TRUE;
                fetchIfConnectedWithCode(false,20);
            }
        });

        // Code 503 leads to the screen-data request in onConnectionReadyWithCode.
        fetchIfConnectedWithCode(false,503);

    }


    /**
     * Set only from the intent in onCreate; SubmitSupplierTask adds the edit flag only when this
     * is true.
     */
    private boolean editMode = false;
    /**
     * Stays false unless the screen data carries "is_allowed_to_add_via_gst".
     */
    private Boolean allowAddViaGst=Boolean.FALSE;
    private Boolean selectedFromList = Boolean.FALSE;

    /**
     * Uses the server's screen data to show or hide the help button, fill bank-name suggestions
     * and the supplier GST list, and choose which GST inputs to show.
     */
    @Override
    public void onMobileScreenDataLoaded(MobileScreenData mobileScreenData) {
        if (ValidationUtils.isNotNull(mobileScreenData)) {

            if (ValidationUtils.isNotNull(mobileScreenData.getSupportAvailable()) && mobileScreenData.getSupportAvailable()) {
                helpButton.setVisibility(View.VISIBLE);
            } else {
                helpButton.setVisibility(View.GONE);
            }

            if (ValidationUtils.isNotEmpty(mobileScreenData.getItemsMap())) {
                if (mobileScreenData.getItemsMap().containsKey("bank_list")) {
                    bankList = mobileScreenData.getItemsMap().get("bank_list");
                    ArrayAdapter<ItemDTO> spinnerPurposeAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, bankList);
                    spinnerPurposeAdapter.setNotifyOnChange(true);
                    bankNameField.setAdapter(spinnerPurposeAdapter);
                    // With a threshold of 1, bank suggestions appear after the first typed
                    // character.
                    bankNameField.setThreshold(1);
                }
                if (mobileScreenData.getItemsMap().containsKey("supplier_gst_list")) {
                    supplierGstList = mobileScreenData.getItemsMap().get("supplier_gst_list");
                    if (ValidationUtils.isNotEmpty(supplierGstList)) {
                        ItemArrayAdapter gstListAdapter = new ItemArrayAdapter(this, supplierGstList);
                        gstNumberList.setAdapter(gstListAdapter);
                    }
                }
            }
            if(ValidationUtils.isNotEmpty(mobileScreenData.getPropertiesMap())&&mobileScreenData.getPropertiesMap().containsKey("is_allowed_to_add_via_gst")){
                // The property value is cast straight to Boolean, so it must come as a boolean or
                // the cast throws.
                allowAddViaGst = (Boolean) mobileScreenData.getPropertiesMap().get("is_allowed_to_add_via_gst");
            }
            // Layout choice: no list with typed entry allowed shows only the typed field; a list
            // with typed entry allowed shows both, separated by the "or" row; a list without typed
            // entry shows only the list; neither shows the no-pending-supplier message. For
            // example, two list items and a false property show the list alone.
            if (!ValidationUtils.isNotEmpty(supplierGstList)&&allowAddViaGst) {
                orLayout.setVisibility(View.GONE);
                gstListLayout.setVisibility(View.GONE);
                singleGstLayout.setVisibility(View.VISIBLE);

            } else if (ValidationUtils.isNotEmpty(supplierGstList)&&supplierGstList.size()>0&&allowAddViaGst) {
                orLayout.setVisibility(View.VISIBLE);
                gstListLayout.setVisibility(View.VISIBLE);
                singleGstLayout.setVisibility(View.VISIBLE);
            }else if(ValidationUtils.isNotEmpty(supplierGstList)&&supplierGstList.size()>0&&!allowAddViaGst){
                orLayout.setVisibility(View.GONE);
                gstListLayout.setVisibility(View.VISIBLE);
                singleGstLayout.setVisibility(View.GONE);
            } else if(!ValidationUtils.isNotEmpty(supplierGstList)&&!allowAddViaGst){
                AppUtils2.showMessageDialog(this, getString(R.string.msg_no_pending_supplier), true, null);
            }
        }
    }

    /**
     * Undoes GST validation: it re-enables the validate button, disables and greys the form
     * fields, empties the document list, deletes both temp images and clears the supplier fields.
     * Bank fields and the OCR layout are left unchanged.
     */
    private void resetFormState() {
        validateButton.setEnabled(true);
        gstValidated = false;
        supplierNameField.setEnabled(false);
        mobileNoField.setEnabled(false);
        holderNameField.setEnabled(false);

        holderNameField.setBackground(null);
        holderNameField.setBackgroundColor(getResources().getColor(android.R.color.darker_gray));

        accountTypeGroup.setEnabled(false);

        documentPaths.clear();
        documentCount = documentPaths.size();

        try {
            // Delete on a null file throws, and the empty catch lets the reset carry on.
            chequeFile.delete();
        } catch (Exception e) {
        }
        chequeFile = null;
        chequeTakePhotoLayout.setVisibility(View.VISIBLE);
        chequePreviewLayout.setVisibility(View.GONE);
        chequePreview.setImageDrawable(null);
        try {
            gstFile.delete();
        } catch (Exception e) {
        }
        gstFile = null;
        gstTakePhotoLayout.setVisibility(View.VISIBLE);
        gstPreviewLayout.setVisibility(View.GONE);
        gstPreview.setImageDrawable(null);
        clearSupplierFields();
    }

    /**
     * Unlocks the contact fields after a GST check. The supplier name field is not enabled here,
     * so it keeps the value the server filled in.
     */
    private void enableFormFields() {
        gstValidated = true;
        mobileNoField.setEnabled(true);
        holderNameField.setEnabled(true);
        holderNameField.setBackgroundResource(R.drawable.unselected_background);
        accountTypeGroup.setEnabled(true);
    }

    private void clearSupplierFields() {
        supplierNameField.setText("");
        mobileNoField.setText("");
        holderNameField.setText("");
    }

    private void clearBankFields() {
        ifscField.setText("");
        bankNameField.setText("");
        accountNoField.setText("");
        acHolderField.setText("");
    }

    /**
     * Makes a fresh temp file for the next cheque image. Capture and pick results copy into
     * chequeFile, so this must run before the launch.
     */
    private void createChequeFile() {
        chequeFile = BitmapUtility.createNamedTempFile(this, "cheque");
    }

    private void createGstFile() {
        gstFile = BitmapUtility.createNamedTempFile(this, "gst");
    }
    /**
     * Repeats the action that asked for permission once it is granted. Codes 408 and 409 check
     * only the first result, while the GST camera and both gallery codes need every permission
     * granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_CAPTURE_IMAGE:
                if (ValidationUtils.isNotNull(grantResults) && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    createChequeFile();
                    BitmapUtility.launchCameraWithRequestCode(this, CAPTURE_FRONT_PHOTO);
                }
                break;
            case CAPTURE_BACK_PHOTO:
                if (ValidationUtils.isNotNull(grantResults) && allGranted(grantResults)) {
                    createGstFile();
                    BitmapUtility.launchCameraWithRequestCode(this, CAPTURE_BACK_PHOTO);
                }
                break;
            case GALLERY_FOR_CHEQUE:
                if (ValidationUtils.isNotNull(grantResults) && allGranted(grantResults)) {
                    // pendingPickType is set before the picker opens, so the gallery result goes
                    // to the cheque file.
                    pendingPickType = GALLERY_FOR_CHEQUE;
                    createChequeFile();
                    BitmapUtility.openImagePicker(this, 1);
                }
                break;
            case GALLERY_FOR_GST:
                if (ValidationUtils.isNotNull(grantResults) && allGranted(grantResults)) {
                    pendingPickType = GALLERY_FOR_GST;
                    createGstFile();
                    BitmapUtility.openImagePicker(this, 1);
                }
                break;
            case PERMISSION_CAPTURE_DOCUMENT:
                if (ValidationUtils.isNotNull(grantResults) && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    BitmapUtility.launchCamera(this);
                }
                break;
        }
    }

    /**
     * Click handler for the cheque camera. Without permission it asks with 408, and the grant then
     * creates the file and launches the camera.
     */
    public void openCameraForCheque(View v) {
        if (hasPermissions(cameraPermissions)) {
            createChequeFile();
            BitmapUtility.launchCameraWithRequestCode(this, CAPTURE_FRONT_PHOTO);
        } else {
            requestPermissionsIfNeeded(cameraPermissions, PERMISSION_CAPTURE_IMAGE);
        }

    }

    /**
     * Click handler for the GST camera. The permission request code is the capture code itself,
     * and the permission result handles that value.
     */
    public void openCameraForGst(View v) {
        if (hasPermissions(cameraPermissions)) {
            createGstFile();
            BitmapUtility.launchCameraWithRequestCode(this, CAPTURE_BACK_PHOTO);
        } else {
            requestPermissionsIfNeeded(cameraPermissions, CAPTURE_BACK_PHOTO);
        }

    }

    /**
     * Click handler for the cheque gallery: it marks the pending pick as a cheque, makes the
     * target file and opens the picker, or asks for storage permission first.
     */
    public void openGalleryForCheque(View v) {
        if (hasPermissions(storagePermissions)) {
            pendingPickType = GALLERY_FOR_CHEQUE;
            createChequeFile();
            BitmapUtility.openImagePicker(this, 1);
        } else {
            requestPermissionsIfNeeded(storagePermissions, GALLERY_FOR_CHEQUE);
        }

    }

    /**
     * Same as the cheque gallery handler, but for the GST certificate file.
     */
    public void openGalleryForGst(View v) {
        if (hasPermissions(storagePermissions)) {
            pendingPickType = GALLERY_FOR_GST;
            createGstFile();
            BitmapUtility.openImagePicker(this, 1);
        } else {
            requestPermissionsIfNeeded(storagePermissions, GALLERY_FOR_GST);
        }

    }

    /**
     * Checks the typed GST before the server lookup: empty input, then an exact length of 15, then
     * the pattern. Each failure shows a toast, moves focus back to the field and returns false.
     */
    public boolean validateGstInput() {

        if (gstNoField.getText().toString().trim().isEmpty()) {
            Toast.makeText(context, R.string.PleaseenterGSTNo, Toast.LENGTH_SHORT).show();
            gstNoField.requestFocus();
            return false;
        }

        // The length check uses the untrimmed text, so a surrounding space makes a 15-character
        // number fail here.
        if (gstNoField.getText().toString().length() < 15 || gstNoField.getText().toString().length() > 15) {
            Toast.makeText(context, R.string.GSTNomustbeof15digits, Toast.LENGTH_SHORT).show();
            gstNoField.requestFocus();
            return false;
        }

        if (!((gstNoField.getText().toString().charAt(13) == 'z') && (gstNoField.getText().toString().charAt(13) == 'Z'))) {
            if (!isValidGstNo(gstNoField.getText().toString())) {
                Toast.makeText(context, R.string.GSTNoisinvalid, Toast.LENGTH_SHORT).show();
                gstNoField.requestFocus();
                return false;
            }
        }

        return true;
    }

    /**
     * Chooses the current account type through its label: it sets accountType from the second
     * item's id, highlights the current label and dims the savings label.
     */
    public void selectCurrentAcctType(View view) {
        accountType = Long.parseLong(accountTypes.get(1).getItemId());
        View current = findViewById(R.id.textCurrent);
        View savings = findViewById(R.id.textSavings);
        current.setBackgroundColor(getResources().getColor(R.color.acct_select_color));
        savings.setBackgroundColor(getResources().getColor(R.color.acct_deselect_color));
    }

    /**
     * Chooses the savings account type through its label: it sets accountType from the first
     * item's id, highlights the savings label and dims the current label.
     */
    public void selectSavingAcctType(View view) {
        accountType = Long.parseLong(accountTypes.get(0).getItemId());
        View current = findViewById(R.id.textSavings);
        View savings = findViewById(R.id.textCurrent);
        current.setBackgroundColor(getResources().getColor(R.color.acct_select_color));
        savings.setBackgroundColor(getResources().getColor(R.color.acct_deselect_color));
    }

    /**
     * GST check handler: once validateGstInput passes, code 20 sends the lookup through
     * fetchSupplierByGst.
     */
    public void submitGst(View view) {
        if (validateGstInput()) {
            AppUtils2.disableForThreeSeconds(view);
            fetchIfConnectedWithCode(false,20);
        }
    }

    /**
     * Builds the encrypted add-supplier request off the main thread and sends it in onPostExecute.
     * Only the cheque image is attached; gstFile is not read here.
     */
    class SubmitSupplierTask extends AsyncTask<String, Integer, APIRequest> {
        @Override
        protected APIRequest doInBackground(String... strings) {
            SupplierDTO supplierDTO = new SupplierDTO();
            SupplierContactPersonDTO supplierContactPersonDTO = new SupplierContactPersonDTO();
            SupplierBankDetailDTO supplierBankDetailDTO = new SupplierBankDetailDTO();

            try {
                documentPaths = new ArrayList<>();
                // chequeFile must not be null here, or the exception path returns null.
                documentPaths.add(chequeFile.getPath());
                File filePath;
                FileInputStream fileInputStream;
                List<DocumentBean> documentBeanList = new ArrayList<>();

                for (int i = 0; i < documentPaths.size(); i++) {
                    filePath = new File(documentPaths.get(i));
                    fileInputStream = new FileInputStream(filePath);
                    // The buffer is sized to the whole file and filled with a single read, and the
                    // stream is closed in finally.
                    byte[] bytes = new byte[(int) (filePath.length())];
                    try {
                        fileInputStream.read(bytes);
                    } finally {
                        fileInputStream.close();
                    }
                    DocumentBean documentBean = new DocumentBean();
                    documentBean.setDocumentName(filePath.getName());
                    documentBean.setFileBytes(bytes);
                    // NO_WRAP keeps the Base64 text on one line, with no line breaks.
                    documentBean.setFileInBase64(new String(android.util.Base64.encode(bytes, android.util.Base64.NO_WRAP)));
                    documentBeanList.add(documentBean);

                }

                supplierDTO.setDocumentBeans(documentBeanList);
                supplierDTO.setSupplierName(supplierNameField.getText().toString());

                // The typed GST is sent trimmed and upper-cased when it isn't blank.
                if (ValidationUtils.isNotBlank(gstNoField.getText().toString())) {
                    supplierDTO.setGstNo(gstNoField.getText().toString().trim().toUpperCase());
                }
                // A value in the GST list field overrides the typed GST number, unless the typed
                // number was the one validated.
                if (gstListLayout.isEnabled() && ValidationUtils.isNotBlank(gstNumberList.getText().toString())) {
                    supplierDTO.setGstNo(gstNumberList.getText().toString().trim().toUpperCase());
                }
                // The stored user id is parsed as an int; a non-numeric id throws, and the task
                // returns null.
                supplierDTO.setShopkeeperId(Integer.parseInt(AppPreferences.INSTANCE.getUserId()));
                supplierDTO.setShopkeeperMobileNo(AppPreferences.INSTANCE.getMobileNo());

                // accountType is 0 when no account type was chosen.
                supplierBankDetailDTO.setAccountType(accountType);
                supplierBankDetailDTO.setAccountHolderName(acHolderField.getText().toString());
                supplierBankDetailDTO.setAccountNo(accountNoField.getText().toString());
                supplierBankDetailDTO.setIfscCode(ifscField.getText().toString());
                supplierBankDetailDTO.setBankName(bankNameField.getText().toString());

                supplierDTO.setSupplierBankDetail(supplierBankDetailDTO);

                supplierContactPersonDTO.setMobileNo(mobileNoField.getText().toString().trim());
                supplierDTO.setSupplierContactPerson(supplierContactPersonDTO);

                supplierDTO.setMobileDetails(buildMobileDetails(AppPreferences.INSTANCE.getMobileNo()));

                // The edit flag is sent only in edit mode and is left unset otherwise.
                if(editMode){
                    supplierDTO.setRequestForEditSupplierBankDetails(editMode);
                }


                Gson g = new Gson();
                String requestJson = g.toJson(supplierDTO);

                String entity = new EncryptDecryptUtil().encrypt(requestJson);

                APIRequest apiRequest = new APIRequest();
                apiRequest.setAction("/mobile/addSupplierMobile");
                apiRequest.setEntity(entity);
                apiRequest.setOthers("");

                return apiRequest;

            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(APIRequest apiRequest) {
            super.onPostExecute(apiRequest);

            // Sends the request built in doInBackground. The progress dialog shown in onPreExecute
            // is closed in the callback.
            Call<ServerResponse> call = apiService.addSupplierMobile(apiRequest);
            call.enqueue(new Callback<ServerResponse>() {
                @Override
                public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                    primaryProgressDialog.dismiss();
                    ServerResponse serverResponse = response.body();
                    // On success it shows the pass panel, clears temp files and logs a
                    // "supplier_added" event. The dialog's OK button leaves the screen through
                    // onBackPressed.
                    if (serverResponse != null && serverResponse.getStatus() != null && serverResponse.getStatus().equalsIgnoreCase(STATUS_SUCCESS)) {
                        try {
                            afterSubmitView.setVisibility(View.VISIBLE);
                            submitImageView.setImageResource(R.drawable.thumb_up);
                            passFailImage.setImageResource(R.drawable.pass);
                            submitTextView.setText(getResources().getString(R.string.success));
                            if (serverResponse.getEntity() != null) {
                                // The decrypted entity is not used afterwards.
                                new EncryptDecryptUtil().decrypt(serverResponse.getEntity());
                            }
                            AppUtils2.showMessageDialog(AddSupplierActivity.this, getString(R.string.SupplierAddedSuccessfully), false, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    AddSupplierActivity.this.onBackPressed();
                                }
                            });

                            AppUtils2.clearTempFiles(AddSupplierActivity.this);

                            AnalyticsModel analyticsModel = new AnalyticsModel(AppPreferences.INSTANCE.getMobileNo(), "supplier_added", "supplier_added");
                            AnalyticsLogger.logEventWithDetails(AddSupplierActivity.this,analyticsModel);

                        } catch (Exception e) {
                            e.printStackTrace();
                            AddSupplierActivity.this.submitSupplierButton.setEnabled(true);
                            primaryProgressDialog.dismiss();
                            AppUtils2.showMessageDialog(AddSupplierActivity.this, SOMETHING_WENT_WRONG, false, null);
                        }

                    } else if (serverResponse != null && serverResponse.getMessage() != null) {
                        AddSupplierActivity.this.submitSupplierButton.setEnabled(true);
                        afterSubmitView.setVisibility(View.VISIBLE);
                        submitImageView.setImageResource(R.drawable.thumb_down);
                        passFailImage.setImageResource(R.drawable.fail);
                        submitTextView.setText("Fail");
                        if (serverResponse.getMessage().contains("<user_name>")) {
                            String errorMessage = serverResponse.getMessage().replace("<user_name>", AppPreferences.INSTANCE.getUsername());
                            AppUtils2.showMessageDialog(AddSupplierActivity.this, errorMessage, false, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    afterSubmitView.setVisibility(View.GONE);
                                }
                            });
                        } else {
                            AppUtils2.showMessageDialog(AddSupplierActivity.this, serverResponse.getMessage(), false, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    afterSubmitView.setVisibility(View.GONE);
                                }
                            });
                        }
                        primaryProgressDialog.dismiss();
                    } else if (serverResponse == null) {
                        AddSupplierActivity.this.submitSupplierButton.setEnabled(true);
                        primaryProgressDialog.dismiss();
                        AppUtils2.showMessageDialog(AddSupplierActivity.this, SOMETHING_WENT_WRONG, false, null);
                    } else {
                        AddSupplierActivity.this.submitSupplierButton.setEnabled(true);
                        AppUtils2.showMessageDialog(AddSupplierActivity.this, getString(R.string.SomeinternalerrorhasoccuredPleasetryagain), false, null);
                    }
                }

                @Override
                public void onFailure(Call<ServerResponse> call, Throwable t) {
                    // A network failure re-enables submit so the user can send again.
                    AddSupplierActivity.this.submitSupplierButton.setEnabled(true);
                    AppUtils2.showMessageDialog(AddSupplierActivity.this, SOMETHING_WENT_WRONG, false, null);
                    primaryProgressDialog.dismiss();

                }
            });
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            primaryProgressDialog.show();
        }

    }

    /**
     * Cheque OCR handler: it needs a validated GST and a held cheque file, and otherwise shows the
     * matching message.
     */
    public void uploadCheque(View view) {
        if(!gstValidated){
            showMessage(getString(R.string.PleasevalidateGSTfirst));
        } else if (!ValidationUtils.isNotNull(chequeFile)) {
            showMessage(getString(R.string.pls_capture_or_pick_cheque));
        } else {
            new UploadChequeTask().execute(chequeFile);
        }
    }

    /**
     * Sends the cheque image for OCR. The File is passed as the first parameter; its bytes go in
     * as Base64 with the "cheque" processing type, and a successful reply fills the bank fields
     * and turns on submit.
     */
    class UploadChequeTask extends AsyncTask {
        @Override
        protected void onPreExecute() {
            // Disabled during the upload; every failure path turns it back on, while a successful
            // reply leaves it off.
            uploadChequeButton.setEnabled(false);
            primaryProgressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] files) {
            DocumentDTO documentDTO = new DocumentDTO();
            File file = (File)files[0];
            try (FileInputStream fileInputStream = new FileInputStream(file)) {
                // Integer division rounds down to whole megabytes. For example, 2,621,440 bytes
                // gives 2. The exact byte count is compared against AppConfig.maxFileSizeMb.
                long fileSizeInMB = file.length() / 1024 / 1024;
                // Too large a file shows the whole-megabyte size after the file_must_be text and
                // cancels the task. For example, with a 2 MB limit, 3,500,000 bytes is over
                // 2,097,152, and "3MB" is shown.
                if (file.length() > AppConfig.maxFileSizeMb * 1024L * 1024L) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (ValidationUtils.isNotNull(primaryProgressDialog) && primaryProgressDialog.isShowing()) {
                                primaryProgressDialog.dismiss();
                            }
                            AppUtils2.showMessageDialog(AddSupplierActivity.this, getString(R.string.file_must_be) + fileSizeInMB + "MB", false, null);
                        }
                    });
                    // A cancelled AsyncTask skips onPostExecute, so no OCR request goes out.
                    cancel(true);
                } else {
                    byte[] bytes = new byte[(int) (file.length())];
                    // The buffer holds the whole file, so Base64 encodes the full image.
                    fileInputStream.read(bytes);
                    documentDTO.setFileName(file.getName());
                    documentDTO.setBase64String(new String(android.util.Base64.encode(bytes, android.util.Base64.NO_WRAP)));
                    documentDTO.setFileType(AppUtils2.getFileExtension(file.getName()));
                    documentDTO.setImageProcessingType("cheque");
                }
            } catch (Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ValidationUtils.isNotNull(primaryProgressDialog) && primaryProgressDialog.isShowing()) {
                            primaryProgressDialog.dismiss();
                        }
                        AppUtils2.showMessageDialog(AddSupplierActivity.this, getString(R.string.upload_again), false, null);
                        if (ValidationUtils.isNotNull(uploadChequeButton)) {
                            uploadChequeButton.setEnabled(true);
                        }
                    }
                });
                // On a read error the user is asked to upload again, and cancelling stops the
                // request from going out.
                cancel(true);
            }
            return documentDTO;
        }

        /**
         * Turns the filled DocumentDTO into JSON, encrypts it and sends it to getImageDataByOcr.
         */
        @Override
        protected void onPostExecute(Object object) {
            Gson g = new Gson();
            String json = g.toJson(object);

            String entity = new EncryptDecryptUtil().encrypt(json);

            APIRequest apiRequest = new APIRequest();
            apiRequest.setAction("/mobile/getImageDataByOCR");
            apiRequest.setEntity(entity);
            apiRequest.setOthers("");

            Call<ServerResponse> call = apiService.getImageDataByOcr(apiRequest);
            call.enqueue(new Callback<ServerResponse>() {
                @Override
                public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                    primaryProgressDialog.dismiss();
                    try {
                        ServerResponse serverResponse = response.body();
                        if (serverResponse != null && serverResponse.getStatus() != null && serverResponse.getStatus().equalsIgnoreCase(STATUS_SUCCESS)) {
                            try {
                                String encryptedData = serverResponse.getEntity();
                                if (encryptedData != null && !encryptedData.isEmpty()) {
                                    String decryptedData = new EncryptDecryptUtil().decrypt(encryptedData);

                                    if (decryptedData != null && !decryptedData.isEmpty()) {
                                        Gson g = new Gson();
                                        ImageProcessingResponse imageProcessingResponse = g.fromJson(decryptedData, ImageProcessingResponse.class);

                                        // When a cheque result comes back, the account number,
                                        // IFSC, holder name and bank name are filled in. Otherwise
                                        // the bank layout is still shown, with no values filled.
                                        if (ValidationUtils.isNotNull(imageProcessingResponse) && ValidationUtils.isNotNull(imageProcessingResponse.getChequeResponse())) {
                                            fetchedChequeLayout.setVisibility(View.VISIBLE);
                                            accountNoField.setText(imageProcessingResponse.getChequeResponse().getAccountNumber());
                                            ifscField.setText(imageProcessingResponse.getChequeResponse().getIfscCode());
                                            acHolderField.setText(imageProcessingResponse.getChequeResponse().getAccountHolderName());
                                            bankNameField.setText(imageProcessingResponse.getChequeResponse().getBankName());

                                        } else {
                                            fetchedChequeLayout.setVisibility(View.VISIBLE);
                                        }
                                        // Any decrypted OCR reply turns on submit; apart from
                                        // submit's own retry paths, nowhere else in this file
                                        // turns it on.
                                        AddSupplierActivity.this.submitSupplierButton.setEnabled(true);
                                    }
                                }
                            } catch (Exception exp) {
                                AppUtils2.showMessageDialog(AddSupplierActivity.this, SOMETHING_WENT_WRONG, false, null);
                                uploadChequeButton.setEnabled(true);
                            }
                        } else if (serverResponse != null) {
                            AppUtils2.showMessageDialog(AddSupplierActivity.this, serverResponse.getMessage(), false, null);
                            uploadChequeButton.setEnabled(true);
                        } else {
                            AppUtils2.showMessageDialog(AddSupplierActivity.this, SOMETHING_WENT_WRONG, false, null);
                            uploadChequeButton.setEnabled(true);
                        }

                    } catch (Exception e) {
                        AppUtils2.showMessageDialog(AddSupplierActivity.this, SOMETHING_WENT_WRONG, false, null);
                        uploadChequeButton.setEnabled(true);
                    }
                }

                @Override
                public void onFailure(Call<ServerResponse> call, Throwable t) {
                    primaryProgressDialog.dismiss();
                    uploadChequeButton.setEnabled(true);
                    AppUtils2.showMessageDialog(AddSupplierActivity.this, SOMETHING_WENT_WRONG, false, null);
                }
            });
        }
    }

}
