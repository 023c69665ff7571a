/*
 * Wraps an optional map of CityData keyed by String, null by default.
 */
package com.elranor.ui.categories.cate_response

data class ALLCITIES(
    val cityData: Map<String, CityData>? = null
)
