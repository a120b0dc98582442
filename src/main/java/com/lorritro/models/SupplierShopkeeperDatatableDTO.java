/*
 * Holds filter parameters for a supplier's shopkeeper listing: user and supplier ids, a role, a
 * unique id, a date range kept as strings, a status, a search term and a limit flag. A caller
 * builds one with the public no-argument constructor and the setters. It is Parcelable so it can
 * be passed between Android components, with writeToParcel and the protected Parcel constructor
 * kept in the same field order.
 */
package com.lorritro.models;

import android.os.Parcel;
import android.os.Parcelable;

public class SupplierShopkeeperDatatableDTO implements Parcelable {
    private long userId;

    private long supplierId;

    private String role;

    private String uniqueId;

    private String fromDate;

    private String toDate;

    private String status;

    private String search;

    /**
     * Boxed so that null stays distinct from false across a parcel round trip.
     */
    private Boolean limitData;

    /**
     * Leaves both ids at 0 and every reference field null until set.
     */
    public SupplierShopkeeperDatatableDTO(){}

    public String getFromDate() {
        return this.fromDate;
    }
    public Boolean getLimitData() {
        return this.limitData;
    }
    public String getRole() {
        return this.role;
    }
    public String getSearch() {
        return this.search;
    }
    public String getStatus() {
        return this.status;
    }
    public long getSupplierId() {
        return this.supplierId;
    }
    public String getToDate() {
        return this.toDate;
    }
    public String getUniqueId() {
        return this.uniqueId;
    }
    public long getUserId() {
        return this.userId;
    }
    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }
    public void setLimitData(Boolean limitData) {
        this.limitData = limitData;
    }
    public void setRole(String role) {
        this.role = role;
    }
    public void setSearch(String search) {
        this.search = search;
    }
    public void setStatus(String status) {
        this.status = status;
    }
    public void setSupplierId(long supplierId) {
        this.supplierId = supplierId;
    }
    public void setToDate(String toDate) {
        this.toDate = toDate;
    }
    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }
    public void setUserId(long userId) {
        this.userId = userId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(userId);
        dest.writeLong(supplierId);
        dest.writeString(role);
        dest.writeString(uniqueId);
        dest.writeString(fromDate);
        dest.writeString(toDate);
        dest.writeString(status);
        dest.writeString(search);
        // Tri-state byte: null writes 0, true writes 1 and false writes 2.
        dest.writeByte((byte) (limitData == null ? 0 : limitData ? 1 : 2));
    }

    /**
     * Android requires this field under this exact name; createFromParcel delegates to the
     * protected constructor below.
     */
    public static final Creator<SupplierShopkeeperDatatableDTO> CREATOR = new Creator<SupplierShopkeeperDatatableDTO>() {
        @Override
        public SupplierShopkeeperDatatableDTO createFromParcel(Parcel in) {
            return new SupplierShopkeeperDatatableDTO(in);
        }

        @Override
        public SupplierShopkeeperDatatableDTO[] newArray(int size) {
            return new SupplierShopkeeperDatatableDTO[size];
        }
    };

    /**
     * Must mirror writeToParcel: two longs, six strings, then the limit byte. Any change to one
     * side needs the same change here.
     */
    protected SupplierShopkeeperDatatableDTO(Parcel in) {
        userId = in.readLong();
        supplierId = in.readLong();
        role = in.readString();
        uniqueId = in.readString();
        fromDate = in.readString();
        toDate = in.readString();
        status = in.readString();
        search = in.readString();
        byte tmpLimitData = in.readByte();
        // A 0 restores null and a 1 restores true; a 2, or any other byte, restores false.
        limitData = tmpLimitData == 0 ? null : tmpLimitData == 1;
    }

}
