/*
 * Plain mutable request body holding a mobile number, device and notification details, an origin,
 * state and city names and a location object, exposed only through getters and setters.
 */
package com.lorritro.models;

public class UserLoginRequest {
     private String mobileNo,imeiNumber,operatorDetails,notificationToken;
    /**
     * Starts as "mobile", so a caller that never calls setRequestFrom still sends that value.
     */
    private String requestFrom="mobile";
    /**
     * These start as empty strings rather than null; the other strings stay null until set.
     */
    private String stateName="",cityName ="";
    private LocationDetailsDTO userlocationDetails;
    public String getCityName() {
        return cityName;
    }

    public String getImeiNumber() {
        return imeiNumber;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public String getNotificationToken() {
        return notificationToken;
    }

    public String getOperatorDetails() {
        return operatorDetails;
    }

    public String getRequestFrom() {
        return requestFrom;
    }

    public String getStateName() {
        return stateName;
    }

    /**
     * The accessor names end in Dto while the field is userlocationDetails; both the getter and
     * the setter use that same field.
     */
    public LocationDetailsDTO getUserlocationDetailsDto() {
        return userlocationDetails;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setImeiNumber(String imeiNumber) {
        this.imeiNumber = imeiNumber;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public void setNotificationToken(String notificationToken) {
        this.notificationToken = notificationToken;
    }

    public void setOperatorDetails(String operatorDetails) {
        this.operatorDetails = operatorDetails;
    }

    public void setRequestFrom(String requestFrom) {
        this.requestFrom = requestFrom;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public void setUserlocationDetailsDto(LocationDetailsDTO userlocationDetails) {
        this.userlocationDetails = userlocationDetails;
    }
}
