/*
 * Holds one slider item's twenty read-only fields as an immutable value.
 */
package com.elranor.ui.home.response

/**
 * Fields typed Any accept any non-null value, so readers must check or cast them, and generated
 * equality compares all twenty properties.
 */
data class SliderResponseItem(
    val DEAL_HEADING: Any,
    val DISCOUNT: Any,
    val EVENT: String,
    val GRAND_TOTAL: Any,
    val IMAGEURL: String,
    val IMG_URLBIG: String,
    val IMG_URLTHUMB: String,
    val ISHIDEFLAG: Any,
    val IS_DEFAULT: String,
    val LOCATION: Any,
    val MER_NAME: Any,
    val PRICE: Any,
    val SHORT_URL: Any,
    val SLIDER_CAT: String,
    val SLIDER_ID: String,
    val SLIDER_IMG: Any,
    val SLIDER_TYPE: String,
    val SORTORDER: String,
    val TOTAL_PRICE: Any,
    val VODA_FLAG: String
)
