/*
 * Hosts the menu pager screen. The location id, menu URL and optional ready time are written into
 * the fragment's argument Bundle and read back to build a PagerViewModel through Koin. A
 * ViewBinding, fetched from Koin under a named qualifier with a MenuPagerViews built from the
 * inflated layout, turns each PagerViewState into views and passes each PagerViewEvent back into
 * the view model's events stream. Both objects are created lazily on first read, so the arguments
 * must be set before the view model is first used and the view must exist before the binding is
 * first used. When the view is destroyed, the view cache, the lifecycle observer, the binding and
 * the state observers are reset, so a recreated view starts from a new binding.
 */
package com.meldelia.levelup.ui.screen.menu.view.pager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;

import com.google.android.material.tabs.TabLayout;
import com.meldelia.levelup.core.util.Key;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.arch.view.ViewBinding;
import com.meldelia.levelup.ui.message.EmbeddedMessageViews;
import com.meldelia.levelup.ui.screen.menu.di.MenuModules;
import com.meldelia.levelup.ui.screen.menu.pager.PagerViewEvent;
import com.meldelia.levelup.ui.screen.menu.pager.PagerViewModel;
import com.meldelia.levelup.ui.screen.menu.pager.PagerViewState;
import com.meldelia.levelup.ui.screen.menu.view.activity.MenuMessageDismissListener;

import java.util.HashMap;

/**
 * Menu pager screen.
 */
public final class MenuPagerFragment extends androidx.fragment.app.Fragment {

    /**
     * The factory property to create {@link PagerViewModel} instances.
     */
    private final Lazy viewModel$delegate = org.koin.androidx.viewmodel.ext.android.FragmentExtKt.viewModel(this, null, null, () -> org.koin.androidx.viewmodel.ViewModelOwner.Companion.from(this, this), Reflection.getOrCreateKotlinClass(PagerViewModel.class), new kotlin.jvm.functions.Function0() {
        // Supplies the view model's definition parameters in the order locationId, menuUrl,
        // selectedReadyTime. This runs only when the lazy view model is first read, so the
        // argument Bundle must be in place by then, or requireLocationId or requireMenuUrl throws
        // IllegalArgumentException.
        @Override
        public final Object invoke() {
            return org.koin.core.parameter.DefinitionParametersKt.parametersOf(MenuPagerFragment.requireLocationId(MenuPagerFragment.this),
                    MenuPagerFragment.requireMenuUrl(MenuPagerFragment.this),
                    MenuPagerFragment.getSelectedReadyTime(MenuPagerFragment.this));
        }
    });

    /**
     * The factory property to create {@link ViewBinding} instances.
     */
    private Lazy viewBinding$delegate;
    /**
     * The factory is kept in a field so onDestroyView can wrap it in a new Lazy, which yields a
     * fresh binding for the next view.
     */
    private final kotlin.jvm.functions.Function0 viewBindingFactory;
    /**
     * Reflective descriptors for the viewModel and viewBinding delegated properties, in that
     * order.
     */
    static final KProperty[] $$delegatedProperties = {(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(MenuPagerFragment.class), "viewModel", "getViewModel()Lcom/meldelia/levelup/ui/screen/menu/viewmodel/pager/MenuPagerViewModel;")), (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(MenuPagerFragment.class), "viewBinding", "getViewBinding()Lcom/meldelia/levelup/ui/arch/view/ViewBinding;"))};
    public static final Companion Companion = new Companion((byte) 0);
    /**
     * Bundle keys, each assigned once in the static initializer from Key.arg with this class and a
     * property name, so writers and readers use the same key.
     */
    private static final String locationIdArg;
    private static final String menuUrlArg;
    private static final String selectedReadyTimeArg;
    /**
     * Maps a layout id to the view found under getView(). The map is created on the first lookup
     * and cleared in onDestroyView.
     */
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

    /**
     * Static accessor that lets the anonymous callbacks reach the private, lazily created view
     * model.
     */
    public static final PagerViewModel viewModelOf(MenuPagerFragment fragment) {
        return fragment.getViewModel();
    }

    /**
     * Static accessor for the private binding; it reads the current Lazy, so after onDestroyView
     * it returns the newly created binding.
     */
    public static final ViewBinding viewBindingOf(MenuPagerFragment fragment) {
        return fragment.getViewBinding();
    }

    /**
     * Stores the bundle as the fragment's arguments, then writes the location id and the menu URL
     * under the static keys. The ready time is written only when it is non-null, so a null leaves
     * its key absent, and getSelectedReadyTime reads that back as null.
     */
    public final void putPagerArguments(Bundle bundle, long locationId, String menuUrl, Long selectedReadyTime) {
        Intrinsics.checkParameterIsNotNull(bundle, "bundle");
        Intrinsics.checkParameterIsNotNull(menuUrl, "menuUrl");
        super.setArguments(bundle);
        bundle.putLong(locationIdArg, locationId);
        bundle.putString(menuUrlArg, menuUrl);
        if (selectedReadyTime != null) {
            bundle.putLong(selectedReadyTimeArg, selectedReadyTime.longValue());
        }
    }

    /**
     * Default constructor.
     */
    public MenuPagerFragment() {
        // Parameters for the binding definition: a MenuPagerViews built from the current view. It
        // is evaluated only when the binding is first read, so the layout must already be
        // inflated.
        final kotlin.jvm.functions.Function0 parameters = new kotlin.jvm.functions.Function0() {
            @Override
            public final Object invoke() {
                return org.koin.core.parameter.DefinitionParametersKt.parametersOf(MenuPagerFragment.createPagerViews(MenuPagerFragment.this));
            }
        };
        // Named qualifier that selects which ViewBinding definition Koin returns for this screen.
        final String name = MenuModules.getPagerViewBindingName();
        // The binding is created on first access and reused until the view is destroyed. It keeps
        // references to the views found at that time.
        this.viewBindingFactory = new kotlin.jvm.functions.Function0() {
            @Override
            public final Object invoke() {
                return org.koin.android.ext.android.ComponentCallbackExtKt.getKoin(MenuPagerFragment.this).get(Reflection.getOrCreateKotlinClass(ViewBinding.class), org.koin.core.qualifier.QualifierKt.named(name), parameters);
            }
        };
        this.viewBinding$delegate = LazyKt.lazy(this.viewBindingFactory);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(layoutInflater, "inflater");
        // The view is inflated without attaching it to the container, because the fragment
        // framework adds the returned view itself.
        return layoutInflater.inflate(R.layout.levelup_fragment_menu_pager, viewGroup, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, bundle);
        // This is the path from the UI back to the view model: each event the binding emits is
        // pushed into the view model's events subject with onNext.
        getViewBinding().eventListener = new kotlin.jvm.functions.Function1() {
            @Override
            public final Object invoke(Object o) {
                PagerViewEvent pagerViewEvent = (PagerViewEvent) o;
                Intrinsics.checkParameterIsNotNull(pagerViewEvent, "it");
                PagerViewModel viewModel = MenuPagerFragment.viewModelOf(MenuPagerFragment.this);
                Intrinsics.checkParameterIsNotNull(pagerViewEvent, "event");
                viewModel.events.onNext(pagerViewEvent);
                return Unit.INSTANCE;
            }
        };
        // The fragment's lifecycle is already past creation here, so the lifecycle registry
        // replays ON_CREATE to the new observer. That makes the binding's setupViews run right
        // away.
        getLifecycle().addObserver(getViewBinding());
        // Each state emitted for this fragment as owner is handed to bind. The matching
        // removeObservers(this) in onDestroyView stops a recreated view from getting a second
        // observer.
        getViewModel().state.observeEvent(this, new kotlin.jvm.functions.Function1() {
            @Override
            public final Object invoke(Object o) {
                PagerViewState pagerViewState = (PagerViewState) o;
                ViewBinding viewBindingOf = MenuPagerFragment.viewBindingOf(MenuPagerFragment.this);
                Intrinsics.checkExpressionValueIsNotNull(pagerViewState, "it");
                viewBindingOf.bind(pagerViewState);
                return Unit.INSTANCE;
            }
        });
    }

    private PagerViewModel getViewModel() {
        // The first call makes Koin resolve the view model with the parameters built above. Later
        // calls return the same instance.
        return (PagerViewModel) this.viewModel$delegate.getValue();
    }

    private ViewBinding<PagerViewState, PagerViewEvent> getViewBinding() {
        return (ViewBinding) this.viewBinding$delegate.getValue();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Cached views belong to the destroyed view hierarchy. Without this clear, a recreated
        // view would be served stale views. A recreated view gets a new binding and one new state
        // observer.
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
        // Detaches the binding that belongs to the old views. This must happen before the Lazy is
        // replaced below, because afterwards the old binding can no longer be reached.
        getLifecycle().removeObserver(getViewBinding());
        this.viewBinding$delegate = LazyKt.lazy(this.viewBindingFactory);
        getViewModel().state.removeObservers(this);
    }

    /**
     * Returns the cached view for an id, or looks it up under getView() and caches the result.
     * With no root view it returns null and caches nothing. An id that is not found is stored as
     * null, which reads back as a miss, so it is searched again on the next call.
     */
    private View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            View found = root.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), found);
            return found;
        }
        return view;
    }

    static {
        // The keys depend only on this class and a fixed name, so they stay the same for the life
        // of the process.
        String locationIdKey = Key.arg(MenuPagerFragment.class, "locationId");
        Intrinsics.checkExpressionValueIsNotNull(locationIdKey, "Key.arg(MenuPagerFragmen\u2026class.java, \"locationId\")");
        locationIdArg = locationIdKey;
        String menuUrlKey = Key.arg(MenuPagerFragment.class, "menuUrl");
        Intrinsics.checkExpressionValueIsNotNull(menuUrlKey, "Key.arg(MenuPagerFragment::class.java, \"menuUrl\")");
        menuUrlArg = menuUrlKey;
        String selectedReadyTimeKey = Key.arg(MenuPagerFragment.class, "selectedReadyTime");
        Intrinsics.checkExpressionValueIsNotNull(selectedReadyTimeKey, "Key.arg(MenuPagerFragmen\u2026ava, \"selectedReadyTime\")");
        selectedReadyTimeArg = selectedReadyTimeKey;
    }

    /**
     * Collects everything the binding needs from the current view, looking each view up through
     * the cache. Every required view is checked for null, so this throws if the view is not yet
     * created or if the layout lacks one of these ids.
     */
    public static final MenuPagerViews createPagerViews(MenuPagerFragment menuPagerFragment) {
        androidx.fragment.app.FragmentManager childFragmentManager = menuPagerFragment.getChildFragmentManager();
        Intrinsics.checkExpressionValueIsNotNull(childFragmentManager, "childFragmentManager");
        FrameLayout progress = (FrameLayout) menuPagerFragment.findCachedViewById(android.R.id.progress);
        Intrinsics.checkExpressionValueIsNotNull(progress, "progress");
        androidx.fragment.app.FragmentActivity activity = menuPagerFragment.requireActivity();
        // The host activity serves as the dismiss listener only when it implements
        // MenuMessageDismissListener. Otherwise this is null, which MenuPagerViews accepts and
        // bind skips.
        MenuMessageDismissListener menuMessageDismissListener = (MenuMessageDismissListener) (!(activity instanceof MenuMessageDismissListener) ? null : activity);
        ConstraintLayout constraintLayout = (ConstraintLayout) menuPagerFragment.findCachedViewById(R.id.levelup_menu_message_container);
        Intrinsics.checkExpressionValueIsNotNull(constraintLayout, "levelup_menu_message_container");
        TextView textView = (TextView) menuPagerFragment.findCachedViewById(R.id.levelup_menu_message_text);
        Intrinsics.checkExpressionValueIsNotNull(textView, "levelup_menu_message_text");
        Button button = (Button) menuPagerFragment.findCachedViewById(R.id.levelup_menu_message_button);
        Intrinsics.checkExpressionValueIsNotNull(button, "levelup_menu_message_button");
        EmbeddedMessageViews messageViews = new EmbeddedMessageViews(constraintLayout, textView, button);
        ViewPager viewPager = (ViewPager) menuPagerFragment.findCachedViewById(R.id.levelup_menu_pager);
        Intrinsics.checkExpressionValueIsNotNull(viewPager, "levelup_menu_pager");
        TabLayout tabLayout = (TabLayout) menuPagerFragment.findCachedViewById(R.id.levelup_menu_pager_tabs);
        Intrinsics.checkExpressionValueIsNotNull(tabLayout, "levelup_menu_pager_tabs");
        return new MenuPagerViews(childFragmentManager, progress, menuMessageDismissListener, messageViews, viewPager, tabLayout);
    }

    /**
     * Throws only when there is no argument Bundle at all. If the Bundle exists but lacks the key,
     * Bundle.getLong returns 0.
     */
    public static final long requireLocationId(MenuPagerFragment menuPagerFragment) {
        Bundle arguments = menuPagerFragment.getArguments();
        if (arguments == null) {
            throw new IllegalArgumentException("Missing locationId.");
        }
        return arguments.getLong(locationIdArg);
    }

    /**
     * Throws when the Bundle is missing, and also when the URL key is absent or holds null.
     */
    public static final String requireMenuUrl(MenuPagerFragment menuPagerFragment) {
        String string;
        Bundle arguments = menuPagerFragment.getArguments();
        if (arguments == null || (string = arguments.getString(menuUrlArg)) == null) {
            throw new IllegalArgumentException("Missing menu url.");
        }
        return string;
    }

    public static final Long getSelectedReadyTime(MenuPagerFragment menuPagerFragment) {
        Bundle arguments = menuPagerFragment.getArguments();
        // The ready time is optional and only stored when one was selected.
        if (arguments != null && arguments.containsKey(selectedReadyTimeArg)) {
            // Checking containsKey first tells an absent key apart from a stored value: a stored 0
            // returns 0L, while a missing key returns null instead of getLong's default of 0.
            return Long.valueOf(arguments.getLong(selectedReadyTimeArg));
        }
        return null;
    }
}
