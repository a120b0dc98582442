package com.lorritro.models.registration;

import com.lorritro.models.RequestDTO;

import com.google.gson.JsonObject;

public class MoobileAlertsCallBackDTO extends RequestDTO {
    private String alertType;
    private boolean isAccepted, createFullInstallment;
    /**
     * Boxed Long, so it can be null, while loanDisbursementId is a primitive that reads 0 when
     * unset.
     */
    private Long id;
    /**
     * A Gson JsonObject can hold any JSON tree; it is stored and returned by reference.
     */
    private JsonObject jsonObject;
    private long loanDisbursementId;

    public String getAlertType() {
        return alertType;
    }

    public Long getId() {
        return id;
    }

    public JsonObject getJsonObject() {
        return jsonObject;
    }

    public long getLoanDisbursementId() {
        return loanDisbursementId;
    }

    public boolean isAccepted() {
        return isAccepted;
    }

    public boolean isCreateFullInstallment() {
        return createFullInstallment;
    }

    public void setAccepted(boolean accepted) {
        isAccepted = accepted;
    }

    public void setAlertType(String alertType) {
        this.alertType = alertType;
    }

    public void setCreateFullInstallment(boolean createFullInstallment) {
        this.createFullInstallment = createFullInstallment;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setJsonObject(JsonObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public void setLoanDisbursementId(long loanDisbursementId) {
        this.loanDisbursementId = loanDisbursementId;
    }
}
