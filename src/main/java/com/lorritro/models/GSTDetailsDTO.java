/*
 * Carries a business name, trade name, name, taxpayer type, status, filling frequency, a result
 * string, an error list, a last-updated date and a returned-filed flag, with no logic beyond plain
 * accessors. Nothing checks or links the values. Fields that are never set stay null, except
 * returnFilled, which is false.
 */
package com.lorritro.models;

import java.util.Calendar;
import java.util.List;

public class GSTDetailsDTO {
    private String businessName;
    /**
     * setErrors stores the caller's list by reference without copying it, so later changes the
     * caller makes to that list show up here too.
     */
    private List<ErrorDTO> errors;
    private String fillingFrequency;
    private String gstStatus;
    /**
     * Calendar is mutable and getLastUpdatedDate hands out this same instance, so a caller that
     * changes it also changes this object's date.
     */
    private Calendar lastUpdatedDate;
    private String name;
    private String result;
    /**
     * This is a primitive, so it reads false until setReturnFilled is called and can never be
     * null.
     */
    private boolean returnFilled;
    private String taxpayerType;
    private String tradeName;

    public String getBusinessName() {
        return businessName;
    }

    public List<ErrorDTO> getErrors() {
        return errors;
    }

    public String getFillingFrequency() {
        return fillingFrequency;
    }

    public String getGstStatus() {
        return gstStatus;
    }

    public Calendar getLastUpdatedDate() {
        return lastUpdatedDate;
    }

    public String getName() {
        return name;
    }

    public String getResult() {
        return result;
    }

    public String getTaxpayerType() {
        return taxpayerType;
    }

    public String getTradeName() {
        return tradeName;
    }

    public boolean isReturnFilled() {
        return returnFilled;
    }

    public void setBusinessName(String bName) {
        this.businessName = bName;
    }

    public void setErrors(List<ErrorDTO> errors) {
        this.errors = errors;
    }

    public void setFillingFrequency(String fillingFrequency) {
        this.fillingFrequency = fillingFrequency;
    }

    public void setGstStatus(String gstStatus) {
        this.gstStatus = gstStatus;
    }

    public void setLastUpdatedDate(Calendar lastUpdatedDate) {
        this.lastUpdatedDate = lastUpdatedDate;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setReturnFilled(boolean returnFilled) {
        this.returnFilled = returnFilled;
    }

    public void setTaxpayerType(String taxpayerType) {
        this.taxpayerType = taxpayerType;
    }

    public void setTradeName(String tradeName) {
        this.tradeName = tradeName;
    }
}
