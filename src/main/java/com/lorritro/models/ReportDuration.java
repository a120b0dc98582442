/*
 * Holds a lookup value record with its name, value, id and created/updated audit strings as raw
 * text. It also has fields for its mapping entries and its owning lookup name. It is a plain bean
 * with no logic.
 */
package com.lorritro.models;

import java.util.List;

public class ReportDuration {
    private String createdBy;
    private String createdDt;
    private String lookupName;
    private String lookupValue;
    /**
     * Boxed Long, so an absent id is null rather than 0.
     */
    private Long lookupValueId;
    private List<ReflookUp> refLookupMappings;
    private RefLookupName refLookupName;
    private String updatedBy;
    private String updatedDt;

    public String getCreatedBy() {
        return createdBy;
    }

    public String getCreatedDt() {
        return createdDt;
    }

    public String getLookupName() {
        return lookupName;
    }

    public String getLookupValue() {
        return lookupValue;
    }

    public Long getLookupValueId() {
        return lookupValueId;
    }

    public String getUpdatedBy() {
        return updatedBy;
    }

    public String getUpdatedDt() {
        return updatedDt;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setCreatedDt(String createdDt) {
        this.createdDt = createdDt;
    }

    public void setLookupName(String lookupName) {
        this.lookupName = lookupName;
    }

    public void setLookupValue(String lookupValue) {
        this.lookupValue = lookupValue;
    }

    public void setLookupValueId(Long lookupValueId) {
        this.lookupValueId = lookupValueId;
    }

    public void setUpdatedBy(String updatedBy) {
        this.updatedBy = updatedBy;
    }

    public void setUpdatedDt(String updatedDt) {
        this.updatedDt = updatedDt;
    }
}
