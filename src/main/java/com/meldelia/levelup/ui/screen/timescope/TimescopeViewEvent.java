/*
 * Value types for each input the landing screen reacts to: an error, the fulfillment choice, a
 * location, a ready time, loaded ready times, suggested orders, address selection, loaded
 * addresses and the device's location. The class is sealed and all its subclasses are nested here,
 * so the set of events is fixed and a consumer that handles each class covers every case. Payload
 * fields are package-private, so code in this package reads them directly. Most constructors
 * reject a null payload through Intrinsics, which throws naming the parameter. The ready time and
 * the address list may be null, and the suggested orders start as null.
 */
package com.meldelia.levelup.ui.screen.timescope;

import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.core.model.Location;
import com.meldelia.levelup.core.model.UserAddress;
import com.meldelia.levelup.core.model.orderahead.OrderConveyance;
import com.meldelia.levelup.core.model.orderahead.ReadyTimes;
import com.meldelia.levelup.core.model.orderahead.SuggestedOrder;

import java.util.Date;
import java.util.List;

/**
 * Base of the screen's event types. Each subclass is a final nested class with one payload, or two
 * for address selection, and value-style equals, hashCode and toString.
 */
public abstract sealed class TimescopeViewEvent {

    /**
     * Carries a non-null message. Its toString drops the Event suffix, as each event here does.
     */
    public static final class ErrorEvent extends TimescopeViewEvent {
        final String error;

        public ErrorEvent(String error) {
            super((byte) 0);
            // Throws on null, so every ErrorEvent built here holds a message.
            Intrinsics.checkParameterIsNotNull(error, "error");
            this.error = error;
        }

        /**
         * A reference to itself is equal at once. The class is final, so instanceof admits only
         * ErrorEvent and equality stays symmetric. Every event below follows the same pattern.
         */
        public final boolean equals(Object obj) {
            if (this != obj) {
                return (obj instanceof ErrorEvent) && Intrinsics.areEqual(this.error, ((ErrorEvent) obj).error);
            }
            return true;
        }

        /**
         * A null field hashes to 0, here and in each event below.
         */
        public final int hashCode() {
            String str = this.error;
            if (str != null) {
                return str.hashCode();
            }
            return 0;
        }

        public final String toString() {
            return "Error(error=" + this.error + ")";
        }
    }

    /**
     * The field is named conveyance but holds a fulfillment type.
     */
    public static final class FulfillmentSelectedEvent extends TimescopeViewEvent {
        final OrderConveyance.FulfillmentType conveyance;

        public FulfillmentSelectedEvent(OrderConveyance.FulfillmentType fulfillmentType) {
            super((byte) 0);
            // The null check reports the name conveyance, matching the field rather than the
            // parameter.
            Intrinsics.checkParameterIsNotNull(fulfillmentType, "conveyance");
            this.conveyance = fulfillmentType;
        }

        public final boolean equals(Object obj) {
            if (this != obj) {
                return (obj instanceof FulfillmentSelectedEvent) && Intrinsics.areEqual(this.conveyance, ((FulfillmentSelectedEvent) obj).conveyance);
            }
            return true;
        }

        public final int hashCode() {
            OrderConveyance.FulfillmentType fulfillmentType = this.conveyance;
            if (fulfillmentType != null) {
                return fulfillmentType.hashCode();
            }
            return 0;
        }

        public final String toString() {
            return "FulfillmentSelected(conveyance=" + this.conveyance + ")";
        }
    }

    /**
     * Holds the core model location, and equality rests on that class's own equals.
     */
    public static final class LocationSelectedEvent extends TimescopeViewEvent {
        final Location location;

        public LocationSelectedEvent(Location location) {
            super((byte) 0);
            Intrinsics.checkParameterIsNotNull(location, "location");
            this.location = location;
        }

        public final boolean equals(Object obj) {
            if (this != obj) {
                return (obj instanceof LocationSelectedEvent) && Intrinsics.areEqual(this.location, ((LocationSelectedEvent) obj).location);
            }
            return true;
        }

        public final int hashCode() {
            Location location = this.location;
            if (location != null) {
                return location.hashCode();
            }
            return 0;
        }

        public final String toString() {
            return "LocationSelected(location=" + this.location + ")";
        }
    }

    public static final class ReadyTimeSelectedEvent extends TimescopeViewEvent {
        final Date readyTime;

        /**
         * The date is stored without any check, so a null ready time is kept and hashes to 0.
         */
        public ReadyTimeSelectedEvent(Date date) {
            super((byte) 0);
            this.readyTime = date;
        }

        public final boolean equals(Object obj) {
            if (this != obj) {
                // Two null ready times are equal. Date equality compares milliseconds, so separate
                // Date objects for the same instant match.
                return (obj instanceof ReadyTimeSelectedEvent) && Intrinsics.areEqual(this.readyTime, ((ReadyTimeSelectedEvent) obj).readyTime);
            }
            return true;
        }

        public final int hashCode() {
            Date date = this.readyTime;
            if (date != null) {
                return date.hashCode();
            }
            return 0;
        }

        public final String toString() {
            return "ReadyTimeSelected(readyTime=" + this.readyTime + ")";
        }
    }

    /**
     * Carries the loaded ready times, which may not be null.
     */
    public static final class ReadyTimesLoadedEvent extends TimescopeViewEvent {
        final ReadyTimes readyTimes;

        public ReadyTimesLoadedEvent(ReadyTimes readyTimes) {
            super((byte) 0);
            Intrinsics.checkParameterIsNotNull(readyTimes, "readyTimes");
            this.readyTimes = readyTimes;
        }

        public final boolean equals(Object obj) {
            if (this != obj) {
                return (obj instanceof ReadyTimesLoadedEvent) && Intrinsics.areEqual(this.readyTimes, ((ReadyTimesLoadedEvent) obj).readyTimes);
            }
            return true;
        }

        public final int hashCode() {
            ReadyTimes readyTimes = this.readyTimes;
            if (readyTimes != null) {
                return readyTimes.hashCode();
            }
            return 0;
        }

        public final String toString() {
            return "ReadyTimesLoaded(readyTimes=" + this.readyTimes + ")";
        }
    }

    public static final class SuggestedOrdersLoadedEvent extends TimescopeViewEvent {
        /**
         * The list is neither final nor set by the constructor, so it stays null until assigned.
         * Until then hashCode returns 0 and toString prints null.
         */
        List<SuggestedOrder> suggestedOrders;

        public final boolean equals(Object obj) {
            if (this != obj) {
                // Two events whose lists are both still null compare equal.
                return (obj instanceof SuggestedOrdersLoadedEvent) && Intrinsics.areEqual(this.suggestedOrders, ((SuggestedOrdersLoadedEvent) obj).suggestedOrders);
            }
            return true;
        }

        public final int hashCode() {
            List<SuggestedOrder> list = this.suggestedOrders;
            if (list != null) {
                return list.hashCode();
            }
            return 0;
        }

        public final String toString() {
            return "SuggestedOrdersLoaded(suggestedOrders=" + this.suggestedOrders + ")";
        }

        /**
         * This is the only constructor, and it takes no payload.
         */
        protected SuggestedOrdersLoadedEvent() {
            // Protected on a final class, so apart from nested code only classes in this package
            // can call it.
            super((byte) 0);
        }
    }

    /**
     * Carries the chosen address, which is required, and optionally the list it came from.
     */
    public static final class UserAddressSelectedEvent extends TimescopeViewEvent {
        final UserAddress address;
        final List<UserAddress> addresses;

        /**
         * Delegates with a null list, so the event carries only the chosen address.
         */
        public UserAddressSelectedEvent(UserAddress userAddress) {
            this(userAddress, null);
        }

        public UserAddressSelectedEvent(UserAddress address, List<UserAddress> addresses) {
            super((byte) 0);
            Intrinsics.checkParameterIsNotNull(address, "address");
            this.address = address;
            // The list is kept by reference, not copied.
            this.addresses = addresses;
        }

        public final boolean equals(Object obj) {
            if (this != obj) {
                // Both fields must match, so the same address with a null list and with an empty
                // list gives unequal events.
                return (obj instanceof UserAddressSelectedEvent) && Intrinsics.areEqual(this.address, ((UserAddressSelectedEvent) obj).address) && Intrinsics.areEqual(this.addresses, ((UserAddressSelectedEvent) obj).addresses);
            }
            return true;
        }

        public final int hashCode() {
            UserAddress userAddress = this.address;
            // Combined as address hash * 31 + list hash. For example, hashes 2 and 5 give 67, and
            // a null list adds 0. Swapping the order changes the value, but equals compares both
            // fields either way.
            int iHashCode = (userAddress != null ? userAddress.hashCode() : 0) * 31;
            List<UserAddress> list = this.addresses;
            return iHashCode + (list != null ? list.hashCode() : 0);
        }

        public final String toString() {
            return "UserAddressSelected(address=" + this.address + ", addresses=" + this.addresses + ")";
        }
    }

    /**
     * Carries the loaded addresses; an empty list passes the null check.
     */
    public static final class UserAddressesLoadedEvent extends TimescopeViewEvent {
        final List<UserAddress> addresses;

        public UserAddressesLoadedEvent(List<UserAddress> addresses) {
            super((byte) 0);
            Intrinsics.checkParameterIsNotNull(addresses, "addresses");
            this.addresses = addresses;
        }

        public final boolean equals(Object obj) {
            if (this != obj) {
                // List equality is ordered, so the same addresses in another order give a
                // different event.
                return (obj instanceof UserAddressesLoadedEvent) && Intrinsics.areEqual(this.addresses, ((UserAddressesLoadedEvent) obj).addresses);
            }
            return true;
        }

        public final int hashCode() {
            List<UserAddress> list = this.addresses;
            if (list != null) {
                return list.hashCode();
            }
            return 0;
        }

        public final String toString() {
            return "UserAddressesLoaded(addresses=" + this.addresses + ")";
        }
    }

    /**
     * Carries the device location from the Android framework.
     */
    public static final class UserLocationLoadedEvent extends TimescopeViewEvent {
        /**
         * Fully qualified because the imported Location is the core model type, a different class.
         */
        final android.location.Location userLocation;

        public UserLocationLoadedEvent(android.location.Location location) {
            super((byte) 0);
            // The null check names the field userLocation, not the parameter.
            Intrinsics.checkParameterIsNotNull(location, "userLocation");
            this.userLocation = location;
        }

        public final boolean equals(Object obj) {
            if (this != obj) {
                return (obj instanceof UserLocationLoadedEvent) && Intrinsics.areEqual(this.userLocation, ((UserLocationLoadedEvent) obj).userLocation);
            }
            return true;
        }

        public final int hashCode() {
            android.location.Location location = this.userLocation;
            if (location != null) {
                return location.hashCode();
            }
            return 0;
        }

        public final String toString() {
            return "UserLocationLoaded(userLocation=" + this.userLocation + ")";
        }
    }

    /**
     * Subclasses reach this only through the byte constructor below.
     */
    private TimescopeViewEvent() {
    }

    /**
     * The byte argument is ignored. Every subclass passes 0, and this only forwards to the private
     * constructor.
     */
    public TimescopeViewEvent(byte b) {
        this();
    }
}
