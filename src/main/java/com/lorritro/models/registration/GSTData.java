/*
 * Holds four strings (gstin, taxpayerType, status and name) and lets Android pass them through a
 * Parcel. writeToParcel writes them in that order, and the protected constructor, reached through
 * CREATOR, reads them back in the same order.
 */
package com.lorritro.models.registration;

import android.os.Parcel;
import android.os.Parcelable;

public class GSTData implements Parcelable {
    private String gstin;
    private String taxpayerType;
    private String status;
    private String name;

    /**
     * Leaves all four fields null. It is needed because declaring the Parcel constructor removes
     * the implicit no-argument one.
     */
    public GSTData() {
    }

    public String getGstin() {
        return gstin;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }

    public String getTaxpayerType() {
        return taxpayerType;
    }

    public void setGstin(String gstin) {
        this.gstin = gstin;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTaxpayerType(String taxpayerType) {
        this.taxpayerType = taxpayerType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // All four values are strings, so reordering these writes without the same change in the
        // constructor would not fail; the values would just land in the wrong fields.
        dest.writeString(this.gstin);
        dest.writeString(this.taxpayerType);
        dest.writeString(this.status);
        dest.writeString(this.name);
    }

    protected GSTData(Parcel in) {
        this.gstin = in.readString();
        this.taxpayerType = in.readString();
        this.status = in.readString();
        this.name = in.readString();
    }

    /**
     * Looked up by Android to rebuild instances; createFromParcel delegates to the protected
     * constructor.
     */
    public static final Creator<GSTData> CREATOR = new Creator<GSTData>() {
        @Override
        public GSTData createFromParcel(Parcel source) {
            return new GSTData(source);
        }

        @Override
        public GSTData[] newArray(int size) {
            return new GSTData[size];
        }
    };
}
