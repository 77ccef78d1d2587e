/*
 * A singleton with no state or behaviour beyond its single instance.
 */
package com.meldelia.levelup.modules;

public final class ParamsDefaults {

  public static final ParamsDefaults INSTANCE = new ParamsDefaults();

  private ParamsDefaults() {
  }
}
