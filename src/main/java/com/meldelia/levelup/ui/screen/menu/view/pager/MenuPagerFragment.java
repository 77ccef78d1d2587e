package com.meldelia.levelup.ui.screen.menu.view.pager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.h;
import androidx.viewpager.widget.ViewPager;

import c.d.b.i;
import c.d.b.m;
import c.d.b.o;
import c.f.e_2;
import c.n;

import com.google.android.material.tabs.TabLayout;
import com.meldelia.levelup.core.util.Key;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.arch.view.ViewBinding;
import com.meldelia.levelup.ui.message.EmbeddedMessageViews;
import com.meldelia.levelup.ui.screen.menu.module.MenuModule;
import com.meldelia.levelup.ui.screen.menu.pager.PagerViewEvent;
import com.meldelia.levelup.ui.screen.menu.pager.PagerViewModel;
import com.meldelia.levelup.ui.screen.menu.pager.PagerViewState;
import com.meldelia.levelup.ui.screen.menu.view.activity.MenuMessageDismissListener;

import java.util.HashMap;

/**
 * Menu pager screen.
 */
public final class MenuPagerFragment extends androidx.fragment.app.c_2 {

    /**
     * The factory property to create {@link PagerViewModel} instances.
     */
    private final c.c_2 viewModel$delegate = org.koin.android.b.a.a.a_2.a(this, o.a(PagerViewModel.class), new c.d.a.a_2() {
        // The view model parameters come from the fragment arguments when this factory runs.
        // putPagerArguments must be called first, or requireLocationId or requireMenuUrl throws.
        @Override
        public final Object a() {
            return org.koin.a.c.b_2.a(MenuPagerFragment.requireLocationId(MenuPagerFragment.this),
                    MenuPagerFragment.requireMenuUrl(MenuPagerFragment.this),
                    MenuPagerFragment.getSelectedReadyTime(MenuPagerFragment.this));
        }
    });

    /**
     * The factory property to create {@link ViewBinding} instances.
     */
    private final c.c_2 viewBinding$delegate;
    static final e_2[] $$delegatedProperties = {(e_2) o.a(new m(o.a(MenuPagerFragment.class), "viewModel", "getViewModel()Lcom/meldelia/levelup/ui/screen/menu/viewmodel/pager/MenuPagerViewModel;")), (e_2) o.a(new m(o.a(MenuPagerFragment.class), "viewBinding", "getViewBinding()Lcom/meldelia/levelup/ui/arch/view/ViewBinding;"))};
    public static final Companion Companion = new Companion((byte) 0);
    private static final String locationIdArg;
    private static final String menuUrlArg;
    private static final String selectedReadyTimeArg;
    private HashMap viewCache;

    /**
     * Companion.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(byte b) {
            this();
        }
    }

    public static final PagerViewModel viewModelOf(MenuPagerFragment fragment) {
        return fragment.getViewModel();
    }

    public static final ViewBinding viewBindingOf(MenuPagerFragment fragment) {
        return fragment.getViewBinding();
    }

    /**
     * setArguments gets the bundle before it is filled. The values still reach the fragment
     * because the same bundle instance is written to afterwards.
     */
    public final void putPagerArguments(Bundle bundle, long locationId, String menuUrl, Long selectedReadyTime) {
        i.b(bundle, "bundle");
        i.b(menuUrl, "menuUrl");
        super.setArguments(bundle);
        bundle.putLong(locationIdArg, locationId);
        bundle.putString(menuUrlArg, menuUrl);
        // A null ready time leaves the key out. getSelectedReadyTime reads a missing key back as
        // null, not as 0.
        if (selectedReadyTime != null) {
            bundle.putLong(selectedReadyTimeArg, selectedReadyTime.longValue());
        }
    }

    /**
     * Default constructor.
     */
    public MenuPagerFragment() {
        // The parameters are resolved only when the binding is first requested. createPagerViews
        // looks views up through getView, so no view exists before onCreateView has returned one.
        final c.d.a.a_2 parameters = new c.d.a.a_2() {
            @Override
            public final Object a() {
                return org.koin.a.c.b_2.a(MenuPagerFragment.createPagerViews(MenuPagerFragment.this));
            }
        };
        final String name = MenuModule.getPagerViewBindingName();
        // The binding is created once, on first access, and then reused. It keeps references to
        // the views found at that time.
        this.viewBinding$delegate = c.d_2.a(new c.d.a.a_2() {
            @Override
            public final Object a() {
                return org.koin.android.a.a.a_2.a(MenuPagerFragment.this).a.a(new org.koin.a.b.d_2(name, o.a(ViewBinding.class), null, parameters));
            }
        });
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        i.b(layoutInflater, "inflater");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return layoutInflater.inflate(R.layout.levelup_fragment_menu_pager, viewGroup, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        i.b(view, "view");
        super.onViewCreated(view, bundle);
        // Every event from the binding is forwarded to the view model's event stream.
        getViewBinding().eventListener = new c.d.a.b_2() {
            @Override
            public final Object a(Object o) {
                PagerViewEvent pagerViewEvent = (PagerViewEvent) o;
                i.b(pagerViewEvent, "it");
                PagerViewModel viewModel = MenuPagerFragment.viewModelOf(MenuPagerFragment.this);
                i.b(pagerViewEvent, "event");
                viewModel.events.a_(pagerViewEvent);
                return n.a;
            }
        };
        // The binding is registered on the fragment lifecycle, so its ON_CREATE method setupViews
        // runs. The registration happens here because the lifecycle replays ON_CREATE to late
        // observers.
        getLifecycle().a((h) getViewBinding());
        // Each state the view model emits is bound in full. The fragment is the owner, so updates
        // stop with its lifecycle.
        getViewModel().state.observe(this, new c.d.a.b_2() {
            @Override
            public final Object a(Object o) {
                PagerViewState pagerViewState = (PagerViewState) o;
                ViewBinding viewBindingOf = MenuPagerFragment.viewBindingOf(MenuPagerFragment.this);
                i.a((Object) pagerViewState, "it");
                viewBindingOf.bind(pagerViewState);
                return n.a;
            }
        });
    }

    private PagerViewModel getViewModel() {
        return (PagerViewModel) this.viewModel$delegate.a();
    }

    private ViewBinding<PagerViewState, PagerViewEvent> getViewBinding() {
        return (ViewBinding) this.viewBinding$delegate.a();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Cached views belong to the destroyed view hierarchy. Without this clear, a recreated
        // view would be served stale views.
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * The cache map is created lazily. The method returns null when there is no view yet. A null
     * lookup is not remembered, so the same id is searched again on the next call.
     */
    private View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                return null;
            }
            View findViewById = view2.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), findViewById);
            return findViewById;
        }
        return view;
    }

    static {
        // The keys are computed once, at class load. putPagerArguments and the require and get
        // methods below share them.
        String locationIdKey = Key.arg(MenuPagerFragment.class, "locationId");
        i.a((Object) locationIdKey, "Key.arg(MenuPagerFragmen\u2026class.java, \"locationId\")");
        locationIdArg = locationIdKey;
        String menuUrlKey = Key.arg(MenuPagerFragment.class, "menuUrl");
        i.a((Object) menuUrlKey, "Key.arg(MenuPagerFragment::class.java, \"menuUrl\")");
        menuUrlArg = menuUrlKey;
        String selectedReadyTimeKey = Key.arg(MenuPagerFragment.class, "selectedReadyTime");
        i.a((Object) selectedReadyTimeKey, "Key.arg(MenuPagerFragmen\u2026ava, \"selectedReadyTime\")");
        selectedReadyTimeArg = selectedReadyTimeKey;
    }

    public static final MenuPagerViews createPagerViews(MenuPagerFragment menuPagerFragment) {
        androidx.fragment.app.h childFragmentManager = menuPagerFragment.getChildFragmentManager();
        i.a((Object) childFragmentManager, "childFragmentManager");
        // The progress indicator uses the platform id android.R.id.progress, not an app id.
        FrameLayout progress = (FrameLayout) menuPagerFragment.findCachedViewById(android.R.id.progress);
        i.a((Object) progress, "progress");
        androidx.fragment.app.d_2 activity = menuPagerFragment.requireActivity();
        // The activity is passed on only if it implements MenuMessageDismissListener. Otherwise
        // null is passed and the binding skips dismissing.
        MenuMessageDismissListener menuMessageDismissListener = (MenuMessageDismissListener) (!(activity instanceof MenuMessageDismissListener) ? null : activity);
        ConstraintLayout constraintLayout = (ConstraintLayout) menuPagerFragment.findCachedViewById(R.id.levelup_menu_message_container);
        i.a((Object) constraintLayout, "levelup_menu_message_container");
        TextView textView = (TextView) menuPagerFragment.findCachedViewById(R.id.levelup_menu_message_text);
        i.a((Object) textView, "levelup_menu_message_text");
        Button button = (Button) menuPagerFragment.findCachedViewById(R.id.levelup_menu_message_button);
        i.a((Object) button, "levelup_menu_message_button");
        EmbeddedMessageViews messageViews = new EmbeddedMessageViews(constraintLayout, textView, button);
        ViewPager viewPager = (ViewPager) menuPagerFragment.findCachedViewById(R.id.levelup_menu_pager);
        i.a((Object) viewPager, "levelup_menu_pager");
        TabLayout tabLayout = (TabLayout) menuPagerFragment.findCachedViewById(R.id.levelup_menu_pager_tabs);
        i.a((Object) tabLayout, "levelup_menu_pager_tabs");
        return new MenuPagerViews(childFragmentManager, progress, menuMessageDismissListener, messageViews, viewPager, tabLayout);
    }

    /**
     * This throws only when there are no arguments at all. If the bundle exists but has no
     * location id, Bundle.getLong returns 0.
     */
    public static final long requireLocationId(MenuPagerFragment menuPagerFragment) {
        Bundle arguments = menuPagerFragment.getArguments();
        if (arguments == null) {
            throw new IllegalArgumentException("Missing locationId.");
        }
        return arguments.getLong(locationIdArg);
    }

    /**
     * This throws when there are no arguments or when the url key is absent or null.
     */
    public static final String requireMenuUrl(MenuPagerFragment menuPagerFragment) {
        String string;
        Bundle arguments = menuPagerFragment.getArguments();
        if (arguments == null || (string = arguments.getString(menuUrlArg)) == null) {
            throw new IllegalArgumentException("Missing menu url.");
        }
        return string;
    }

    /**
     * Returns null when no ready time was stored, so callers can tell "none" apart from a real
     * value.
     */
    public static final Long getSelectedReadyTime(MenuPagerFragment menuPagerFragment) {
        Bundle arguments = menuPagerFragment.getArguments();
        // The ready time is optional and only stored when one was selected.
        if (arguments != null && arguments.containsKey(selectedReadyTimeArg)) {
            return Long.valueOf(arguments.getLong(selectedReadyTimeArg));
        }
        return null;
    }
}
