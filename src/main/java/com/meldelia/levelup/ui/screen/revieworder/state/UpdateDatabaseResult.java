/*
 * Describes what a review-order database write changed, as one value from a closed set. Writes
 * with nothing to report beyond their fact are told apart by which singleton they return. Writes
 * with a payload carry it: the old and new tip amounts or percents, or the new instructions, ready
 * time, upsell ids or configuration. Payload classes compare, hash and print by their fields, so
 * two results built from the same values are equal even when they are different objects. Every
 * subclass is final, so an instanceof check against one of them is exact.
 */
package com.meldelia.levelup.ui.screen.revieworder.state;

import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.ui.screen.revieworder.ReviewOrderConfiguration;

import java.util.Date;
import java.util.List;

/**
 * The result of a write of the review-order effects. The private constructor closes the hierarchy.
 * CartCleared, MenuItemAdded, ReadyDayUpdated, NoChange and Reset hold no state and are compared by
 * identity through INSTANCE.
 */
public abstract class UpdateDatabaseResult {

    /**
     * Nested classes may call this private constructor because Java allows access within the
     * enclosing top-level class, while a class declared anywhere else cannot extend the type.
     */
    private UpdateDatabaseResult() { }

    /**
     * Carries the money tip before and after the write. Both fields count in equals and hashCode,
     * so a change from 100 to 150 is not equal to one from 150 to 100.
     */
    public static final class MonetaryTipUpdated extends UpdateDatabaseResult {
        /**
         * oldMoney is boxed and may be null, while newMoney is always set; a null oldMoney adds 0
         * to the hash.
         */
        public final Long oldMoney;
        public final long newMoney;

        public MonetaryTipUpdated(final Long oldMoney, final long newMoney) {
            super();
            this.oldMoney = oldMoney;
            this.newMoney = newMoney;
        }

        @Override
        public final boolean equals(final Object obj) {
            if (this != obj) {
                // Intrinsics.areEqual compares the boxed oldMoney by value and treats two nulls as
                // equal, so a null old amount matches only another null; newMoney is compared as a
                // primitive.
                return obj instanceof MonetaryTipUpdated && Intrinsics.areEqual(oldMoney, ((MonetaryTipUpdated) obj).oldMoney) && newMoney == ((MonetaryTipUpdated) obj).newMoney;
            }
            return true;
        }

        /**
         * E.g. oldMoney 100 and newMoney 150 give 100 * 31 + 150 = 3250.
         */
        @Override
        public final int hashCode() {
            final Long oldMoney = this.oldMoney;
            int hashCode = (oldMoney != null ? oldMoney.hashCode() : 0) * 31;
            final long newMoney = this.newMoney;
            // Folds the 64-bit amount into an int by XORing its high and low halves, as
            // Long.hashCode does. For 150 the high half is 0, and 2^32 folds to 1.
            return hashCode + (int) (newMoney ^ (newMoney >>> 32));
        }

        @Override
        public final String toString() {
            // A missing old amount prints as null.
            return "MonetaryTipUpdated(oldMoney=" + this.oldMoney + ", newMoney=" + this.newMoney + ")";
        }
    }

    public static final class CartCleared extends UpdateDatabaseResult {
        public static final CartCleared INSTANCE = new CartCleared();

        private CartCleared() {
            super();
        }
    }

    public static final class MenuItemAdded extends UpdateDatabaseResult {
        public static final MenuItemAdded INSTANCE = new MenuItemAdded();

        private MenuItemAdded() {
            super();
        }
    }

    public static final class ReadyDayUpdated extends UpdateDatabaseResult {
        public static final ReadyDayUpdated INSTANCE = new ReadyDayUpdated();

        private ReadyDayUpdated() {
            super();
        }
    }

    /**
     * Carries the tip percent before and after the write as plain ints, so neither side can be
     * null.
     */
    public static final class PercentTipUpdated extends UpdateDatabaseResult {
        public final int oldPercent;
        public final int newPercent;

        public PercentTipUpdated(final int oldPercent, final int newPercent) {
            super();
            this.oldPercent = oldPercent;
            this.newPercent = newPercent;
        }

        @Override
        public final boolean equals(final Object obj) {
            if (this != obj) {
                // Both percents must match in the same roles, old against old and new against new.
                return obj instanceof PercentTipUpdated && oldPercent == ((PercentTipUpdated) obj).oldPercent && newPercent == ((PercentTipUpdated) obj).newPercent;
            }
            return true;
        }
        /**
         * oldPercent * 31 + newPercent: 10 to 15 gives 325, but 15 to 10 gives 475, matching
         * equals, which tells the two directions apart.
         */
        @Override
        public final int hashCode() {
            // Large values wrap around in int arithmetic, which still keeps hashCode consistent
            // with equals, since equal pairs hash alike.
            return oldPercent * 31 + newPercent;
        }

        @Override
        public final String toString() {
            return "PercentTipUpdated(oldPercent=" + oldPercent + ", newPercent=" + newPercent + ")";
        }
    }

    public static final class NoChange extends UpdateDatabaseResult {
        public static final NoChange INSTANCE = new NoChange();

        private NoChange() {
            super();
        }
    }

    public static final class Reset extends UpdateDatabaseResult {
        public static final Reset INSTANCE = new Reset();

        private Reset() {
            super();
        }
    }

    /**
     * Carries the new instructions. Unlike the upsell and configuration results, its constructor
     * does not reject null.
     */
    public static final class InstructionsUpdated extends UpdateDatabaseResult {
        public final String instructions;

        /**
         * instructions may be null; it then hashes to 0.
         */
        public InstructionsUpdated(final String instructions) {
            super();
            this.instructions = instructions;
        }

        @Override
        public final boolean equals(final Object obj) {
            if (this != obj) {
                // Two results with null instructions are equal, and String equality compares
                // contents.
                return obj instanceof InstructionsUpdated && Intrinsics.areEqual(instructions, ((InstructionsUpdated) obj).instructions);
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
            return "InstructionsUpdated(instructions=" + this.instructions + ")";
        }
    }

    /**
     * Carries the new ready time, or null.
     */
    public static final class ReadyTimeUpdated extends UpdateDatabaseResult {
        public final Date readyTime;

        /**
         * readyTime may be null and is held by reference; Date is mutable.
         */
        public ReadyTimeUpdated(final Date readyTime) {
            super();
            this.readyTime = readyTime;
        }

        @Override
        public final boolean equals(final Object obj) {
            if (this != obj) {
                return obj instanceof ReadyTimeUpdated && Intrinsics.areEqual(readyTime, ((ReadyTimeUpdated) obj).readyTime);
            }
            return true;
        }
        @Override
        public final int hashCode() {
            final Date readyTime = this.readyTime;
            // Date.hashCode follows the date's millisecond value, so if the shared Date is changed
            // later, this hash changes with it.
            return (readyTime != null ? readyTime.hashCode() : 0);
        }

        @Override
        public final String toString() {
            return "ReadyTimeUpdated(readyTime=" + this.readyTime + ")";
        }
    }

    public static final class DisplayedUpsellIdsUpdated extends UpdateDatabaseResult {
        /**
         * Unlike the other updates this field is private, so outside this class it shows only
         * through equals, hashCode and toString. The caller's list is kept, not copied.
         */
        private final List<Long> displayedUpsellIds;

        public DisplayedUpsellIdsUpdated(final List<Long> displayedUpsellIds) {
            super();
            // Throws on a null list, so every instance holds a list.
            Intrinsics.checkParameterIsNotNull(displayedUpsellIds, "displayedUpsellIds");
            this.displayedUpsellIds = displayedUpsellIds;
        }

        @Override
        public final boolean equals(final Object obj) {
            if (this != obj) {
                // List equality goes element by element in order, so ids [1, 2] and [2, 1] give
                // different results.
                return obj instanceof DisplayedUpsellIdsUpdated && Intrinsics.areEqual(displayedUpsellIds, ((DisplayedUpsellIdsUpdated) obj).displayedUpsellIds);
            }
            return true;
        }
        @Override
        public final int hashCode() {
            final List<Long> displayedUpsellIds = this.displayedUpsellIds;
            // List.hashCode starts at 1 and folds in each element as 31 * h + element hash, so ids
            // [1] give 31 * 1 + 1 = 32.
            return (displayedUpsellIds != null ? displayedUpsellIds.hashCode() : 0);
        }

        @Override
        public final String toString() {
            return "DisplayedUpsellIdsUpdated(displayedUpsellIds=" + this.displayedUpsellIds + ")";
        }
    }

    public static final class ConfigurationUpdated extends UpdateDatabaseResult {
        /**
         * Carries the configuration after the write.
         */
        public final ReviewOrderConfiguration configuration;

        public ConfigurationUpdated(final ReviewOrderConfiguration configuration) {
            super();
            // Throws on a null configuration.
            Intrinsics.checkParameterIsNotNull(configuration, "configuration");
            this.configuration = configuration;
        }

        @Override
        public final boolean equals(final Object obj) {
            if (this != obj) {
                // Equality is whatever ReviewOrderConfiguration's equals defines.
                return obj instanceof ConfigurationUpdated
                        && Intrinsics.areEqual(configuration, ((ConfigurationUpdated) obj).configuration);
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
            return "ConfigurationUpdated(configuration=" + this.configuration + ")";
        }
    }
}
