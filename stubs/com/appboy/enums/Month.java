// Stand-in for Appboy/Braze's Month enum (outside SDK).
package com.appboy.enums;

public enum Month {
    JANUARY, FEBRUARY, MARCH, APRIL, MAY, JUNE, JULY, AUGUST, SEPTEMBER, OCTOBER, NOVEMBER, DECEMBER;

    /** The month of the 0-based index, or null. */
    public static Month getMonth(int index) {
        return index >= 0 && index < values().length ? values()[index] : null;
    }
}
