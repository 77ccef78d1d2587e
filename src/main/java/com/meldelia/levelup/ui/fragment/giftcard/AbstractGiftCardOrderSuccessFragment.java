/*
 * Shows that a gift card order was placed, with its amount and recipient. It sets the activity
 * title to the toolbar title passed in and calls openSupport when the button is pressed.
 * Everything it shows comes from arguments set through initArguments before the fragment is added.
 */
package com.meldelia.levelup.ui.fragment.giftcard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.meldelia.levelup.core.model.GiftCardValueOrder;
import com.meldelia.levelup.core.util.Key;
import com.meldelia.levelup.ui.R;

/**
 * Tells the user the gift card order is placed, with a link to support.
 */
public abstract class AbstractGiftCardOrderSuccessFragment extends Fragment {

    private static final String ARG_ORDER = Key.extra(AbstractGiftCardOrderSuccessFragment.class, "order");

    private static final String ARG_TITLE = Key.extra(AbstractGiftCardOrderSuccessFragment.class, "toolbarTitle");

    public final void initArguments(final Bundle args, final GiftCardValueOrder order, final String toolbarTitle) {
        args.putParcelable(ARG_ORDER, order);
        args.putString(ARG_TITLE, toolbarTitle);
        setArguments(args);
    }

    /**
     * Called when the user asks for support.
     */
    public abstract void openSupport();

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.levelup_fragment_gift_card_order_success, container, false);
        final GiftCardValueOrder order = requireArguments().getParcelable(ARG_ORDER);
        ((TextView) view.findViewById(android.R.id.text1)).setText(getString(
                R.string.levelup_gift_card_order_success_format,
                order.getValue().getFormattedCentStrippedAmountWithCurrencySymbol(inflater.getContext()),
                order.getRecipientFirstName(), order.getRecipientLastName()));
        view.findViewById(android.R.id.button1).setOnClickListener(v -> openSupport());
        return view;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs in onActivityCreated, when the activity is attached, so the title is applied again
        // each time the fragment is recreated.
        requireActivity().setTitle(requireArguments().getString(ARG_TITLE));
    }
}
