package com.meldelia.levelup.ui.screen.menu.view.screen;

import android.content.ComponentCallbacks;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import com.meldelia.levelup.ui.arch.view.ViewBinding;


// Resolves the named ViewBinding from Koin when first needed.
public final class ViewBindingFactory extends Lambda implements kotlin.jvm.functions.Function0 {

  /**
   * Looks up a ViewBinding by name in the root scope of the Koin context reached through the
   * callbacks (scope is null), and hands the parameter supplier to the definition.
   */
  @Override
  public final Object invoke() {
    ComponentCallbacks componentCallbacks = this.callbacks;
    String name = this.key;
    org.koin.core.scope.Scope scope = this.scope;
    kotlin.jvm.functions.Function0 params = this.parameters;
    return (scope != null ? scope : org.koin.android.ext.android.ComponentCallbackExtKt.getKoin(componentCallbacks).getScopeRegistry().getRootScope()).get(Reflection.getOrCreateKotlinClass(ViewBinding.class), org.koin.core.qualifier.QualifierKt.named(name), params);
  }

  final ComponentCallbacks callbacks;
  final String key;
  final org.koin.core.scope.Scope scope;
  final kotlin.jvm.functions.Function0 parameters;

  public ViewBindingFactory(ComponentCallbacks callbacks, String key, kotlin.jvm.functions.Function0 parameters) {
    super(0);
    this.callbacks = callbacks;
    this.key = key;
    this.scope = null;
    this.parameters = parameters;
  }
}
