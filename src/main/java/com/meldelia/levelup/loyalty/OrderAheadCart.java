package com.meldelia.levelup.loyalty;

import c.a.g_2;
import c.d.b.i;
import c.d.b.j;
import c.d.b.m;
import c.d.b.o;

import com.meldelia.levelup.core.model.MonetaryValue;
import com.meldelia.levelup.core.model.orderahead.OrderAheadCartItem;
import com.meldelia.levelup.core.model.orderahead.OrderAheadConfiguration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class OrderAheadCart {

	static final c.f.e_2[] propertyDelegates = { (c.f.e_2) o.a(new m(
			o.a(OrderAheadCart.class), "totalPrice",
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
	public final c.c_2 totalPrice;

	public OrderAheadCart(
			OrderAheadConfiguration configuration,
			List<OrderAheadCartItem> items) {
		i.b(configuration, "configuration");
		i.b(items, "items");
		this.configuration = configuration;
		// The list is kept as given, not copied. Later changes by the caller show up in isEmpty,
		// equals, hashCode and toString.
		this.items = items;

		this.totalPrice = c.d_2
				.a((c.d.a.a_2) new TotalPriceComputation());
	}

	@Override
	public final boolean equals(Object other) {
		if (this != other) {
			if (other instanceof OrderAheadCart) {
				OrderAheadCart cart = (OrderAheadCart) other;
				if (i.a(this.configuration, cart.configuration)
						&& i.a(this.items, cart.items)) {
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
		// This uses the same two fields that equals compares; keep both methods in step when
		// adding a field.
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
	 * This is an inner class, so it reads the enclosing cart's items list as it is when a() runs.
	 */
	final class TotalPriceComputation extends
		j implements c.d.a.a_2 {

		@Override
		public final Object a() {
			Iterable<OrderAheadCartItem> cartItems = (Iterable<OrderAheadCartItem>) items;
			Collection<Long> amounts = (Collection<Long>) new ArrayList<Long>(
					g_2.a(cartItems));

			for (OrderAheadCartItem item : cartItems) {
				// An item whose getAmount() returns null makes the whole total fail with a
				// NullPointerException.
				amounts.add(item.getAmount().getAmount());
			}

			long total = g_2.i((List<Long>) amounts);
			return new MonetaryValue(total, null, null, 6, null);
		}

		TotalPriceComputation() {
			super(0);
		}
	}
}
