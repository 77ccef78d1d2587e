/*
 * Binds a list of the user's credit cards into RecyclerView rows and reports taps to a
 * CardListener. The list is kept as given, not copied, so its owner changes it and then notifies
 * the adapter.
 */
package com.meldelia.levelup.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.meldelia.levelup.core.model.CreditCard;
import com.meldelia.levelup.ui.R;

import java.util.List;

/**
 * Lists the user's cards: nickname or description, last 4 digits and a mark on the default card. A
 * click on a card asks the listener for its options.
 */
public final class CreditCardAdapter extends RecyclerView.Adapter<CreditCardAdapter.CardViewHolder> {

    private final List<CreditCard> cards;

    private final CardListener listener;

    public CreditCardAdapter(final List<CreditCard> cards, final CardListener listener) {
        this.cards = cards;
        this.listener = listener;
    }

    @NonNull
    @Override
    public CardViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        return new CardViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.levelup_item_credit_card, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final CardViewHolder holder, final int position) {
        final CreditCard card = cards.get(position);
        final TextView name = holder.itemView.findViewById(android.R.id.text1);
        final String nickname = card.getNickname();
        // An empty nickname counts as none: a card whose nickname is "" shows its description,
        // followed by its last 4 digits through the multicard format string.
        name.setText(holder.itemView.getContext().getString(R.string.levelup_multicard_card_format,
                null == nickname || nickname.isEmpty() ? card.getDescription() : nickname, card.getLast4()));
        // text2 is the default card's mark; it is shown only when the card is promoted and
        // otherwise takes no space.
        holder.itemView.findViewById(android.R.id.text2).setVisibility(card.isPromoted() ? View.VISIBLE : View.GONE);
        // Set on every bind so that a recycled row reports the card it now shows.
        holder.itemView.setOnClickListener(v -> listener.onCardOptions(card));
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    /**
     * What the user does with a card.
     */
    public interface CardListener {
        void onCardOptions(CreditCard card);

        void onCardRemove(CreditCard card);
    }

    static final class CardViewHolder extends RecyclerView.ViewHolder {
        CardViewHolder(final View itemView) {
            super(itemView);
        }
    }
}
