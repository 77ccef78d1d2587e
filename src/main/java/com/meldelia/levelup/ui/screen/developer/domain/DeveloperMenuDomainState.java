/*
 * Holds the environment data for the developer menu as a value object: every environment, the
 * enabled subset and the current selection, all three required to be non-null when constructed.
 * Equality, hashing and the string form each cover those three fields in that order, so two states
 * built from equal collections compare equal.
 */
package com.meldelia.levelup.ui.screen.developer.domain;

import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.config.Environment;

import java.util.List;
import java.util.Set;

public final class DeveloperMenuDomainState {
  public final List<Environment> environments;
  public final Set<Environment> enabledEnvironments;
  public final Environment selectedEnvironment;

  /**
   * Each argument is null-checked and then stored as given; the wildcard types are cast to exact
   * element types, and the fields hold the very collections passed in.
   */
  public DeveloperMenuDomainState(List<? extends Environment> environments,
      Set<? extends Environment> enabledEnvironments,
      Environment selectedEnvironment) {
    Intrinsics.checkParameterIsNotNull(environments, "environments");
    Intrinsics.checkParameterIsNotNull(enabledEnvironments, "enabledEnvironments");
    Intrinsics.checkParameterIsNotNull(selectedEnvironment, "selectedEnvironment");
    this.environments = (List<Environment>) environments;
    this.enabledEnvironments = (Set<Environment>) enabledEnvironments;
    this.selectedEnvironment = selectedEnvironment;
  }

  @Override
  public final boolean equals(Object obj) {
    if (this != obj) {
      if (obj instanceof DeveloperMenuDomainState) {
        DeveloperMenuDomainState other = (DeveloperMenuDomainState) obj;
        if (Intrinsics.areEqual(environments, other.environments) && Intrinsics.areEqual(enabledEnvironments,
            other.enabledEnvironments) && Intrinsics.areEqual(selectedEnvironment, other.selectedEnvironment)) {
          return true;
        }
      }
      return false;
    }
    return true;
  }

  @Override
  public final int hashCode() {
    List<Environment> environmentList = environments;
    int hash = (environmentList != null ? environmentList.hashCode() : 0) * 31;
    Set<Environment> enabledSet = this.enabledEnvironments;
    int hashWithEnabled = (hash + (enabledSet != null ? enabledSet.hashCode() : 0)) * 31;
    Environment selected = this.selectedEnvironment;
    return hashWithEnabled + (selected != null ? selected.hashCode() : 0);
  }

  @Override
  public final String toString() {
    return "DeveloperMenuDomainState(environments=" + environments + ", enabledEnvironments=" + enabledEnvironments + ", selectedEnvironment=" + selectedEnvironment + ")";
  }
}
