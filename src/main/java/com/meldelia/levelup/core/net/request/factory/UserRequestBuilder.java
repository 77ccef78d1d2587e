/*
 * Builds GET and PUT requests for the logged-in user, both aimed at users/{id}. The shared
 * userPath reads the token from the retriever on each call and takes its user id. The path
 * therefore follows whichever user's token is cached when build runs. The nested Builder gathers
 * changed fields in one JSONObject through chained setters, and its build wraps them under user.
 */
package com.meldelia.levelup.core.net.request.factory;

import android.content.Context;

import com.meldelia.levelup.core.model.AccessToken;
import com.meldelia.levelup.core.net.ApiRequest;
import com.meldelia.levelup.core.net.CacheRetriever;
import com.meldelia.levelup.core.net.HttpMethod;
import com.meldelia.levelup.core.net.JsonBody;
import com.meldelia.levelup.core.net.Request;
import com.meldelia.levelup.core.util.StringFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the logged-in user's requests: GET v15/users/{id}, and PUT v15/users/{id} with
 * {@code {"user": {"phone": ...}}} through {@link Builder}. The id is the access token's user id.
 */
public final class UserRequestBuilder {

    private final Context context;

    private final CacheRetriever retriever;

    /**
     * @param context a context.
     * @param retriever gives the access token.
     */
    public UserRequestBuilder(final Context context, final CacheRetriever retriever) {
        this.context = context.getApplicationContext();
        this.retriever = retriever;
    }

    /**
     * @return the request for the logged-in user.
     */
    public Request build() {
        // The path is worked out now, from the token cached at this moment.
        return new ApiRequest(context, HttpMethod.GET, "v15", userPath(context, retriever), null, null,
                retriever);
    }

    /**
     * Package-private, so both build methods share it. A user id of 12 gives users/12. With no
     * token cached, null is passed to the format in place of an id.
     */
    static String userPath(final Context context, final CacheRetriever retriever) {
        final AccessToken accessToken = retriever.getAccessToken(context);
        return StringFormat.format("users/%d", null == accessToken ? null : accessToken.getUserId());
    }

    /**
     * Builds the update of the logged-in user.
     */
    public static final class Builder {

        private final Context context;

        private final CacheRetriever retriever;

        /**
         * Gathers the fields set so far; calling the same setter twice keeps only the later value.
         * Only fields that were set are sent, so build with none set sends an empty user object.
         */
        private final JSONObject user = new JSONObject();

        /**
         * @param context a context.
         * @param retriever gives the access token.
         */
        public Builder(final Context context, final CacheRetriever retriever) {
            this.context = context.getApplicationContext();
            this.retriever = retriever;
        }

        /**
         * @param phoneNumber the new phone number.
         * @return this builder.
         */
        public Builder setPhoneNumber(final String phoneNumber) {
            try {
                user.put("phone", phoneNumber);
            } catch (final JSONException e) {
                // put throws a checked exception, rethrown unchecked so the setters can be
                // chained.
                throw new IllegalArgumentException(e);
            }
            return this;
        }

        /**
         * @param locationId the id of the user's favourite location.
         * @return this builder.
         */
        public Builder setFavoriteLocationId(final long locationId) {
            try {
                // The id goes as a JSON number, not a string.
                user.put("favorite_location_id", locationId);
            } catch (final JSONException e) {
                throw new IllegalArgumentException(e);
            }
            return this;
        }

        /**
         * @return the update request.
         */
        public Request build() {
            // A new outer object on each call, so build can be called more than once with the
            // fields gathered so far.
            final JSONObject body = new JSONObject();
            try {
                body.put("user", user);
            } catch (final JSONException e) {
                throw new IllegalStateException(e);
            }
            // The path is worked out at build time, not when the Builder was made, so it follows
            // the token cached at build time.
            return new ApiRequest(context, HttpMethod.PUT, "v15", userPath(context, retriever), null,
                    new JsonBody(body), retriever);
        }
    }
}
