// Stand-in for Appboy/Braze's AppboyUser (outside SDK): keeps its attributes in memory.
package com.appboy;

import com.appboy.enums.Gender;
import com.appboy.enums.Month;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppboyUser {

    String id;
    private final Map<String, Object> attributes = new HashMap<String, Object>();

    AppboyUser(String id) {
        this.id = id;
    }

    public String getUserId() {
        return id;
    }

    /**
     * Attributes set here stay only in this in-memory map, whereas the real Braze SDK queues user
     * attributes to be sent to its servers.
     */
    public boolean setCustomUserAttribute(String key, String value) {
        attributes.put(key, value);
        return true;
    }

    public boolean setCustomUserAttribute(String key, double value) {
        attributes.put(key, value);
        return true;
    }

    @SuppressWarnings("unchecked")
    public boolean addToCustomAttributeArray(String key, String value) {
        Object list = attributes.get(key);
        if (!(list instanceof List)) {
            list = new ArrayList<String>();
            attributes.put(key, list);
        }
        ((List<String>) list).add(value);
        return true;
    }

    public boolean setFirstName(String value) {
        return setCustomUserAttribute("first_name", value);
    }

    public boolean setLastName(String value) {
        return setCustomUserAttribute("last_name", value);
    }

    public boolean setEmail(String value) {
        return setCustomUserAttribute("email", value);
    }

    public boolean setCountry(String value) {
        return setCustomUserAttribute("country", value);
    }

    public boolean setHomeCity(String value) {
        return setCustomUserAttribute("home_city", value);
    }

    public boolean setPhoneNumber(String value) {
        return setCustomUserAttribute("phone", value);
    }

    public boolean setDateOfBirth(int year, Month month, int day) {
        return setCustomUserAttribute("dob", year + "-" + (month.ordinal() + 1) + "-" + day);
    }

    public boolean setGender(Gender gender) {
        return setCustomUserAttribute("gender", gender.name());
    }
}
