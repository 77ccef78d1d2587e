/*
 * Models the possible outcomes of an order step as a closed set: a full error with a title and an
 * optional message or message resource id, a success carrying order info, an inline error message,
 * or a dismissal. The private constructor keeps subclasses to these nested classes, so callers can
 * branch over them with instanceof. Value variants compare field by field. Dismissed is a single
 * instance compared by identity.
 */
package com.meldelia.levelup.ui.screen.revieworder.state;

import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.ui.screen.order.OrderInfo;

public abstract class OrderResult {

    private OrderResult() {

    }

    /**
     * Error for display; only the title is required, and either message form may be null, with
     * equality treating null as a value of its own.
     */
    public static final class OrderError extends OrderResult {
        public final String errorTitle;
        public final String errorMessage;
        /**
         * Boxed Integer so that null can mean no resource id, which a primitive int could not
         * express.
         */
        public final Integer errorMessageResId;

        public OrderError(final String errorTitle, final String errorMessage,
                final Integer errorMessageResId) {
            super();
            Intrinsics.checkParameterIsNotNull(errorTitle, "errorTitle");
            this.errorTitle = errorTitle;
            this.errorMessage = errorMessage;
            this.errorMessageResId = errorMessageResId;
        }

        @Override
        public final boolean equals(final Object o) {
            if (this != o) {
                if (!(o instanceof OrderError)) {
                    return false;
                }
                final OrderError orderError = (OrderError) o;
                // All three fields must match; for example, the same title and message with
                // resource ids 5 and null are not equal.
                if (!(Intrinsics.areEqual(errorTitle, orderError.errorTitle)
                        && Intrinsics.areEqual(errorMessage, orderError.errorMessage)
                        && Intrinsics.areEqual(errorMessageResId, orderError.errorMessageResId))) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public final int hashCode() {
            final String errorTitle = this.errorTitle;
            int n = (errorTitle != null ? errorTitle.hashCode() : 0) * 31;
            final String errorMessage = this.errorMessage;
            // The hash builds as (title * 31 + message) * 31 + resId, using 0 for each null field.
            int hashCode = ((n + (errorMessage != null ? errorMessage.hashCode() : 0)) * 31);
            final Integer errorMessageResId = this.errorMessageResId;
            return hashCode + (errorMessageResId != null ? errorMessageResId.hashCode() : 0);
        }

        @Override
        public final String toString() {
            return "OrderError(errorTitle=" + this.errorTitle + ", errorMessage="
                    + this.errorMessage + ", errorMessageResId=" + this.errorMessageResId + ")";
        }
    }

    public static final class Success extends OrderResult {
        public final OrderInfo orderInfo;
        /**
         * Carried alongside the order info; it takes part in equality and adds 1 to the hash when
         * true.
         */
        public final boolean hasTimesForToday;

        public Success(final OrderInfo orderInfo, final boolean hasTimesForToday) {
            super();
            // Order info is required; a null value throws here rather than later when the result
            // is handled.
            Intrinsics.checkParameterIsNotNull(orderInfo, "orderInfo");
            this.orderInfo = orderInfo;
            this.hasTimesForToday = hasTimesForToday;
        }

        @Override
        public final boolean equals(final Object o) {
            if (this != o) {
                if (!(o instanceof Success)) {
                    return false;
                }
                final Success orderSuccess = (Success) o;
                if (!(Intrinsics.areEqual(orderInfo, orderSuccess.orderInfo)
                            && hasTimesForToday == orderSuccess.hasTimesForToday)) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public final int hashCode() {
            final OrderInfo orderInfo = this.orderInfo;
            int hashCode = (orderInfo != null ? orderInfo.hashCode() : 0) * 31;
            final boolean hasTimesForToday = this.hasTimesForToday;
            final int i = hasTimesForToday ? 1 : 0;
            return hashCode + i;
        }

        @Override
        public final String toString() {
            return "Success(orderInfo=" + this.orderInfo + ", hasTimesForToday="
                    + this.hasTimesForToday + ")";
        }
    }

    /**
     * Holds a single required message, checked non-null at construction, so its hash is never the
     * null fallback for instances built here.
     */
    public static final class InlineError extends OrderResult {
        public final String errorMessage;

        public InlineError(final String errorMessage) {
            super();
            Intrinsics.checkParameterIsNotNull(errorMessage, "errorMessage");
            this.errorMessage = errorMessage;
        }

        @Override
        public final boolean equals(final Object o) {
            if (this != o) {
                if (!(o instanceof InlineError)) {
                    return false;
                }
                final InlineError inlineError = (InlineError) o;
                if (!Intrinsics.areEqual(errorMessage, inlineError.errorMessage)) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public final int hashCode() {
            final String errorMessage = this.errorMessage;
            return (errorMessage != null) ? errorMessage.hashCode() : 0;
        }

        @Override
        public final String toString() {
            return "InlineError(errorMessage=" + this.errorMessage + ")";
        }
    }

    public static final class Dismissed extends OrderResult {
        /**
         * Created once in the static initializer; equals is not overridden, so comparison is by
         * identity.
         */
        public static final Dismissed INSTANCE;

        static {
            INSTANCE = new Dismissed();
        }

        private Dismissed() {
            super();
        }
    }
}
