package com.meldelia.levelup.ui.screen.menu.view.screen;

import android.view.ViewGroup;

import androidx.lifecycle.f_2;
import androidx.lifecycle.p;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import c.d.b.i;
import c.d.b.j;
import c.g_2;
import c.n;

import com.meldelia.levelup.recycler.adapter.MenuItemAdapter;
import com.meldelia.levelup.ui.arch.view.ViewBinding;
import com.meldelia.levelup.ui.message.MessageViewBinding;
import com.meldelia.levelup.ui.screen.menu.entry.Layout;
import com.meldelia.levelup.ui.screen.menu.fulfillment.Banner;
import com.meldelia.levelup.ui.screen.menu.view.activity.MenuMessageDismissListener;
import com.meldelia.levelup.ui.screen.menu.screen.ScreenViewEvent;
import com.meldelia.levelup.ui.screen.menu.screen.ScreenViewState;

/**
 * Pushes ScreenViewState onto MenuScreenViews and turns message button presses into screen events.
 */
public final class MenuScreenViewBinding extends ViewBinding {

  private final MenuItemAdapter adapter;
  private final MessageViewBinding messageViewBinding;
  private final MenuScreenViewSetup menuScreenViewSetup;
  private final MenuScreenViews views;

  /**
   * Runs on the observed lifecycle's ON_CREATE. LIST gets a linear layout manager and GRID a
   * vertical staggered grid with gridSpanCount spans. Any other layout throws.
   */
  @p(
      a = f_2.a_2.ON_CREATE
  )
  public final void setupViews() {
    RecyclerView recyclerView = this.views.recyclerView;
    MenuScreenViewSetup setup = this.menuScreenViewSetup;
    Layout layout = setup.menuScreen.getLayout();
    RecyclerView.i layoutManager;
    switch (layout) {
      case LIST:
        layoutManager = (RecyclerView.i) new LinearLayoutManager(setup.context);
        break;
      case GRID:
        layoutManager = (RecyclerView.i) new StaggeredGridLayoutManager(setup.menuConfiguration.gridSpanCount,
            StaggeredGridLayoutManager.VERTICAL);
        break;
      default:
        throw new g_2();
    }
    recyclerView.setLayoutManager(layoutManager);
    this.views.recyclerView.setAdapter((RecyclerView.a_2) this.adapter);

    // Turns message button presses into a screen event.
    final class MessageEventForwarder extends j implements c.d.a.b_2 {
      @Override
      public final Object a(Object value) {
        MenuScreenViewBinding.this.sendEvent(ScreenViewEvent.MessageButtonClicked.INSTANCE);
        return n.a;
      }

      MessageEventForwarder() {
        super(1);
      }
    }
    // Every press of the message button sends the same MessageButtonClicked event.
    this.messageViewBinding.eventListener = (c.d.a.b_2) new MessageEventForwarder();
  }

  @Override
  public final void bind(Object state) {
    ScreenViewState screenState = (ScreenViewState) state;
    i.b(screenState, "state");
    Banner banner = screenState.menuBanner;
    ViewGroup bannerView = this.views.banner;
    boolean visible = banner.visible;
    // 8 is View.GONE and 0 is View.VISIBLE.
    int gone = 8;
    bannerView.setVisibility(!visible ? 8 : 0);
    this.views.bannerMessage.setText((CharSequence) banner.message);
    Integer warningsResId = banner.warningsResId;
    // With no warnings resource the earlier warnings text is kept, not cleared, so the check below
    // may still show old warnings.
    if (warningsResId != null) {
      int resId = ((Number) warningsResId).intValue();
      this.views.bannerWarnings.setText(resId);
    }

    // Visibility follows the text the view actually holds, so a null or empty message hides it.
    CharSequence messageText = this.views.bannerMessage.getText();
    i.a(messageText, "views.bannerMessage.text");
    if (messageText.length() == 0) {
      this.views.bannerMessage.setVisibility(8);
    } else {
      this.views.bannerMessage.setVisibility(0);
    }

    CharSequence warningsText = this.views.bannerWarnings.getText();
    i.a(warningsText, "views.bannerWarnings.text");
    if (warningsText.length() == 0) {
      this.views.bannerWarnings.setVisibility(8);
    } else {
      this.views.bannerWarnings.setVisibility(0);
    }

    MenuItemAdapter.setItems(this.adapter, screenState.items);
    this.messageViewBinding.bind(screenState.messageViewState);
    this.views.loading.setVisibility(screenState.loading ? 0 : gone);
    // Each bind that is not loading asks the host to dismiss its message, so the call repeats on
    // every later state.
    if (!screenState.loading) {
      MenuMessageDismissListener loadingActivity = this.views.loadingActivity;
      if (loadingActivity != null) {
        loadingActivity.dismissMessage();
        return;
      }
    }

  }

  public MenuScreenViewBinding(MenuItemAdapter adapter, MessageViewBinding messageViewBinding, MenuScreenViewSetup menuScreenViewSetup, MenuScreenViews views) {
    super();
    i.b(adapter, "adapter");
    i.b(messageViewBinding, "messageViewBinding");
    i.b(menuScreenViewSetup, "menuScreenViewSetup");
    i.b(views, "views");
    this.adapter = adapter;
    this.messageViewBinding = messageViewBinding;
    this.menuScreenViewSetup = menuScreenViewSetup;
    this.views = views;
  }
}
