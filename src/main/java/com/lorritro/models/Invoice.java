/*
 * Extends RequestDTO with an invoice's attached files as raw JSON objects, an id, a requested
 * amount, a shopkeeper-supplier mapping id, a user id, an approval flag and remarks. It only
 * stores and returns these values.
 */
package com.lorritro.models;

import java.util.ArrayList;

import com.google.gson.JsonObject;

public class Invoice extends RequestDTO {
    /**
     * Each file stays an untyped JsonObject, so nothing here checks which keys it has.
     */
    private ArrayList<JsonObject> files;

    /**
     * Boxed Long, so the id can be null until one is assigned.
     */
    private Long invoiceId;

    private double requestedAmount;

    /**
     * Primitive long, so this field and userId read 0 when not set.
     */
    private long shopkeeperSupplierMappingId;

    private long userId;

    /**
     * A boxed Boolean can be null as well as true or false. getApproved returns it without
     * unboxing, so a caller that unboxes it must handle null.
     */
    private Boolean isApproved;

    private String remarks;

    public java.lang.Boolean getApproved() {
        return isApproved;
    }

    public ArrayList<JsonObject> getFiles() {
        return files;
    }

    public Long getInvoiceId() {
        return invoiceId;
    }

    public String getRemarks() {
        return remarks;
    }

    public double getRequestedAmount() {
        return requestedAmount;
    }

    public long getShopkeeperSupplierMappingId() {
        return shopkeeperSupplierMappingId;
    }

    public long getUserId() {
        return userId;
    }

    public void setApproved(java.lang.Boolean approved) {
        isApproved = approved;
    }

    public void setFiles(ArrayList<JsonObject> files) {
        this.files = files;
    }

    public void setInvoiceId(Long invoiceId) {
        this.invoiceId = invoiceId;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setRequestedAmount(double requestedAmount) {
        this.requestedAmount = requestedAmount;
    }

    public void setShopkeeperSupplierMappingId(long shopkeeperSupplierMappingId) {
        this.shopkeeperSupplierMappingId = shopkeeperSupplierMappingId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
