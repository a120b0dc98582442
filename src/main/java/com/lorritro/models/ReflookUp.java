/*
 * Holds one reference-lookup mapping entry: a mapping name, value and description, a display
 * order, language, value and mapping ids, a user id, and created/updated audit strings. It is only
 * a getter/setter bean, and RefLookupList and ReportDuration carry lists of these entries.
 */
package com.lorritro.models;

public class ReflookUp {
    /**
     * createdDt and updatedDt are raw strings, and no format is enforced on them here.
     */
    private String createdBy;
    private String createdDt;
    /**
     * displayOrder and the id fields below are primitive long, so any value never set reads as 0
     * and cannot be told apart from an explicit 0. RefLookupName and ReportDuration use boxed Long
     * ids instead.
     */
    private long displayOrder;
    private long languageId;
    private String lookupMappingDescription;
    private String lookupMappingName;
    private String lookupMappingValue;
    private long lookupValueId;
    private long refLookupMappingId;
    private String updatedBy;
    private String updatedDt;
    private long userId;


    public String getCreatedBy() {
        return createdBy;
    }

    public String getCreatedDt() {
        return createdDt;
    }

    /**
     * Returns the stored order as is. Nothing in this class sorts entries by it, so a list of
     * ReflookUp keeps whatever order it was built in.
     */
    public long getDisplayOrder() {
        return displayOrder;
    }

    public long getLanguageId() {
        return languageId;
    }

    public String getLookupMappingDescription() {
        return lookupMappingDescription;
    }

    public String getLookupMappingName() {
        return lookupMappingName;
    }

    public String getLookupMappingValue() {
        return lookupMappingValue;
    }

    public long getLookupValueId() {
        return lookupValueId;
    }

    public long getRefLookupMappingId() {
        return refLookupMappingId;
    }

    public String getUpdatedBy() {
        return updatedBy;
    }

    public String getUpdatedDt() {
        return updatedDt;
    }

    public long getUserId() {
        return userId;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setCreatedDt(String createdDt) {
        this.createdDt = createdDt;
    }

    public void setDisplayOrder(long displayOrder) {
        this.displayOrder = displayOrder;
    }

    public void setLanguageId(long languageId) {
        this.languageId = languageId;
    }

    public void setLookupMappingDescription(String lookupMappingDescription) {
        this.lookupMappingDescription = lookupMappingDescription;
    }

    public void setLookupMappingName(String lookupMappingName) {
        this.lookupMappingName = lookupMappingName;
    }

    public void setLookupMappingValue(String lookupMappingValue) {
        this.lookupMappingValue = lookupMappingValue;
    }

    public void setLookupValueId(long lookupValueId) {
        this.lookupValueId = lookupValueId;
    }

    public void setRefLookupMappingId(long refLookupMappingId) {
        this.refLookupMappingId = refLookupMappingId;
    }

    public void setUpdatedBy(String updatedBy) {
        this.updatedBy = updatedBy;
    }

    public void setUpdatedDt(String updatedDt) {
        this.updatedDt = updatedDt;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
