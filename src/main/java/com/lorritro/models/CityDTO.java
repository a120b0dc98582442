/*
 * Holds a city's id, name and type and can be passed between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor use the same field order, and CREATOR rebuilds
 * instances from that stream. toString returns the city name.
 */
package com.lorritro.models;

import android.os.Parcel;
import android.os.Parcelable;

public class CityDTO implements Parcelable {

    private long cityId;
    private String cityName;
    private String type;

    /**
     * Leaves cityId at 0 and both Strings at null until the setters fill them in.
     */
    public CityDTO() {
    }

    public long getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public String getType() {
        return type;
    }

    public void setCityId(long cityId) {
        this.cityId = cityId;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return cityName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.cityId);
        dest.writeString(this.cityName);
        dest.writeString(this.type);
    }

    /**
     * Reads the fields back in write order; called through CREATOR.createFromParcel.
     */
    protected CityDTO(Parcel in) {
        this.cityId = in.readLong();
        this.cityName = in.readString();
        this.type = in.readString();
    }

    /**
     * Needed by Android to unmarshal CityDTO. newArray returns an array whose slots are all null.
     */
    public static final Parcelable.Creator<CityDTO> CREATOR = new Parcelable.Creator<CityDTO>() {
        @Override
        public CityDTO createFromParcel(Parcel source) {
            return new CityDTO(source);
        }

        @Override
        public CityDTO[] newArray(int size) {
            return new CityDTO[size];
        }
    };
}
