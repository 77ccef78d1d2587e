/*
 * Puts one header row in front of a CursorCategoryAdapter. Position 0 is the header, and every
 * later position maps to the category at that position minus one. The wrapped adapter's change and
 * invalidation events are passed on, so the list refreshes when its cursor changes.
 */
package com.meldelia.levelup.ui.adapter;

import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The categories behind one header row; the header's item is null.
 */
public final class ConcatHeaderAdapter extends BaseAdapter {

    private final CursorCategoryAdapter adapter;

    private final int layoutRes;

    private final CharSequence headerText;

    /**
     * @param layoutRes the header's layout, whose android.R.id.text1 shows the header text.
     */
    public ConcatHeaderAdapter(final CursorCategoryAdapter adapter, final int layoutRes,
            final CharSequence headerText) {
        this.adapter = adapter;
        this.layoutRes = layoutRes;
        this.headerText = headerText;
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    @Override
    public int getCount() {
        // With three categories the count is 4 and position 2 shows category 1; with none, only
        // the header remains.
        return 1 + adapter.getCount();
    }

    @Override
    public Object getItem(final int position) {
        return 0 == position ? null : adapter.getItem(position - 1);
    }

    @Override
    public long getItemId(final int position) {
        // The header's id is -1; categories keep the ids of the wrapped adapter.
        return 0 == position ? -1 : adapter.getItemId(position - 1);
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        if (0 != position) {
            // The recycled view is replaced by null, so a header row is never handed to the
            // category adapter to rebind; each category row is built anew.
            return adapter.getView(position - 1, null, parent);
        }
        final View header = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        ((TextView) header.findViewById(android.R.id.text1)).setText(headerText);
        return header;
    }
}
