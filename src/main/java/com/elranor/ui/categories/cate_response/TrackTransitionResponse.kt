/*
 * Pairs an integer success code with a tracking URL string.
 */
package com.elranor.ui.categories.cate_response

data class TrackTransitionResponse(
    val success: Int,
    val tracking_url: String
)
