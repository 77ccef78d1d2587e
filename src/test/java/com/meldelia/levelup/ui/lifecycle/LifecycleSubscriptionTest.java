/*
 * Exercises the LiveData adapters that wrap an RxJava subject. ViewStateLiveData keeps the latest
 * state and replays it to an observer that joins later. It also drops its upstream subscription
 * once no lifecycle owner is left. ViewEventLiveData hands each event only to the observers
 * present when it arrives. Values pass through the main looper, so each test idles the looper
 * before asserting.
 */
package com.meldelia.levelup.ui.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import io.reactivex.subjects.PublishSubject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LifecycleSubscriptionTest {

    @Test
    public void stateIsReplayedAndSourceReleasedOnDestroy() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        PublishSubject<String> states = PublishSubject.create();
        ViewStateLiveData<String> liveData = ViewStateLiveDataKt.toLiveData(states);
        List<String> first = new ArrayList<>();
        List<String> second = new ArrayList<>();
        liveData.observe(controller.get(), first::add);
        states.onNext("a");
        shadowOf(Looper.getMainLooper()).idle();
        // This observer is added after "a" was delivered and still receives "a", which is the
        // replay.
        liveData.observe(controller.get(), second::add);
        assertEquals(List.of("a"), first);
        assertEquals(List.of("a"), second);

        controller.pause().stop().destroy();
        // With its only owner destroyed, the subject has no subscribers left, which shows the
        // source was released.
        assertFalse(states.hasObservers());
    }

    @Test
    public void anOwnerLeftActiveKeepsGettingStatesWhenAnotherIsDestroyed() {
        ActivityController<FragmentActivity> gone = Robolectric.buildActivity(FragmentActivity.class).setup();
        ActivityController<FragmentActivity> kept = Robolectric.buildActivity(FragmentActivity.class).setup();
        PublishSubject<String> states = PublishSubject.create();
        ViewStateLiveData<String> liveData = ViewStateLiveDataKt.toLiveData(states);
        List<String> seen = new ArrayList<>();
        // This observer ignores every value; it exists only to be destroyed while the other owner
        // stays active.
        liveData.observe(gone.get(), s -> { });
        liveData.observe(kept.get(), seen::add);
        gone.pause().stop().destroy();
        states.onNext("b");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("b"), seen);
    }

    @Test
    public void eventGoesOnceToOneObserver() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        PublishSubject<String> events = PublishSubject.create();
        ViewEventLiveData<String> liveData = ViewEventLiveDataKt.toLiveData(events);
        List<String> first = new ArrayList<>();
        List<String> late = new ArrayList<>();
        liveData.observe(controller.get(), first::add);
        events.onNext("clicked");
        shadowOf(Looper.getMainLooper()).idle();
        // A late observer of an event receives nothing, unlike the late observer in the state
        // test.
        liveData.observe(controller.get(), late::add);
        assertEquals(List.of("clicked"), first);
        assertTrue(late.isEmpty());
    }
}
