package com.meldelia.levelup.ui.fragment;

import android.database.Cursor;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.meldelia.levelup.core.storage.provider.CategoryUris;
import com.meldelia.levelup.core.util.Key;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.activity.AllLocationsListActivity;
import com.meldelia.levelup.ui.campaign.IdGenerator;

/**
 * Base {@link Fragment} that loads the list of {@code Category}s. Subclasses use
 * {@link #selectCategory(int, int)} to inform the visible content fragment that the selected
 * {@code Category} has changed.
 * 
 * @see CategorySelectable
 */
public abstract class AbstractCategorySelectionFragment extends Fragment {

    /**
     * Loader ID (generated).
     */
    private static final int loaderId = IdGenerator.generateId();
    // Keys for saving state
    /**
     * Navigation position key.
     */
    private static final String navigationPositionKey = Key
            .extra(AbstractCategorySelectionFragment.class, "mNavigationPosition");

    /**
     * Category key.
     */
    private static final String categoryKey = Key.extra(AbstractCategorySelectionFragment.class,
            "mCategory");

    /**
     * The position from the user's selection.
     */
    int navigationPosition = Integer.MIN_VALUE;

    /**
     * The user's selected category ID.
     */
    private int category = -1;

    /**
     * {@code LoaderCallbacks} that query all {@code Category}s sorted by name and pass them to
     * {@link #showCategories(Cursor)}.
     */
    final class CategoryLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {
        /**
         * Construct a new category loader callbacks object.
         */
        private CategoryLoaderCallbacks() {
            // no ops.
        }

        @Override
        public Loader<Cursor> onCreateLoader(final int id, final Bundle args) {
            // Sorted by name. With no projection or selection, every column and row is returned.
            return new CursorLoader(requireContext(), CategoryUris
                    .getCategoriesUri(requireContext()), null, null,
                    null, "name ASC");
        }

        @Override
        public void onLoaderReset(final Loader<Cursor> loader) {
            // Empties the list so that nothing keeps showing the cursor the loader is releasing.
            clearCategories();
        }

        @Override
        public void onLoadFinished(final Loader<Cursor> loader, final Cursor cursor) {
            showCategories(cursor);
        }
    }

    /**
     * Clear the list of categories (empty it).
     */
    protected abstract void clearCategories();

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Integer.MIN_VALUE and -1 mean that nothing has been selected yet. The same defaults are
        // used when a key is absent.
        if (null != savedInstanceState) {
            navigationPosition = savedInstanceState.getInt(navigationPositionKey,
                    Integer.MIN_VALUE);
            category = savedInstanceState.getInt(categoryKey, -1);
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both values are saved so that a recreated fragment restores the last selection.
        outState.putInt(navigationPositionKey, navigationPosition);
        outState.putInt(categoryKey, category);
    }

    @Override
    public void onStart() {
        super.onStart();
        LoaderManager.getInstance(this).initLoader(loaderId, null, new CategoryLoaderCallbacks());
    }

    /**
     * Inform the visible fragment in the hosting {@code Activity}'s content area that a
     * {@code Category} has been selected (do nothing if there is no such visible fragment).
     * 
     * @param categoryId the ID of the selected {@code Category}
     * @param navPosition the index in the list the {@code Category} was selected from
     * @return {@code true} if a visible content fragment was informed of the selection
     */
    protected final boolean selectCategory(final int categoryId, final int navPosition) {
        // The selection is recorded before the lookup, so it is kept and saved even when no
        // content fragment receives it.
        navigationPosition = navPosition;
        category = categoryId;

        // The host must be an AllLocationsListActivity, and a visible content fragment must
        // implement CategorySelectable. Otherwise a ClassCastException is thrown.
        final Fragment contentFragment = ((AllLocationsListActivity) requireActivity())
                .getSupportFragmentManager().findFragmentById(R.id.levelup_activity_content);
        final CategorySelectable listener;

        // A missing or hidden content fragment is skipped, and the method returns false.
        if (null != contentFragment && contentFragment.isVisible()) {
            listener = (CategorySelectable) contentFragment;
        } else {
            listener = null;
        }

        boolean success = false;

        if (null != listener) {
            listener.selectCategory(categoryId);
            success = true;
        }

        return success;
    }

    /**
     * Set the cursor to display all the available {@code Category}s for the hosting
     * {@code Activity}.
     * 
     * @param cursor the query returning all the {@code Category}s
     */
    protected abstract void showCategories(final Cursor cursor);
}
