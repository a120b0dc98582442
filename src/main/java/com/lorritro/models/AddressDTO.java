/*
 * Holds one postal address with its owner, state, city, location and ownership details, and lets
 * it cross Android component boundaries as a Parcelable. The getters and setters read and write
 * the fields directly, with no checks. writeToParcel and the protected Parcel constructor form a
 * matched pair: the constructor reads the fields back in exactly the order they are written.
 * CREATOR is the hook Android uses to rebuild instances and arrays from a Parcel. Three flags
 * travel as single bytes; isSelectedAddress uses a three-value byte so that its null state
 * survives the round trip.
 */
package com.lorritro.models;

import android.os.Parcel;
import android.os.Parcelable;

public class AddressDTO implements Parcelable {

    /**
     * The numeric ids are primitive longs, so an unset id reads as 0 rather than null, both here
     * and after a parcel round trip.
     */
    private long userId;
    private long addressId;
    private long addressOwnedBy;
    private long stateId;
    private long cityId;
    /**
     * Every String field may be null; Parcel.writeString and readString carry null through
     * unchanged.
     */
    private String address;
    private String cityName;
    private String stateName;
    private String stateCode;
    private String pincode;
    private String latitude;
    private String longitude;
    private String updatedBy;
    private String addressType;
    private String addressTypeName;
    private String addressTypeValue;
    private String landMark;
    private String ownershipName;
    private String ownershipValue;
    private String reportedDate;
    private String reportedType;
    /**
     * These two primitive flags default to false and cannot express an unknown state.
     */
    private boolean isOwned;
    private boolean isGstAddress;
    /**
     * Boxed Boolean, so it has three states: null, true and false. The parcel code below keeps all
     * three apart.
     */
    private Boolean isSelectedAddress;

    /**
     * Leaves every field at its default (0, false or null) until the setters fill it in.
     */
    public AddressDTO() {
    }


    public String getAddress() {
        return address;
    }

    public long getAddressId() {
        return addressId;
    }

    public long getAddressOwnedBy() {
        return addressOwnedBy;
    }

    public String getAddressType() {
        return addressType;
    }

    public String getAddressTypeName() {
        return addressTypeName;
    }

    public String getAddressTypeValue() {
        return addressTypeValue;
    }

    public long getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public String getLandMark() {
        return landMark;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getOwnershipName() {
        return ownershipName;
    }

    public String getOwnershipValue() {
        return ownershipValue;
    }

    public String getPincode() {
        return pincode;
    }

    public String getReportedDate() {
        return reportedDate;
    }

    public String getReportedType() {
        return reportedType;
    }

    /**
     * Returns the boxed value as is; assigning the result to a primitive boolean throws
     * NullPointerException when the flag was never set.
     */
    public Boolean getSelectedAddress() {
        return isSelectedAddress;
    }

    public String getStateCode() {
        return stateCode;
    }

    public long getStateId() {
        return stateId;
    }

    public String getStateName() {
        return stateName;
    }

    public String getUpdatedBy() {
        return updatedBy;
    }

    public long getUserId() {
        return userId;
    }

    public boolean isGstAddress() {
        return isGstAddress;
    }

    public boolean isOwned() {
        return isOwned;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAddressId(long addressId) {
        this.addressId = addressId;
    }

    public void setAddressOwnedBy(long addressOwnedBy) {
        this.addressOwnedBy = addressOwnedBy;
    }

    public void setAddressType(String addressType) {
        this.addressType = addressType;
    }

    public void setAddressTypeName(String addressTypeName) {
        this.addressTypeName = addressTypeName;
    }

    public void setAddressTypeValue(String addressTypeValue) {
        this.addressTypeValue = addressTypeValue;
    }

    public void setCityId(long cityId) {
        this.cityId = cityId;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setGstAddress(boolean isGstAddress) {
        this.isGstAddress = isGstAddress;
    }

    public void setLandMark(String landMark) {
        this.landMark = landMark;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    /**
     * Named setOwned rather than setIsOwned, to pair with the isOwned getter.
     */
    public void setOwned(boolean owned) {
        isOwned = owned;
    }

    public void setOwnershipName(String ownershipName) {
        this.ownershipName = ownershipName;
    }

    public void setOwnershipValue(String ownershipValue) {
        this.ownershipValue = ownershipValue;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public void setReportedDate(String reportedDate) {
        this.reportedDate = reportedDate;
    }

    public void setReportedType(String reportedType) {
        this.reportedType = reportedType;
    }

    public void setSelectedAddress(Boolean selectedAddress) {
        isSelectedAddress = selectedAddress;
    }

    public void setStateCode(String stateCode) {
        this.stateCode = stateCode;
    }

    public void setStateId(long stateId) {
        this.stateId = stateId;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public void setUpdatedBy(String updatedBy) {
        this.updatedBy = updatedBy;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.userId);
        dest.writeLong(this.addressId);
        dest.writeLong(this.addressOwnedBy);
        dest.writeLong(this.stateId);
        dest.writeLong(this.cityId);
        dest.writeString(this.address);
        dest.writeString(this.cityName);
        dest.writeString(this.stateName);
        dest.writeString(this.stateCode);
        dest.writeString(this.pincode);
        dest.writeString(this.latitude);
        dest.writeString(this.longitude);
        dest.writeString(this.updatedBy);
        dest.writeString(this.addressType);
        dest.writeString(this.addressTypeName);
        dest.writeString(this.addressTypeValue);
        dest.writeString(this.landMark);
        dest.writeString(this.ownershipName);
        dest.writeString(this.ownershipValue);
        dest.writeString(this.reportedDate);
        dest.writeString(this.reportedType);
        // A boolean is stored as one byte, 1 for true and 0 for false; the reader treats any
        // nonzero byte as true.
        dest.writeByte((byte) (this.isOwned ? 1 : 0));
        dest.writeByte((byte) (this.isGstAddress ? 1 : 0));
        // Encodes the tri-state as null → 0, true → 1, false → 2. For example, a selected address
        // writes 1 and an address never marked writes 0. Keeping 0 for null is what lets the
        // reader restore null instead of false.
        dest.writeByte((byte) (this.isSelectedAddress == null ? 0 : this.isSelectedAddress ? 1 : 2));
    }

    /**
     * Rebuilds an instance by reading the fields in the same order that writeToParcel wrote them.
     * Callers reach it through CREATOR, not directly.
     */
    protected AddressDTO(Parcel in) {
        this.userId = in.readLong();
        this.addressId = in.readLong();
        this.addressOwnedBy = in.readLong();
        this.stateId = in.readLong();
        this.cityId = in.readLong();
        this.address = in.readString();
        this.cityName = in.readString();
        this.stateName = in.readString();
        this.stateCode = in.readString();
        this.pincode = in.readString();
        this.latitude = in.readString();
        this.longitude = in.readString();
        this.updatedBy = in.readString();
        this.addressType = in.readString();
        this.addressTypeName = in.readString();
        this.addressTypeValue = in.readString();
        this.landMark = in.readString();
        this.ownershipName = in.readString();
        this.ownershipValue = in.readString();
        this.reportedDate = in.readString();
        this.reportedType = in.readString();
        this.isOwned = in.readByte() != 0;
        this.isGstAddress = in.readByte() != 0;
        byte tmpIsSelectedAddress = in.readByte();
        // Decodes the tri-state byte: 0 gives null, 1 gives true, and any other value, including
        // the written 2, gives false.
        this.isSelectedAddress = tmpIsSelectedAddress == 0 ? null : tmpIsSelectedAddress == 1;
    }

    /**
     * Android requires a public static CREATOR on each Parcelable to unmarshal it.
     * createFromParcel delegates to the Parcel constructor, and newArray only allocates an array
     * of nulls of the given size.
     */
    public static final Creator<AddressDTO> CREATOR = new Creator<AddressDTO>() {
        @Override
        public AddressDTO createFromParcel(Parcel source) {
            return new AddressDTO(source);
        }

        @Override
        public AddressDTO[] newArray(int size) {
            return new AddressDTO[size];
        }
    };
}
