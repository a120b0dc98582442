package com.lorritro.models;

/**
 * The device's coordinates, sent as strings inside the mobile details of a request.
 */
public class LocationDetailsDTO implements java.io.Serializable {
    private String latitude;
    private String longitude;

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
