/*
 * Holds one reference-lookup name record: its id, name and value, an effective date and an
 * expiration date, and created/updated audit fields. Every date and timestamp is kept as a raw
 * String, so no parsing or ordering check happens here. Comparing effectiveDate with
 * expirationDate requires the caller to parse them first.
 */
package com.lorritro.models;

public class RefLookupName {
    private String createdBy;
    private String createdDt;
    private String effectiveDate;
    private String expirationDate;
    /**
     * Boxed Long, so an unset id is null and can be told apart from a real 0, unlike the primitive
     * ids in ReflookUp.
     */
    private Long lookupNameId;
    private String refLookupName;
    private String refLookupValue;
    private String updatedBy;
    private String updatedDt;

    public String getCreatedBy() {
        return createdBy;
    }

    public String getCreatedDt() {
        return createdDt;
    }

    public String getEffectiveDate() {
        return effectiveDate;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public Long getLookupNameId() {
        return lookupNameId;
    }

    public String getRefLookupName() {
        return refLookupName;
    }

    public String getRefLookupValue() {
        return refLookupValue;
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

    public void setEffectiveDate(String effectiveDate) {
        this.effectiveDate = effectiveDate;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public void setLookupNameId(Long lookupNameId) {
        this.lookupNameId = lookupNameId;
    }

    public void setRefLookupName(String refLookupName) {
        this.refLookupName = refLookupName;
    }

    public void setRefLookupValue(String refLookupValue) {
        this.refLookupValue = refLookupValue;
    }

    public void setUpdatedBy(String updatedBy) {
        this.updatedBy = updatedBy;
    }

    public void setUpdatedDt(String updatedDt) {
        this.updatedDt = updatedDt;
    }
}
