/*
 * Carries a supplier's master id, name, GST number and shopkeeper mapping id, and can be passed
 * between Android components as a Parcel. toString returns only the name, so anything that shows
 * the object through its string form shows just that name. writeToParcel and the Parcel
 * constructor use the same field order, and CREATOR rebuilds instances through that constructor.
 */
package com.lorritro.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Supplier implements Parcelable {

    /**
     * Held as a String here, while SupplierDTO and ShopkeeperSupplierMappingDTO keep the supplier
     * master id as a long.
     */
    private String supplierMasterId;

    private String supplierName;

    private String gstNo;


    private long shopkeeperSupplierMappingId;

    /**
     * Leaves the master id and GST number null and the mapping id at 0.
     */
    public Supplier(String supplierName) {
        this.supplierName = supplierName;
    }

    public Supplier(String supplierMasterId, String supplierName, String gstNo,
                    long shopkeeperSupplierMappingId) {
        this.supplierMasterId = supplierMasterId;
        this.supplierName = supplierName;
        this.gstNo = gstNo;
        this.shopkeeperSupplierMappingId = shopkeeperSupplierMappingId;
    }

    public Supplier() {
    }

    public String getGSTNo() {
        return gstNo;
    }

    public long getShopkeeperSupplierMappingId() {
        return shopkeeperSupplierMappingId;
    }

    public String getSupplierMasterId() {
        return supplierMasterId;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public void setGSTNo(String GSTNo) {
        this.gstNo = GSTNo;
    }

    public void setShopkeeperSupplierMappingId(long shopkeeperSupplierMappingId) {
        this.shopkeeperSupplierMappingId = shopkeeperSupplierMappingId;
    }

    public void setSupplierMasterId(String supplierMasterId) {
        this.supplierMasterId = supplierMasterId;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return supplierName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.supplierMasterId);
        dest.writeString(this.supplierName);
        dest.writeString(this.gstNo);
        dest.writeLong(this.shopkeeperSupplierMappingId);
    }

    /**
     * Reads in write order: master id, name, GST number, mapping id; reordering either side would
     * shift values into the wrong fields.
     */
    protected Supplier(Parcel in) {
        this.supplierMasterId = in.readString();
        this.supplierName = in.readString();
        this.gstNo = in.readString();
        this.shopkeeperSupplierMappingId = in.readLong();
    }

    public static final Creator<Supplier> CREATOR = new Creator<Supplier>() {
        @Override
        public Supplier createFromParcel(Parcel source) {
            return new Supplier(source);
        }

        @Override
        public Supplier[] newArray(int size) {
            return new Supplier[size];
        }
    };
}
