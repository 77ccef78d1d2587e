package com.meldelia.levelup.ui.fragment;

import android.database.Cursor;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.adapter.ConcatHeaderAdapter;
import com.meldelia.levelup.ui.adapter.CursorCategoryAdapter;

/**
 * Implements a {@link androidx.fragment.app.Fragment} that can set up an
 * {@link AppCompatActivity}'s action bar navigation to support selection of a
 * category.
 *
 * @see #selectCategory(int, int)
 */
public final class CategorySelectionListFragment extends AbstractCategorySelectionFragment {

    /**
     * An adapter wrapper for our category adapter that prepends an 'All' item.
     */
    private ConcatHeaderAdapter concatAdapter;

    /**
     * Adapter that provides category list items.
     */
    private CursorCategoryAdapter cursorAdapter;

    /**
     * Fragment back stack listener. We check for category navigation changes
     * when the fragment stack updates.
     */
    private final FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener() {

        @Override
        public void onBackStackChanged() {
            // force action bar navigation to update.
            requireActivity().invalidateOptionsMenu();

            // setting the back stack to the extant selected category navigation item position
            // causes no change and thus no call. we have to call ourselves if this is the
            // case.
            final int pos = navigationPosition;
            // Integer.MIN_VALUE means no navigation position has been recorded, so there is
            // nothing to re-dispatch.
            if (Integer.MIN_VALUE != pos) {
                itemSelectedListener.onNavigationItemSelected(pos, 0L);
            }
        }
    };

    /**
     * Navigation listener. Responsible for takign action on navigation
     * position change. See superclass for category selection logic.
     */
    private final ActionBar.OnNavigationListener itemSelectedListener = new ActionBar.OnNavigationListener() {
        @Override
        public boolean onNavigationItemSelected(final int itemPosition, final long itemId) {
            // A null item maps to category -1. Any other item carries the category as an Integer.
            final Integer categoryId = (Integer) concatAdapter.getItem(itemPosition);
            if (null == categoryId) {
                return selectCategory(-1, itemPosition);
            } else {
                return selectCategory(categoryId, itemPosition);
            }
        }
    };

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final ActionBar bar = ((AppCompatActivity) requireActivity()).getDelegate()
                .getSupportActionBar();

        requireFragmentManager().addOnBackStackChangedListener(backStackListener);

        // Requires the activity to have a support action bar; a null bar throws here. Items use
        // the bar's themed context.
        cursorAdapter = new CursorCategoryAdapter(bar.getThemedContext(),
                R.layout.levelup_list_item_locations_categories_item);
        concatAdapter = new ConcatHeaderAdapter(cursorAdapter, //
                R.layout.levelup_list_item_locations_categories_item,
                getText(R.string.levelup_locations_list_navigation_all_locations));
    }

    @Override
    public void onDestroy() {
        // Added in onCreate; a destroyed fragment must not hear later back stack changes.
        requireFragmentManager().removeOnBackStackChangedListener(backStackListener);
        super.onDestroy();
    }

    @Override
    protected void showCategories(final Cursor categories) {
        cursorAdapter.swapCursor(categories);

        // An empty cursor is still swapped in, but the navigation mode and callbacks are left
        // unchanged. A null cursor would throw on getCount.
        if (categories.getCount() > 0) {
            final ActionBar bar = ((AppCompatActivity) requireActivity()).getDelegate()
                    .getSupportActionBar();
            bar.setDisplayShowTitleEnabled(false);
            bar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
            bar.setListNavigationCallbacks(concatAdapter, itemSelectedListener);

            final int savedNavPos = navigationPosition;
            // Restores the recorded position only when one exists, so a fresh list keeps its
            // default selection.
            if (Integer.MIN_VALUE != savedNavPos) {
                bar.setSelectedNavigationItem(savedNavPos);
            }
        }
    }

    @Override
    protected void clearCategories() {
        // A null cursor empties the category adapter.
        cursorAdapter.swapCursor(null);
    }
}
