/*
 * Wraps one map launch source so holders compare, hash and print by it, with equality through
 * Objects.equals, so two null sources are equal.
 */
package com.meldelia.levelup.modules;

import com.meldelia.levelup.ui.map.launch.MapLaunchSource;

public final class MapLaunchSourceParameter {
  /**
   * The map launch source.
   */

  MapLaunchSource launchSource;

  @Override public boolean equals(Object o) {
    if (this != o) {
      if (o instanceof MapLaunchSourceParameter) {
        MapLaunchSourceParameter mapLaunchSourceParameter = (MapLaunchSourceParameter) o;
        if (java.util.Objects.equals(this.launchSource, mapLaunchSourceParameter.launchSource)) return true;
      }
      return false;
    }
    return true;
  }

  public int hashCode() {
    MapLaunchSource mapLaunchSource = this.launchSource;
    // Null maps to 0 so the hash agrees with Objects.equals on null fields.
    return ((mapLaunchSource != null) ? mapLaunchSource.hashCode() : 0);
  }

  public String toString() {
    return "MapLaunchSourceParameter(launchSource=" + this.launchSource + ")";
  }
}
