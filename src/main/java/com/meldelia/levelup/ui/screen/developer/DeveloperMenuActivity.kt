/*
 * Rebuilds the menu's rows on each refresh from the full environment list, the enabled set and the
 * stored choice, maps them to a view state and hands them to the adapter. A tap stores the tapped
 * environment and refreshes the list, so the check mark moves.
 */
package com.meldelia.levelup.ui.screen.developer

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.meldelia.levelup.config.Environment
import com.meldelia.levelup.ui.screen.developer.domain.DeveloperMenuDomainState
import com.meldelia.levelup.ui.screen.developer.domain.DeveloperMenuDomainStateFactory
import com.meldelia.levelup.ui.screen.developer.items.DeveloperMenuOptionItem
import com.meldelia.levelup.ui.screen.developer.mapping.DeveloperMenuMapper
import com.meldelia.levelup.ui.screen.developer.viewstate.DeveloperMenuViewState
import org.koin.android.ext.android.inject

/**
 * The developer menu: every environment, those with an API key enabled, the chosen one checked. Tapping an
 * enabled environment chooses it (see [Environment.select]); the app's next requests use it.
 */
class DeveloperMenuActivity : AppCompatActivity() {

    private val domainStateFactory: DeveloperMenuDomainStateFactory by inject()

    private val mapper: DeveloperMenuMapper by inject()

    /**
     * Only option rows report taps here. Their item must be an option whose argument is an
     * Environment, or the casts throw.
     */
    private val adapter = DeveloperMenuAdapter { action ->
        ((action.item as DeveloperMenuOptionItem).argument as Environment).select(this)
        show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A bare RecyclerView is the whole layout; no layout file is inflated.
        setContentView(RecyclerView(this).also {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
        })
        show()
    }

    private fun show() {
        val domainState = DeveloperMenuDomainState(DeveloperMenuDomainStateFactory.getAllEnvironments(),
            domainStateFactory.getEnabledEnvironments(), Environment.getSelected(this))
        // The mapper's result is cast, so it must be a DeveloperMenuViewState.
        adapter.items = (mapper.map(domainState) as DeveloperMenuViewState).items
    }
}
