/*
 * Holds an agent's postal address as six strings filled through setters. Every field is null until
 * it is set, and hasPostalCode is the only method with logic of its own.
 */
package com.torbetia.moneytransferr3app.model.agentlocation;

/**
 * Postal address of an agent, as the agent search answer gives it.
 */
public class Address {

    private String addressLine1;
    private String addressLine2;
    private String city;
    private String state;
    private String postalCode;
    private String countryIsoCode;

    public String getAddressLine1() {
        return addressLine1;
    }

    public void setAddressLine1(String addressLine1) {
        this.addressLine1 = addressLine1;
    }

    public String getAddressLine2() {
        return addressLine2;
    }

    public void setAddressLine2(String addressLine2) {
        this.addressLine2 = addressLine2;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    /**
     * True when the answer gave a postal code that is not blank.
     */
    public boolean hasPostalCode() {
        // The trim makes a code of only spaces, such as "  ", count as absent, just as null or ""
        // does; "2000" gives true.
        return postalCode != null && !postalCode.trim().isEmpty();
    }

    public String getCountryIsoCode() {
        return countryIsoCode;
    }

    /**
     * The code is stored as given, with no change of case and no check of its ISO form.
     */
    public void setCountryIsoCode(String countryIsoCode) {
        this.countryIsoCode = countryIsoCode;
    }
}
