/*
 * Works out which environments the developer menu can offer by reading each environment's API key
 * from string resources through the injected ApiKeyResource and Context. getAllEnvironments
 * returns every Environment constant, while getEnabledEnvironments keeps only those whose key
 * passes the check, so the enabled set is always a subset of the full list. Result is a value
 * holder pairing the full list, the enabled set and a selected environment, with field-wise
 * equality and hashing.
 */
package com.meldelia.levelup.ui.screen.developer.domain;

import android.content.Context;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.config.ApiKeyResource;
import com.meldelia.levelup.config.Environment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class DeveloperMenuDomainStateFactory {
  private final ApiKeyResource apiKeyResource;
  private final Context context;

  public DeveloperMenuDomainStateFactory(ApiKeyResource apiKeyResource,
      Context context) {
    Intrinsics.checkParameterIsNotNull(apiKeyResource, "apiKeyResource");
    Intrinsics.checkParameterIsNotNull(context, "context");
    this.apiKeyResource = apiKeyResource;
    this.context = context;
  }

  /**
   * Lists every Environment constant in declaration order; it is static, so it needs no factory
   * instance or resources.
   */
  public static List<Environment> getAllEnvironments() {
    return ArraysKt.toList(Environment.values());
  }

  /**
   * Walks the constants in declaration order and collects the enabled ones; the returned set keeps
   * that order because Kotlin's toSet preserves iteration order. With no usable keys the result is
   * empty, and a resource id with no matching string makes Context.getString throw.
   */
  public final Set<Environment> getEnabledEnvironments() {
    Iterable environments = ArraysKt.toList(Environment.values());
    Collection enabledEnvironments = new ArrayList();
    Iterator iterator = environments.iterator();
    while (iterator.hasNext()) {
      Object item = iterator.next();
      Environment environment = (Environment) item;
      // Each environment maps to its own string resource id, and the key is read from resources
      // again on every call.
      String apiKey = context.getString(apiKeyResource.resourceId(environment));
      Intrinsics.checkExpressionValueIsNotNull(apiKey, "apiKey");
      // An environment is only enabled when its API key is set and not the "TODO" placeholder.
      boolean isEnabled = apiKey.length() > 0 && !Intrinsics.areEqual(
          apiKey, "TODO");
      if (isEnabled) {
        enabledEnvironments.add(item);
      }
    }
    return CollectionsKt.toSet(enabledEnvironments);
  }

  /**
   * Immutable triple of all environments, enabled environments and the selected one; constructor
   * arguments must be non-null and are stored by reference.
   */
  public static final class Result {
    public final List<Environment> allEnvironments;
    public final Set<Environment> enabledEnvironments;
    public final Environment selectedEnvironment;

    public Result(List<? extends Environment> allEnvironments,
        Set<? extends Environment> enabledEnvironments,
        Environment selectedEnvironment) {
      Intrinsics.checkParameterIsNotNull(allEnvironments, "allEnvironments");
      Intrinsics.checkParameterIsNotNull(enabledEnvironments, "enabledEnvironments");
      Intrinsics.checkParameterIsNotNull(selectedEnvironment, "selectedEnvironment");
      this.allEnvironments = (List<Environment>) allEnvironments;
      this.enabledEnvironments = (Set<Environment>) enabledEnvironments;
      this.selectedEnvironment = selectedEnvironment;
    }

    @Override
    public final boolean equals(Object obj) {
      if (this != obj) {
        if (obj instanceof Result) {
          Result other = (Result) obj;
          if (Intrinsics.areEqual(allEnvironments, other.allEnvironments) && Intrinsics.areEqual(enabledEnvironments,
              other.enabledEnvironments) && Intrinsics.areEqual(selectedEnvironment,
              other.selectedEnvironment)) {
            return true;
          }
        }
        return false;
      }
      return true;
    }

    @Override
    public final int hashCode() {
      List<Environment> allList = allEnvironments;
      int hash = (allList != null ? allList.hashCode() : 0) * 31;
      Set<Environment> enabledSet = enabledEnvironments;
      int hashWithEnabled = (hash + (enabledSet != null ? enabledSet.hashCode() : 0)) * 31;
      Environment selected = selectedEnvironment;
      return hashWithEnabled + (selected != null ? selected.hashCode() : 0);
    }

    @Override
    public final String toString() {
      return "Result(allEnvironments=" + allEnvironments + ", enabledEnvironments=" + enabledEnvironments + ", selectedEnvironment=" + selectedEnvironment + ")";
    }
  }


}
