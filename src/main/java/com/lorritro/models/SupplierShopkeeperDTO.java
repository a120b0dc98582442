/*
 * Carries one shopkeeper row for a supplier: identity, location, status, a defaulter flag, and
 * invoice counts with amounts for disbursed and rejected items. It implements Android Parcelable
 * so rows can cross Intent or Bundle boundaries. writeToParcel flattens the fields, and CREATOR
 * rebuilds them through the protected Parcel constructor. Both sides must handle the same fields
 * in the same order, and that order differs from the declaration order below. Getters and setters
 * expose each field with no validation.
 */
package com.lorritro.models;

import android.os.Parcel;
import android.os.Parcelable;

public class SupplierShopkeeperDTO implements Parcelable {
    private String nbfcName;

    private String shopkeeperName;

    private String shopkeeperBusinessName;

    private String shopkeeperMobileNo;

    private String stateName;

    private String cityName;

    /**
     * Boxed so it can be null as well as true or false; it is parcelled as a single tri-state byte
     * rather than a boolean.
     */
    private Boolean isDefaulter;

    private long totalDisbursedInvoice;

    private double totalDisbursedAmount;

    private long totalRejectedInvoice;

    private double totalRejectedAmount;

    private String userStatus;

    private long shopkeeperUserId;

    private long totalRowCount;

    /**
     * Reads fields in exactly the sequence writeToParcel emits them. Parcel stores no field names,
     * so adding, removing or reordering a field on one side without the other shifts every later
     * read and corrupts the rebuilt object.
     */
    protected SupplierShopkeeperDTO(Parcel in) {
        nbfcName = in.readString();
        shopkeeperName = in.readString();
        shopkeeperBusinessName = in.readString();
        shopkeeperMobileNo = in.readString();
        stateName = in.readString();
        cityName = in.readString();
        userStatus = in.readString();
        totalDisbursedInvoice = in.readLong();
        totalDisbursedAmount = in.readDouble();
        totalRejectedInvoice = in.readLong();
        totalRejectedAmount = in.readDouble();
        totalRowCount = in.readLong();
        // Decodes the tri-state byte: 0 becomes null, 1 becomes true, and any other value becomes
        // false, so a written 2 reads back as false.
        byte tmpIsDefaulter = in.readByte();
        isDefaulter = tmpIsDefaulter == 0 ? null : tmpIsDefaulter == 1;
        shopkeeperUserId = in.readLong();
    }

    /**
     * Android looks up this public static field by the exact name CREATOR when unparcelling;
     * newArray supplies typed arrays when rows are parcelled as an array.
     */
    public static final Creator<SupplierShopkeeperDTO> CREATOR = new Creator<SupplierShopkeeperDTO>() {
        @Override
        public SupplierShopkeeperDTO createFromParcel(Parcel in) {
            return new SupplierShopkeeperDTO(in);
        }

        @Override
        public SupplierShopkeeperDTO[] newArray(int size) {
            return new SupplierShopkeeperDTO[size];
        }
    };

    public String getCityName() {
        return this.cityName;
    }
    public Boolean getDefaulter() {
        return this.isDefaulter;
    }
    public String getNbfcName() {
        return this.nbfcName;
    }
    public String getShopkeeperBusinessName() {
        return this.shopkeeperBusinessName;
    }
    public String getShopkeeperMobileNo() {
        return this.shopkeeperMobileNo;
    }
    public String getShopkeeperName() {
        return this.shopkeeperName;
    }
    public long getShopkeeperUserId() {
        return this.shopkeeperUserId;
    }
    public String getStateName() {
        return this.stateName;
    }
    public double getTotalDisbursedAmount() {
        return this.totalDisbursedAmount;
    }
    public long getTotalDisbursedInvoice() {
        return this.totalDisbursedInvoice;
    }
    public double getTotalRejectedAmount() {
        return this.totalRejectedAmount;
    }
    public long getTotalRejectedInvoice() {
        return this.totalRejectedInvoice;
    }
    public long getTotalRowCount() {
        return this.totalRowCount;
    }
    public String getUserStatus() {
        return this.userStatus;
    }
    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
    public void setDefaulter(Boolean defaulter) {
        isDefaulter = defaulter;
    }
    public void setNbfcName(String nbfcName) {
        this.nbfcName = nbfcName;
    }
    public void setShopkeeperBusinessName(String shopkeeperBusinessName) {
        this.shopkeeperBusinessName = shopkeeperBusinessName;
    }
    public void setShopkeeperMobileNo(String shopkeeperMobileNo) {
        this.shopkeeperMobileNo = shopkeeperMobileNo;
    }
    public void setShopkeeperName(String shopkeeperName) {
        this.shopkeeperName = shopkeeperName;
    }
    public void setShopkeeperUserId(long shopkeeperUserId) {
        this.shopkeeperUserId = shopkeeperUserId;
    }
    public void setStateName(String stateName) {
        this.stateName = stateName;
    }
    public void setTotalDisbursedAmount(double totalDisbursedAmount) {
        this.totalDisbursedAmount = totalDisbursedAmount;
    }
    public void setTotalDisbursedInvoice(long totalDisbursedInvoice) {
        this.totalDisbursedInvoice = totalDisbursedInvoice;
    }
    public void setTotalRejectedAmount(double totalRejectedAmount) {
        this.totalRejectedAmount = totalRejectedAmount;
    }
    public void setTotalRejectedInvoice(long totalRejectedInvoice) {
        this.totalRejectedInvoice = totalRejectedInvoice;
    }
    public void setTotalRowCount(long totalRowCount) {
        this.totalRowCount = totalRowCount;
    }
    public void setUserStatus(String userStatus) {
        this.userStatus = userStatus;
    }

    @Override
    public int describeContents() {
        // Returns zero because the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nbfcName);
        dest.writeString(shopkeeperName);
        dest.writeString(shopkeeperBusinessName);
        dest.writeString(shopkeeperMobileNo);
        dest.writeString(stateName);
        dest.writeString(cityName);
        // userStatus is written right after cityName and before the counts, matching the
        // constructor's read order rather than the field order.
        dest.writeString(userStatus);
        dest.writeLong(totalDisbursedInvoice);
        dest.writeDouble(totalDisbursedAmount);
        dest.writeLong(totalRejectedInvoice);
        dest.writeDouble(totalRejectedAmount);
        dest.writeLong(totalRowCount);
        // Encodes null as 0, true as 1 and false as 2. For example, isDefaulter false writes 2,
        // and the constructor maps that back to false because 2 is not 1.
        dest.writeByte((byte) (isDefaulter == null ? 0 : isDefaulter ? 1 : 2));
        dest.writeLong(shopkeeperUserId);
    }
}
