/*
 * Returns the data source it is given as is, so repositories send through exactly the source their
 * caller passes in.
 */
package com.meldelia.levelup.core.net.api;

import android.content.Context;

/**
 * Gives the repositories their {@link ApiDataSource}.
 */
public final class ApiDataSourceFactory {

    private ApiDataSourceFactory() {
    }

    /**
     * @param context a context.
     * @param source the data source that sends the requests.
     * @return the data source to use.
     */
    public static ApiDataSource create(final Context context, final ApiDataSource source) {
        return source;
    }
}
