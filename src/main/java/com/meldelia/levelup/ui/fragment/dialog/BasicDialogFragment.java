/*
 * Keeps the title, message and finish flag in arguments set by newInstance, so the dialog is
 * rebuilt the same way after recreation; OK always dismisses it and, when the flag is set, also
 * finishes the host activity.
 */
package com.meldelia.levelup.ui.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Dialog with a title, a message and an OK button; OK can also finish the host activity.
 */
public class BasicDialogFragment extends DialogFragment {
    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_FINISH_ACTIVITY = "finishActivity";

    public static BasicDialogFragment newInstance(CharSequence title, CharSequence message,
            boolean finishActivityOnOk) {
        final BasicDialogFragment fragment = new BasicDialogFragment();
        final Bundle args = new Bundle();
        args.putCharSequence(ARG_TITLE, title);
        args.putCharSequence(ARG_MESSAGE, message);
        args.putBoolean(ARG_FINISH_ACTIVITY, finishActivityOnOk);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = requireArguments();
        return new AlertDialog.Builder(requireContext())
                .setTitle(args.getCharSequence(ARG_TITLE))
                .setMessage(args.getCharSequence(ARG_MESSAGE))
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // Reads the arguments captured when the dialog was built; with the flag false,
                    // OK only closes the dialog.
                    if (args.getBoolean(ARG_FINISH_ACTIVITY)) {
                        requireActivity().finish();
                    }
                })
                .create();
    }
}
