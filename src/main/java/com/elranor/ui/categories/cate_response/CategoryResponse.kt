/*
 * Bundles all categories, all cities, a gender string, selected categories and an integer success
 * code.
 */
package com.elranor.ui.categories.cate_response

data class CategoryResponse(
    val ALL_CATEGORIES: ALLCATEGORIES,
    val ALL_CITIES: ALLCITIES,
    val GENDER: String,
    val SELECTED_CATEGORIES: String,
    val success: Int
)
