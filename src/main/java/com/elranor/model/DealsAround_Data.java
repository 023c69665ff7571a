/*
 * Serializable model for nearby deals: a category list and a list of Deals_List_Data events, each
 * under its own JSON key.
 */
package com.elranor.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Nested Category is Serializable, so instances with Categories set can be serialized.
 */
public class DealsAround_Data implements Serializable {
    /**
     * Fixed UID so serialized copies remain readable after recompiles with compatible fields.
     */
    private static final long serialVersionUID = -973127742083568562L;

    @SerializedName("Categories")
    public ArrayList<Category> Categories;

    /**
     * Serializing an instance with this list set also requires Deals_List_Data to be Serializable.
     */
    @SerializedName("Events")
    public ArrayList<Deals_List_Data> Events;

    /**
     * Category record whose level and hierarchy are raw strings. As a non-static inner class it is
     * serialized together with its enclosing DealsAround_Data.
     */
    public class Category implements Serializable {

        @SerializedName("catkey")
        public String catkey;

        @SerializedName("name")
        public String name;

        @SerializedName("level")
        public String level;

        @SerializedName("id")
        public String id;

        @SerializedName("hierarchy")
        public String hierarchy;

    }


}
