/*
 * Turns the repository's stored order-ahead rows into one cart state. CartExtractor picks the
 * configuration out of its row list, and ItemsCollector pairs it with the item list to yield
 * Loaded or the shared Empty state. Both are stateless singletons implementing Rx function types,
 * so a caller can map a configuration query with one and combine it with an item query through the
 * other.
 */
package com.meldelia.levelup.domain.usecase;

import com.meldelia.levelup.core.model.orderahead.OrderAheadCartItem;
import com.meldelia.levelup.core.model.orderahead.OrderAheadConfiguration;
import com.meldelia.levelup.data.repository.OrderAheadRepository;
import com.meldelia.levelup.loyalty.OrderAheadCart;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import rx.functions.Func1;
import rx.functions.Func2;

/**
 * Gives the order-ahead cart as an {@link OrderAheadCartState}, joined from the repository's configuration
 * and items.
 */
public final class CartUseCase {

    public final OrderAheadRepository repository;

    public CartUseCase(final OrderAheadRepository repository) {
        this.repository = repository;
    }

    /**
     * Takes the configuration out of the stored rows; null when there is none.
     */
    public static final class CartExtractor implements Func1<List<OrderAheadConfiguration>, OrderAheadConfiguration> {
        public static final CartExtractor INSTANCE = new CartExtractor();

        @Override
        public OrderAheadConfiguration call(final List<OrderAheadConfiguration> configurations) {
            // Only the first row counts; an empty list gives null, which ItemsCollector then turns
            // into Empty.
            return configurations.isEmpty() ? null : configurations.get(0);
        }
    }

    /**
     * Joins the configuration and the items: Empty without a configuration, else Loaded.
     */
    public static final class ItemsCollector
            implements Func2<OrderAheadConfiguration, List<OrderAheadCartItem>, OrderAheadCartState> {
        public static final ItemsCollector INSTANCE = new ItemsCollector();

        @Override
        public OrderAheadCartState call(final OrderAheadConfiguration configuration,
                final List<OrderAheadCartItem> items) {
            // Without a configuration the items are ignored, even when the list is not empty.
            return null == configuration ? OrderAheadCartState.Empty.INSTANCE
                    : new OrderAheadCartState.Loaded(new OrderAheadCart(configuration, items));
        }
    }

    public abstract static class OrderAheadCartState {
        /**
         * The private constructor limits subclasses to Loaded and Empty.
         */
        private OrderAheadCartState() {
        }

        public abstract OrderAheadCart getCart();

        /**
         * @return the cart, read for its items' total and the chosen ready time.
         */
        public final OrderAheadCart summary() {
            return getCart();
        }

        public static final class Loaded extends OrderAheadCartState {
            private final OrderAheadCart cart;

            public Loaded(final OrderAheadCart cart) {
                this.cart = cart;
            }

            @Override
            public OrderAheadCart getCart() {
                return cart;
            }

            @Override
            public boolean equals(final Object o) {
                // Equality follows the cart, so two Loaded states around equal carts compare
                // equal.
                return o instanceof Loaded && Objects.equals(cart, ((Loaded) o).cart);
            }

            @Override
            public int hashCode() {
                return Objects.hashCode(cart);
            }
        }

        /**
         * No stored cart: an empty one with the default configuration.
         */
        public static final class Empty extends OrderAheadCartState {
            public static final Empty INSTANCE = new Empty();

            /**
             * Built once with the singleton, so every Empty state hands out the same cart with no
             * items.
             */
            private final OrderAheadCart cart = new OrderAheadCart(
                    new OrderAheadConfiguration(null, null, null, false, null, null),
                    Collections.<OrderAheadCartItem>emptyList());

            private Empty() {
            }

            @Override
            public OrderAheadCart getCart() {
                return cart;
            }
        }
    }
}
