package com.meldelia.levelup.modules;

import android.app.Application;

import java.util.List;
import java.util.Map;

/**
 * ModuleBootstrap supplies appId, apiKey and deviceId in parameters, and deviceId is never null
 * there.
 */
public interface ModuleLoader {

  /**
   * Perform module loading using the supplied {@code parameters}.
   *
   * @param application application under initialization.
   * @param providers providers that will provide modules to be loaded.
   * @param parameters parameters passed on to the loaded modules.
   */
  void initialize(
    Application application,
    List<? extends ModuleProvider> providers,
    Map<String, ?> parameters
  );
}
