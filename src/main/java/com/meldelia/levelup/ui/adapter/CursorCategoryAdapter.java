/*
 * Shows the name column of a category cursor in rows of a given layout. Each position's item is
 * its id column, which ConcatHeaderAdapter passes through.
 */
package com.meldelia.levelup.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

/**
 * The stored categories (id, name), one row each; an item is its category's id.
 */
public final class CursorCategoryAdapter extends CursorAdapter {

    private final int layoutRes;

    /**
     * @param layoutRes the row's layout, whose android.R.id.text1 shows the name.
     */
    public CursorCategoryAdapter(final Context context, final int layoutRes) {
        // Starts with no cursor and no flags, so the count stays 0 until a cursor is swapped in,
        // and nothing is requeried automatically.
        super(context, null, 0);
        this.layoutRes = layoutRes;
    }

    @Override
    public Object getItem(final int position) {
        final Cursor cursor = (Cursor) super.getItem(position);
        // The base item is the cursor moved to this position; its id column is read as an Integer,
        // and a cursor without that column throws.
        return cursor.getInt(cursor.getColumnIndexOrThrow("id"));
    }

    @Override
    public View newView(final Context context, final Cursor cursor, final ViewGroup parent) {
        return LayoutInflater.from(context).inflate(layoutRes, parent, false);
    }

    @Override
    public void bindView(final View view, final Context context, final Cursor cursor) {
        ((TextView) view.findViewById(android.R.id.text1))
                .setText(cursor.getString(cursor.getColumnIndexOrThrow("name")));
    }
}
