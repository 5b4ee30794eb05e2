// Stand-in for Appboy/Braze's gender enum (outside SDK, obfuscated name g).
package com.appboy.b;

public enum g {
    MALE,
    FEMALE
}
