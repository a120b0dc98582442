/*
 * Carries one user's profile, location, status and settings as mutable fields with plain getters
 * and setters, and flattens them into an Android Parcel so the object can pass between components.
 * writeToParcel writes each field in a fixed sequence, and the protected Parcel constructor,
 * reached through CREATOR, reads them back in that same sequence. The two sides must stay in
 * lockstep: adding, removing or reordering a value on one side but not the other shifts every
 * later value into the wrong field. AddressDTO travels as a nested Parcelable, while
 * LocationDetailsDTO travels through Java serialization.
 */
package com.lorritro.models;

import android.os.Parcel;
import android.os.Parcelable;

public class UserMasterDTO implements Parcelable {

    private long userId;
    private long termsAndConditionsId;
    private String mobileNo;
    private String title;
    private String firstName;
    private String middleName;
    private String lastName;
    private String fullName;
    private String emailId;
    private String uniqueId;
    private String dob;
    private long cityId;
    private String cityName;
    private long stateId;
    private String stateName;
    private String businessName;
    private long totalReceivableFailedCount;
    /**
     * Exposed through isDefaulter() and setDefaulter(boolean), and parceled as a single byte
     * rather than a native boolean.
     */
    private boolean isDefaulter;
    private String registrationDate;
    private String role;
    private String status;
    private String statusValue;
    private String message;
    /**
     * Written with writeDouble and read with readDouble, so fractional amounts come back exactly
     * as stored.
     */
    private double overDueAmount;
    private String updaterMobileNo;
    /**
     * A numeric code held as a long, not text; it is parceled with writeLong.
     */
    private long reason;
    // Address info
    private AddressDTO residentialAddress;
    /**
     * Because writeToParcel passes this to writeSerializable, LocationDetailsDTO must implement
     * java.io.Serializable or this class will not compile.
     */
    private LocationDetailsDTO UserLocationDetail;
    private String operation;
    private boolean bankDisbursalProcessAuto;
    private boolean bankCollectionProcessAuto;
    private  String pincode;
    private  String gstNumber;
    private  String gender;
    private String panNumber;
    private String accessToken;

    /**
     * Leaves every field at its Java default (0, 0.0, false or null) for callers to fill through
     * setters; rebuilding from a Parcel uses the separate protected constructor instead.
     */
    public UserMasterDTO() {
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getBusinessName() {
        return businessName;
    }

    public long getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public String getDob() {
        return dob;
    }

    public String getEmailId() {
        return emailId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getFullName() {
        return fullName;
    }

    public String getGender() {
        return gender;
    }

    public String getGstNumber() {
        return gstNumber;
    }

    public String getLastName() {
        return lastName;
    }

    public String getMessage() {
        return message;
    }

    public String getMiddleName() {
        return middleName;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public String getOperation() {
        return operation;
    }

    public double getOverDueAmount() {
        return overDueAmount;
    }

    public String getPanNumber() {
        return panNumber;
    }

    public String getPincode() {
        return pincode;
    }

    public long getReason() {
        return reason;
    }

    public String getRegistrationDate() {
        return registrationDate;
    }

    public AddressDTO getResidentialAddress() {
        return residentialAddress;
    }

    public String getRole() {
        return role;
    }

    public long getStateId() {
        return stateId;
    }

    public String getStateName() {
        return stateName;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusValue() {
        return statusValue;
    }

    public long getTermsAndConditionsId() {
        return termsAndConditionsId;
    }

    public String getTitle() {
        return title;
    }

    public long getTotalReceivableFailedCount() {
        return totalReceivableFailedCount;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public String getUpdaterMobileNo() {
        return updaterMobileNo;
    }

    public long getUserId() {
        return userId;
    }

    public LocationDetailsDTO getUserLocationDetail() {
        return UserLocationDetail;
    }

    public boolean isBankCollectionProcessAuto() {
        return bankCollectionProcessAuto;
    }

    public boolean isBankDisbursalProcessAuto() {
        return bankDisbursalProcessAuto;
    }

    public boolean isDefaulter() {
        return isDefaulter;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setBankCollectionProcessAuto(boolean bankCollectionProcessAuto) {
        this.bankCollectionProcessAuto = bankCollectionProcessAuto;
    }

    public void setBankDisbursalProcessAuto(boolean bankDisbursalProcessAuto) {
        this.bankDisbursalProcessAuto = bankDisbursalProcessAuto;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public void setCityId(long cityId) {
        this.cityId = cityId;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setDefaulter(boolean defaulter) {
        isDefaulter = defaulter;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setGstNumber(String gstNumber) {
        this.gstNumber = gstNumber;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public void setOverDueAmount(double overDueAmount) {
        this.overDueAmount = overDueAmount;
    }

    public void setPanNumber(String panNumber) {
        this.panNumber = panNumber;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public void setReason(long reason) {
        this.reason = reason;
    }

    public void setRegistrationDate(String registrationDate) {
        this.registrationDate = registrationDate;
    }

    public void setResidentialAddress(AddressDTO residentialAddress) {
        this.residentialAddress = residentialAddress;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setStateId(long stateId) {
        this.stateId = stateId;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatusValue(String statusValue) {
        this.statusValue = statusValue;
    }

    public void setTermsAndConditionsId(long termsAndConditionsId) {
        this.termsAndConditionsId = termsAndConditionsId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotalReceivableFailedCount(long totalReceivableFailedCount) {
        this.totalReceivableFailedCount = totalReceivableFailedCount;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setUpdaterMobileNo(String updaterMobileNo) {
        this.updaterMobileNo = updaterMobileNo;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setUserLocationDetail(LocationDetailsDTO userLocationDetail) {
        UserLocationDetail = userLocationDetail;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in exactly the order the Parcel constructor reads them; the flags argument
     * i is passed on only to the nested AddressDTO.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(userId);
        parcel.writeLong(termsAndConditionsId);
        // writeString accepts null and readString returns null for it, so unset string fields
        // survive the round trip.
        parcel.writeString(mobileNo);
        parcel.writeString(title);
        parcel.writeString(firstName);
        parcel.writeString(middleName);
        parcel.writeString(lastName);
        parcel.writeString(fullName);
        parcel.writeString(emailId);
        parcel.writeString(uniqueId);
        parcel.writeString(dob);
        parcel.writeLong(cityId);
        parcel.writeString(cityName);
        parcel.writeLong(stateId);
        parcel.writeString(stateName);
        parcel.writeString(businessName);
        parcel.writeLong(totalReceivableFailedCount);
        // Stores the boolean as a byte, true as 1 and false as 0; the reader treats any nonzero
        // byte as true.
        parcel.writeByte((byte) (isDefaulter ? 1 : 0));
        parcel.writeString(registrationDate);
        parcel.writeString(role);
        parcel.writeString(status);
        parcel.writeString(statusValue);
        parcel.writeString(message);
        parcel.writeDouble(overDueAmount);
        parcel.writeString(updaterMobileNo);
        parcel.writeLong(reason);
        // writeParcelable records the AddressDTO class name followed by its contents, and a null
        // address is read back as null.
        parcel.writeParcelable(residentialAddress, i);
        parcel.writeString(operation);
        parcel.writeByte((byte) (bankDisbursalProcessAuto ? 1 : 0));
        parcel.writeByte((byte) (bankCollectionProcessAuto ? 1 : 0));
        parcel.writeString(pincode);
        parcel.writeString(gstNumber);
        parcel.writeString(gender);
        parcel.writeString(panNumber);
        parcel.writeString(accessToken);
        parcel.writeString(panNumber);
        // The last value written, using Java serialization instead of Parcelable, so the reader
        // must consume it last and cast it back.
        parcel.writeSerializable(UserLocationDetail);
    }

    /**
     * Rebuilds an instance from a Parcel produced by writeToParcel; each read must match the type
     * and position of the corresponding write, or every value after the mismatch lands in the
     * wrong field.
     */
    protected UserMasterDTO(Parcel in) {
        userId = in.readLong();
        termsAndConditionsId = in.readLong();
        mobileNo = in.readString();
        title = in.readString();
        firstName = in.readString();
        middleName = in.readString();
        lastName = in.readString();
        fullName = in.readString();
        emailId = in.readString();
        uniqueId = in.readString();
        dob = in.readString();
        cityId = in.readLong();
        cityName = in.readString();
        stateId = in.readLong();
        stateName = in.readString();
        businessName = in.readString();
        totalReceivableFailedCount = in.readLong();
        // Decodes the boolean byte: 1 becomes true and 0 becomes false.
        isDefaulter = in.readByte() != 0;
        registrationDate = in.readString();
        role = in.readString();
        status = in.readString();
        statusValue = in.readString();
        message = in.readString();
        overDueAmount = in.readDouble();
        updaterMobileNo = in.readString();
        reason = in.readLong();
        // Passes AddressDTO's class loader so the nested class can be resolved even when the
        // parcel is unpacked where the default loader does not know it.
        residentialAddress = in.readParcelable(AddressDTO.class.getClassLoader());
        operation = in.readString();
        bankDisbursalProcessAuto = in.readByte() != 0;
        bankCollectionProcessAuto = in.readByte() != 0;
        pincode = in.readString();
        gstNumber = in.readString();
        this.gender = in.readString();
        panNumber = in.readString();
        accessToken = in.readString();
        this.panNumber = in.readString();
        // A null value comes back as null; an object of any other type would make this cast throw
        // ClassCastException.
        UserLocationDetail = (LocationDetailsDTO) in.readSerializable();
    }

    /**
     * Android finds this public static final field by its name to recreate instances from a
     * Parcel.
     */
    public static final Creator<UserMasterDTO> CREATOR = new Creator<UserMasterDTO>() {
        @Override
        public UserMasterDTO createFromParcel(Parcel in) {
            // Delegates to the protected Parcel constructor, which does all the decoding.
            return new UserMasterDTO(in);
        }

        @Override
        public UserMasterDTO[] newArray(int size) {
            // Returns an array of nulls of the requested size for the framework to fill.
            return new UserMasterDTO[size];
        }
    };
}
