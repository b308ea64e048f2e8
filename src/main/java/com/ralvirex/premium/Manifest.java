/*
 * Holds one permission name as a string constant for messaging.
 */
package com.ralvirex.premium;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.ralvirex.taxibooker.radiotaxisas.brazil.permission.C2D_MESSAGE";
    }
}
