package com.meldelia.levelup.navigation.activity

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

/**
 * Starts the app's screens from [activity].
 */
class NavigationHelper(val activity: AppCompatActivity) {
    fun startActivity(intent: Intent) = activity.startActivity(intent)
}
