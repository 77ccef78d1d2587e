/*
 * Holds an order-ahead cart as a configuration plus a list of cart items, with value equality over
 * both and a total price computed lazily. The constructor rejects null arguments, keeps the given
 * list reference as is, and wraps a TotalPriceComputation in a kotlin Lazy. The first read of
 * totalPrice sums the item amounts, and later reads return that cached result.
 */
package com.meldelia.levelup.loyalty;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import com.meldelia.levelup.core.model.MonetaryValue;
import com.meldelia.levelup.core.model.orderahead.OrderAheadCartItem;
import com.meldelia.levelup.core.model.orderahead.OrderAheadConfiguration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class OrderAheadCart {

	static final kotlin.reflect.KProperty[] propertyDelegates = { (kotlin.reflect.KProperty) kotlin.jvm.internal.Reflection.property1(new kotlin.jvm.internal.PropertyReference1Impl(
			kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(OrderAheadCart.class), "totalPrice",
			"getTotalPrice()Lcom/meldelia/levelup/core/model/MonetaryValue;")) };
	public final OrderAheadConfiguration configuration;

	/**
	 * @return true if {@link #items} is empty.
	 */
	public final boolean isEmpty() {
		return items.isEmpty();
	}

	final List<OrderAheadCartItem> items;
	/**
	 * Calculated price of this order, the sum of the items' amounts.
	 */
	public final kotlin.Lazy<MonetaryValue> totalPrice;

	public OrderAheadCart(
			OrderAheadConfiguration configuration,
			List<OrderAheadCartItem> items) {
		// Fails fast with an exception naming the parameter when either argument is null, so
		// equals and the price computation can dereference both fields.
		Intrinsics.checkParameterIsNotNull(configuration, "configuration");
		Intrinsics.checkParameterIsNotNull(items, "items");
		this.configuration = configuration;
		this.items = items;

		// Because the result is cached after the first read, later changes to the items list are
		// not reflected in totalPrice.
		this.totalPrice = kotlin.LazyKt
				.lazy(new TotalPriceComputation());
	}

	@Override
	public final boolean equals(Object other) {
		if (this != other) {
			if (other instanceof OrderAheadCart) {
				OrderAheadCart cart = (OrderAheadCart) other;
				if (Intrinsics.areEqual(this.configuration, cart.configuration)
						&& Intrinsics.areEqual(this.items, cart.items)) {
					return true;
				}
			}
			return false;
		}
		return true;
	}

	@Override
	public final int hashCode() {
		OrderAheadConfiguration configuration = this.configuration;
		// Computes 31 times the configuration hash plus the items hash, over the same two fields
		// equals compares, so equal carts get equal hashes.
		int result = (configuration != null ? configuration.hashCode() : 0) * 31;
		List<OrderAheadCartItem> items = this.items;
		return result + (items != null ? items.hashCode() : 0);
	}

	@Override
	public final String toString() {
		return "Cart(configuration=" + this.configuration + ", items="
				+ this.items + ")";
	}

	/**
	 * This is an inner class, so it reads the enclosing cart's items list as it is when invoke() runs.
	 */
	final class TotalPriceComputation extends Lambda implements kotlin.jvm.functions.Function0 {

		@Override
		public final Object invoke() {
			Iterable<OrderAheadCartItem> cartItems = items;
			Collection<Long> amounts = new ArrayList<Long>(
					kotlin.collections.CollectionsKt.collectionSizeOrDefault(cartItems, 10));

			// Reads the long inside each item's amount; an empty list sums to 0, so the result is
			// a zero MonetaryValue.
			for (OrderAheadCartItem item : cartItems) {
				amounts.add(item.getAmount().getAmount());
			}

			long total = kotlin.collections.CollectionsKt.sumOfLong(amounts);
			return new MonetaryValue(total);
		}

		TotalPriceComputation() {
			super(0);
		}
	}
}
