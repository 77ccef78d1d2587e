/*
 * Combines the states of the menu load and the past-orders load into one of three outcomes for the
 * menu screen: Loading, Success or Error. The factory's of method picks the outcome from the two
 * state objects. Success needs both loads to have succeeded. Loading is chosen when either load is
 * still loading and not both succeeded. Every other combination becomes Error. The
 * hidden-categories result and the selected ready time are only kept in Success; they are dropped
 * for the other two outcomes.
 */
package com.meldelia.levelup.ui.screen.menu.state.result;

import com.meldelia.levelup.domain.usecase.HiddenCategoriesUseCase;
import com.meldelia.levelup.domain.usecase.MenuCacheUseCase;
import com.meldelia.levelup.domain.usecase.orders.PastOrdersUseCase;
import com.meldelia.levelup.ui.screen.menu.entry.MenuEntry;

import kotlin.jvm.internal.Intrinsics;

/**
 * Combined result of loading the menu and the past orders for a menu screen.
 */
public abstract class MenuResult {

    public static final MenuResultFactory FACTORY = new MenuResultFactory();

    /**
     * The private constructor means only the nested classes can extend MenuResult, so Loading,
     * Success and Error are its only subtypes.
     */
    private MenuResult() {
    }

    public static final class Loading extends MenuResult {

        /**
         * Loading has no fields, so one shared instance covers every loading state.
         */
        public static final Loading INSTANCE = new Loading();

        private Loading() {
        }
    }

    public static final class Success extends MenuResult {

        public final MenuCacheUseCase.MenuResult.MenuResultSuccess menuResult;

        public final MenuEntry menuScreen;

        public final PastOrdersUseCase.PastOrdersResult.PastOrdersResultSuccess pastOrdersResult;

        public final HiddenCategoriesUseCase.HiddenCategoriesResult hiddenCategoriesResult;

        /**
         * This field is private and has no getter here, but it still counts in equals, hashCode
         * and toString. Two Successes that differ only in ready time are therefore unequal.
         */
        private final Long selectedReadyTime;

        public Success(
            MenuCacheUseCase.MenuResult.MenuResultSuccess menuResult,
            MenuEntry menuScreen,
            PastOrdersUseCase.PastOrdersResult.PastOrdersResultSuccess pastOrdersResult,
            HiddenCategoriesUseCase.HiddenCategoriesResult hiddenCategoriesResult,
            Long selectedReadyTime) {
            this.menuResult = menuResult;
            this.menuScreen = menuScreen;
            this.pastOrdersResult = pastOrdersResult;
            this.hiddenCategoriesResult = hiddenCategoriesResult;
            this.selectedReadyTime = selectedReadyTime;
        }

        @Override
        public boolean equals(Object o) {
            if (this != o) {
                if (o instanceof Success) {
                    Success other = (Success) o;
                    return Intrinsics.areEqual(menuResult, other.menuResult)
                        && Intrinsics.areEqual(menuScreen, other.menuScreen)
                        && Intrinsics.areEqual(pastOrdersResult, other.pastOrdersResult)
                        && Intrinsics.areEqual(hiddenCategoriesResult, other.hiddenCategoriesResult)
                        && Intrinsics.areEqual(selectedReadyTime, other.selectedReadyTime);
                }
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // The five fields are hashed in order with multiplier 31, and a null field contributes
            // 0.
            int result = (menuResult != null ? menuResult.hashCode() : 0) * 31;
            result = (result + (menuScreen != null ? menuScreen.hashCode() : 0)) * 31;
            result = (result + (pastOrdersResult != null ? pastOrdersResult.hashCode() : 0)) * 31;
            result = (result + (hiddenCategoriesResult != null ? hiddenCategoriesResult.hashCode() : 0)) * 31;
            return result + (selectedReadyTime != null ? selectedReadyTime.hashCode() : 0);
        }

        @Override
        public String toString() {
            return "Success(menuResult=" + menuResult + ", menuScreen=" + menuScreen + ", pastOrdersResult="
                + pastOrdersResult + ", hiddenCategoriesResult=" + hiddenCategoriesResult
                + ", selectedReadyTime=" + selectedReadyTime + ")";
        }
    }

    /**
     * In an Error, either error field can be null when only the other load failed, or when a load
     * ended in some other state that was neither success nor loading.
     */
    public static final class Error extends MenuResult {

        private final MenuCacheUseCase.MenuResult.MenuResultError menuResult;

        public final MenuEntry menuScreen;

        private final PastOrdersUseCase.PastOrdersResult.PastOrdersResultError pastOrdersResult;

        public Error(
            MenuCacheUseCase.MenuResult.MenuResultError menuResult,
            MenuEntry menuScreen,
            PastOrdersUseCase.PastOrdersResult.PastOrdersResultError pastOrdersResult) {
            this.menuResult = menuResult;
            this.menuScreen = menuScreen;
            this.pastOrdersResult = pastOrdersResult;
        }

        @Override
        public boolean equals(Object o) {
            if (this != o) {
                if (o instanceof Error) {
                    Error other = (Error) o;
                    return Intrinsics.areEqual(menuResult, other.menuResult)
                        && Intrinsics.areEqual(menuScreen, other.menuScreen)
                        && Intrinsics.areEqual(pastOrdersResult, other.pastOrdersResult);
                }
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Hashes the three fields in order with multiplier 31; a null error field counts as 0.
            int result = (menuResult != null ? menuResult.hashCode() : 0) * 31;
            result = (result + (menuScreen != null ? menuScreen.hashCode() : 0)) * 31;
            return result + (pastOrdersResult != null ? pastOrdersResult.hashCode() : 0);
        }

        @Override
        public String toString() {
            return "Error(menuResult=" + menuResult + ", menuScreen=" + menuScreen + ", pastOrdersResult="
                + pastOrdersResult + ")";
        }
    }

    public static final class MenuResultFactory {

        private MenuResultFactory() {
        }

        public static MenuResult of(
            MenuCacheUseCase.MenuResult menuResult,
            MenuEntry menuScreen,
            PastOrdersUseCase.PastOrdersResult pastOrdersResult,
            HiddenCategoriesUseCase.HiddenCategoriesResult hiddenCategoriesResult,
            Long selectedReadyTime) {
            // Either load still in progress counts as loading. For example, a menu success
            // together with a past-orders load that is still loading gives Loading.
            final boolean isLoading = menuResult instanceof MenuCacheUseCase.MenuResult.MenuResultLoading
                || pastOrdersResult instanceof PastOrdersUseCase.PastOrdersResult.PastOrdersResultLoading;
            final boolean isSuccess = menuResult instanceof MenuCacheUseCase.MenuResult.MenuResultSuccess
                && pastOrdersResult instanceof PastOrdersUseCase.PastOrdersResult.PastOrdersResultSuccess;

            // Success is checked first because it needs both loads to have succeeded; once it
            // fails, at least one load is not a success.
            if (isSuccess) {
                return new Success(
                    (MenuCacheUseCase.MenuResult.MenuResultSuccess) menuResult,
                    menuScreen,
                    (PastOrdersUseCase.PastOrdersResult.PastOrdersResultSuccess) pastOrdersResult,
                    hiddenCategoriesResult,
                    selectedReadyTime
                );
            }
            // Loading outranks failure. For example, a menu error with past orders still loading
            // returns Loading, not Error, so Error is only reported once neither load is in
            // progress.
            if (isLoading) {
                return Loading.INSTANCE;
            }
            // Each error field keeps its input only if that input is an error, otherwise null. For
            // example, a menu success with a past-orders error gives Error(null, menuScreen,
            // pastOrdersError). A null menuResult also ends up here, with a null error field.
            return new Error(
                menuResult instanceof MenuCacheUseCase.MenuResult.MenuResultError
                    ? (MenuCacheUseCase.MenuResult.MenuResultError) menuResult : null,
                menuScreen,
                pastOrdersResult instanceof PastOrdersUseCase.PastOrdersResult.PastOrdersResultError
                    ? (PastOrdersUseCase.PastOrdersResult.PastOrdersResultError) pastOrdersResult : null
            );
        }
    }
}
