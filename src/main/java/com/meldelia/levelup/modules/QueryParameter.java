/*
 * Wraps a query string as a value: holders are equal when their strings are equal or both null,
 * and hash by the string.
 */
package com.meldelia.levelup.modules;

public final class QueryParameter {
  /**
   * The query.
   */

  String query;

  @Override public boolean equals(Object o) {
    if (this != o) {
      if (o instanceof QueryParameter) {
        QueryParameter queryParameter = (QueryParameter) o;
        if (kotlin.jvm.internal.Intrinsics.areEqual(this.query, queryParameter.query)) return true;
      }
      return false;
    }
    return true;
  }

  public int hashCode() {
    String string = this.query;
    // A null query hashes to 0.
    return ((string != null) ? string.hashCode() : 0);
  }

  public String toString() {
    return "QueryParameter(query=" + this.query + ")";
  }
}
