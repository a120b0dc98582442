/*
 * Full supplier record as seen by a shopkeeper: identity and GST details, status and verifier
 * remarks, financing totals, documents, mobile details, and nested mapping, bank and
 * contact-person objects. It can travel between Android components as a Parcel, with writeToParcel
 * and the Parcel constructor kept in the same field order and CREATOR rebuilding instances through
 * that constructor. Only the flat fields, the document list and the mobile details go into the
 * Parcel; the three nested DTOs stay on the original instance.
 */
package com.lorritro.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorritro.models.registration.MobileDetailsDTO;

import java.util.List;

public class SupplierDTO implements Parcelable {

    /**
     * Parcelled with writeInt and readInt to match its int type; changing the type means changing
     * both parcel calls together.
     */
    private int shopkeeperId;

    private long suppliermasterId;

    private String gstNo;

    /**
     * Primitive, so it defaults to false; getActive and isActive both return it, and setActive is
     * its only setter.
     */
    private boolean isActive;

    private String supplierName;

    private String supplierType;

    private String shopkeeperMobileNo;

    /**
     * Parcelled with writeTypedList, so DocumentBean must be Parcelable and expose CREATOR; a null
     * list reads back as null.
     */
    private List<DocumentBean> documentBeans;

    /**
     * Written with writeParcelable and read back with MobileDetailsDTO's class loader, so that
     * type must be Parcelable itself; null round-trips as null.
     */
    private MobileDetailsDTO mobileDetails;

    private String shopkeeperBusinessName;

    private String strStatus;

    private boolean isRequestForEditSupplierBankDetails;

    private String taxPayerType;

    /**
     * numberOfShopkeeperMapped, numberOfFinancedInvoice and financedAmount are stored as given;
     * nothing here derives them from documentBeans or any other field.
     */
    private long numberOfShopkeeperMapped;

    private long numberOfFinancedInvoice;

    private double financedAmount;

    private String verifierRemarks;

    /**
     * The rating is kept as text, so any arithmetic on it needs parsing by the caller first.
     */
    private String avgSupplierRating;

    /**
     * This and the next two nested objects are not in writeToParcel, so a copy rebuilt from a
     * Parcel has all three null.
     */
    private ShopkeeperSupplierMappingDTO shopkeeperSupplierMapping;

    private SupplierBankDetailDTO supplierBankDetail;

    private SupplierContactPersonDTO supplierContactPerson;

    public boolean getActive() {
        return isActive;
    }

    public String getAvgSupplierRating() {
        return avgSupplierRating;
    }

    public List<DocumentBean> getDocumentBeans() {
        return documentBeans;
    }

    public double getFinancedAmount() {
        return financedAmount;
    }

    public String getGstNo() {
        return gstNo;
    }

    public MobileDetailsDTO getMobileDetails() {
        return mobileDetails;
    }

    public long getNumberOfFinancedInvoice() {
        return numberOfFinancedInvoice;
    }

    public long getNumberOfShopkeeperMapped() {
        return numberOfShopkeeperMapped;
    }

    public String getShopkeeperBusinessName() {
        return shopkeeperBusinessName;
    }

    public int getShopkeeperId() {
        return shopkeeperId;
    }

    public String getShopkeeperMobileNo() {
        return shopkeeperMobileNo;
    }

    public ShopkeeperSupplierMappingDTO getShopkeeperSupplierMapping() {
        return shopkeeperSupplierMapping;
    }

    public String getStrStatus() {
        return strStatus;
    }

    public SupplierBankDetailDTO getSupplierBankDetail() {
        return supplierBankDetail;
    }

    public SupplierContactPersonDTO getSupplierContactPerson() {
        return supplierContactPerson;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public String getSupplierType() {
        return supplierType;
    }

    public long getSuppliermasterId() {
        return suppliermasterId;
    }

    public String getTaxPayerType() {
        return taxPayerType;
    }

    public String getVerifierRemarks() {
        return verifierRemarks;
    }

    public boolean isActive() {
        return isActive;
    }

    public boolean isRequestForEditSupplierBankDetails() {
        return isRequestForEditSupplierBankDetails;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public void setAvgSupplierRating(String avgSupplierRating) {
        this.avgSupplierRating = avgSupplierRating;
    }

    public void setDocumentBeans(List<DocumentBean> documentBeans) {
        this.documentBeans = documentBeans;
    }

    public void setFinancedAmount(double financedAmount) {
        this.financedAmount = financedAmount;
    }

    public void setGstNo(String gstNo) {
        this.gstNo = gstNo;
    }

    public void setMobileDetails(MobileDetailsDTO mobileDetails) {
        this.mobileDetails = mobileDetails;
    }

    public void setNumberOfFinancedInvoice(long numberOfFinancedInvoice) {
        this.numberOfFinancedInvoice = numberOfFinancedInvoice;
    }

    public void setNumberOfShopkeeperMapped(long numberOfShopkeeperMapped) {
        this.numberOfShopkeeperMapped = numberOfShopkeeperMapped;
    }

    public void setRequestForEditSupplierBankDetails(boolean requestForEditSupplierBankDetails) {
        isRequestForEditSupplierBankDetails = requestForEditSupplierBankDetails;
    }

    public void setShopkeeperBusinessName(String shopkeeperBusinessName) {
        this.shopkeeperBusinessName = shopkeeperBusinessName;
    }

    public void setShopkeeperId(int shopkeeperId) {
        this.shopkeeperId = shopkeeperId;
    }

    public void setShopkeeperMobileNo(String shopkeeperMobileNo) {
        this.shopkeeperMobileNo = shopkeeperMobileNo;
    }

    public void setShopkeeperSupplierMapping(ShopkeeperSupplierMappingDTO shopkeeperSupplierMapping) {
        this.shopkeeperSupplierMapping = shopkeeperSupplierMapping;
    }

    public void setStrStatus(String strStatus) {
        this.strStatus = strStatus;
    }

    public void setSupplierBankDetail(SupplierBankDetailDTO supplierBankDetail) {
        this.supplierBankDetail = supplierBankDetail;
    }

    public void setSupplierContactPerson(SupplierContactPersonDTO supplierContactPerson) {
        this.supplierContactPerson = supplierContactPerson;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

    public void setSupplierType(String supplierType) {
        this.supplierType = supplierType;
    }

    public void setSuppliermasterId(long suppliermasterId) {
        this.suppliermasterId = suppliermasterId;
    }

    public void setTaxPayerType(String taxPayerType) {
        this.taxPayerType = taxPayerType;
    }

    public void setVerifierRemarks(String verifierRemarks) {
        this.verifierRemarks = verifierRemarks;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.shopkeeperId);
        dest.writeLong(this.suppliermasterId);
        dest.writeString(this.gstNo);
        // Each boolean goes out as one byte, 1 for true and 0 for false; the constructor treats
        // any non-zero byte as true.
        dest.writeByte(this.isActive ? (byte) 1 : (byte) 0);
        dest.writeString(this.supplierName);
        dest.writeString(this.supplierType);
        dest.writeString(this.shopkeeperMobileNo);
        dest.writeTypedList(this.documentBeans);
        // Passes the same flags on, so the nested object is written under the same write context
        // as this one.
        dest.writeParcelable(this.mobileDetails, flags);
        dest.writeString(this.shopkeeperBusinessName);
        dest.writeString(this.strStatus);
        dest.writeByte(this.isRequestForEditSupplierBankDetails ? (byte) 1 : (byte) 0);
        dest.writeString(this.taxPayerType);
        dest.writeLong(this.numberOfShopkeeperMapped);
        dest.writeLong(this.numberOfFinancedInvoice);
        dest.writeDouble(this.financedAmount);
        dest.writeString(this.verifierRemarks);
        dest.writeString(this.avgSupplierRating);
    }

    public SupplierDTO() {
    }

    /**
     * Reads the eighteen values in write order; a new field must go at the same position in both
     * methods, or every later read takes the wrong bytes.
     */
    protected SupplierDTO(Parcel in) {
        this.shopkeeperId = in.readInt();
        this.suppliermasterId = in.readLong();
        this.gstNo = in.readString();
        this.isActive = in.readByte() != 0;
        this.supplierName = in.readString();
        this.supplierType = in.readString();
        this.shopkeeperMobileNo = in.readString();
        this.documentBeans = in.createTypedArrayList(DocumentBean.CREATOR);
        this.mobileDetails = in.readParcelable(MobileDetailsDTO.class.getClassLoader());
        this.shopkeeperBusinessName = in.readString();
        this.strStatus = in.readString();
        this.isRequestForEditSupplierBankDetails = in.readByte() != 0;
        this.taxPayerType = in.readString();
        this.numberOfShopkeeperMapped = in.readLong();
        this.numberOfFinancedInvoice = in.readLong();
        this.financedAmount = in.readDouble();
        this.verifierRemarks = in.readString();
        this.avgSupplierRating = in.readString();
    }

    /**
     * Rebuilds instances for the framework and for readers such as createTypedArrayList; newArray
     * only allocates an array of nulls, and filling it is left to createFromParcel.
     */
    public static final Creator<SupplierDTO> CREATOR = new Creator<SupplierDTO>() {
        @Override
        public SupplierDTO createFromParcel(Parcel source) {
            return new SupplierDTO(source);
        }

        @Override
        public SupplierDTO[] newArray(int size) {
            return new SupplierDTO[size];
        }
    };
}
