package com.meldelia.levelup.ui.screen.menu.view.pager;

import android.view.View;

import androidx.fragment.app.h;
import androidx.viewpager.widget.ViewPager;

import c.d.b.i;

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
    final h childFragmentManager;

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
     * loadingActivity is the only parameter that may be null. It is null when the activity does
     * not implement MenuMessageDismissListener.
     */
    public MenuPagerViews(h childFragmentManager, View loading, MenuMessageDismissListener loadingActivity, EmbeddedMessageViews messageViews, ViewPager pager, TabLayout tabs) {
        i.b(childFragmentManager, "childFragmentManager");
        i.b(loading, "loading");
        i.b(messageViews, "messageViews");
        i.b(pager, "pager");
        i.b(tabs, "tabs");
        this.childFragmentManager = childFragmentManager;
        this.loadingView = loading;
        this.loadingActivity = loadingActivity;
        this.messageViews = messageViews;
        this.pager = pager;
        this.tabs = tabs;
    }

    /**
     * Two instances are equal when all six fields match each other, field by field.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof MenuPagerViews) {
                MenuPagerViews menuPagerViews = (MenuPagerViews) obj;
                if (i.a(this.childFragmentManager, menuPagerViews.childFragmentManager) && i.a(this.loadingView, menuPagerViews.loadingView) && i.a(this.loadingActivity, menuPagerViews.loadingActivity) && i.a(this.messageViews, menuPagerViews.messageViews) && i.a(this.pager, menuPagerViews.pager) && i.a(this.tabs, menuPagerViews.tabs)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        h manager = this.childFragmentManager;
        // The field hashes are folded as ((((h1*31+h2)*31+h3)*31+h4)*31+h5)*31+h6, and a null
        // field counts as 0. For example, hashes 1 through 6 give 30569571. With a null
        // loadingActivity, h3 is 0.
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

    @Override
    public final String toString() {
        // loadingView is printed under the label "loading", which matches the constructor
        // parameter name.
        return "MenuPagerViews(childFragmentManager=" + this.childFragmentManager + ", loading=" + this.loadingView + ", loadingActivity=" + this.loadingActivity + ", messageViews=" + this.messageViews + ", pager=" + this.pager + ", tabs=" + this.tabs + ")";
    }
}
