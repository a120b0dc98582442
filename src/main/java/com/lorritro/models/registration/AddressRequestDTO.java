/*
 * Adds one address record to the RegistrationDTO fields: numeric ids, a GST flag, an ownership
 * flag, the address text, reporting and living-since dates as strings, a supporting DocumentDTO,
 * coordinates and a landmark. The parcel layout is the superclass data followed by these fourteen
 * fields. writeToParcel and the protected constructor walk the fields in the same order, and
 * CREATOR rebuilds instances from that layout. Reordering or adding a field in only one of the two
 * methods shifts every value after it.
 */
package com.lorritro.models.registration;

import android.os.Parcel;
import android.os.Parcelable;

public class AddressRequestDTO extends RegistrationDTO {

    /**
     * These four ids are primitives, so an unset id is 0 rather than null, and 0 is what gets
     * parcelled.
     */
    private long addressId;
    private long ownershipId;
    private long addressTypeId;
    private long addressOwnedBy;
    private boolean isGstAddress;
    private String addressLine;
    private String reportedType;
    private boolean isOwned;
    private String reportedDate;
    private String livingSince;
    private DocumentDTO document;
    /**
     * Coordinates are kept as strings and are never parsed here, so a malformed value passes
     * through unchanged.
     */
    private String latitude;
    private String longitude;
    private String landmark;

    public AddressRequestDTO(){};
    public long getAddressId() {
        return addressId;
    }

    public String getAddressLine() {
        return addressLine;
    }

    public long getAddressOwnedBy() {
        return addressOwnedBy;
    }

    public long getAddressTypeId() {
        return addressTypeId;
    }

    public DocumentDTO getDocument() {
        return document;
    }

    /**
     * This returns the same field as isGstAddress(), so the two getters always agree.
     */
    public boolean getGstAddress() {
        return isGstAddress;
    }

    public String getLandmark() {
        return landmark;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLivingSince() {
        return livingSince;
    }

    public String getLongitude() {
        return longitude;
    }

    public long getOwnershipId() {
        return ownershipId;
    }

    public String getReportedDate() {
        return reportedDate;
    }

    public String getReportedType() {
        return reportedType;
    }

    public boolean isGstAddress() {
        return isGstAddress;
    }

    public boolean isOwned() {
        return isOwned;
    }

    public void setAddressId(long addressId) {
        this.addressId = addressId;
    }

    public void setAddressLine(String addressLine) {
        this.addressLine = addressLine;
    }

    public void setAddressOwnedBy(long addressOwnedBy) {
        this.addressOwnedBy = addressOwnedBy;
    }

    public void setAddressTypeId(long addressTypeId) {
        this.addressTypeId = addressTypeId;
    }

    public void setDocument(DocumentDTO document) {
        this.document = document;
    }

    public void setGstAddress(boolean gstAddress) {
        isGstAddress = gstAddress;
    }

    public void setLandmark(String landmark) {
        this.landmark = landmark;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLivingSince(String livingSince) {
        this.livingSince = livingSince;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setOwned(boolean owned) {
        isOwned = owned;
    }

    public void setOwnershipId(long ownershipId) {
        this.ownershipId = ownershipId;
    }

    public void setReportedDate(String reportedDate) {
        this.reportedDate = reportedDate;
    }

    public void setReportedType(String reportedType) {
        this.reportedType = reportedType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass data has to come first, matching the super(in) call at the start of the
        // reading constructor.
        super.writeToParcel(dest, flags);
        dest.writeLong(this.addressId);
        dest.writeLong(this.ownershipId);
        dest.writeLong(this.addressTypeId);
        dest.writeLong(this.addressOwnedBy);
        // A boolean is stored as a single byte, 1 for true and 0 for false.
        dest.writeByte(this.isGstAddress ? (byte) 1 : (byte) 0);
        dest.writeString(this.addressLine);
        dest.writeString(this.reportedType);
        dest.writeByte(this.isOwned ? (byte) 1 : (byte) 0);
        dest.writeString(this.reportedDate);
        dest.writeString(this.livingSince);
        // A null document is allowed. writeParcelable records the absence, and readParcelable
        // returns null for it on the way back.
        dest.writeParcelable(this.document, flags);
        dest.writeString(this.latitude);
        dest.writeString(this.longitude);
        dest.writeString(this.landmark);
    }

    /**
     * It reads fields in exactly the order writeToParcel wrote them. For example, reading
     * ownershipId before addressId would swap those two values without any error.
     */
    protected AddressRequestDTO(Parcel in) {
        super(in);
        this.addressId = in.readLong();
        this.ownershipId = in.readLong();
        this.addressTypeId = in.readLong();
        this.addressOwnedBy = in.readLong();
        this.isGstAddress = in.readByte() != 0;
        this.addressLine = in.readString();
        this.reportedType = in.readString();
        this.isOwned = in.readByte() != 0;
        this.reportedDate = in.readString();
        this.livingSince = in.readString();
        // The DocumentDTO class loader is passed so the nested object's CREATOR can be found when
        // unparcelling.
        this.document = in.readParcelable(DocumentDTO.class.getClassLoader());
        this.latitude = in.readString();
        this.longitude = in.readString();
        this.landmark = in.readString();
    }

    public static final Parcelable.Creator<AddressRequestDTO> CREATOR = new Parcelable.Creator<AddressRequestDTO>() {
        @Override
        public AddressRequestDTO createFromParcel(Parcel source) {
            return new AddressRequestDTO(source);
        }

        @Override
        public AddressRequestDTO[] newArray(int size) {
            return new AddressRequestDTO[size];
        }
    };
}
