/*
 * Shows an order-ahead menu list with a cart footer, and leaves it to subclasses to build the menu
 * items and handle item and review-order clicks. onCreate reads the title and an optional delivery
 * minimum from the arguments, builds the binder and adapter, and creates the presenter with its
 * repositories; a missing title throws. The presenter is attached in onResume and detached in
 * onPause, and while attached it updates the screen through the view methods here. Those methods
 * find their widgets through a per-id view cache that is cleared when the view hierarchy is
 * destroyed.
 */
package com.meldelia.levelup.ui.screens.menulist;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import com.android.volley.toolbox.ImageLoader;
import com.meldelia.levelup.core.util.Key;
import com.meldelia.levelup.core.model.MonetaryValue;
import com.meldelia.levelup.data.repository.LocationRepository;
import com.meldelia.levelup.data.repository.OrderAheadRepository;
import com.meldelia.levelup.domain.usecase.orderahead.factory.UseCaseFactory;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.adapter.MenuListAdapter;
import com.meldelia.levelup.ui.adapter.MenuListAdapter.MenuListAdapterItem;
import com.meldelia.levelup.ui.loader.ImageLoaderUtil;
import com.meldelia.levelup.ui.fragment.AbstractContentFragment;
import com.meldelia.levelup.ui.screens.menulist.adapter.binder.MenuItemViewBinder;

import java.util.HashMap;
import java.util.List;

/**
 * A screen showing the available menu for an order-ahead location.
 */
public abstract class MenuListFragment extends AbstractContentFragment
        implements MenuListView {

    /**
     * Fragment argument key for the title.
     */
    protected static final String titleKey = Key.arg(MenuListFragment.class, "title");

    /** Fragment argument key for the delivery minimum. */
    private static final String locationDeliveryMinimumKey =
            Key.arg(MenuListFragment.class, "locationDeliveryMinimum");

    /** The presenter handling this screen. */
    protected MenuListPresenter presenter;

    /**
     * Like the other widget getters, this returns null when the fragment has no view, because the
     * lookup goes through findCachedView.
     */
    private final LinearLayout getDeliveryMinimumLayout() {
        return (LinearLayout) findCachedView(R.id.levelup_order_ahead_delivery_minimum);
    }

    private View getCartFooter() {
        return (LinearLayout) findCachedView(R.id.levelup_order_ahead_cart_footer);
    }

    private RecyclerView getCategoryList() {
        return (RecyclerView) findCachedView(R.id.levelup_category_list);
    }

    private Button getReviewOrderButton() {
        return (Button) findCachedView(R.id.levelup_order_ahead_cart_review_order);
    }

    /**
     * Puts the arguments that this fragment class will read out of {@link #getArguments()} into
     * {@code bundle}. This is to be called by client code to create a valid instance of the
     * fragment.
     *
     * @param bundle the bundle to modify
     * @param title the title to display for the fragment
     * @param locationDeliveryMinimum the minimum amount for delivery orders
     */
    protected final void putArguments(@NonNull final Bundle bundle, @NonNull final String title,
            @Nullable final MonetaryValue locationDeliveryMinimum) {
        // The bundle is attached before it is filled, but the same object is stored, so the keys
        // written next are still seen by getArguments.
        super.setArguments(bundle);
        bundle.putString(titleKey, title);
        // A null minimum is stored as is and read back as null, which means no delivery minimum
        // message is ever shown.
        bundle.putParcelable(locationDeliveryMinimumKey, locationDeliveryMinimum);
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ImageLoader imageLoader = ImageLoaderUtil.getImageLoader(requireContext());

        // Adapts the Kotlin callback the binder expects: it unboxes the clicked item's id, passes
        // it to onItemSelected and returns Unit.INSTANCE as the required Kotlin void result.
        final Function1<Long, Unit> itemSelectionCallback = new Function1<Long, Unit>() {
            @Override
            public Unit invoke(Long id) {
                long longValue = id.longValue();
                onItemSelected(longValue);
                return Unit.INSTANCE;
            }
        };

        final MenuItemViewBinder binder = new MenuItemViewBinder(imageLoader, itemSelectionCallback);

        // This subclass hook runs during onCreate, before any view exists.
        final List<? extends MenuListAdapterItem> items = createAdapterItems();

        final MenuListAdapter adapter = new MenuListAdapter(binder, items);

        Bundle arguments = getArguments();
        String title = null;
        if (arguments != null) {
            title = arguments.getString(titleKey);
            if (title != null) {
                final Bundle currentArguments = getArguments();
                final MonetaryValue minimum;
                if (currentArguments != null) {
                    // The minimum is optional; when the bundle has no value for this key,
                    // getParcelable yields null.
                    minimum = currentArguments.getParcelable(locationDeliveryMinimumKey);
                } else {
                    minimum = null;
                }

                final Context context = requireContext();
                // Both repositories are built from the fragment context and combined in a factory,
                // which the presenter later asks for the cart items use case.
                final OrderAheadRepository dataSource = new OrderAheadRepository(context);
                final LocationRepository locationRepository = new LocationRepository(context);

                final UseCaseFactory useCaseFactory = new UseCaseFactory(dataSource, locationRepository);
                presenter = new MenuListPresenter(useCaseFactory, adapter, title, minimum);
            }
        }

        // Without a title no presenter is built, so creation fails here; otherwise onResume would
        // dereference a null presenter.
        if (title == null) {
            throw new IllegalArgumentException("Missing ARG_STRING_TITLE");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.levelup_fragment_order_ahead_menu_list, container, false);
    }

    /**
     * Instantiates the cart checkout button.
     *
     * @param view the root view of this fragment
     * @param savedInstanceState a mapping of saved instance
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Clicks go to the subclass hook, and the presenter controls only the button's text and
        // the footer's visibility.
        getReviewOrderButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(@NonNull View it) {
                onReviewOrderClicked();
            }
        });

        setContentShown(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Attaching sets the title, subscribes to cart updates and shows the menu or the error, so
        // this runs each time the fragment returns to the foreground.
        presenter.attachView(this);
    }

    @Override
    public void onPause() {
        // The presenter is detached before super.onPause, so the cart subscription is dropped
        // whenever the fragment is not resumed.
        presenter.detachView();
        super.onPause();
    }

    @Override
    public final void showMenu(@NonNull MenuListAdapter adapter) {
        // This runs on every attach, so the layout manager and adapter are set again on each
        // resume.
        getCategoryList().setHasFixedSize(true);
        getCategoryList().setLayoutManager(new LinearLayoutManager(getContext()));
        getCategoryList().setAdapter(adapter);
    }

    @Override
    public final void setTitle(@NonNull String title) {
        final FragmentActivity activity = requireActivity();
        activity.setTitle(title);
    }

    @Override
    public final void showError() {
        // Replaces the menu content with the error message by switching the visibility of the two
        // views.
        TextView levelup_order_ahead_menu_error = (TextView) findCachedView(R.id.levelup_order_ahead_menu_error);
        levelup_order_ahead_menu_error.setVisibility(View.VISIBLE);
        FrameLayout levelup_order_ahead_menu_content = (FrameLayout) findCachedView(R.id.levelup_order_ahead_menu_content);
        levelup_order_ahead_menu_content.setVisibility(View.GONE);
    }

    @Override
    public final void showCartTotal(long total) {
        // The total is wrapped in a MonetaryValue only so it can be formatted with the context's
        // currency symbol; the result fills the single placeholder of the review-order string.
        MonetaryValue totalValue = new MonetaryValue(total);
        Button reviewOrderButton = getReviewOrderButton();
        int resId = R.string.levelup_order_ahead_cart_review_order_format;
        Object[] args = new Object[1];
        Context ctx = requireContext();
        args[0] = totalValue.getFormattedAmountWithCurrencySymbol(ctx);
        reviewOrderButton.setText(getString(resId, args));
        // Any non-empty cart update shows the footer, and hideCart is the only method here that
        // hides it again.
        getCartFooter().setVisibility(View.VISIBLE);
    }

    @Override
    public final void hideCart() {
        getCartFooter().setVisibility(View.GONE);
    }

    @Override
    public final void showDeliveryMinimum(@NonNull MonetaryValue locationDeliveryMinimum) {
        final TextView text = (TextView) this.findCachedView(R.id.levelup_order_ahead_delivery_minimum_message);
        // The null checks make this a no-op when the view is gone or the widget is not found,
        // because findCachedView can return null.
        if (text != null) {
            int resId = R.string.levelup_order_ahead_delivery_minimum_message_format;
            Object[] args = new Object[1];
            final FragmentActivity activity = requireActivity();
            args[0] = locationDeliveryMinimum.getFormattedAmountWithCurrencySymbol(activity);
            text.setText(getString(resId, args));
        }

        final LinearLayout layout = this.getDeliveryMinimumLayout();
        if (layout != null) {
            layout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void hideDeliveryMinimum() {
        final LinearLayout layout = this.getDeliveryMinimumLayout();
        if (layout != null) {
            layout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cached views belong to the destroyed hierarchy; clearing the cache keeps a recreated
        // view from being updated through stale references.
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    /**
     * Creates a list of menu items.
     *
     * @return a list of menu items
     */
    protected abstract List<? extends MenuListAdapterItem> createAdapterItems();

    /**
     * Called when an menu list item is clicked.
     *
     * @param id the ID of the clicked menu item
     */
    protected abstract void onItemSelected(long id);

    /**
     * Called when the "Review order" button is clicked.
     */
    protected abstract void onReviewOrderClicked();

    /**
     * Maps layout ids, boxed as Integer keys, to the views found in the current root view. It is
     * created lazily by findCachedView.
     */
    private HashMap viewCache;

    /**
     * Looks up a view by id once per view lifetime and reuses it after that. It returns null when
     * the fragment has no view or the id is not found.
     */
    private View findCachedView(int resId) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(resId);
        // A null result is stored too, so an id missing from the layout is searched for again on
        // every call.
        if (view == null) {
            View vParent = getView();
            // There is no root view before onCreateView or after onDestroyView; nothing is cached
            // then, so a later call can still find the view.
            if (vParent == null) {
                return null;
            }
            view = vParent.findViewById(resId);
            viewCache.put(resId, view);
        }
        return view;
    }

    /**
     * Holds no members, and the single shared instance below is built through the byte
     * constructor, which only delegates to the private one.
     */
    public static final class Companion {

        private Companion() {
        }

        public Companion(byte b) {
            this();
        }
    }

    public static final Companion Companion = new Companion((byte) 0);
}
