/*
 * Holds one business reference record: numeric ids for the reference, shopkeeper, city, state,
 * verifier, verification status and association, and contact and location text. It also carries
 * verification details, the association label and code, and a nullable same-city flag. It is
 * Parcelable on its own, with no superclass data. writeToParcel writes every long first, then
 * every string, then one byte for the flag, and the protected constructor reads them back in that
 * exact sequence. CREATOR is what Android calls to rebuild the object and arrays of it.
 */
package com.lorritro.models.registration;

import android.os.Parcel;
import android.os.Parcelable;

public class BusinessReferenceDTO implements Parcelable {

    /**
     * The eight long fields default to 0 when unset, and that 0 is parcelled like any other value.
     */
    private long businessReferenceId;
    private long shopkeeperId;
    private long cityId;
    private long stateId;
    private long verifiedBy;
    /**
     * The numeric status and verificationStatusVal are separate fields. Nothing here keeps them in
     * step, so setting one leaves the other as it was.
     */
    private long verificationStatus;
    /**
     * This is a plain long with no unit defined in this class, and it is parcelled without
     * conversion.
     */
    private long contactSince;
    private long associationId;
    private String contactPersonName;
    private String mobileNo;
    private String cityName;
    private String stateName;
    private String emailId;
    private String address;
    private String associationAs;
    private String verifierName;
    private String verifiedOn;
    private String verificationRemarks;
    private String verificationStatusVal;
    /**
     * This code and associationAs are set independently, and this class never derives one from the
     * other.
     */
    private String associationAsCode;
    /**
     * It is nullable so "unknown" stays distinct from false.
     */
    private Boolean isSameCity;

    public BusinessReferenceDTO(){}

    public String getAddress() {
        return address;
    }

    public String getAssociationAs() {
        return associationAs;
    }

    public String getAssociationAsCode() {
        return associationAsCode;
    }

    public long getAssociationId() {
        return associationId;
    }

    public long getBusinessReferenceId() {
        return businessReferenceId;
    }

    public long getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public String getContactPersonName() {
        return contactPersonName;
    }

    public long getContactSince() {
        return contactSince;
    }

    public String getEmailId() {
        return emailId;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    /**
     * This can return null when the flag was never set, so callers must check before unboxing it.
     */
    public Boolean getSameCity() {
        return isSameCity;
    }

    public long getShopkeeperId() {
        return shopkeeperId;
    }

    public long getStateId() {
        return stateId;
    }

    public String getStateName() {
        return stateName;
    }

    public String getVerificationRemarks() {
        return verificationRemarks;
    }

    public long getVerificationStatus() {
        return verificationStatus;
    }

    public String getVerificationStatusVal() {
        return verificationStatusVal;
    }

    public long getVerifiedBy() {
        return verifiedBy;
    }

    public String getVerifiedOn() {
        return verifiedOn;
    }

    public String getVerifierName() {
        return verifierName;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAssociationAs(String associationAs) {
        this.associationAs = associationAs;
    }

    public void setAssociationAsCode(String associationAsCode) {
        this.associationAsCode = associationAsCode;
    }

    public void setAssociationId(long associationId) {
        this.associationId = associationId;
    }

    public void setBusinessReferenceId(long businessReferenceId) {
        this.businessReferenceId = businessReferenceId;
    }

    public void setCityId(long cityId) {
        this.cityId = cityId;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setContactPersonName(String contactPersonName) {
        this.contactPersonName = contactPersonName;
    }

    public void setContactSince(long contactSince) {
        this.contactSince = contactSince;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public void setSameCity(Boolean sameCity) {
        isSameCity = sameCity;
    }

    public void setShopkeeperId(long shopkeeperId) {
        this.shopkeeperId = shopkeeperId;
    }

    public void setStateId(long stateId) {
        this.stateId = stateId;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public void setVerificationRemarks(String verificationRemarks) {
        this.verificationRemarks = verificationRemarks;
    }

    public void setVerificationStatus(long verificationStatus) {
        this.verificationStatus = verificationStatus;
    }

    public void setVerificationStatusVal(String verificationStatusVal) {
        this.verificationStatusVal = verificationStatusVal;
    }

    public void setVerifiedBy(long verifiedBy) {
        this.verifiedBy = verifiedBy;
    }

    public void setVerifiedOn(String verifiedOn) {
        this.verifiedOn = verifiedOn;
    }

    public void setVerifierName(String verifierName) {
        this.verifierName = verifierName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The eight longs are written first, in declaration order. The constructor relies on this
        // grouping to read them back with readLong.
        dest.writeLong(this.businessReferenceId);
        dest.writeLong(this.shopkeeperId);
        dest.writeLong(this.cityId);
        dest.writeLong(this.stateId);
        dest.writeLong(this.verifiedBy);
        dest.writeLong(this.verificationStatus);
        dest.writeLong(this.contactSince);
        dest.writeLong(this.associationId);
        // The twelve strings follow the longs. A null string is allowed and comes back as null.
        dest.writeString(this.contactPersonName);
        dest.writeString(this.mobileNo);
        dest.writeString(this.cityName);
        dest.writeString(this.stateName);
        dest.writeString(this.emailId);
        dest.writeString(this.address);
        dest.writeString(this.associationAs);
        dest.writeString(this.verifierName);
        dest.writeString(this.verifiedOn);
        dest.writeString(this.verificationRemarks);
        dest.writeString(this.verificationStatusVal);
        dest.writeString(this.associationAsCode);
        // One byte stores the three states: null as 0, true as 1 and false as 2.
        dest.writeByte((byte) (this.isSameCity == null ? 0 : this.isSameCity ? 1 : 2));
    }

    /**
     * There is no superclass to read first, so reading starts directly with businessReferenceId
     * and then mirrors the write order field by field.
     */
    protected BusinessReferenceDTO(Parcel in) {
        this.businessReferenceId = in.readLong();
        this.shopkeeperId = in.readLong();
        this.cityId = in.readLong();
        this.stateId = in.readLong();
        this.verifiedBy = in.readLong();
        this.verificationStatus = in.readLong();
        this.contactSince = in.readLong();
        this.associationId = in.readLong();
        this.contactPersonName = in.readString();
        this.mobileNo = in.readString();
        this.cityName = in.readString();
        this.stateName = in.readString();
        this.emailId = in.readString();
        this.address = in.readString();
        this.associationAs = in.readString();
        this.verifierName = in.readString();
        this.verifiedOn = in.readString();
        this.verificationRemarks = in.readString();
        this.verificationStatusVal = in.readString();
        this.associationAsCode = in.readString();
        byte tmpIsSameCity = in.readByte();
        // A byte of 0 restores null and 1 restores true. Anything else, normally 2, restores
        // false.
        this.isSameCity = tmpIsSameCity == 0 ? null : tmpIsSameCity == 1;
    }

    /**
     * Android calls createFromParcel to rebuild one object, and it calls newArray to size arrays
     * of them.
     */
    public static final Creator<BusinessReferenceDTO> CREATOR = new Creator<BusinessReferenceDTO>() {
        @Override
        public BusinessReferenceDTO createFromParcel(Parcel source) {
            return new BusinessReferenceDTO(source);
        }

        @Override
        public BusinessReferenceDTO[] newArray(int size) {
            return new BusinessReferenceDTO[size];
        }
    };
}
