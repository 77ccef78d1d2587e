/*
 * Combines the menu result, the past-orders result and the hidden-categories result into one
 * screen state. StateFactory.create returns Success only when both the menu and past orders
 * succeeded; otherwise it returns Loading while either is still loading; otherwise it returns
 * Error, holding whichever of the two inputs were errors. The hidden-categories result is never
 * inspected and is only passed through into Success. Success and Error define value equality over
 * their fields, while Loading is a singleton.
 */
package com.meldelia.levelup.ui.screen.menu.results;

import com.meldelia.levelup.domain.usecase.HiddenCategoriesUseCase;
import com.meldelia.levelup.domain.usecase.MenuCacheUseCase;
import com.meldelia.levelup.domain.usecase.orders.PastOrdersUseCase;

import kotlin.jvm.internal.Intrinsics;

/** Handles merging the "menu" call result and the "past orders" result. */
public abstract class MenuResultState {
    /**
     * Exposes the StateFactory instance; create itself is static.
     */
    public static final StateFactory Companion = new StateFactory();

    /**
     * Private, so only the nested subtypes can extend this state.
     */
    private MenuResultState() {
    }

    /**
     * A field is null when that input was not an error; for example, a failed menu with successful
     * past orders gives Error(menuError, null).
     */
    public static final class Error extends MenuResultState {
        private final MenuCacheUseCase.MenuResult.MenuResultError menuResult;

        private final PastOrdersUseCase.PastOrdersResult.PastOrdersResultError pastOrdersResult;

        /**
         * Performs no null checks, since create passes null for any input that was not an error.
         */
        public Error(MenuCacheUseCase.MenuResult.MenuResultError menuResultError,
                     PastOrdersUseCase.PastOrdersResult.PastOrdersResultError pastOrdersResultError) {
            this.menuResult = menuResultError;
            this.pastOrdersResult = pastOrdersResultError;
        }

        @Override
        public final boolean equals(Object obj) {
            // Equal when both fields match by null-tolerant equality, so two Errors with both
            // fields null are equal.
            if (this != obj) {
                return ((obj instanceof MenuResultState.Error) && Intrinsics.areEqual(this.menuResult, ((MenuResultState.Error) obj).menuResult)) && Intrinsics.areEqual(this.pastOrdersResult, ((MenuResultState.Error) obj).pastOrdersResult);
            }
            return true;
        }

        @Override
        public final int hashCode() {
            MenuCacheUseCase.MenuResult.MenuResultError menuResultError = this.menuResult;
            int pastOrdersHash = 0;
            // A null field hashes as 0; for example, Error(null, null) hashes to 0 * 31 + 0 = 0.
            int menuHash = (menuResultError != null ? menuResultError.hashCode() : 0) * 31;
            PastOrdersUseCase.PastOrdersResult.PastOrdersResultError pastOrdersResultError = this.pastOrdersResult;
            if (pastOrdersResultError != null) {
                pastOrdersHash = pastOrdersResultError.hashCode();
            }
            return menuHash + pastOrdersHash;
        }

        @Override
        public final String toString() {
            return "Error(menuResult=" + this.menuResult + ", pastOrdersResult=" + this.pastOrdersResult + ")";
        }
    }

    /** Handles creation of the state. */
    public static final class StateFactory {
        private StateFactory() {
        }


        /**
         * All three inputs must be non-null.
         */
        public static MenuResultState create(MenuCacheUseCase.MenuResult menuResult,
                                             PastOrdersUseCase.PastOrdersResult pastOrdersResult,
                                             HiddenCategoriesUseCase.HiddenCategoriesResult hiddenCategoriesResult) {
            Intrinsics.checkParameterIsNotNull(menuResult, "menuResult");
            Intrinsics.checkParameterIsNotNull(pastOrdersResult, "pastOrdersResult");
            Intrinsics.checkParameterIsNotNull(hiddenCategoriesResult, "hiddenCategoriesResult");
            // Computed up front but tested only after the success check, so both succeeding takes
            // priority over a loading input.
            boolean isLoading = (menuResult instanceof MenuCacheUseCase.MenuResult.MenuResultLoading) || (pastOrdersResult instanceof PastOrdersUseCase.PastOrdersResult.PastOrdersResultLoading);
            // For example, menu success with past orders loading fails this test and returns
            // Loading next; menu loading with a past-orders error also returns Loading, not Error.
            if ((menuResult instanceof MenuCacheUseCase.MenuResult.MenuResultSuccess) && (pastOrdersResult instanceof PastOrdersUseCase.PastOrdersResult.PastOrdersResultSuccess)) {
                return new Success((MenuCacheUseCase.MenuResult.MenuResultSuccess) menuResult, (PastOrdersUseCase.PastOrdersResult.PastOrdersResultSuccess) pastOrdersResult, hiddenCategoriesResult);
            }
            if (isLoading) {
                return Loading.INSTANCE;
            }
            // Only results of the error subtypes are kept; any other result leaves its slot null.
            MenuCacheUseCase.MenuResult.MenuResultError menuResultError = null;
            PastOrdersUseCase.PastOrdersResult.PastOrdersResultError pastOrdersResultError = null;
            if (menuResult instanceof MenuCacheUseCase.MenuResult.MenuResultError) {
                menuResultError = (MenuCacheUseCase.MenuResult.MenuResultError) menuResult;
            }
            if (pastOrdersResult instanceof PastOrdersUseCase.PastOrdersResult.PastOrdersResultError) {
                pastOrdersResultError = (PastOrdersUseCase.PastOrdersResult.PastOrdersResultError) pastOrdersResult;
            }
            return new Error(menuResultError, pastOrdersResultError);
        }

    }

    /** Menu or past orders are still loading. */
    public static final class Loading extends MenuResultState {
        /**
         * Single shared instance; Loading does not override equals, so loading states compare by
         * identity.
         */
        public static final Loading INSTANCE = new Loading();

        private Loading() {
        }
    }

    public static final class Success extends MenuResultState {
        /**
         * Passed through from create unchanged and included in equality and hash.
         */
        public final HiddenCategoriesUseCase.HiddenCategoriesResult hiddenCategoriesResult;

        public final MenuCacheUseCase.MenuResult.MenuResultSuccess menuResult;

        public final PastOrdersUseCase.PastOrdersResult.PastOrdersResultSuccess pastOrdersResult;

        public Success(MenuCacheUseCase.MenuResult.MenuResultSuccess menuResult,
                       PastOrdersUseCase.PastOrdersResult.PastOrdersResultSuccess pastOrdersResult,
                       HiddenCategoriesUseCase.HiddenCategoriesResult hiddenCategoriesResult) {
            // All three fields are non-null after construction, so the null branches in hashCode
            // do not run.
            Intrinsics.checkParameterIsNotNull(menuResult, "menuResult");
            Intrinsics.checkParameterIsNotNull(pastOrdersResult, "pastOrdersResult");
            Intrinsics.checkParameterIsNotNull(hiddenCategoriesResult, "hiddenCategoriesResult");
            this.menuResult = menuResult;
            this.pastOrdersResult = pastOrdersResult;
            this.hiddenCategoriesResult = hiddenCategoriesResult;
        }

        @Override
        public final boolean equals(Object obj) {
            // Equal to another Success only when all three results are equal.
            return this == obj || (((obj instanceof MenuResultState.Success) && Intrinsics.areEqual(this.menuResult, ((MenuResultState.Success) obj).menuResult)) && Intrinsics.areEqual(this.pastOrdersResult, ((MenuResultState.Success) obj).pastOrdersResult)) && Intrinsics.areEqual(this.hiddenCategoriesResult, ((MenuResultState.Success) obj).hiddenCategoriesResult);
        }

        @Override
        public final int hashCode() {
            MenuCacheUseCase.MenuResult.MenuResultSuccess menuResultSuccess = this.menuResult;
            int hiddenCategoriesHash = 0;
            // Uses the same 31-multiplier scheme as Error, over menu, past orders and hidden
            // categories in that order.
            int menuHash = (menuResultSuccess != null ? menuResultSuccess.hashCode() : 0) * 31;
            PastOrdersUseCase.PastOrdersResult.PastOrdersResultSuccess pastOrdersResultSuccess = this.pastOrdersResult;
            int pastOrdersHash = (menuHash + (pastOrdersResultSuccess != null ? pastOrdersResultSuccess.hashCode() : 0)) * 31;
            HiddenCategoriesUseCase.HiddenCategoriesResult currentHiddenCategories = this.hiddenCategoriesResult;
            if (currentHiddenCategories != null) {
                hiddenCategoriesHash = currentHiddenCategories.hashCode();
            }
            return pastOrdersHash + hiddenCategoriesHash;
        }

        @Override
        public final String toString() {
            return "Success(menuResult=" + this.menuResult + ", pastOrdersResult=" + this.pastOrdersResult + ", hiddenCategoriesResult=" + this.hiddenCategoriesResult + ")";
        }
    }
}
