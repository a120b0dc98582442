/*
 * Carries one invoice or disbursement record between the server and Android components. Gson fills
 * it from JSON by field name or by SerializedName key, and the alternate names let one class
 * accept two reply shapes. The public no-argument constructor gives Gson and callers an empty
 * instance. For passing between components, writeToParcel flattens every field in a fixed order,
 * the protected Parcel constructor reads them back in that same order, and CREATOR rebuilds
 * instances and arrays.
 */
package com.lorritro.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class ShopkeeperInvoiceBean implements Parcelable {
    /**
     * Reference fields stay null and primitive ones 0 or false until Gson, a setter or the Parcel
     * constructor fills them.
     */
    private String requestNo;
    private String availableCreditLimit;
    private String repaymentFrequency;
    private String tenure;
    /**
     * Gson reads this from either supplierName or shopkeeperName and writes it back under
     * supplierName, so one field serves both reply shapes.
     */
    @SerializedName(value = "supplierName", alternate = "shopkeeperName")
    private String displayName;
    private String gstNo;
    private String bankAccountDetail;
    private String bankIFSCCode;
    private String address;
    private String confirmAmount;
    private String fileName;
    private String supplierId;
    /**
     * Written with writeInt and read with readInt, so changing this field to long means changing
     * both Parcel calls together.
     */
    private int invoiceCount;
    private long userId;
    private String invoiceId;
    /**
     * Accepts either disburseAmount or disbursedAmount. A reply with neither key leaves 0.0, which
     * reads the same as a real zero amount.
     */
    @SerializedName(value = "disburseAmount", alternate = "disbursedAmount")
    private double disburseAmount;
    private String remark;
    private String invoiceStatus;
    private String defaulter;
    /**
     * The capitalised field name matches the JSON key. invoiceDate is also accepted on input, and
     * setDate assigns this field without a this qualifier.
     */
    @SerializedName(value = "Date", alternate = "invoiceDate")
    private String Date;
    private double requestedAmount;
    private double collectedAmount;
    private double leftoverAmount;
    private double shopkeeperSupplierMappingId;
    private String utrReference;
    private String utrStatus;
    private String supplierTaxpayerType;
    /**
     * The approved limit and the min and max approve amounts are independent doubles, and nothing
     * here checks that min is at most max.
     */
    private double approveCreditLimitAmount;
    private double minApproveAmount;
    private double maxApproveAmount;
    /**
     * These are primitive booleans, so each defaults to false and travels through the Parcel as a
     * single byte.
     */
    private boolean isDateOnInvoice;
    private boolean isGSTOnInvoice;
    private boolean isTotalAmountOnInvoice;
    private boolean isHandwrittenOnInvoice;
    private String invoiceNumbers;
    private String errorMessage;
    private String bankAccountHolderName;
    private String invoiceCompletedDate;
    /**
     * Accepts disburseDate or disbursedDate on input and writes the value back as disburseDate.
     */
    @SerializedName(value = "disburseDate", alternate = "disbursedDate")
    private String disburseDate;
    /**
     * Parcelled with writeTypedList, which requires FileDetailsBean to be Parcelable with a
     * CREATOR. The setter stores the caller's list reference, not a copy.
     */
    private List<FileDetailsBean> filePaths;
    private String completedDate;
    private String bankName;
    /**
     * This field is distinct from remark above, and the two are stored and parcelled separately.
     */
    private String remarks;
    private String invoiceUploadRating;
    private String invoiceDisbursalRating;

    /**
     * The Parcel constructor exists, so this public no-argument constructor is needed for callers
     * to create an empty bean. Without it, Gson would have to allocate the object without running
     * any constructor.
     */
    public ShopkeeperInvoiceBean() {

    }

    public String getAddress() {
        return address;
    }

    public double getApproveCreditLimitAmount() {
        return approveCreditLimitAmount;
    }

    /**
     * Returned as a string, unlike the double amounts, so any numeric use needs parsing by the
     * caller.
     */
    public String getAvailableCreditLimit() {
        return availableCreditLimit;
    }

    public String getBankAccountDetail() {
        return bankAccountDetail;
    }

    public String getBankAccountHolderName() {
        return bankAccountHolderName;
    }

    public String getBankIFSCCode() {
        return bankIFSCCode;
    }

    public String getBankName() {
        return bankName;
    }

    public double getCollectedAmount() {
        return collectedAmount;
    }

    public String getCompletedDate() {
        return completedDate;
    }

    public String getConfirmAmount() {
        return confirmAmount;
    }

    public String getDate() {
        return Date;
    }

    /**
     * Boxes the primitive field, so the result is never null. The other three flag getters behave
     * the same way.
     */
    public Boolean getDateOnInvoice() {
        return isDateOnInvoice;
    }

    public String getDefaulter() {
        return defaulter;
    }

    public double getDisburseAmount() {
        return disburseAmount;
    }

    public String getDisburseDate() {
        return disburseDate;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getFileName() {
        return fileName;
    }

    public List<FileDetailsBean> getFilePaths() {
        return filePaths;
    }

    public Boolean getGSTOnInvoice() {
        return isGSTOnInvoice;
    }

    public String getGstNo() {
        return gstNo;
    }

    public Boolean getHandwrittenOnInvoice() {
        return isHandwrittenOnInvoice;
    }

    public String getInvoiceCompletedDate() {
        return invoiceCompletedDate;
    }

    public int getInvoiceCount() {
        return invoiceCount;
    }

    public String getInvoiceDisbursalRating() {
        return invoiceDisbursalRating;
    }

    public String getInvoiceId() {
        return invoiceId;
    }

    public String getInvoiceNumbers() {
        return invoiceNumbers;
    }

    public String getInvoiceStatus() {
        return invoiceStatus;
    }

    public String getInvoiceUploadRating() {
        return invoiceUploadRating;
    }

    public double getLeftoverAmount() {
        return leftoverAmount;
    }

    public double getMaxApproveAmount() {
        return maxApproveAmount;
    }

    public double getMinApproveAmount() {
        return minApproveAmount;
    }

    public String getRemark() {
        return remark;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getRepaymentFrequency() {
        return repaymentFrequency;
    }

    public String getRequestNo() {
        return requestNo;
    }

    public double getRequestedAmount() {
        return requestedAmount;
    }

    public double getShopkeeperSupplierMappingId() {
        return shopkeeperSupplierMappingId;
    }

    public String getSupplierId() {
        return supplierId;
    }

    public String getSupplierTaxpayerType() {
        return supplierTaxpayerType;
    }

    public String getTenure() {
        return tenure;
    }

    public Boolean getTotalAmountOnInvoice() {
        return isTotalAmountOnInvoice;
    }

    /**
     * A primitive long, so an unset user id reads 0.
     */
    public long getUserId() {
        return userId;
    }

    public String getUtrReference() {
        return utrReference;
    }

    public String getUtrStatus() {
        return utrStatus;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setApproveCreditLimitAmount(double approveCreditLimitAmount) {
        this.approveCreditLimitAmount = approveCreditLimitAmount;
    }

    public void setAvailableCreditLimit(String availableCreditLimit) {
        this.availableCreditLimit = availableCreditLimit;
    }

    public void setBankAccountDetail(String bankAccountDetail) {
        this.bankAccountDetail = bankAccountDetail;
    }

    public void setBankAccountHolderName(String bankAccountHolderName) {
        this.bankAccountHolderName = bankAccountHolderName;
    }

    public void setBankIFSCCode(String bankIFSCCode) {
        this.bankIFSCCode = bankIFSCCode;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setCollectedAmount(double collectedAmount) {
        this.collectedAmount = collectedAmount;
    }

    public void setCompletedDate(String completedDate) {
        this.completedDate = completedDate;
    }

    public void setConfirmAmount(String confirmAmount) {
        this.confirmAmount = confirmAmount;
    }

    public void setDate(String date) {
        Date = date;
    }

    /**
     * Unboxes its argument, so passing null throws NullPointerException. The other three Boolean
     * setters behave the same way.
     */
    public void setDateOnInvoice(Boolean dateOnInvoice) {
        isDateOnInvoice = dateOnInvoice;
    }

    public void setDefaulter(String defaulter) {
        this.defaulter = defaulter;
    }

    public void setDisburseAmount(double disburseAmount) {
        this.disburseAmount = disburseAmount;
    }

    public void setDisburseDate(String disburseDate) {
        this.disburseDate = disburseDate;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePaths(List<FileDetailsBean> filePaths) {
        this.filePaths = filePaths;
    }

    public void setGSTOnInvoice(Boolean GSTOnInvoice) {
        isGSTOnInvoice = GSTOnInvoice;
    }

    public void setGstNo(String gstNo) {
        this.gstNo = gstNo;
    }

    public void setHandwrittenOnInvoice(Boolean handwrittenOnInvoice) {
        isHandwrittenOnInvoice = handwrittenOnInvoice;
    }

    public void setInvoiceCompletedDate(String invoiceCompletedDate) {
        this.invoiceCompletedDate = invoiceCompletedDate;
    }

    public void setInvoiceCount(int invoiceCount) {
        this.invoiceCount = invoiceCount;
    }

    public void setInvoiceDisbursalRating(String invoiceDisbursalRating) {
        this.invoiceDisbursalRating = invoiceDisbursalRating;
    }

    public void setInvoiceId(String invoiceId) {
        this.invoiceId = invoiceId;
    }

    public void setInvoiceNumbers(String invoiceNumbers) {
        this.invoiceNumbers = invoiceNumbers;
    }

    public void setInvoiceStatus(String invoiceStatus) {
        this.invoiceStatus = invoiceStatus;
    }

    public void setInvoiceUploadRating(String invoiceUploadRating) {
        this.invoiceUploadRating = invoiceUploadRating;
    }

    public void setLeftoverAmount(double leftoverAmount) {
        this.leftoverAmount = leftoverAmount;
    }

    public void setMaxApproveAmount(double maxApproveAmount) {
        this.maxApproveAmount = maxApproveAmount;
    }

    public void setMinApproveAmount(double minApproveAmount) {
        this.minApproveAmount = minApproveAmount;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setRepaymentFrequency(String repaymentFrequency) {
        this.repaymentFrequency = repaymentFrequency;
    }

    public void setRequestNo(String requestNo) {
        this.requestNo = requestNo;
    }

    public void setRequestedAmount(double requestedAmount) {
        this.requestedAmount = requestedAmount;
    }

    public void setShopkeeperSupplierMappingId(double shopkeeperSupplierMappingId) {
        this.shopkeeperSupplierMappingId = shopkeeperSupplierMappingId;
    }

    public void setSupplierId(String supplierId) {
        this.supplierId = supplierId;
    }

    public void setSupplierTaxpayerType(String supplierTaxpayerType) {
        this.supplierTaxpayerType = supplierTaxpayerType;
    }

    public void setTenure(String tenure) {
        this.tenure = tenure;
    }

    public void setTotalAmountOnInvoice(Boolean totalAmountOnInvoice) {
        isTotalAmountOnInvoice = totalAmountOnInvoice;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setUtrReference(String utrReference) {
        this.utrReference = utrReference;
    }

    public void setUtrStatus(String utrStatus) {
        this.utrStatus = utrStatus;
    }

    /**
     * Returning 0 declares that the flattened form holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.requestNo);
        dest.writeString(this.availableCreditLimit);
        dest.writeString(this.repaymentFrequency);
        dest.writeString(this.tenure);
        dest.writeString(this.displayName);
        dest.writeString(this.gstNo);
        dest.writeString(this.bankAccountDetail);
        dest.writeString(this.bankIFSCCode);
        dest.writeString(this.address);
        dest.writeString(this.confirmAmount);
        dest.writeString(this.fileName);
        dest.writeString(this.supplierId);
        dest.writeInt(this.invoiceCount);
        dest.writeLong(this.userId);
        dest.writeString(this.invoiceId);
        // Doubles pass through writeDouble and readDouble unchanged, so NaN or negative amounts
        // survive the round trip.
        dest.writeDouble(this.disburseAmount);
        dest.writeString(this.remark);
        dest.writeString(this.invoiceStatus);
        dest.writeString(this.defaulter);
        // The date goes into the Parcel as its raw string, with no format check at any step.
        dest.writeString(this.Date);
        dest.writeDouble(this.requestedAmount);
        dest.writeDouble(this.collectedAmount);
        dest.writeDouble(this.leftoverAmount);
        dest.writeDouble(this.shopkeeperSupplierMappingId);
        dest.writeString(this.utrReference);
        dest.writeString(this.utrStatus);
        dest.writeString(this.supplierTaxpayerType);
        dest.writeDouble(this.approveCreditLimitAmount);
        dest.writeDouble(this.minApproveAmount);
        dest.writeDouble(this.maxApproveAmount);
        // Each flag becomes byte 1 for true or 0 for false. For example, true is written as 1 and
        // read back as true by the != 0 test.
        dest.writeByte(this.isDateOnInvoice ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isGSTOnInvoice ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isTotalAmountOnInvoice ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isHandwrittenOnInvoice ? (byte) 1 : (byte) 0);
        dest.writeString(this.invoiceNumbers);
        dest.writeString(this.errorMessage);
        dest.writeString(this.bankAccountHolderName);
        dest.writeString(this.invoiceCompletedDate);
        dest.writeString(this.disburseDate);
        // writeTypedList writes the list size and then each element. A null list is written as -1,
        // which createTypedArrayList turns back into null.
        dest.writeTypedList(this.filePaths);
        dest.writeString(this.completedDate);
        dest.writeString(this.bankName);
        dest.writeString(this.remarks);
        dest.writeString(this.invoiceUploadRating);
        dest.writeString(this.invoiceDisbursalRating);
    }

    /**
     * CREATOR calls this constructor. It reads fields in exactly the order writeToParcel wrote
     * them, so the two methods must be edited together.
     */
    protected ShopkeeperInvoiceBean(Parcel in) {
        this.requestNo = in.readString();
        this.availableCreditLimit = in.readString();
        this.repaymentFrequency = in.readString();
        this.tenure = in.readString();
        this.displayName = in.readString();
        this.gstNo = in.readString();
        this.bankAccountDetail = in.readString();
        this.bankIFSCCode = in.readString();
        this.address = in.readString();
        this.confirmAmount = in.readString();
        this.fileName = in.readString();
        this.supplierId = in.readString();
        this.invoiceCount = in.readInt();
        this.userId = in.readLong();
        this.invoiceId = in.readString();
        this.disburseAmount = in.readDouble();
        this.remark = in.readString();
        this.invoiceStatus = in.readString();
        this.defaulter = in.readString();
        this.Date = in.readString();
        this.requestedAmount = in.readDouble();
        this.collectedAmount = in.readDouble();
        this.leftoverAmount = in.readDouble();
        this.shopkeeperSupplierMappingId = in.readDouble();
        this.utrReference = in.readString();
        this.utrStatus = in.readString();
        this.supplierTaxpayerType = in.readString();
        this.approveCreditLimitAmount = in.readDouble();
        this.minApproveAmount = in.readDouble();
        this.maxApproveAmount = in.readDouble();
        // Any nonzero byte reads as true, which matches the 1 written for true.
        this.isDateOnInvoice = in.readByte() != 0;
        this.isGSTOnInvoice = in.readByte() != 0;
        this.isTotalAmountOnInvoice = in.readByte() != 0;
        this.isHandwrittenOnInvoice = in.readByte() != 0;
        this.invoiceNumbers = in.readString();
        this.errorMessage = in.readString();
        this.bankAccountHolderName = in.readString();
        this.invoiceCompletedDate = in.readString();
        this.disburseDate = in.readString();
        // Rebuilds each element through FileDetailsBean.CREATOR into a new ArrayList, not the
        // original list instance.
        this.filePaths = in.createTypedArrayList(FileDetailsBean.CREATOR);
        this.completedDate = in.readString();
        this.bankName = in.readString();
        this.remarks = in.readString();
        this.invoiceUploadRating = in.readString();
        // This is the last read, matching the last write, so the record's data is fully consumed.
        this.invoiceDisbursalRating = in.readString();
    }

    /**
     * Android looks up this public static final field named CREATOR when unparcelling. Renaming it
     * or making it non-static stops the bean from being restored.
     */
    public static final Parcelable.Creator<ShopkeeperInvoiceBean> CREATOR = new Parcelable.Creator<ShopkeeperInvoiceBean>() {
        @Override
        public ShopkeeperInvoiceBean createFromParcel(Parcel source) {
            // Delegates to the Parcel constructor, so the source must be positioned at data
            // written by writeToParcel.
            return new ShopkeeperInvoiceBean(source);
        }

        @Override
        public ShopkeeperInvoiceBean[] newArray(int size) {
            // Returns an array of the given size filled with nulls, for the framework to fill in.
            return new ShopkeeperInvoiceBean[size];
        }
    };
}
