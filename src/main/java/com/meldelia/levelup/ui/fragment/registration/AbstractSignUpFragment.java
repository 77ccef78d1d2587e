/*
 * Builds a sign-up form, checks its fields and, when all are valid, starts a worker fragment that
 * sends a sign-up request followed by a login request. onViewCreated pre-fills the email and phone
 * fields from the arguments set by setSignUpArguments, and wires the keyboard submit actions and
 * the button to submitSignUp. Between onResume and onPause a subscription keeps the location field
 * updated whenever location permission is granted, and that location is sent with the sign-up.
 * When the login finishes, LoginSubmitCallback finds this fragment by its tag and calls the
 * subclass's handleLoginSubmit.
 */
package com.meldelia.levelup.ui.fragment.registration;

import android.location.Location;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.Fragment;

import com.meldelia.levelup.core.util.Key;
import com.meldelia.levelup.core.net.Request;
import com.meldelia.levelup.core.net.request.factory.LoginRequestFactory;
import com.meldelia.levelup.core.net.request.factory.SignUpRequestFactory;
import com.meldelia.levelup.data.source.GeoLocationDataSource;
import com.meldelia.levelup.domain.usecase.GeoLocationUseCase;
import com.meldelia.levelup.domain.usecase.PermissionResult;
import com.meldelia.levelup.ui.LevelUpResources;
import com.meldelia.levelup.ui.callback.AbstractLoginSubmitCallback;
import com.meldelia.levelup.ui.callback.RegisterUserCallback;
import com.meldelia.levelup.ui.campaign.FieldValidator;
import com.meldelia.levelup.ui.campaign.InputUtil;
import com.meldelia.levelup.ui.campaign.ViewUtil;
import com.meldelia.levelup.ui.fragment.LevelUpWorkerFragment;

import rx.Subscription;

/**
 * Abstract implementation of a sign up form. Implementers handle the result
 * of the login that follows a successful sign up by overriding
 * {@link #handleLoginSubmit(FragmentActivity)}.
 */
public abstract class AbstractSignUpFragment extends Fragment {

    /**
     * The key for the fragment arguments {@link Bundle}'s email field.
     */
    protected static final String EMAIL_ARG = Key.extra(AbstractSignUpFragment.class, "email");

    /**
     * The key for the fragment arguments {@link Bundle}'s phone field.
     */
    protected static final String PHONE_ARG = Key.extra(AbstractSignUpFragment.class, "phone");
    /**
     * Last location from a Granted permission result, or null if none has arrived; passed as-is to
     * the sign-up request.
     */
    protected Location location;
    /**
     * Set in onResume and unsubscribed in onPause, so it only lives while the fragment is resumed.
     */
    private Subscription subscription;

    /**
     * {@link Runnable} that submits the form when the keyboard action set up by
     * {@link InputUtil#setOnSubmitAction(EditText, Runnable)} is triggered.
     */
    final class SubmitRunnable implements Runnable {
        /**
         * Runs whenever the IME submit action fires on the field it is attached to; unlike
         * SubmitClickListener it does not check isResumed.
         */
        @Override
        public final void run() {
            submitSignUp();
        }
    }

    /**
     * Forwards the login result to the {@link AbstractSignUpFragment} found in
     * the activity.
     */
    public static final class LoginSubmitCallback extends AbstractLoginSubmitCallback {
        /**
         * Lets the callback travel inside a Parcel, for example inside the worker fragment's
         * state.
         */
        public static final Parcelable.Creator<AbstractSignUpFragment.LoginSubmitCallback> CREATOR =
                createCreator(LoginSubmitCallback.class);

        public LoginSubmitCallback() {}

        /**
         * Reads no fields from the parcel, since the callback holds no state of its own.
         */
        public LoginSubmitCallback(Parcel in) {
            super((byte) 0);
        }

        @Override
        public final void onLoginComplete(final FragmentActivity activity) {
            // The lookup uses the AbstractSignUpFragment class name as tag, so a subclass is only
            // found if it was added under that exact tag rather than its own class name.
            final AbstractSignUpFragment fragment = (AbstractSignUpFragment) activity
                    .getSupportFragmentManager().findFragmentByTag(AbstractSignUpFragment.class
                            .getName());

            // If the fragment is gone, for example replaced before the login finished, the result
            // is dropped.
            if (null != fragment) {
                fragment.handleLoginSubmit(activity);
            }
        }
    }

    /**
     * Sets the fragment arguments, pre-filling the email and phone fields.
     *
     * @param args the arguments to set.
     * @param email optional pre-fill value for the email address field.
     * @param phone optional pre-fill value for the phone number field.
     */
    public final void setSignUpArguments(final Bundle args, final String email, final String phone) {
        // args must be non-null because putString is called on it; the two keys are written into
        // the same Bundle that was just set as the arguments.
        super.setArguments(args);
        args.putString(EMAIL_ARG, email);
        args.putString(PHONE_ARG, phone);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(LevelUpResources.layout.levelup_fragment_sign_up, container,
                false);
    }

    /**
     * Called by {@link LoginSubmitCallback} with the activity hosting this
     * fragment.
     *
     * @param activity the {@link FragmentActivity} to access.
     */
    protected abstract void handleLoginSubmit(FragmentActivity activity);

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final Button button;
        final EditText lastNameField;

        // The returned view is not used; only the lookup of the terms-and-conditions view is run.
        ViewUtil.findRequiredView(view, LevelUpResources.id.levelup_terms_and_conditions);

        button = ViewUtil.findRequiredView(view, android.R.id.button1);
        button.setText(getString(LevelUpResources.Strings
                .levelup_sign_up_submit_button_text_format, getString(LevelUpResources
                .Strings.app_name)));

        // On a restore the field's saved text takes priority, so the argument is only applied on
        // first creation.
        if (savedInstanceState == null) {
            ((EditText) ViewUtil.findRequiredView(view, android.R.id.text1)).setText(getArguments()
                    .getString(EMAIL_ARG));
        }

        lastNameField = ViewUtil.findRequiredView(view, LevelUpResources.id.levelup_user_last_name);
        InputUtil.setOnSubmitAction(lastNameField, new SubmitRunnable());

        final EditText phoneField = ViewUtil.findView(view, LevelUpResources.id.levelup_user_phone);
        if (null != phoneField) {
            // The phone field is optional in the layout, and even when present it is shown only if
            // a resource flag enables it.
            if (isPhoneFieldShown()) {
                if (savedInstanceState == null) {
                    phoneField.setText(getArguments().getString(PHONE_ARG));
                }

                phoneField.setVisibility(View.VISIBLE);
                phoneField.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
                InputUtil.setOnSubmitAction(phoneField, new SubmitRunnable());
                // Switches the last-name field's action to Next so the keyboard moves on to the
                // phone field instead of submitting; the phone field then does the submit.
                lastNameField.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            } else {
                phoneField.setVisibility(View.GONE);
            }
        }

        button.setOnClickListener(new SubmitClickListener());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Builds a new use case and subscription on every resume; handleLocationState receives
        // each permission result it emits.
        subscription = new GeoLocationUseCase(new GeoLocationDataSource(requireContext()).create()).execute().subscribe(
                this::handleLocationState);
    }

    private void handleLocationState(PermissionResult permissionResult) {
        if (permissionResult instanceof PermissionResult.Granted) {
            // Other results leave location unchanged, so an earlier value is kept or it stays
            // null.
            location = ((PermissionResult.Granted) permissionResult).getLocation();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        subscription.unsubscribe();
    }

    @Override
    public void onViewStateRestored(final Bundle savedInstanceState) {

        super.onViewStateRestored(savedInstanceState);

        if (savedInstanceState == null) {

            final EditText emailField = ViewUtil.findRequiredView(getView(), android.R.id.text1);
            final EditText passwordField = ViewUtil.findRequiredView(getView(), android.R.id.text2);

            final EditText focusField = (emailField.length() == 0)
                    ? emailField
                    : (passwordField.length() == 0)
                            ? passwordField
                            : null;

            if (null != focusField) {
                InputUtil.showKeyboard(focusField);
            }
        }
    }

    private boolean isPhoneFieldShown() {
        // The non-short-circuit OR reads both flags; the field is shown if either order-ahead or a
        // required phone number is enabled.
        return getResources().getBoolean(LevelUpResources.Bool
                .levelup_is_order_ahead_enabled) | getResources().getBoolean(LevelUpResources.Bool
                .levelup_is_phone_number_required);
    }

    /**
     * Validates every field and, if all are valid, submits the sign up request.
     */
    protected final void submitSignUp() {

        // getView can be null, so the keyboard is only hidden when a view exists.
        final View rootView = getView();

        if (null != rootView) {
            InputUtil.hideKeyboard(rootView);
        }

        boolean valid = true;

        if (isPhoneFieldShown()) {
            final EditText phoneField = ViewUtil.findView(rootView, LevelUpResources.id
                    .levelup_user_phone);
            if (null != phoneField) {
                // valid is still true here, so the phone field is always checked when shown.
                valid = valid && FieldValidator.validate(phoneField);
            }
        }

        // Each field is validated even when an earlier one already failed.
        valid = FieldValidator.validate(ViewUtil.findRequiredView(rootView, LevelUpResources.id
                .levelup_user_last_name)) && valid;

        valid = FieldValidator.validate(ViewUtil.findRequiredView(rootView, LevelUpResources.id
                .levelup_user_first_name)) && valid;

        valid = FieldValidator.validate(ViewUtil.findRequiredView(rootView, android.R.id.text2)) && valid;

        valid = FieldValidator.validate(ViewUtil.findRequiredView(rootView, android.R.id.text1)) && valid;

        // Nothing is sent while any field is invalid; each validator call above is left to report
        // its own field's error.
        if (valid) {

            // Email and names are trimmed, but the password is taken exactly as typed.
            final String email = ((EditText) ViewUtil.findRequiredView(getView(), android.R.id.text1)).getText()
                    .toString().trim();
            final String password = ((EditText) ViewUtil.findRequiredView(getView(), android.R.id.text2))
                    .getText().toString();

            final SignUpRequestFactory signUpRequestFactory = new SignUpRequestFactory
                    (requireContext(), null);

            final String firstName = ((EditText) ViewUtil.findRequiredView(getView(), LevelUpResources.id
                    .levelup_user_first_name)).getText().toString().trim();
            final String lastName = ((EditText) ViewUtil.findRequiredView(getView(), LevelUpResources.id
                    .levelup_user_last_name)).getText().toString().trim();
            String phoneNumber = null;

            final EditText phoneField = ViewUtil.findView(getView(), LevelUpResources.id
                    .levelup_user_phone);
            if (null != phoneField) {
                phoneNumber = phoneField.getText().toString().trim();

                // A blank phone entry is sent as null rather than as an empty string.
                if (phoneNumber.length() <= 0) {
                    phoneNumber = null;
                }
            }

            final Request signUpRequest = signUpRequestFactory.newSignUpRequest(email, firstName, lastName,
                    phoneNumber, password, location);

            // Built now with the same email and password and handed to RegisterUserCallback along
            // with a LoginSubmitCallback, so the login follows from the worker fragment.
            final Request loginRequest = (new LoginRequestFactory(requireContext())).newLoginRequest(email,
                    password);

            final LevelUpWorkerFragment workerFragment = LevelUpWorkerFragment.newInstance(signUpRequest,
                    new RegisterUserCallback(loginRequest, new AbstractSignUpFragment
                            .LoginSubmitCallback()));

            // If a worker fragment is already added under its class name, the new one is not
            // added, so repeated taps do not send a second request while one is in progress.
            if (null == requireFragmentManager().findFragmentByTag(workerFragment.getClass()
                    .getName())) {
                requireFragmentManager().beginTransaction().add(workerFragment, workerFragment
                        .getClass().getName()).commit();
            }
        }
    }

    /**
     * The {@link View.OnClickListener} for the submit button. Proxies the logic
     * of the enclosing instance's {@link #submitSignUp()} method.
     */
    final class SubmitClickListener implements View.OnClickListener {
        @Override
        public final void onClick(final View view) {
            // Clicks that arrive while the fragment is not resumed are ignored.
            boolean canSubmit = isResumed();

            // The listener only submits for the button with id button1, even if it is attached to
            // other views.
            canSubmit &= view.getId() == android.R.id.button1;

            if (canSubmit) {
                submitSignUp();
            }
        }

    }
}
