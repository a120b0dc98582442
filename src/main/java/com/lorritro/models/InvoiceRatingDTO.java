/*
 * Collects one rating: a numeric rating, its type, a remark, a shopkeeper mobile number, an
 * invoice disbursement id, a list of checkpoint items with reasons, and three flags marking it as
 * an invoice-upload, disbursed-invoice or supplier rating. The constructor sets all three flags to
 * false, and nothing here stops more than one from being true. Checkpoints can be appended one at
 * a time with addCheckpointsWithReasons or replaced as a whole through the setter.
 */
package com.lorritro.models;

import java.util.ArrayList;
import java.util.List;

public class InvoiceRatingDTO {
    /**
     * The list starts empty, so addCheckpointsWithReasons works without a prior setter call. After
     * setCheckpointsWithReasons(null), the next add throws NullPointerException.
     */
    private List<ItemDTO> checkpointsWithReasons = new ArrayList<>();
    private Boolean isInvoiceDisbursedRating;
    private long invoiceDisbursementId;
    private Boolean isInvoiceUploadRating;
    /**
     * Primitive long, so an unset rating reads 0.
     */
    private long rating;
    private String ratingType;
    private String remark;
    private String shopkeeperMobileNumber;
    private Boolean isSupplierRating;

    /**
     * Because of these assignments the three flag getters return false rather than null, unless a
     * setter later passes null.
     */
    public InvoiceRatingDTO(){
        this.isInvoiceUploadRating = false;
        this.isInvoiceDisbursedRating = false;
        this.isSupplierRating = false;
    }

    /**
     * Appends to whatever list is current. If that list was handed in through the setter, the
     * caller's list changes too, and an unmodifiable list there throws
     * UnsupportedOperationException.
     */
    public void addCheckpointsWithReasons(ItemDTO checkpointsWithReason) {
        this.checkpointsWithReasons.add(checkpointsWithReason);
    }

    public List<ItemDTO> getCheckpointsWithReasons() {
        return checkpointsWithReasons;
    }

    public Boolean getInvoiceDisbursedRating() {
        return isInvoiceDisbursedRating;
    }

    public long getInvoiceDisbursementId() {
        return invoiceDisbursementId;
    }

    public Boolean getInvoiceUploadRating() {
        return isInvoiceUploadRating;
    }

    public long getRating() {
        return rating;
    }

    public String getRatingType() {
        return ratingType;
    }

    public String getRemark() {
        return remark;
    }

    public String getShopkeeperMobileNumber() {
        return shopkeeperMobileNumber;
    }

    public Boolean getSupplierRating() {
        return isSupplierRating;
    }
    /**
     * Replaces the list by reference, so later adds and the caller's own edits act on the same
     * list.
     */
    public void setCheckpointsWithReasons(List<ItemDTO> checkpointsWithReasons) {
        this.checkpointsWithReasons = checkpointsWithReasons;
    }

    public void setInvoiceDisbursedRating(Boolean invoiceDisbursedRating) {
        isInvoiceDisbursedRating = invoiceDisbursedRating;
    }

    public void setInvoiceDisbursementId(long invoiceDisbursementId) {
        this.invoiceDisbursementId = invoiceDisbursementId;
    }

    public void setInvoiceUploadRating(Boolean invoiceUploadRating) {
        isInvoiceUploadRating = invoiceUploadRating;
    }

    public void setRating(long rating) {
        this.rating = rating;
    }

    public void setRatingType(String ratingType) {
        this.ratingType = ratingType;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setShopkeeperMobileNumber(String shopkeeperMobileNumber) {
        this.shopkeeperMobileNumber = shopkeeperMobileNumber;
    }

    public void setSupplierRating(Boolean supplierRating) {
        isSupplierRating = supplierRating;
    }
}
