/*
 * Carries an Aadhaar registration submission on top of the fields inherited from RegistrationDTO:
 * the number, front and back DocumentDTO images, father's name and three flags. It can be passed
 * between Android components as a Parcel. writeToParcel writes the superclass fields first and
 * then this class's fields in a fixed order, and the protected Parcel constructor reads them back
 * in that same order. CREATOR is the factory Android calls to rebuild an instance, so any new
 * field must be written and read at the same position in both methods.
 */
package com.lorritro.models.registration;

import android.os.Parcel;
import android.os.Parcelable;

public class AadhaarDetailsRequestDTO extends RegistrationDTO implements Parcelable {

   private String aadhaarNumber;
    private DocumentDTO aadhaarFornt;
    private DocumentDTO aadhaarBack;
    private String fatherName;
    private boolean manual;
    private boolean isAadhaarConsentAccepted;
    /**
     * Unlike the two primitive flags above, this one has three states, and null (never set) stays
     * distinct from false through the parcel round trip.
     */
    private Boolean isModified;

    public AadhaarDetailsRequestDTO(){}
    public DocumentDTO getAadhaarBack() {
        return aadhaarBack;
    }

    public DocumentDTO getAadhaarFornt() {
        return aadhaarFornt;
    }

    public String getAadhaarNumber() {
        return aadhaarNumber;
    }

    public String getFatherName() {
        return fatherName;
    }

    public Boolean getModified() {
        return isModified;
    }

    public boolean isAadhaarConsentAccepted() {
        return isAadhaarConsentAccepted;
    }

    public boolean isManual() {
        return manual;
    }

    public void setAadhaarBack(DocumentDTO aadhaarBack) {
        this.aadhaarBack = aadhaarBack;
    }

    public void setAadhaarConsentAccepted(boolean aadhaarConsentAccepted) {
        isAadhaarConsentAccepted = aadhaarConsentAccepted;
    }

    public void setAadhaarFornt(DocumentDTO aadhaarFornt) {
        this.aadhaarFornt = aadhaarFornt;
    }

    public void setAadhaarNumber(String aadhaarNumber) {
        this.aadhaarNumber = aadhaarNumber;
    }

    public void setFatherName(String fatherName) {
        this.fatherName = fatherName;
    }

    public void setManual(boolean manual) {
        this.manual = manual;
    }

    public void setModified(Boolean modified) {
        isModified = modified;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass fields go first because the reading constructor calls super(in) before
        // reading anything of its own.
        super.writeToParcel(dest, flags);
        dest.writeString(this.aadhaarNumber);
        dest.writeParcelable(this.aadhaarFornt, flags);
        dest.writeParcelable(this.aadhaarBack, flags);
        dest.writeString(this.fatherName);
        dest.writeByte(this.manual ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isAadhaarConsentAccepted ? (byte) 1 : (byte) 0);
        // Packs the nullable Boolean into one byte: null becomes 0, true becomes 1 and false
        // becomes 2, so an unset flag is not mistaken for false.
        dest.writeByte((byte) (this.isModified == null ? 0 : this.isModified ? 1 : 2));
    }

    protected AadhaarDetailsRequestDTO(Parcel in) {
        super(in);
        this.aadhaarNumber = in.readString();
        this.aadhaarFornt = in.readParcelable(DocumentDTO.class.getClassLoader());
        this.aadhaarBack = in.readParcelable(DocumentDTO.class.getClassLoader());
        this.fatherName = in.readString();
        this.manual = in.readByte() != 0;
        this.isAadhaarConsentAccepted = in.readByte() != 0;
        byte tmpIsModified = in.readByte();
        // Reverses the encoding above: 0 restores null, 1 gives true, and 2 or any other non-zero
        // byte gives false.
        this.isModified = tmpIsModified == 0 ? null : tmpIsModified == 1;
    }

    public static final Creator<AadhaarDetailsRequestDTO> CREATOR = new Creator<AadhaarDetailsRequestDTO>() {
        @Override
        public AadhaarDetailsRequestDTO createFromParcel(Parcel source) {
            return new AadhaarDetailsRequestDTO(source);
        }

        @Override
        public AadhaarDetailsRequestDTO[] newArray(int size) {
            return new AadhaarDetailsRequestDTO[size];
        }
    };
}
