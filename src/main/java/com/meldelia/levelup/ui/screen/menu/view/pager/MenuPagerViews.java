/*
 * Holds the views and collaborators that MenuPagerFragment gathers for MenuPagerViewBinding.
 * Equality, hashing and the string form all cover all six fields in declaration order, so it
 * behaves as a value object.
 */
package com.meldelia.levelup.ui.screen.menu.view.pager;

import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import kotlin.jvm.internal.Intrinsics;

import com.google.android.material.tabs.TabLayout;
import com.meldelia.levelup.ui.message.EmbeddedMessageViews;
import com.meldelia.levelup.ui.screen.menu.view.activity.MenuMessageDismissListener;

/**
 * Views for {@link MenuPagerFragment}.
 */
public final class MenuPagerViews {

    /**
     * Child fragment manager.
     */
    final FragmentManager childFragmentManager;

    /**
     * Loading indicator.
     */
    final View loadingView;

    /**
     * Loading activity.
     */
    final MenuMessageDismissListener loadingActivity;

    /**
     * Message views.
     */
    public final EmbeddedMessageViews messageViews;

    /**
     * The pager.
     */
    final ViewPager pager;

    /**
     * Tab layout.
     */
    final TabLayout tabs;

    /**
     * Rejects null for every argument except loadingActivity. That one is null when the host
     * activity does not implement MenuMessageDismissListener.
     */
    public MenuPagerViews(FragmentManager childFragmentManager, View loading, MenuMessageDismissListener loadingActivity, EmbeddedMessageViews messageViews, ViewPager pager, TabLayout tabs) {
        Intrinsics.checkParameterIsNotNull(childFragmentManager, "childFragmentManager");
        Intrinsics.checkParameterIsNotNull(loading, "loading");
        Intrinsics.checkParameterIsNotNull(messageViews, "messageViews");
        Intrinsics.checkParameterIsNotNull(pager, "pager");
        Intrinsics.checkParameterIsNotNull(tabs, "tabs");
        this.childFragmentManager = childFragmentManager;
        this.loadingView = loading;
        this.loadingActivity = loadingActivity;
        this.messageViews = messageViews;
        this.pager = pager;
        this.tabs = tabs;
    }

    /**
     * Two instances are equal if they are the same object, or if every field matches under
     * Intrinsics.areEqual. That check is null-aware equals, so a null loadingActivity equals only
     * another null, and views compare by their own equals.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof MenuPagerViews) {
                MenuPagerViews menuPagerViews = (MenuPagerViews) obj;
                if (Intrinsics.areEqual(this.childFragmentManager, menuPagerViews.childFragmentManager) && Intrinsics.areEqual(this.loadingView, menuPagerViews.loadingView) && Intrinsics.areEqual(this.loadingActivity, menuPagerViews.loadingActivity) && Intrinsics.areEqual(this.messageViews, menuPagerViews.messageViews) && Intrinsics.areEqual(this.pager, menuPagerViews.pager) && Intrinsics.areEqual(this.tabs, menuPagerViews.tabs)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Folds the field hashes with a multiplier of 31, counting null as 0. With field hashes a
     * through f the result is ((((a*31+b)*31+c)*31+d)*31+e)*31+f, and overflow wraps in int
     * arithmetic.
     */
    @Override
    public final int hashCode() {
        FragmentManager manager = this.childFragmentManager;
        int result = (manager != null ? manager.hashCode() : 0) * 31;
        View view = this.loadingView;
        result = (result + (view != null ? view.hashCode() : 0)) * 31;
        MenuMessageDismissListener menuMessageDismissListener = this.loadingActivity;
        result = (result + (menuMessageDismissListener != null ? menuMessageDismissListener.hashCode() : 0)) * 31;
        EmbeddedMessageViews embeddedMessageViews = this.messageViews;
        result = (result + (embeddedMessageViews != null ? embeddedMessageViews.hashCode() : 0)) * 31;
        ViewPager viewPager = this.pager;
        result = (result + (viewPager != null ? viewPager.hashCode() : 0)) * 31;
        TabLayout tabLayout = this.tabs;
        return result + (tabLayout != null ? tabLayout.hashCode() : 0);
    }

    /**
     * Lists every field by name in declaration order; loadingView is labelled "loading", after the
     * constructor parameter.
     */
    @Override
    public final String toString() {
        return "MenuPagerViews(childFragmentManager=" + this.childFragmentManager + ", loading=" + this.loadingView + ", loadingActivity=" + this.loadingActivity + ", messageViews=" + this.messageViews + ", pager=" + this.pager + ", tabs=" + this.tabs + ")";
    }
}
