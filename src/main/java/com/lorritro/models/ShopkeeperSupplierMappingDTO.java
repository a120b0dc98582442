/*
 * Plain data holder for one link between a user and a supplier master record, carrying an active
 * flag and a status string through getters and setters that do no validation.
 */
package com.lorritro.models;

public class ShopkeeperSupplierMappingDTO {

    /**
     * Boxed Boolean, so it stays null until set; getActive returns that null unchanged, and a
     * caller that unboxes it without checking will throw.
     */
    private Boolean isActive;

    private String status;

    private long supplierMasterId;

    private long userId;

    public Boolean getActive() {
        return isActive;
    }

    public String getStatus() {
        return status;
    }

    public long getSupplierMasterId() {
        return supplierMasterId;
    }

    public long getUserId() {
        return userId;
    }

    public void setActive(Boolean active) {
        isActive = active;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSupplierMasterId(long supplierMasterId) {
        this.supplierMasterId = supplierMasterId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
