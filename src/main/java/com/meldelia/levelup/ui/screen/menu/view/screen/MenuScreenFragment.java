/*
 * Hosts one menu screen. The menu entry travels in the fragment arguments and is read back lazily
 * to build a Koin view model and a named Koin view binding, and the binding is handed the widgets
 * of the inflated layout. Once the view exists, the binding observes the fragment lifecycle, its
 * events are pushed into the view model, and each state the view model emits is bound back to it.
 * When the view is torn down, the cached views, the binding and the state observer are all
 * dropped, so the next view starts with a fresh binding.
 */
package com.meldelia.levelup.ui.screen.menu.view.screen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;

import com.meldelia.levelup.core.util.Key;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.arch.view.ViewBinding;
import com.meldelia.levelup.ui.message.EmbeddedMessageViews;
import com.meldelia.levelup.ui.screen.menu.di.MenuModules;
import com.meldelia.levelup.ui.screen.menu.entry.MenuEntry;
import com.meldelia.levelup.ui.screen.menu.view.activity.MenuMessageDismissListener;
import com.meldelia.levelup.ui.screen.menu.screen.ScreenViewEvent;
import com.meldelia.levelup.ui.screen.menu.screen.ScreenViewModel;
import com.meldelia.levelup.ui.screen.menu.screen.ScreenViewState;

import java.util.HashMap;

public final class MenuScreenFragment extends androidx.fragment.app.Fragment {

  /**
   * Resolved on the first getViewModel call, which reads the menu entry from the arguments, so the
   * arguments must already hold it by then.
   */
  private final Lazy viewModelLazy;
  /**
   * Not final: onDestroyView swaps in a new lazy over the same factory, so each inflated layout
   * gets its own binding built from its own widgets.
   */
  private Lazy viewBindingLazy;
  private final ViewBindingFactory viewBindingFactory;

  /**
   * Bundle key for the menu entry, set once in the static block from this class and the name
   * menuScreen.
   */
  private static final String ARG_MENU_SCREEN;

  /**
   * Maps view ids to views of the current layout; created on the first lookup and emptied in
   * onDestroyView.
   */
  private HashMap viewCache;
  static final KProperty[] kProperties;

  public static final Companion Companion;

  /**
   * Static bridges like this one and viewBindingOf let the local callback classes reach the
   * private getters.
   */
  public static final ScreenViewModel viewModelOf(MenuScreenFragment fragment) {
    return fragment.getViewModel();
  }

  public static final ViewBinding viewBindingOf(MenuScreenFragment fragment) {
    return fragment.getViewBinding();
  }

  private final ScreenViewModel getViewModel() {
    return (ScreenViewModel) this.viewModelLazy.getValue();
  }

  private final ViewBinding<ScreenViewState, ScreenViewEvent> getViewBinding() {
    return (ViewBinding) this.viewBindingLazy.getValue();
  }

  /**
   * The entry is put into the same bundle object that was just passed to setArguments;
   * requireMenuScreen reads it back under ARG_MENU_SCREEN.
   */
  public final void setMenuScreenArgument(Bundle bundle, MenuEntry menuScreen) {
    Intrinsics.checkParameterIsNotNull(bundle, "bundle");
    Intrinsics.checkParameterIsNotNull(menuScreen, "menuScreen");
    super.setArguments(bundle);
    bundle.putParcelable(ARG_MENU_SCREEN, menuScreen);
  }

  /**
   * Throws IllegalArgumentException when there are no arguments or no entry under the key. It runs
   * when the view model or binding is first resolved, so a fragment missing the argument fails
   * there, not when it is constructed.
   */
  public static final MenuEntry requireMenuScreen(MenuScreenFragment fragment) {
    Bundle args = fragment.getArguments();
    MenuEntry menuScreen;
    if (args == null || (menuScreen = (MenuEntry) args.getParcelable(ARG_MENU_SCREEN)) == null) {
      throw new IllegalArgumentException("Missing menuScreen argument.");
    } else {
      return menuScreen;
    }
  }

  // Collects the views that the screen's view binding works on.
  public static final MenuScreenViews createViews(MenuScreenFragment fragment) {
    // Lookups go through findCachedView, which gives null before the view exists, and each result
    // is null-checked, so this only succeeds once onCreateView has returned a layout holding all
    // these ids.
    FrameLayout progressLayout = (FrameLayout) fragment.findCachedView(android.R.id.progress);
    Intrinsics.checkExpressionValueIsNotNull(progressLayout, "progress");
    View progress = progressLayout;
    androidx.fragment.app.FragmentActivity activity = fragment.requireActivity();
    // Null when the host activity does not implement MenuMessageDismissListener; bind then never
    // asks it to dismiss a message.
    MenuMessageDismissListener loadingActivity;
    if (activity instanceof MenuMessageDismissListener) {
      loadingActivity = (MenuMessageDismissListener) activity;
    } else {
      loadingActivity = null;
    }

    ConstraintLayout messageContainerLayout =
        (ConstraintLayout) fragment.findCachedView(R.id.levelup_menu_message_container);
    Intrinsics.checkExpressionValueIsNotNull(messageContainerLayout, "levelup_menu_message_container");
    ViewGroup messageContainer = messageContainerLayout;
    TextView messageText = (TextView) fragment.findCachedView(R.id.levelup_menu_message_text);
    Intrinsics.checkExpressionValueIsNotNull(messageText, "levelup_menu_message_text");
    Button messageButton = (Button) fragment.findCachedView(R.id.levelup_menu_message_button);
    Intrinsics.checkExpressionValueIsNotNull(messageButton, "levelup_menu_message_button");
    EmbeddedMessageViews messageViews = new EmbeddedMessageViews(messageContainer, messageText, messageButton);
    RecyclerView recyclerView = (RecyclerView) fragment.findCachedView(R.id.levelup_menu_screen_recycler_view);
    Intrinsics.checkExpressionValueIsNotNull(recyclerView, "levelup_menu_screen_recycler_view");
    LinearLayout bannerLayout = (LinearLayout) fragment.findCachedView(R.id.levelup_menu_screen_banner);
    Intrinsics.checkExpressionValueIsNotNull(bannerLayout, "levelup_menu_screen_banner");
    ViewGroup banner = bannerLayout;
    TextView bannerMessage = (TextView) fragment.findCachedView(R.id.levelup_menu_screen_message);
    Intrinsics.checkExpressionValueIsNotNull(bannerMessage, "levelup_menu_screen_message");
    TextView bannerWarnings = (TextView) fragment.findCachedView(R.id.levelup_menu_screen_warnings);
    Intrinsics.checkExpressionValueIsNotNull(bannerWarnings, "levelup_menu_screen_warnings");
    return new MenuScreenViews(progress, loadingActivity, messageViews, recyclerView, banner, bannerMessage, bannerWarnings);
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Intrinsics.checkParameterIsNotNull(inflater, "inflater");
    // attachToRoot is false because the fragment manager adds the returned view to the container
    // itself.
    return inflater.inflate(R.layout.levelup_fragment_menu_screen, container, false);
  }

  @Override
  public final void onDestroyView() {
    super.onDestroyView();
    // The cache holds views from the layout that was just destroyed, so it is cleared. A
    // re-created layout then gets fresh lookups instead of detached views, a new binding over
    // them and one new state observer.
    HashMap cache = this.viewCache;
    if (cache != null) {
      cache.clear();
    }
    // Removal has to happen before the lazy is replaced: replacing it first would make
    // getViewBinding build a new binding and remove that one, leaving the old binding registered
    // on the lifecycle.
    this.getLifecycle().removeObserver(this.getViewBinding());
    this.viewBindingLazy = LazyKt.lazy(this.viewBindingFactory);
    // State is observed with the fragment itself as owner, which outlives its views, so the
    // observer is removed by hand here.
    this.getViewModel().state.removeObservers(this);

  }

  @Override
  public final void onViewCreated(View view, Bundle savedInstanceState) {
    Intrinsics.checkParameterIsNotNull(view, "view");
    super.onViewCreated(view, savedInstanceState);
    // This first getViewBinding call creates the binding, collecting widgets from the layout that
    // now exists. The fragment lifecycle is already past ON_CREATE, so adding the observer
    // delivers ON_CREATE at once and setupViews runs here, before the listener and state observer
    // below are attached.
    this.getLifecycle().addObserver(this.getViewBinding());

    // Forwards events from the view binding to the view model.
    final class ViewEventForwarder extends Lambda implements kotlin.jvm.functions.Function1 {
      @Override
      public final Object invoke(Object value) {
        ScreenViewEvent event = (ScreenViewEvent) value;
        Intrinsics.checkParameterIsNotNull(event, "it");
        ScreenViewModel viewModel = MenuScreenFragment.viewModelOf(MenuScreenFragment.this);
        Intrinsics.checkParameterIsNotNull(event, "event");
        // Each event goes straight onto the view model's events stream, with no filtering here.
        viewModel.events.onNext(event);
        return Unit.INSTANCE;
      }

      ViewEventForwarder() {
        super(1);
      }
    }
    this.getViewBinding().eventListener = new ViewEventForwarder();

    // Binds each new view state to the view binding.
    final class StateBinder extends Lambda implements kotlin.jvm.functions.Function1 {
      @Override
      public final Object invoke(Object value) {
        ScreenViewState state = (ScreenViewState) value;
        ViewBinding binding = MenuScreenFragment.viewBindingOf(MenuScreenFragment.this);
        Intrinsics.checkExpressionValueIsNotNull(state, "it");
        binding.bind(state);
        return Unit.INSTANCE;
      }

      StateBinder() {
        super(1);
      }
    }
    // The event forwarder is set before state is observed, so events sent while binding the first
    // state already reach the view model.
    this.getViewModel().state.observeEvent(this, new StateBinder());
  }

  /**
   * Returns null without caching when there is no root view. A found view is cached by id; a null
   * lookup is stored too, but get then returns null again, so that id is searched afresh on the
   * next call.
   */
  private View findCachedView(int id) {
    if (this.viewCache == null) {
      this.viewCache = new HashMap();
    }

    View view = (View) this.viewCache.get(id);
    if (view == null) {
      View root = this.getView();
      if (root == null) {
        return null;
      }

      view = root.findViewById(id);
      this.viewCache.put(id, view);
    }

    return view;
  }

  public MenuScreenFragment() {
    super();

    // Parameters handed to the view model definition.
    final class ViewModelParameters extends Lambda implements kotlin.jvm.functions.Function0 {
      @Override
      public final Object invoke() {
        // Runs on first view model access and passes the menu entry as the only definition
        // parameter.
        return org.koin.core.parameter.DefinitionParametersKt.parametersOf(MenuScreenFragment.requireMenuScreen(MenuScreenFragment.this));
      }

      ViewModelParameters() {
        super(0);
      }
    }
    kotlin.jvm.functions.Function0<org.koin.core.parameter.DefinitionParameters> viewModelParameters = new ViewModelParameters();
    this.viewModelLazy = org.koin.androidx.viewmodel.ext.android.FragmentExtKt.viewModel(this, null, null, () -> org.koin.androidx.viewmodel.ViewModelOwner.Companion.from(this, this), Reflection.getOrCreateKotlinClass(ScreenViewModel.class), viewModelParameters);
    String bindingName = MenuModules.screenViewBindingName();

    // Parameters handed to the view binding definition.
    final class ViewBindingParameters extends Lambda implements kotlin.jvm.functions.Function0 {
      @Override
      public final Object invoke() {
        // Runs whenever a binding is created, after construction and again after each
        // onDestroyView, so createViews always reads the layout current at that moment.
        return org.koin.core.parameter.DefinitionParametersKt.parametersOf(MenuScreenFragment.this.requireActivity(),
            MenuScreenFragment.requireMenuScreen(MenuScreenFragment.this),
            MenuScreenFragment.createViews(MenuScreenFragment.this));
      }

      ViewBindingParameters() {
        super(0);
      }
    }
    kotlin.jvm.functions.Function0<org.koin.core.parameter.DefinitionParameters> viewBindingParameters = new ViewBindingParameters();
    this.viewBindingFactory = new ViewBindingFactory(this, bindingName, viewBindingParameters);
    this.viewBindingLazy = LazyKt.lazy(this.viewBindingFactory);
  }

  static {
    KProperty[] properties = new KProperty[]{(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(MenuScreenFragment.class), "viewModel", "getViewModel()Lcom/meldelia/levelup/ui/screen/menu/viewmodel/screen/MenuScreenViewModel;")), (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(MenuScreenFragment.class), "viewBinding", "getViewBinding()Lcom/meldelia/levelup/ui/arch/view/ViewBinding;"))};
    kProperties = properties;
    Companion = new Companion();
    String key = Key.arg(MenuScreenFragment.class, "menuScreen");
    Intrinsics.checkExpressionValueIsNotNull(key, "Key.arg(MenuScreenFragme\u2026class.java, \"menuScreen\")");
    ARG_MENU_SCREEN = key;
  }

  public static final class Companion {
    private Companion() {
    }
  }
}
