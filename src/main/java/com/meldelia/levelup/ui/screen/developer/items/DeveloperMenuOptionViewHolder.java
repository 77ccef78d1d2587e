/*
 * Binds a DeveloperMenuOptionItem to a row and reports taps on it through the action listener
 * given to ItemViewHolder. The constructor caches the click area, radio button and title from the
 * option layout; bind then sets their enabled state, visibility, checked state and text from the
 * item on every reuse of the row.
 */
package com.meldelia.levelup.ui.screen.developer.items;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import com.meldelia.levelup.recycler.adapter.ItemAction;
import com.meldelia.levelup.recycler.adapter.ItemViewHolder;
import com.meldelia.levelup.recycler.adapter.ListItem;
import com.meldelia.levelup.ui.LevelUpResources;
import com.meldelia.levelup.ui.text.TitleBinder;

/**
 * A row with a click area, a radio button and a title. Taps pass the bound item to
 * ItemViewHolder.onClicked.
 */
public final class DeveloperMenuOptionViewHolder extends ItemViewHolder {
  private final View clickView;
  private final RadioButton radioButton;
  private final TextView titleView;

  @Override
  public final void bind(ListItem item) {
    // Casting before the null check means a wrong item type fails with ClassCastException, while a
    // null item is caught by the check.
    DeveloperMenuOptionItem optionItem = (DeveloperMenuOptionItem) item;
    Intrinsics.checkParameterIsNotNull(optionItem, "item");
    boolean enabled = optionItem.enabled;
    View click = clickView;
    Intrinsics.checkExpressionValueIsNotNull(click, "click");
    // A disabled row hides its click area with GONE, so it cannot be tapped there, and also
    // disables the radio button and title.
    int clickVisibility = enabled ? View.VISIBLE : View.GONE;
    click.setVisibility(clickVisibility);
    RadioButton radio = radioButton;
    Intrinsics.checkExpressionValueIsNotNull(radio, "selected");
    radio.setEnabled(enabled);
    TextView title = this.titleView;
    Intrinsics.checkExpressionValueIsNotNull(title, "title");
    title.setEnabled(enabled);
    // A fresh listener is set on every bind, replacing the previous one, so a recycled row reports
    // the item it was last bound to rather than an earlier one; it is set even when the click area
    // is hidden.
    clickView.setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View view) {
        ItemViewHolder.onClicked(DeveloperMenuOptionViewHolder.this, (ListItem)optionItem);
      }
    });
    Intrinsics.checkExpressionValueIsNotNull(radio, "selected");
    // The checked state comes only from the item's selected flag, overwriting whatever the button
    // showed for the previously bound item.
    radio.setChecked(optionItem.selected);
    Intrinsics.checkExpressionValueIsNotNull(title, "title");
    TitleBinder.bind(title, optionItem.title);
  }

  public DeveloperMenuOptionViewHolder(ViewGroup parent,
      Function1<? super ItemAction, Unit> actionListener) {
    super(parent, LevelUpResources.layout.levelup_item_developer_menu_option, actionListener);
    Intrinsics.checkParameterIsNotNull(parent, "parent");
    Intrinsics.checkParameterIsNotNull(actionListener, "actionListener");
    View itemView = this.itemView;
    Intrinsics.checkExpressionValueIsNotNull(itemView, "itemView");
    clickView = itemView.findViewById(
        LevelUpResources.id.levelup_item_developer_menu_option_click);
    Intrinsics.checkExpressionValueIsNotNull(itemView, "itemView");
    radioButton = (RadioButton) itemView.findViewById(
        LevelUpResources.id.levelup_item_developer_menu_option_selected);
    Intrinsics.checkExpressionValueIsNotNull(itemView, "itemView");
    titleView = (TextView) itemView.findViewById(
        LevelUpResources.id.levelup_item_developer_menu_option_title);
  }
}
