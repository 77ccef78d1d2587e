/*
 * Binds saved addresses into two-line platform list rows and reports the address whose second line
 * is tapped; the items come in through SelectionAdapter.setItems.
 */
package com.meldelia.levelup.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldelia.levelup.core.model.UserAddress;

/**
 * The saved addresses, one row each (nickname, then street address); the row's "use" tap goes to the
 * listener.
 */
public final class AddressAdapter extends SelectionAdapter<UserAddress> {

    private final Listener listener;

    public AddressAdapter(final Listener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        // Reuses the recycled row when there is one; every bind sets both texts and the tap
        // listener, so nothing from the previous address stays.
        final View row = null != convertView ? convertView : LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_2, parent, false);
        final UserAddress address = getItem(position);
        ((TextView) row.findViewById(android.R.id.text1))
                .setText(null != address.getNickname() ? address.getNickname() : address.getStreetAddress());
        ((TextView) row.findViewById(android.R.id.text2)).setText(address.getStreetAddress() + ", "
                + address.getLocality() + ", " + address.getRegion() + " " + address.getPostalCode());
        // Only the second line takes the tap, not the whole row, and the listener captures the
        // address of this bind.
        row.findViewById(android.R.id.text2).setOnClickListener(v -> listener.onAddressClick(address));
        return row;
    }

    /**
     * Gets the picked address.
     */
    public interface Listener {
        void onAddressClick(UserAddress address);
    }
}
