package com.meldelia.levelup.ui.image

import androidx.annotation.DrawableRes

/**
 * An image to show: a drawable of the app, or one fetched from a URL.
 */
data class ImageSource(@DrawableRes val drawableRes: Int?, val url: String?)
