/*
 * Groups a GST number, a MobileDetailsDTO and a shopkeeper mobile number into one request object.
 * It is built with the empty constructor and filled through setters, and no field is checked or
 * required.
 */
package com.lorritro.models;

import com.lorritro.models.registration.MobileDetailsDTO;

public class GstDetailsRequest {
    private String gstumber;

    private MobileDetailsDTO mobileDetails;

    private String shopkeeperMobileNumber;

    /**
     * Sets nothing, so all three fields stay null until their setters run.
     */
    public GstDetailsRequest(){}

    public String getGstumber() {
        return gstumber;
    }

    public MobileDetailsDTO getMobileDetails() {
        return mobileDetails;
    }

    public String getShopkeeperMobileNumber() {
        return shopkeeperMobileNumber;
    }

    public void setGstumber(String gstumber) {
        this.gstumber = gstumber;
    }

    public void setMobileDetails(MobileDetailsDTO mobileDetails) {
        this.mobileDetails = mobileDetails;
    }

    public void setShopkeeperMobileNumber(String shopkeeperMobileNumber) {
        this.shopkeeperMobileNumber = shopkeeperMobileNumber;
    }
}
