package com.lorritro.models;

import k.g.c.x.c;

/**
 * Each field is annotated with its serialized name. Renaming the Java field alone leaves the wire
 * name unchanged.
 */
public class InvoiceApprovalDTO {
    @c("requestedAmount")
    private Double requestedAmount;

    @c("requestNo")
    private Long requestNo;

    @c("supplierGstNo")
    private String supplierGstNo;

    @c("userId")
    private Long userId;

    /**
     * The getter and setter say "invoiceReqAmount" but map to the field serialized as
     * "requestedAmount".
     */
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
