package com.meldelia.levelup.core.model

/**
 * The user's state in a visit-based campaign (API object `user_state`).
 */
class UserState(val currentCyclePercentComplete: Double)
