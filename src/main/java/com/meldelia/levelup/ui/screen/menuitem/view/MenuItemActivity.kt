/*
 * Shows one menu item's form in a RecyclerView and wires it to MenuItemViewModel. Adapter events
 * go to dispatch, each new form state redraws the rows, title and add button, and the button calls
 * add. A null state or a finished add both end the screen.
 */
package com.meldelia.levelup.ui.screen.menuitem.view

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.meldelia.levelup.core.util.Key
import com.meldelia.levelup.ui.R
import com.meldelia.levelup.ui.campaign.IdGenerator
import com.meldelia.levelup.ui.screen.menuitem.MenuItemViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * The screen of one menu item (named by string levelup_activity_menu_item): the form of its options, quantity and
 * instructions, and a button that adds it to the cart at its price. Once added, the screen closes with RESULT_OK.
 */
class MenuItemActivity : AppCompatActivity() {

    /**
     * The id comes from the intent, 0 when the extra is missing, and is read only when the view
     * model is first created.
     */
    private val viewModel: MenuItemViewModel by viewModel { parametersOf(intent.getLongExtra(EXTRA_MENU_ITEM_ID, 0)) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.levelup_activity_menu_item)
        val form = findViewById<RecyclerView>(R.id.levelup_menu_item_form)
        val adapter = MenuItemAdapter { viewModel.dispatch(it) }
        form.layoutManager = LinearLayoutManager(this)
        form.adapter = adapter
        val add = findViewById<Button>(R.id.levelup_menu_item_add)
        viewModel.formState.observe(this) { state ->
            if (state == null) {
                Toast.makeText(this, R.string.levelup_menu_item_not_found, Toast.LENGTH_LONG).show()
                finish()
                return@observe
            }
            title = state.name
            adapter.items = state.items
            // The button shows the line price, the unit price times the current quantity.
            add.text = getString(R.string.levelup_menu_item_add_format, viewModel.formatLinePrice(state))
        }
        add.setOnClickListener {
            // A returned index is the row blocking the add: the list scrolls there and a short
            // message tells the user.
            viewModel.add()?.let {
                form.scrollToPosition(it)
                Toast.makeText(this, R.string.levelup_menu_item_invalid, Toast.LENGTH_SHORT).show()
            }
        }
        viewModel.added.observe(this) {
            setResult(RESULT_OK)
            finish()
        }
    }

    companion object {
        /** The request code of the screen when started for a result. */
        val requestCode = IdGenerator.generateId()

        /**
         * Private, so callers set the id through putMenuItemId.
         */
        private val EXTRA_MENU_ITEM_ID = Key.extra(MenuItemActivity::class.java, "menuItemId")

        fun putMenuItemId(intent: Intent, menuItemId: Long) {
            intent.putExtra(EXTRA_MENU_ITEM_ID, menuItemId)
        }
    }
}
