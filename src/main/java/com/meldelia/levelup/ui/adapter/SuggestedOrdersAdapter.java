/*
 * Binds suggested orders into two-line rows and adds one final row that asks for the full menu;
 * taps on both kinds of row go to the Listener. The orders list is kept as given.
 */
package com.meldelia.levelup.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.meldelia.levelup.core.model.orderahead.SuggestedOrder;
import com.meldelia.levelup.ui.R;

import java.util.List;

/**
 * The suggested orders (description and total), then a card that leads to the full menu.
 */
public final class SuggestedOrdersAdapter extends RecyclerView.Adapter<SuggestedOrdersAdapter.Holder> {

    private final Listener listener;

    private final List<SuggestedOrder> orders;

    public SuggestedOrdersAdapter(final Listener listener, final List<SuggestedOrder> orders) {
        this.listener = listener;
        this.orders = orders;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, final int position) {
        final TextView title = holder.itemView.findViewById(android.R.id.text1);
        final TextView total = holder.itemView.findViewById(android.R.id.text2);
        // The position just past the orders is the menu card: with two orders, positions 0 and 1
        // are orders and position 2 is the menu.
        if (position == orders.size()) {
            title.setText(R.string.levelup_order_ahead_landing_page_full_menu);
            // Cleared because the row may be recycled from an order that showed its total.
            total.setText(null);
            holder.itemView.setOnClickListener(v -> listener.onMenuRequested());
        } else {
            final SuggestedOrder order = orders.get(position);
            title.setText(order.getDescription());
            // Each total is formatted with its currency symbol for the row's context.
            total.setText(order.getTotalAmount().getFormattedAmountWithCurrencySymbol(holder.itemView.getContext()));
            holder.itemView.setOnClickListener(v -> listener.onSuggestedOrderClicked(order));
        }
    }

    @Override
    public int getItemCount() {
        // One more than the orders, so an empty list still shows the menu card.
        return orders.size() + 1;
    }

    /**
     * Gets the taps on the cards.
     */
    public interface Listener {
        void onMenuRequested();

        void onSuggestedOrderClicked(SuggestedOrder suggestedOrder);
    }

    static final class Holder extends RecyclerView.ViewHolder {
        Holder(final View itemView) {
            super(itemView);
        }
    }
}
