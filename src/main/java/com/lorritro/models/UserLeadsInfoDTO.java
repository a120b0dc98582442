/*
 * Plain mutable holder for one lead record: its ids, mobile numbers, request origin, coordinates,
 * verification details, status text and device details. Every field has a pass-through getter and
 * setter except the active flag, which is stored boxed but exposed only as a primitive boolean.
 */
package com.lorritro.models;

public class UserLeadsInfoDTO {
    /**
     * Both ids are primitives, so they read 0 until set.
     */
    private long userLeadsInfoId;
    private long userId;
    private String mobileNo;
    private String userMobileNo;
    private String remoteAddress;
    /**
     * Coordinates are kept as strings exactly as received; nothing here parses or range-checks
     * them.
     */
    private String latitude;
    private String longitude;
    /**
     * Stays null until setActive is called. setActive takes a primitive, so once set the flag can
     * be true or false but cannot become null again through this class.
     */
    private Boolean isActive;
    private String verifiedBy;
    private String verifiedDate;
    private String requestFrom;
    private String strStatus;
    private String remarks;
    private String cityName;
    private String stateName;
    private String imeiNumber;
    private String operatorDetails;

    public String getCityName() {
        return cityName;
    }

    public String getImeiNumber() {
        return imeiNumber;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public String getOperatorDetails() {
        return operatorDetails;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getRemoteAddress() {
        return remoteAddress;
    }

    public String getRequestFrom() {
        return requestFrom;
    }

    public String getStateName() {
        return stateName;
    }

    public String getStrStatus() {
        return strStatus;
    }

    public long getUserId() {
        return userId;
    }

    public long getUserLeadsInfoId() {
        return userLeadsInfoId;
    }

    public String getUserMobileNo() {
        return userMobileNo;
    }

    public String getVerifiedBy() {
        return verifiedBy;
    }

    public String getVerifiedDate() {
        return verifiedDate;
    }

    /**
     * The null test comes before the unboxing, and && short-circuits, so null gives false without
     * throwing: null gives false, TRUE gives true, FALSE gives false.
     */
    public boolean isActive() {
        // an unset flag counts as inactive
        return isActive != null && isActive;
    }

    /**
     * Autoboxes the primitive into the Boolean field.
     */
    public void setActive(boolean active) {
        isActive = active;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setImeiNumber(String imeiNumber) {
        this.imeiNumber = imeiNumber;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public void setOperatorDetails(String operatorDetails) {
        this.operatorDetails = operatorDetails;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setRemoteAddress(String remoteAddress) {
        this.remoteAddress = remoteAddress;
    }

    public void setRequestFrom(String requestFrom) {
        this.requestFrom = requestFrom;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public void setStrStatus(String strStatus) {
        this.strStatus = strStatus;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setUserLeadsInfoId(long userLeadsInfoId) {
        this.userLeadsInfoId = userLeadsInfoId;
    }

    public void setUserMobileNo(String userMobileNo) {
        this.userMobileNo = userMobileNo;
    }

    public void setVerifiedBy(String verifiedBy) {
        this.verifiedBy = verifiedBy;
    }

    public void setVerifiedDate(String verifiedDate) {
        this.verifiedDate = verifiedDate;
    }
}
