/*
 * Serves order-ahead menus through an Rx transformer and keeps every loaded menu in a map keyed by
 * its URL. A request whose URL is cached and not marked refresh is answered at once with that
 * menu; otherwise load() fetches and parses it on the io scheduler and stores it. findItem()
 * searches whichever menus have been stored so far, so it only sees menus that some request has
 * loaded.
 */
package com.meldelia.levelup.domain.usecase;

import android.content.Context;

import com.meldelia.levelup.core.model.factory.json.MenuJsonFactory;
import com.meldelia.levelup.core.model.orderahead.Menu;
import com.meldelia.levelup.core.model.orderahead.MenuCategory;
import com.meldelia.levelup.core.model.orderahead.MenuItem;
import com.meldelia.levelup.core.net.ApiError;
import com.meldelia.levelup.core.net.ApiErrorType;
import com.meldelia.levelup.core.net.api.ApiDataSource;
import com.meldelia.levelup.core.net.request.factory.OrderAheadRequestFactory;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads menus by URL and keeps each one; a request with refresh set loads it again.
 */
public final class MenuCacheUseCase {

    private final Context context;

    private final ApiDataSource apiDataSource;

    /**
     * Concurrent map because load() writes on io threads while the transformer and findItem() may
     * read from other threads.
     */
    private final Map<String, Menu> menus = new ConcurrentHashMap<>();

    public MenuCacheUseCase(final Context context, final ApiDataSource apiDataSource) {
        this.context = context.getApplicationContext();
        this.apiDataSource = apiDataSource;
    }

    public ObservableTransformer<MenuRequest, MenuResult> transformer() {
        // switchMap drops the result of an earlier request once a newer one arrives.
        return requests -> requests.switchMap(request -> {
            final Menu cached = menus.get(request.menuUrl);
            // A hit emits a single Success with no Loading; refresh skips the lookup and always
            // goes to the network.
            if (null != cached && !request.refresh) {
                return Observable.just(new MenuResult.MenuResultSuccess(cached));
            }
            // A miss emits Loading, then Success or Error; errors become values, so the outer
            // stream survives and a failed load leaves any older cached menu in place.
            return Observable.fromCallable(() -> load(request.menuUrl))
                    .map(menu -> (MenuResult) new MenuResult.MenuResultSuccess(menu))
                    .onErrorReturn(MenuResult.MenuResultError::new)
                    .startWith(MenuResult.MenuResultLoading.INSTANCE)
                    .subscribeOn(Schedulers.io());
        });
    }

    /**
     * @return the item with the id in the menus loaded so far, or null when none holds it.
     */
    public MenuItem findItem(final long menuItemId) {
        // Linear scan of every stored menu; if two menus hold the same id, which one wins depends
        // on the map's iteration order.
        for (final Menu menu : menus.values()) {
            for (final MenuCategory category : menu.getCategories()) {
                // A category with a null item list is treated as empty.
                for (final MenuItem item : null == category.getItems() ? Collections.<MenuItem>emptyList()
                        : category.getItems()) {
                    if (item.getId() == menuItemId) {
                        return item;
                    }
                }
            }
        }
        return null;
    }

    private Menu load(final String menuUrl) throws Exception {
        final ApiError response = apiDataSource.send(
                new OrderAheadRequestFactory(context, apiDataSource.getCacheRetriever()).create(menuUrl, null, null));
        if (ApiErrorType.OK != response.type) {
            throw new IOException("Menu request failed: " + response.statusCode);
        }
        final Menu menu = new MenuJsonFactory().from(new JSONObject(response.data));
        // Stored only after a good parse, so a failed request never caches anything.
        menus.put(menuUrl, menu);
        return menu;
    }

    public static final class MenuRequest {
        final String menuUrl;
        final boolean refresh;

        public MenuRequest(final String menuUrl, final boolean refresh) {
            this.menuUrl = menuUrl;
            this.refresh = refresh;
        }
    }

    public abstract static class MenuResult {
        private MenuResult() {
        }

        public static final class MenuResultSuccess extends MenuResult {
            public final Menu menu;

            public MenuResultSuccess(final Menu menu) {
                this.menu = menu;
            }

            @Override
            public boolean equals(final Object o) {
                return o instanceof MenuResultSuccess && Objects.equals(menu, ((MenuResultSuccess) o).menu);
            }

            @Override
            public int hashCode() {
                return Objects.hashCode(menu);
            }
        }

        public static final class MenuResultError extends MenuResult {
            public final Throwable error;

            public MenuResultError(final Throwable error) {
                this.error = error;
            }
        }

        public static final class MenuResultLoading extends MenuResult {
            public static final MenuResultLoading INSTANCE = new MenuResultLoading();

            private MenuResultLoading() {
            }
        }
    }
}
