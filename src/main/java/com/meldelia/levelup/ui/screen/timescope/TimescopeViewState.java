/*
 * Holds one immutable state of a screen where the user picks a store location or delivery address
 * and then a ready time, together with any error text, the device location and suggested orders.
 * New states are derived through copy$default, which builds a fresh instance via create from the
 * old state plus a bitmask that says which fields to carry over. getStage reads the fields in
 * priority order to pick a TimescopeStage, and distanceToUser measures from the device location,
 * or from the chosen delivery address, to the selected location. equals, hashCode and toString
 * cover all nine fields.
 */
package com.meldelia.levelup.ui.screen.timescope;

import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.core.model.Location;
import com.meldelia.levelup.core.model.UserAddress;
import com.meldelia.levelup.core.model.orderahead.OrderConveyance;
import com.meldelia.levelup.core.model.orderahead.ReadyTimes;
import com.meldelia.levelup.core.model.orderahead.SuggestedOrder;
import com.meldelia.levelup.domain.usecase.GeoLocationUseCase;

import java.util.Date;
import java.util.List;

public final class TimescopeViewState {
    /**
     * Every field except fulfillmentType may be null, and getStage treats a null location, address
     * list or ready-times value as a step still pending.
     */
    final Location location;
    final UserAddress chosenAddress;
    final OrderConveyance.FulfillmentType fulfillmentType;
    final ReadyTimes readyTimes;
    final Date selectedReadyTime;
    final String error;
    final android.location.Location userLocation;
    final List<UserAddress> userAddresses;
    final List<SuggestedOrder> suggestedOrders;

    private TimescopeViewState(Location location, OrderConveyance.FulfillmentType fulfillmentType, List<UserAddress> userAddresses, UserAddress chosenAddress, ReadyTimes readyTimes, Date selectedReadyTime, String error, android.location.Location userLocation, List<SuggestedOrder> suggestedOrders) {
        // fulfillmentType is the one field that must be non-null; a null here fails at once
        // instead of leaving getStage with no fulfillment type to compare against.
        Intrinsics.checkParameterIsNotNull(fulfillmentType, "fulfillmentType");
        this.location = location;
        this.fulfillmentType = fulfillmentType;
        this.userAddresses = userAddresses;
        this.chosenAddress = chosenAddress;
        this.readyTimes = readyTimes;
        this.selectedReadyTime = selectedReadyTime;
        this.error = error;
        this.userLocation = userLocation;
        this.suggestedOrders = suggestedOrders;
    }

    public TimescopeViewState() {
        // The default state is pickup with nothing else set, so getStage returns SELECT_LOCATION
        // for it.
        this(null, OrderConveyance.FulfillmentType.PICKUP, null, null, null, null, null, null, null);
    }

    // Each set bit of the mask keeps the corresponding field of the given state instead of the argument.
    public static TimescopeViewState copy$default(TimescopeViewState timescopeViewState, Location location, OrderConveyance.FulfillmentType fulfillmentType, List list, UserAddress userAddress, ReadyTimes readyTimes, Date date, String str, android.location.Location location2, List list2, int i) {
        // Bits map in field order from 1 (location) up to 256 (suggestedOrders); for example mask
        // 17 keeps location and readyTimes from the old state and takes the other seven from the
        // arguments, and mask 511 gives an equal copy.
        return create((i & 1) != 0 ? timescopeViewState.location : location, (i & 2) != 0 ? timescopeViewState.fulfillmentType : fulfillmentType, (i & 4) != 0 ? timescopeViewState.userAddresses : list, (i & 8) != 0 ? timescopeViewState.chosenAddress : userAddress, (i & 16) != 0 ? timescopeViewState.readyTimes : readyTimes, (i & 32) != 0 ? timescopeViewState.selectedReadyTime : date, (i & 64) != 0 ? timescopeViewState.error : str, (i & 128) != 0 ? timescopeViewState.userLocation : location2, (i & 256) != 0 ? timescopeViewState.suggestedOrders : list2);
    }

    // Distance from the selected location to the given point, or to the chosen delivery address when no point is given.
    private Float distanceFrom(android.location.Location location) {
        if (this.location != null) {
            // The model coordinates become an android Location so distanceTo can be used; its
            // result is in meters.
            android.location.Location locationLocation = GeoLocationUseCase.createLocation(this.location.getLatitude(), this.location.getLongitude());
            // A non-null device location wins over the delivery address.
            if (location != null) {
                return Float.valueOf(location.distanceTo(locationLocation));
            }
            // The address fallback applies only to delivery, so pickup with no device location
            // yields null.
            if (this.chosenAddress != null && this.fulfillmentType == OrderConveyance.FulfillmentType.DELIVERY) {
                return Float.valueOf(GeoLocationUseCase.createLocation(this.chosenAddress.getLatitude(), this.chosenAddress.getLongitude()).distanceTo(locationLocation));
            }
        }
        // Null also results whenever no location is selected, whatever the other fields hold.
        return null;
    }

    public static Float distanceToUser(TimescopeViewState timescopeViewState) {
        // Passes the state's own device location, so a null userLocation falls back to the chosen
        // delivery address.
        return timescopeViewState.distanceFrom(timescopeViewState.userLocation);
    }

    public final int getStage() {
        // An error outranks every other stage, even when all selections are complete.
        if (this.error != null) {
            return TimescopeStage.ERROR;
        }
        // Pickup waits on a selected location, delivery on a loaded address list; an empty list is
        // not null and lets delivery move on.
        if ((this.fulfillmentType == OrderConveyance.FulfillmentType.PICKUP && this.location == null) || (this.fulfillmentType == OrderConveyance.FulfillmentType.DELIVERY && this.userAddresses == null)) {
            return TimescopeStage.SELECT_LOCATION;
        }
        // For example, pickup with a location and null readyTimes gives LOADING_READY_TIMES, and
        // once readyTimes is set it gives SELECT_READY_TIME; selectedReadyTime never changes the
        // stage.
        return this.readyTimes == null ? TimescopeStage.LOADING_READY_TIMES : TimescopeStage.SELECT_READY_TIME;
    }

    private static TimescopeViewState create(Location location, OrderConveyance.FulfillmentType fulfillmentType, List<UserAddress> userAddresses, UserAddress chosenAddress, ReadyTimes readyTimes, Date selectedReadyTime, String error, android.location.Location userLocation, List<SuggestedOrder> suggestedOrders) {
        // The check is repeated here because copy$default can pass a null argument through when
        // bit 2 of its mask is clear.
        Intrinsics.checkParameterIsNotNull(fulfillmentType, "fulfillmentType");
        return new TimescopeViewState(location, fulfillmentType, userAddresses, chosenAddress, readyTimes, selectedReadyTime, error, userLocation, suggestedOrders);
    }

    public final boolean equals(Object obj) {
        if (this != obj) {
            // Compares each field with a null-tolerant equality, after the identical-reference
            // case has already returned true.
            return (obj instanceof TimescopeViewState) && Intrinsics.areEqual(this.location, ((TimescopeViewState) obj).location) && Intrinsics.areEqual(this.fulfillmentType, ((TimescopeViewState) obj).fulfillmentType) && Intrinsics.areEqual(this.userAddresses, ((TimescopeViewState) obj).userAddresses) && Intrinsics.areEqual(this.chosenAddress, ((TimescopeViewState) obj).chosenAddress) && Intrinsics.areEqual(this.readyTimes, ((TimescopeViewState) obj).readyTimes) && Intrinsics.areEqual(this.selectedReadyTime, ((TimescopeViewState) obj).selectedReadyTime) && Intrinsics.areEqual(this.error, ((TimescopeViewState) obj).error) && Intrinsics.areEqual(this.userLocation, ((TimescopeViewState) obj).userLocation) && Intrinsics.areEqual(this.suggestedOrders, ((TimescopeViewState) obj).suggestedOrders);
        }
        return true;
    }

    public final int hashCode() {
        Location location = this.location;
        // Accumulates field hashes in field order, multiplying by 31 between fields and using 0
        // for null; int overflow simply wraps.
        int iHashCode = (location != null ? location.hashCode() : 0) * 31;
        OrderConveyance.FulfillmentType fulfillmentType = this.fulfillmentType;
        int iHashCode2 = (iHashCode + (fulfillmentType != null ? fulfillmentType.hashCode() : 0)) * 31;
        List<UserAddress> list = this.userAddresses;
        int iHashCode3 = (iHashCode2 + (list != null ? list.hashCode() : 0)) * 31;
        UserAddress userAddress = this.chosenAddress;
        int iHashCode4 = (iHashCode3 + (userAddress != null ? userAddress.hashCode() : 0)) * 31;
        ReadyTimes readyTimes = this.readyTimes;
        int iHashCode5 = (iHashCode4 + (readyTimes != null ? readyTimes.hashCode() : 0)) * 31;
        Date date = this.selectedReadyTime;
        int iHashCode6 = (iHashCode5 + (date != null ? date.hashCode() : 0)) * 31;
        String str = this.error;
        int iHashCode7 = (iHashCode6 + (str != null ? str.hashCode() : 0)) * 31;
        android.location.Location location2 = this.userLocation;
        int iHashCode8 = (iHashCode7 + (location2 != null ? location2.hashCode() : 0)) * 31;
        List<SuggestedOrder> list2 = this.suggestedOrders;
        return iHashCode8 + (list2 != null ? list2.hashCode() : 0);
    }

    public final String toString() {
        return "TimescopeViewState(location=" + this.location + ", fulfillmentType=" + this.fulfillmentType + ", userAddresses=" + this.userAddresses + ", chosenAddress=" + this.chosenAddress + ", readyTimes=" + this.readyTimes + ", selectedReadyTime=" + this.selectedReadyTime + ", error=" + this.error + ", userLocation=" + this.userLocation + ", suggestedOrders=" + this.suggestedOrders + ")";
    }
}
