/*
 * Fetches a location from the API for either kind of request. LocationFetcher turns a stream of
 * requests into results by calling find() on the io scheduler, and switchMap means a newer request
 * abandons the one still in flight, so only the latest result is emitted. find() never throws: a
 * 404 becomes NotFound, any other failure becomes Failure carrying the cause, and a good answer is
 * parsed into Found. Because errors are values, the request stream keeps running after a failed
 * lookup.
 */
package com.meldelia.levelup.domain.usecase;

import android.content.Context;

import com.meldelia.levelup.core.model.Location;
import com.meldelia.levelup.core.model.factory.json.LocationJsonFactory;
import com.meldelia.levelup.core.net.ApiError;
import com.meldelia.levelup.core.net.ApiErrorType;
import com.meldelia.levelup.core.net.ApiRequest;
import com.meldelia.levelup.core.net.HttpMethod;
import com.meldelia.levelup.core.net.api.ApiDataSource;
import com.meldelia.levelup.core.util.StringFormat;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Objects;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.schedulers.Schedulers;

/**
 * Looks up the location an order is for: the pickup location by its id, or the location that delivers to a
 * user address.
 */
public final class LocationDetailsUseCase {

    private final Context context;

    private final ApiDataSource apiDataSource;

    public LocationDetailsUseCase(final Context context, final ApiDataSource apiDataSource) {
        this.context = context.getApplicationContext();
        this.apiDataSource = apiDataSource;
    }

    LocationResult find(final LocationRequest request) {
        // The request type picks the path: DeliveryRequest(7) gives
        // user_addresses/7/delivery_location, and PickupRequest(42) gives locations/42.
        final String endpoint = request instanceof LocationRequest.DeliveryRequest
                ? StringFormat.format("user_addresses/%d/delivery_location",
                ((LocationRequest.DeliveryRequest) request).addressId)
                : StringFormat.format("locations/%d", ((LocationRequest.PickupRequest) request).locationId);
        try {
            final ApiError response = apiDataSource.send(new ApiRequest(context, HttpMethod.GET, "v15", endpoint,
                    null, null, apiDataSource.getCacheRetriever()));
            // Checked before the type, so a missing location is reported as NotFound rather than
            // Failure.
            if (404 == response.statusCode) {
                return LocationResult.NotFound.INSTANCE;
            }
            if (ApiErrorType.OK != response.type) {
                throw new IOException("Location request failed: " + response.statusCode);
            }
            return new LocationResult.Found(new LocationJsonFactory().from(new JSONObject(response.data)));
        } catch (final Exception e) {
            return new LocationResult.Failure(e);
        }
    }

    public static final class LocationFetcher implements ObservableTransformer<LocationRequest, LocationResult> {
        private final LocationDetailsUseCase useCase;

        public LocationFetcher(final LocationDetailsUseCase useCase) {
            this.useCase = useCase;
        }

        @Override
        public ObservableSource<LocationResult> apply(final Observable<LocationRequest> requests) {
            // fromCallable defers find() until subscription, and subscribeOn runs it on an io
            // thread.
            return requests.switchMap(request -> Observable.fromCallable(() -> useCase.find(request))
                    .subscribeOn(Schedulers.io()));
        }
    }

    public abstract static class LocationRequest {
        /**
         * The private constructor means the only request kinds are DeliveryRequest and
         * PickupRequest, which the cast in find() relies on.
         */
        private LocationRequest() {
        }

        public static final class DeliveryRequest extends LocationRequest {
            final long addressId;

            public DeliveryRequest(final long addressId) {
                this.addressId = addressId;
            }
        }

        public static final class PickupRequest extends LocationRequest {
            final long locationId;

            public PickupRequest(final long locationId) {
                this.locationId = locationId;
            }
        }
    }

    public abstract static class LocationResult {
        /**
         * The private constructor closes the result set to Failure, NotFound and Found.
         */
        private LocationResult() {
        }

        public static final class Failure extends LocationResult {
            public final Throwable error;

            public Failure(final Throwable error) {
                this.error = error;
            }
        }

        public static final class NotFound extends LocationResult {
            public static final NotFound INSTANCE = new NotFound();

            private NotFound() {
            }
        }

        public static final class Found extends LocationResult {
            public final Location location;

            public Found(final Location location) {
                this.location = location;
            }

            /**
             * Only Found compares by content; NotFound is a singleton and Failure uses identity.
             */
            @Override
            public boolean equals(final Object o) {
                return o instanceof Found && Objects.equals(location, ((Found) o).location);
            }

            @Override
            public int hashCode() {
                return Objects.hashCode(location);
            }
        }
    }
}
