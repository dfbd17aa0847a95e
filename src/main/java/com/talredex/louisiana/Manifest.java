/*
 * Holds the app's custom permission name as a constant.
 */
package com.talredex.louisiana;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE=
                                 "com.talredex.louisiana.permission.C2D_MESSAGE";
    }
}
