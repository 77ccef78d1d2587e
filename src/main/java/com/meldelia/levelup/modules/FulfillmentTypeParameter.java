/*
 * Wraps one fulfillment type in a value holder whose equality, hash and text all derive from that
 * single field, so two holders with the same type, or both null, are equal and hash alike.
 */
package com.meldelia.levelup.modules;

import com.meldelia.levelup.core.model.orderahead.OrderConveyance;

public final class FulfillmentTypeParameter {
  /**
   * This is the fulfillment type that this parameter is supplying.
   */

  OrderConveyance.FulfillmentType fulfillmentType;

  @Override public boolean equals(Object o) {
    if (this != o) {
      if (o instanceof FulfillmentTypeParameter) {
        FulfillmentTypeParameter fulfillmentTypeParameter = (FulfillmentTypeParameter) o;
        if (kotlin.jvm.internal.Intrinsics.areEqual(this.fulfillmentType, fulfillmentTypeParameter.fulfillmentType)) return true;
      }
      return false;
    }
    return true;
  }

  public int hashCode() {
    OrderConveyance.FulfillmentType fulfillmentType = this.fulfillmentType;
    // A null type hashes to 0, matching equals, which treats two nulls as equal.
    return ((fulfillmentType != null) ? fulfillmentType.hashCode() : 0);
  }

  public String toString() {
    return "FulfillmentTypeParameter(fulfillmentType=" + this.fulfillmentType + ")";
  }
}
