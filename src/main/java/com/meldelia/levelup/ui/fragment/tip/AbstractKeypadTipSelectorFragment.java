/*
 * Lets the user type a dollar tip on a keypad panel. The open button shows the panel and asks the
 * subclass to animate it to 0. Done reads the amount field, converts it to cents, and reports it
 * through onTipSelected, which also updates the label. It then animates the panel by its height
 * and hides it. The label formats cents back as US currency.
 */
package com.meldelia.levelup.ui.fragment.tip;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.meldelia.levelup.ui.R;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * A keypad for a tip amount in US dollars, handed on in cents. Its button opens the keypad, whose Done
 * button takes the amount and closes it; opening and closing are handed to {@link #animateTranslation}.
 */
public abstract class AbstractKeypadTipSelectorFragment extends AbstractTipSelectorFragment {

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.levelup_fragment_tip_keypad, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final View keypad = view.findViewById(R.id.levelup_tip_keypad);
        view.findViewById(R.id.levelup_tip_keypad_open).setOnClickListener(button -> {
            keypad.setVisibility(View.VISIBLE);
            animateTranslation(0);
        });
        view.findViewById(R.id.levelup_tip_keypad_done).setOnClickListener(button -> {
            final String amount = ((EditText) view.findViewById(R.id.levelup_tip_amount)).getText().toString();
            onTipSelected(toCents(amount));
            // The height is read while the keypad is still visible. It is hidden only after the
            // closing animation has been requested.
            animateTranslation(keypad.getHeight());
            keypad.setVisibility(View.GONE);
        });
    }

    private static int toCents(final String dollars) {
        try {
            // For example, "12.345" becomes 1234.5, and intValue drops the fraction, giving 1234
            // cents. "-3" gives -300.
            return new BigDecimal(dollars).movePointRight(2).intValue();
        } catch (final NumberFormatException e) {
            // Nothing or a lone point was typed.
            return 0;
        }
    }

    /**
     * @param yDistance how far the keypad is from its open place: 0 when it opened, its height when it closed.
     */
    public abstract void animateTranslation(int yDistance);

    @Override
    protected String formatTip(final int cents) {
        // For example, 1234 cents becomes 12.34, which Locale.US formats as $12.34.
        return getString(R.string.levelup_tip_amount_format,
                NumberFormat.getCurrencyInstance(Locale.US).format(cents / 100.0));
    }
}
