/*
 * Base for the steps that send more user info: it inflates the layout the subclass names and,
 * through submitUserInfo, adds the subclass's worker under the LevelUpWorkerFragment class name as
 * tag, so at most one such request runs per fragment manager; skip finishes the host activity.
 */
package com.meldelia.levelup.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.meldelia.levelup.core.net.Request;

/**
 * Optional step after a sign-up that sends more about the user. Skipping ends the flow.
 */
public abstract class AbstractUserInfoFragment extends Fragment {

    @LayoutRes
    public abstract int getLayoutResId();

    /**
     * @return the worker that sends the request and reports to this step's callback.
     */
    public abstract LevelUpWorkerFragment<?> createWorkerFragment(Request request);

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container,
            @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(getLayoutResId(), container, false);
    }

    /**
     * Sends the request unless a worker is already running.
     */
    protected final void submitUserInfo(final Request request) {
        // A second tap while the worker is present is ignored; once the worker removes itself on
        // delivery, a new submit is allowed again.
        if (null == requireFragmentManager().findFragmentByTag(LevelUpWorkerFragment.class.getName())) {
            // Uses commit, which throws IllegalStateException if called after the activity has
            // saved its state.
            requireFragmentManager().beginTransaction()
                    .add(createWorkerFragment(request), LevelUpWorkerFragment.class.getName()).commit();
        }
    }

    protected final void skip() {
        requireActivity().finish();
    }
}
