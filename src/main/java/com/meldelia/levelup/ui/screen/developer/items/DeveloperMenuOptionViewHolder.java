package com.meldelia.levelup.ui.screen.developer.items;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import c.d.b.i;
import c.n;

import com.meldelia.levelup.core.adapter.ItemAction;
import com.meldelia.levelup.core.adapter.ItemViewHolder;
import com.meldelia.levelup.core.adapter.ListItem;
import com.meldelia.levelup.ui.LevelUpResources;
import com.meldelia.levelup.ui.text.TitleBinder;

/**
 * A row with a click area, a radio button and a title. Taps pass the bound item to
 * ItemViewHolder.dispatchAction.
 */
public final class DeveloperMenuOptionViewHolder extends ItemViewHolder {
  private final View clickView;
  private final RadioButton radioButton;
  private final TextView titleView;

  @Override
  public final void bind(ListItem item) {
    DeveloperMenuOptionItem optionItem = (DeveloperMenuOptionItem) item;
    i.b(optionItem, "item");
    boolean enabled = optionItem.enabled;
    View click = clickView;
    i.a(click, "click");
    // A disabled option hides the click area entirely (GONE), so it cannot be tapped. Its radio
    // button and title are shown disabled.
    int clickVisibility = enabled ? View.VISIBLE : View.GONE;
    click.setVisibility(clickVisibility);
    RadioButton radio = radioButton;
    i.a(radio, "selected");
    radio.setEnabled(enabled);
    TextView title = this.titleView;
    i.a(title, "title");
    title.setEnabled(enabled);
    // A new listener is set on every bind so that a recycled holder dispatches the item it
    // currently shows, not an earlier one.
    clickView.setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View view) {
        ItemViewHolder.dispatchAction(DeveloperMenuOptionViewHolder.this, (ListItem)optionItem);
      }
    });
    i.a(radio, "selected");
    // Checked state is reset from the item on every bind, so a recycled row never keeps the
    // previous row's check.
    radio.setChecked(optionItem.selected);
    i.a(title, "title");
    TitleBinder.bind(title, optionItem.title);
  }

  public DeveloperMenuOptionViewHolder(ViewGroup parent,
      c.d.a.b_2<? super ItemAction, n> actionListener) {
    super(parent, LevelUpResources.layout.levelup_item_developer_menu_option, actionListener);
    i.b(parent, "parent");
    i.b(actionListener, "actionListener");
    View itemView = this.itemView;
    i.a(itemView, "itemView");
    clickView = itemView.findViewById(
        LevelUpResources.id.levelup_item_developer_menu_option_click);
    i.a(itemView, "itemView");
    radioButton = (RadioButton) itemView.findViewById(
        LevelUpResources.id.levelup_item_developer_menu_option_selected);
    i.a(itemView, "itemView");
    titleView = (TextView) itemView.findViewById(
        LevelUpResources.id.levelup_item_developer_menu_option_title);
  }
}
