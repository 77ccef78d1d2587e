/*
 * Drives the menu screen widgets from view state. On lifecycle ON_CREATE it picks a list or grid
 * layout manager, attaches the item adapter and turns message button presses into a refresh event;
 * on each bind it updates the banner, the item list, the embedded message and the loading
 * indicator. Events leave through sendEvent from the base ViewBinding, while the widgets and setup
 * values arrive through the constructor.
 */
package com.meldelia.levelup.ui.screen.menu.view.screen;

import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import com.meldelia.levelup.recycler.adapter.MenuItemAdapter;
import com.meldelia.levelup.ui.arch.view.ViewBinding;
import com.meldelia.levelup.ui.message.MessageViewBinding;
import com.meldelia.levelup.ui.screen.menu.entry.Layout;
import com.meldelia.levelup.ui.screen.menu.fulfillment.Banner;
import com.meldelia.levelup.ui.screen.menu.view.activity.MenuMessageDismissListener;
import com.meldelia.levelup.ui.screen.menu.screen.ScreenViewEvent;
import com.meldelia.levelup.ui.screen.menu.screen.ScreenViewState;

public final class MenuScreenViewBinding extends ViewBinding {

  private final MenuItemAdapter adapter;
  private final MessageViewBinding messageViewBinding;
  private final MenuScreenViewSetup menuScreenViewSetup;
  private final MenuScreenViews views;

  /**
   * Runs only once the binding is added as an observer to a lifecycle; the adapter and layout
   * manager are set once per binding, not on every bind.
   */
  @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
  public final void setupViews() {
    RecyclerView recyclerView = this.views.recyclerView;
    MenuScreenViewSetup setup = this.menuScreenViewSetup;
    Layout layout = setup.menuScreen.getLayout();
    RecyclerView.LayoutManager layoutManager;
    // LIST gives a single vertical column; GRID uses the configured column count, so a count of 2
    // gives a two-column vertical staggered grid. Any other value throws
    // NoWhenBranchMatchedException.
    switch (layout) {
      case LIST:
        layoutManager = new LinearLayoutManager(setup.context);
        break;
      case GRID:
        layoutManager = new StaggeredGridLayoutManager(setup.menuConfiguration.menuColumnCount,
            StaggeredGridLayoutManager.VERTICAL);
        break;
      default:
        throw new NoWhenBranchMatchedException();
    }
    recyclerView.setLayoutManager(layoutManager);
    this.views.recyclerView.setAdapter(this.adapter);

    // Turns message button presses into a screen event.
    final class MessageEventForwarder extends Lambda implements Function1 {
      @Override
      public final Object invoke(Object value) {
        MenuScreenViewBinding.this.sendEvent(ScreenViewEvent.Refresh.INSTANCE);
        return Unit.INSTANCE;
      }

      MessageEventForwarder() {
        super(1);
      }
    }
    // Every press of the message button sends the same Refresh event.
    this.messageViewBinding.eventListener = new MessageEventForwarder();
  }

  @Override
  public final void bind(Object state) {
    ScreenViewState screenState = (ScreenViewState) state;
    Intrinsics.checkParameterIsNotNull(screenState, "state");
    Banner banner = screenState.menuBanner;
    ViewGroup bannerView = this.views.banner;
    // The banner group follows visible alone; the two text lines inside it are then shown only
    // when their text is non-empty. Example: visible true, empty message and no warnings id leave
    // the banner shown with both lines gone.
    boolean visible = banner.visible;
    bannerView.setVisibility(!visible ? View.GONE : View.VISIBLE);
    this.views.bannerMessage.setText(banner.message);
    Integer warningsResId = banner.warningsResId;
    // With no warnings resource the warnings text is cleared, so the check below hides it.
    if (warningsResId != null) {
      int resId = warningsResId.intValue();
      this.views.bannerWarnings.setText(resId);
    } else {
      this.views.bannerWarnings.setText(null);
    }

    // Visibility is decided from the text the view now holds, so an empty or null message hides
    // the line.
    CharSequence messageText = this.views.bannerMessage.getText();
    Intrinsics.checkExpressionValueIsNotNull(messageText, "views.bannerMessage.text");
    if (messageText.length() == 0) {
      this.views.bannerMessage.setVisibility(View.GONE);
    } else {
      this.views.bannerMessage.setVisibility(View.VISIBLE);
    }

    CharSequence warningsText = this.views.bannerWarnings.getText();
    Intrinsics.checkExpressionValueIsNotNull(warningsText, "views.bannerWarnings.text");
    if (warningsText.length() == 0) {
      this.views.bannerWarnings.setVisibility(View.GONE);
    } else {
      this.views.bannerWarnings.setVisibility(View.VISIBLE);
    }

    // The whole item list is handed to the adapter on each bind.
    MenuItemAdapter.setItems(this.adapter, screenState.items);
    this.messageViewBinding.bind(screenState.messageViewState);
    // The progress view shows only while loading. Each bind with loading false asks the host
    // activity, when it implements the listener, to dismiss its message, so repeated non-loading
    // states call dismissMessage each time.
    this.views.loading.setVisibility(screenState.loading ? View.VISIBLE : View.GONE);
    if (!screenState.loading) {
      MenuMessageDismissListener loadingActivity = this.views.loadingActivity;
      if (loadingActivity != null) {
        loadingActivity.dismissMessage();
        return;
      }
    }

  }

  /**
   * All four arguments are null-checked; views must belong to the current layout, since setupViews
   * and bind write straight into them.
   */
  public MenuScreenViewBinding(MenuItemAdapter adapter, MessageViewBinding messageViewBinding, MenuScreenViewSetup menuScreenViewSetup, MenuScreenViews views) {
    super();
    Intrinsics.checkParameterIsNotNull(adapter, "adapter");
    Intrinsics.checkParameterIsNotNull(messageViewBinding, "messageViewBinding");
    Intrinsics.checkParameterIsNotNull(menuScreenViewSetup, "menuScreenViewSetup");
    Intrinsics.checkParameterIsNotNull(views, "views");
    this.adapter = adapter;
    this.messageViewBinding = messageViewBinding;
    this.menuScreenViewSetup = menuScreenViewSetup;
    this.views = views;
  }
}
