/*
 * Holds a cashback summary as six required, non-null integer fields.
 */
package com.elranor.ui.profile.profile_response

data class CashbackSummaryResponse(
    val CLAIMCASH: Int,
    val CLAIMMYPOINTS: Int,
    val CURRENT_BALANCE: Int,
    val DISAPP_CASHBACK: Int,
    val PENDING_CASHBACK: Int,
    val TOTAL_CASHBACK: Int
)
