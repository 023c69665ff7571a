/*
 * Flat Gson model for one card offer, with each field filled from the upper-case JSON key of the
 * same name. Every field is a String, including counts, percentages, discounts and dates. Nothing
 * here is Serializable.
 */
package com.elranor.model;

import com.google.gson.annotations.SerializedName;

public class Card_Offer_Data {
    @SerializedName("CALLTOACTION")
    public String CALLTOACTION;

    @SerializedName("DEAL_SUCCESSPER")
    public String DEAL_SUCCESSPER;

    @SerializedName("DEAL_DISLIKE")
    public String DEAL_DISLIKE;

    @SerializedName("INS_NAME")
    public String INS_NAME;

    @SerializedName("DEAL_LIKE")
    public String DEAL_LIKE;

    @SerializedName("ADDRESS")
    public String ADDRESS;

    @SerializedName("EVENTID")
    public String EVENTID;

    @SerializedName("MMID")
    public String MMID;

    /**
     * ERROR arrives in the same object as the offer data instead of in a separate status wrapper.
     */
    @SerializedName("ERROR")
    public String ERROR;

    @SerializedName("DESC")
    public String DESC;

    /**
     * A String, so callers must parse DISCOUNT before doing any arithmetic with it.
     */
    @SerializedName("DISCOUNT")
    public String DISCOUNT;

    @SerializedName("VALID_TILL")
    public String VALID_TILL;

    @SerializedName("LOCATION")
    public String LOCATION;

    @SerializedName("MALL_HEADING")
    public String MALL_HEADING;

    @SerializedName("PROMOCODE")
    public String PROMOCODE;

    @SerializedName("MKEY")
    public String MKEY;

    @SerializedName("ADDEDBY")
    public String ADDEDBY;

    @SerializedName("LOGO")
    public String LOGO;

    /**
     * The card order is also kept as a String, so sorting on it compares text unless it is parsed
     * first.
     */
    @SerializedName("CARD_SEQUENCE")
    public String CARD_SEQUENCE;


}
