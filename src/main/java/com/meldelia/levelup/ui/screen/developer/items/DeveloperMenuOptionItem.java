/*
 * List item for one selectable developer-menu row: an enabled flag, a title, a selected flag and
 * an arbitrary argument object that may be null. Equality and hashing take all four fields, so
 * changing any of them makes two items unequal; the list-diff checks defer to the ListItem
 * interface defaults.
 */
package com.meldelia.levelup.ui.screen.developer.items;

import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.recycler.adapter.ListItem;
import com.meldelia.levelup.ui.text.FlexText;
import com.meldelia.levelup.ui.text.TitleBinder;

public final class DeveloperMenuOptionItem implements ListItem {
  final boolean enabled;
  final FlexText title;
  final boolean selected;
  /**
   * Public and nullable, unlike the other fields; it is the only field readable outside this
   * package.
   */
  public final Object argument;

  public DeveloperMenuOptionItem(boolean enabled,
      FlexText title,
      boolean selected,
      Object argument) {
    Intrinsics.checkParameterIsNotNull(title, "title");
    this.enabled = enabled;
    this.title = title;
    this.selected = selected;
    this.argument = argument;
  }

  @Override
  public final boolean areItemsTheSame(ListItem otherItem) {
    Intrinsics.checkParameterIsNotNull(otherItem, "otherItem");
    return ListItem.DefaultImpls.areItemsTheSame(this, otherItem);
  }

  @Override
  public final boolean areContentsTheSame(ListItem otherItem) {
    Intrinsics.checkParameterIsNotNull(otherItem, "otherItem");
    return ListItem.DefaultImpls.areContentsTheSame(this, otherItem);
  }

  /**
   * Private, so only this class can build a disabled, unselected row with an empty title and no
   * argument.
   */
  private DeveloperMenuOptionItem() {
    this(false, TitleBinder.empty(), false, null);
  }

  @Override
  public final boolean equals(Object obj) {
    if (this != obj) {
      if (obj instanceof DeveloperMenuOptionItem) {
        DeveloperMenuOptionItem other = (DeveloperMenuOptionItem) obj;
        if (enabled == other.enabled && Intrinsics.areEqual(title, other.title) && selected
            == other.selected && Intrinsics.areEqual(argument, other.argument)) {
          return true;
        }
      }
      return false;
    }
    return true;
  }

  @Override
  public final int hashCode() {
    int hash = enabled ? 1 : 0;
    hash *= 31;
    FlexText titleText = this.title;
    int hashWithTitle = (hash + (titleText != null ? titleText.hashCode() : 0)) * 31;
    hash = selected ? 1 : 0;
    int hashWithSelected = (hashWithTitle + hash) * 31;
    Object argumentObject = this.argument;
    return hashWithSelected + (argumentObject != null ? argumentObject.hashCode() : 0);
  }

  @Override
  public final String toString() {
    return "DeveloperMenuOptionItem(enabled=" + enabled + ", title=" + title + ", selected=" + selected + ", argument=" + argument + ")";
  }
}
