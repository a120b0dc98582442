/*
 * Carries identity details (PAN number and document, name, father's name, dob, GST number) plus an
 * agreement id and four flags, and moves them through a Parcel. writeToParcel and the protected
 * Parcel constructor must handle the same fields in the same order, and the CREATOR routes
 * unparceling through that constructor. The four flags are boxed Booleans, so unset, true and
 * false each survive the trip.
 */
package com.lorritro.models.registration;

import android.os.Parcel;

import com.lorritro.models.RequestDTO;

public class ProductSelectionRequestDTO extends RequestDTO {

    /**
     * A primitive, so it is 0 until set and is always written as a plain long with no null marker.
     */
    private long nbfcAgreementId;
    private String panNumber;
    private DocumentDTO panDocument;
    private String name;
    private String fatherName;
    private String dob;
    /**
     * Boxed Booleans default to null when never set, unlike primitives. writeToParcel and the
     * Parcel constructor keep that null distinct from false.
     */
    private Boolean manual;
    private Boolean isModified;
    private Boolean panTermsAccepted;
    private Boolean isVerified;
    private String gstNumber;

    public ProductSelectionRequestDTO(){}

    public String getDob() {
        return dob;
    }

    public String getFatherName() {
        return fatherName;
    }

    public String getGstNumber() {
        return gstNumber;
    }

    public Boolean getManual() {
        return manual;
    }

    public Boolean getModified() {
        return isModified;
    }

    public String getName() {
        return name;
    }

    public long getNbfcAgreementId() {
        return nbfcAgreementId;
    }

    public DocumentDTO getPanDocument() {
        return panDocument;
    }

    public String getPanNumber() {
        return panNumber;
    }

    public Boolean getPanTermsAccepted() {
        return panTermsAccepted;
    }

    public Boolean getVerified() {
        return isVerified;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public void setFatherName(String fatherName) {
        this.fatherName = fatherName;
    }

    public void setGstNumber(String gstNumber) {
        this.gstNumber = gstNumber;
    }

    public void setManual(Boolean manual) {
        this.manual = manual;
    }

    public void setModified(Boolean modified) {
        isModified = modified;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNbfcAgreementId(long nbfcAgreementId) {
        this.nbfcAgreementId = nbfcAgreementId;
    }

    public void setPanDocument(DocumentDTO panDocument) {
        this.panDocument = panDocument;
    }

    public void setPanNumber(String panNumber) {
        this.panNumber = panNumber;
    }

    public void setPanTermsAccepted(Boolean panTermsAccepted) {
        this.panTermsAccepted = panTermsAccepted;
    }

    public void setVerified(Boolean verified) {
        isVerified = verified;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the wire format. The Parcel constructor reads the long, strings,
        // parcelable and bytes back in exactly this sequence, so adding or moving a field means
        // changing both places.
        dest.writeLong(this.nbfcAgreementId);
        dest.writeString(this.panNumber);
        // writeParcelable accepts a null panDocument, and readParcelable hands back null on the
        // other side.
        dest.writeParcelable(this.panDocument, flags);
        dest.writeString(this.name);
        dest.writeString(this.fatherName);
        dest.writeString(this.dob);
        // Each Boolean becomes one byte: 0 for null, 1 for true, 2 for false. For example, manual
        // = false is written as 2.
        dest.writeByte((byte)(this.manual == null ? 0 : this.manual ? 1 : 2));
        dest.writeByte((byte)(this.isModified == null ? 0 : this.isModified ? 1 : 2));
        dest.writeByte((byte)(this.panTermsAccepted == null ? 0 : this.panTermsAccepted ? 1 : 2));
        dest.writeByte((byte)(this.isVerified == null ? 0 : this.isVerified ? 1 : 2));
        dest.writeString(this.gstNumber);
    }

    protected ProductSelectionRequestDTO(Parcel in) {
        this.nbfcAgreementId = in.readLong();
        this.panNumber = in.readString();
        this.panDocument = in.readParcelable(DocumentDTO.class.getClassLoader());
        this.name = in.readString();
        this.fatherName = in.readString();
        this.dob = in.readString();
        // Decoding inverts the write: 0 gives null, and 1 gives true. A 2, or any other nonzero
        // byte, gives false because it is not equal to 1.
        byte tmpManual = in.readByte();
        this.manual = tmpManual == 0 ? null : tmpManual == 1;
        byte tmpIsModified = in.readByte();
        this.isModified = tmpIsModified == 0 ? null : tmpIsModified == 1;
        byte tmpPanTermsAccepted = in.readByte();
        this.panTermsAccepted = tmpPanTermsAccepted == 0 ? null : tmpPanTermsAccepted == 1;
        byte tmpIsVerified = in.readByte();
        this.isVerified = tmpIsVerified == 0 ? null : tmpIsVerified == 1;
        this.gstNumber = in.readString();
    }

    /**
     * Required by the Parcelable contract. newArray only allocates an array whose slots are all
     * null.
     */
    public static final Creator<ProductSelectionRequestDTO> CREATOR = new Creator<ProductSelectionRequestDTO>() {
        @Override
        public ProductSelectionRequestDTO createFromParcel(Parcel source) {
            return new ProductSelectionRequestDTO(source);
        }

        @Override
        public ProductSelectionRequestDTO[] newArray(int size) {
            return new ProductSelectionRequestDTO[size];
        }
    };
}
