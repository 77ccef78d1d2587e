/*
 * Wraps a user address, fixed at construction, as a value whose equality, hash and text follow
 * that one field.
 */
package com.meldelia.levelup.modules;

import com.meldelia.levelup.core.model.UserAddress;

/**
 * Parameterizer for {@link UserAddress}.
 */
public final class UserAddressParameter {
  /**
   * The user's address.
   */

  final UserAddress userAddress;

  public UserAddressParameter(UserAddress userAddress) {
    // The final field keeps the address reference fixed after construction, so the holder's hash
    // stays stable as a map key.
    this.userAddress = userAddress;
  }

  @Override public boolean equals(Object o) {
    if (this != o) {
      if (o instanceof UserAddressParameter) {
        UserAddressParameter userAddressParameter = (UserAddressParameter) o;
        if (java.util.Objects.equals(this.userAddress, userAddressParameter.userAddress)) return true;
      }
      return false;
    }
    return true;
  }

  public int hashCode() {
    UserAddress userAddress = this.userAddress;
    // Null gives 0, consistent with Objects.equals treating two nulls as equal.
    return ((userAddress != null) ? userAddress.hashCode() : 0);
  }

  public String toString() {
    return "UserAddressParameter(userAddress=" + this.userAddress + ")";
  }

}
