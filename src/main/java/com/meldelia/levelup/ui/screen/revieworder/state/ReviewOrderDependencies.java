/*
 * Builds and holds the shared objects used by the review order screen's components: the
 * application context, a scheduler provider, a cache key, an order-ahead data source, a cache and
 * a repository. The public constructor assembles a default API data source wrapped with caching,
 * plus the default scheduler provider, then delegates to the private constructor, which wires
 * everything. Two helpers read integer and boolean resources through the application context.
 */
package com.meldelia.levelup.ui.screen.revieworder.state;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.core.net.CachingApiDataSource;
import com.meldelia.levelup.core.net.DefaultCacheRetriever;
import com.meldelia.levelup.core.net.api.ApiDataSource;
import com.meldelia.levelup.core.net.api.ApiDataSourceFactory;
import com.meldelia.levelup.data.orderahead.OrderAheadCache;
import com.meldelia.levelup.data.orderahead.OrderAheadDataSource;
import com.meldelia.levelup.data.repository.OrderAheadRepository;
import com.meldelia.levelup.rxjava.SchedulerProvider;
import com.meldelia.levelup.rxjava.SchedulerProviders;

/**
 * A container used to hold dependencies for use by components in the Review Order screen.
 */
public final class ReviewOrderDependencies {
    public final Context appContext;
    private ReviewOrderDependencies(final Context context, final ApiDataSource dataSource,
                                   final SchedulerProvider schedulers, final String cacheKey) {
        super();
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(dataSource, "dataSource");
        Intrinsics.checkParameterIsNotNull(schedulers, "schedulers");
        this.schedulers = schedulers;
        // cacheKey is not null-checked, unlike context, dataSource and schedulers, so it may be
        // null.
        this.cacheKey = cacheKey;
        // Only the application context is kept in a field; the data source and repository are
        // given the context that was passed in instead.
        this.appContext = context.getApplicationContext();
        this.dataStore = new OrderAheadDataSource(context, dataSource);
        this.cache = new OrderAheadCache();
        this.orderAheadRepository = new OrderAheadRepository(context);
    }
    public ReviewOrderDependencies(final Context context, final String cacheKey) {
        this(context, ApiDataSourceFactory.create(context, new CachingApiDataSource(context, new DefaultCacheRetriever())), SchedulerProviders.getProvider(), cacheKey);
    }

    /**
     * Reads through the application context's resources; Resources throws NotFoundException when
     * the id does not name an integer resource.
     */
    public final int getIntegerResource(int resourceId) {
        final Context context = this.appContext;
        Intrinsics.checkExpressionValueIsNotNull(context, "context");
        return context.getResources().getInteger(resourceId);
    }

    /**
     * Same lookup for booleans, with the same exception when the id does not name a boolean
     * resource.
     */
    public final boolean getBooleanResource(int resourceId) {
        final Context context = this.appContext;
        Intrinsics.checkExpressionValueIsNotNull(context, "context");
        return context.getResources().getBoolean(resourceId);
    }

    public final SchedulerProvider schedulers;
    public final String cacheKey;
    public final OrderAheadDataSource dataStore;
    public final OrderAheadCache cache;
    public final OrderAheadRepository orderAheadRepository;
}
