package com.meldelia.levelup.ui.screen.developer.domain;

import c.d.b.i;

import com.meldelia.levelup.config.Environment;

import java.util.List;
import java.util.Set;

/**
 * Holds every environment, the subset that can be picked and the current choice. Equality and
 * hashing cover all three fields, so states with equal values compare equal.
 */
public final class DeveloperMenuDomainState {
  public final List<Environment> environments;
  public final Set<Environment> enabledEnvironments;
  public final Environment selectedEnvironment;

  public DeveloperMenuDomainState(List<? extends Environment> environments,
      Set<? extends Environment> enabledEnvironments,
      Environment selectedEnvironment) {
    i.b(environments, "environments");
    i.b(enabledEnvironments, "enabledEnvironments");
    i.b(selectedEnvironment, "selectedEnvironment");
    // The casts only narrow the wildcard types. The caller's collections are stored as given, so
    // later changes to them show through this state.
    this.environments = (List<Environment>) environments;
    this.enabledEnvironments = (Set<Environment>) enabledEnvironments;
    this.selectedEnvironment = selectedEnvironment;
  }

  @Override
  public final boolean equals(Object obj) {
    if (this != obj) {
      if (obj instanceof DeveloperMenuDomainState) {
        DeveloperMenuDomainState other = (DeveloperMenuDomainState) obj;
        if (i.a(environments, other.environments) && i.a(enabledEnvironments,
            other.enabledEnvironments) && i.a(selectedEnvironment, other.selectedEnvironment)) {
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
    // Uses the usual multiply-by-31 scheme over the fields in declaration order. Reordering the
    // fields changes every hash.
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
