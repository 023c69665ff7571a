/*
 * Model for a blog listing response, split into a head (status, error code, message) and a body.
 * The body holds four Result sections (blogs, picks, populars, main) that share one shape, a
 * paging count plus a list of Blog entries. Tags come in a separate TagResult that has no paging.
 * No serialVersionUID is declared, so Java computes one from the class shape, and any change to
 * the fields can stop older serialized copies from being read back.
 */
package com.elranor.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable, along with its inner classes.
 */
public class BlogAllData implements Serializable {

    /**
     * Non-static inner classes carry a hidden reference to their enclosing BlogAllData, and Java
     * serialization writes that reference too; this works because BlogAllData itself is
     * Serializable.
     */
    @SerializedName("head")
    public Header head;


    @SerializedName("body")
    public Body body;

    /**
     * Response status fields; errorCode and status are kept as strings, not numbers.
     */
    public class Header implements Serializable{

        @SerializedName("status")
        public String status;

        @SerializedName("errorCode")
        public String errorCode;

        @SerializedName("message")
        public String message;

    }

    /**
     * Four fields share the Result type, so paging and list handling written for one section
     * applies to all four.
     */
    public class Body implements Serializable{

        @SerializedName("blogs")
        public Result blogs;

        @SerializedName("picks")
        public Result picks;

        @SerializedName("populars")
        public Result populars;

        @SerializedName("tags")
        public TagResult tags;

        @SerializedName("main")
        public Result main;
    }

    /**
     * result_count in paging is its own value and is not computed from the size of results.
     */
    public class Result implements Serializable{

        @SerializedName("paging")
        public Paging paging;

        @SerializedName("results")
        public ArrayList<Blog> results;

    }

    /**
     * Holds only a results list; unlike Result there is no paging object.
     */
    public class TagResult implements Serializable{



        @SerializedName("results")
        public ArrayList<Tags> results;

    }

    public class Tags implements Serializable{

        @SerializedName("TagName")
        public String TagName;

        @SerializedName("TagKey")
        public String TagKey;

    }

    /**
     * result_count is an int, so it reads as 0 when the JSON omits it.
     */
    public class Paging implements Serializable{
        @SerializedName("result_count")
        public int result_count;
    }

    /**
     * Every field, including the view and comment counts and the creation date, is a String, so
     * callers must parse numbers and dates themselves.
     */
    public class Blog implements Serializable{

        @SerializedName("BlogId")
        public String BlogId;

        @SerializedName("BlogTitle")
        public String BlogTitle;

        @SerializedName("BlogContent")
        public String BlogContent;

        @SerializedName("BlogViewCount")
        public String BlogViewCount;

        @SerializedName("BlogFeaturedImg")
        public String BlogFeaturedImg;

        @SerializedName("BlogCatName")
        public String BlogCatName;

        @SerializedName("BlogUrl")
        public String BlogUrl;

        @SerializedName("BlogCommentCount")
        public String BlogCommentCount;

        @SerializedName("BlogShortUrl")
        public String BlogShortUrl;

        @SerializedName("BlogAuthorName")
        public String BlogAuthorName;

        @SerializedName("BlogCatId")
        public String BlogCatId;

        @SerializedName("BlogAuthorProfileImg")
        public String BlogAuthorProfileImg;

        @SerializedName("BlogAuthorProfileUrl")
        public String BlogAuthorProfileUrl;

        @SerializedName("BlogAuthorId")
        public String BlogAuthorId;

        @SerializedName("BlogCreationDate")
        public String BlogCreationDate;
    }
}
