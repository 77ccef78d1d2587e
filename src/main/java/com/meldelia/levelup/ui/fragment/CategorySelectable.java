package com.meldelia.levelup.ui.fragment;

/**
 * A content fragment that shows the items of the category picked in the action bar.
 */
public interface CategorySelectable {

    /**
     * @param categoryId the picked category, -1 for all.
     */
    void selectCategory(int categoryId);
}
