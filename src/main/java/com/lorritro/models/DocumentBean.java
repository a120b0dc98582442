/*
 * Bundles one document's data so it can travel between Android components as a Parcelable: the
 * file content both as raw bytes and as a Base64 string, location strings, signing flags, and
 * identifiers such as userId, uniqueId and loanDisbursementId. Getters and setters read and
 * replace fields without validation or copying. writeToParcel and the protected parcel constructor
 * mirror each other value for value, and CREATOR sends unparcelling through that constructor, so
 * the two sequences must keep the same order and types.
 */
package com.lorritro.models;

import android.os.Parcel;
import android.os.Parcelable;

public class DocumentBean implements Parcelable {

    private long userId;
    private String mobileNo;
    private String documentName;
    /**
     * fileBytes and fileInBase64 are separate fields and both are written to the parcel, so the
     * file content travels twice when both are set. Android limits the size of a Binder
     * transaction, and a parcel that is too large fails with TransactionTooLargeException.
     */
    private byte[] fileBytes;
    private String DocType;
    private String role;
    private String action;
    private String fileInBase64;
    private String others;
    private String latitude;
    private String longitude;
    /**
     * isManualSign and isSigned are primitive booleans, so, unlike the string fields, they cannot
     * be null and they default to false.
     */
    private boolean isManualSign;
    private String estampLink;
    private String requestType;
    private String durationPeriod;
    private String checklistName;
    private String checklistValue;
    private boolean isSigned;
    private String shopkeeperLoanId;
    private String checklist;
    private String documentPath;
    private String shopKeeperName;
    private String uniqueId;
    private String businessName;
    private String signedBy;
    private String signedDate;
    private long loanDisbursementId;

    public DocumentBean() {
    }

    public String getAction() {
        return action;
    }

    public String getBusinessName() {
        return businessName;
    }

    public String getChecklist() {
        return checklist;
    }

    public String getChecklistName() {
        return checklistName;
    }

    public String getChecklistValue() {
        return checklistValue;
    }

    public String getDocType() {
        return DocType;
    }

    public String getDocumentName() {
        return documentName;
    }

    public String getDocumentPath() {
        return documentPath;
    }

    public String getDurationPeriod() {
        return durationPeriod;
    }

    public String getEstampLink() {
        return estampLink;
    }

    /**
     * Returns the stored array itself, not a copy, so any change the caller makes to it shows up
     * in this bean and in any parcel written later.
     */
    public byte[] getFileBytes() {
        return fileBytes;
    }

    public String getFileInBase64() {
        return fileInBase64;
    }

    public String getLatitude() {
        return latitude;
    }

    public long getLoanDisbursementId() {
        return loanDisbursementId;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public String getOthers() {
        return others;
    }

    public String getRequestType() {
        return requestType;
    }

    public String getRole() {
        return role;
    }

    public String getShopKeeperName() {
        return shopKeeperName;
    }

    public String getSignedBy() {
        return signedBy;
    }

    public String getSignedDate() {
        return signedDate;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public long getUserId() {
        return userId;
    }

    public boolean isManualSign() {
        return isManualSign;
    }

    public boolean isSigned() {
        return isSigned;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public void setChecklist(String checklist) {
        this.checklist = checklist;
    }

    public void setChecklistName(String checklistName) {
        this.checklistName = checklistName;
    }

    public void setChecklistValue(String checklistValue) {
        this.checklistValue = checklistValue;
    }

    public void setDocType(String docType) {
        DocType = docType;
    }

    public void setDocumentName(String documentName) {
        this.documentName = documentName;
    }

    public void setDocumentPath(String documentPath) {
        this.documentPath = documentPath;
    }

    public void setDurationPeriod(String durationPeriod) {
        this.durationPeriod = durationPeriod;
    }

    public void setEstampLink(String estampLink) {
        this.estampLink = estampLink;
    }

    /**
     * Stores the caller's array by reference, so changing that array afterwards changes this
     * bean's content.
     */
    public void setFileBytes(byte[] fileBytes) {
        this.fileBytes = fileBytes;
    }

    public void setFileInBase64(String fileInBase64) {
        this.fileInBase64 = fileInBase64;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLoanDisbursementId(long loanDisbursementId) {
        this.loanDisbursementId = loanDisbursementId;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public void setOthers(String others) {
        this.others = others;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setShopKeeperName(String shopKeeperName) {
        this.shopKeeperName = shopKeeperName;
    }

    public void setSigned(boolean signed) {
        isSigned = signed;
    }

    public void setSignedBy(String signedBy) {
        this.signedBy = signedBy;
    }

    public void setSignedDate(String signedDate) {
        this.signedDate = signedDate;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public static final Creator<DocumentBean> CREATOR =
            new Creator<DocumentBean>() {
                @Override
                public DocumentBean createFromParcel(Parcel parcel) {
                    return new DocumentBean(parcel);
                }

                @Override
                public DocumentBean[] newArray(int size) {
                    return new DocumentBean[size];
                }
            };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(this.userId);
        parcel.writeString(this.mobileNo);
        parcel.writeString(this.documentName);
        // writeByteArray records a length before the bytes and writes -1 for a null array;
        // createByteArray on the read side turns that back into null, so a missing file comes back
        // as null.
        parcel.writeByteArray(this.fileBytes);
        parcel.writeString(this.DocType);
        parcel.writeString(this.role);
        parcel.writeString(this.action);
        parcel.writeString(this.fileInBase64);
        parcel.writeString(this.others);
        parcel.writeString(this.latitude);
        parcel.writeString(this.longitude);
        // Each boolean is written as one byte, 1 for true and 0 for false; the reader treats any
        // nonzero byte as true.
        parcel.writeByte((byte) (this.isManualSign ? 1 : 0));
        parcel.writeString(this.estampLink);
        parcel.writeString(this.requestType);
        parcel.writeString(this.durationPeriod);
        parcel.writeString(this.checklistName);
        parcel.writeString(this.checklistValue);
        parcel.writeByte((byte) (this.isSigned ? 1 : 0));
        parcel.writeString(this.checklist);
        parcel.writeString(this.documentPath);
        parcel.writeString(this.shopKeeperName);
        parcel.writeString(this.uniqueId);
        parcel.writeString(this.businessName);
        parcel.writeString(this.signedBy);
        parcel.writeString(this.signedDate);
        parcel.writeLong(this.loanDisbursementId);
    }

    /**
     * Reads in the writer's order. For example, reading isManualSign before longitude would take a
     * string slot as a byte and misalign every field after it.
     */
    protected DocumentBean(Parcel parcel) {
        this.userId = parcel.readLong();
        this.mobileNo = parcel.readString();
        this.documentName = parcel.readString();
        this.fileBytes = parcel.createByteArray();
        this.DocType = parcel.readString();
        this.role = parcel.readString();
        this.action = parcel.readString();
        this.fileInBase64 = parcel.readString();
        this.others = parcel.readString();
        this.latitude = parcel.readString();
        this.longitude = parcel.readString();
        this.isManualSign = parcel.readByte() != 0;
        this.estampLink = parcel.readString();
        this.requestType = parcel.readString();
        this.durationPeriod = parcel.readString();
        this.checklistName = parcel.readString();
        this.checklistValue = parcel.readString();
        this.isSigned = parcel.readByte() != 0;
        this.checklist = parcel.readString();
        this.documentPath = parcel.readString();
        this.shopKeeperName = parcel.readString();
        this.uniqueId = parcel.readString();
        this.businessName = parcel.readString();
        this.signedBy = parcel.readString();
        this.signedDate = parcel.readString();
        this.loanDisbursementId = parcel.readLong();
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the flattened values is a file descriptor.
        return 0;
    }

    /**
     * Setter for isManualSign, placed after the parcel code. It only assigns the field and has no
     * effect on a parcel that was already written.
     */
    public void setManualSign(boolean manualSign) {
        isManualSign = manualSign;
    }
}
