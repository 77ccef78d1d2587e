/*
 * Carries an order's fulfillment choice across Android parcels: a pickup variant keyed by location
 * id and a delivery variant keyed by address id. Each variant fixes its fulfillment type in its
 * constructor. Each writes exactly one long to the parcel, and its CREATOR reads that long back,
 * so writing and reading must stay in step. Equality, hashing and printing use only the id,
 * because the fulfillment type follows from the subclass.
 */
package com.meldelia.levelup.ui.screen.menu.fulfillment;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.core.model.orderahead.OrderConveyance;

/** Represents the conveyance (pickup location or delivery address) associated with an order. */
public abstract class Conveyance implements Parcelable {

    /** Type of fulfillment. */
    public final OrderConveyance.FulfillmentType fulfillmentType;

    /** @param fulfillmentType Fulfillment type being used by the conveyance. */
    private Conveyance(OrderConveyance.FulfillmentType fulfillmentType) {
        // Set once by each subclass constructor, PICKUP or DELIVERY, and never changed afterwards.
        this.fulfillmentType = fulfillmentType;
    }

    /** Constructor for subclasses; the marker is ignored. */
    public Conveyance(OrderConveyance.FulfillmentType fulfillmentType, byte marker) {
        this(fulfillmentType);
    }

    /** Pickup conveyance. */
    public static final class PickupConveyance extends Conveyance {

        /**
         * Android finds the creator through this public static field when unparcelling, so its
         * name must stay CREATOR.
         */
        public static final PickupCreator CREATOR = new PickupCreator((byte) 0);

        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            Intrinsics.checkParameterIsNotNull(dest, "dest");
            // Only the location id is written. The fulfillment type is left out because the
            // reading side restores PICKUP through the long constructor.
            dest.writeLong(this.locationId);
        }

        @Override
        public final int describeContents() {
            // 0 means the parcel holds no special objects such as file descriptors.
            return 0;
        }

        /** ID of the pickup location. */
        public final long locationId;

        /** Reads the conveyance from a parcel; the marker is ignored. */
        public PickupConveyance(Parcel parcel, byte marker) {
            this(parcel);
        }

        /** @param locationId ID of the pickup location. */
        public PickupConveyance(long locationId) {
            super(OrderConveyance.FulfillmentType.PICKUP, (byte) 0);
            this.locationId = locationId;
        }

        private PickupConveyance(Parcel parcel) {
            // Reads the single long that writeToParcel wrote and delegates to the id constructor,
            // which sets the fulfillment type to PICKUP again.
            this(parcel.readLong());
        }

        @Override
        public final boolean equals(Object obj) {
            if (this != obj) {
                // The instanceof check limits matches to pickups, so a pickup and a delivery with
                // the same id are never equal.
                if (obj instanceof PickupConveyance) {
                    PickupConveyance pickupConveyance = (PickupConveyance) obj;
                    if (this.locationId == pickupConveyance.locationId) {
                        return true;
                    }
                    return false;
                }
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            long locationId = this.locationId;
            // Folds the 64-bit id into an int by XOR of its high and low halves, as Long.hashCode
            // does. For example, id 1 gives 1, and id 4294967296 (2^32) also gives 1, since its
            // high half is 1 and its low half is 0.
            return (int) (locationId ^ (locationId >>> 32));
        }

        @Override
        public final String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("Pickup(locationId=");
            sb.append(this.locationId);
            sb.append(")");
            return sb.toString();
        }

        /** {@link Parcelable} Creator for {@link PickupConveyance}. */
        public static final class PickupCreator implements Parcelable.Creator {

            private PickupCreator() {
            }

            /** Creates the creator; the marker is ignored. */
            public PickupCreator(byte marker) {
                this();
            }

            @Override
            public final Object[] newArray(int size) {

                // Returns a typed array so that callers can cast the result to PickupConveyance[].
                return new PickupConveyance[size];
            }

            @Override
            public final Object createFromParcel(Parcel source) {
                Intrinsics.checkParameterIsNotNull(source, "source");
                // Reads the parcel in the same order writeToParcel wrote it: one long and nothing
                // else.
                return new PickupConveyance(source, (byte) 0);
            }
        }
    }

    /** Delivery conveyance. */
    public static final class DeliveryConveyance extends Conveyance {

        /**
         * Same lookup rule as the pickup creator: Android needs this public static field named
         * CREATOR.
         */
        public static final DeliveryCreator CREATOR = new DeliveryCreator((byte) 0);

        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            Intrinsics.checkParameterIsNotNull(dest, "dest");
            // Only the address id is written. The reading side restores DELIVERY through the long
            // constructor.
            dest.writeLong(this.addressId);
        }

        @Override
        public final int describeContents() {
            return 0;
        }

        /** ID of the delivery address. */
        public final long addressId;

        /** Reads the conveyance from a parcel; the marker is ignored. */
        public DeliveryConveyance(Parcel parcel, byte marker) {
            this(parcel);
        }

        /** @param addressId ID of the delivery address. */
        public DeliveryConveyance(long addressId) {
            super(OrderConveyance.FulfillmentType.DELIVERY, (byte) 0);
            this.addressId = addressId;
        }

        private DeliveryConveyance(Parcel parcel) {
            // Reads back the one long that writeToParcel wrote, so adding a field means changing
            // both methods in the same order.
            this(parcel.readLong());
        }

        @Override
        public final boolean equals(Object obj) {
            if (this != obj) {
                // The instanceof check limits matches to deliveries, so equality depends only on
                // the address id.
                if (obj instanceof DeliveryConveyance) {
                    DeliveryConveyance deliveryConveyance = (DeliveryConveyance) obj;
                    if (this.addressId == deliveryConveyance.addressId) {
                        return true;
                    }
                    return false;
                }
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            long addressId = this.addressId;
            // Same folding as the pickup hash: id 2^32 + 5 gives 1 XOR 5 = 4.
            return (int) (addressId ^ (addressId >>> 32));
        }

        @Override
        public final String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("Delivery(addressId=");
            sb.append(this.addressId);
            sb.append(")");
            return sb.toString();
        }

        /** {@link Parcelable} Creator for {@link DeliveryConveyance}. */
        public static final class DeliveryCreator implements Parcelable.Creator {

            private DeliveryCreator() {
            }

            /** Creates the creator; the marker is ignored. */
            public DeliveryCreator(byte marker) {
                this();
            }

            @Override
            public final Object[] newArray(int size) {

                // Returns a typed array so that callers can cast the result to
                // DeliveryConveyance[].
                return new DeliveryConveyance[size];
            }

            @Override
            public final Object createFromParcel(Parcel source) {
                Intrinsics.checkParameterIsNotNull(source, "source");
                return new DeliveryConveyance(source, (byte) 0);
            }
        }
    }
}
