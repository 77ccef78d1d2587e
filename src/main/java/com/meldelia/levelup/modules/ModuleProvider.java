/*
 * Supplies a list of Koin modules for a loader to install.
 */
package com.meldelia.levelup.modules;

import org.koin.core.module.Module;

import java.util.List;

public interface ModuleProvider {

  List<Module> getModules();
}
