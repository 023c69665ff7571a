/*
 * Pairs a status and message with nullable ProdcutList sections.
 */
package com.elranor.ui.home.response

data class HomePageResponse(
    val status: Int? = null,

    val message: String? = null,

    val list: List<ProdcutList>? = null
)
