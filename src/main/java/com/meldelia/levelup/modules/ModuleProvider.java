package com.meldelia.levelup.modules;

import java.util.List;

/**
 * ModuleBootstrap appends override providers after the registered ones.
 */
public interface ModuleProvider {

  List<c.d.a.b_2<org.koin.a.b_2, org.koin.b.a.a_2>> getModules();
}
