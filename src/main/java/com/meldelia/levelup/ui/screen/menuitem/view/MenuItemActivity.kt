package com.meldelia.levelup.ui.screen.menuitem.view

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.meldelia.levelup.core.util.Key
import com.meldelia.levelup.ui.campaign.IdGenerator

/**
 * The screen of one menu item (named by string levelup_activity_menu_item). Only the intent extra that its
 * starters set is here; the menu-item work brings the screen.
 */
class MenuItemActivity : AppCompatActivity() {

    companion object {
        /** The request code of the screen when started for a result. */
        val requestCode = IdGenerator.generateId()

        private val EXTRA_MENU_ITEM_ID = Key.extra(MenuItemActivity::class.java, "menuItemId")

        fun putMenuItemId(intent: Intent, menuItemId: Long) {
            intent.putExtra(EXTRA_MENU_ITEM_ID, menuItemId)
        }
    }
}
