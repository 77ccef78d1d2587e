/*
 * Holds the three inputs given at construction and turns them into a flat row list each time build
 * is called.
 */
package com.meldelia.levelup.ui.screen.developer.interactor;

import com.meldelia.levelup.config.Environment;
import com.meldelia.levelup.recycler.adapter.ListItem;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.screen.developer.items.DeveloperMenuHeaderItem;
import com.meldelia.levelup.ui.screen.developer.items.DeveloperMenuOptionItem;
import com.meldelia.levelup.ui.text.FlexText;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Builds the developer menu's rows: an environment header, then one option per environment, enabled
 * when it can be chosen, selected when it is the chosen one, with the environment as its argument.
 */
public final class DeveloperMenuInteractor {
    private final List<Environment> environments;
    private final Set<Environment> enabledEnvironments;
    private final Environment selectedEnvironment;

    public DeveloperMenuInteractor(final List<Environment> environments,
            final Set<Environment> enabledEnvironments, final Environment selectedEnvironment) {
        this.environments = environments;
        this.enabledEnvironments = enabledEnvironments;
        this.selectedEnvironment = selectedEnvironment;
    }

    /**
     * @return the rows.
     */
    public List<ListItem> build() {
        // A new list is made on each call, so callers may keep or change it.
        final List<ListItem> items = new ArrayList<>();
        // The header always comes first, so three environments give four rows.
        items.add(new DeveloperMenuHeaderItem(FlexText.Companion.ofResource(R.string.levelup_developer_menu_environment)));
        for (final Environment environment : environments) {
            // Enabled uses the set's equals and hashCode, so an environment missing from the set
            // is shown but disabled. Selected compares by identity, so a null selection checks no
            // row.
            items.add(new DeveloperMenuOptionItem(enabledEnvironments.contains(environment),
                    FlexText.Companion.ofResource(environment.nameResource), environment == selectedEnvironment,
                    environment));
        }
        return items;
    }
}
