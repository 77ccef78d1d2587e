/*
 * Drives a sign-in flow of fragments inside one container. The registration step goes in first.
 * The login, sign-up and Facebook link fragments end the flow through onLoggedIn, and after a
 * sign-up everything is replaced by the user-info step. Every step is shown through showFragment,
 * so all steps share the container and are tagged with class names. The static helpers take any
 * FragmentActivity, but only this activity type has a user-info step.
 */
package com.meldelia.levelup.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.fragment.AbstractAssimilationFragment;
import com.meldelia.levelup.ui.fragment.AbstractUserInfoFragment;
import com.meldelia.levelup.ui.fragment.registration.AbstractFacebookLinkFragment;
import com.meldelia.levelup.ui.fragment.registration.AbstractLoginFragment;
import com.meldelia.levelup.ui.fragment.registration.AbstractRegistrationFragment;
import com.meldelia.levelup.ui.fragment.registration.AbstractSignUpFragment;

/**
 * Registration flow: the registration step, then login, sign-up or web login; after a sign-up the
 * optional user-info step. A finished login sets RESULT_OK. Subclasses supply the steps and set the
 * content view, whose layout holds the container R.id.levelup_registration_flow_content.
 */
public abstract class RegistrationFlowActivity extends AppCompatActivity {

    protected abstract AbstractRegistrationFragment createRegistrationFragment();

    protected abstract AbstractUserInfoFragment createUserInfoFragment();

    @Override
    protected void onPostCreate(@Nullable final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The content view is set by the subclass after super.onCreate, so the first step goes in here.
        if (null == savedInstanceState) {
            // A restored activity already has its fragments back, so the first step is added only
            // on a fresh start.
            showFragment(this, createRegistrationFragment(), AbstractRegistrationFragment.class.getName(), false);
        }
    }

    /**
     * Pops every step off the back stack.
     */
    public static void clearBackStack(final FragmentActivity activity) {
        // A null name with the inclusive flag pops every entry, so no earlier step can be returned
        // to.
        activity.getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * Shows the step in the flow's container under the tag.
     */
    public static void showFragment(final FragmentActivity activity, final Fragment fragment, final String tag,
            final boolean addToBackStack) {
        // Replace rather than add, so only one step sits in the container at a time.
        final FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.levelup_registration_flow_content, fragment, tag);
        // A step shown without the back stack cannot be left with Back to the step before it.
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commit();
    }

    /**
     * Ends the flow as logged in: RESULT_OK, then the user-info step after a sign-up, else finish.
     */
    static void onLoggedIn(final FragmentActivity activity, final boolean signedUp) {
        // Set before either branch, so the caller sees success even if the user-info step is then
        // closed.
        activity.setResult(Activity.RESULT_OK);
        // Any other activity type has no user-info step and simply finishes.
        if (signedUp && activity instanceof RegistrationFlowActivity) {
            clearBackStack(activity);
            showFragment(activity, ((RegistrationFlowActivity) activity).createUserInfoFragment(),
                    AbstractUserInfoFragment.class.getName(), false);
        } else {
            activity.finish();
        }
    }

    public static final class LoginFragmentImpl extends AbstractLoginFragment {
        @Override
        protected void handleLoginSubmit(final FragmentActivity activity) {
            // Login and Facebook link pass false and finish the flow at once.
            onLoggedIn(activity, false);
        }
    }

    public static final class SignUpFragmentImpl extends AbstractSignUpFragment {
        @Override
        protected void handleLoginSubmit(final FragmentActivity activity) {
            // Only a sign-up passes true, which leads on to the user-info step.
            onLoggedIn(activity, true);
        }
    }

    public static final class FacebookLinkFragmentImpl extends AbstractFacebookLinkFragment {
        @Override
        protected void handleLoginSubmit(final FragmentActivity activity) {
            onLoggedIn(activity, false);
        }
    }

    /**
     * Assimilation step at the end of the flow: submit and skip both end it.
     */
    public static final class RegisterFlowAssimilationFragment extends AbstractAssimilationFragment {
        @Override
        public void onSubmit() {
            requireActivity().finish();
        }

        @Override
        public void onSkip() {
            requireActivity().finish();
        }
    }
}
