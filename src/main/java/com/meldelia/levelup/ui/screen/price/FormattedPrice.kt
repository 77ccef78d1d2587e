package com.meldelia.levelup.ui.screen.price

/** A price in cents with its display text. */
data class FormattedPrice(val amount: Long, val formatted: String)
