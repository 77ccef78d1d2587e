/*
 * Non-cancelable indeterminate ProgressDialog whose message resource id rides in the arguments;
 * dismiss finds it by its class-name tag, so it only works if callers showed it under that tag.
 */
package com.meldelia.levelup.ui.fragment.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.annotation.StringRes;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.meldelia.levelup.core.util.Key;

/**
 * A spinning wait dialog with a message, shown while a request runs; the user cannot cancel it.
 */
public final class ProgressDialogFragment extends DialogFragment {

    private static final String ARG_MESSAGE = Key.arg(ProgressDialogFragment.class, "message");

    /**
     * @param message the message.
     * @return the dialog, to show under the tag of its class name.
     */
    public static ProgressDialogFragment newInstance(@StringRes final int message) {
        final Bundle args = new Bundle();
        args.putInt(ARG_MESSAGE, message);
        final ProgressDialogFragment fragment = new ProgressDialogFragment();
        fragment.setArguments(args);
        // Set on the fragment, which applies it to the dialog it creates, so back presses and
        // outside taps don't close it.
        fragment.setCancelable(false);
        return fragment;
    }

    /**
     * Dismisses the dialog shown under the tag of its class name, if any.
     *
     * @param manager the fragment manager it was shown with.
     */
    public static void dismiss(final FragmentManager manager) {
        final Fragment dialog = manager.findFragmentByTag(ProgressDialogFragment.class.getName());
        if (null != dialog) {
            ((DialogFragment) dialog).dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final ProgressDialog dialog = new ProgressDialog(requireActivity());
        dialog.setIndeterminate(true);
        // The message is resolved from the arguments each time the dialog is built, so it is
        // restored after recreation.
        dialog.setMessage(getString(requireArguments().getInt(ARG_MESSAGE)));
        return dialog;
    }
}
