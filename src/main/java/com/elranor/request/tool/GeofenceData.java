/*
 * Gson-mapped holder for one geofence record; each public string is filled from the uppercase JSON
 * key of the same name.
 */
package com.elranor.request.tool;

import com.google.gson.annotations.SerializedName;

public class GeofenceData {


    @SerializedName("LAND")
    public String LAND;

    @SerializedName("TYPE")
    public String TYPE;

    @SerializedName("EVENTID")
    public String EVENTID;

    @SerializedName("GEOFENCEID")
    public String GEOFENCEID;

    @SerializedName("LABEL")
    public String LABEL;

    @SerializedName("MMID")
    public String MMID;

}
