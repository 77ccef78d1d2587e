/*
 * Fetches the user's past orders at a location from the API and exposes them as a stream of
 * results. transformer() maps each incoming PastOrdersRequest to an inner Observable that runs
 * load on the io scheduler. load sends a GET through ApiDataSource and parses the body with
 * MenuJsonFactory. Every request yields Loading and then either Success or Error, and switchMap
 * drops any request still running once a newer one arrives.
 */
package com.meldelia.levelup.domain.usecase.orders;

import android.content.Context;

import com.meldelia.levelup.core.model.factory.json.MenuJsonFactory;
import com.meldelia.levelup.core.model.orderahead.SuggestedOrderList;
import com.meldelia.levelup.core.net.ApiError;
import com.meldelia.levelup.core.net.ApiErrorType;
import com.meldelia.levelup.core.net.ApiRequest;
import com.meldelia.levelup.core.net.HttpMethod;
import com.meldelia.levelup.core.net.api.ApiDataSource;
import com.meldelia.levelup.core.util.StringFormat;

import org.json.JSONArray;

import java.io.IOException;
import java.util.Objects;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Loads the user's past orders at a location.
 */
public final class PastOrdersUseCase {

    private final Context context;

    private final ApiDataSource apiDataSource;

    public PastOrdersUseCase(final Context context, final ApiDataSource apiDataSource) {
        // Keeps the application context rather than the caller's, because the use case can outlive
        // any one screen and this context goes into every ApiRequest.
        this.context = context.getApplicationContext();
        this.apiDataSource = apiDataSource;
    }

    public Observable.Transformer<PastOrdersRequest, PastOrdersResult> transformer() {
        // fromCallable defers load until subscription. onErrorReturn keeps a failure inside the
        // inner stream, so the outer stream stays alive for later requests. If requests 7 and then
        // 9 arrive before 7 finishes, the output is Loading, Loading, and then only the result for
        // 9.
        return requests -> requests.switchMap(request -> Observable.fromCallable(() -> load(request.id))
                .map(orders -> (PastOrdersResult) new PastOrdersResult.PastOrdersResultSuccess(orders))
                .onErrorReturn(PastOrdersResult.PastOrdersResultError::new)
                .startWith(PastOrdersResult.PastOrdersResultLoading.INSTANCE)
                .subscribeOn(Schedulers.io()));
    }

    private SuggestedOrderList load(final long locationId) throws Exception {
        // For id 42 the path is locations/42/past_orders, sent as a GET under v15 with the data
        // source's own cache retriever.
        final ApiError response = apiDataSource.send(new ApiRequest(context, HttpMethod.GET, "v15",
                StringFormat.format("locations/%d/past_orders", locationId), null, null,
                apiDataSource.getCacheRetriever()));
        // Any response type other than OK becomes an IOException that carries the status code, and
        // transformer turns it into PastOrdersResultError.
        if (ApiErrorType.OK != response.type) {
            throw new IOException("Past orders request failed: " + response.statusCode);
        }
        // A body that is not a JSON array makes the JSONArray constructor throw JSONException,
        // which also ends as an error result.
        return new MenuJsonFactory().pastOrdersFrom(new JSONArray(response.data));
    }

    public static final class PastOrdersRequest {
        final long id;

        public PastOrdersRequest(final long id) {
            this.id = id;
        }
    }

    public abstract static class PastOrdersResult {
        private PastOrdersResult() {
        }

        public static final class PastOrdersResultSuccess extends PastOrdersResult {
            public final SuggestedOrderList orders;

            public PastOrdersResultSuccess(final SuggestedOrderList orders) {
                this.orders = orders;
            }

            /**
             * Equality rests only on orders, so two successes with equal lists are equal. The
             * error and loading results keep identity equality.
             */
            @Override
            public boolean equals(final Object o) {
                return o instanceof PastOrdersResultSuccess
                        && Objects.equals(orders, ((PastOrdersResultSuccess) o).orders);
            }

            @Override
            public int hashCode() {
                return Objects.hashCode(orders);
            }
        }

        public static final class PastOrdersResultError extends PastOrdersResult {
            public final Throwable error;

            public PastOrdersResultError(final Throwable error) {
                this.error = error;
            }
        }

        public static final class PastOrdersResultLoading extends PastOrdersResult {
            /**
             * One shared instance, so every Loading emission is the same object.
             */
            public static final PastOrdersResultLoading INSTANCE = new PastOrdersResultLoading();

            private PastOrdersResultLoading() {
            }
        }
    }
}
