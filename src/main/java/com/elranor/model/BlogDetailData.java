/*
 * Model for a single blog post's detail response: the post itself, its related and latest posts,
 * and its comments. The related and latest lists share the MultipleBlogs type, a shorter record
 * than Blog. Nested types are non-static inner classes and nothing here implements Serializable,
 * unlike BlogAllData.
 */
package com.elranor.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BlogDetailData {

    /**
     * The post sits under the JSON key "0", not under a named key.
     */
    @SerializedName("0")
    public Blog blog;

    /**
     * Uses the same short MultipleBlogs record as latestBlogs below.
     */
    @SerializedName("related")
    public ArrayList<MultipleBlogs> relatedBlogs;

    @SerializedName("latest")
    public ArrayList<MultipleBlogs> latestBlogs;

    @SerializedName("comments")
    public ArrayList<Comments> comments;

    /**
     * Reduced blog record (id, title, image, url, comment count) with no content, author or
     * category.
     */
    public class MultipleBlogs{

        @SerializedName("commentCount")
        public String commentCount;

        @SerializedName("title")
        public String title;

        @SerializedName("featuredImg")
        public String featuredImg;

        @SerializedName("blogUrl")
        public String blogUrl;

        @SerializedName("blogId")
        public String blogId;


    }

    /**
     * Full post record; author and category are nested objects rather than flat fields, and the
     * counts and date are Strings.
     */
    public class Blog{

        @SerializedName("title")
        public String title;

        @SerializedName("viewCount")
        public String viewCount;

        @SerializedName("featuredImg")
        public String featuredImg;

        @SerializedName("blogUrl")
        public String blogUrl;

        @SerializedName("commentCount")
        public String commentCount;

        @SerializedName("author")
        public Author author;

        @SerializedName("blogDate")
        public String blogDate;

        @SerializedName("content")
        public String content;

        /**
         * Read from the JSON key "cat" into a field named category.
         */
        @SerializedName("cat")
        public BlogCategory category;

        @SerializedName("blogId")
        public String blogId;

    }

    /**
     * Author record inside a Blog; shaped like CommentUser but identified by authorId instead of
     * userId.
     */
    public class Author{

        @SerializedName("authorImg")
        public String authorImg;

        @SerializedName("name")
        public String name;

        @SerializedName("authorId")
        public String authorId;

        @SerializedName("url")
        public String url;

    }

    public class BlogCategory{

        @SerializedName("blogCatId")
        public String blogCatId;

        @SerializedName("blogCatName")
        public String blogCatName;

        @SerializedName("blogCatKey")
        public String blogCatKey;

    }

    /**
     * One comment; the JSON key "user" fills commentUser, and creationDate stays a raw string.
     */
    public class Comments{

        @SerializedName("user")
        public CommentUser commentUser;

        @SerializedName("content")
        public String content;

        @SerializedName("creationDate")
        public String creationDate;
    }

    /**
     * Commenter record; it also reads its image from the key "authorImg".
     */
    public class CommentUser{

        @SerializedName("authorImg")
        public String authorImg;

        @SerializedName("name")
        public String name;

        @SerializedName("userId")
        public String userId;

        @SerializedName("url")
        public String url;

    }
}
