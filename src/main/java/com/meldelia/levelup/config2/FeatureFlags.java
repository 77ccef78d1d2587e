/*
 * Both debug flags are fixed to true when the class loads.
 */
package com.meldelia.levelup.config2;

public final class FeatureFlags {

  public static final boolean DEBUG_ENABLED;

  private static boolean debugEnabled;

  static {
    DEBUG_ENABLED = true;
    debugEnabled = true;
  }
}
