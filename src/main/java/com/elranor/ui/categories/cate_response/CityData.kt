/*
 * Holds one city's fields, all strings, even the sort order and active flag.
 */
package com.elranor.ui.categories.cate_response

data class CityData(
    val isactive: String,
    val sortorder: String,
    val stateid: String,
    val title: String,
    val titlekey: String
)
