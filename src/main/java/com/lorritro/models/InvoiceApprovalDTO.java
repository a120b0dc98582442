/*
 * Holds a requested amount, request number, supplier GST number and user id for Gson, whose
 * SerializedName annotations fix the JSON keys. The amount's accessors are named
 * getInvoiceReqAmount and setInvoiceReqAmount, but they read and write the field sent under the
 * key requestedAmount.
 */
package com.lorritro.models;

import com.google.gson.annotations.SerializedName;

public class InvoiceApprovalDTO {
    /**
     * The annotation keeps requestedAmount as the JSON key even if the Java field is renamed.
     */
    @SerializedName("requestedAmount")
    private Double requestedAmount;

    @SerializedName("requestNo")
    private Long requestNo;

    @SerializedName("supplierGstNo")
    private String supplierGstNo;

    @SerializedName("userId")
    private Long userId;

    public Double getInvoiceReqAmount() {
        return requestedAmount;
    }

    public Long getRequestNo() {
        return requestNo;
    }

    public String getSupplierGstNo() {
        return supplierGstNo;
    }

    public Long getUserId() {
        return userId;
    }

    public void setInvoiceReqAmount(Double invoiceReqAmount) {
        this.requestedAmount = invoiceReqAmount;
    }

    public void setRequestNo(Long requestNo) {
        this.requestNo = requestNo;
    }

    public void setSupplierGstNo(String supplierGstNo) {
        this.supplierGstNo = supplierGstNo;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
