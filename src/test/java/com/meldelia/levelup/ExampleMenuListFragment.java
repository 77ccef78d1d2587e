/*
 * Subclasses MenuListFragment with fixed arguments and three fixed items, and prints to standard
 * output each id and action the fragment reports back through its overrides.
 */
package com.meldelia.levelup;

import android.os.Bundle;

import com.meldelia.levelup.core.model.MonetaryValue;
import com.meldelia.levelup.ui.adapter.MenuListAdapter.MenuListAdapterItem;
import com.meldelia.levelup.ui.screens.menulist.MenuListFragment;

import java.util.List;

/**
 * An example client of {@link MenuListFragment}, for the start command (-Dlaunch=this class) and its test: it puts
 * a title and a $5.00 delivery minimum, names three items, and reports what the user taps as the start command
 * reports what happens.
 */
public class ExampleMenuListFragment extends MenuListFragment {
    public ExampleMenuListFragment() {
        // The arguments are put in the constructor, so they exist before any host attaches the
        // fragment; Launch.host later calls setArguments with the launch intent's extras only when
        // there are some.
        putArguments(new Bundle(), "Lunch menu", new MonetaryValue(500));
    }

    @Override
    protected List<? extends MenuListAdapterItem> createAdapterItems() {
        // Ids 11, 12 and 13 pair with the three names; List.of makes the list unmodifiable and
        // fixed in order.
        return List.of(item(11, "Coffee"), item(12, "Tea"), item(13, "Croissant"));
    }

    @Override
    protected void onItemSelected(long id) {
        System.out.println("== Item tapped: " + id);
    }

    @Override
    protected void onReviewOrderClicked() {
        System.out.println("== Review order tapped");
    }

    /**
     * Each item is an anonymous implementation that captures the id and name and returns null as
     * its image url.
     */
    private static MenuListAdapterItem item(long id, String name) {
        return new MenuListAdapterItem() {
            public long getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getImageUrl() {
                return null;
            }
        };
    }
}
