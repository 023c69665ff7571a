/*
 * Gson model for one card entry; each @SerializedName key maps a JSON property to the field of the
 * same name, and Gson matches those keys case-sensitively.
 */
package com.elranor.model;

import com.google.gson.annotations.SerializedName;

public class Add_Card_Data {
    @SerializedName("CARD_HIE")
    public String CARD_HIE;

    @SerializedName("CARD_KEY")
    public String CARD_KEY;

    @SerializedName("CARD_NAME")
    public String CARD_NAME;

    @SerializedName("CARD_ID")
    public String CARD_ID;

    /**
     * COUNTS and PREF are ints, so they stay 0 when the JSON omits them.
     */
    @SerializedName("COUNTS")
    public int COUNTS;

    @SerializedName("DESC")
    public String DESC;

    @SerializedName("LOGO")
    public String LOGO;

    @SerializedName("PREF")
    public int PREF;
}
