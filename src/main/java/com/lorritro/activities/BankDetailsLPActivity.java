/*
 * Gathers a bank account and cheque details and posts them to the server as Gson JSON encrypted by
 * EncryptDecryptUtil. Choosing a bank runs fetchBankMaster, and its reply sets
 * postDatedChequeMode, which picks one of two flows. In mandate mode one cheque photo goes to OCR,
 * the filled fields are verified, and then they are saved with a mandate choice. Otherwise the
 * account fields are typed and every post-dated cheque in a grid is photographed and uploaded. The
 * submit button's text, validate or submit, decides what submitBankDetails does, and camera and
 * picker results come back through onActivityResult into ChequeUploadTask.
 */
package com.lorritro.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorritro.R;
import com.lorritro.Utils.AppConfig;
import com.lorritro.Utils.AppUtils2;
import com.lorritro.Utils.BitmapUtility;
import com.lorritro.Utils.CrashReporter;
import com.lorritro.Utils.EncryptDecryptUtil;
import com.lorritro.Utils.FileUtils;
import com.lorritro.Utils.ValidationUtils;
import com.lorritro.activities.shopkeeper.UserMandateActivity;
import com.lorritro.activities.shopkeeper.home.UserHomeActivity;
import com.lorritro.models.APIRequest;
import com.lorritro.models.BankDetailDTO;
import com.lorritro.models.BankMaster;
import com.lorritro.models.ErrorDTO;
import com.lorritro.models.ImageProcessingResponse;
import com.lorritro.models.ItemDTO;
import com.lorritro.models.MobileScreenData;
import com.lorritro.models.ResponseDTO;
import com.lorritro.models.ServerResponse;
import com.lorritro.models.agentVerification.BankVerificationDTO;
import com.lorritro.activities.registration.RegistrationActivity;
import com.lorritro.activities.registration.StageResponseHandler;
import com.lorritro.models.registration.DocumentDTO;
import com.lorritro.models.registration.DocumentUploadDTO;
import com.bumptech.glide.Glide;
import com.google.android.material.button.MaterialButton;

import app.network.ApiClient;
import app.network.ApiService2;
import app.presenter.ItemRepository;
import app.presenter.RequestPresenter;
import app.prefs.AppPreferences;
import app.core.contract.BankDetailsPresenter;
import app.core.contract.BankDetailsView;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen that implements BankDetailsView and builds RequestPresenter with itself as the view. It
 * uses inherited members such as primaryProgressDialog, the permission helpers,
 * buildMobileDetails, fetchIfConnected and requestMobileScreenData. Most fields are view
 * references found in onCreate. The rest is state shared by the network callbacks, the activity
 * result and the two AsyncTasks.
 */
public class BankDetailsLPActivity extends RegistrationActivity implements BankDetailsView {
    private AutoCompleteTextView bankNameAutoComplete;
    ImageView clearBankButton;
    EditText accountHolderNameField;
    private EditText ifscCodeField;
    /**
     * Image file for the single cheque in mandate mode. createChequeFile makes it before the
     * camera opens with request code 20, or a result under request code 417 sets it. Null means no
     * image; it is reset to null when that capture is cancelled, the preview is deleted, or
     * another bank is picked.
     */
    private File chequeFile;
    RelativeLayout chequePreviewLayout;
    private EditText accountNumberConfirmField;
    ArrayList<String> bankNames;
    ImageView chequeImageView;
    private RadioGroup accountTypeGroup;
    private RadioButton savingsRadio, currentRadio;
    ImageView deleteImageButton;
    private MaterialButton submitButton;
    private MaterialButton uploadChequeButton;
    private RecyclerView chequeRecyclerView;
    /**
     * Screen configuration, parsed from the mobileScreenData intent extra in onCreate or replaced
     * in onMobileScreenDataLoaded. Its items map supplies bank_list, operating_as and
     * account_type; its document map supplies the cheque entries.
     */
    private MobileScreenData mobileScreenData;
    /**
     * Copied from the loan disbursement in sendBankDetails and passed as workFlowMasterId to
     * UserMandateActivity after a successful save in mandate mode.
     */
    private long workflowMasterId;
    /**
     * Spinner items taken from operating_as, with a select placeholder at index 0 that
     * validateChequeForm rejects.
     */
    private ArrayList<ItemDTO> operatingAsItems = new ArrayList<>();
    /**
     * One entry per document in the screen data. documentUniqueId holds the cheque number typed in
     * the grid and filePath holds the captured photo. The grid adapter writes into this same list.
     * In mandate mode only entry 0 is read, for its checklist names and entry id.
     */
    private ArrayList<DocumentDTO> postDatedCheques = new ArrayList<>();
    /**
     * Bank settings decrypted from checkBankForMandate for the selected bank. It is null until
     * that call succeeds, and verifyBankAccount and the mandate branch of sendBankDetails
     * dereference it.
     */
    private BankMaster bankMaster;
    /**
     * This field, ifscField and accountHolderField belong to mandate mode: OCR fills them, and a
     * successful verification overwrites and locks them. Manual mode uses accountHolderNameField,
     * ifscCodeField and accountNumberConfirmField instead. Mandate validation also compares this
     * field against accountNumberConfirmField.
     */
    private EditText accountNumberField;
    private EditText ifscField;
    private EditText accountHolderField;
    /**
     * Set true by fetchBankMaster when the bank reports a loan mandate and false when it does not.
     * It selects the branch taken in submitBankDetails, sendBankDetails, ChequeUploadTask and
     * onSaveResponse.
     */
    private boolean postDatedChequeMode = false;
    private LinearLayout chequeLayout;
    private LinearLayout accountInputLayout;
    private LinearLayout accountInputLayoutSecond;
    private LinearLayout operatingAsLayout;
    private LinearLayout pickImageLayout;
    private EditText chequeNumberField;
    private ItemDTO selectedBank;
    private LinearLayout fetchedChequeDataLayout;
    /**
     * Intent extra. Together with postDatedChequeMode it sends a successful save on to
     * UserMandateActivity instead of going back.
     */
    private boolean forMandateOnly = false;
    /**
     * Set once a save reply carries no errors. With no stageCode, onBackPressed then returns
     * RESULT_OK with isTaskDone.
     */
    private boolean resultSuccess = false;
    private LinearLayout mandateSelectionLayout, eMandateLayout, eNachLayout;
    private RadioButton eMandateRadio, eNachRadio;
    /**
     * True only when the bank offers both eMandate and paper mandate, so a mandate radio must be
     * ticked before validateMandateForm passes. Clearing the bank resets it to false.
     */
    private boolean mandateRequired;
    /**
     * Set when verifyBankAccount accepts the account. While it is true, the clear button asks for
     * confirmation before resetting the locked fields.
     */
    private boolean accountVerified = false;
    /**
     * Tracks the tapped mandate row. It is sent only when mandateRequired is true; otherwise the
     * bank master's own eMandate flag is sent.
     */
    private boolean eMandateSelected = false;
    private TextView messageTextView, netBankingView, debitCardView;
    /**
     * Intent extra. For STG066 the screen requests its data with connection code 503, saves go
     * through StageResponseHandler and the save is tagged STG066. Any non-blank value makes back
     * navigation go to UserHomeActivity.
     */
    private String stageCode;
    private BankDetailsPresenter presenter;
    private List<ItemDTO> bankList;
    private ApiService2 apiService;
    private String userIdValue;
    private BankDetailDTO verificationDetails;
    private Spinner operatingAsSpinner;
    private List<ItemDTO> accountTypeItems;
    private ImageView helpImageView;
    /**
     * Item id of the checked account-type radio, parsed to long. It stays 0 until a radio is
     * checked, and both save validators reject 0.
     */
    private long accountTypeId;
    /**
     * Grid position whose photo is being taken. onPhotoRequested sets it before the camera opens,
     * so onActivityResult and ChequeUploadTask attach the image and its checklist names to the
     * right cheque.
     */
    private int selectedChequeIndex;

    /**
     * Asks the server whether the chosen bank supports a mandate and reshapes the form from the
     * reply. The user id comes from AppPreferences, or from the login data in mobileScreenData
     * when the stored id is blank, and is kept in userIdValue for verifyBankAccount. A null bank
     * sends no request. The reply entity is decrypted and parsed into bankMaster, and a failed
     * call, non-success status or parse error ends in a message dialog.
     */
    private void fetchBankMaster(ItemDTO bank) {
        primaryProgressDialog.show();
        if (ValidationUtils.isNotNull(bank)) {
            if (ValidationUtils.isNotBlank(AppPreferences.INSTANCE.getUserId())) {
                userIdValue = AppPreferences.INSTANCE.getUserId();
            } else {
                userIdValue = Long.toString(mobileScreenData.getLoginUserData().getUserId());
            }
            apiService.checkBankForMandate(bank.getItemId(), userIdValue).enqueue(new Callback<ServerResponse>() {
                @Override
                public void onResponse(retrofit2.Call<ServerResponse> call, Response<ServerResponse> response) {
                    // The dialog is dismissed before any parsing, so every outcome below,
                    // including an exception, leaves it closed.
                    primaryProgressDialog.dismiss();
                    try {
                        ServerResponse serverResponse = response.body();
                        if (serverResponse != null && serverResponse.getStatus() != null && serverResponse.getStatus().equalsIgnoreCase("success")) {
                            String encryptedEntity = serverResponse.getEntity();
                            if (encryptedEntity != null && !encryptedEntity.isEmpty()) {
                                EncryptDecryptUtil decryptUtil = new EncryptDecryptUtil();
                                String decryptedEntity = decryptUtil.decrypt(encryptedEntity);
                                if (decryptedEntity != null && !decryptedEntity.isEmpty()) {
                                    com.google.gson.Gson gson = new com.google.gson.Gson();
                                    bankMaster = gson.fromJson(decryptedEntity, BankMaster.class);

                                    if (ValidationUtils.isNotNull(bankMaster)) {
                                        // A loan mandate switches to mandate mode. The
                                        // single-cheque layout and the validate button appear, and
                                        // the typed-account layouts and cheque grid are hidden
                                        // until OCR fills the account fields.
                                        if (ValidationUtils.isNotNull(bankMaster.getLoanMandateAvailable()) && bankMaster.getLoanMandateAvailable()) {
                                            chequeLayout.setVisibility(View.VISIBLE);
                                            submitButton.setText(getString(R.string.validate));
                                            chequeRecyclerView.setVisibility(View.GONE);

                                            accountInputLayout.setVisibility(View.GONE);
                                            accountInputLayoutSecond.setVisibility(View.GONE);
                                            postDatedChequeMode = true;

                                            // The two mandate flags give four cases. Both true
                                            // shows both options and sets mandateRequired, so one
                                            // must be picked. Only eMandate true, or only paper
                                            // mandate true, shows that single option already
                                            // ticked with the your_option_is text. Anything else,
                                            // including a null flag, hides the selection. The net
                                            // banking and debit card hints appear only in the
                                            // cases that show the eMandate option.
                                            if (ValidationUtils.isNotNull(bankMaster.geteMandate()) && bankMaster.geteMandate() &&
                                                    ValidationUtils.isNotNull(bankMaster.getPaperMandate()) && bankMaster.getPaperMandate()) {
                                                mandateSelectionLayout.setVisibility(View.VISIBLE);
                                                if (bankMaster.isNetBanking()) {
                                                    netBankingView.setVisibility(View.VISIBLE);
                                                }
                                                if (bankMaster.isDebitCard()) {
                                                    debitCardView.setVisibility(View.VISIBLE);
                                                }
                                                mandateRequired = true;
                                            } else if (ValidationUtils.isNotNull(bankMaster.geteMandate()) && bankMaster.geteMandate()
                                                    && ValidationUtils.isNotNull(bankMaster.getPaperMandate()) && !bankMaster.getPaperMandate()) {
                                                mandateSelectionLayout.setVisibility(View.VISIBLE);
                                                messageTextView.setText(R.string.your_option_is);
                                                eNachLayout.setVisibility(View.GONE);
                                                eMandateLayout.setVisibility(View.VISIBLE);
                                                eMandateRadio.setChecked(true);
                                                if (bankMaster.isNetBanking()) {
                                                    netBankingView.setVisibility(View.VISIBLE);
                                                }
                                                if (bankMaster.isDebitCard()) {
                                                    debitCardView.setVisibility(View.VISIBLE);
                                                }
                                            } else if (ValidationUtils.isNotNull(bankMaster.getPaperMandate()) && bankMaster.getPaperMandate()
                                                    && ValidationUtils.isNotNull(bankMaster.geteMandate()) && !bankMaster.geteMandate()) {
                                                mandateSelectionLayout.setVisibility(View.VISIBLE);
                                                messageTextView.setText(R.string.your_option_is);
                                                eMandateLayout.setVisibility(View.GONE);
                                                eNachLayout.setVisibility(View.VISIBLE);
                                                eNachRadio.setChecked(true);
                                            } else {
                                                mandateSelectionLayout.setVisibility(View.GONE);
                                            }
                                        } else {
                                            // Without a loan mandate the form returns to manual
                                            // mode: the typed account fields and the cheque grid
                                            // show, the OCR result is hidden, and the button reads
                                            // submit, so submitBankDetails goes straight to
                                            // validateChequeForm.
                                            chequeLayout.setVisibility(View.GONE);
                                            fetchedChequeDataLayout.setVisibility(View.GONE);
                                            accountInputLayout.setVisibility(View.VISIBLE);
                                            accountInputLayoutSecond.setVisibility(View.VISIBLE);
                                            chequeRecyclerView.setVisibility(View.VISIBLE);
                                            postDatedChequeMode = false;
                                            submitButton.setText(getString(R.string.submit));
                                            submitButton.setEnabled(true);
                                        }
                                    } else {
                                        AppUtils2.showMessageDialog(BankDetailsLPActivity.this,
                                                "Oops. Something went wrong. Please try again.", false, null);
                                    }

                                }
                            }
                        } else {
                            // A non-success status shows the server's own message when a body
                            // exists, and a generic one otherwise.
                            if (serverResponse != null) {
                                AppUtils2.showMessageDialog(BankDetailsLPActivity.this, serverResponse.getMessage(), false, null);
                            } else {
                                AppUtils2.showMessageDialog(BankDetailsLPActivity.this,
                                        "Oops. Something went wrong. Please try again.", false, null);
                            }
                        }
                    } catch (Exception e) {
                        AppUtils2.showMessageDialog(BankDetailsLPActivity.this,
                                "Oops. Something went wrong. Please try again.", false, null);
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<ServerResponse> call, Throwable t) {
                    primaryProgressDialog.dismiss();
                    AppUtils2.showMessageDialog(BankDetailsLPActivity.this,
                            "Oops. Something went wrong. Please try again.", false, null);

                }
            });
        }
    }

    private void disableAccountFields() {
        accountNumberField.setEnabled(false);
        accountHolderField.setEnabled(false);
        ifscField.setEnabled(false);
        accountNumberConfirmField.setEnabled(false);
    }

    private void enableAccountFields() {
        accountNumberField.setEnabled(true);
        accountHolderField.setEnabled(true);
        ifscField.setEnabled(true);
        accountNumberConfirmField.setEnabled(true);
    }

    /**
     * Empties the fields of both modes and unticks both mandate radios. eMandateSelected and
     * mandateRequired are left to the callers, which reset them on their own.
     */
    private void clearAccountFields() {
        accountNumberField.setText("");
        accountHolderField.setText("");
        ifscField.setText("");
        accountNumberConfirmField.setText("");
        chequeNumberField.setText("");
        accountHolderNameField.setText("");
        ifscCodeField.setText("");
        eMandateRadio.setChecked(false);
        eNachRadio.setChecked(false);
    }

    /**
     * Fills the bank list, the post-dated cheque list and the operating-as spinner
     * from the screen data.
     */
    private void setupScreen() {
        // Runs from onCreate with the intent's data and again from onMobileScreenDataLoaded. A
        // missing bank_list, document map or operating_as shows a message dialog and returns,
        // leaving the later steps undone.
        if (ValidationUtils.isNotNull(mobileScreenData)) {

            if (!ValidationUtils.isNotEmpty(mobileScreenData.getItemsMap()) ||
                    !mobileScreenData.getItemsMap().containsKey("bank_list")) {
                AppUtils2.showMessageDialog(this, getString(R.string.SomethingwentwrongPleasetryagain),
                        true, null);
                return;
            }
            setBankList(mobileScreenData.getItemsMap().get("bank_list"));

            if (!ValidationUtils.isNotEmpty(mobileScreenData.getDocumentMap())) {
                AppUtils2.showMessageDialog(this, getString(R.string.SomethingwentwrongPleasetryagain),
                        true, null);
                return;
            }
            // Only the names and checklist entry id are copied, so each new entry starts with no
            // cheque number and no photo. Entries are appended in the map's iteration order, which
            // sets the grid order and the PDC numbers shown.
            for (Map.Entry<String, DocumentDTO> documentDTOEntry : mobileScreenData.getDocumentMap().entrySet()) {
                DocumentDTO documentDTO = new DocumentDTO();
                documentDTO.setChecklistValueName(documentDTOEntry.getValue().getChecklistValueName());
                documentDTO.setChecklistName(documentDTOEntry.getValue().getChecklistName());
                documentDTO.setChecklistEntryId(documentDTOEntry.getValue().getChecklistEntryId());
                postDatedCheques.add(documentDTO);
            }

            final ChequeListAdapter adapter = new ChequeListAdapter(postDatedCheques, this, new ChequeActionListener() {
                @Override
                public void onPhotoRequested(DocumentDTO item, int position) {
                    // The index is stored before the camera opens because the photo arrives later
                    // in onActivityResult with only request code 1. The cheque number the adapter
                    // put on the item is also written onto the list entry at that index.
                    selectedChequeIndex = position;
                    postDatedCheques.get(position).setDocumentUniqueId(item.getDocumentUniqueId());
                    // From Android 6.0 the camera permission is checked at run time. If it is
                    // missing, it is requested with code 1, and onRequestPermissionsResult opens
                    // the camera once it is granted. Older versions open the camera directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        if (!hasPermission(android.Manifest.permission.CAMERA)) {
                            int REQUEST_CODE_ASK_PERMISSIONS = 1;
                            String[] permission = {android.Manifest.permission.CAMERA};
                            requestPermissionsIfNeeded(permission, REQUEST_CODE_ASK_PERMISSIONS);
                        } else {
                            BitmapUtility.launchCameraWithRequestCode(BankDetailsLPActivity.this, 1);
                        }
                    else {
                        BitmapUtility.launchCameraWithRequestCode(BankDetailsLPActivity.this, 1);
                    }
                }

                @Override
                public void onPhotoRemoved(int position) {
                    // Removing a photo also clears that cheque's number, and the whole grid is
                    // redrawn, so the entry shows an empty number box and the camera button again.
                    postDatedCheques.get(position).setDocumentUniqueId(null);
                    postDatedCheques.get(position).setFilePath(null);
                    chequeRecyclerView.getAdapter().notifyDataSetChanged();
                }
            });
            chequeRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
            chequeRecyclerView.setAdapter(adapter);

            if (!ValidationUtils.isNotEmpty(mobileScreenData.getItemsMap()) ||
                    !ValidationUtils.isNotEmpty(mobileScreenData.getItemsMap().get("operating_as"))) {
                AppUtils2.showMessageDialog(this, getString(R.string.SomethingwentwrongPleasetryagain),
                        true, null);
                return;
            }
            // The placeholder gets item id 0 and goes to index 0 of the list taken from the items
            // map, so the spinner opens on select and validateChequeForm refuses position 0.
            // sendBankDetails later parses the chosen item's id as a long.
            operatingAsItems = (ArrayList<ItemDTO>) mobileScreenData.getItemsMap().get("operating_as");
            ItemDTO item = new ItemDTO();
            item.setItemId("0");
            item.setItemValue(getString(R.string.select));
            item.setItemName(getString(R.string.select));
            operatingAsItems.add(0, item);

            ArrayAdapter<ItemDTO> adapter1 = new ArrayAdapter<>(this, R.layout.small_spinner_item, operatingAsItems);
            operatingAsSpinner.setAdapter(adapter1);
        }
    }

    /**
     * Builds the save request from the active mode and passes it, encrypted, to the presenter as
     * /mobile/saveUpdateBankDetails. onConnectionReady calls it, and the progress dialog is shown
     * first.
     */
    private void sendBankDetails() {
        showProgress();
        BankVerificationDTO bankVerificationDTO = new BankVerificationDTO();
        bankVerificationDTO.setMobileDetails(buildMobileDetails(AppPreferences.INSTANCE.getMobileNo()));

        bankVerificationDTO.setShopkeeperMobileNumber(AppPreferences.INSTANCE.getMobileNo());
        bankVerificationDTO.setLoginUserMobileNumber(AppPreferences.INSTANCE.getMobileNo());
        ArrayList<DocumentDTO> list = new ArrayList<>();
        // Mandate mode sends one document: its unique id is the typed cheque number and its
        // checklist entry comes from the first cheque entry. It also sends the OCR or verified
        // account fields and the bank master's code and id, so bankMaster must be set here.
        if (postDatedChequeMode) {
            DocumentDTO documentDTO = new DocumentDTO();
            documentDTO.setDocumentUniqueId(chequeNumberField.getText().toString().trim());
            documentDTO.setChecklistEntryId(postDatedCheques.get(0).getChecklistEntryId());
            list.add(documentDTO);
            bankVerificationDTO.setAccountHolderName(accountHolderField.getText().toString().trim());
            bankVerificationDTO.setAccountNumber(accountNumberField.getText().toString().trim());
            bankVerificationDTO.setIfscCode(ifscField.getText().toString().trim());
            bankVerificationDTO.setBankCode(bankMaster.getBankCode());
            bankVerificationDTO.setBankId(bankMaster.getBankId());
        } else {
            // Manual mode sends one document per grid entry with its cheque number and checklist
            // entry. It also sends the manually typed account and the operating-as item id.
            for (DocumentDTO cheque : postDatedCheques) {
                DocumentDTO documentDTO = new DocumentDTO();
                documentDTO.setDocumentUniqueId(cheque.getDocumentUniqueId());
                documentDTO.setChecklistEntryId(cheque.getChecklistEntryId());
                list.add(documentDTO);
            }
            bankVerificationDTO.setAccountHolderName(accountHolderNameField.getText().toString().trim());
            bankVerificationDTO.setAccountNumber(accountNumberConfirmField.getText().toString().trim());
            bankVerificationDTO.setIfscCode(ifscCodeField.getText().toString().trim());
            bankVerificationDTO.setOperatingAs(Long.parseLong(((ItemDTO) operatingAsSpinner.getSelectedItem()).getItemId()));
        }
        if (ValidationUtils.isNotNull(bankMaster)) {
            bankVerificationDTO.setLoanMandateAvailable(bankMaster.getLoanMandateAvailable());
        }
        // Example: for a bank with eMandate true and paper mandate false, and mandateRequired
        // false, true is taken from the bank master even if the pre-ticked eMandate row was never
        // tapped.
        if (mandateRequired) {
            //if mandate required then user either selected eMandate or ENach
            bankVerificationDTO.setEmandate(eMandateSelected);  //true for eMandate, false for eNach
        } else {
            //if mandate not required then set value based on if user is eMandate enabled or not
            if (ValidationUtils.isNotNull(bankMaster)) {
                bankVerificationDTO.setEmandate(bankMaster.geteMandate());  //true for eMandate, false for eNach
            }
        }
        bankVerificationDTO.setPostDatedCheques(list);

        bankVerificationDTO.setAccountType(accountTypeId);

        // Both save validators reject a null selectedBank, so its item id can be parsed here as a
        // long once the form has passed them.
        bankVerificationDTO.setBankMasterId(Long.parseLong(selectedBank.getItemId()));

        if (ValidationUtils.isNotNull(mobileScreenData)) {
            if (ValidationUtils.isNotNull(mobileScreenData.getLoanDisbursement())) {
                bankVerificationDTO.setLoanDisbursementId(mobileScreenData.getLoanDisbursement().getLoanDisbursementId());
                if (ValidationUtils.isNotNull(mobileScreenData.getWorkflowMasterId())) {
                    workflowMasterId = mobileScreenData.getLoanDisbursement().getWorkflowMasterId();
                }
            }
        }
        // Only STG066 is passed through. Every other or blank stage code is saved as STG049, the
        // same code ChequeUploadTask puts on uploads.
        if (ValidationUtils.isNotBlank(stageCode) && stageCode.equalsIgnoreCase("STG066")) {
            bankVerificationDTO.setStageCode("STG066");
        } else {
            bankVerificationDTO.setStageCode("STG049");
        }

        com.google.gson.Gson gson = new com.google.gson.Gson();

        String entity = gson.toJson(bankVerificationDTO);
        EncryptDecryptUtil util = new EncryptDecryptUtil();

        entity = util.encrypt(entity);
        APIRequest request = new APIRequest();
        request.setAction("/mobile/saveUpdateBankDetails");
        request.setEntity(entity);
        request.setOthers("");

        presenter.submitRequest(request);
    }

    /**
     * Sends the mandate-mode account fields, with the bank master's code and id, to
     * /mobile/verifyBankAccountDetails. The user id comes from AppPreferences or from userIdValue,
     * which fetchBankMaster stored. Each non-blank error message in the reply gets its own dialog.
     * Otherwise the reply counts only when its bank code equals the master's, ignoring case: the
     * fields take the server's values and are locked, the button turns to submit and
     * accountVerified is set. If the codes differ, nothing changes.
     */
    private void verifyBankAccount() {
        primaryProgressDialog.show();
        verificationDetails = new BankDetailDTO();
        if (ValidationUtils.isNotBlank(AppPreferences.INSTANCE.getUserId())) {
            verificationDetails.setUserId(Long.parseLong(AppPreferences.INSTANCE.getUserId()));
        } else {
            verificationDetails.setUserId(Long.parseLong(userIdValue));
        }
        verificationDetails.setAccountHolderName(accountHolderField.getText().toString());
        verificationDetails.setIfscCode(ifscField.getText().toString());
        verificationDetails.setAccountNumber(accountNumberField.getText().toString());
        verificationDetails.setBankCode(bankMaster.getBankCode());
        verificationDetails.setBankId(bankMaster.getBankId());

        com.google.gson.Gson gson = new com.google.gson.Gson();

        String entity = gson.toJson(verificationDetails);

        EncryptDecryptUtil encryptDecryptUtil = new EncryptDecryptUtil();

        entity = encryptDecryptUtil.encrypt(entity);

        APIRequest request = new APIRequest();
        request.setAction("/mobile/verifyBankAccountDetails");
        request.setEntity(entity);
        request.setOthers("");

        apiService.verifyBankAccountDetails(request).enqueue(new Callback<ServerResponse>() {
            @Override
            public void onResponse(retrofit2.Call<ServerResponse> call, Response<ServerResponse> response) {
                // The dialog is dismissed first so that every outcome below leaves it closed.
                primaryProgressDialog.dismiss();
                try {
                    ServerResponse serverResponse = response.body();
                    if (serverResponse != null && serverResponse.getStatus() != null && serverResponse.getStatus().equalsIgnoreCase("success")) {
                        String encryptedEntity = serverResponse.getEntity();
                        if (encryptedEntity != null && !encryptedEntity.isEmpty()) {
                            EncryptDecryptUtil encryptDecryptUtil = new EncryptDecryptUtil();
                            String decryptedEntity = encryptDecryptUtil.decrypt(encryptedEntity);

                            if (decryptedEntity != null && !decryptedEntity.isEmpty()) {
                                com.google.gson.Gson gson = new com.google.gson.Gson();
                                BankDetailDTO bankDetailDTO = gson.fromJson(decryptedEntity, BankDetailDTO.class);
                                if (ValidationUtils.isNotNull(bankDetailDTO)) {
                                    if (ValidationUtils.isNotNull(bankMaster)) {
                                        if (ValidationUtils.isNotEmpty(bankDetailDTO.getErrorMessages())) {
                                            for (String msg : bankDetailDTO.getErrorMessages()) {
                                                if (ValidationUtils.isNotBlank(msg)) {
                                                    AppUtils2.showMessageDialog(BankDetailsLPActivity.this, msg, false, null);
                                                }
                                            }
                                            accountNumberField.setFocusable(true);
                                        } else {
                                            if (bankMaster.getBankCode().equalsIgnoreCase(bankDetailDTO.getBankCode())) {
                                                accountNumberField.setText(bankDetailDTO.getAccountNumber());
                                                accountHolderField.setText(bankDetailDTO.getAccountHolderName());
                                                ifscField.setText(bankDetailDTO.getIfscCode());
                                                submitButton.setText(getString(R.string.submit));
                                                submitButton.setEnabled(true);
                                                disableAccountFields();
                                                accountVerified = true;
                                                showToastResource(R.string.account_verified);
                                            }
                                        }
                                    } else {
                                        AppUtils2.showMessageDialog(BankDetailsLPActivity.this, getString(R.string.SomethingwentwrongPleasetryagain),
                                                true, null);
                                    }
                                }


                            }
                        }
                    } else {
                        if (serverResponse != null) {
                            AppUtils2.showMessageDialog(BankDetailsLPActivity.this, serverResponse.getMessage(), false, null);
                        } else {
                            AppUtils2.showMessageDialog(BankDetailsLPActivity.this,
                                    "Oops. Something went wrong. Please try again.", false, null);
                        }
                    }
                } catch (Exception e) {
                    AppUtils2.showMessageDialog(BankDetailsLPActivity.this,
                            "Oops. Something went wrong. Please try again.", false, null);
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ServerResponse> call, Throwable t) {
                primaryProgressDialog.dismiss();
                AppUtils2.showMessageDialog(BankDetailsLPActivity.this,
                        "Oops. Something went wrong. Please try again.", false, null);
            }
        });

    }

    /**
     * Checks the mandate-mode fields before verification and stops at the first failure with a
     * toast and focus. Emptiness is tested after trimming. The two account numbers must match
     * ignoring case and surrounding spaces, so 12345 and " 12345 " pass while 12345 and 12354
     * fail.
     */
    public boolean validateAccountForm() {
        if (accountNumberField.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, com.lorritro.R.string.PleaseenterACno, Toast.LENGTH_SHORT).show();
            accountNumberField.requestFocus();
            return false;
        }

        if (ifscField.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, R.string.enter_ifsc, Toast.LENGTH_SHORT).show();
            ifscField.requestFocus();
            return false;
        }
        if (accountHolderField.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, R.string.PleaseenterAccountHoldername, Toast.LENGTH_SHORT).show();
            accountHolderField.requestFocus();
            return false;
        }

        if (accountNumberConfirmField.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, com.lorritro.R.string.PleaseenterACno, Toast.LENGTH_SHORT).show();
            accountNumberConfirmField.requestFocus();
            return false;
        }

        if (!accountNumberField.getText().toString().trim().equalsIgnoreCase(accountNumberConfirmField.getText().toString().trim())) {
            Toast.makeText(this, R.string.account_mismatch, Toast.LENGTH_SHORT).show();
            accountNumberField.requestFocus();
            return false;
        }

        return true;
    }

    @Override
    public void setBankList(List<ItemDTO> list) {

        bankList = list;
        bankNames = new ArrayList<>();
        for (ItemDTO item : list) {
            bankNames.add(item.getItemName());
        }
        ArrayAdapter<ItemDTO> adapter = new ArrayAdapter<>(this, R.layout.spinner_item, list);
        adapter.setNotifyOnChange(true);
        bankNameAutoComplete.setAdapter(adapter);
        bankNameAutoComplete.setThreshold(1);
    }

    @Override
    public void onConnectionReady() {
        sendBankDetails();
    }

    @Override
    public void onConnectionReadyWithCode(int index) {
        if (index == 503) {
            showProgress();
            requestMobileScreenData("STG066", "MOB013", "STG066",
                    AppPreferences.INSTANCE.getMobileNo());
        }
    }

    @Override
    public void showProgress() {
        primaryProgressDialog.show();
    }

    @Override
    public void hideProgress() {
        primaryProgressDialog.dismiss();
    }

    @Override
    public void onRequestFailure(Throwable e) {
        AppUtils2.showMessageDialog(this,
                "Oops. Something went wrong. Please try again.", false, null);

    }

    /**
     * Puts the first two account types on the savings and current radios, so a non-empty list
     * needs at least two items. The listener maps the rbSavings id to item 0 and any other checked
     * id to item 1, storing that item's id as accountTypeId.
     */
    @Override
    public void setAccountTypes(List<ItemDTO> list) {
        if (list.size() > 0) {
            accountTypeItems = list;
            savingsRadio.setText(accountTypeItems.get(0).getItemValue());
            currentRadio.setText(accountTypeItems.get(1).getItemValue());

            accountTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    if (i == R.id.rbSavings) {
                        accountTypeId = Long.parseLong(accountTypeItems.get(0).getItemId());
                    } else {
                        accountTypeId = Long.parseLong(accountTypeItems.get(1).getItemId());
                    }
                }
            });
        }
    }

    @Override
    public void onSaveResponse(ServerResponse serverResponse) {
        try {
            if (ValidationUtils.isNotBlank(stageCode) && stageCode.equalsIgnoreCase("STG066")) {
                StageResponseHandler.handle(this, serverResponse);
            } else {
                if (serverResponse != null && serverResponse.getStatus().equalsIgnoreCase("success")) {
                    EncryptDecryptUtil decryptDecryptUtil = new EncryptDecryptUtil();
                    String decryptedEntity = decryptDecryptUtil.decrypt(serverResponse.getEntity());
                    com.google.gson.Gson gson = new com.google.gson.Gson();
                    try {
                        ResponseDTO responseDTO = gson.fromJson(decryptedEntity, ResponseDTO.class);
                        if (ValidationUtils.isNotEmpty(responseDTO.getErrors())) {
                            AppUtils2.showMessageDialog(BankDetailsLPActivity.this, responseDTO.getErrors().get(responseDTO.getErrors().size() - 1).getErrorMessage(), false, null);
                        } else {
                            // Set as soon as no errors come back, before the result string is
                            // checked, so a later back press reports the task as done.
                            resultSuccess = true;
                            if (responseDTO.getResult().equalsIgnoreCase("success")) {
                                if (forMandateOnly && postDatedChequeMode) {
                                    Intent intent = new Intent(BankDetailsLPActivity.this, UserMandateActivity.class);
                                    intent.putExtra("forMandateOnly", forMandateOnly);
                                    intent.putExtra("workFlowMasterId", workflowMasterId);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    onBackPressed();
                                }
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        AppUtils2.showMessageDialog(BankDetailsLPActivity.this,
                                "Oops. Something went wrong. Please try again.", false, null);
                    }
                } else {
                    if (serverResponse != null && serverResponse.getStatus() != null) {
                        AppUtils2.showMessageDialog(BankDetailsLPActivity.this, serverResponse.getMessage(), false, null);
                    } else {
                        AppUtils2.showMessageDialog(BankDetailsLPActivity.this,
                                "Oops. Something went wrong. Please try again.", false, null);
                    }
                }
            }
        } catch (Exception ex) {
            primaryProgressDialog.dismiss();
            AppUtils2.showMessageDialog(BankDetailsLPActivity.this,
                    "Oops. Something went wrong. Please try again.", false, null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        ((LorriTroApplication) getApplication()).passcodeRequired = false;
        switch (requestCode) {
            // The camera opens with code 1 from onPhotoRequested and after the camera permission
            // is granted. pickChequePhoto and the storage-permission result also open the image
            // picker with code 1. In every case this branch reads the image from
            // BitmapUtility.photoFile, not from data.
            case 1:

                if (resultCode == RESULT_OK) {
                    try {

                        BitmapUtility.saveJpeg85(BitmapUtility.loadBitmap(Uri.parse(BitmapUtility.photoFile.getPath())), BitmapUtility.photoFile.getPath());
                        // Re-encodes until the file is at most 1,048,576 bytes (1024 * 1024), or
                        // until a pass no longer makes the saved file smaller.
                        long previousLength = Long.MAX_VALUE;
                        // Example: if the first save gives 1,500,000 bytes, one pass makes it
                        // 1,200,000, and the next pass leaves it at 1,200,000, the loop stops
                        // after two passes because the size no longer drops, even though it is
                        // still above 1,048,576.
                        while (BitmapUtility.photoFile.length() > 1024 * 1024 && BitmapUtility.photoFile.length() < previousLength) {
                            previousLength = BitmapUtility.photoFile.length();
                            BitmapUtility.saveJpeg85(BitmapUtility.loadBitmap(Uri.parse(BitmapUtility.photoFile.getPath())), BitmapUtility.photoFile.getPath());
                        }
                        String imagePath = BitmapUtility.photoFile.getPath();

                        // Storing the path on the entry at selectedChequeIndex makes the grid show
                        // its preview and lets validateChequeForm see a photo for that cheque.
                        if (ValidationUtils.isNotNull(selectedChequeIndex)) {
                            postDatedCheques.get(selectedChequeIndex).setFilePath(imagePath);
                            chequeRecyclerView.getAdapter().notifyDataSetChanged();
                        }

                        new ChequeUploadTask().execute(new File((imagePath)));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        AppUtils2.showMessageDialog(BankDetailsLPActivity.this, getString(R.string.upload_again), false, null);
                    }
                }
                break;

            // Code 20 comes from takeCheque1Photo and from the 408 permission result, and both
            // call createChequeFile first. The image read from BitmapUtility.photoFile is
            // re-encoded and copied into chequeFile, then previewed and uploaded. A cancelled
            // capture drops chequeFile, so uploadCheque asks for a new image.
            case 20:

                if (resultCode == RESULT_OK) {
                    try {
                        BitmapUtility.saveJpegAndRecycle(BitmapUtility.loadPortraitBitmap(Uri.parse(BitmapUtility.photoFile.getPath())), BitmapUtility.photoFile.getPath());

                        long previousLength = Long.MAX_VALUE;
                        while (BitmapUtility.photoFile.length() > 1024 * 1024 && BitmapUtility.photoFile.length() < previousLength) {
                            previousLength = BitmapUtility.photoFile.length();
                            BitmapUtility.saveJpeg80(BitmapUtility.loadPortraitBitmap(Uri.parse(BitmapUtility.photoFile.getPath())), BitmapUtility.photoFile.getPath());
                        }

                        AppUtils2.copyFile(BitmapUtility.photoFile, chequeFile);

                        pickImageLayout.setVisibility(View.GONE);
                        chequePreviewLayout.setVisibility(View.VISIBLE);
                        Glide.with(this).load(chequeFile.getPath()).into(chequeImageView);


                        new ChequeUploadTask().execute(new File((chequeFile.getPath())));

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    chequeFile = null;
                }

                break;

            // Above API 28 the content at the URI is streamed straight into
            // BitmapUtility.photoFile, which becomes chequeFile without re-encoding. Older
            // versions resolve the URI to a file path, re-encode that file in place with the same
            // size loop, and use it as chequeFile. Failures are only printed, leaving the preview
            // as it was.
            case 417:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        try {
                            if (Build.VERSION.SDK_INT > 28) {
                                chequeFile = BitmapUtility.photoFile;
                                FileUtils.copyStream(FileUtils.getInputStream(Uri.parse(data.getData().toString()), BankDetailsLPActivity.this), chequeFile);
                            } else {
                                BitmapUtility.photoFile = new File(FileUtils.getFilePath(this, Uri.parse(data.getData().toString())));
                                BitmapUtility.saveJpegAndRecycle(BitmapUtility.loadPortraitBitmap(Uri.parse(BitmapUtility.photoFile.getPath())), BitmapUtility.photoFile.getPath());

                                long previousLength = Long.MAX_VALUE;
                                while (BitmapUtility.photoFile.length() > 1024 * 1024 && BitmapUtility.photoFile.length() < previousLength) {
                                    previousLength = BitmapUtility.photoFile.length();
                                    BitmapUtility.saveJpeg80(BitmapUtility.loadPortraitBitmap(Uri.parse(BitmapUtility.photoFile.getPath())), BitmapUtility.photoFile.getPath());
                                }
                                chequeFile = BitmapUtility.photoFile;
                            }
                            pickImageLayout.setVisibility(View.GONE);
                            chequePreviewLayout.setVisibility(View.VISIBLE);
                            Glide.with(this).load(chequeFile.getPath()).into(chequeImageView);
                            new ChequeUploadTask().execute(new File((chequeFile.getPath())));
                        } catch (Exception exp) {
                            try {
                                exp.printStackTrace();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * On back button pressed
     */
    public void onBackButtonPressed(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        if (ValidationUtils.isNotBlank(stageCode)) {
            Intent intent = new Intent(BankDetailsLPActivity.this, UserHomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            if (resultSuccess) {
                Intent intent = new Intent();
                intent.putExtra("isTaskDone", resultSuccess);
                setResult(RESULT_OK, intent);
            }
            finish();
        }
    }

    public void onClickHelp(View view) {
        openAppHelp("STG066");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_details_lp);

        apiService = ApiClient.getRetrofit().create(ApiService2.class);

        bankNameAutoComplete = (AutoCompleteTextView) findViewById(R.id.bankText);
        bankNames = new ArrayList<>();

        // Adapter over the bank names shown by the auto-complete field
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, bankNames);
        // setBankList later replaces this empty adapter with one over the ItemDTO items, which
        // onItemClick casts.
        adapter.setNotifyOnChange(true);
        bankNameAutoComplete.setAdapter(adapter);

        accountHolderNameField = (EditText) findViewById(R.id.accountHolderName);
        ifscCodeField = (EditText) findViewById(R.id.bank_ifsc_id);

        accountNumberConfirmField = (EditText) findViewById(R.id.ac_no_id);
        ifscCodeField = (EditText) findViewById(R.id.bank_ifsc_id);

        accountTypeGroup = (RadioGroup) findViewById(R.id.rgAcctType);
        savingsRadio = (RadioButton) findViewById(R.id.rbSavings);
        currentRadio = (RadioButton) findViewById(R.id.rbCurrent);

        chequeImageView = (ImageView) findViewById(R.id.cheque1Imageview);

        submitButton = (MaterialButton) findViewById(R.id.submit_details);
        ImageView chequePhotoButton = findViewById(R.id.cheque1Btn);
        chequeRecyclerView = findViewById(R.id.postDatedCheckList);
        operatingAsSpinner = (Spinner) findViewById(R.id.operatingAsSpinner);
        chequeLayout = (LinearLayout) findViewById(R.id.chequeLayout);
        RelativeLayout singleChequeLayout = (RelativeLayout) findViewById(R.id.singleChequeLayout);
        accountInputLayout = (LinearLayout) findViewById(R.id.userInputLayout1);
        accountInputLayoutSecond = (LinearLayout) findViewById(R.id.userInputLayout2);
        fetchedChequeDataLayout = (LinearLayout) findViewById(R.id.fetchedChequeDataLayout);
        accountNumberField = (EditText) findViewById(R.id.accountNo);
        ifscField = (EditText) findViewById(R.id.ifscCode);
        accountHolderField = (EditText) findViewById(R.id.acHoder);
        uploadChequeButton = (MaterialButton) findViewById(R.id.uploadCheque);
        pickImageLayout = (LinearLayout) findViewById(R.id.pickImageLayout);
        operatingAsLayout = (LinearLayout) findViewById(R.id.operatingAsLayout);
        chequeNumberField = (EditText) findViewById(R.id.chequeNo);
        clearBankButton = (ImageView) findViewById(R.id.clearTxt);
        chequePreviewLayout = (RelativeLayout) findViewById(R.id.preViewLayout);
        deleteImageButton = (ImageView) findViewById(R.id.deleteImage);
        mandateSelectionLayout = (LinearLayout) findViewById(R.id.mandateSelectionLayout);
        eMandateLayout = (LinearLayout) findViewById(R.id.eMandate);
        eNachLayout = (LinearLayout) findViewById(R.id.eNach);
        eMandateRadio = (RadioButton) findViewById(R.id.rBtnEMandate);
        eNachRadio = (RadioButton) findViewById(R.id.rBtnENach);
        messageTextView = (TextView) findViewById(R.id.messageText);
        netBankingView = (TextView) findViewById(R.id.netBanking);
        debitCardView = (TextView) findViewById(R.id.debitCard);
        helpImageView = (ImageView) findViewById(R.id.helpNSupport);

        TextView headerTextView = (TextView) findViewById(R.id.header_text);
        headerTextView.setText(R.string.shopkeeperbankdetails);

        // Each extra is read only when present. Without mobileScreenData the field stays null and
        // setupScreen does nothing.
        if (ValidationUtils.isNotNull(getIntent().getExtras())) {
            if (getIntent().getExtras().containsKey("forBusinessLoan")) {
                boolean forBusinessLoan = getIntent().getExtras().getBoolean("forBusinessLoan");
            }
            if (getIntent().getExtras().containsKey("mobileScreenData")) {
                mobileScreenData = new com.google.gson.Gson().fromJson(getIntent().getExtras().getString("mobileScreenData"), MobileScreenData.class);
            }
            if (getIntent().getExtras().containsKey("forMandateOnly")) {
                forMandateOnly = getIntent().getExtras().getBoolean("forMandateOnly");
            }
            if (getIntent().getExtras().containsKey("stageCode")) {
                stageCode = getIntent().getExtras().getString("stageCode");
            }
        }

        presenter = new RequestPresenter(this, new ItemRepository());
        presenter.loadCachedItems();
        presenter.loadItems();
        // Picking a bank discards any single-cheque image, OCR layout and cheque number, so
        // nothing from an earlier choice is carried over. It then stores the chosen ItemDTO and
        // lets fetchBankMaster shape the form. The field is locked afterwards, so changing the
        // bank goes through the clear button.
        bankNameAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (ValidationUtils.isNotNull(chequeFile)) {
                    chequeFile = null;
                    chequePreviewLayout.setVisibility(View.GONE);
                    pickImageLayout.setVisibility(View.VISIBLE);
                    uploadChequeButton.setEnabled(true);
                    fetchedChequeDataLayout.setVisibility(View.GONE);
                    accountInputLayoutSecond.setVisibility(View.GONE);
                    chequeNumberField.setText("");
                }
                // AutoCompleteTextView writes the chosen text before it calls this listener. That
                // means the watcher's reset of selectedBank has already happened and this
                // assignment stays in place.
                selectedBank = (ItemDTO) adapterView.getAdapter().getItem(position);
                fetchBankMaster(selectedBank);
                bankNameAutoComplete.setEnabled(false);
                clearBankButton.setVisibility(View.VISIBLE);
            }
        });

        // Any text change, typed or set in code, clears selectedBank. Text that was not picked
        // from the suggestions therefore counts as no bank in the validators and in uploadCheque.
        bankNameAutoComplete.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                selectedBank = null;
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // After verification the reset goes through showActionAlert. Only a which value of 1
        // clears the image, the mandate state, all account fields and the bank, and unlocks the
        // fields that verification locked. Before verification the form resets at once, hiding
        // every mode-specific layout and disabling submit until a later bank reply or OCR result
        // enables it.
        clearBankButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (accountVerified) {
                    AppUtils2.showActionAlert(BankDetailsLPActivity.this, getString(R.string.bank_name_change_msg), false, false,
                            getString(R.string.no), getString(R.string.yes), false, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == 1) {
                                        chequeFile = null;
                                        chequePreviewLayout.setVisibility(View.GONE);
                                        pickImageLayout.setVisibility(View.VISIBLE);
                                        uploadChequeButton.setEnabled(true);
                                        eMandateSelected = false;
                                        mandateRequired = false;
                                        chequeLayout.setVisibility(View.GONE);
                                        mandateSelectionLayout.setVisibility(View.GONE);
                                        fetchedChequeDataLayout.setVisibility(View.GONE);
                                        accountInputLayoutSecond.setVisibility(View.GONE);
                                        clearAccountFields();
                                        enableAccountFields();
                                        accountVerified = false;
                                        bankNameAutoComplete.setText("");
                                        bankNameAutoComplete.setEnabled(true);
                                        selectedBank = null;
                                        clearBankButton.setVisibility(View.GONE);
                                    } else {
                                        clearBankButton.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                } else {
                    selectedBank = null;
                    eMandateSelected = false;
                    mandateRequired = false;
                    bankNameAutoComplete.setText("");
                    bankNameAutoComplete.setEnabled(true);
                    chequeLayout.setVisibility(View.GONE);
                    mandateSelectionLayout.setVisibility(View.GONE);
                    fetchedChequeDataLayout.setVisibility(View.GONE);
                    chequeRecyclerView.setVisibility(View.GONE);
                    accountInputLayout.setVisibility(View.GONE);
                    accountInputLayoutSecond.setVisibility(View.GONE);
                    submitButton.setEnabled(false);
                    clearBankButton.setVisibility(View.GONE);
                    clearAccountFields();
                }
            }
        });

        chequeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ValidationUtils.isNotNull(chequeFile)) {
                    zoomImageFromView(view, chequeFile);
                }
            }
        });

        // Only the image and its preview are dropped. Any cheque number and any OCR-filled fields
        // stay as they are.
        deleteImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chequeFile = null;
                chequePreviewLayout.setVisibility(View.GONE);
                pickImageLayout.setVisibility(View.VISIBLE);
            }
        });

        // The two rows act as one radio group: tapping a row ticks its radio, unticks the other
        // and records the choice in eMandateSelected for sendBankDetails.
        eMandateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                eMandateRadio.setChecked(true);
                eNachRadio.setChecked(false);
                eMandateSelected = true;
            }
        });

        eNachLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                eMandateRadio.setChecked(false);
                eNachRadio.setChecked(true);
                eMandateSelected = false;
            }
        });

        setupScreen();

        if (ValidationUtils.isNotBlank(stageCode) && stageCode.equalsIgnoreCase("STG066")) {
            fetchIfConnectedWithCode(false, 503);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 1:
                if (ValidationUtils.isNotNull(grantResults) && grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    BitmapUtility.launchCameraWithRequestCode(this, 1);
                }
                break;
            case 2:
                if (ValidationUtils.isNotNull(grantResults) && allGranted(grantResults)) {
                    BitmapUtility.openImagePicker(this, 1);
                }
                break;
            case 408:
                if (ValidationUtils.isNotNull(grantResults) && grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    createChequeFile();
                    BitmapUtility.launchCameraWithRequestCode(this, 20);
                }
                break;
        }
    }

    /**
     * Opens the picker with request code 1 when the storage permissions are held. Otherwise it
     * requests them with code 2, and that result opens the picker.
     */
    public void pickChequePhoto(View view) {
        if (hasPermissions(storagePermissions)) {
            BitmapUtility.openImagePicker(this, 1);
        } else {
            int storagePermissionForChequeRequestCode = 2;
            requestPermissionsIfNeeded(storagePermissions, storagePermissionForChequeRequestCode);
        }
    }

    /**
     * Must run before the camera opens with code 20, because that result copies the photo into
     * chequeFile.
     */
    public void createChequeFile() {
        chequeFile = BitmapUtility.createNamedTempFile(this, "bank_cheque");
    }

    /**
     * Submit Bank Account details
     */
    public void submitBankDetails(View view) {
        // The button text holds the state. Validate means the account still needs verifying:
        // validateAccountForm runs, and the IFSC must contain the bank master's code,
        // case-sensitively, before verifyBankAccount is called. For example, ABCD is found in
        // ABCD0123456 but not in abcd0123456. Any other text saves: mandate mode uses
        // validateMandateForm and manual mode validateChequeForm. A passing form starts
        // fetchIfConnected and disables the tapped view through disableForThreeSeconds.
        if (submitButton.getText().equals(getString(R.string.validate))) {
            if (validateAccountForm()) {
                if (ValidationUtils.isNotNull(bankMaster) && ValidationUtils.isNotBlank(bankMaster.getBankCode())
                        && ifscField.getText().toString().contains(bankMaster.getBankCode())) {
                    verifyBankAccount();
                } else {
                    Toast.makeText(this, R.string.bank_code_not_match, Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            if (postDatedChequeMode) {
                if (validateMandateForm()) {
                    fetchIfConnected(false);
                    AppUtils2.disableForThreeSeconds(view);
                }
            } else {
                if (validateChequeForm()) {
                    fetchIfConnected(false);
                    AppUtils2.disableForThreeSeconds(view);
                }
            }
        }
    }

    @Override
    public void onMobileScreenDataLoaded(final MobileScreenData mobileScreenData) {

        if (ValidationUtils.isNotNull(mobileScreenData)) {
            this.mobileScreenData = mobileScreenData;
            if (mobileScreenData.getSupportAvailable()) {
                helpImageView.setVisibility(View.VISIBLE);
            }
            if (ValidationUtils.isNotEmpty(mobileScreenData.getItemsMap())) {
                ArrayList<ItemDTO> bankItemDtoList = (ArrayList<ItemDTO>) mobileScreenData.getItemsMap().get("bank_list");
                ArrayList<ItemDTO> accountTypeDtoList = (ArrayList<ItemDTO>) mobileScreenData.getItemsMap().get("account_type");
                setBankList(bankItemDtoList);
                setAccountTypes(accountTypeDtoList);

                setupScreen();

                if (ValidationUtils.isNotEmpty(mobileScreenData.getPropertiesMap())) {
                    String bankId = mobileScreenData.getPropertiesMap().get("analysed_bank_id") != null ? mobileScreenData.getPropertiesMap().get("analysed_bank_id").toString() : null;
                    if (ValidationUtils.isNotBlank(bankId)) {
                        for (ItemDTO bankDTO : bankList) {
                            if (ValidationUtils.isNotBlank(bankDTO.getItemId())) {
                                if (bankDTO.getItemId().equalsIgnoreCase(bankId)) {
                                    // The text is set before selectedBank because the text watcher
                                    // clears selectedBank on every change. In the reverse order,
                                    // no bank would end up selected.
                                    bankNameAutoComplete.setText(bankDTO.getItemValue());
                                    selectedBank = bankDTO;
                                    fetchBankMaster(bankDTO);
                                    bankNameAutoComplete.setEnabled(false);
                                    clearBankButton.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }
            } else {
                if (ValidationUtils.isNotBlank(stageCode) && stageCode == "STG066") {
                    AppUtils2.showMessageDialog(this, getString(R.string.SomethingwentwrongPleasetryagain),
                            false, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                }
                            });
                } else {
                    AppUtils2.showMessageDialog(this, getString(R.string.SomethingwentwrongPleasetryagain),
                            false, null);
                }
            }
        }
    }

    /**
     * With camera permission, the cheque file is created and the camera opens with code 20.
     * Without it, the permission is requested with code 408, and that result does the same two
     * steps.
     */
    public void takeCheque1Photo(View view) {
        if (hasPermissions(cameraPermissions)) {
            createChequeFile();
            BitmapUtility.launchCameraWithRequestCode(this, 20);
        } else {
            requestPermissionsIfNeeded(cameraPermissions, 408);
        }
    }

    /**
     * Sends the cheque image for OCR
     */
    public void uploadCheque(View view) {
        // Checks run in order and stop at the first failure: an image must exist, the trimmed
        // cheque number must have at least six characters (123456 passes, 12345 fails), and a bank
        // must be selected. Only then is the image sent to ChequeOcrTask.
        if (!ValidationUtils.isNotNull(chequeFile)) {
            Toast.makeText(this, getString(R.string.pls_capture_or_pick_cheque), Toast.LENGTH_SHORT).show();
        } else if (chequeNumberField.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, R.string.enter_pdc_no, Toast.LENGTH_SHORT).show();
        } else if (chequeNumberField.getText().toString().trim().length() < 6) {
            Toast.makeText(this, getString(R.string.PleaseEnterValidChequeNumber, "PDC"), Toast.LENGTH_SHORT).show();
        } else if (selectedBank == null) {
            Toast.makeText(this, com.lorritro.R.string.Pleaseselectabank, Toast.LENGTH_SHORT).show();
        } else {
            new ChequeOcrTask().execute(chequeFile);
        }
    }

    /**
     * Manual-mode checks, stopping at the first failure. The IFSC is optional, but when given it
     * must be 11 characters and match four letters, a zero and six letters or digits, as in
     * ABCD0123456. The account number must be 9 to 20 characters after trimming. An account type
     * and a non-placeholder operating-as item are required, and every grid cheque needs a photo
     * path. The toast numbers cheques from 1, so the entry at index 2 is reported as 3.
     */
    public boolean validateChequeForm() {
        if (accountHolderNameField.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, R.string.PleaseenterAccountHoldername, Toast.LENGTH_SHORT).show();
            accountHolderNameField.requestFocus();
            return false;
        } else if (accountHolderNameField.getText().toString().length() > 100) {
            Toast.makeText(this, R.string.RegisteredAccountHoldermustbeofmaximum100characters, Toast.LENGTH_SHORT).show();
            return false;
        } else if (selectedBank == null) {
            Toast.makeText(this, com.lorritro.R.string.Pleaseselectabank, Toast.LENGTH_SHORT).show();
            bankNameAutoComplete.requestFocus();
            return false;
        } else if (!ifscCodeField.getText().toString().trim().isEmpty() && ifscCodeField.getText().toString().length() != 11) {
            Toast.makeText(this, R.string.IFSCcodemustbeof11characters, Toast.LENGTH_SHORT).show();
            ifscCodeField.requestFocus();
            return false;
        } else if (!ifscCodeField.getText().toString().trim().isEmpty() && !AppUtils2.matchesPattern(ifscCodeField.getText().toString().trim(), "[A-Za-z]{4}0[A-Za-z0-9]{6}")) {
            Toast.makeText(this, R.string.PleaseentervalidIFSCcode, Toast.LENGTH_SHORT).show();
            ifscCodeField.requestFocus();
            return false;
        } else if (accountNumberConfirmField.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, R.string.PleaseenterACno, Toast.LENGTH_SHORT).show();
            accountNumberConfirmField.requestFocus();
            return false;
        } else if (accountNumberConfirmField.getText().toString().trim().length() > 20 || accountNumberConfirmField.getText().toString().trim().length() < 9) {
            Toast.makeText(this, R.string.ACnomustbebetween6to16digits, Toast.LENGTH_SHORT).show();
            accountNumberConfirmField.requestFocus();
            return false;
        } else if (accountTypeId == 0) {
            Toast.makeText(this, R.string.Pleaseselectaccounttype, Toast.LENGTH_SHORT).show();
            return false;
        } else if (operatingAsSpinner.getSelectedItemPosition() == 0) {
            Toast.makeText(this, getString(R.string.please_select_operating_as), Toast.LENGTH_SHORT).show();
            return false;
        } else {
            if (ValidationUtils.isNotEmpty(postDatedCheques)) {
                for (int i = 0; i < postDatedCheques.size(); i++) {
                    if (!ValidationUtils.isNotBlank(postDatedCheques.get(i).getFilePath())) {
                        Toast.makeText(this, getString(R.string.please_select_pdc, (i + 1) + ""), Toast.LENGTH_SHORT).show();
                        return false;
                    }
                }
            }
            return true;
        }
    }

    /**
     * Mandate-mode checks in order: a ticked mandate radio when mandateRequired, and an account
     * number of 9 to 20 trimmed characters. Then an optional IFSC held to the same length and
     * pattern as manual mode, and a holder name of at most 100 characters. Last come a match with
     * the confirm field ignoring case, a selected bank and an account type.
     */
    public boolean validateMandateForm() {
        if (mandateRequired && !(eMandateRadio.isChecked()) && !(eNachRadio.isChecked())) {
            showMessage(getString(R.string.choose_payment_option));
            return false;
        } else if (accountNumberField.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, R.string.PleaseenterACno, Toast.LENGTH_SHORT).show();
            accountNumberField.requestFocus();
            return false;
        } else if (accountNumberField.getText().toString().trim().length() > 20 || accountNumberField.getText().toString().trim().length() < 9) {
            Toast.makeText(this, R.string.ACnomustbebetween6to16digits, Toast.LENGTH_SHORT).show();
            accountNumberField.requestFocus();
            return false;
        } else if (!ifscField.getText().toString().trim().isEmpty() && ifscField.getText().toString().length() != 11) {
            Toast.makeText(this, R.string.IFSCcodemustbeof11characters, Toast.LENGTH_SHORT).show();
            ifscField.requestFocus();
            return false;
        } else if (!ifscField.getText().toString().trim().isEmpty() && !AppUtils2.matchesPattern(ifscField.getText().toString().trim(), "[A-Za-z]{4}0[A-Za-z0-9]{6}")) {
            Toast.makeText(this, R.string.PleaseentervalidIFSCcode, Toast.LENGTH_SHORT).show();
            ifscField.requestFocus();
            return false;
        } else if (accountHolderField.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, R.string.PleaseenterAccountHoldername, Toast.LENGTH_SHORT).show();
            accountHolderField.requestFocus();
            return false;
        } else if (accountHolderField.getText().toString().length() > 100) {
            Toast.makeText(this, R.string.RegisteredAccountHoldermustbeofmaximum100characters, Toast.LENGTH_SHORT).show();
            return false;
        } else if (accountNumberField.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, R.string.PleaseenterACno, Toast.LENGTH_SHORT).show();
            accountNumberField.requestFocus();
            return false;
        } else if (!accountNumberField.getText().toString().trim().equalsIgnoreCase(accountNumberConfirmField.getText().toString().trim())) {
            Toast.makeText(this, getString(R.string.account_mismatched), Toast.LENGTH_SHORT).show();
            accountNumberField.requestFocus();
            return false;
        } else if (selectedBank == null) {
            Toast.makeText(this, com.lorritro.R.string.Pleaseselectabank, Toast.LENGTH_SHORT).show();
            bankNameAutoComplete.requestFocus();
            return false;
        } else if (accountTypeId == 0) {
            Toast.makeText(this, R.string.Pleaseselectaccounttype, Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Grid callbacks. A photo request carries the entry and its position once the cheque number
     * has passed the adapter's checks; a removal carries only the position.
     */
    public interface ChequeActionListener {
        void onPhotoRequested(DocumentDTO item, int position);

        void onPhotoRemoved(int position);
    }

    /**
     * Binds postDatedCheques into a grid. It keeps the list it is given, so cheque numbers typed
     * here land in the same entries that the activity validates and sends.
     */
    static class ChequeListAdapter extends RecyclerView.Adapter<ChequeListAdapter.ChequeViewHolder> {
        private ArrayList<DocumentDTO> documents;
        private ChequeActionListener listener;
        private Activity activity;

        public ChequeListAdapter(ArrayList<DocumentDTO> items, Activity activity, ChequeActionListener listener) {
            this.documents = items;
            this.listener = listener;
            this.activity = activity;
        }

        @Override
        public void onBindViewHolder(final ChequeViewHolder holder, final int position) {
            final DocumentDTO document = documents.get(position);
            holder.documentNameView.setText(document.getChecklistValueName());
            holder.chequeButton.setTag(position);
            holder.chequeNumberInput.setTag(position);
            holder.chequeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ValidationUtils.isNotNull(listener)) {
                        if (!ValidationUtils.isNotBlank(holder.chequeNumberInput.getText().toString())) {
                            Toast.makeText(activity, "Please Enter " + document.getChecklistValueName(),
                                    Toast.LENGTH_SHORT).show();
                        } else if (holder.chequeNumberInput.getText().toString().length() < 6) {
                            Toast.makeText(activity, activity.getString(R.string.PleaseEnterValidChequeNumber,
                                    document.getChecklistValueName()), Toast.LENGTH_LONG).show();
                        } else if (isUniqueChequeNumber(holder.chequeNumberInput.getText().toString(), position)) {
                            document.setDocumentUniqueId(holder.chequeNumberInput.getText().toString());
                            listener.onPhotoRequested(document, position);
                        }
                    }
                }
            });
            holder.numberWatcher.setPosition(position);
            // An entry that has a photo shows its preview and hides the camera button, so taking a
            // new photo needs a removal first.
            if (ValidationUtils.isNotBlank(document.getFilePath())) {
                holder.chequePreviewLayout.setVisibility(View.VISIBLE);
                holder.chequeButton.setVisibility(View.GONE);
                Glide.with(activity).load(document.getFilePath()).into(holder.chequeImageView);
            } else {
                holder.chequePreviewLayout.setVisibility(View.GONE);
                holder.chequeButton.setVisibility(View.VISIBLE);
            }
            // Hints number the cheques from 1: position 0 shows the PDC prompt followed by 1 and
            // an asterisk.
            holder.chequeNumberInput.setHint(activity.getString(R.string.enter_pdc_no) + " " + (position + 1) + "*");

            if (ValidationUtils.isNotBlank(document.getDocumentUniqueId())) {
                holder.chequeNumberInput.setText(document.getDocumentUniqueId());
            } else {
                holder.chequeNumberInput.setText("");
            }

            holder.deleteChequeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ValidationUtils.isNotNull(listener)) {
                        listener.onPhotoRemoved(position);
                    }
                }
            });
        }

        // Returns false (after a toast) when another cheque already uses this number
        private boolean isUniqueChequeNumber(String chequeNumber, int currentPosition) {
            // Blank numbers on other entries are skipped, and the match ignores case. Example:
            // with 123456 stored at position 0, entering 123456 at position 1 fails, while
            // re-entering it at position 0 passes.
            for (int i = 0; i < documents.size(); i++) {
                if (i != currentPosition) {
                    if (ValidationUtils.isNotBlank(documents.get(i).getDocumentUniqueId()) &&
                            chequeNumber.equalsIgnoreCase(documents.get(i).getDocumentUniqueId())) {
                        Toast.makeText(activity, activity.getString(R.string.cheque_no_can_not_same), Toast.LENGTH_SHORT).show();
                        return false;
                    }
                }
            }
            return true;
        }

        @Override
        public ChequeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.pd_check_items, parent, false);
            // Each holder gets its own watcher, attached once in the holder's constructor. Binding
            // only changes the position it writes to.
            ChequeNumberWatcher watcher = new ChequeNumberWatcher();
            ChequeViewHolder vh = new ChequeViewHolder(v, watcher);
            return vh;
        }

        @Override
        public int getItemCount() {
            return documents.size();
        }

        public class ChequeViewHolder extends RecyclerView.ViewHolder {
            public ChequeNumberWatcher numberWatcher;
            private EditText chequeNumberInput;
            private TextView documentNameView;
            private RelativeLayout chequePreviewLayout;
            private ImageView chequeButton;
            private ImageView deleteChequeButton;
            private ImageView chequeImageView;

            public ChequeViewHolder(View view, ChequeNumberWatcher watcher) {
                super(view);
                documentNameView = (TextView) view.findViewById(R.id.documentNameTv);
                chequeButton = (ImageView) view.findViewById(R.id.chequeBtn);
                chequeImageView = (ImageView) view.findViewById(R.id.chequeImageView);
                chequePreviewLayout = (RelativeLayout) view.findViewById(R.id.chequePreviewLayout);
                chequeNumberInput = (EditText) view.findViewById(R.id.cheque);
                deleteChequeButton = (ImageView) view.findViewById(R.id.deleteChequePhoto);
                numberWatcher = watcher;
                chequeNumberInput.addTextChangedListener(numberWatcher);
            }
        }

        private class ChequeNumberWatcher implements TextWatcher {
            private int position;

            public void setPosition(int position) {
                this.position = position;
            }

            /**
             * Every keystroke, and each setText during binding, stores the full text as the cheque
             * number of the entry at the watcher's position.
             */
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                documents.get(position).setDocumentUniqueId(charSequence.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        }
    }

    /**
     * Sends one cheque image as a checklist document. doInBackground reads and Base64-encodes the
     * file and names the checklist, and onPostExecute encrypts the DocumentUploadDTO and posts it.
     * The progress dialog shown at the start closes on a size or read error, or when the upload
     * call returns.
     */
    class ChequeUploadTask extends AsyncTask {
        @Override
        protected void onPreExecute() {
            primaryProgressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            try {
                long fileSize;
                DocumentDTO documentDTO = new DocumentDTO();
                File file = (File) params[0];
                try (FileInputStream fileInputStream = new FileInputStream(file)) {
                    // Whole megabytes, rounded down: a 2.9 MB file gives 2. The limit check reads
                    // the exact byte count.
                    fileSize = file.length() / 1024 / 1024;
                    // The 1024L factors make the limit a long product, so the comparison with the
                    // byte count cannot overflow int arithmetic.
                    if (file.length() > AppConfig.maxFileSizeMb * 1024L * 1024L) {
                        runOnUiThread(new Runnable() {
                            public final void run() {
                                if (ValidationUtils.isNotNull(primaryProgressDialog) &&
                                        primaryProgressDialog.isShowing()) {
                                    primaryProgressDialog.dismiss();
                                }
                                AppUtils2.showMessageDialog(BankDetailsLPActivity.this,
                                        BankDetailsLPActivity.this.getString(R.string.file_must_be) + fileSize + "MB", false, null);
                            }
                        });
                        // cancel(true) marks the task cancelled, so AsyncTask skips onPostExecute
                        // and nothing built afterwards is sent.
                        cancel(true);
                    } else {
                        // The whole file is read into one array sized to its length and encoded
                        // without line breaks.
                        byte[] b = new byte[(int) file.length()];
                        fileInputStream.read(b);
                        documentDTO.setFileName(file.getName());
                        documentDTO.setBase64String(new String(Base64.encode(b, Base64.NO_WRAP)));
                        documentDTO.setFileType(AppUtils2.getFileExtension(file.getName()));
                        // Mandate mode names the upload after the first cheque entry and never
                        // sets an entry id, so onPostExecute uses /mobile/uploadChecklist. Manual
                        // mode uses the entry at selectedChequeIndex and adds its entry id only
                        // when it is positive.
                        if (postDatedChequeMode) {
                            documentDTO.setChecklistValueName(postDatedCheques.get(0).getChecklistValueName());
                            documentDTO.setChecklistName(postDatedCheques.get(0).getChecklistName());
                        } else {
                            documentDTO.setChecklistValueName(postDatedCheques.get(selectedChequeIndex).getChecklistValueName());
                            documentDTO.setChecklistName(postDatedCheques.get(selectedChequeIndex).getChecklistName());
                            if (ValidationUtils.isPositive(postDatedCheques.get(selectedChequeIndex).getChecklistEntryId())) {
                                documentDTO.setChecklistEntryId(postDatedCheques.get(selectedChequeIndex).getChecklistEntryId());
                            }
                        }
                    }

                } catch (Exception ex) {
                    runOnUiThread(new Runnable() {
                        public final void run() {
                            if (ValidationUtils.isNotNull(primaryProgressDialog) &&
                                    primaryProgressDialog.isShowing()) {
                                primaryProgressDialog.dismiss();
                            }
                            AppUtils2.showMessageDialog(BankDetailsLPActivity.this, BankDetailsLPActivity.this.getString(R.string.upload_again), false, null);
                        }
                    });
                    cancel(true);
                }

                DocumentUploadDTO documentUploadDTO = new DocumentUploadDTO();
                documentUploadDTO.setMobileDetails(buildMobileDetails(AppPreferences.INSTANCE.getMobileNo()));

                documentUploadDTO.setShopkeeperMobileNumber(AppPreferences.INSTANCE.getMobileNo());
                documentUploadDTO.setLoginUserMobileNumber(AppPreferences.INSTANCE.getMobileNo());
                documentUploadDTO.setDocument(documentDTO);
                // Uploads are always tagged STG049, while the save may use STG066.
                documentUploadDTO.setStageCode("STG049");
                return documentUploadDTO;
            } catch (Exception ex) {
                ex.printStackTrace();
                runOnUiThread(new Runnable() {
                    public final void run() {
                        AppUtils2.showMessageDialog(BankDetailsLPActivity.this,
                                BankDetailsLPActivity.this.getString(R.string.SomeinternalerrorhasoccuredPleasetryagain), false, null);
                    }
                });
                cancel(true);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            com.google.gson.Gson gson = new com.google.gson.Gson();
            DocumentUploadDTO documentUploadDTO = (DocumentUploadDTO) result;

            String entity = gson.toJson(documentUploadDTO);
            EncryptDecryptUtil encryptDecryptUtil = new EncryptDecryptUtil();

            entity = encryptDecryptUtil.encrypt(entity);

            APIRequest request = new APIRequest();
            // A positive checklist entry id routes to /mobile/uploadChecklistByChecklistId and
            // anything else to /mobile/uploadChecklist. The same test chooses both the action
            // string and the Retrofit call.
            if (ValidationUtils.isPositive(documentUploadDTO.getDocument().getChecklistEntryId())) {
                request.setAction("/mobile/uploadChecklistByChecklistId");
            } else {
                request.setAction("/mobile/uploadChecklist");
            }
            request.setEntity(entity);
            request.setOthers("");

            retrofit2.Call<ServerResponse> serverResponseCall;
            if (ValidationUtils.isPositive(documentUploadDTO.getDocument().getChecklistEntryId())) {
                serverResponseCall = apiService.uploadChecklistByChecklistId(request);
            } else {
                serverResponseCall = apiService.uploadChecklist(request);
            }

            serverResponseCall.enqueue(new Callback<ServerResponse>() {

                @Override
                public void onResponse(retrofit2.Call<ServerResponse> call, Response<ServerResponse> response) {
                    primaryProgressDialog.dismiss();
                    try {
                        ServerResponse serverResponse = response.body();
                        // A Failure result logs the last error's code to CrashReporter and shows
                        // its message, passing true as the dialog's third argument only for
                        // ERRAPI04. SUCCAPI03 shows the success message as a toast. Any other
                        // result without a document shows a generic message.
                        if (serverResponse != null && serverResponse.getStatus().equalsIgnoreCase("success")) {
                            String encryptedEntity = serverResponse.getEntity();
                            DocumentUploadDTO documentUploadDTO = (DocumentUploadDTO) ValidationUtils.fromEncryptedJson(encryptedEntity, DocumentUploadDTO.class);
                            if (ValidationUtils.isNotNull(documentUploadDTO)) {
                                if (documentUploadDTO.getResult().equalsIgnoreCase("Failure")) {
                                    if (documentUploadDTO.getErrors().size() > 0) {
                                        CrashReporter.logMessage(documentUploadDTO.getErrors().get(documentUploadDTO.getErrors().size() - 1).getErrorCode());
                                        if (documentUploadDTO.getErrors().get(documentUploadDTO.getErrors().size() - 1).getErrorCode().equalsIgnoreCase("ERRAPI04")) {
                                            AppUtils2.showMessageDialog(BankDetailsLPActivity.this, documentUploadDTO.getErrors().get(documentUploadDTO.getErrors().size() - 1).getErrorMessage(), true, null);
                                        } else {
                                            AppUtils2.showMessageDialog(BankDetailsLPActivity.this, documentUploadDTO.getErrors().get(documentUploadDTO.getErrors().size() - 1).getErrorMessage(), false, null);
                                        }
                                    } else {
                                        AppUtils2.showMessageDialog(BankDetailsLPActivity.this,
                                                "Oops. Something went wrong. Please try again.", false, null);
                                    }
                                } else if (documentUploadDTO.getResult().equalsIgnoreCase("SUCCAPI03")) {
                                    Toast.makeText(BankDetailsLPActivity.this, documentUploadDTO.getSuccessMessage(), Toast.LENGTH_SHORT).show();
                                } else if (!ValidationUtils.isNotNull(documentUploadDTO.getDocument())) {
                                    AppUtils2.showMessageDialog(BankDetailsLPActivity.this,
                                            "Oops. Something went wrong. Please try again.", false, null);
                                }
                            } else {
                                AppUtils2.showMessageDialog(BankDetailsLPActivity.this,
                                        "Oops. Something went wrong. Please try again.", false, null);
                            }
                        } else {
                            if (serverResponse != null && serverResponse.getStatus() != null) {
                                AppUtils2.showMessageDialog(BankDetailsLPActivity.this, serverResponse.getMessage(), false, null);
                            } else {
                                AppUtils2.showMessageDialog(BankDetailsLPActivity.this,
                                        "Oops. Something went wrong. Please try again.", false, null);
                            }
                        }
                    } catch (Exception e) {
                        primaryProgressDialog.dismiss();
                        AppUtils2.showMessageDialog(BankDetailsLPActivity.this,
                                "Oops. Something went wrong. Please try again.", false, null);
                    }

                }

                @Override
                public void onFailure(retrofit2.Call<ServerResponse> call, Throwable t) {
                    primaryProgressDialog.dismiss();
                    AppUtils2.showMessageDialog(BankDetailsLPActivity.this,
                            "Oops. Something went wrong. Please try again.", false, null);

                }
            });
        }
    }

    /**
     * Sends the single cheque image for OCR and fills the mandate-mode fields from the reply. The
     * upload button is disabled while the task runs and re-enabled on any error. After a
     * successful reply it stays disabled and the submit button turns to validate, so verification
     * comes next.
     */
    class ChequeOcrTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            uploadChequeButton.setEnabled(false);
            primaryProgressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            DocumentDTO documentDTO = new DocumentDTO();
            File file = (File) params[0];
            try (FileInputStream fileInputStream = new FileInputStream(file)) {
                long fileSize = file.length() / 1024 / 1024;
                if (file.length() > AppConfig.maxFileSizeMb * 1024L * 1024L) {
                    runOnUiThread(new Runnable() {
                        public final void run() {
                            if (ValidationUtils.isNotNull(primaryProgressDialog) &&
                                    primaryProgressDialog.isShowing()) {
                                primaryProgressDialog.dismiss();
                            }
                            AppUtils2.showMessageDialog(BankDetailsLPActivity.this,
                                    BankDetailsLPActivity.this.getString(R.string.file_must_be) + fileSize + "MB", false, null);
                        }
                    });
                    cancel(true);
                } else {
                    byte[] b = new byte[(int) file.length()];
                    fileInputStream.read(b);
                    documentDTO.setFileName(file.getName());
                    documentDTO.setBase64String(new String(Base64.encode(b, Base64.NO_WRAP)));
                    documentDTO.setFileType(AppUtils2.getFileExtension(file.getName()));
                    // Marks the document for cheque processing; the reply is read back through
                    // getChequeResponse.
                    documentDTO.setImageProcessingType("cheque");
                }
            } catch (Exception e) {
                runOnUiThread(new Runnable() {
                    public final void run() {
                        if (ValidationUtils.isNotNull(primaryProgressDialog) &&
                                primaryProgressDialog.isShowing()) {
                            primaryProgressDialog.dismiss();
                        }
                        AppUtils2.showMessageDialog(BankDetailsLPActivity.this, BankDetailsLPActivity.this.getString(R.string.upload_again), false, null);
                        if (ValidationUtils.isNotNull(uploadChequeButton)) {
                            uploadChequeButton.setEnabled(true);
                        }
                    }
                });
                cancel(true);
            }
            return documentDTO;
        }

        @Override
        protected void onPostExecute(Object result) {
            com.google.gson.Gson gson = new com.google.gson.Gson();

            String entity = gson.toJson(result);
            EncryptDecryptUtil encryptDecryptUtil = new EncryptDecryptUtil();

            entity = encryptDecryptUtil.encrypt(entity);

            APIRequest request = new APIRequest();
            request.setAction("/mobile/getImageDataByOCR");
            request.setEntity(entity);
            request.setOthers("");

            // The dialog closes on every reply. A non-success status shows the server message, or
            // a generic one, and re-enables the upload button so the image can be sent again.
            apiService.getImageDataByOcr(request).enqueue(new Callback<ServerResponse>() {
                @Override
                public void onResponse(retrofit2.Call<ServerResponse> call, Response<ServerResponse> response) {
                    primaryProgressDialog.dismiss();
                    try {
                        ServerResponse serverResponse = response.body();
                        if (serverResponse != null && serverResponse.getStatus() != null && serverResponse.getStatus().equalsIgnoreCase("success")) {
                            String encryptedEntity = serverResponse.getEntity();
                            if (encryptedEntity != null && !encryptedEntity.isEmpty()) {
                                EncryptDecryptUtil encryptDecryptUtil = new EncryptDecryptUtil();
                                String decryptedEntity = encryptDecryptUtil.decrypt(encryptedEntity);

                                if (decryptedEntity != null && !decryptedEntity.isEmpty()) {
                                    com.google.gson.Gson gson = new com.google.gson.Gson();
                                    ImageProcessingResponse response1 = gson.fromJson(decryptedEntity, ImageProcessingResponse.class);
                                    // With cheque data, the three mandate fields are filled and
                                    // the operating-as layout is hidden. Without it, the fields
                                    // are still shown and unlocked for typing. Both paths show the
                                    // second account layout and leave the fields editable until
                                    // verification locks them.
                                    if (ValidationUtils.isNotNull(response1) && ValidationUtils.isNotNull(response1.getChequeResponse())) {
                                        fetchedChequeDataLayout.setVisibility(View.VISIBLE);
                                        accountNumberField.setText(response1.getChequeResponse().getAccountNumber());
                                        ifscField.setText(response1.getChequeResponse().getIfscCode());
                                        accountHolderField.setText(response1.getChequeResponse().getAccountHolderName());
                                        accountInputLayoutSecond.setVisibility(View.VISIBLE);
                                        operatingAsLayout.setVisibility(View.GONE);
                                        enableAccountFields();
                                    } else {
                                        fetchedChequeDataLayout.setVisibility(View.VISIBLE);
                                        enableAccountFields();
                                        accountInputLayoutSecond.setVisibility(View.VISIBLE);
                                    }
                                    submitButton.setText(getString(R.string.validate));
                                    submitButton.setEnabled(true);
                                }
                            }
                        } else {
                            if (serverResponse != null) {
                                AppUtils2.showMessageDialog(BankDetailsLPActivity.this, serverResponse.getMessage(), false, null);
                                uploadChequeButton.setEnabled(true);
                            } else {
                                AppUtils2.showMessageDialog(BankDetailsLPActivity.this,
                                        "Oops. Something went wrong. Please try again.", false, null);
                                uploadChequeButton.setEnabled(true);
                            }
                        }
                    } catch (Exception e) {
                        AppUtils2.showMessageDialog(BankDetailsLPActivity.this,
                                "Oops. Something went wrong. Please try again.", false, null);
                        uploadChequeButton.setEnabled(true);
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<ServerResponse> call, Throwable t) {
                    primaryProgressDialog.dismiss();
                    uploadChequeButton.setEnabled(true);
                    AppUtils2.showMessageDialog(BankDetailsLPActivity.this,
                            "Oops. Something went wrong. Please try again.", false, null);
                }
            });
        }
    }
}
