/*
 * Shows a MenuNoticeItem's text in its own notice layout. The constructor takes no action
 * listener, so the row only displays text. When the row sits in a staggered grid, bind widens it
 * across every column.
 */
package com.meldelia.levelup.ui.screen.menu.item;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.meldelia.levelup.recycler.adapter.ItemViewHolder;
import com.meldelia.levelup.recycler.adapter.ListItem;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.text.TitleBinder;

public final class MenuNoticeViewHolder extends ItemViewHolder {

    private final TextView textView;

    public MenuNoticeViewHolder(@NonNull ViewGroup parent) {
        super(parent, R.layout.levelup_item_menu_notice);

        textView = itemView.findViewById(R.id.levelup_item_menu_notice_text);
    }

    @Override
    public final void bind(@NonNull ListItem item) {
        MenuNoticeItem state = (MenuNoticeItem) item;

        // Only StaggeredGridLayoutManager params support full span. Under any other layout manager
        // the params are left as they are and the notice keeps the normal cell size.
        ViewGroup.LayoutParams itemLayoutParams = itemView.getLayoutParams();
        if (itemLayoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams staggerLayoutParams =
                    ((StaggeredGridLayoutManager.LayoutParams) itemLayoutParams);
            staggerLayoutParams.setFullSpan(true);
        }

        TitleBinder.bind(textView, state.text);
    }
}
