/*
 * Wraps one Location so holders compare, hash and print by that field; equality defers to
 * Location's own equals, and a null location equals only another null.
 */
package com.meldelia.levelup.modules;

import android.location.Location;

/**
 * Parameterizer for {@link Location}.
 */
public final class GeoLocationParameter {
  /**
   * The location being used.
   */

  Location geoLocation;

  @Override public boolean equals(Object o) {
    if (this != o) {
      if (o instanceof GeoLocationParameter) {
        GeoLocationParameter geoLocationParameter = (GeoLocationParameter) o;
        if (kotlin.jvm.internal.Intrinsics.areEqual(this.geoLocation, geoLocationParameter.geoLocation)) return true;
      }
      return false;
    }
    return true;
  }

  public int hashCode() {
    Location location = this.geoLocation;
    // Null hashes to 0, consistent with two null holders being equal.
    return ((location != null) ? location.hashCode() : 0);
  }

  public String toString() {
    return "GeoLocationParameter(geoLocation=" + this.geoLocation + ")";
  }
}
