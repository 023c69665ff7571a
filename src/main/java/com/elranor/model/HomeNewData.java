/*
 * Gson target for a sectioned home response: a status and message wrap a list of Section objects,
 * each with a name, a title, its own list of HomeContent cards and a Blog. The key "list" appears
 * at both levels with different element types, and the declared field type decides which one Gson
 * builds. The nested types are static, so they can be created without an enclosing HomeNewData.
 */
package com.elranor.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class HomeNewData {

    @SerializedName("status")
    public int status;

    @SerializedName("message")
    public String message;

    @SerializedName("list")
    public List<Section> list;

    public static class Section {

        @SerializedName("section")
        public String section;

        @SerializedName("title")
        public String title;

        @SerializedName("list")
        public List<HomeContent> list;

        /**
         * Null for a section whose object has no "blog" key.
         */
        @SerializedName("blog")
        public Blog blog;

    }


    /**
     * Every field is a String, price and commentCount included, so numbers arrive unparsed and
     * absent keys give null.
     */
    public static class HomeContent {

        @SerializedName("tag")
        public String tag;

        @SerializedName("imageURL")
        public String imageURL;

        @SerializedName("header")
        public String header;

        @SerializedName("mmid")
        public String mmid;

        @SerializedName("merchantName")
        public String merchantName;

        @SerializedName("target")
        public String target;

        @SerializedName("optionalLabel1")
        public String optionalLabel1;

        @SerializedName("price")
        public String price;

        @SerializedName("optionalLabel2")
        public String optionalLabel2;

        @SerializedName("commentCount")
        public String commentCount;

        @SerializedName("btnText")
        public String btnText;

        @SerializedName("landingTarget")
        public String landingTarget;

        @SerializedName("landingType")
        public String landingType;

        @SerializedName("landingId")
        public String landingId;

        @SerializedName("landingURL")
        public String landingURL;

        @SerializedName("text")
        public String text;

        @SerializedName("searchTitle")
        public String searchTitle;

        @SerializedName("searchQuery")
        public String searchQuery;

    }

    /**
     * viewCount and commentCount are ints here while HomeContent keeps commentCount as a String; a
     * non-integer value under these keys fails the parse, and a missing one reads as 0.
     */
    public static class Blog {
        @SerializedName("title")
        public String title;
        @SerializedName("timestamp")
        public String timestamp;
        @SerializedName("authorId")
        public String authorId;
        @SerializedName("author")
        public String author;
        @SerializedName("imageURL")
        public String imageURL;
        @SerializedName("viewCount")
        public int viewCount;
        @SerializedName("catname")
        public String catname;
        @SerializedName("commentCount")
        public int commentCount;
        /**
         * A list of URLs, not a single string; null when the key is absent.
         */
        @SerializedName("videoURL")
        public ArrayList<String> videoURL;
        @SerializedName("content")
        public String content;
        @SerializedName("id")
        public String id;
        @SerializedName("blogURL")
        public String blogURL;

    }

}
