/*
 * Carries one document between screens and requests. It holds the file content both as bytes and
 * as a separate Base64 string, plus paths, upload and re-upload flags, checklist names and ids,
 * signing details and a few more strings. Android moves it across a Parcel: writeToParcel writes
 * all 22 fields in a fixed order, and the protected Parcel constructor, reached through CREATOR,
 * reads them back in that same order, so the two lists must change together. Getters and setters
 * only read and store fields, with no checks.
 */
package com.lorritro.models.registration;

import android.os.Parcel;
import android.os.Parcelable;

public class DocumentDTO implements Parcelable {
    private String fileName;
    private String fileType;
    /**
     * Raw file content, which may be null. A null array comes back from the parcel as null,
     * because writeByteArray records it and createByteArray returns null for it.
     */
    private byte[] fileBytes;
    /**
     * Kept apart from fileBytes. Nothing in this class derives one from the other, so setting one
     * leaves the other as it was.
     */
    private String base64String;
    private String filePath;
    private String documentUniqueId;
    /**
     * The four flags are primitives, so a fresh instance reports false for each until a setter
     * runs.
     */
    private boolean isUploaded;
    private boolean isReUploadAllowed;
    private String checklistName;
    private String checklistValueName;
    private boolean isSigned;
    private boolean isManualSign;
    private String estampLink;
    private String signedBy;
    private String signedDate;
    /**
     * The four ids are primitive longs and read 0 until set, so an unset id can't be told apart
     * from an explicit 0.
     */
    private long checklistEntryId;
    private long bankMasterId;
    private long accountTypeId;
    private long checklistValueId;
    private String password;
    private String imageProcessingType;
    private String attachmentFilePath;

    /**
     * Leaves every reference null, every flag false and every id 0. Declaring the Parcel
     * constructor removes Java's implicit no-argument one, so this constructor is needed for plain
     * construction.
     */
    public DocumentDTO() {
    }

    public long getAccountTypeId() {
        return accountTypeId;
    }

    public String getAttachmentFilePath()
    {
        return attachmentFilePath;
    }

    public long getBankMasterId() {
        return bankMasterId;
    }

    public String getBase64String() {
        return base64String;
    }

    public long getChecklistEntryId() {
        return checklistEntryId;
    }

    public String getChecklistName() {
        return checklistName;
    }

    public long getChecklistValueId() {
        return checklistValueId;
    }

    public String getChecklistValueName() {
        return checklistValueName;
    }

    public String getDocumentUniqueId() {
        return documentUniqueId;
    }

    public String getEstampLink() {
        return estampLink;
    }

    /**
     * Returns the held array itself, so a caller writing into it changes this object's content
     * too.
     */
    public byte[] getFileBytes() {
        return fileBytes;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileType() {
        return fileType;
    }

    public String getImageProcessingType() {
        return imageProcessingType;
    }

    public String getPassword() {
        return password;
    }

    public String getSignedBy() {
        return signedBy;
    }

    public String getSignedDate() {
        return signedDate;
    }

    public boolean isManualSign() {
        return isManualSign;
    }

    public boolean isReUploadAllowed() {
        return isReUploadAllowed;
    }

    public boolean isSigned() {
        return isSigned;
    }

    public boolean isUploaded() {
        return isUploaded;
    }

    public void setAccountTypeId(long accountTypeId) {
        this.accountTypeId = accountTypeId;
    }

    public void setAttachmentFilePath(String attachmentFilePath) {
        this.attachmentFilePath = attachmentFilePath;
    }

    public void setBankMasterId(long bankMasterId) {
        this.bankMasterId = bankMasterId;
    }

    public void setBase64String(String base64String) {
        this.base64String = base64String;
    }

    public void setChecklistEntryId(long checklistEntryId) {
        this.checklistEntryId = checklistEntryId;
    }

    public void setChecklistName(String checklistName) {
        this.checklistName = checklistName;
    }

    public void setChecklistValueId(long checklistValueId) {
        this.checklistValueId = checklistValueId;
    }

    public void setChecklistValueName(String checklistValueName) {
        this.checklistValueName = checklistValueName;
    }

    public void setDocumentUniqueId(String documentUniqueId) {
        this.documentUniqueId = documentUniqueId;
    }

    public void setEstampLink(String estampLink) {
        this.estampLink = estampLink;
    }

    /**
     * Stores the caller's array reference without copying it.
     */
    public void setFileBytes(byte[] fileBytes) {
        this.fileBytes = fileBytes;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setImageProcessingType(String imageProcessingType) {
        this.imageProcessingType = imageProcessingType;
    }

    /**
     * The isX flag fields are exposed through isX getters and setX setters; this one writes
     * isManualSign.
     */
    public void setManualSign(boolean manualSign) {
        isManualSign = manualSign;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setReUploadAllowed(boolean reUploadAllowed) {
        isReUploadAllowed = reUploadAllowed;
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

    public void setUploaded(boolean uploaded) {
        isUploaded = uploaded;
    }

    /**
     * Returns 0, declaring no special objects such as file descriptors among the parceled
     * contents.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This write order is the only layout the reader knows. The flags argument is ignored, so
     * every call writes the fields the same way.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.fileName);
        dest.writeString(this.fileType);
        // Written with a length prefix, so the reader can rebuild an array of the right size, or
        // null.
        dest.writeByteArray(this.fileBytes);
        dest.writeString(this.base64String);
        dest.writeString(this.filePath);
        dest.writeString(this.documentUniqueId);
        // Each flag becomes byte 1 for true and 0 for false.
        dest.writeByte(this.isUploaded ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isReUploadAllowed ? (byte) 1 : (byte) 0);
        dest.writeString(this.checklistName);
        dest.writeString(this.checklistValueName);
        dest.writeByte(this.isSigned ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isManualSign ? (byte) 1 : (byte) 0);
        dest.writeString(this.estampLink);
        dest.writeString(this.signedBy);
        dest.writeString(this.signedDate);
        // Four longs in a row. Swapping two of these writes would not fail at runtime but would
        // give each id the other's value; the same holds for adjacent strings.
        dest.writeLong(this.checklistEntryId);
        dest.writeLong(this.bankMasterId);
        dest.writeLong(this.accountTypeId);
        dest.writeLong(this.checklistValueId);
        dest.writeString(this.password);
        dest.writeString(this.imageProcessingType);
        dest.writeString(this.attachmentFilePath);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. A Parcel has no field names, so
     * any mismatch shifts every later read; for example, skipping the fileBytes read would leave
     * base64String reading from where the array was written.
     */
    protected DocumentDTO(Parcel in) {
        this.fileName = in.readString();
        this.fileType = in.readString();
        this.fileBytes = in.createByteArray();
        this.base64String = in.readString();
        this.filePath = in.readString();
        this.documentUniqueId = in.readString();
        // Any non-zero byte reads as true, so with the bytes written above, 1 gives true and 0
        // gives false.
        this.isUploaded = in.readByte() != 0;
        this.isReUploadAllowed = in.readByte() != 0;
        this.checklistName = in.readString();
        this.checklistValueName = in.readString();
        this.isSigned = in.readByte() != 0;
        this.isManualSign = in.readByte() != 0;
        this.estampLink = in.readString();
        this.signedBy = in.readString();
        this.signedDate = in.readString();
        this.checklistEntryId = in.readLong();
        this.bankMasterId = in.readLong();
        this.accountTypeId = in.readLong();
        this.checklistValueId = in.readLong();
        this.password = in.readString();
        this.imageProcessingType = in.readString();
        this.attachmentFilePath = in.readString();
    }

    /**
     * Android's Parcelable contract looks up this static field to rebuild instances;
     * createFromParcel delegates to the protected constructor.
     */
    public static final Creator<DocumentDTO> CREATOR = new Creator<DocumentDTO>() {
        @Override
        public DocumentDTO createFromParcel(Parcel source) {
            return new DocumentDTO(source);
        }

        @Override
        public DocumentDTO[] newArray(int size) {
            // Returns an array whose slots are all null.
            return new DocumentDTO[size];
        }
    };
}
