/*
 * Runs the registration flow that adds a favorite-location step. It sets the screen layout and
 * title, and its factory overrides give the base flow a registration fragment and an optional
 * user-info fragment. The registration fragment routes to Facebook linking, login or sign-up.
 * Before sign-up it starts a background location-list request, so the list is fetched while the
 * user fills in the form. When the user-info submit completes, the returned user is written to the
 * user content provider, and a configured campaign id decides whether the flow moves to an
 * assimilation screen or closes.
 */
package com.meldelia.levelup.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.meldelia.levelup.core.model.Registration;
import com.meldelia.levelup.core.model.User;
import com.meldelia.levelup.core.model.factory.json.UserJsonFactory;
import com.meldelia.levelup.core.net.ApiError;
import com.meldelia.levelup.core.net.Request;
import com.meldelia.levelup.core.net.DefaultCacheRetriever;
import com.meldelia.levelup.core.net.ResponseHandler;
import com.meldelia.levelup.core.net.request.factory.LocationRequestBuilder;
import com.meldelia.levelup.core.storage.provider.ContentHelper;
import com.meldelia.levelup.core.storage.provider.LocationColumns;
import com.meldelia.levelup.core.storage.provider.UserProvider;
import com.meldelia.levelup.ui.LevelUpResources;
import com.meldelia.levelup.ui.callback.AbstractSubmitRequestCallback;
import com.meldelia.levelup.ui.callback.LocationListRefreshCallback;
import com.meldelia.levelup.ui.campaign.AppIdentifier;
import com.meldelia.levelup.ui.fragment.AbstractAssimilationFragment;
import com.meldelia.levelup.ui.fragment.AbstractUserInfoFavoriteLocationFragment;
import com.meldelia.levelup.ui.fragment.AbstractUserInfoFragment;
import com.meldelia.levelup.ui.fragment.LevelUpWorkerFragment;
import com.meldelia.levelup.ui.fragment.registration.AbstractFacebookLinkFragment;
import com.meldelia.levelup.ui.fragment.registration.AbstractLoginFragment;
import com.meldelia.levelup.ui.fragment.registration.AbstractRegistrationFragment;
import com.meldelia.levelup.ui.fragment.registration.AbstractSignUpFragment;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registration flow that lets the user favorite a location.
 */
public class RegistrationFlowFavoriteLocationActivity extends RegistrationFlowActivity {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LevelUpResources.layout.levelup_activity_registration_flow_favorite_location);

        setTitle(LevelUpResources.Strings.levelup_title_registration);
    }

    @Override
    protected final AbstractRegistrationFragment createRegistrationFragment() {
        return new RegistrationFavoriteLocationFragmentImpl();
    }

    @Override
    protected final AbstractUserInfoFragment createUserInfoFragment() {
        return new UserInfoFavoriteLocationFragmentImpl();
    }

    /**
     * User-info step with a favorite-location layout; it sets its own title and submits through a
     * worker fragment whose callback picks the next screen.
     */
    public static final class UserInfoFavoriteLocationFragmentImpl extends AbstractUserInfoFavoriteLocationFragment {
        @Override
        public final void onActivityCreated(final Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            // The activity title is shared by every step shown in this activity, so without this
            // line the previous step's title would stay visible.
            requireActivity().setTitle(LevelUpResources.Strings.levelup_title_optional_user_info);
        }

        @Override
        public final int getLayoutResId() {
            return LevelUpResources.layout.levelup_fragment_optional_user_info_favorite_location;
        }

        @Override
        public final LevelUpWorkerFragment<?> createWorkerFragment(final Request request) {
            // The callback has no fields, so creating a new one for each request loses nothing.
            return LevelUpWorkerFragment.newInstance(request, new UserSubmitCallback());
        }

        public static final class UserSubmitCallback extends AbstractSubmitRequestCallback {
            @NonNull
            public static final Parcelable.Creator<UserSubmitCallback> CREATOR = createCreator(UserSubmitCallback.class);

            public UserSubmitCallback() {
            }

            /**
             * Reads nothing from the parcel, since the callback has no fields to restore.
             */
            public UserSubmitCallback(final Parcel parcel) {
                super((byte) 0);
            }

            @Nullable
            @Override
            public final Parcelable parseResponse(@NonNull final Context context,
                                                  @NonNull final ApiError response)
                    throws JSONException, LevelUpWorkerFragment.WorkerException {
                // The response body is parsed as user JSON and upserted into the user provider
                // keyed on the id column, so a repeat submit for the same user updates its row
                // instead of adding another; a malformed body throws JSONException out of this
                // method.
                final User user = new UserJsonFactory().from(new JSONObject(response.data));
                ContentHelper.insertOrUpdate(context, UserProvider.getContentUri(context),
                        UserProvider.toContentValues(user), "id");
                return user;
            }

            @Override
            public final void onRequestComplete(@NonNull final FragmentActivity callbackActivity,
                                                @Nullable final Parcelable output,
                                                final boolean isOfflineResult) {
                // The output and the offline flag are ignored, and only the configured
                // assimilation campaign id picks what follows: an id of 5 clears the back stack
                // and shows the assimilation fragment, while 0 or any negative value just finishes
                // the activity.
                int assimilationCampaignId = callbackActivity.getResources()
                        .getInteger(LevelUpResources.integer.levelup_assimilation_campaign_id);

                if (assimilationCampaignId > 0) {
                    RegistrationFlowActivity.clearBackStack(callbackActivity);
                    RegistrationFlowActivity.showFragment(callbackActivity, new RegisterFlowAssimilationFragment(),
                            AbstractAssimilationFragment.class.getName(), false);
                } else {
                    callbackActivity.finish();
                }
            }
        }
    }

    /**
     * Registration entry step; each of its three routes builds the next fragment and shows it
     * through the activity's showFragment helper, tagged with the abstract fragment's class name.
     */
    public static final class RegistrationFavoriteLocationFragmentImpl extends AbstractRegistrationFragment {

        @Override
        public final void onActivityCreated(@Nullable final Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            requireActivity().setTitle(LevelUpResources.Strings.levelup_title_registration);
        }

        @Override
        public final void showFacebookLink() {
            final FacebookLinkFragmentImpl linkFragment = new FacebookLinkFragmentImpl();
            RegistrationFlowActivity.showFragment(requireActivity(), linkFragment,
                    AbstractFacebookLinkFragment.class.getName(), true);
        }

        @Override
        public final void showLogin(@NonNull final String email, @Nullable final Registration registration) {
            final LoginFragmentImpl loginFragment = new LoginFragmentImpl();
            // A new Bundle carries the login arguments; email must be non-null here, while
            // registration may be null.
            loginFragment.setLoginArguments(new Bundle(), registration, email);
            RegistrationFlowActivity.showFragment(requireActivity(), loginFragment,
                    AbstractLoginFragment.class.getName(), true);
        }

        @Override
        public final void showSignUp(@NonNull final String email) {
            // The cast requires this fragment to be hosted by
            // RegistrationFlowFavoriteLocationActivity; any other host throws ClassCastException.
            final RegistrationFlowFavoriteLocationActivity activity =
                    (RegistrationFlowFavoriteLocationActivity) requireActivity();

            final Request locationRequest = new LocationRequestBuilder(activity,
                    new DefaultCacheRetriever(),
                    new ResponseHandler(activity),
                    AppIdentifier.getAppId(activity),
                    null)
                    .build();

            final FragmentManager fragmentManager = activity.getSupportFragmentManager();
            LocationListRefreshCallback locationListRefreshCallback;

            // Finds any worker already registered under the callback's class name, so a refresh
            // that is still running is picked up rather than duplicated in this lookup.
            final LevelUpWorkerFragment<?> retainedFragment =
                    (LevelUpWorkerFragment<?>) fragmentManager
                            .findFragmentByTag(LocationListRefreshCallback.class.getName());

            // Reuse the callback of a retained worker, if there is one.
            if (null != retainedFragment) {
                // Reusing the retained callback keeps the Date it was created with, rather than
                // stamping a new time on each sign-up.
                locationListRefreshCallback = (LocationListRefreshCallback) retainedFragment.getCallback();
            } else {
                locationListRefreshCallback = new LocationListRefreshCallback(new Date());
            }

            // The selection and its arguments are both null, so no filter is applied to the
            // location content URI.
            LevelUpWorkerFragment.startWorkerIfAbsent(
                    fragmentManager,
                    locationRequest,
                    locationListRefreshCallback,
                    LocationColumns.getContentUri(activity),
                    null,
                    null);

            // Sign-up is shown right after the request is handed off, without waiting for the
            // location list; the third sign-up argument is null.
            final SignUpFragmentImpl signup = new SignUpFragmentImpl();
            signup.setSignUpArguments(new Bundle(), email, null);
            RegistrationFlowActivity.showFragment(requireActivity(), signup, AbstractSignUpFragment.class.getName(), true);

        }
    }

}
