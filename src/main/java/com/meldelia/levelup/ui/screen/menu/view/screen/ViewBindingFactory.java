package com.meldelia.levelup.ui.screen.menu.view.screen;

import android.content.ComponentCallbacks;

import c.d.b.j;
import c.d.b.o;

import com.meldelia.levelup.ui.arch.view.ViewBinding;

import org.koin.a.b.d_2;

// Resolves the named ViewBinding from Koin when first needed.
public final class ViewBindingFactory extends j implements c.d.a.a_2 {

  /**
   * Looks up a ViewBinding by name with a null qualifier in the Koin context reached through the
   * callbacks, and hands the parameter supplier to the definition.
   */
  @Override
  public final Object a() {
    ComponentCallbacks componentCallbacks = this.callbacks;
    String name = this.key;
    org.koin.a.f.b_2 scope = this.qualifier;
    c.d.a.a_2 params = this.parameters;
    return org.koin.android.a.a.a_2.a(componentCallbacks).a.a(new d_2(name, o.a(ViewBinding.class), scope, params));
  }

  final ComponentCallbacks callbacks;
  final String key;
  final org.koin.a.f.b_2 qualifier;
  final c.d.a.a_2 parameters;

  public ViewBindingFactory(ComponentCallbacks callbacks, String key, c.d.a.a_2 parameters) {
    super(0);
    this.callbacks = callbacks;
    this.key = key;
    this.qualifier = null;
    this.parameters = parameters;
  }
}
