/*
 * Checks the bridges from Android loaders and RxJava 2 sources to reactive types. RxAdapter turns
 * a Loader into an RxJava 2 Observable or an RxJava 1 Single, and RxInterop turns RxJava 2 Single
 * and Completable values into RxJava 1 ones. ValueLoader delivers one fixed value as soon as it
 * starts loading, so the only waiting needed is for the main looper to run.
 */
package com.meldelia.levelup.rxjava;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.loader.content.Loader;

import com.meldelia.levelup.rxinterop.RxInterop;

import io.reactivex.Single;
import io.reactivex.observers.TestObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RxBridgesTest {

    /**
     * Delivers "loaded" directly from onStartLoading and keeps no other state.
     */
    static final class ValueLoader extends Loader<String> {
        ValueLoader() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        protected void onStartLoading() {
            deliverResult("loaded");
        }
    }

    @Test
    public void loaderValuesReachBothRxVersionsAndDisposeReleasesTheLoader() {
        ValueLoader loader = new ValueLoader();
        TestObserver<String> observer = RxAdapter.toObservable(loader).test();
        // Idling the main looper runs whatever was queued on the main thread; the value is only
        // asserted after that.
        shadowOf(Looper.getMainLooper()).idle();
        observer.assertValue("loaded");
        // Disposing must abandon and stop the loader, as the next two assertions require.
        observer.dispose();
        assertTrue(loader.isAbandoned());
        assertFalse(loader.isStarted());

        ValueLoader loader1 = new ValueLoader();
        List<String> values = new ArrayList<>();
        // RxJava 1 types are written with their full package because the RxJava 2 ones are
        // imported.
        rx.Subscription subscription = RxAdapter.toSingle(loader1).subscribe(values::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("loaded"), values);
        subscription.unsubscribe();
        assertTrue(loader1.isAbandoned());
    }

    @Test
    public void rx2SourcesConvertToRx1() {
        assertEquals(Integer.valueOf(7), RxInterop.toV1Single(Single.just(7)).toBlocking().single());
        // On an RxJava 1 Completable, get blocks and returns null when it completes, or the error
        // when it fails.
        assertTrue(RxInterop.toV1Completable(io.reactivex.Completable.complete()).get() == null);
    }
}
