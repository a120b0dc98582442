/*
 * Holds one state with its cities, a selected city id and an operational flag, and can be passed
 * between Android components as a Parcel. writeToParcel and the Parcel constructor must handle the
 * same fields in the same order: stateId, stateName, type, cities, cityId, then the flag as an
 * int. CREATOR rebuilds an instance through that constructor.
 */
package com.lorritro.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class StateDTO implements Parcelable {

    private long stateId;

    private String stateName;


    /**
     * Starts as "specific" only for objects made with the no-arg constructor; unparcelling
     * overwrites it with whatever was written, null included.
     */
    private String type = "specific";

    private List<CityDTO> cities;

    private long cityId;

    private Boolean isOperational;

    public List<CityDTO> getCities() {
        return cities;
    }

    public long getCityId() {
        return cityId;
    }

    public Boolean getOperational() {
        return isOperational;
    }

    public long getStateId() {
        return stateId;
    }

    public String getStateName() {
        return stateName;
    }

    public String getType() {
        return type;
    }

    public void setCities(List<CityDTO> cities) {
        this.cities = cities;
    }

    public void setCityId(long cityId) {
        this.cityId = cityId;
    }

    public void setOperational(Boolean operational) {
        isOperational = operational;
    }

    public void setStateId(long stateId) {
        this.stateId = stateId;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.stateId);
        dest.writeString(this.stateName);
        dest.writeString(this.type);
        dest.writeTypedList(this.cities);
        dest.writeLong(this.cityId);
        // Null and false both write 0, so after a round trip a null flag comes back as false,
        // never null.
        dest.writeInt(Boolean.TRUE.equals(this.isOperational) ? 1 : 0);
    }

    public StateDTO() {
    }

    protected StateDTO(Parcel in) {
        this.stateId = in.readLong();
        this.stateName = in.readString();
        this.type = in.readString();
        // Needs CityDTO to be Parcelable with its own CREATOR; a null list written by
        // writeTypedList reads back as null rather than empty.
        this.cities = in.createTypedArrayList(CityDTO.CREATOR);
        this.cityId = in.readLong();
        this.isOperational = in.readInt() == 1;
    }

    public static final Creator<StateDTO> CREATOR = new Creator<StateDTO>() {
        @Override
        public StateDTO createFromParcel(Parcel source) {
            return new StateDTO(source);
        }

        @Override
        public StateDTO[] newArray(int size) {
            return new StateDTO[size];
        }
    };
}
