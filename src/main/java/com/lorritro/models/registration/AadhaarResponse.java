/*
 * Holds Aadhaar details for one person: number, name, father's name, gender, date of birth,
 * address and pincode, plus a nullable modified flag and a consent flag. All of them are
 * Parcelable. It has no superclass, so the parcel holds only these nine values. writeToParcel
 * writes them and the protected constructor reads them back in the same order, with CREATOR as the
 * factory Android uses. Date of birth and pincode are kept as plain strings, and no format is
 * checked here.
 */
package com.lorritro.models.registration;

import android.os.Parcel;
import android.os.Parcelable;

public class AadhaarResponse implements Parcelable {

    private String aadhaarNumber;
    private String name;
    private String fatherName;
    private String gender;
    private String dob;
    private String address;
    private String pincode;
    private Boolean isModified;
    private boolean isAadhaarConsentAccepted;

    public AadhaarResponse(){}

    public String getAadhaarNumber() {
        return aadhaarNumber;
    }

    public String getAddress() {
        return address;
    }

    public String getDob() {
        return dob;
    }

    public String getFatherName() {
        return fatherName;
    }

    public String getGender() {
        return gender;
    }

    /**
     * Returns the wrapper type, so a caller that unboxes it into a boolean gets a
     * NullPointerException when the flag was never set.
     */
    public Boolean isModified() {
        return isModified;
    }

    public String getName() {
        return name;
    }

    public String getPincode() {
        return pincode;
    }

    public boolean isAadhaarConsentAccepted() {
        return isAadhaarConsentAccepted;
    }

    public void setAadhaarConsentAccepted(boolean aadhaarConsentAccepted) {
        isAadhaarConsentAccepted = aadhaarConsentAccepted;
    }

    public void setAadhaarNumber(String aadhaarNumber) {
        this.aadhaarNumber = aadhaarNumber;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public void setFatherName(String fatherName) {
        this.fatherName = fatherName;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setModified(Boolean modified) {
        isModified = modified;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.aadhaarNumber);
        dest.writeString(this.name);
        dest.writeString(this.fatherName);
        dest.writeString(this.gender);
        dest.writeString(this.dob);
        dest.writeString(this.address);
        dest.writeString(this.pincode);
        // Uses the same one-byte encoding as the request type: null is 0, true is 1 and false is
        // 2. It is written before the consent byte, so the reader must take it first.
        dest.writeByte((byte) (this.isModified == null ? 0 : this.isModified ? 1 : 2));
        dest.writeByte(this.isAadhaarConsentAccepted ? (byte) 1 : (byte) 0);
    }

    protected AadhaarResponse(Parcel in) {
        this.aadhaarNumber = in.readString();
        this.name = in.readString();
        this.fatherName = in.readString();
        this.gender = in.readString();
        this.dob = in.readString();
        this.address = in.readString();
        this.pincode = in.readString();
        byte tmpIsModified = in.readByte();
        // A byte of 0 gives null, and 1 gives true. Any other value, normally 2, gives false.
        this.isModified = tmpIsModified == 0 ? null : tmpIsModified == 1;
        this.isAadhaarConsentAccepted = in.readByte() != 0;
    }

    public static final Creator<AadhaarResponse> CREATOR = new Creator<AadhaarResponse>() {
        @Override
        public AadhaarResponse createFromParcel(Parcel source) {
            return new AadhaarResponse(source);
        }

        @Override
        public AadhaarResponse[] newArray(int size) {
            return new AadhaarResponse[size];
        }
    };
}
