/*
 * Serializable model for a list of brand records read from the JSON key "BSB". Each entry is a
 * non-static inner class whose hidden reference to the enclosing Brands_Data is serialized with
 * it.
 */
package com.elranor.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Data Model For Details Of A Brand.
 *
 */
public class Brands_Data implements Serializable {
    /**
     * A fixed UID keeps serialized copies readable across recompiles as long as the fields stay
     * compatible. Category_Data declares the same number, which is harmless because the UID is
     * only compared within one class.
     */
    private static final long serialVersionUID = 1303338616102077879L;

    /**
     * Stays null when the JSON has no "BSB" key; an empty JSON array gives an empty list instead.
     */
    @SerializedName("BSB")
    public ArrayList<Brands_Inner_Data> BSB;

    /**
     * Inner class is Serializable, so a Brands_Data with a non-empty BSB can be serialized.
     */
    public class Brands_Inner_Data implements Serializable {
        @SerializedName("CreationDate")
        public String CreationDate;

        @SerializedName("MallHeading")
        public String MallHeading;

        @SerializedName("SORT")
        public String SORT;

        @SerializedName("MerchantKey")
        public String MerchantKey;

        @SerializedName("merchantid")
        public String merchantid;

        @SerializedName("MMID")
        public String MMID;

        @SerializedName("InstitutionName")
        public String InstitutionName;

        @SerializedName("MerchantType")
        public String MerchantType;

        @SerializedName("MerchantLogo")
        public String MerchantLogo;
    }
}
