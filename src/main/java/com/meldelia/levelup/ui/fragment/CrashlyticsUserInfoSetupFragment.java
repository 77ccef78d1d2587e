package com.meldelia.levelup.ui.fragment;

import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.meldelia.levelup.core.model.User;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.campaign.IdGenerator;
import com.meldelia.levelup.ui.loader.PreferenceLoader;
import com.meldelia.levelup.ui.loader.UserLoader;

/** This is a headless fragment that can be added to an activity to set up user information
 * to be sent alongside crash reports.
 */
public final class CrashlyticsUserInfoSetupFragment extends androidx.fragment.app.Fragment {

    /**
     * The loader id for the {@link com.meldelia.levelup.core.model.User} for this manager.
     */
    private static final int sUserLoaderId = IdGenerator.generateId();

    /**
     * Loader id for the user ID.
     */
    private static final int sUserIdLoaderId = IdGenerator.generateId();

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each loader uses its own generated id, so the user and user-ID loaders do not replace
        // each other.
        LoaderManager.getInstance(this).restartLoader(sUserLoaderId, null, new UserLoaderCallbacks());
        LoaderManager.getInstance(this).restartLoader(sUserIdLoaderId, null, new UserIdLoaderCallbacks());
    }

    /**
     * Loader callback for user ID.
     */
    private final class UserIdLoaderCallbacks implements LoaderManager.LoaderCallbacks {

        @Override
        public void onLoadFinished(final Loader loader, final Object newUserId) {
            // Results that arrive while the activity is finishing are dropped.
            if (requireActivity().isFinishing()) {
                return;
            }

            Long id = (Long) newUserId;

            // A null user ID reports nothing. Otherwise the value is prefixed, so 1234 becomes
            // "uid:1234".
            if (newUserId != null) {
                // The resource flag decides whether anything is reported at all.
                if (getResources().getBoolean(R.bool.levelup_is_crashlytics_enabled)) {
                    com.crashlytics.android.Crashlytics
                            .setUserIdentifier("uid:" + String.valueOf(id)); //$NON-NLS-1$
                }
            }
        }

        @Override
        public Loader<Long> onCreateLoader(final int id, final Bundle args) {
            // Check for a cached user ID.
            return new PreferenceLoader<>("com.meldelia.levelup.core.storage.preference.long_user_id", //$NON-NLS-1$
                    Long.class, requireContext());
        }

        @Override
        public void onLoaderReset(final Loader loader) {
            // Do nothing.
        }

    }

    /**
     * Loader callback for the user's emai.
     */
    private final class UserLoaderCallbacks implements LoaderManager.LoaderCallbacks {

        @Override
        public void onLoadFinished(final Loader loader, final Object newUser) {
            if (requireActivity().isFinishing()) {
                return;
            }

            final User user = (User) newUser;

            // The flag is checked before the null check, so a disabled flag reports nothing for
            // either case.
            if (getResources().getBoolean(R.bool.levelup_is_crashlytics_enabled)) {
                // A null user still causes a call, with null in place of an email.
                if (null != user) {
                    com.crashlytics.android.Crashlytics.setUserEmail(user.getEmail());
                } else {
                    com.crashlytics.android.Crashlytics.setUserEmail(null);
                }
            }
        }

        @Override
        public Loader<User> onCreateLoader(final int id, final Bundle args) {
            return new UserLoader(requireContext());
        }

        @Override
        public void onLoaderReset(final Loader loader) {
            // Do nothing.
        }

    }
}
