package com.meldelia.levelup.ui.screen.order

import java.util.Date

/**
 * A placed order-ahead order as the API reports it at its [url]: its number, [state] (processing, completed or
 * failed), ready time (null for as soon as possible), total in cents, and why it failed.
 */
data class OrderInfo(
    val url: String,
    val orderNumber: String,
    val state: String,
    val readyAt: Date?,
    val total: Long,
    val errorMessage: String
)
