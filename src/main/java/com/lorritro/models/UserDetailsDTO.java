/*
 * Holds one user's personal detail fields and moves them between Android components as a
 * Parcelable. writeToParcel writes the id as a long and then nine strings in a fixed order, and
 * the Parcel constructor, reached through CREATOR, reads them back in that same order. The public
 * no-arg constructor leaves every string null and the id 0, for callers that fill it through
 * setters.
 */
package com.lorritro.models;

import android.os.Parcel;
import android.os.Parcelable;

public class UserDetailsDTO implements Parcelable {
    private long userId;
    //user generated field
    private String genderValue;
    private String firstName;
    private String middleName;
    private String lastName;
    private String emailId;
    private String dob;
    private String aadharNo;
    private String fullName;
    private String panNo;

    public UserDetailsDTO() {
    }

    /**
     * Because nine values in a row are strings, a mismatch with writeToParcel's order does not
     * fail; it silently swaps values. Reading middleName before firstName, for example, would show
     * the first name as the middle name.
     */
    protected UserDetailsDTO(Parcel in) {
        this.userId = in.readLong();
        // readString returns null where null was written, so any of these strings may be null.
        this.genderValue = in.readString();
        this.firstName = in.readString();
        this.middleName = in.readString();
        this.lastName = in.readString();
        this.emailId = in.readString();
        this.dob = in.readString();
        this.aadharNo = in.readString();
        this.fullName = in.readString();
        this.panNo = in.readString();
    }

    /**
     * Looked up by this exact name when a UserDetailsDTO is unparcelled.
     */
    public static final Creator<UserDetailsDTO> CREATOR = new Creator<UserDetailsDTO>() {
        @Override
        public UserDetailsDTO createFromParcel(Parcel in) {
            return new UserDetailsDTO(in);
        }

        @Override
        public UserDetailsDTO[] newArray(int size) {
            return new UserDetailsDTO[size];
        }
    };

    public String getAadharNo() {
        return aadharNo;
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

    public String getGenderValue() {
        return genderValue;
    }

    public String getLastName() {
        return lastName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public String getPanNo() {
        return panNo;
    }

    public long getUserId() {
        return userId;
    }

    public void setAadharNo(String aadharNo) {
        this.aadharNo = aadharNo;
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

    public void setGenderValue(String genderValue) {
        this.genderValue = genderValue;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public void setPanNo(String panNo) {
        this.panNo = panNo;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order must mirror the Parcel constructor: userId first, then genderValue through panNo.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.userId);
        dest.writeString(this.genderValue);
        dest.writeString(this.firstName);
        dest.writeString(this.middleName);
        dest.writeString(this.lastName);
        dest.writeString(this.emailId);
        dest.writeString(this.dob);
        dest.writeString(this.aadharNo);
        dest.writeString(this.fullName);
        dest.writeString(this.panNo);
    }
}
