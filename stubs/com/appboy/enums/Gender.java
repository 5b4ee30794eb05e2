// Stand-in for Appboy/Braze's Gender enum (outside SDK).
package com.appboy.enums;

public enum Gender {
    MALE,
    FEMALE
}
