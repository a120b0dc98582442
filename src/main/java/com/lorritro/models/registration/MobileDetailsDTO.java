/*
 * Carries device and login details as mutable fields with plain accessors: a login mobile number,
 * operator details, IMEI, notification token, remote address, verification type, OTP, access code,
 * model, OS, an app version code and a location object. It implements Parcelable so Android can
 * pass an instance between components. writeToParcel flattens the fields, and the framework
 * rebuilds them through CREATOR, which calls the Parcel constructor. Both sides follow one fixed
 * sequence of ten strings, one int and one serializable object, so any field that is added or
 * moved must change both sides in the same way.
 */
package com.lorritro.models.registration;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorritro.models.LocationDetailsDTO;

public class MobileDetailsDTO implements Parcelable {
    /**
     * The ten strings are written and read in the order they are declared here, from
     * loginUserMobileNumber through mobileOS. Any of them may be null, and writeString and
     * readString carry a null through as null.
     */
    private String loginUserMobileNumber, operatorDetails, imeiNumber, notificationToken,
            remoteAddress, verificationType, otp, accessCode, mobileModel, mobileOS;
    /**
     * Primitive, so it is 0 until setAppVersionCode is called, and an unset value parcels as 0.
     */
    private int appVersionCode;
    /**
     * Sent with writeSerializable, so LocationDetailsDTO must be Serializable; a null location
     * writes and reads back as null.
     */
    private LocationDetailsDTO locationDetails;

    public String getAccessCode() {
        return accessCode;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public String getImeiNumber() {
        return imeiNumber;
    }

    public LocationDetailsDTO getLocationDetails() {
        return locationDetails;
    }

    public String getLoginUserMobileNumber() {
        return loginUserMobileNumber;
    }

    public String getMobileModel() {
        return mobileModel;
    }

    public String getMobileOS() {
        return mobileOS;
    }

    public String getNotificationToken() {
        return notificationToken;
    }

    public String getOperatorDetails() {
        return operatorDetails;
    }

    public String getOtp() {
        return otp;
    }

    public String getRemoteAddress() {
        return remoteAddress;
    }

    public String getVerificationType() {
        return verificationType;
    }

    public void setAccessCode(String accessCode) {
        this.accessCode = accessCode;
    }

    public void setAppVersionCode(int appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public void setImeiNumber(String imeiNumber) {
        this.imeiNumber = imeiNumber;
    }

    public void setLocationDetails(LocationDetailsDTO locationDetails) {
        this.locationDetails = locationDetails;
    }

    public void setLoginUserMobileNumber(String loginUserMobileNumber) {
        this.loginUserMobileNumber = loginUserMobileNumber;
    }

    public void setMobileModel(String mobileModel) {
        this.mobileModel = mobileModel;
    }

    public void setMobileOS(String mobileOS) {
        this.mobileOS = mobileOS;
    }

    public void setNotificationToken(String notificationToken) {
        this.notificationToken = notificationToken;
    }

    public void setOperatorDetails(String operatorDetails) {
        this.operatorDetails = operatorDetails;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }

    public void setRemoteAddress(String remoteAddress) {
        this.remoteAddress = remoteAddress;
    }

    public void setVerificationType(String verificationType) {
        this.verificationType = verificationType;
    }

    /**
     * Android finds this public static CREATOR field by name when unparceling; createFromParcel
     * hands the Parcel to the protected constructor.
     */
    public static final Creator<MobileDetailsDTO> CREATOR = new Creator<MobileDetailsDTO>() {
        @Override
        public MobileDetailsDTO createFromParcel(Parcel in) {
            return new MobileDetailsDTO(in);
        }

        @Override
        public MobileDetailsDTO[] newArray(int size) {
            // Returns an array of the requested size with every slot null.
            return new MobileDetailsDTO[size];
        }
    };

    /**
     * Leaves every string and the location null and appVersionCode at 0 until the setters fill
     * them.
     */
    public MobileDetailsDTO() {
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(loginUserMobileNumber);
        parcel.writeString(operatorDetails);
        parcel.writeString(imeiNumber);
        parcel.writeString(notificationToken);
        parcel.writeString(remoteAddress);
        parcel.writeString(verificationType);
        parcel.writeString(otp);
        parcel.writeString(accessCode);
        parcel.writeString(mobileModel);
        parcel.writeString(mobileOS);
        // The int follows the strings, matching the readInt below. Moving it means moving the read
        // as well.
        parcel.writeInt(appVersionCode);
        // Written last, so the constructor reads it last; the object is flattened with Java
        // serialization rather than field by field.
        parcel.writeSerializable(locationDetails);
    }

    /**
     * Rebuilds an instance from a Parcel by reading values in the sequence writeToParcel wrote
     * them. Only the ten strings, appVersionCode and locationDetails are read, so any field not
     * written stays at its default.
     */
    protected MobileDetailsDTO(Parcel in) {
        loginUserMobileNumber=in.readString();
        operatorDetails=in.readString();
        imeiNumber=in.readString();
        notificationToken=in.readString();
        remoteAddress=in.readString();
        verificationType=in.readString();
        otp=in.readString();
        accessCode=in.readString();
        mobileModel=in.readString();
        mobileOS=in.readString();
        // This read stays in step with writeInt in writeToParcel.
        appVersionCode=in.readInt();
        // readSerializable returns a Serializable, so the cast restores the type written in
        // writeToParcel.
        locationDetails=(LocationDetailsDTO) in.readSerializable();
    }

    @Override
    public int describeContents() {
        // 0 means the flattened data holds no file descriptors.
        return 0;
    }
}
