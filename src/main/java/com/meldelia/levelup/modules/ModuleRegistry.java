/*
 * Builds at class load a fixed list of module providers, three core providers followed by three
 * feature providers, exposed through getModules.
 */
package com.meldelia.levelup.modules;

import com.meldelia.levelup.ui.screen.developer.di.DeveloperMenuModule;
import com.meldelia.levelup.ui.screen.menu.di.MenuModules;
import com.meldelia.levelup.ui.screen.readytimepicker.di.ReadyTimePickerModule;

import kotlin.collections.CollectionsKt;

import java.util.List;

public final class ModuleRegistry {

  private static final List<ModuleProvider> coreModules = CollectionsKt.listOf(new ModuleProvider[]{
    new CoreModules(),
    new AppModules(),
    new KoinModules()
  });

  private static final List<ModuleProvider> featureModules = CollectionsKt.listOf(new ModuleProvider[]{new DeveloperMenuModule(), new MenuModules(), new ReadyTimePickerModule()});

  public static final ModuleRegistry INSTANCE = new ModuleRegistry();

  public static List<ModuleProvider> getModules() {
    return ModuleRegistry.allModules;
  }

  /**
   * Declared after the two lists it joins, so static initialisation has already filled both;
   * placed above them, it would pass nulls to plus.
   */
  private static final List<ModuleProvider> allModules = CollectionsKt.plus(ModuleRegistry.coreModules, ModuleRegistry.featureModules);

  private ModuleRegistry() {
  }
}
