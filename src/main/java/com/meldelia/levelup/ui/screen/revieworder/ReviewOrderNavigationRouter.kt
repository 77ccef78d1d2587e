package com.meldelia.levelup.ui.screen.revieworder

import com.meldelia.levelup.app.navigation.NavigationHelper

/** Leads the review-order screen on (built by TimeScopeModule). */
class ReviewOrderNavigationRouter(private val activityNavigationRouter: NavigationHelper)
