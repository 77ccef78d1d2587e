/*
 * Holds a merchant ID as a value whose equality and hash depend only on the ID.
 */
package com.meldelia.levelup.modules;

/**
 * This object contains a merchant ID.
 */
public final class MerchantIdParameter {
  /**
   * Identifier of the merchant.
   */

  long merchantId;

  @Override public boolean equals(Object o) {
    if (this != o) {
      if (o instanceof MerchantIdParameter) {
        MerchantIdParameter merchantIdParameter = (MerchantIdParameter) o;
        if (this.merchantId == merchantIdParameter.merchantId) return true;
      }
      return false;
    }
    return true;
  }

  public int hashCode() {
    long l = this.merchantId;
    // XORs the ID's upper 32 bits into the lower ones and keeps the low int, matching
    // Long.hashCode; for example ID 5 hashes to 5.
    return (int) (l ^ l >>> 32);
  }

  public String toString() {
    return "MerchantIdParameter(id=" + this.merchantId + ")";
  }
}
