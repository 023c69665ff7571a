/*
 * Holds one blog entry's fields, each nullable with a null default, so missing values stay null
 * and callers can build an instance from any subset.
 */
package com.elranor.ui.home.response

/**
 * Counts and the timestamp are kept as strings, not numbers.
 */
data class Blog(
    val id : String? = null,
    val imageURL : String? = null,

    val title : String? = null,

    val content : String? = null,

    val authorId : String? = null,

    val author : String? = null,

    val authorURL : String? = null,

    val timestamp : String? = null,

    val commentCount : String? = null,

    val commentURL : String? = null,

    val viewCount : String? = null,

    val blogURL : String? = null,

    val _new : Boolean? = null,

    val target : String? = null,

    val catname : String? =null,

    val authorImg : String? =null,

    val landingType : String? =null,

    val landingId : String? =null
)
