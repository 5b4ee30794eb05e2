package com.torbetia.moneytransferr3app.model.agentlocation;

/**
 * Latitude and longitude of an agent, kept as the strings the answer sends.
 */
public class Coordinate {

    private String latitude;
    private String longitude;

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
