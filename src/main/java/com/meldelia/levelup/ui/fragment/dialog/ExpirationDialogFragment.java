/*
 * Dialog with two number pickers, months 1 to 12 and years from the current year through twenty
 * years on, each starting at the given value or, for -1, at the current month or year. OK passes
 * year and month to the target fragment as an ExpirationDialogListener. Every dismissal, with or
 * without OK, also calls onDialogDismissed when the target implements that interface. The target
 * is set with setTargetFragment, so it is restored with the dialog.
 */
package com.meldelia.levelup.ui.fragment.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.meldelia.levelup.ui.R;

import java.util.Calendar;

/**
 * Picks a card's expiration month and year (this year and the next 20) and hands them to the
 * target fragment, an {@link ExpirationDialogListener}.
 */
public final class ExpirationDialogFragment extends DialogFragment {

    private static final String ARG_YEAR = "year";

    private static final String ARG_MONTH = "month";

    /**
     * @param target the listener.
     * @param year the year to show first, or -1 for this year.
     * @param month the month to show first, or -1 for this month.
     * @return the dialog, to show.
     */
    public static ExpirationDialogFragment newInstance(final Fragment target, final int year, final int month) {
        final ExpirationDialogFragment dialog = new ExpirationDialogFragment();
        final Bundle args = new Bundle();
        args.putInt(ARG_YEAR, year);
        args.putInt(ARG_MONTH, month);
        dialog.setArguments(args);
        dialog.setTargetFragment(target, 0);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Calendar now = Calendar.getInstance();
        // Calendar.MONTH counts from zero, so one is added: in March it is 2, and the picker shows
        // 3.
        final NumberPicker month = picker(1, 12, requireArguments().getInt(ARG_MONTH),
                now.get(Calendar.MONTH) + 1);
        // Twenty-one choices: the current year itself plus the next twenty.
        final NumberPicker year = picker(now.get(Calendar.YEAR), now.get(Calendar.YEAR) + 20,
                requireArguments().getInt(ARG_YEAR), now.get(Calendar.YEAR));
        final LinearLayout pickers = new LinearLayout(requireContext());
        pickers.addView(month);
        pickers.addView(year);
        // OK casts the target without a check, so the target must implement
        // ExpirationDialogListener.
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.levelup_cc_add_expiration_date_hint)
                .setView(pickers)
                .setPositiveButton(android.R.string.ok, (dialog, which) ->
                        ((ExpirationDialogListener) getTargetFragment())
                                .setExpiration(year.getValue(), month.getValue()))
                .create();
    }

    private NumberPicker picker(final int min, final int max, final int value, final int unset) {
        final NumberPicker picker = new NumberPicker(requireContext());
        picker.setMinValue(min);
        picker.setMaxValue(max);
        // -1 stands for no value and selects the current month or year passed as unset.
        picker.setValue(-1 == value ? unset : value);
        return picker;
    }

    @Override
    public void onDismiss(@NonNull final DialogInterface dialog) {
        super.onDismiss(dialog);
        // Also runs after OK, so a listener gets setExpiration first and then onDialogDismissed.
        if (getTargetFragment() instanceof ExpirationDialogListener) {
            ((ExpirationDialogListener) getTargetFragment()).onDialogDismissed();
        }
    }
}
