/*
 * Overrides the scheduler's enqueue so that work for a JobIntentService actually runs. The service
 * named in the job is built with the work's intent and created on the calling thread. Its
 * onHandleWork then runs on a new thread, and when that ends, destroy is posted to the main
 * looper. The parent shadow then records the job as before.
 */
package com.meldelia.levelup;

import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.JobIntentService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;

import java.lang.reflect.Method;

/**
 * Host side: the device's job scheduler runs the work enqueued for a JobIntentService, as Android does
 * (Robolectric's only records the job): it records the job, creates the job's service, hands it the work
 * on a background thread, then destroys it. Set for every run in robolectric.properties.
 */
@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
public class ShadowRunningJobScheduler extends ShadowJobScheduler.ShadowJobSchedulerImpl {

    @Implementation
    @Override
    public int enqueue(final JobInfo job, final JobWorkItem work) {
        final ServiceController<? extends JobIntentService> service;
        final Method onHandleWork;
        try {
            // A service class that can't be loaded ends the enqueue in IllegalStateException,
            // before the job is recorded.
            service = Robolectric.buildService(Class.forName(job.getService().getClassName())
                    .asSubclass(JobIntentService.class), work.getIntent()).create();
            // onHandleWork is looked up on JobIntentService itself; invoking it dispatches to the
            // service's own override.
            onHandleWork = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
        } catch (final ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        onHandleWork.setAccessible(true);
        // The work runs off the main thread; an exception from it ends only this thread and never
        // reaches the enqueue call.
        new Thread(() -> {
            try {
                onHandleWork.invoke(service.get(), work.getIntent());
            } catch (final ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            } finally {
                // destroy is posted rather than called, so it runs on the main thread, and only
                // once the main looper gets to it, even after failed work.
                new Handler(Looper.getMainLooper()).post(service::destroy);
            }
        }).start();
        // Recording happens after the thread starts, so the work may already be running when the
        // job is recorded.
        return super.enqueue(job, work);
    }
}
