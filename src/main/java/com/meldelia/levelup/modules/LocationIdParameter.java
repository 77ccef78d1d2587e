/*
 * Holds a location ID as a value: equal IDs mean equal holders.
 */
package com.meldelia.levelup.modules;

/**
 * This object contains a location ID.
 */
public final class LocationIdParameter {
  /**
   * Identifier of the location.
   */

  long locationId;

  @Override public boolean equals(Object o) {
    if (this != o) {
      if (o instanceof LocationIdParameter) {
        LocationIdParameter locationIdParameter = (LocationIdParameter) o;
        if (this.locationId == locationIdParameter.locationId) return true;
      }
      return false;
    }
    return true;
  }

  public int hashCode() {
    long l = this.locationId;
    // Folds the 64-bit ID into an int by XOR of its high and low halves, as Long.hashCode does;
    // for example (1L << 32) | 1 gives 1 ^ 1 = 0.
    return (int) (l ^ l >>> 32);
  }

  public String toString() {
    return "LocationIdParameter(id=" + this.locationId + ")";
  }
}
