/*
 * Base registration payload that adds a stage code, personal details, pincode, state and city ids,
 * a tAndCId and a psychometric credit score to RequestDTO, and carries them through a Parcel.
 * writeToParcel and the protected constructor both handle the superclass first, then seven strings
 * followed by four longs in one fixed order. Subclasses such as ReferenceDetailsRequestDTO append
 * their own data after this block, so changing the sequence here shifts every subclass's layout
 * too.
 */
package com.lorritro.models.registration;

import android.os.Parcel;

import com.lorritro.models.RequestDTO;

public class RegistrationDTO extends RequestDTO {
    /**
     * Held as a free string. Nothing in this class validates it.
     */
    private String stageCode;
    private String name;
    private String dob;
    private String emailId;
    private String gender;
    private String referralCode;
    private String pincode;
    /**
     * The four long fields are primitives, so the ids and the score are 0 until set and cannot be
     * null.
     */
    private long tAndCId;
    private long stateId;
    private long cityId;
    private long psychometricCreditScore;

    public RegistrationDTO() {
    }

    public long getCityId() {
        return cityId;
    }

    public String getDob() {
        return dob;
    }

    public String getEmailId() {
        return emailId;
    }

    public String getGender() {
        return gender;
    }

    public String getName() {
        return name;
    }

    public String getPincode() {
        return pincode;
    }

    public long getPsychometricCreditScore() {
        return psychometricCreditScore;
    }

    public String getReferralCode() {
        return referralCode;
    }

    public String getStageCode() {
        return stageCode;
    }

    public long getStateId() {
        return stateId;
    }

    public long gettAndCId() {
        return tAndCId;
    }

    public void setCityId(long cityId) {
        this.cityId = cityId;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public void setPsychometricCreditScore(long psychometricCreditScore) {
        this.psychometricCreditScore = psychometricCreditScore;
    }

    public void setReferralCode(String referralCode) {
        this.referralCode = referralCode;
    }

    public void setStageCode(String stageCode) {
        this.stageCode = stageCode;
    }

    public void setStateId(long stateId) {
        this.stateId = stateId;
    }

    public void settAndCId(long tAndCId) {
        this.tAndCId = tAndCId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass writes first, matching super(in) in the Parcel constructor. The strings
        // go next and the four longs last.
        super.writeToParcel(dest, flags);
        dest.writeString(this.stageCode);
        dest.writeString(this.name);
        dest.writeString(this.dob);
        dest.writeString(this.emailId);
        dest.writeString(this.gender);
        dest.writeString(this.referralCode);
        dest.writeString(this.pincode);
        dest.writeLong(this.tAndCId);
        dest.writeLong(this.stateId);
        dest.writeLong(this.cityId);
        dest.writeLong(this.psychometricCreditScore);
    }

    protected RegistrationDTO(Parcel in) {
        // Must read in exactly the order writeToParcel wrote. That is: superclass data, then
        // stageCode, name, dob, emailId, gender, referralCode and pincode, then tAndCId, stateId,
        // cityId and psychometricCreditScore.
        super(in);
        this.stageCode = in.readString();
        this.name = in.readString();
        this.dob = in.readString();
        this.emailId = in.readString();
        this.gender = in.readString();
        this.referralCode = in.readString();
        this.pincode = in.readString();
        this.tAndCId = in.readLong();
        this.stateId = in.readLong();
        this.cityId = in.readLong();
        this.psychometricCreditScore = in.readLong();
    }

    /**
     * createFromParcel always builds a plain RegistrationDTO. Subclasses supply their own CREATOR
     * so that their extra data is read as well.
     */
    public static final Creator<RegistrationDTO> CREATOR = new Creator<RegistrationDTO>() {
        @Override
        public RegistrationDTO createFromParcel(Parcel source) {
            return new RegistrationDTO(source);
        }

        @Override
        public RegistrationDTO[] newArray(int size) {
            return new RegistrationDTO[size];
        }
    };
}
