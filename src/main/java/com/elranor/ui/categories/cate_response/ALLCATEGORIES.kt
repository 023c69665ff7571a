/*
 * Holds the category names of a response, one String per numeric id, with each property named by
 * its id so toMap can read them by reflection and use the names as Int keys.
 */
package com.elranor.ui.categories.cate_response

data class ALLCATEGORIES(
    val `100`: String,
    val `2`: String,
    val `21`: String,
    val `22`: String,
    val `3`: String,
    val `55`: String,
    val `56`: String,
    val `57`: String,
    val `58`: String,
    val `59`: String,
    val `6`: String,
    val `60`: String,
    val `61`: String,
    val `62`: String,
    val `63`: String,
    val `64`: String,
    val `65`: String,
    val `66`: String,
    val `67`: String,
    val `68`: String,
    val `69`: String,
    val `7`: String,
    val `70`: String
)
