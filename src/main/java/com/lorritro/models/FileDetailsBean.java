/*
 * Holds one file's name, path, type, supplier name, request number and an invoice flag so the set
 * can travel between Android components as a Parcelable. The only constructor takes a Parcel, so
 * instances come from CREATOR, from code in this package or from a subclass. writeToParcel and
 * that constructor share one fixed order: five strings, then one byte for the flag.
 */
package com.lorritro.models;

import android.os.Parcel;
import android.os.Parcelable;

public class FileDetailsBean implements Parcelable {
    public static final Creator<FileDetailsBean> CREATOR = new Creator<FileDetailsBean>() {
        @Override
        public FileDetailsBean createFromParcel(Parcel in) {
            return new FileDetailsBean(in);
        }

        @Override
        public FileDetailsBean[] newArray(int size) {
            return new FileDetailsBean[size];
        }
    };
    private String fileName, filePath, fileType, supplierName, requestNo;
    private boolean invoiceStatus;

    /**
     * The reads must match writeToParcel's order exactly; swapping two of them would put, for
     * example, the path into fileName without any error.
     */
    protected FileDetailsBean(Parcel in) {
        fileName = in.readString();
        filePath = in.readString();
        fileType = in.readString();
        supplierName = in.readString();
        requestNo = in.readString();
        invoiceStatus = in.readByte() != 0;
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

    public String getRequestNo() {
        return requestNo;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public boolean isInvoiceStatus() {
        return invoiceStatus;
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

    public void setInvoiceStatus(boolean invoiceStatus) {
        this.invoiceStatus = invoiceStatus;
    }

    public void setRequestNo(String requestNo) {
        this.requestNo = requestNo;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileName);
        dest.writeString(filePath);
        dest.writeString(fileType);
        dest.writeString(supplierName);
        dest.writeString(requestNo);
        // The flag is written as a single byte, 1 for true and 0 for false, and the constructor
        // decodes it with its != 0 test.
        dest.writeByte((byte) (invoiceStatus ? 1 : 0));
    }
}
