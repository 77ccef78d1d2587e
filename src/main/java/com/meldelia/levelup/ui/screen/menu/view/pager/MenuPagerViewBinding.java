/*
 * Turns a PagerViewState into the pager screen. Each bind installs a new state pager adapter over
 * the state's screen list, links the tabs to the pager, passes the message sub-state to
 * MessageViewBinding and shows or hides the loading view. After setupViews runs on ON_CREATE, any
 * event from the message view is re-sent as a Refresh event through this binding's own event
 * listener.
 */
package com.meldelia.levelup.ui.screen.menu.view.pager;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.viewpager.widget.ViewPager;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

import com.meldelia.levelup.ui.arch.view.ViewBinding;
import com.meldelia.levelup.ui.message.MessageViewBinding;
import com.meldelia.levelup.ui.screen.menu.entry.MenuEntry;
import com.meldelia.levelup.ui.screen.menu.pager.PagerViewEvent;
import com.meldelia.levelup.ui.screen.menu.pager.PagerViewState;
import com.meldelia.levelup.ui.screen.menu.view.activity.MenuMessageDismissListener;
import com.meldelia.levelup.ui.screen.menu.view.screen.MenuScreenFragment;

import java.util.List;

/**
 * Binds {@link MenuPagerViews} to {@link PagerViewState}.
 */
public final class MenuPagerViewBinding extends ViewBinding {
    /**
     * Nested binding for the embedded message views. Its events are replaced by Refresh events in
     * setupViews.
     */
    private final MessageViewBinding messageViewBinding;
    private final MenuPagerViews views;

    public MenuPagerViewBinding(MessageViewBinding messageViewBinding, MenuPagerViews views) {
        Intrinsics.checkParameterIsNotNull(messageViewBinding, "messageViewBinding");
        Intrinsics.checkParameterIsNotNull(views, "views");
        this.messageViewBinding = messageViewBinding;
        this.views = views;
    }

    /**
     * Runs when ON_CREATE reaches this observer. Until then, events from the message binding are
     * not turned into refresh requests.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public final void setupViews() {
        // Any event from the message view requests a refresh.
        this.messageViewBinding.eventListener = new Function1() {
            @Override
            public final Object invoke(Object o) {
                MenuPagerViewBinding.this.sendEvent(PagerViewEvent.Refresh.INSTANCE);
                return Unit.INSTANCE;
            }
        };
    }

    @Override
    public final void bind(Object o) {
        PagerViewState pagerViewState = (PagerViewState) o;
        Intrinsics.checkParameterIsNotNull(pagerViewState, "state");
        // Held in a final local so the adapter below reads this state's list, even after later
        // binds install other adapters.
        final List list = pagerViewState.screenList;
        ViewPager viewPager = this.views.pager;
        // Every bind installs a new adapter, with pages created on demand through the child
        // fragment manager. For example, a screen list of three entries gives a count of 3;
        // position 1 builds a MenuScreenFragment whose argument is the second entry, and that
        // page's title is the second entry's getTitle.
        viewPager.setAdapter(new androidx.fragment.app.FragmentStatePagerAdapter(this.views.childFragmentManager) {
            @Override
            public final androidx.fragment.app.Fragment getItem(int position) {
                MenuScreenFragment menuScreenFragment = new MenuScreenFragment();
                menuScreenFragment.setMenuScreenArgument(new Bundle(), (MenuEntry) list.get(position));
                return menuScreenFragment;
            }

            @Override
            public final int getCount() {
                return list.size();
            }

            @Override
            public final CharSequence getPageTitle(int position) {
                return ((MenuEntry) list.get(position)).getTitle();
            }
        });
        // Called after the adapter is set, so the tabs are rebuilt from the new adapter's page
        // titles.
        this.views.tabs.setupWithViewPager(viewPager);
        this.messageViewBinding.bind(pagerViewState.messageViewState);
        this.views.loadingView.setVisibility(pagerViewState.loading ? View.VISIBLE : View.GONE);
        // Once loading has finished, the host activity dismisses its message, but only when it
        // implements the listener.
        if (!pagerViewState.loading) {
            MenuMessageDismissListener menuMessageDismissListener = this.views.loadingActivity;
            if (menuMessageDismissListener != null) {
                menuMessageDismissListener.dismissMessage();
            }
        }
    }
}
