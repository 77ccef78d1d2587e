/*
 * Two outcomes: Denied is one shared object, while Granted carries the Location that was read.
 */
package com.meldelia.levelup.domain.usecase

import android.location.Location

/**
 * Outcome of reading the device location: denied (no location permission) or granted with the location.
 */
sealed class PermissionResult {
    object Denied : PermissionResult()

    class Granted(val location: Location) : PermissionResult()
}
