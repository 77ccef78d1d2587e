/*
 * Carries the widgets of one inflated menu screen layout from the fragment to the view binding,
 * with value equality, hashing and a readable string over all seven fields. Every field except the
 * host listener is null-checked in the constructor.
 */
package com.meldelia.levelup.ui.screen.menu.view.screen;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.ui.message.EmbeddedMessageViews;
import com.meldelia.levelup.ui.screen.menu.view.activity.MenuMessageDismissListener;

public final class MenuScreenViews {

  final View loading;

  /**
   * The only field allowed to be null; the binding then skips dismissing host messages.
   */
  final MenuMessageDismissListener loadingActivity;

  public final EmbeddedMessageViews messageViews;

  final RecyclerView recyclerView;

  final ViewGroup banner;

  final TextView bannerMessage;

  final TextView bannerWarnings;

  @Override
  public final boolean equals(Object other) {
    if (this != other) {
      if (other instanceof MenuScreenViews) {
        MenuScreenViews views = (MenuScreenViews)other;
        if (Intrinsics.areEqual(this.loading, views.loading) && Intrinsics.areEqual(this.loadingActivity, views.loadingActivity) && Intrinsics.areEqual(this.messageViews, views.messageViews) && Intrinsics.areEqual(this.recyclerView, views.recyclerView) && Intrinsics.areEqual(this.banner, views.banner) && Intrinsics.areEqual(this.bannerMessage, views.bannerMessage) && Intrinsics.areEqual(this.bannerWarnings, views.bannerWarnings)) {
          return true;
        }
      }

      return false;
    } else {
      return true;
    }
  }

  @Override
  public final int hashCode() {
    View loadingView = this.loading;
    int hash = (loadingView != null ? loadingView.hashCode() : 0) * 31;
    MenuMessageDismissListener activity = this.loadingActivity;
    int sum = hash + (activity != null ? activity.hashCode() : 0);
    hash = sum * 31;
    EmbeddedMessageViews message = this.messageViews;
    sum = hash + (message != null ? message.hashCode() : 0);
    hash = sum * 31;
    RecyclerView recycler = this.recyclerView;
    sum = hash + (recycler != null ? recycler.hashCode() : 0);
    hash = sum * 31;
    ViewGroup bannerGroup = this.banner;
    sum = hash + (bannerGroup != null ? bannerGroup.hashCode() : 0);
    hash = sum * 31;
    TextView messageText = this.bannerMessage;
    sum = hash + (messageText != null ? messageText.hashCode() : 0);
    hash = sum * 31;
    TextView warningsText = this.bannerWarnings;
    return hash + (warningsText != null ? warningsText.hashCode() : 0);
  }

  @Override
  public final String toString() {
    return "MenuScreenViews(loading=" + this.loading + ", loadingActivity=" + this.loadingActivity + ", messageViews=" + this.messageViews + ", recyclerView=" + this.recyclerView + ", banner=" + this.banner + ", bannerMessage=" + this.bannerMessage + ", bannerWarnings=" + this.bannerWarnings + ")";
  }

  /**
   * loadingActivity is not checked, matching createViews, which passes null when the host activity
   * lacks the listener.
   */
  public MenuScreenViews(View loading, MenuMessageDismissListener loadingActivity, EmbeddedMessageViews messageViews, RecyclerView recyclerView, ViewGroup banner, TextView bannerMessage, TextView bannerWarnings) {
    super();
    Intrinsics.checkParameterIsNotNull(loading, "loading");
    Intrinsics.checkParameterIsNotNull(messageViews, "messageViews");
    Intrinsics.checkParameterIsNotNull(recyclerView, "recyclerView");
    Intrinsics.checkParameterIsNotNull(banner, "banner");
    Intrinsics.checkParameterIsNotNull(bannerMessage, "bannerMessage");
    Intrinsics.checkParameterIsNotNull(bannerWarnings, "bannerWarnings");
    this.loading = loading;
    this.loadingActivity = loadingActivity;
    this.messageViews = messageViews;
    this.recyclerView = recyclerView;
    this.banner = banner;
    this.bannerMessage = bannerMessage;
    this.bannerWarnings = bannerWarnings;
  }
}
