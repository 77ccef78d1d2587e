/*
 * Defines a closed family of value objects, each describing one kind of change to the order under
 * review. The kinds are a tip by percent or by amount, a ready day or ready time, instructions, an
 * upsell item, the list of displayed upsell ids, a new configuration, or nothing. The private
 * constructor limits subclasses to the nested types here, so code receiving an OrderAction can
 * branch with instanceof over a fixed set. Every variant except Nothing compares and hashes by
 * field value, so two actions built from equal data are interchangeable. Nothing is a single
 * shared instance compared by identity.
 */
package com.meldelia.levelup.ui.screen.revieworder.state;

import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.core.model.orderahead.MenuItem;
import com.meldelia.levelup.ui.screen.revieworder.ReviewOrderConfiguration;

import java.util.Date;
import java.util.List;

/**
 * Represents a change in the data that is associated with an order.
 */
public abstract class OrderAction {

    private OrderAction() { }

    public static final class Nothing extends OrderAction {
        /**
         * Single shared instance; equals is not overridden, so comparison is by identity, which is
         * enough because the private constructor allows no other instance.
         */
        public static final Nothing INSTANCE = new Nothing();

        private Nothing() {
            super();
        }
    }
    /**
     * Tip given as a whole percent; no range check is made here, so zero, negative or above-100
     * values pass through unchanged.
     */
    public static final class PercentTip extends OrderAction {
        final int percent;

        public PercentTip(final int percent) {
            super();
            this.percent = percent;
        }

        @Override
        public final boolean equals(final Object obj) {
            if (this != obj) {
                return obj instanceof PercentTip && percent == ((PercentTip) obj).percent;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            // The int percent is its own hash, so PercentTip(15) hashes to 15.
            return percent;
        }

        @Override
        public final String toString() {
            return "PercentTip(percent=" + percent + ")";
        }
    }
    public static final class Configuration extends OrderAction {
        final ReviewOrderConfiguration configuration;

        public Configuration(final ReviewOrderConfiguration configuration) {
            super();
            // Throws at once if configuration is null, so every instance built here holds a
            // non-null value and the null branch in hashCode yields 0 only defensively.
            Intrinsics.checkParameterIsNotNull(configuration, "configuration");
            this.configuration = configuration;
        }
        @Override
        public final boolean equals(final Object obj) {
            if (this != obj) {
                return obj instanceof Configuration &&
                        (Intrinsics.areEqual(configuration, (((Configuration) obj).configuration)));
            }
            return true;
        }

        @Override
        public final int hashCode() {
            final ReviewOrderConfiguration configuration = this.configuration;
            return (configuration != null ? configuration.hashCode() : 0);
        }

        @Override
        public final String toString() {
            return "Configuration(" + "configuration=" + this.configuration + ")";
        }
    }

    public static final class ReadyDay extends OrderAction {
        final Date readyDay;

        public ReadyDay(final Date readyDay) {
            super();
            // Same non-null rule as Configuration: a ready day must always be present.
            Intrinsics.checkParameterIsNotNull(readyDay, "readyDay");
            this.readyDay = readyDay;
        }

        @Override
        public final boolean equals(final Object obj) {
            if (this != obj) {
                return obj instanceof ReadyDay && Intrinsics.areEqual(readyDay, ((ReadyDay) obj).readyDay);
            }
            return true;
        }

        @Override
        public final int hashCode() {
            final Date readyDay = this.readyDay;
            return (readyDay != null ? readyDay.hashCode() : 0);
        }

        @Override
        public final String toString() {
            return "ReadyDay(" + "readyDay=" + this.readyDay + ")";
        }
    }

    /**
     * Pairs a menu item with the id of the upsell it came from; two actions are equal only when
     * both the item and the id match.
     */
    public static final class UpsellItem extends OrderAction {
        final MenuItem menuItem;
        final long upsellId;

        public UpsellItem(final MenuItem menuItem, final long upsellId) {
            super();
            Intrinsics.checkParameterIsNotNull(menuItem, "menuItem");
            this.menuItem = menuItem;
            this.upsellId = upsellId;
        }

        @Override
        public final boolean equals(final Object obj) {
            if (this != obj) {
                return obj instanceof UpsellItem && Intrinsics.areEqual(menuItem, ((UpsellItem) obj).menuItem) && upsellId == ((UpsellItem) obj).upsellId;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            final MenuItem menuItem = this.menuItem;
            // Combines fields as 31 times the item hash plus the folded id, so swapping which item
            // goes with which id changes the hash.
            int hashCode = (menuItem != null ? menuItem.hashCode() : 0) * 31;
            final long upsellId = this.upsellId;
            // Folds the 64-bit id into 32 bits by XOR of its high and low halves, as Long.hashCode
            // does; for example id 0x100000002 gives 1 ^ 2 = 3.
            return hashCode + (int) (upsellId ^ (upsellId >>> 32));
        }

        @Override
        public final String toString() {
            return "UpsellItem(menuItem=" + this.menuItem + ", upsellId=" + this.upsellId + ")";
        }
    }

    /**
     * Unlike ReadyDay, there is no null check, so a null ready time is allowed; equals treats two
     * nulls as equal and hashCode gives 0 for null.
     */
    public static final class ReadyTime extends OrderAction {
        final Date readyTime;

        public ReadyTime(final Date readyTime) {
            super();
            this.readyTime = readyTime;
        }

        @Override
        public final boolean equals(final Object obj) {
            if (this != obj) {
                return obj instanceof ReadyTime && Intrinsics.areEqual(readyTime, ((ReadyTime) obj).readyTime);
            }
            return true;
        }

        @Override
        public final int hashCode() {
            final Date readyTime = this.readyTime;
            return (readyTime != null ? readyTime.hashCode() : 0);
        }

        @Override
        public final String toString() {
            return "ReadyTime(" + "readyTime=" + this.readyTime + ")";
        }
    }

    /**
     * No null check here either; null instructions are a valid value and hash to 0.
     */
    public static final class Instructions extends OrderAction {
        final String instructions;
        public Instructions(final String instructions) {
            super();
            this.instructions = instructions;
        }

        @Override
        public final boolean equals(final Object obj) {
            if (this != obj) {
                return obj instanceof Instructions && Intrinsics.areEqual(instructions, ((Instructions) obj).instructions);
            }
            return true;
        }

        @Override
        public final int hashCode() {
            final String instructions = this.instructions;
            return (instructions != null ? instructions.hashCode() : 0);
        }

        @Override
        public final String toString() {
            return "Instructions(" + "instructions=" + this.instructions + ")";
        }
    }

    /**
     * Tip as a fixed amount held in a long; this class sets no unit or range.
     */
    public static final class MonetaryTip extends OrderAction {
        final long amount;

        public MonetaryTip(final long amount) {
            super();
            this.amount = amount;
        }

        @Override
        public final boolean equals(final Object obj) {
            if (this != obj) {
                return obj instanceof MonetaryTip && amount == ((MonetaryTip) obj).amount;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            final long amount = this.amount;
            // Same high-and-low XOR fold as UpsellItem; an amount of 500 hashes to 500 because its
            // high half is zero.
            return (int) (amount ^ (amount >>> 32));
        }

        @Override
        public final String toString() {
            return "MonetaryTip(amount=" + amount + ")";
        }
    }

    /**
     * Stores the list reference it is given; equality and hash use List.equals and List.hashCode,
     * so they depend on element order and on the list's contents at the moment of comparison.
     */
    public static final class DisplayedUpsellIds extends OrderAction {
        final List<Long> displayedUpsellIds;

        public DisplayedUpsellIds(final List<Long> displayedUpsellIds) {
            super();
            Intrinsics.checkParameterIsNotNull(displayedUpsellIds, "displayedUpsellIds");
            this.displayedUpsellIds = displayedUpsellIds;
        }

        @Override
        public final boolean equals(final Object obj) {
            if (this != obj) {
                return obj instanceof DisplayedUpsellIds && Intrinsics.areEqual(displayedUpsellIds, ((DisplayedUpsellIds) obj).displayedUpsellIds);
            }
            return true;
        }

        @Override
        public final int hashCode() {
            final List<Long> displayedUpsellIds = this.displayedUpsellIds;
            return (displayedUpsellIds != null ? displayedUpsellIds.hashCode() : 0);
        }

        @Override
        public final String toString() {
            return "DisplayedUpsellIds(" + "displayedUpsellIds=" + this.displayedUpsellIds + ")";
        }
    }
}
