/*
 * Wires the picker screen together. At construction it runs ReadyDaysUseCase once, wraps the
 * result in a single-item domain-state stream, and derives two outputs from that stream. View
 * events pushed into viewEvents are zipped with domain-state emissions to produce navigation
 * events, while the view state is the domain state passed through the mapper. Both outputs are
 * exposed as lifecycle-aware live data, so the screen only observes them and pushes events.
 */
package com.meldelia.levelup.ui.screen.readytimepicker.presentation;

import androidx.lifecycle.ViewModel;

import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.ui.lifecycle.ViewEventLiveData;
import com.meldelia.levelup.ui.lifecycle.ViewEventLiveDataKt;
import com.meldelia.levelup.ui.lifecycle.ViewStateLiveData;
import com.meldelia.levelup.ui.lifecycle.ViewStateLiveDataKt;
import com.meldelia.levelup.ui.screen.readytimepicker.domain.ReadyDaysUseCase;
import com.meldelia.levelup.ui.screen.readytimepicker.domain.ReadyDaysUseCase.Result;
import com.meldelia.levelup.ui.screen.readytimepicker.domain.ReadyTimePickerDomainState;
import com.meldelia.levelup.ui.screen.readytimepicker.mapper.ReadyTimePickerDomainMapper;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.subjects.PublishSubject;

import java.util.Date;
import java.util.List;

/**
 * A ViewModel for ReadyTimePicker.
 */
public final class ReadyTimePickerViewModel extends ViewModel {

    public final ViewStateLiveData<ReadyTimePickerViewState> viewState;
    public final ViewEventLiveData<ReadyTimePickerNavigationEvent> navigationEvents;
    /**
     * Input side: the view emits position selections here. A PublishSubject does not replay, so
     * events sent before a subscriber attaches never reach that subscriber.
     */
    public final PublishSubject<ReadyTimePickerViewEvent> viewEvents;

    /**
     * Observable.just holds a Result that is already computed, so every subscriber receives the
     * same days without the use case running again.
     */
    private final Observable<ReadyTimePickerDomainState> domainState;
    private final ReadyDaysUseCase useCase;
    private final ReadyTimePickerDomainMapper reducer;

    public ReadyTimePickerViewModel(List<? extends Date> readyTimes) {
        Intrinsics.checkParameterIsNotNull(readyTimes, "readyTimes");
        this.useCase = new ReadyDaysUseCase(readyTimes);
        this.reducer = new ReadyTimePickerDomainMapper();
        // createReadyDays runs eagerly, here in the constructor, so the list reflects the clock
        // when the view model is built.
        this.domainState = Observable.just(new Result(useCase.createReadyDays()))
                .map((Function) ResultToDomainState.INSTANCE);

        PublishSubject<ReadyTimePickerViewEvent> eventSubject = PublishSubject.create();
        Intrinsics.checkExpressionValueIsNotNull(eventSubject, "PublishSubject.create<ReadyTimePickerViewEvent>()");
        this.viewEvents = eventSubject;
        ObjectHelper.requireNonNull((ObservableSource) this.domainState, "other is null");
        // zip pairs the nth view event with the nth domain-state emission;
        // ViewEventToNavigationEvent then resolves the event's positions against that state.
        this.navigationEvents = ViewEventLiveDataKt.toLiveData(Observable.zip(this.viewEvents, (ObservableSource) this.domainState, (BiFunction) ViewEventToNavigationEvent.INSTANCE));
        // The view state follows the same domain stream and is converted one to one by the mapper.
        this.viewState = ViewStateLiveDataKt.toLiveData(this.domainState.map((Function) new Function() {
            @Override
            public final Object apply(Object o) {
                ReadyTimePickerDomainState state = (ReadyTimePickerDomainState) o;
                Intrinsics.checkParameterIsNotNull(state, "it");
                return reducer.toViewState(state);
            }
        }));
    }
}
