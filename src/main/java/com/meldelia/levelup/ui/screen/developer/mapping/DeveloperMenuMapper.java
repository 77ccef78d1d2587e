/*
 * Turns a developer-menu domain state into its view state by passing the domain state's three
 * fields to a new DeveloperMenuInteractor and wrapping what its build returns in a
 * DeveloperMenuViewState.
 */
package com.meldelia.levelup.ui.screen.developer.mapping;

import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.base.state.StateMapper;
import com.meldelia.levelup.ui.screen.developer.domain.DeveloperMenuDomainState;
import com.meldelia.levelup.ui.screen.developer.interactor.DeveloperMenuInteractor;
import com.meldelia.levelup.ui.screen.developer.viewstate.DeveloperMenuViewState;

public final class DeveloperMenuMapper implements StateMapper {

  @Override
  public final Object map(Object domainState) {
    // Casting before the null check means a wrong state type fails with ClassCastException.
    DeveloperMenuDomainState domain = (DeveloperMenuDomainState) domainState;
    Intrinsics.checkParameterIsNotNull(domain, "domainState");
    DeveloperMenuInteractor interactor = new DeveloperMenuInteractor(
        domain.environments, domain.enabledEnvironments, domain.selectedEnvironment);
    return new DeveloperMenuViewState(interactor.build());
  }
}
