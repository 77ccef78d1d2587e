/*
 * Declares the map screen and the intent extra key, built by Key.extra from the class and
 * "location", for its result.
 */
package com.meldelia.levelup.ui.screen.map.view

import com.meldelia.levelup.core.util.Key
import com.meldelia.levelup.ui.activity.BaseDrawerActivity

/** The map of stores; its result holds the picked location under [LOCATION_EXTRA_KEY]. */
class MapActivity : BaseDrawerActivity() {
    companion object {
        @JvmField
        val LOCATION_EXTRA_KEY: String = Key.extra(MapActivity::class.java, "location")
    }
}
