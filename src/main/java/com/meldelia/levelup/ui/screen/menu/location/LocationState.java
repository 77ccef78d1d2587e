/*
 * Models the outcomes of resolving the location and cart behind the menu as a closed set of nested
 * subtypes. The private constructor lets only the classes nested here extend LocationState.
 * Outcomes that carry no data are singletons reached through INSTANCE. Found carries the resolved
 * cart state, conveyance, location, id and menu address, while LocationError carries the failure;
 * these two define value equality, so states with equal contents compare equal and hash alike.
 */
package com.meldelia.levelup.ui.screen.menu.location;

import com.meldelia.levelup.core.model.Location;
import com.meldelia.levelup.domain.usecase.CartUseCase;
import com.meldelia.levelup.ui.screen.menu.fulfillment.Conveyance;

import kotlin.jvm.internal.Intrinsics;

/** State of the location and cart behind the menu. */
public abstract class LocationState {
    /**
     * Marker has no members; this field only exposes its one instance.
     */
    public static final Marker Companion = new Marker();

    /**
     * Private, so every subtype must be nested here and the set of states is fixed.
     */
    private LocationState() {
        // no-op
    }

    /**
     * Data-free states like this one do not override equals, so they compare by identity, and each
     * has exactly one instance.
     */
    public static final class DeliveryUnavailable extends LocationState {
        public static final DeliveryUnavailable INSTANCE = new DeliveryUnavailable();

        private DeliveryUnavailable() {
        }
    }

    public static final class InvalidFulfillment extends LocationState {
        public static final InvalidFulfillment INSTANCE = new InvalidFulfillment();

        private InvalidFulfillment() {
        }
    }

    public static final class PickupUnavailable extends LocationState {
        public static final PickupUnavailable INSTANCE = new PickupUnavailable();

        private PickupUnavailable() {
        }
    }

    /** Location and cart were resolved. */
    public static final class Found extends LocationState {
        /**
         * The cart state resolved together with the location; public, unlike conveyance and
         * location.
         */
        public final CartUseCase.OrderAheadCartState cartResult;

        private final Conveyance conveyance;

        private final Location location;

        /**
         * A primitive, so it needs no null check, and equals compares it with ==.
         */
        public final long locationId;

        public final String menuUrl;

        public Found(CartUseCase.OrderAheadCartState cartResult,
                     Conveyance conveyance,
                     Location location,
                     long locationId,
                     String menuUrl) {
            // Every object field is non-null after construction, so the null branches in hashCode
            // are never taken.
            Intrinsics.checkParameterIsNotNull(cartResult, "cartResult");
            Intrinsics.checkParameterIsNotNull(conveyance, "conveyance");
            Intrinsics.checkParameterIsNotNull(location, "location");
            Intrinsics.checkParameterIsNotNull(menuUrl, "menuUrl");
            this.cartResult = cartResult;
            this.conveyance = conveyance;
            this.location = location;
            this.locationId = locationId;
            this.menuUrl = menuUrl;
        }

        @Override
        public final boolean equals(Object obj) {
            // Equal only to another Found whose five fields all match: cart, conveyance, location
            // and menu address by null-tolerant equality, and the id by ==.
            if (this == obj) return true;
            if (obj instanceof LocationState.Found) {
                LocationState.Found found = (LocationState.Found) obj;
                if (Intrinsics.areEqual(this.cartResult, found.cartResult) && Intrinsics.areEqual(this.conveyance, found.conveyance) && Intrinsics.areEqual(this.location, found.location)) {
                    boolean sameLocationId;
                    long thisLocationId = this.locationId;
                    long otherLocationId = found.locationId;
                    if (thisLocationId == otherLocationId) {
                        sameLocationId = true;
                    } else {
                        sameLocationId = false;
                    }
                    if (sameLocationId && Intrinsics.areEqual(this.menuUrl, found.menuUrl)) {
                        return true;
                    }
                }
            }
            return false;
        }

        @Override
        public final int hashCode() {
            CartUseCase.OrderAheadCartState orderAheadCartState = this.cartResult;
            int menuUrlHash = 0;
            // Builds a 31-multiplier hash in the order cart, conveyance, location, id, menu
            // address, covering exactly the fields equals compares.
            int cartHash = (orderAheadCartState != null ? orderAheadCartState.hashCode() : 0) * 31;
            Conveyance currentConveyance = this.conveyance;
            int conveyanceHash = (cartHash + (currentConveyance != null ? currentConveyance.hashCode() : 0)) * 31;
            Location currentLocation = this.location;
            int locationHash = currentLocation != null ? currentLocation.hashCode() : 0;
            long id = this.locationId;
            // The long id is folded to an int by XORing its high and low halves; for example, id
            // 4294967297 (2^32 + 1) folds to 1 ^ 1 = 0.
            int locationIdHash = (((conveyanceHash + locationHash) * 31) + ((int) (id ^ (id >>> 32)))) * 31;
            String url = this.menuUrl;
            if (url != null) {
                menuUrlHash = url.hashCode();
            }
            return locationIdHash + menuUrlHash;
        }

        @Override
        public final String toString() {
            // Lists every field, including the private conveyance and location.
            return "Success(cartResult=" + this.cartResult + ", conveyance=" + this.conveyance + ", location=" + this.location + ", locationId=" + this.locationId + ", menuUrl=" + this.menuUrl + ")";
        }
    }

    public static final class Denied extends LocationState {
        public static final Denied INSTANCE = new Denied();

        private Denied() {
        }
    }

    public static final class LocationNotFound extends LocationState {
        public static final LocationNotFound INSTANCE = new LocationNotFound();

        private LocationNotFound() {
        }
    }

    public static final class LocationError extends LocationState {
        /**
         * Two LocationError states are equal only when their errors are equal by the Throwable's
         * own equals.
         */
        private final Throwable error;

        public LocationError(Throwable error) {
            Intrinsics.checkParameterIsNotNull(error, "error");
            this.error = error;
        }

        @Override
        public final boolean equals(Object obj) {
            return this == obj || ((obj instanceof LocationState.LocationError) && Intrinsics.areEqual(this.error, ((LocationState.LocationError) obj).error));
        }

        @Override
        public final int hashCode() {
            // error is checked non-null in the constructor, so the zero fallback is never reached.
            Throwable currentError = this.error;
            if (currentError != null) {
                return currentError.hashCode();
            }
            return 0;
        }

        @Override
        public final String toString() {
            return "LocationError(error=" + this.error + ")";
        }
    }

    /** Companion of {@link LocationState}. */
    public static final class Marker {
        /**
         * Private; Companion holds the only instance.
         */
        private Marker() {
        }
    }
}
