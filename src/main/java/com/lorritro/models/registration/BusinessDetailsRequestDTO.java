/*
 * Adds business details to the RegistrationDTO fields: the business name, GST number, two numeric
 * codes for business type and operating mode, and a nested UserDetailsDTO. It only stores and
 * returns values.
 */
package com.lorritro.models.registration;

import com.lorritro.models.UserDetailsDTO;

public class BusinessDetailsRequestDTO extends RegistrationDTO {

    private String businessName;
    /**
     * This and businessOperateAs are primitives, so they read 0 when never set instead of null.
     */
    private long businessType;
    private String gstNumber;
    private long businessOperateAs;
    /**
     * The nested object is stored by reference, so later changes to it are visible through this
     * request.
     */
    private UserDetailsDTO userDetails;

    public String getBusinessName() {
        return businessName;
    }

    public long getBusinessOperateAs() {
        return businessOperateAs;
    }

    public long getBusinessType() {
        return businessType;
    }

    public String getGstNumber() {
        return gstNumber;
    }

    public UserDetailsDTO getUserDetails() {
        return userDetails;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public void setBusinessOperateAs(long businessOperateAs) {
        this.businessOperateAs = businessOperateAs;
    }

    public void setBusinessType(long businessType) {
        this.businessType = businessType;
    }

    public void setGstNumber(String gstNumber) {
        this.gstNumber = gstNumber;
    }

    public void setUserDetails(UserDetailsDTO userDetails) {
        this.userDetails = userDetails;
    }
}
