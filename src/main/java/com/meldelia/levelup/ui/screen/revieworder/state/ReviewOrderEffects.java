/*
 * Turns each review order action into a change to the cart or to the stored order ahead
 * configuration, and returns a stream with one result describing that change. handle picks a
 * branch by action type. Most branches build ContentValues and pass them to updateConfiguration,
 * which runs the repository write with its subscription on the IO scheduler, then map the stored
 * configuration to an UpdateDatabaseResult. Cart changes go through UpdateCartUseCase or
 * repository.clearCart instead. Tip changes first read the current configuration so the result can
 * carry both the old and new values.
 */
package com.meldelia.levelup.ui.screen.revieworder.state;

import android.content.ContentValues;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

import com.meldelia.levelup.core.model.MonetaryValue;
import com.meldelia.levelup.core.model.orderahead.MenuItem;
import com.meldelia.levelup.core.model.orderahead.OrderAheadConfiguration;
import com.meldelia.levelup.core.storage.provider.OrderAheadConfigurationContract;
import com.meldelia.levelup.data.repository.OrderAheadRepository;
import com.meldelia.levelup.database.orderahead.configuration.values.DisplayedUpsellIdsContract;
import com.meldelia.levelup.database.orderahead.configuration.values.InstructionsContract;
import com.meldelia.levelup.database.orderahead.configuration.values.ReadyTimeContract;
import com.meldelia.levelup.rxjava.SchedulerProvider;
import com.meldelia.levelup.ui.fragment.orderahead.MenuItemCalories;
import com.meldelia.levelup.ui.screen.menuitem.cart.CartItem;
import com.meldelia.levelup.ui.screen.menuitem.cart.UpdateCartUseCase;
import com.meldelia.levelup.ui.screen.revieworder.ReviewOrderConfiguration;
import com.meldelia.levelup.ui.screen.revieworder.ReviewOrderTipState;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

/**
 * Applies review order actions to the cart and the stored order ahead configuration.
 */
public final class ReviewOrderEffects {
    /**
     * Every branch uses this repository, for configuration reads and writes and for cart changes.
     */
    private final OrderAheadRepository repository;
    private final SchedulerProvider schedulers;
    /**
     * The only mutable state: it is replaced on each ready day update, so the value taken at
     * construction is used only until the first one.
     */
    private Calendar calendar;

    public ReviewOrderEffects(OrderAheadRepository repository, SchedulerProvider schedulers) {
        Intrinsics.checkParameterIsNotNull(repository, "repository");
        Intrinsics.checkParameterIsNotNull(schedulers, "schedulers");
        this.repository = repository;
        this.schedulers = schedulers;
        this.calendar = Calendar.getInstance();
    }

    /**
     * Picks a branch by the concrete OrderAction subtype. The Nothing branch clears the cart
     * during this call and returns a stream that only emits CartCleared.
     */
    public final Observable<UpdateDatabaseResult> handle(OrderAction action) {
        Intrinsics.checkParameterIsNotNull(action, "action");
        if (action instanceof OrderAction.Nothing) {
            return clearCart();
        }
        if (action instanceof OrderAction.Configuration) {
            return updateConfigurationFromRequest(((OrderAction.Configuration) action)
                    .configuration);
        }
        if (action instanceof OrderAction.DisplayedUpsellIds) {
            return updateDisplayedUpsells(((OrderAction.DisplayedUpsellIds) action)
                    .displayedUpsellIds);
        }
        if (action instanceof OrderAction.Instructions) {
            return updateInstructions(((OrderAction.Instructions) action).instructions);
        }
        if (action instanceof OrderAction.MonetaryTip) {
            return updateTipDollars(((OrderAction.MonetaryTip) action).amount);
        }
        if (action instanceof OrderAction.PercentTip) {
            return updateTipPercent(((OrderAction.PercentTip) action).percent);
        }
        if (action instanceof OrderAction.ReadyDay) {
            return updateReadyDay(((OrderAction.ReadyDay) action).readyDay);
        }
        if (action instanceof OrderAction.ReadyTime) {
            return updateReadyTime(((OrderAction.ReadyTime) action).readyTime);
        }
        // Every known subtype has returned above, so reaching this point means an unhandled
        // subtype, which throws NoWhenBranchMatchedException.
        if (!(action instanceof OrderAction.UpsellItem)) {
            throw new NoWhenBranchMatchedException();
        }
        OrderAction.UpsellItem upsellItem = (OrderAction.UpsellItem) action;
        return addMenuItem(upsellItem.menuItem, upsellItem.upsellId);
    }

    private final Observable<UpdateDatabaseResult> addMenuItem(MenuItem menuItem, long upsellId) {
        // A new use case is built for each upsell add, and each cart result is mapped by
        // MenuItemAddedMapper.
        UpdateCartUseCase updateCartUseCase = new UpdateCartUseCase(null, repository);
        CartItem buildCartItem = buildCartItem(menuItem, upsellId);
        Observable map = updateCartUseCase.execute(buildCartItem)
                .map(MenuItemAddedMapper.INSTANCE);
        Intrinsics.checkExpressionValueIsNotNull(map,
                "UpdateCartUseCase(cartIt\u2026aseResult.MenuItemAdded }");
        return map;
    }

    /**
     * repository.clearCart runs as soon as this method is called, not on subscription, so the cart
     * is cleared even if the returned stream is never subscribed.
     */
    private final Observable<UpdateDatabaseResult> clearCart() {
        repository.clearCart();
        Observable just = Observable.just(UpdateDatabaseResult.CartCleared.INSTANCE);
        Intrinsics.checkExpressionValueIsNotNull(just,
                "Observable.just(UpdateDatabaseResult.CartCleared)");
        return just;
    }

    private static CartItem buildCartItem(MenuItem menuItem, long upsellId) {
        // Calories and the selected option quantities both come from one MenuItemCalories built on
        // this menu item; calories are requested with an argument of 1.
        MenuItemCalories menuItemCalories = new MenuItemCalories(menuItem);
        long calories = menuItemCalories.getCalories(1);
        String description = menuItem.getDescription();
        // A missing description becomes an empty string, so the cart item never holds null there.
        if (description == null) {
            description = "";
        }
        long id = menuItem.getId();
        String name = menuItem.getName();
        Map<Long, Integer> selectedOptionIdsToQuantities =
                menuItemCalories.getSelectedOptionIdsToQuantities();
        Intrinsics.checkExpressionValueIsNotNull(selectedOptionIdsToQuantities,
                "optionHelper.selectedOptionIdsToQuantities");
        // The remaining arguments are fixed: 1, two empty strings, and the upsell id boxed as a
        // Long.
        return new CartItem.Standard(calories, description, id, name, selectedOptionIdsToQuantities,
                1, "", "", Long.valueOf(upsellId));
    }

    private final Observable<UpdateDatabaseResult> updateConfigurationFromRequest(
            final ReviewOrderConfiguration reviewOrderConfiguration) {
        // The configuration emitted by the write is ignored; the result carries the requested
        // configuration instead.
        Observable map = updateConfiguration(buildConfigurationValues(reviewOrderConfiguration))
                .map(new Func1<OrderAheadConfiguration, UpdateDatabaseResult>() {
                    @Override
                    public final UpdateDatabaseResult call(OrderAheadConfiguration configuration) {
                        return new UpdateDatabaseResult.ConfigurationUpdated(reviewOrderConfiguration);
                    }
                });
        Intrinsics.checkExpressionValueIsNotNull(map,
                "updateConfiguration(cont\u2026nUpdated(configuration) }");
        return map;
    }

    private static ContentValues buildConfigurationValues(
            ReviewOrderConfiguration reviewOrderConfiguration) {
        ReviewOrderTipState tip = reviewOrderConfiguration.tip;

        // Because the builder starts with a null ready time and null special instructions, a full
        // configuration write clears both fields whatever was stored before.
        OrderAheadConfigurationContract.Builder builder = new OrderAheadConfigurationContract
                                                                  .Builder()
                .readyTime(null)
                .specialInstructions((String) null);
        Intrinsics.checkExpressionValueIsNotNull(builder,
                "OrderAheadConfigurationC\u2026specialInstructions(null)");

        // Only Dollars and Percent tip states set tip fields; any other state leaves them out of
        // the values.
        if (tip instanceof ReviewOrderTipState.Dollars) {
            applyTipDollars(((ReviewOrderTipState.Dollars) tip).amount, builder);
        } else if (tip instanceof ReviewOrderTipState.Percent) {
            applyTipPercent(((ReviewOrderTipState.Percent) tip).percent, builder);
        }

        ContentValues build = builder.build();
        Intrinsics.checkExpressionValueIsNotNull(build, "builder.build()");
        return build;
    }

    /**
     * A fresh builder means only the two tip fields set by applyTipDollars are written.
     */
    private static ContentValues tipDollarsValues(long amount) {
        ContentValues contentValues = applyTipDollars(amount, new OrderAheadConfigurationContract
                                                                      .Builder()).build();
        Intrinsics.checkExpressionValueIsNotNull(contentValues,
                "updateTipDollars(amount,\u2026ntract.Builder()).build()");
        return contentValues;
    }

    private static ContentValues tipPercentValues(int percent) {
        ContentValues contentValues = applyTipPercent(percent, new OrderAheadConfigurationContract
                                                                       .Builder()).build();
        Intrinsics.checkExpressionValueIsNotNull(contentValues,
                "updateTipPercent(percent\u2026ntract.Builder()).build()");
        return contentValues;
    }

    /**
     * The date is passed on as given, including the null that updateReadyDay sends for a past day.
     */
    private static ContentValues readyTimeValues(Date readyTime) {
        return new ReadyTimeContract(readyTime).build();
    }

    /**
     * Shared write path for every configuration change. repository.updateConfiguration is called
     * right away, and subscribeOn moves the subscription of its stream to the IO scheduler, so
     * results may arrive on that thread.
     */
    final Observable<OrderAheadConfiguration> updateConfiguration(ContentValues contentValues) {
        Observable<OrderAheadConfiguration> subscribeOn =
                repository.updateConfiguration(contentValues)
                        .subscribeOn(schedulers.getIoScheduler());
        Intrinsics.checkExpressionValueIsNotNull(subscribeOn,
                "repository.updateConfigu\u2026scribeOn(schedulers.getIoScheduler())");
        return subscribeOn;
    }

    private final Observable<UpdateDatabaseResult> updateInstructions(String instructions) {
        ContentValues build = new InstructionsContract(instructions).build();
        Intrinsics.checkExpressionValueIsNotNull(build, "contentValues");
        // The emitted configuration is replaced by a result built from the instructions passed in.
        Observable<UpdateDatabaseResult> map = updateConfiguration(build).map(new InstructionsUpdatedMapper(instructions));
        Intrinsics.checkExpressionValueIsNotNull(map,
                "updateConfiguration(cont\u2026nsUpdated(instructions) }");
        return map;
    }

    private final Observable<UpdateDatabaseResult> updateTipDollars(final long amount) {
        // The values are built once, before the stream exists, and the inner write reuses them
        // unchanged.
        final ContentValues tipDollarsValues = tipDollarsValues(amount);
        // first() takes only the configuration stored before the write, so the inner write runs
        // once even if getConfiguration keeps emitting; an empty source ends with an error from
        // first(). The flatMap result selector then passes that old configuration and the one
        // returned by the write to TipDollarsCombiner.
        Observable<UpdateDatabaseResult> flatMap =
                repository.getConfiguration()
                        .first()
                        .subscribeOn(schedulers.getIoScheduler())
                        .flatMap(new Func1<OrderAheadConfiguration, Observable<? extends OrderAheadConfiguration>>() {
                            @Override
                            public final Observable<OrderAheadConfiguration> call(
                                    OrderAheadConfiguration orderAheadConfiguration) {
                                return updateConfiguration(tipDollarsValues);
                            }
                        }, TipDollarsCombiner.INSTANCE);
        Intrinsics.checkExpressionValueIsNotNull(flatMap,
                "repository.configuration\u2026          }\n            )");
        return flatMap;
    }

    private final Observable<UpdateDatabaseResult> updateTipPercent(final int percent) {
        // Same read-then-write shape as updateTipDollars; TipPercentCombiner receives the
        // configuration from before and after the write.
        final ContentValues tipPercentValues = tipPercentValues(percent);
        Observable<UpdateDatabaseResult> flatMap =
                repository.getConfiguration()
                        .first()
                        .subscribeOn(schedulers.getIoScheduler())
                        .flatMap(new Func1<OrderAheadConfiguration, Observable<? extends OrderAheadConfiguration>>() {
                            @Override
                            public final Observable<OrderAheadConfiguration> call(
                                    OrderAheadConfiguration orderAheadConfiguration) {
                                return updateConfiguration(tipPercentValues);
                            }
                        }, TipPercentCombiner.INSTANCE);
        Intrinsics.checkExpressionValueIsNotNull(flatMap,
                "repository.configuration\u2026          }\n            )");
        return flatMap;
    }

    private final Observable<UpdateDatabaseResult> updateReadyDay(Date date) {
        // The calendar is refreshed on every call, so the comparison below uses the current moment
        // rather than the moment this object was built. Example: a date one hour before now has a
        // smaller millisecond time, so null is written.
        this.calendar = Calendar.getInstance();
        long time = date.getTime();
        Calendar calendar = this.calendar;
        Intrinsics.checkExpressionValueIsNotNull(calendar, "calendar");
        // A ready day already in the past clears the stored ready time.
        ContentValues readyTimeValues = readyTimeValues(time < calendar.getTimeInMillis() ? null : date);
        Intrinsics.checkExpressionValueIsNotNull(readyTimeValues, "contentValues");
        Observable<UpdateDatabaseResult> map = updateConfiguration(readyTimeValues).map(ReadyDayUpdatedMapper.INSTANCE);
        Intrinsics.checkExpressionValueIsNotNull(map,
                "updateConfiguration(cont\u2026eResult.ReadyDayUpdated }");
        return map;
    }

    private final Observable<UpdateDatabaseResult> updateReadyTime(Date date) {
        // Unlike updateReadyDay, no past check is made here, so any date is written as it is.
        ContentValues readyTimeValues = readyTimeValues(date);
        Intrinsics.checkExpressionValueIsNotNull(readyTimeValues, "contentValues");
        Observable<UpdateDatabaseResult> map = updateConfiguration(readyTimeValues).map(new ReadyTimeUpdatedMapper(date));
        Intrinsics.checkExpressionValueIsNotNull(map,
                "updateConfiguration(cont\u2026yTimeUpdated(readyTime) }");
        return map;
    }

    /**
     * The same ids list feeds both the stored values and the result.
     */
    private final Observable<UpdateDatabaseResult> updateDisplayedUpsells(List<Long> list) {
        Observable<UpdateDatabaseResult> map = updateConfiguration(new DisplayedUpsellIdsContract(list).build())
                .map(new UpsellIdsUpdatedMapper(list));
        Intrinsics.checkExpressionValueIsNotNull(map,
                "updateConfiguration(cont\u2026ted(displayedUpsellIds) }");
        return map;
    }

    private static OrderAheadConfigurationContract.Builder applyTipDollars(long amount,
                                                                           OrderAheadConfigurationContract.Builder builder) {
        // Setting dollars also zeroes the percent, so a dollar tip and a percent tip are never
        // both stored. Example: amount 500 writes a MonetaryValue of 500 and tipPercent 0.
        return builder
                .tipDollars(new MonetaryValue(amount)).tipPercent(0);
    }

    private static OrderAheadConfigurationContract.Builder applyTipPercent(int percent,
                                                                           OrderAheadConfigurationContract.Builder builder) {
        // Does the reverse of applyTipDollars: percent 15 writes tipPercent 15 and a null
        // tipDollars.
        return builder
                .tipPercent(percent).tipDollars((MonetaryValue) null);
    }

}
