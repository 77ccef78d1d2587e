/*
 * Shows an e-mail field and three buttons, and sends a click to showSignUp, showLogin or
 * showFacebookLink. One shared listener reads and trims the e-mail at click time, so the latest
 * text is passed on. Subclasses decide how each next step is shown.
 */
package com.meldelia.levelup.ui.fragment.registration;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.meldelia.levelup.core.model.Registration;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.campaign.ViewUtil;

/**
 * First step of the registration flow: the user gives an e-mail and chooses to sign up, to log in, or to
 * log in on the web (Facebook link). The e-mail is handed to the next step.
 */
public abstract class AbstractRegistrationFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container,
            @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.levelup_fragment_registration, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // One listener serves all three buttons and dispatches on the id of the clicked view.
        final View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Read when the button is clicked. The e-mail may be empty, because nothing is
                // validated on this step.
                final String email = ((EditText) ViewUtil.findRequiredView(view, android.R.id.text1))
                        .getText().toString().trim();
                if (v.getId() == android.R.id.button1) {
                    showSignUp(email);
                } else if (v.getId() == android.R.id.button2) {
                    // Nothing is known about the account at this step, so the registration passed
                    // is null.
                    showLogin(email, null);
                } else {
                    // Any other id, that is button3, opens the web login, which does not use the
                    // e-mail.
                    showFacebookLink();
                }
            }
        };
        ViewUtil.findRequiredView(view, android.R.id.button1).setOnClickListener(listener);
        ViewUtil.findRequiredView(view, android.R.id.button2).setOnClickListener(listener);
        ViewUtil.findRequiredView(view, android.R.id.button3).setOnClickListener(listener);
    }

    /**
     * Shows the web login step.
     */
    public abstract void showFacebookLink();

    /**
     * Shows the login step.
     *
     * @param email the e-mail given on this step.
     * @param registration what is known about the account, or null.
     */
    public abstract void showLogin(@NonNull String email, @Nullable Registration registration);

    /**
     * Shows the sign-up step.
     *
     * @param email the e-mail given on this step.
     */
    public abstract void showSignUp(@NonNull String email);
}
