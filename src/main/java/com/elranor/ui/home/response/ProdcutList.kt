/*
 * One section: a title, optional Blog and nullable ProductDetailList items.
 */
package com.elranor.ui.home.response

data class ProdcutList(
    val section: String? = null,

    val list: List<ProductDetailList>? = null,

    val title: String? = null,

    val blog: Blog? = null
)
