/*
 * Gson model for an appointment configuration response: a Page of on/off flags, a list of
 * categories, and a status with a message. The nested types are non-static inner classes, so each
 * instance holds a hidden reference to its enclosing object. Unlike several other responses in
 * this package, status here is a JSON boolean rather than a string.
 */
package com.elranor.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AppointmentConfig_Data {
    @SerializedName("page")
    public Page page;

    @SerializedName("category")
    public ArrayList<Category> category;

    @SerializedName("status")
    public boolean status;

    @SerializedName("message")
    public String message;

    /**
     * One boolean flag per JSON key. A key missing from the response leaves its flag false.
     */
    public class Page {
        @SerializedName("address")
        public boolean address;

        @SerializedName("comments")
        public boolean comments;

        @SerializedName("merchantName")
        public boolean merchantName;

        @SerializedName("date")
        public boolean date;

        @SerializedName("category")
        public boolean category;

        @SerializedName("customerPhone")
        public boolean customerPhone;

        @SerializedName("services")
        public boolean services;

        @SerializedName("time")
        public boolean time;

        @SerializedName("location")
        public boolean location;

        @SerializedName("customerName")
        public boolean customerName;
    }

    /**
     * Category entry holding an id, a sub-category id and a display name, all kept as strings.
     */
    public class Category {
        @SerializedName("subCatId")
        public String subCatId;

        @SerializedName("id")
        public String id;

        @SerializedName("catName")
        public String catName;
    }
}
