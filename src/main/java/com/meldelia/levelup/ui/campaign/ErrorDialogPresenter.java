package com.meldelia.levelup.ui.campaign;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.meldelia.levelup.app.analytics.Analytics;
import com.meldelia.levelup.core.net.ApiError;
import com.meldelia.levelup.core.net.ApiErrorType;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.fragment.dialog.BasicDialogFragment;
import com.meldelia.levelup.ui.fragment.dialog.UpdateRequiredDialogFragment;

/**
 * Displays API errors in a dialog.
 *
 * <p>The following error types have special display logic:
 * <ul>
 * <li>{@link ApiErrorType#UPGRADE} will show an update required dialog.</li>
 * <li>{@link ApiErrorType#LOGIN_REQUIRED} will show a logged out message and start the logout
 * activity.</li>
 * </ul>
 *
 * @see ApiError
 */
public final class ErrorDialogPresenter {
    private final ApiError mError;
    private final FragmentActivity mActivity;

    /**
     * @param activity the activity which created this view (fragment activity).
     * @param error the error to display.
     */
    public ErrorDialogPresenter(final FragmentActivity activity, final ApiError error) {
        mActivity = activity;
        mError = error;
    }

    public final void show() {
        // The error dialog, and its analytics event, is built only for the errors that show it:
        // upgrade and login-required errors have their own.
        showDialog(ApiErrorType.UPGRADE == mError.type || ApiErrorType.LOGIN_REQUIRED == mError.type
                ? null : createErrorDialog(), BasicDialogFragment.class.getName());
    }

    /**
     * Show the dialog with the specified tag.
     * @param dialog the {@link DialogFragment} to show; null for upgrade and login-required errors.
     * @param tag the fragment tag.
     */
    private void showDialog(final DialogFragment dialog, final String tag) {
        // Upgrade and login-required errors never use the generic dialog or its tag.
        if (ApiErrorType.UPGRADE == mError.type) {
            showUpgradeRequired();
        } else if (ApiErrorType.LOGIN_REQUIRED == mError.type) {
            showLoginRequired();
        } else if (mActivity.getSupportFragmentManager().findFragmentByTag(tag) == null) {
            dialog.show(mActivity.getSupportFragmentManager(), tag);
        }
    }

    /** Show a dialog for when a user needs to upgrade. */
    private void showUpgradeRequired() {
        // The event is tracked even when an update dialog is already showing and none is added.
        Analytics.trackEvent(
            mActivity,
                R.string.levelup_analytics_category_error_upgrade_dialog_shown,
            mActivity.getClass().getName());

        final FragmentManager sfm = mActivity.getSupportFragmentManager();
        final String tag = UpdateRequiredDialogFragment.class.getName();

        // Uses its own tag, so an update dialog and a generic error dialog are deduplicated
        // separately.
        if (sfm.findFragmentByTag(tag) == null) {
            UpdateRequiredDialogFragment.newInstance(mActivity)
                    .show(mActivity.getSupportFragmentManager(), tag);
        }
    }

    /** Start the logout flow if a user needs to login. */
    private void showLoginRequired() {
        Analytics.trackEvent(
            mActivity,
                R.string.levelup_analytics_category_error_logout_redirect,
            mActivity.getClass().getName());

        // Shows a toast and starts the logout activity. Nothing is done here to finish this
        // activity.
        Navigator.showLoggedOutMessage(mActivity, R.string.levelup_error_dialog_msg_login_required);
    }

    /**
     * @return a {@link DialogFragment} which displays an error dialog when shown.
     */
    @NonNull
    private BasicDialogFragment createErrorDialog() {
        // Title and message are computed once and used for both the analytics label ("title:
        // message") and the dialog.
        final CharSequence errorTitle = ErrorMessages.getErrorTitle(mActivity, mError);
        final CharSequence errorMessage = ErrorMessages.getErrorMessage(mActivity, mError);

        Analytics.trackEventWithLabel(
            mActivity,
                R.string.levelup_analytics_category_error_dialog_shown,
            mActivity.getClass().getName(),
            errorTitle + ": " + errorMessage);

        return BasicDialogFragment.newInstance(errorTitle, errorMessage, false);
    }
}
