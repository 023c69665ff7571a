/*
 * Gson model for one deal's detail response. Most fields are Strings, including coordinates, the
 * flag fields and PRICE. TOTAL_PRICE, DISCOUNT and SELL_PRICE are doubles; SUBSCRIBED_USER,
 * APPOINTMENT and LOCATION_NO are ints; ADDEDTOCART is a boolean. The nearest outlet arrives as a
 * nested OutletLocation. Numeric and boolean fields fall back to 0 or false when a key is missing,
 * while String fields fall back to null. Nothing here implements Serializable.
 */
package com.elranor.model;

import com.google.gson.annotations.SerializedName;

/**
 * Data Model For Details Of A Single Deal.
 */

public class Deals_Detail_Data {

    @SerializedName("EVENT")
    public String EVENT;


    @SerializedName("DEAL_HEADING")
    public String DEAL_HEADING;


    @SerializedName("MER_NAME")
    public String MER_NAME;


    @SerializedName("MER_PHONE")
    public String MER_PHONE;


    @SerializedName("OMID")
    public String OMID;


    @SerializedName("DEAL_DESC_WEB")
    public String DEAL_DESC_WEB;


    @SerializedName("DEAL_DESC_TERMS")
    public String DEAL_DESC_TERMS;


    @SerializedName("SHORT_URL")
    public String SHORT_URL;


    @SerializedName("THE_DETAILS")
    public String THE_DETAILS;


    @SerializedName("GRAND_TOTAL")
    public String GRAND_TOTAL;


    @SerializedName("BUTTONTEXT")
    public String BUTTONTEXT;


    @SerializedName("MER_ADDRESS")
    public String MER_ADDRESS;


    @SerializedName("MER_TIME")
    public String MER_TIME;


    /**
     * MAP_LOCATIONS_LON pairs with MAP_LOCATIONS_LAT below; both are Strings and must be parsed
     * before use as coordinates.
     */
    @SerializedName("MAP_LOCATIONS_LON")
    public String MAP_LOCATIONS_LON;

    @SerializedName("MAP_LOCATIONS_ADD")
    public String MAP_LOCATIONS_ADD;


    @SerializedName("CATEGORY")
    public String CATEGORY;


    @SerializedName("LOCATION")
    public String LOCATION;


    /**
     * LONGITUDE and LATITUDE are a second, separately keyed coordinate pair, also kept as Strings.
     */
    @SerializedName("LONGITUDE")
    public String LONGITUDE;


    @SerializedName("LIVE_DEAL_COUNT")
    public String LIVE_DEAL_COUNT;


    /**
     * Parsed as a JSON number. A missing key leaves 0.0, which looks the same as a real zero
     * total.
     */
    @SerializedName("TOTAL_PRICE")
    public double TOTAL_PRICE;


    @SerializedName("IMAGESHOW")
    public String IMAGESHOW;


    /**
     * An int count, so it reads as 0 when absent.
     */
    @SerializedName("SUBSCRIBED_USER")
    public int SUBSCRIBED_USER;

    @SerializedName("MERCHANT_ID")
    public String MERCHANT_ID;

    @SerializedName("CITY_NAME")
    public String CITY_NAME;

    /**
     * IS_LIVE and the other flag fields are Strings, so checks compare text rather than booleans.
     */
    @SerializedName("IS_LIVE")
    public String IS_LIVE;

    @SerializedName("CITY_ID")
    public String CITY_ID;

    /**
     * A double, unlike the String DISCOUNT in Card_Offer_Data.
     */
    @SerializedName("DISCOUNT")
    public double DISCOUNT;

    @SerializedName("MAP_LOCATIONS_LAT")
    public String MAP_LOCATIONS_LAT;

    @SerializedName("IMG_URL")
    public String IMG_URL;

    /**
     * PRICE is a String while SELL_PRICE and TOTAL_PRICE are doubles, so comparing PRICE with them
     * needs parsing first.
     */
    @SerializedName("PRICE")
    public String PRICE;

    @SerializedName("IMG_URLTHUMB")
    public String IMG_URLTHUMB;

    @SerializedName("DEAL_DESC_HIGHLIGHT")
    public String DEAL_DESC_HIGHLIGHT;

    @SerializedName("WEBURL")
    public String WEBURL;

    @SerializedName("MAP_LOCATIONS_NAME")
    public String MAP_LOCATIONS_NAME;

    @SerializedName("WHAT_THE_CATCH")
    public String WHAT_THE_CATCH;

    /**
     * A single nested object read from "NEAREST_LOCATIONS"; it is null when the key is absent.
     */
    @SerializedName("NEAREST_LOCATIONS")
    public OutletLocation NEAREST_LOCATIONS;

    /**
     * Error text carried alongside the deal fields in the same object.
     */
    @SerializedName("ERROR")
    public String ERROR;

    /**
     * An int, so it reads as 0 when absent; callers compare it as a number.
     */
    @SerializedName("APPOINTMENT")
    public int APPOINTMENT;

    @SerializedName("SELL_PRICE")
    public double SELL_PRICE;

    @SerializedName("IMG_URLBIG")
    public String IMG_URLBIG;

    @SerializedName("HIGHLIGHTS")
    public String HIGHLIGHTS;

    /**
     * An int that reads as 0 when absent; it is not derived from NEAREST_LOCATIONS.
     */
    @SerializedName("LOCATION_NO")
    public int LOCATION_NO;

    @SerializedName("ISCLUBM")
    public String ISCLUBM;

    /**
     * A JSON boolean that stays false when the key is missing.
     */
    @SerializedName("ADDEDTOCART")
    public boolean ADDEDTOCART;

    @SerializedName("ISHIDEVALSAVEFLAG")
    public String ISHIDEVALSAVEFLAG;

    @SerializedName("ISHIDEFLAG")
    public String ISHIDEFLAG;

    @SerializedName("LATITUDE")
    public String LATITUDE;

    @SerializedName("DEAL_URL")
    public String DEAL_URL;

    @SerializedName("OP_SHORTURL")
    public String OP_SHORTURL;


    /**
     * Outlet record with mixed-case keys such as "Location" and "locationId". As a non-static
     * inner class it keeps a reference to its enclosing Deals_Detail_Data.
     */
    public class OutletLocation {
        /**
         * distance is a raw String, so it must be parsed before any numeric sort or comparison.
         */
        @SerializedName("distance")
        public String distance;

        @SerializedName("outletId")
        public String outletId;

        @SerializedName("locationId")
        public String locationId;

        @SerializedName("Location")
        public String Location;

        @SerializedName("Longitude")
        public String Longitude;

        @SerializedName("Latitude")
        public String Latitude;

        @SerializedName("contact")
        public String contact;

        @SerializedName("Address")
        public String Address;

    }
}
