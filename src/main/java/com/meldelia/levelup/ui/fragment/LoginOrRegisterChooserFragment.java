/*
 * Shows a chooser screen whose button1 starts the registration flow and waits for its result. If
 * the flow reports success, the fragment closes the hosting activity with RESULT_OK. The click
 * listener sends the REGISTRATION_FLOW request code, and onActivityResult matches on that code.
 * Any other request goes to the superclass unchanged. A cancelled or failed registration leaves
 * the chooser on screen.
 */
package com.meldelia.levelup.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.campaign.IntentUtil;
import com.meldelia.levelup.ui.campaign.RequestCode;
import com.meldelia.levelup.ui.campaign.ViewUtil;

import org.jetbrains.annotations.NotNull;

/**
 * A fragment to choose between logging in or registering for an account.
 */
public final class LoginOrRegisterChooserFragment extends Fragment {

    @NonNull
    @Override
    public final View onCreateView(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup container,
            @Nullable final Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.levelup_fragment_login_or_register_chooser, container,
                false);
    }

    @Override
    public final void onViewCreated(@NonNull final View view,
            @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only button1 is wired. The listener checks the id again, so attaching it to any other
        // view would do nothing.
        ViewUtil.findView(view, android.R.id.button1).setOnClickListener(new ChooserClickListener());
    }

    @Override
    public final void onActivityResult(final int requestCode,
            final int resultCode,
            @Nullable final Intent data) {
        if (RequestCode.REGISTRATION_FLOW.matchesCode(requestCode)) {
            // Any other result code falls through silently and leaves this activity open.
            if (Activity.RESULT_OK == resultCode) {
                final Activity activity = requireActivity();
                // The result is set before finish so that whoever started the hosting activity
                // receives the success.
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    final class ChooserClickListener implements View.OnClickListener {
        private ChooserClickListener() {
        }

        @Override
        public final void onClick(@NotNull View view) {
            // Clicks that arrive while the fragment is not resumed are ignored. This covers a
            // second tap after the registration screen has begun pausing this fragment, which
            // would otherwise start a second registration activity.
            if (LoginOrRegisterChooserFragment.this.isResumed()
                    && view.getId() == android.R.id.button1) {
                // Starting from the fragment rather than the activity sends the result back to
                // this fragment's onActivityResult.
                LoginOrRegisterChooserFragment.this.startActivityForResult(
                        IntentUtil.getActivityStartIntent(LoginOrRegisterChooserFragment.this.requireContext(),
                                R.string.levelup_activity_registration_flow),
                        RequestCode.REGISTRATION_FLOW.code);
            }
        }
    }
}
