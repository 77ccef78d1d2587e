/*
 * List item for a developer-menu section header that carries only a title; its equality and hash
 * depend on the title alone, and the list-diff checks defer to the ListItem interface defaults.
 */
package com.meldelia.levelup.ui.screen.developer.items;

import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.recycler.adapter.ListItem;
import com.meldelia.levelup.ui.text.FlexText;
import com.meldelia.levelup.ui.text.TitleBinder;

public final class DeveloperMenuHeaderItem implements ListItem {
  final FlexText title;

  public DeveloperMenuHeaderItem(FlexText title) {
    Intrinsics.checkParameterIsNotNull(title, "title");
    this.title = title;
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
   * Private, so only this class can create a header with the empty title from TitleBinder.empty().
   */
  private DeveloperMenuHeaderItem() {
    this(TitleBinder.empty());
  }

  @Override
  public final boolean equals(Object obj) {
    if (this != obj) {
      if (obj instanceof DeveloperMenuHeaderItem) {
        DeveloperMenuHeaderItem other = (DeveloperMenuHeaderItem) obj;
        if (Intrinsics.areEqual(title, other.title)) {
          return true;
        }
      }
      return false;
    }
    return true;
  }

  @Override
  public final int hashCode() {
    FlexText titleText = title;
    if (titleText != null) {
      return titleText.hashCode();
    }
    return 0;
  }

  @Override
  public final String toString() {
    return "DeveloperMenuHeaderItem(title=" + title + ")";
  }
}
