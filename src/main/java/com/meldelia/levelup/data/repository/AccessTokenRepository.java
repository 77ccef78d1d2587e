/*
 * Reads the stored access token through AccessTokens as a one-item Observable. The read runs on an
 * I/O thread when the Observable is subscribed, and the result is delivered on the main thread.
 */
package com.meldelia.levelup.data.repository;

import android.content.Context;

import com.meldelia.levelup.core.model.AccessToken;
import com.meldelia.levelup.core.net.AccessTokens;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The stored access token as a stream.
 */
public final class AccessTokenRepository {

    private final Context context;

    public AccessTokenRepository(final Context context) {
        // Keeps the application context, so holding the repository does not keep an activity
        // alive.
        this.context = context.getApplicationContext();
    }

    /**
     * @return one item: the stored token, or null when no user is logged in;
     * read on an I/O thread and delivered on the main thread.
     */
    public Observable<AccessToken> getAccessToken() {
        return Observable.fromCallable(() -> AccessTokens.getAccessToken(context))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
