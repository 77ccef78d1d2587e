/*
 * Stateless RxJava mapping function that turns the use case's Result into a
 * ReadyTimePickerDomainState carrying the same list; the view model uses the single shared
 * INSTANCE.
 */
package com.meldelia.levelup.ui.screen.readytimepicker.presentation;

import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.ui.screen.readytimepicker.domain.ReadyDaysUseCase.Result;
import com.meldelia.levelup.ui.screen.readytimepicker.domain.ReadyTimePickerDomainState;

import io.reactivex.functions.Function;

final class ResultToDomainState<T, R> implements Function<T, R> {
    public static final ResultToDomainState INSTANCE = new ResultToDomainState();

    @Override
    public final Object apply(Object obj) {
        // The input must be a Result; any other type fails the cast with a ClassCastException
        // before the null check runs.
        Intrinsics.checkParameterIsNotNull((Result) obj, "result");
        return new ReadyTimePickerDomainState(((Result) obj).readyDays);
    }
}
