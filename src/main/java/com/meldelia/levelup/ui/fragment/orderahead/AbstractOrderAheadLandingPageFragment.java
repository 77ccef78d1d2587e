/*
 * Builds the order-ahead landing screen from arguments that putLandingArguments writes and
 * onCreate reads back into fields. onViewCreated shows a horizontal row of suggested orders, the
 * location picker text and a menu button. It adds a pickup/delivery selector and a
 * delivery-minimum message only when a resource flag enables delivery. A non-empty error replaces
 * the orders row and the menu button with the error text. Each tap goes through a private handler
 * or the adapter listener into an abstract hook that subclasses implement. putLandingArguments has
 * to be called before onCreate, which reads the arguments without a null check.
 */
package com.meldelia.levelup.ui.fragment.orderahead;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meldelia.levelup.core.util.Key;
import com.meldelia.levelup.core.model.MonetaryValue;
import com.meldelia.levelup.core.model.orderahead.OrderConveyance.FulfillmentType;
import com.meldelia.levelup.core.model.orderahead.SuggestedOrder;
import com.meldelia.levelup.ui.LevelUpResources;
import com.meldelia.levelup.ui.adapter.SuggestedOrdersAdapter;
import com.meldelia.levelup.ui.campaign.ViewUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Creates a landing page for Order Ahead merchants. Landing pages provide information and prompts
 * to begin OrderAhead ordering process.
 */
public abstract class AbstractOrderAheadLandingPageFragment extends androidx.fragment.app.Fragment implements
        SuggestedOrdersAdapter.Listener {

    /**
     * Each key is built by Key.extra from this class and a field name; putLandingArguments and
     * onCreate must use the same constants.
     */
    private static final String errorTextKey = Key
            .extra(AbstractOrderAheadLandingPageFragment.class, "errorText");

    private static final String locationPickerTextKey = Key
            .extra(AbstractOrderAheadLandingPageFragment.class, "locationPickerText");

    private static final String fulfillmentTypeKey = Key
            .extra(AbstractOrderAheadLandingPageFragment.class, "fulfillmentType");

    private static final String suggestedOrdersKey = Key
            .extra(AbstractOrderAheadLandingPageFragment.class, "suggestedOrders");

    private static final String locationDeliveryMinimumKey =
            Key
                    .extra(AbstractOrderAheadLandingPageFragment.class, "locationDeliveryMinimum");

    @Nullable
    private CharSequence errorText;

    @Nullable
    private CharSequence locationPickerText;

    /**
     * Marked non-null because onCreate always assigns it, falling back to PICKUP when no type was
     * stored.
     */
    @NonNull
    private FulfillmentType fulfillmentType;

    @Nullable
    private List<SuggestedOrder> suggestedOrders;

    @Nullable
    private MonetaryValue deliveryMinimum;

    /**
     * @param args A bundle that will be used to store addition arguments.
     * @param fulfillmentType The type of fulfillment
     * @param locationText The Text to display in the location picker.
     * @param suggestedOrders The suggested orders, null for no Suggested Orders
     * @param error A error to show to the user, null to display no error.
     * @param locationDeliveryMinimum The optional delivery minimum for this location.
     */
    public final void putLandingArguments(@NonNull final Bundle args,
            @NonNull final FulfillmentType fulfillmentType,
            @NonNull final CharSequence locationText,
            @Nullable final List<SuggestedOrder> suggestedOrders,
            @Nullable final CharSequence error,
            @Nullable final MonetaryValue locationDeliveryMinimum) {
        // The bundle is attached as the fragment's arguments first and then filled, so every put
        // below ends up in the arguments onCreate reads.
        super.setArguments(args);
        // Stored as the enum name; onCreate turns it back with valueOf, which throws on a name it
        // does not recognise.
        args.putString(fulfillmentTypeKey, fulfillmentType.name());
        args.putCharSequence(locationPickerTextKey, locationText);
        // With null orders the key stays absent, onCreate reads null, and onViewCreated falls back
        // to an empty list. The copy is needed because the Bundle call takes an ArrayList.
        if (suggestedOrders != null) {
            args.putParcelableArrayList(suggestedOrdersKey, new ArrayList<>(suggestedOrders));
        }
        // Error and minimum may be null; a null value reads back as null, which hides the error
        // and the minimum message.
        args.putCharSequence(errorTextKey, error);
        args.putParcelable(locationDeliveryMinimumKey, locationDeliveryMinimum);
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires putLandingArguments to have run first; with no arguments, the getString call
        // below fails with a NullPointerException.
        final Bundle args = getArguments();
        fulfillmentType =
                FulfillmentType.valueOf(args
                        .getString(fulfillmentTypeKey, FulfillmentType.PICKUP.name()));
        locationPickerText = args.getCharSequence(locationPickerTextKey);
        suggestedOrders = args.getParcelableArrayList(suggestedOrdersKey);
        errorText = args.getCharSequence(errorTextKey);
        deliveryMinimum = args.getParcelable(locationDeliveryMinimumKey);
    }

    /**
     * Handle the menu being requested.
     */
    @Override
    public final void onMenuRequested() {
        // Adapter listener callback for the menu, forwarded to the subclass's openMenu.
        openMenu();
    }

    /**
     * Handle a suggested order being selected.
     *
     * @param suggestedOrder the suggested order that was picked.
     */
    @Override
    public final void onSuggestedOrderClicked(final SuggestedOrder suggestedOrder) {
        // Adapter listener callback, forwarded unchanged to the subclass's openSuggestedOrder.
        openSuggestedOrder(suggestedOrder);
    }

    /**
     * Called when the delivery fulfillment type is selected.
     */
    protected abstract void onDeliverySelected();

    /**
     * Handle the menu being requested.
     */
    public abstract void openMenu();

    /**
     * Handle a suggested order being selected.
     *
     * @param suggestedOrder the suggested order that was picked.
     */
    public abstract void openSuggestedOrder(@NonNull final SuggestedOrder suggestedOrder);

    /**
     * Called when the pickup fulfillment type is selected.
     */
    protected abstract void onPickupSelected();

    /**
     * Handle the location picker being tapped.
     */
    public abstract void openLocationPicker();

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        return inflater
                .inflate(LevelUpResources.layout.levelup_fragment_order_ahead_landing_page,
                        container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view,
            @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final RecyclerView recyclerView = ViewUtil.findRequiredView(view,
                LevelUpResources.id.levelup_order_ahead_landing_page_recycler_view);
        // The suggested orders scroll horizontally, in list order.
        recyclerView.setLayoutManager(
                new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // Falls back to an empty list when no orders were passed, so the adapter is never given
        // null.
        List<SuggestedOrder> orders = this.suggestedOrders;
        if (orders == null) {
            orders = Collections.emptyList();
        }
        recyclerView.setAdapter(new SuggestedOrdersAdapter(this, orders));

        final TextView pickerView = ViewUtil.findRequiredView(view,
                LevelUpResources.id.levelup_order_ahead_landing_page_location_picker);
        pickerView.setText(locationPickerText);
        pickerView.setOnClickListener(this::onLocationPickerClick);

        final Button menuButton = ViewUtil.findRequiredView(view,
                LevelUpResources.id.levelup_order_ahead_landing_page_view_menu);
        menuButton.setOnClickListener(this::onViewMenuClick);

        // This resource flag gates the whole fulfillment selector; the error display below does not
        // depend on it.
        final boolean deliveryEnabled =
                getResources().getBoolean(LevelUpResources.Bool.levelup_is_order_ahead_delivery_enabled);

        final View fulfillmentLayout =
                ViewUtil.findRequiredView(view, LevelUpResources.id.levelup_order_ahead_landing_page_fulfillment_type_selector);
        // The selector and its listeners exist only when the flag is on; with the flag off the
        // whole block is gone and neither hook can fire.
        if (deliveryEnabled) {
            fulfillmentLayout.setVisibility(View.VISIBLE);
            // One listener serves both buttons; onFulfillmentTypeClick tells them apart by view
            // id.
            final View.OnClickListener onClickListener = this::onFulfillmentTypeClick;

            Button pickupButton =
                    ViewUtil.findRequiredView(view, LevelUpResources.id.levelup_order_ahead_landing_page_pickup_button);
            pickupButton.setOnClickListener(onClickListener);
            // The button for the current type is disabled, so only a switch can be tapped: with
            // PICKUP, pickup is disabled and delivery is enabled.
            pickupButton.setEnabled(fulfillmentType != FulfillmentType.PICKUP);
            Button deliveryButton =
                    ViewUtil.findRequiredView(view, LevelUpResources.id.levelup_order_ahead_landing_page_delivery_button);
            deliveryButton.setOnClickListener(onClickListener);
            deliveryButton.setEnabled(fulfillmentType != FulfillmentType.DELIVERY);
        } else {
            fulfillmentLayout.setVisibility(View.GONE);
        }

        // Set up the error case, if necessary.
        TextView myOrdersText =
                ViewUtil.findView(view, LevelUpResources.id.levelup_my_orders_text);
        TextView error =
                ViewUtil.findView(view, LevelUpResources.id.levelup_order_ahead_landing_page_error);
        // An empty or null error skips this block. A non-empty one hides the orders row, its
        // heading and the menu button, while the location picker and the fulfillment selector stay
        // usable.
        if (!TextUtils.isEmpty(errorText)) {
            if (error != null) {
                error.setText(errorText);
                error.setVisibility(View.VISIBLE);
            }
            if (myOrdersText != null) {
                myOrdersText.setVisibility(View.GONE);
            }
            recyclerView.setVisibility(View.GONE);
            menuButton.setVisibility(View.GONE);
        }

        // The minimum row is shown only when it exists in the layout, delivery is enabled, a
        // minimum was passed and the message view exists; in every other case it is hidden when
        // present.
        LinearLayout deliveryMinimumView =
                ViewUtil.findView(view,
                        LevelUpResources.id.levelup_order_ahead_landing_page_delivery_minimum);

        if (deliveryMinimumView != null) {
            if (deliveryEnabled) {
                TextView deliveryMinimumMessageTextView =
                        ViewUtil.findView(view,
                                LevelUpResources.id.levelup_order_ahead_landing_page_delivery_minimum_message);
                if (this.deliveryMinimum != null
                        && deliveryMinimumMessageTextView != null) {
                    // The amount is formatted with its currency symbol for this view's context and
                    // placed into the localized message format.
                    final String deliveryMinimumString = getString(
                            LevelUpResources.Strings.levelup_order_ahead_landing_page_delivery_minimum_message_format,
                            this.deliveryMinimum.getFormattedAmountWithCurrencySymbol(
                                    view.getContext()));
                    deliveryMinimumMessageTextView.setText(deliveryMinimumString);
                    deliveryMinimumView.setVisibility(View.VISIBLE);
                } else {
                    deliveryMinimumView.setVisibility(View.GONE);
                }
            } else {
                deliveryMinimumView.setVisibility(View.GONE);
            }
        }

    }

    private void onLocationPickerClick(final View view) {
        openLocationPicker();
    }

    private void onViewMenuClick(final View view) {
        openMenu();
    }

    /**
     * Ids other than the two fulfillment buttons are ignored.
     */
    private void onFulfillmentTypeClick(final View view) {
        final int id = view.getId();
        if (LevelUpResources.id.levelup_order_ahead_landing_page_pickup_button == id) {
            onPickupSelected();
        } else if (LevelUpResources.id.levelup_order_ahead_landing_page_delivery_button == id) {
            onDeliverySelected();
        }

    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The title is set once the host activity exists, so requireActivity does not throw here.
        requireActivity().setTitle(
                LevelUpResources.Strings.levelup_title_order_ahead_landing_page);
    }
}
