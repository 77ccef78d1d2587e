/*
 * Wraps a UUID string so holders are equal when the strings match, including both null.
 */
package com.meldelia.levelup.modules;

public final class UuidParameter {
  /**
   * The UUID.
   */

  String uuid;

  @Override public boolean equals(Object o) {
    if (this != o) {
      if (o instanceof UuidParameter) {
        UuidParameter uuidParameter = (UuidParameter) o;
        if (kotlin.jvm.internal.Intrinsics.areEqual(this.uuid, uuidParameter.uuid)) return true;
      }
      return false;
    }
    return true;
  }

  public int hashCode() {
    String string = this.uuid;
    // The hash is the string's own hash, or 0 for null.
    return ((string != null) ? string.hashCode() : 0);
  }

  public String toString() {
    return "UuidParameter(uuid=" + this.uuid + ")";
  }
}
