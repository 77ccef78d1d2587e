/*
 * Wraps one User so holders compare, hash and print by it; two null users count as equal.
 */
package com.meldelia.levelup.modules;

import com.meldelia.levelup.core.model.User;

/**
 * Parameterizer for {@link User}.
 */
public final class UserParameter {
  /**
   * The user.
   */

  User user;

  @Override public boolean equals(Object o) {
    if (this != o) {
      if (o instanceof UserParameter) {
        UserParameter userParameter = (UserParameter) o;
        if (kotlin.jvm.internal.Intrinsics.areEqual(this.user, userParameter.user)) return true;
      }
      return false;
    }
    return true;
  }

  public int hashCode() {
    User user = this.user;
    // Null hashes to 0 to stay consistent with that equality.
    return ((user != null) ? user.hashCode() : 0);
  }

  public String toString() {
    return "UserParameter(user=" + this.user + ")";
  }
}
