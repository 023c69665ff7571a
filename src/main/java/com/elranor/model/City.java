/*
 * Model for a city: id, key, name, location text, and coordinates kept as strings. Its text form
 * is just the name.
 */
package com.elranor.model;

import com.google.gson.annotations.SerializedName;

/**
 * Data Model For Details Of A City.
 *
 */
public class City {

    @SerializedName("CITYID")
    public String CITYID;

    @SerializedName("CITY_KEY")
    public String CITY_KEY;

    /**
     * LAT and LOG are Strings, so they must be parsed before any numeric use.
     */
    @SerializedName("LAT")
    public String LAT;

    @SerializedName("CITY_NAME")
    public String CITY_NAME;

    @SerializedName("LOG")
    public String LOG;

    @SerializedName("LOCATION")
    public String LOCATION;

    /**
     * Sets only CITY_NAME; every other field stays null.
     */
    public City(String city_name) {
        super();
        this.CITY_NAME = city_name;
    }

    /**
     * Returns only CITY_NAME, so anything that shows the object through toString displays the
     * name, and it returns null when no name is set.
     */
    @Override
    public String toString() {
        return CITY_NAME;
    }
}
