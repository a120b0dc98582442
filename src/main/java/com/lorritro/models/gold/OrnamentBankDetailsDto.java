/*
 * Carries bank account and PAN details, including an attached PAN document, and moves them between
 * Android components as a Parcelable. writeToParcel flattens the fields in a fixed order, and the
 * Parcel constructor, reached through CREATOR, reads them back in that same order, so the two must
 * be changed together. Nullable numeric and boolean fields get a leading marker byte so that null
 * survives the round trip.
 */
package com.lorritro.models.gold;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorritro.models.registration.DocumentDTO;

public class OrnamentBankDetailsDto implements Parcelable {
    private String accountHolderName;
    private String accountNumber;
    private Long bankId;
    private String bankName;
    private String ifscCode;
    private String panDob;
    private DocumentDTO panImage;
    private String panNo;
    private String userNamePan;
    private Boolean userUpdatedDetails;
    private String panFilePath;

    /**
     * Leaves every field null; callers fill it through the setters before parceling.
     */
    public OrnamentBankDetailsDto() {
    }

    public String getAccountHolderName() {
        return this.accountHolderName;
    }

    public String getAccountNumber() {
        return this.accountNumber;
    }

    public Long getBankId() {
        return this.bankId;
    }

    public String getBankName() {
        return this.bankName;
    }

    public String getIfscCode() {
        return this.ifscCode;
    }

    public String getPanDob() {
        return this.panDob;
    }

    public String getPanFilePath() {
        return this.panFilePath;
    }

    public DocumentDTO getPanImage() {
        return this.panImage;
    }

    public String getPanNo() {
        return this.panNo;
    }

    public String getUserNamePan() {
        return this.userNamePan;
    }

    public Boolean getUserUpdatedDetails() {
        return this.userUpdatedDetails;
    }

    public void setAccountHolderName(final String accountHolderName) {
        this.accountHolderName = accountHolderName;
    }

    public void setAccountNumber(final String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public void setBankId(final Long bankId) {
        this.bankId = bankId;
    }

    public void setBankName(final String bankName) {
        this.bankName = bankName;
    }

    public void setIfscCode(final String ifscCode) {
        this.ifscCode = ifscCode;
    }

    public void setPanDob(final String panDob) {
        this.panDob = panDob;
    }

    public void setPanFilePath(final String panFilePath) {
        this.panFilePath = panFilePath;
    }

    public void setPanImage(final DocumentDTO panImage) {
        this.panImage = panImage;
    }

    public void setPanNo(final String panNo) {
        this.panNo = panNo;
    }

    public void setUserNamePan(final String userNamePan) {
        this.userNamePan = userNamePan;
    }

    public void setUserUpdatedDetails(final Boolean userUpdatedDetails) {
        this.userUpdatedDetails = userUpdatedDetails;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Write order is bankName, accountNumber, accountHolderName, bankId, ifscCode,
        // userNamePan, panNo, panDob, panImage, userUpdatedDetails, panFilePath, which differs
        // from the declaration order; the Parcel constructor follows this list exactly.
        dest.writeString(this.bankName);
        dest.writeString(this.accountNumber);
        dest.writeString(this.accountHolderName);
        // A marker byte precedes bankId: 0 means null and nothing follows, and 1 means a long
        // follows. For a null bankId only one byte is written and the reader skips readLong, which
        // keeps the later fields aligned.
        if (this.bankId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.bankId);
        }
        dest.writeString(this.ifscCode);
        dest.writeString(this.userNamePan);
        dest.writeString(this.panNo);
        dest.writeString(this.panDob);
        // writeParcelable records the DocumentDTO class name, or a null marker, before its
        // contents, so a null panImage reads back as null.
        dest.writeParcelable(this.panImage, flags);
        // Encodes the Boolean as one byte: null as 0, true as 1, false as 2.
        dest.writeByte((byte) (this.userUpdatedDetails == null ? 0 : this.userUpdatedDetails ? 1 : 2));
        dest.writeString(this.panFilePath);
    }

    protected OrnamentBankDetailsDto(final Parcel in) {
        this.bankName = in.readString();
        this.accountNumber = in.readString();
        this.accountHolderName = in.readString();
        if (in.readByte() == 0) {
            this.bankId = null;
        } else {
            this.bankId = in.readLong();
        }
        this.ifscCode = in.readString();
        this.userNamePan = in.readString();
        this.panNo = in.readString();
        this.panDob = in.readString();
        // The DocumentDTO class loader lets the Parcel resolve the class name it stored for
        // panImage.
        this.panImage = in.readParcelable(DocumentDTO.class.getClassLoader());
        final byte tmpUserUpdatedDetails = in.readByte();
        // Decodes the tri-state byte: 0 gives null, 1 gives true, and any other value, normally 2,
        // gives false.
        this.userUpdatedDetails = tmpUserUpdatedDetails == 0 ? null : tmpUserUpdatedDetails == 1;
        this.panFilePath = in.readString();
    }

    /**
     * Android looks up this static CREATOR field by name when unparceling, and newArray builds
     * typed arrays when an array of this class is parceled.
     */
    public static final Creator<OrnamentBankDetailsDto> CREATOR = new Creator<OrnamentBankDetailsDto>() {
        @Override
        public OrnamentBankDetailsDto createFromParcel(final Parcel source) {
            return new OrnamentBankDetailsDto(source);
        }

        @Override
        public OrnamentBankDetailsDto[] newArray(final int size) {
            return new OrnamentBankDetailsDto[size];
        }
    };
}
