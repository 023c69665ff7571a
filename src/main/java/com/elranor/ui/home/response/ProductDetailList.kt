/*
 * Holds one product entry in which every field is nullable and defaults to null, so an instance
 * can be built from any subset of values.
 */
package com.elranor.ui.home.response

/**
 * Equality, hashing and copy cover all eighteen properties, so two entries that differ only in
 * price are unequal.
 */
data class ProductDetailList(
    val searchTitle: String? = null,
    val searchQuery: String? = null,
    val landingType: String? = null,
    val imageURL: String? = null,
    val price: Int? = null,
    val landingURL: String? = null,
    val _new: Boolean? = null,
    val target: String? = null,
    val landingId: String? = null,
    val btnText: String? = null,
    val merchantName: String? = null,
    val text: String? = null,
    val header: String? = null,
    val mmid: String? = null,
    val tag: String? = null,
    val commentURL: String? = null,
    val catname: String? = null,
    val authorImg: String? = null
)
