package com.meldelia.levelup.ui.fragment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.meldelia.levelup.ui.R;

/**
 * Tells the user that this version of the app is no longer supported and offers the store page of the app.
 */
public class UpdateRequiredDialogFragment extends DialogFragment {
    private static final String ARG_PACKAGE = "package";

    /**
     * Reads the package name from the given context at creation. The dialog then needs only its
     * arguments to build the store link later.
     */
    public static UpdateRequiredDialogFragment newInstance(Context context) {
        final UpdateRequiredDialogFragment fragment = new UpdateRequiredDialogFragment();
        final Bundle args = new Bundle();
        args.putString(ARG_PACKAGE, context.getPackageName());
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Back presses and outside taps cannot dismiss the dialog, so the button is the only way
        // out of it.
        setCancelable(false);
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.levelup_update_required_title)
                .setMessage(R.string.levelup_update_required_message)
                .setPositiveButton(R.string.levelup_update_required_button, (dialog, which) -> {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + requireArguments().getString(ARG_PACKAGE))));
                    // Runs after startActivity, so the store page is in front and this activity is
                    // removed instead of staying behind it.
                    requireActivity().finish();
                })
                .create();
    }
}
