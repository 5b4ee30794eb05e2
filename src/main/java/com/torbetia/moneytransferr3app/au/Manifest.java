/*
 * Holds this app's C2D_MESSAGE permission name as a constant that code can reference.
 */
package com.torbetia.moneytransferr3app.au;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.torbetia.moneytransferr3app.au.permission.C2D_MESSAGE";
    }
}
