/*
 * Single-choice dialog over the levelup_states array, with the state passed to initialize checked;
 * picking an entry calls onStateSelected with that string and closes the dialog.
 */
package com.meldelia.levelup.ui.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.meldelia.levelup.core.util.Key;
import com.meldelia.levelup.ui.R;

import java.util.Arrays;

/**
 * Lets the user pick a state (levelup_states, postal abbreviations), the current one checked.
 */
public abstract class AbstractStatePickerDialogFragment extends DialogFragment {

    private static final String currentStateKey = Key.extra(AbstractStatePickerDialogFragment.class, "state");

    /**
     * @param arguments the fragment's arguments, to which the current state is added.
     * @param currentState the state in the field now, possibly empty.
     */
    public final void initialize(final Bundle arguments, final String currentState) {
        arguments.putString(currentStateKey, currentState);
        setArguments(arguments);
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final String[] states = getResources().getStringArray(R.array.levelup_states);
        // indexOf gives -1 when the current state is empty or not in the array, and a checked
        // index of -1 leaves every item unchecked.
        return new AlertDialog.Builder(requireContext())
                .setSingleChoiceItems(states,
                        Arrays.asList(states).indexOf(requireArguments().getString(currentStateKey)),
                        (dialog, which) -> {
                            // Called before dismiss, so the subclass gets the pick while this
                            // fragment is still attached.
                            onStateSelected(states[which]);
                            dialog.dismiss();
                        })
                .create();
    }

    /**
     * @param stateLabel the picked state.
     */
    public abstract void onStateSelected(String stateLabel);
}
