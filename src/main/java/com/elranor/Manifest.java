/*
 * Holds the Maps receive permission name as a string constant.
 */
package com.elranor;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE = "com.google.maps.android.utils.permission.MAPS_RECEIVE";
    }
}
