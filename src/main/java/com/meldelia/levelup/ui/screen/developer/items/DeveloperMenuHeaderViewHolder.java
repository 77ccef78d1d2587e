/*
 * Shows a DeveloperMenuHeaderItem in a list row: the constructor hands the header layout to
 * ItemViewHolder and caches the title TextView from the row, and bind writes the item's title into
 * it through TitleBinder.
 */
package com.meldelia.levelup.ui.screen.developer.items;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.recycler.adapter.ItemViewHolder;
import com.meldelia.levelup.recycler.adapter.ListItem;
import com.meldelia.levelup.ui.LevelUpResources;
import com.meldelia.levelup.ui.text.TitleBinder;

public final class DeveloperMenuHeaderViewHolder extends ItemViewHolder {
  private final TextView titleView;

  @Override
  public final void bind(ListItem item) {
    // The cast runs before the null check, so an item of another type fails with
    // ClassCastException while a null item reaches the check and throws there.
    DeveloperMenuHeaderItem headerItem = (DeveloperMenuHeaderItem) item;
    Intrinsics.checkParameterIsNotNull(headerItem, "item");
    TextView titleView = this.titleView;
    Intrinsics.checkExpressionValueIsNotNull(titleView, "title");
    TitleBinder.bind(titleView, headerItem.title);
  }

  public DeveloperMenuHeaderViewHolder(ViewGroup parent) {
    super(parent, LevelUpResources.layout.levelup_item_developer_menu_header);
    Intrinsics.checkParameterIsNotNull(parent, "parent");
    View itemView = this.itemView;
    Intrinsics.checkExpressionValueIsNotNull(itemView, "itemView");
    // Looked up once here so bind does not search the view tree each time the row is reused.
    titleView = (TextView) itemView.findViewById(
        LevelUpResources.id.levelup_item_developer_menu_header_title);
  }
}
