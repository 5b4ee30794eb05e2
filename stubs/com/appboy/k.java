// Stand-in for Appboy/Braze's user (outside SDK, obfuscated name k): keeps its attributes in memory.
package com.appboy;

import com.appboy.b.g;
import com.appboy.b.i;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class k {

    String id;
    private final Map<String, Object> attributes = new HashMap<String, Object>();

    k(String id) {
        this.id = id;
    }

    /** The user id. */
    public String a() {
        return id;
    }

    public boolean a(String key, String value) {
        attributes.put(key, value);
        return true;
    }

    public boolean a(String key, double value) {
        attributes.put(key, value);
        return true;
    }

    /** Adds a value to an array attribute. */
    @SuppressWarnings("unchecked")
    public boolean b(String key, String value) {
        Object list = attributes.get(key);
        if (!(list instanceof List)) {
            list = new ArrayList<String>();
            attributes.put(key, list);
        }
        ((List<String>) list).add(value);
        return true;
    }

    /** First name. */
    public boolean a(String value) {
        return a("first_name", value);
    }

    /** Last name. */
    public boolean b(String value) {
        return a("last_name", value);
    }

    /** Email. */
    public boolean c(String value) {
        return a("email", value);
    }

    /** Country. */
    public boolean d(String value) {
        return a("country", value);
    }

    /** Home city. */
    public boolean e(String value) {
        return a("home_city", value);
    }

    /** Phone number. */
    public boolean g(String value) {
        return a("phone", value);
    }

    /** Date of birth. */
    public boolean a(int year, i month, int day) {
        return a("dob", year + "-" + (month.ordinal() + 1) + "-" + day);
    }

    public boolean a(g gender) {
        return a("gender", gender.name());
    }
}
