/*
 * Rx transformer that maps each request's menu to the categories flagged hidden, giving one result
 * per request in the same order as the requests.
 */
package com.meldelia.levelup.domain.usecase;

import com.meldelia.levelup.core.model.orderahead.Menu;
import com.meldelia.levelup.core.model.orderahead.MenuCategory;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import io.reactivex.ObservableTransformer;

/**
 * Finds the categories of a menu that are flagged hidden.
 */
public final class HiddenCategoriesUseCase {

    public static ObservableTransformer<HiddenCategoriesRequest, HiddenCategoriesResult> transformer() {
        // map rather than a switching operator, so every request gets its own result and none is
        // dropped.
        return requests -> requests.map(request -> {
            // Menu order is kept; a menu with no hidden category yields an empty list, not null.
            final List<MenuCategory> hidden = new ArrayList<>();
            for (final MenuCategory category : request.menu.getCategories()) {
                if (category.isHidden()) {
                    hidden.add(category);
                }
            }
            return new HiddenCategoriesResult(hidden);
        });
    }

    public static final class HiddenCategoriesRequest {
        final Menu menu;

        public HiddenCategoriesRequest(final Menu menu) {
            this.menu = menu;
        }
    }

    public static final class HiddenCategoriesResult {
        public final List<MenuCategory> categories;

        public HiddenCategoriesResult(final List<MenuCategory> categories) {
            this.categories = categories;
        }

        @Override
        public boolean equals(final Object o) {
            // Equality follows the list, so two results holding the same categories in the same
            // order are equal.
            return o instanceof HiddenCategoriesResult
                    && Objects.equals(categories, ((HiddenCategoriesResult) o).categories);
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(categories);
        }
    }
}
