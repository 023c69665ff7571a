/*
 * Model for cart payment options: a total amount and a list of payment methods, each holding a
 * list of operators with enable and selected flags. Fields without @SerializedName use their own
 * names as JSON keys.
 */
package com.elranor.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CartPaymentData {
    /**
     * A float, so fractional amounts keep only about seven significant digits.
     */
    public float amount;
    public List<CartPayment> payment;

    public class CartPayment {

        @SerializedName("key")
        public String key;


        @SerializedName("enable")
        public boolean enable;

        /**
         * Not annotated, so Gson reads it from the JSON key "operators".
         */
        public List<Operator> operators;
    }

    public class Operator {

        @SerializedName("key")
        public String key;

        @SerializedName("name")
        public String name;

        @SerializedName("enable")
        public boolean enable;

        @SerializedName("url")
        public String url;

        @SerializedName("selected")
        public boolean selected;
    }
}
