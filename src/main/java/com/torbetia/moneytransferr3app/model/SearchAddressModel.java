/*
 * Plain holder of one address search result: its name, its full address, and its latitude and
 * longitude as doubles, all filled through setters. The coordinates stay 0.0 until they are set.
 */
package com.torbetia.moneytransferr3app.model;

/**
 * One geocode result for a typed address: a short name, the full address and its coordinates.
 */
public class SearchAddressModel {

    private String name;
    private String longAddress;
    private double latitude;
    private double longitude;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * This is the text each suggestion row shows; it is null until it is set.
     */
    public String getLongAddress() {
        return longAddress;
    }

    public void setLongAddress(String longAddress) {
        this.longAddress = longAddress;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
