/*
 * Shows e-mail and password fields, with the e-mail pre-filled from the arguments, and submits
 * from the button or from the password field's submit action. submitLogin validates both fields
 * and adds a LevelUpWorkerFragment that runs the login request with a LoginSubmitCallback. When
 * the login completes, the callback finds this fragment by its class-name tag and calls
 * handleLoginSubmit. The fragment must therefore be added under that tag.
 */
package com.meldelia.levelup.ui.fragment.registration;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meldelia.levelup.core.model.Registration;
import com.meldelia.levelup.core.net.request.factory.LoginRequestFactory;
import com.meldelia.levelup.core.util.Key;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.callback.AbstractLoginSubmitCallback;
import com.meldelia.levelup.ui.campaign.FieldValidator;
import com.meldelia.levelup.ui.campaign.InputUtil;
import com.meldelia.levelup.ui.campaign.ViewUtil;
import com.meldelia.levelup.ui.fragment.LevelUpWorkerFragment;

/**
 * Login with e-mail and password. Implementers handle the finished login in
 * {@link #handleLoginSubmit(FragmentActivity)}.
 */
public abstract class AbstractLoginFragment extends Fragment {

    /**
     * Key for the pre-filled e-mail; onViewCreated reads it only on first creation.
     */
    static final String EMAIL_ARG = Key.extra(AbstractLoginFragment.class, "email");

    /**
     * Sets the arguments: the e-mail to pre-fill (this step reads nothing from the registration).
     */
    public final void setLoginArguments(final Bundle args, @Nullable final Registration registration,
            final String email) {
        // Entries already in args are kept. A null e-mail leaves the field empty.
        args.putString(EMAIL_ARG, email);
        setArguments(args);
    }

    /**
     * Called by {@link LoginSubmitCallback} once the access token is stored.
     */
    protected abstract void handleLoginSubmit(FragmentActivity activity);

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container,
            @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.levelup_fragment_login, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only on first creation, so a restored field keeps what the user typed. getArguments is
        // null when setLoginArguments was never called.
        if (null == savedInstanceState && null != getArguments()) {
            ((EditText) ViewUtil.findRequiredView(view, android.R.id.text1)).setText(getArguments().getString(EMAIL_ARG));
        }
        // The keyboard submit action on the password field and the button both go through
        // submitLogin.
        InputUtil.setOnSubmitAction(ViewUtil.findRequiredView(view, android.R.id.text2), this::submitLogin);
        ViewUtil.findRequiredView(view, android.R.id.button1).setOnClickListener(v -> submitLogin());
    }

    /**
     * Validates both fields and, if they are valid, starts the login request.
     */
    protected final void submitLogin() {
        // Reached only from listeners on this view, so the view exists here.
        final View view = getView();
        InputUtil.hideKeyboard(view);
        final EditText emailField = ViewUtil.findRequiredView(view, android.R.id.text1);
        final EditText passwordField = ViewUtil.findRequiredView(view, android.R.id.text2);
        // The non-short-circuit & runs both validators, so both fields show their errors. The
        // password field is checked first.
        final boolean valid = FieldValidator.validate(passwordField) & FieldValidator.validate(emailField);

        // Sends nothing while a worker is attached under this tag, so a double tap sends a single
        // login.
        if (valid && null == requireFragmentManager().findFragmentByTag(LevelUpWorkerFragment.class.getName())) {
            // The e-mail is trimmed, but the password is sent exactly as typed, spaces included.
            final LevelUpWorkerFragment<?> worker = LevelUpWorkerFragment.newInstance(
                    new LoginRequestFactory(requireContext()).newLoginRequest(
                            emailField.getText().toString().trim(), passwordField.getText().toString()),
                    new LoginSubmitCallback());
            // Added under the worker's class-name tag, the same tag checked above.
            requireFragmentManager().beginTransaction().add(worker, LevelUpWorkerFragment.class.getName()).commit();
        }
    }

    /**
     * Forwards the finished login to the login fragment found in the activity by its tag.
     */
    public static final class LoginSubmitCallback extends AbstractLoginSubmitCallback {
        public static final Parcelable.Creator<LoginSubmitCallback> CREATOR = createCreator(LoginSubmitCallback.class);

        public LoginSubmitCallback() {
        }

        /**
         * The parcel is not read, since the callback carries no state.
         */
        public LoginSubmitCallback(final Parcel in) {
            super((byte) 0);
        }

        @Override
        public void onLoginComplete(final FragmentActivity activity) {
            // Null when no fragment is attached under that tag; the completion is then dropped.
            final AbstractLoginFragment fragment = (AbstractLoginFragment) activity.getSupportFragmentManager()
                    .findFragmentByTag(AbstractLoginFragment.class.getName());
            if (null != fragment) {
                fragment.handleLoginSubmit(activity);
            }
        }
    }
}
