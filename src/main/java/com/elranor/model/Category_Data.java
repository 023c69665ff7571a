/*
 * Serializable Gson model for one deal category, made entirely of String fields: ids, keys, text,
 * images and a type. A missing JSON key leaves its field null.
 */
package com.elranor.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Data Model For Details Of A Category Of Deals.
 *
 */
public class Category_Data implements Serializable {

    /**
     * The fixed UID keeps serialized copies compatible across recompiles while the fields stay
     * unchanged.
     */
    private static final long serialVersionUID = 1303338616102077879L;

    @SerializedName("CATID")
    public String CATID;

    @SerializedName("TEXT")
    public String TEXT;

    @SerializedName("GRID_ICON")
    public String GRID_ICON;

    @SerializedName("GRID_BG")
    public String GRID_BG;

    @SerializedName("HEADING")
    public String HEADING;

    @SerializedName("IMG")
    public String IMG;

    @SerializedName("KEY")
    public String KEY;

    @SerializedName("GRID_IMG")
    public String GRID_IMG;

    @SerializedName("SEARCHKEY")
    public String SEARCHKEY;

    @SerializedName("TYPE")
    public String TYPE;

}
