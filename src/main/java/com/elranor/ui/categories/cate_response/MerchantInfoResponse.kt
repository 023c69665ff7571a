/*
 * Carries a merchant's name, logos, extra content and cashback details as strings, plus an integer
 * success code.
 */
package com.elranor.ui.categories.cate_response

data class MerchantInfoResponse(
    val CashbackActivatedLine: String,
    val CashbackTime: String,
    val IsCashback: String,
    val MName: String,
    val MainLogo: String,
    val MainLogoSmall: String,
    val MoreContent: String,
    val success: Int
)
