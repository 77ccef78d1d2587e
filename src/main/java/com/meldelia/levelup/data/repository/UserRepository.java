/*
 * Gives the logged-in user either from the users table or from the API. getUser reads the first
 * stored row. requestUser fetches the user, parses it with UserJsonFactory, writes it to the table
 * keyed by id and then emits it. Both do their work on an I/O thread and deliver on the main
 * thread.
 */
package com.meldelia.levelup.data.repository;

import android.content.Context;
import android.database.Cursor;

import com.meldelia.levelup.core.model.User;
import com.meldelia.levelup.core.model.factory.json.UserJsonFactory;
import com.meldelia.levelup.core.net.ApiError;
import com.meldelia.levelup.core.net.ApiErrorType;
import com.meldelia.levelup.core.net.api.ApiDataSource;
import com.meldelia.levelup.core.net.request.factory.UserRequestBuilder;
import com.meldelia.levelup.core.storage.provider.ContentHelper;
import com.meldelia.levelup.core.storage.provider.UserProvider;

import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The logged-in user: stored ({@link #getUser()}) or from the API ({@link #requestUser()}).
 */
public final class UserRepository {

    private final Context context;

    private final ApiDataSource apiDataSource;

    public UserRepository(final Context context, final ApiDataSource apiDataSource) {
        this.context = context.getApplicationContext();
        this.apiDataSource = apiDataSource;
    }

    /**
     * @return one item: the stored user, or null when none is stored;
     * read on an I/O thread and delivered on the main thread.
     */
    public Observable<User> getUser() {
        return Observable.fromCallable(() -> {
            try (Cursor cursor = context.getContentResolver()
                    .query(UserProvider.getContentUri(context), null, null, null, null)) {
                // Only the first row is read; an empty table emits null as the single item.
                return cursor.moveToFirst() ? UserProvider.fromCursor(cursor) : null;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Requests the user from the API and stores it.
     *
     * @return one item, the user, or none when the API did not give one.
     */
    public Observable<User> requestUser() {
        return Observable.fromCallable(() -> {
            final ApiError response = apiDataSource.send(
                    new UserRequestBuilder(context, apiDataSource.getCacheRetriever()).build());
            if (ApiErrorType.OK != response.type) {
                // The filter below drops this null, so a failed request completes the stream with
                // no item and no error.
                return null;
            }
            // A body that is not a JSON object throws JSONException here; it reaches the
            // subscriber as an error, and nothing is stored.
            final User user = new UserJsonFactory().from(new JSONObject(response.data));
            // insertOrUpdate is given "id" as its key column, and the write finishes before the
            // user is emitted.
            ContentHelper.insertOrUpdate(context, UserProvider.getContentUri(context),
                    UserProvider.toContentValues(user), "id");
            return user;
        }).filter(user -> null != user)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
