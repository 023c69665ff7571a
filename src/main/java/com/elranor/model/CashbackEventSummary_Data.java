/*
 * Model for a cashback event: a creation timestamp and a list of item summaries under "ITEMS".
 * Every field is a String.
 */
package com.elranor.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CashbackEventSummary_Data {
    @SerializedName("ITEMS")
    public ArrayList<CashbackSummaryInnerData> ITEMS;

    @SerializedName("CREATED_ON")
    public String CREATED_ON;

    /**
     * Per-item line. QTY and QTY_APPROVED are separate strings, and STATUS and STATUS_TEXT are two
     * separate fields.
     */
    public class CashbackSummaryInnerData {
        @SerializedName("NAME")
        public String NAME;

        @SerializedName("STATUS")
        public String STATUS;

        /**
         * Quantities are Strings, so callers must parse them before comparing QTY with
         * QTY_APPROVED.
         */
        @SerializedName("QTY")
        public String QTY;

        @SerializedName("CASHBACK_AMOUNT")
        public String CASHBACK_AMOUNT;

        @SerializedName("REASON")
        public String REASON;

        @SerializedName("IMAGE")
        public String IMAGE;

        @SerializedName("STATUS_TEXT")
        public String STATUS_TEXT;

        @SerializedName("QTY_APPROVED")
        public String QTY_APPROVED;

    }
}
