// Stand-in for Appboy/Braze's month enum (outside SDK, obfuscated name i).
package com.appboy.b;

public enum i {
    JANUARY, FEBRUARY, MARCH, APRIL, MAY, JUNE, JULY, AUGUST, SEPTEMBER, OCTOBER, NOVEMBER, DECEMBER;

    /** The month of the 0-based index, or null. */
    public static i a(int index) {
        return index >= 0 && index < values().length ? values()[index] : null;
    }
}
