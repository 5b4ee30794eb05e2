/*
 * Carries one agent location's identity, contact details, hours, products and position as mutable
 * properties with no validation. Each getter returns exactly what its setter stored, so unset
 * fields read as null, or 0 for id. The only derived value is whether a products object is
 * present.
 */
package com.torbetia.moneytransferr3app.model.agentlocation;

public class StageandPayAgentLocation {

    /**
     * Agent identifier as text, kept apart from the numeric id below.
     */
    private String agentId;

    /**
     * Each weekday field holds that day's hours as a string exactly as given; nothing here parses
     * or checks the format.
     */
    private String mondayDesktopHours;

    private String tuesdayDesktopHours;

    private String wednesdayDesktopHours;

    private String thrusdayDesktopHours;

    private String fridayDesktopHours;

    private String saturdayDesktopHours;

    private String sundayDesktopHours;

    private String name;

    /**
     * Address and Coordinate are held by reference, and the getters return the stored objects, so
     * changes made to them show through this location.
     */
    private Address address;

    private String contactPhone;

    private Coordinate coordinate;

    /**
     * Structured opening hours, held independently of the seven per-day strings; nothing here
     * keeps the two in step.
     */
    private OperatingHours operationHours;

    /**
     * Distance is kept as text as supplied, so any sorting or arithmetic on it needs parsing by
     * the caller.
     */
    private String distance;

    private WuProducts wuProducts;

    /**
     * Numeric id; a primitive, so it reads 0 rather than null when never set.
     */
    private int id;

    /**
     * Longitude and latitude are strings stored separately from the Coordinate object, and setting
     * one does not update the other.
     */
    private String longitude;

    private String latitude;

    public String getAgentId() {
        return agentId;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public String getMondayDesktopHours() {
        return mondayDesktopHours;
    }

    public void setMondayDesktopHours(String mondayDesktopHours) {
        this.mondayDesktopHours = mondayDesktopHours;
    }

    public String getTuesdayDesktopHours() {
        return tuesdayDesktopHours;
    }

    public void setTuesdayDesktopHours(String tuesdayDesktopHours) {
        this.tuesdayDesktopHours = tuesdayDesktopHours;
    }

    public String getWednesdayDesktopHours() {
        return wednesdayDesktopHours;
    }

    public void setWednesdayDesktopHours(String wednesdayDesktopHours) {
        this.wednesdayDesktopHours = wednesdayDesktopHours;
    }

    public String getThrusdayDesktopHours() {
        return thrusdayDesktopHours;
    }

    public void setThrusdayDesktopHours(String thrusdayDesktopHours) {
        this.thrusdayDesktopHours = thrusdayDesktopHours;
    }

    public String getFridayDesktopHours() {
        return fridayDesktopHours;
    }

    public void setFridayDesktopHours(String fridayDesktopHours) {
        this.fridayDesktopHours = fridayDesktopHours;
    }

    public String getSaturdayDesktopHours() {
        return saturdayDesktopHours;
    }

    public void setSaturdayDesktopHours(String saturdayDesktopHours) {
        this.saturdayDesktopHours = saturdayDesktopHours;
    }

    public String getSundayDesktopHours() {
        return sundayDesktopHours;
    }

    public void setSundayDesktopHours(String sundayDesktopHours) {
        this.sundayDesktopHours = sundayDesktopHours;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public Coordinate getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(Coordinate coordinate) {
        this.coordinate = coordinate;
    }

    public OperatingHours getOperationHours() {
        return operationHours;
    }

    public void setOperationHours(OperatingHours operationHours) {
        this.operationHours = operationHours;
    }

    public WuProducts getWuProducts() {
        return wuProducts;
    }

    public void setWuProducts(WuProducts wuProducts) {
        this.wuProducts = wuProducts;
    }

    /**
     * True once a non-null WuProducts has been set; setting null again turns it back to false.
     */
    public boolean hasWuProducts() {
        return wuProducts != null;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }
}
