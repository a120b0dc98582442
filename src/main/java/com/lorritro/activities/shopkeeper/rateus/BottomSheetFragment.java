/*
 * Shows a bottom sheet where a shopkeeper rates either an invoice upload or, in the other mode, a
 * disbursement and a supplier together, then hands the result to the host. Setup reads three
 * argument keys: a mode flag, a RatingDTO given as JSON and parsed with Gson, and a starting star
 * value. Each star change runs one of three near-identical blocks. Each block looks up the prompt
 * for the star band, stores the star count in the matching DTO and fills a grid through
 * CheckpointAdapter. The grid's tick callback updates counters and selection lists that decide
 * whether submit is enabled. The submit click builds a fresh RatingDTO from the current
 * selections, passes it to the RatingSubmitListener taken in onAttach, and dismisses the sheet.
 */
package com.lorritro.activities.shopkeeper.rateus;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import app.core.checkpoint.CheckpointAdapter;
import app.prefs.AppPreferences;
import com.lorritro.R;
import com.lorritro.Utils.ValidationUtils;
import com.lorritro.models.InvoiceRatingDTO;
import com.lorritro.models.ItemDTO;
import com.lorritro.models.RatingDTO;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;

/**
 * State lives in package-private fields shared by the view setup, the star and tick callbacks and
 * the submit click, so the order in which these fire decides what is sent.
 */
public class BottomSheetFragment extends BottomSheetDialogFragment {

    /**
     * View references are bound in onViewCreated and stay null before it, so nothing that touches
     * them, including setDisbursementRating and setSupplierRating, may run earlier.
     */
    RatingBar invoiceRatingBar,disbursementRatingBar,supplierRatingBar;
    LinearLayout invoiceRatingLayout,invoiceQuestionsLayout;
    TextView invoiceQuestionLabel,disbursementQuestionLabel,supplierQuestionLabel;
    LinearLayout disbursementRatingLayout,disbursementQuestionsLayout;
    LinearLayout supplierRatingLayout,supplierQuestionsLayout;
    GridView invoiceQuestionGrid,disbursementQuestionGrid,supplierQuestionGrid;
    /**
     * Chooses the mode. True shows only the invoice-upload section, and false shows the
     * disbursement and supplier sections.
     */
    boolean isRatingInvoice = false;
    /**
     * Checkpoint groups for each rating kind, taken from the matching InvoiceRatingDTO. Groups
     * coded "1-2", "3-4" or "5-0" give the prompt and tick boxes for that star band. While a list
     * is empty, star changes for that kind show no grid.
     */
    List<ItemDTO> invoiceCheckpoints = new ArrayList<>();
    List<ItemDTO> supplierCheckpoints = new ArrayList<>();
    List<ItemDTO> disbursementCheckpoints = new ArrayList<>();
    Button submitButton;
    /**
     * Parsed from the "rating_data" argument and used only to find the entries and checkpoints
     * below; submit never sends this object itself.
     */
    RatingDTO ratingData;
    /**
     * One entry from ratingData for each kind. Each is set in the same step as its checkpoint
     * list, so a non-empty checkpoint list implies its entry is non-null. The star handlers write
     * the chosen star count into these objects, and submit reads it back.
     */
    InvoiceRatingDTO invoiceUploadRating;
    InvoiceRatingDTO supplierRating;
    InvoiceRatingDTO invoiceDisbursalRating;
    /**
     * Counts of ticked boxes. selectedInvoiceCount serves both the invoice-upload grid and the
     * disbursement grid, since only one of them exists in a given mode. selectedSupplierCount
     * serves the supplier grid. Submit is enabled while the relevant count is above zero.
     */
    int selectedInvoiceCount = 0,selectedSupplierCount = 0;
    EditText remarkInput;
    /**
     * Ticked items, kept in step with the counters. Like its counter, selectedInvoiceCheckpoints
     * holds disbursement choices in the two-section mode, and submit reads it with that meaning.
     */
    List<ItemDTO> selectedInvoiceCheckpoints = new ArrayList<>();
    List<ItemDTO> selectedSupplierCheckpoints = new ArrayList<>();
    /**
     * Made visible only in the disbursement-and-supplier mode and hidden in invoice mode.
     */
    View ratingSeparator;
    /**
     * Host callback, taken from the context in onAttach.
     */
    RatingSubmitListener listener;

    /**
     * A null bundle leaves arguments unset, so onViewCreated skips all mode setup and only wires
     * the submit click. Expected keys: "isRatingInvoice" (boolean), "rating_data" (RatingDTO as
     * JSON) and "rating" (float, read only when not rating an invoice).
     */
    public static BottomSheetFragment newInstance(Bundle data) {
        BottomSheetFragment fragment = new BottomSheetFragment();
        if (null != data) {
            fragment.setArguments(data);
        }
        return fragment;
    }

    /**
     * Binds the views, reads the arguments, sets up the chosen mode and finally wires submit. The
     * view lookups must come first because every later step, including the initial
     * setDisbursementRating and setSupplierRating calls, uses these fields.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        submitButton = view.findViewById(R.id.submitRating);
        invoiceRatingLayout = view.findViewById(R.id.ratingViewInvoice);
        invoiceRatingBar = view.findViewById(R.id.ratingBarInvoiceUpload);
        disbursementRatingBar = view.findViewById(R.id.ratingBarDisbursement);
        supplierRatingBar = view.findViewById(R.id.ratingBarSupplier);
        invoiceQuestionsLayout = view.findViewById(R.id.ratingQuestionsLayoutInvo);
        disbursementRatingLayout = view.findViewById(R.id.ratingViewDisbursement);
        disbursementQuestionsLayout = view.findViewById(R.id.ratingQuestionsLayoutDisb);
        supplierRatingLayout = view.findViewById(R.id.ratingViewSupplier);
        supplierQuestionsLayout = view.findViewById(R.id.ratingQuestionsLayoutSupp);
        invoiceQuestionLabel = view.findViewById(R.id.ratingQuestionInVoice);
        disbursementQuestionLabel = view.findViewById(R.id.ratingQuestionDis);
        supplierQuestionLabel = view.findViewById(R.id.ratingQuestionSupp);
        invoiceQuestionGrid = view.findViewById(R.id.questionGridViewInvo);
        disbursementQuestionGrid = view.findViewById(R.id.questionGridViewDis);
        supplierQuestionGrid = view.findViewById(R.id.questionGridViewSupp);
        remarkInput = view.findViewById(R.id.remarkEdit);
        ratingSeparator = view.findViewById(R.id.ratingSeprator);

        // Without arguments the sheet keeps its layout defaults and no star listener is installed.
        if(ValidationUtils.isNotNull(getArguments())) {
            Bundle data = getArguments();
            // Bundle.getBoolean returns false for a missing key, which selects the disbursement
            // and supplier mode.
            if(ValidationUtils.isNotNull(data.getBoolean("isRatingInvoice"))){
                isRatingInvoice = data.getBoolean("isRatingInvoice");
            }
            // ratingData is filled only when "rating_data" is non-blank. The loop below reads it
            // only when it is present.
            if(ValidationUtils.isNotBlank(data.getString("rating_data"))){
                ratingData = new Gson().fromJson(data.getString("rating_data"),RatingDTO.class);
            }
            // Pick out each rating kind together with its checkpoints
            if (ValidationUtils.isNotNull(ratingData)) {
                // An entry is classed by the first of its three flags that is true, checked in the
                // order upload, disbursed, supplier. An entry with none set is ignored. If two
                // entries share a kind, the later one replaces the earlier.
                for (InvoiceRatingDTO invoiceRating : ratingData.getLstInvoiceRating()) {
                    if (invoiceRating.getInvoiceUploadRating()) {
                        invoiceUploadRating = invoiceRating;
                        invoiceCheckpoints = invoiceRating.getCheckpointsWithReasons();
                    } else if (invoiceRating.getInvoiceDisbursedRating()) {
                        invoiceDisbursalRating = invoiceRating;
                        disbursementCheckpoints = invoiceRating.getCheckpointsWithReasons();
                    } else if(invoiceRating.getSupplierRating()){
                        supplierRating = invoiceRating;
                        supplierCheckpoints = invoiceRating.getCheckpointsWithReasons();
                    }
                }
            }

            // Invoice mode shows only the upload section. Nothing is filled until the user taps a
            // star, because no starting rating is applied here.
            if (isRatingInvoice) {
                ratingSeparator.setVisibility(View.GONE);
                invoiceRatingLayout.setVisibility(View.VISIBLE);
                disbursementRatingLayout.setVisibility(View.GONE);
                supplierRatingLayout.setVisibility(View.GONE);
                // Each change resets the previous selection and rebuilds the grid for the new
                // band, so ticks never carry over between bands. The three branches differ only in
                // the item code they look for.
                invoiceRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                    @Override
                    public void onRatingChanged(RatingBar ratingBar, float rating, boolean b) {
                        submitButton.setVisibility(View.VISIBLE);
                        remarkInput.setVisibility(View.VISIBLE);
                        // RatingBar values are floats, so only exact whole stars 1 to 5 pick a
                        // band. A value of 0 or a fraction such as 2.5 matches no branch: submit
                        // and remark are shown, but the grid, counts and stored rating stay as
                        // they were.
                        if (rating == 1 || rating == 2) {
                            // 1-2
                            if (ValidationUtils.isNotEmpty(invoiceCheckpoints) && invoiceCheckpoints.size() > 0) {
                                // The adapter built below is new and shows nothing ticked, so the
                                // count and list start from zero to match it; otherwise items from
                                // the previous band would still be counted and sent.
                                selectedInvoiceCount = 0;
                                selectedInvoiceCheckpoints.clear();
                                List<ItemDTO> ratingItem = new ArrayList<>();
                                // Submit stays disabled until at least one box in the new grid is
                                // ticked.
                                submitButton.setEnabled(false);
                                submitButton.setBackgroundColor(getResources().getColor(R.color.acct_deselect_color));
                                invoiceQuestionsLayout.setVisibility(View.VISIBLE);
                                // Scans every group, and the last one whose code is "1-2" sets the
                                // label and sub-items. If none matches, the label keeps its old
                                // text and the grid is built from the empty list, so submit can
                                // never become enabled.
                                for (ItemDTO dto : invoiceCheckpoints) {
                                    if (dto.getItemCode().equals("1-2")) {
                                        invoiceQuestionLabel.setText(dto.getItemValue());
                                        ratingItem = dto.getSubItems();
                                    }
                                }
                                // invoiceUploadRating is non-null here because invoiceCheckpoints
                                // only becomes non-empty in the step that sets it. The cast drops
                                // the fraction, so 2.0 is stored as 2.
                                invoiceUploadRating.setRating((long) rating);
                                // The callback fires once per tick change. Each item is tagged
                                // with the rating type as it is added, and the tag stays on the
                                // item object after it is unticked. The counter moves by one in
                                // each direction independently of the list. List.remove drops only
                                // the first element equal to the item.
                                CheckpointAdapter adapter = new CheckpointAdapter(getContext(), ratingItem, new CheckpointAdapter.OnCheckpointCheckedListener() {
                                    @Override
                                    public void onItemChecked(ItemDTO item, boolean isChecked, int position) {
                                        if(isChecked){
                                            selectedInvoiceCount++;
                                            item.setItemName("invoice_upload_rating");
                                            selectedInvoiceCheckpoints.add(item);
                                        }else{
                                            selectedInvoiceCount--;
                                            item.setItemName("invoice_upload_rating");
                                            selectedInvoiceCheckpoints.remove(item);
                                        }

                                        // Example: tick two boxes and untick one. The count goes
                                        // 1, 2, 1 and submit stays enabled; unticking the last
                                        // drops it to 0 and disables submit again.
                                        if (selectedInvoiceCount > 0) {
                                            submitButton.setEnabled(true);
                                            submitButton.setBackgroundColor(getResources().getColor(R.color.base_color));
                                        } else {
                                            submitButton.setEnabled(false);
                                            submitButton.setBackgroundColor(getResources().getColor(R.color.acct_deselect_color));
                                        }
                                    }
                                });
                                invoiceQuestionGrid.setAdapter(adapter);
                            }
                        } else if (rating == 3 || rating == 4) {
                            // 3-4
                            if (ValidationUtils.isNotEmpty(invoiceCheckpoints) && invoiceCheckpoints.size() > 0) {
                                // Same steps as the 1-2 branch, for a rating of 3 or 4 and the
                                // "3-4" group.
                                selectedInvoiceCount = 0;
                                selectedInvoiceCheckpoints.clear();
                                List<ItemDTO> ratingItem = new ArrayList<>();
                                submitButton.setEnabled(false);
                                submitButton.setBackgroundColor(getResources().getColor(R.color.acct_deselect_color));
                                invoiceQuestionsLayout.setVisibility(View.VISIBLE);
                                for (ItemDTO dto : invoiceCheckpoints) {
                                    if (dto.getItemCode().equals("3-4")) {
                                        invoiceQuestionLabel.setText(dto.getItemValue());
                                        ratingItem = dto.getSubItems();
                                    }
                                }
                                invoiceUploadRating.setRating((long) rating);
                                CheckpointAdapter adapter = new CheckpointAdapter(getContext(), ratingItem, new CheckpointAdapter.OnCheckpointCheckedListener() {
                                    @Override
                                    public void onItemChecked(ItemDTO item, boolean isChecked, int position) {
                                        if(isChecked){
                                            selectedInvoiceCount++;
                                            item.setItemName("invoice_upload_rating");
                                            selectedInvoiceCheckpoints.add(item);
                                        }else{
                                            selectedInvoiceCount--;
                                            item.setItemName("invoice_upload_rating");
                                            selectedInvoiceCheckpoints.remove(item);
                                        }

                                        if (selectedInvoiceCount > 0) {
                                            submitButton.setEnabled(true);
                                            submitButton.setBackgroundColor(getResources().getColor(R.color.base_color));
                                        } else {
                                            submitButton.setEnabled(false);
                                            submitButton.setBackgroundColor(getResources().getColor(R.color.acct_deselect_color));
                                        }
                                    }
                                });
                                invoiceQuestionGrid.setAdapter(adapter);
                            }
                        } else if (rating == 5) {
                            // 5-0
                            if (ValidationUtils.isNotEmpty(invoiceCheckpoints) && invoiceCheckpoints.size() > 0) {
                                // Same steps again, for exactly 5 stars and the "5-0" group.
                                selectedInvoiceCount = 0;
                                selectedInvoiceCheckpoints.clear();
                                List<ItemDTO> ratingItem = new ArrayList<>();
                                submitButton.setEnabled(false);
                                submitButton.setBackgroundColor(getResources().getColor(R.color.acct_deselect_color));
                                invoiceQuestionsLayout.setVisibility(View.VISIBLE);
                                for (ItemDTO dto : invoiceCheckpoints) {
                                    if (dto.getItemCode().equals("5-0")) {
                                        invoiceQuestionLabel.setText(dto.getItemValue());
                                        ratingItem = dto.getSubItems();
                                    }
                                }
                                invoiceUploadRating.setRating((long) rating);
                                CheckpointAdapter adapter = new CheckpointAdapter(getContext(), ratingItem, new CheckpointAdapter.OnCheckpointCheckedListener() {
                                    @Override
                                    public void onItemChecked(ItemDTO item, boolean isChecked, int position) {
                                        if(isChecked){
                                            selectedInvoiceCount++;
                                            item.setItemName("invoice_upload_rating");
                                            selectedInvoiceCheckpoints.add(item);
                                        }else{
                                            selectedInvoiceCount--;
                                            item.setItemName("invoice_upload_rating");
                                            selectedInvoiceCheckpoints.remove(item);
                                        }

                                        if (selectedInvoiceCount > 0) {
                                            submitButton.setEnabled(true);
                                            submitButton.setBackgroundColor(getResources().getColor(R.color.base_color));
                                        } else {
                                            submitButton.setEnabled(false);
                                            submitButton.setBackgroundColor(getResources().getColor(R.color.acct_deselect_color));
                                        }
                                    }
                                });
                                invoiceQuestionGrid.setAdapter(adapter);
                            }
                        }
                    }
                });
            }else{
                // The starting star value comes from the "rating" argument. Bundle.getFloat gives
                // 0 when the key is missing, and 0 selects no band.
                float defaultRating = 0f;
                if(ValidationUtils.isNotNull(data.getFloat("rating"))){
                    defaultRating = data.getFloat("rating");
                }
                // Each bar value is set before its listener is attached, so the change is not
                // reported back. The set methods are called directly instead to build the starting
                // grids. Example: rating 4 sets both bars to 4 and opens both "3-4" grids.
                disbursementRatingBar.setRating(defaultRating);
                setDisbursementRating(defaultRating);
                supplierRatingBar.setRating(defaultRating);
                setSupplierRating(defaultRating);
                ratingSeparator.setVisibility(View.VISIBLE);
                disbursementRatingLayout.setVisibility(View.VISIBLE);
                supplierRatingLayout.setVisibility(View.VISIBLE);
                invoiceRatingLayout.setVisibility(View.GONE);
                // Later star changes rebuild each section on its own. A disbursement change resets
                // only the disbursement choices, and a supplier change resets only the supplier
                // ones.
                disbursementRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                    @Override
                    public void onRatingChanged(RatingBar ratingBar, float rating, boolean b) {
                        setDisbursementRating(rating);
                    }
                });
                supplierRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                    @Override
                    public void onRatingChanged(RatingBar ratingBar, float rating, boolean b) {
                        setSupplierRating(rating);
                    }
                });
            }
        }

        // Submit builds a new RatingDTO holding only the kind or kinds the user answered. It
        // always dismisses the sheet afterwards, whether or not a listener is set.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RatingDTO ratingDTO = new RatingDTO();
                InvoiceRatingDTO ratingDto = new InvoiceRatingDTO();
                List<InvoiceRatingDTO> lstRatingDto = new ArrayList<>();
                // Invoice mode sends exactly one entry. Its rating is the star count the star
                // handler wrote into invoiceUploadRating, and its checkpoints are the items ticked
                // in the current band.
                if (isRatingInvoice) {
                    ratingDto.setInvoiceDisbursementId(invoiceUploadRating.getInvoiceDisbursementId());
                    ratingDto.setInvoiceUploadRating(invoiceUploadRating.getInvoiceUploadRating());
                    ratingDto.setRating(invoiceUploadRating.getRating());
                    ratingDto.setCheckpointsWithReasons(selectedInvoiceCheckpoints);
                    ratingDto.setRatingType("invoice_upload_rating");
                    // Every entry sent, in either mode, gets the remark text and the mobile number
                    // from AppPreferences.
                    ratingDto.setRemark(remarkInput.getText().toString());
                    ratingDto.setShopkeeperMobileNumber(AppPreferences.INSTANCE.getMobileNo());
                    lstRatingDto.add(ratingDto);
                    ratingDTO.setLstInvoiceRating(lstRatingDto);
                    if(ValidationUtils.isNotNull(listener)) {
                        listener.submitRating(ratingDTO, isRatingInvoice);
                    }

                } else {
                    // Disbursement & Supplier rating
                    if (ValidationUtils.isNotEmpty(selectedInvoiceCheckpoints) && selectedInvoiceCheckpoints.size() > 0) {
                        // An entry is added only when its selection list has items. Disbursement
                        // choices are read from selectedInvoiceCheckpoints, because the
                        // disbursement grid's callback fills that list. If neither list has items,
                        // setLstInvoiceRating is never called and the listener still gets a
                        // RatingDTO with no entry list set.
                        InvoiceRatingDTO disbursementRatingDTO = new InvoiceRatingDTO();
                        disbursementRatingDTO.setInvoiceDisbursementId(invoiceDisbursalRating.getInvoiceDisbursementId());
                        disbursementRatingDTO.setInvoiceUploadRating(invoiceDisbursalRating.getInvoiceDisbursedRating());
                        disbursementRatingDTO.setRating(invoiceDisbursalRating.getRating());
                        disbursementRatingDTO.setCheckpointsWithReasons(selectedInvoiceCheckpoints);
                        disbursementRatingDTO.setRatingType("invoice_disbursal_rating");
                        disbursementRatingDTO.setRemark(remarkInput.getText().toString());
                        disbursementRatingDTO.setShopkeeperMobileNumber(AppPreferences.INSTANCE.getMobileNo());
                        lstRatingDto.add(disbursementRatingDTO);
                        ratingDTO.setLstInvoiceRating(lstRatingDto);
                    }
                    // The supplier entry follows the same pattern. When both sections have ticks,
                    // the list holds the disbursement entry first, then the supplier entry.
                    if (ValidationUtils.isNotEmpty(selectedSupplierCheckpoints) && selectedSupplierCheckpoints.size() > 0) {
                        InvoiceRatingDTO supplierRatingDTO = new InvoiceRatingDTO();
                        supplierRatingDTO.setInvoiceDisbursementId(supplierRating.getInvoiceDisbursementId());
                        supplierRatingDTO.setInvoiceUploadRating(supplierRating.getSupplierRating());
                        supplierRatingDTO.setRating(supplierRating.getRating());
                        supplierRatingDTO.setCheckpointsWithReasons(selectedSupplierCheckpoints);
                        supplierRatingDTO.setRatingType("supplier_rating");
                        supplierRatingDTO.setRemark(remarkInput.getText().toString());
                        supplierRatingDTO.setShopkeeperMobileNumber(AppPreferences.INSTANCE.getMobileNo());
                        lstRatingDto.add(supplierRatingDTO);
                        ratingDTO.setLstInvoiceRating(lstRatingDto);
                    }
                    if(ValidationUtils.isNotNull(listener) ) {
                        listener.submitRating(ratingDTO, isRatingInvoice);
                    }
                }
                dismiss();
            }
        });
    }

    /**
     * Shows the disbursement band for a star value and resets the disbursement selection. It is
     * called once from onViewCreated with the starting value and then on each disbursement bar
     * change, so it must run only after the views are bound. Values other than whole stars 1 to 5
     * only make submit and remark visible.
     */
    public void setDisbursementRating(float rating){
        submitButton.setVisibility(View.VISIBLE);
        remarkInput.setVisibility(View.VISIBLE);
        if (rating == 1 || rating == 2) {
            // 1-2
            if (ValidationUtils.isNotEmpty(disbursementCheckpoints) && disbursementCheckpoints.size() > 0) {
                // Clears only selectedInvoiceCount and selectedInvoiceCheckpoints, which hold
                // disbursement choices in this mode, and leaves supplier choices alone. The button
                // is disabled here until the next tick, whatever the supplier count is.
                selectedInvoiceCount = 0;
                selectedInvoiceCheckpoints.clear();
                List<ItemDTO> ratingItem = new ArrayList<>();
                submitButton.setEnabled(false);
                submitButton.setBackgroundColor(getResources().getColor(R.color.acct_deselect_color));
                disbursementQuestionsLayout.setVisibility(View.VISIBLE);
                for (ItemDTO dto : disbursementCheckpoints) {
                    if (dto.getItemCode().equals("1-2")) {
                        disbursementQuestionLabel.setText(dto.getItemValue());
                        ratingItem = dto.getSubItems();
                    }
                }
                // invoiceDisbursalRating is non-null here because disbursementCheckpoints is
                // filled in the step that sets it.
                invoiceDisbursalRating.setRating((long) rating);
                CheckpointAdapter adapter = new CheckpointAdapter(getContext(), ratingItem, new CheckpointAdapter.OnCheckpointCheckedListener() {
                    @Override
                    public void onItemChecked(ItemDTO item, boolean isChecked, int position) {
                        if(isChecked){
                            selectedInvoiceCount++;
                            item.setItemName("invoice_disbursal_rating");
                            selectedInvoiceCheckpoints.add(item);
                        }else{
                            selectedInvoiceCount--;
                            item.setItemName("invoice_disbursal_rating");
                            selectedInvoiceCheckpoints.remove(item);
                        }


                        // Submit covers both sections, so it is enabled while either section has a
                        // tick. Example: zero disbursement ticks and one supplier tick gives false
                        // or true, so submit is enabled.
                        if (selectedInvoiceCount > 0 || selectedSupplierCount > 0) {
                            submitButton.setEnabled(true);
                            submitButton.setBackgroundColor(getResources().getColor(R.color.base_color));
                        } else {
                            submitButton.setEnabled(false);
                            submitButton.setBackgroundColor(getResources().getColor(R.color.acct_deselect_color));
                        }
                    }
                });
                disbursementQuestionGrid.setAdapter(adapter);
            }
        } else if (rating == 3 || rating == 4) {
            // 3-4
            if (ValidationUtils.isNotEmpty(disbursementCheckpoints) && disbursementCheckpoints.size() > 0) {
                // Same steps as the 1-2 branch, for a rating of 3 or 4 and the "3-4" group.
                selectedInvoiceCount = 0;
                selectedInvoiceCheckpoints.clear();
                List<ItemDTO> ratingItem = new ArrayList<>();
                submitButton.setEnabled(false);
                submitButton.setBackgroundColor(getResources().getColor(R.color.acct_deselect_color));
                disbursementQuestionsLayout.setVisibility(View.VISIBLE);
                for (ItemDTO dto : disbursementCheckpoints) {
                    if (dto.getItemCode().equals("3-4")) {
                        disbursementQuestionLabel.setText(dto.getItemValue());
                        ratingItem = dto.getSubItems();
                    }
                }
                invoiceDisbursalRating.setRating((long) rating);
                CheckpointAdapter adapter = new CheckpointAdapter(getContext(), ratingItem, new CheckpointAdapter.OnCheckpointCheckedListener() {
                    @Override
                    public void onItemChecked(ItemDTO item, boolean isChecked, int position) {
                        if(isChecked){
                            selectedInvoiceCount++;
                            item.setItemName("invoice_disbursal_rating");
                            selectedInvoiceCheckpoints.add(item);
                        }else{
                            selectedInvoiceCount--;
                            item.setItemName("invoice_disbursal_rating");
                            selectedInvoiceCheckpoints.remove(item);
                        }
                        if (selectedInvoiceCount > 0 || selectedSupplierCount > 0) {
                            submitButton.setEnabled(true);
                            submitButton.setBackgroundColor(getResources().getColor(R.color.base_color));
                        } else {
                            submitButton.setEnabled(false);
                            submitButton.setBackgroundColor(getResources().getColor(R.color.acct_deselect_color));
                        }
                    }
                });
                disbursementQuestionGrid.setAdapter(adapter);
            }
        } else if (rating == 5) {
            // 5-0
            if (ValidationUtils.isNotEmpty(disbursementCheckpoints) && disbursementCheckpoints.size() > 0) {
                // Same steps again, for exactly 5 stars and the "5-0" group.
                selectedInvoiceCount = 0;
                selectedInvoiceCheckpoints.clear();
                List<ItemDTO> ratingItem = new ArrayList<>();
                submitButton.setEnabled(false);
                submitButton.setBackgroundColor(getResources().getColor(R.color.acct_deselect_color));
                disbursementQuestionsLayout.setVisibility(View.VISIBLE);
                for (ItemDTO dto : disbursementCheckpoints) {
                    if (dto.getItemCode().equals("5-0")) {
                        disbursementQuestionLabel.setText(dto.getItemValue());
                        ratingItem = dto.getSubItems();
                    }
                }
                invoiceDisbursalRating.setRating((long) rating);
                CheckpointAdapter adapter = new CheckpointAdapter(getContext(), ratingItem, new CheckpointAdapter.OnCheckpointCheckedListener() {
                    @Override
                    public void onItemChecked(ItemDTO item, boolean isChecked, int position) {
                        if(isChecked){
                            selectedInvoiceCount++;
                            item.setItemName("invoice_disbursal_rating");
                            selectedInvoiceCheckpoints.add(item);
                        }else{
                            selectedInvoiceCount--;
                            item.setItemName("invoice_disbursal_rating");
                            selectedInvoiceCheckpoints.remove(item);
                        }

                        if (selectedInvoiceCount > 0 || selectedSupplierCount > 0) {
                            submitButton.setEnabled(true);
                            submitButton.setBackgroundColor(getResources().getColor(R.color.base_color));
                        } else {
                            submitButton.setEnabled(false);
                            submitButton.setBackgroundColor(getResources().getColor(R.color.acct_deselect_color));
                        }
                    }
                });
                disbursementQuestionGrid.setAdapter(adapter);
            }
        }
    }

    /**
     * Supplier counterpart of setDisbursementRating, with its own counter and list and the tag
     * "supplier_rating". The same call-order rule applies, and so does the handling of values that
     * are not whole stars 1 to 5.
     */
    public void setSupplierRating(float rating){
        submitButton.setVisibility(View.VISIBLE);
        remarkInput.setVisibility(View.VISIBLE);
        if (rating == 1 || rating == 2) {
            // 1-2
            if (ValidationUtils.isNotEmpty(supplierCheckpoints) && supplierCheckpoints.size() > 0) {
                // Resets only the supplier count and list, leaving disbursement choices as they
                // were.
                selectedSupplierCount = 0;
                selectedSupplierCheckpoints.clear();
                List<ItemDTO> ratingItem = new ArrayList<>();
                submitButton.setEnabled(false);
                submitButton.setBackgroundColor(getResources().getColor(R.color.acct_deselect_color));
                supplierQuestionsLayout.setVisibility(View.VISIBLE);
                for (ItemDTO dto : supplierCheckpoints) {
                    if (dto.getItemCode().equals("1-2")) {
                        supplierQuestionLabel.setText(dto.getItemValue());
                        ratingItem = dto.getSubItems();
                    }
                }
                // supplierRating is non-null here because supplierCheckpoints is filled in the
                // step that sets it.
                supplierRating.setRating((long) rating);
                CheckpointAdapter adapter = new CheckpointAdapter(getContext(), ratingItem, new CheckpointAdapter.OnCheckpointCheckedListener() {
                    @Override
                    public void onItemChecked(ItemDTO item, boolean isChecked, int position) {
                        if(isChecked){
                            selectedSupplierCount++;
                            item.setItemName("supplier_rating");
                            selectedSupplierCheckpoints.add(item);
                        }else{
                            selectedSupplierCount--;
                            item.setItemName("supplier_rating");
                            selectedSupplierCheckpoints.remove(item);
                        }


                        // Uses the same either-section test as the disbursement grid, so the
                        // counts of both grids are weighed together on every tick.
                        if (selectedInvoiceCount > 0 || selectedSupplierCount > 0) {
                            submitButton.setEnabled(true);
                            submitButton.setBackgroundColor(getResources().getColor(R.color.base_color));
                        } else {
                            submitButton.setEnabled(false);
                            submitButton.setBackgroundColor(getResources().getColor(R.color.acct_deselect_color));
                        }
                    }
                });
                supplierQuestionGrid.setAdapter(adapter);
            }
        } else if (rating == 3 || rating == 4) {
            // 3-4
            if (ValidationUtils.isNotEmpty(supplierCheckpoints) && supplierCheckpoints.size() > 0) {
                // Same steps as the 1-2 branch, for a rating of 3 or 4 and the "3-4" group.
                selectedSupplierCount = 0;
                selectedSupplierCheckpoints.clear();
                List<ItemDTO> ratingItem = new ArrayList<>();
                submitButton.setEnabled(false);
                submitButton.setBackgroundColor(getResources().getColor(R.color.acct_deselect_color));
                supplierQuestionsLayout.setVisibility(View.VISIBLE);
                for (ItemDTO dto : supplierCheckpoints) {
                    if (dto.getItemCode().equals("3-4")) {
                        supplierQuestionLabel.setText(dto.getItemValue());
                        ratingItem = dto.getSubItems();
                    }
                }
                supplierRating.setRating((long) rating);
                CheckpointAdapter adapter = new CheckpointAdapter(getContext(), ratingItem, new CheckpointAdapter.OnCheckpointCheckedListener() {
                    @Override
                    public void onItemChecked(ItemDTO item, boolean isChecked, int position) {
                        if(isChecked){
                            selectedSupplierCount++;
                            item.setItemName("supplier_rating");
                            selectedSupplierCheckpoints.add(item);
                        }else{
                            selectedSupplierCount--;
                            item.setItemName("supplier_rating");
                            selectedSupplierCheckpoints.remove(item);
                        }

                        if (selectedInvoiceCount > 0 || selectedSupplierCount > 0) {
                            submitButton.setEnabled(true);
                            submitButton.setBackgroundColor(getResources().getColor(R.color.base_color));
                        } else {
                            submitButton.setEnabled(false);
                            submitButton.setBackgroundColor(getResources().getColor(R.color.acct_deselect_color));
                        }
                    }
                });
                supplierQuestionGrid.setAdapter(adapter);
            }
        } else if (rating == 5) {
            // 5-0
            if (ValidationUtils.isNotEmpty(supplierCheckpoints) && supplierCheckpoints.size() > 0) {
                // Same steps again, for exactly 5 stars and the "5-0" group.
                selectedSupplierCount = 0;
                selectedSupplierCheckpoints.clear();
                List<ItemDTO> ratingItem = new ArrayList<>();
                submitButton.setEnabled(false);
                submitButton.setBackgroundColor(getResources().getColor(R.color.acct_deselect_color));
                supplierQuestionsLayout.setVisibility(View.VISIBLE);
                for (ItemDTO dto : supplierCheckpoints) {
                    if (dto.getItemCode().equals("5-0")) {
                        supplierQuestionLabel.setText(dto.getItemValue());
                        ratingItem = dto.getSubItems();
                    }
                }
                supplierRating.setRating((long) rating);
                CheckpointAdapter adapter = new CheckpointAdapter(getContext(), ratingItem, new CheckpointAdapter.OnCheckpointCheckedListener() {
                    @Override
                    public void onItemChecked(ItemDTO item, boolean isChecked, int position) {
                        if(isChecked){
                            selectedSupplierCount++;
                            item.setItemName("supplier_rating");
                            selectedSupplierCheckpoints.add(item);
                        }else{
                            selectedSupplierCount--;
                            item.setItemName("supplier_rating");
                            selectedSupplierCheckpoints.remove(item);
                        }

                        if (selectedInvoiceCount > 0 || selectedSupplierCount > 0) {
                            submitButton.setEnabled(true);
                            submitButton.setBackgroundColor(getResources().getColor(R.color.base_color));
                        } else {
                            submitButton.setEnabled(false);
                            submitButton.setBackgroundColor(getResources().getColor(R.color.acct_deselect_color));
                        }
                    }
                });
                supplierQuestionGrid.setAdapter(adapter);
            }
        }
    }

    /**
     * Only inflates the layout. View lookups happen in onViewCreated, which the fragment framework
     * calls after this returns.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bottom_rateus_view, container, false);
    }

    /**
     * The host context must implement RatingSubmitListener, or the cast throws ClassCastException
     * during attach.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (RatingSubmitListener) context;
    }

    /**
     * Adds nothing beyond the superclass call.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Receives the built DTO and the mode flag, so the host can tell a single invoice-upload entry
     * from disbursement and supplier entries. It is called at most once per submit click, just
     * before the sheet dismisses.
     */
    public interface RatingSubmitListener {
        void submitRating(RatingDTO ratingDTO, boolean isRatingInvoice);
    }
}
