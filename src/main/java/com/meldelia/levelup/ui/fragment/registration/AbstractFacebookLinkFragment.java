/*
 * Hosts a LevelUpOAuth2View that loads the API's OAuth2 authorize page and reports back through
 * the Callback methods. On success the token is saved through AccessTokens and the subclass's
 * handleLoginSubmit runs. Login errors and invalid states show a toast. The web view's state is
 * saved and restored across recreation instead of the page being loaded again.
 */
package com.meldelia.levelup.ui.fragment.registration;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meldelia.levelup.core.model.AccessToken;
import com.meldelia.levelup.core.net.AccessTokens;
import com.meldelia.levelup.core.net.ApiRequest;
import com.meldelia.levelup.core.net.HttpMethod;
import com.meldelia.levelup.core.net.Request;
import com.meldelia.levelup.core.ui.view.LevelUpOAuth2View;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.campaign.ViewUtil;

/**
 * Web login step: LevelUp's authorize page (where an account linked to Facebook logs in) in a
 * {@link LevelUpOAuth2View}. The token of its redirect is stored like a password login's.
 * Implementers handle the finished login in {@link #handleLoginSubmit(FragmentActivity)}.
 */
public abstract class AbstractFacebookLinkFragment extends Fragment implements LevelUpOAuth2View.Callback {

    protected abstract void handleLoginSubmit(FragmentActivity activity);

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container,
            @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.levelup_fragment_facebook_link, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final LevelUpOAuth2View oauthView = ViewUtil.findRequiredView(view, R.id.levelup_oauth_view);
        // The callback is set on every creation, including a restore, so a recreated view still
        // reports to this fragment.
        oauthView.setCallback(this);
        // Loads the page only on first creation; otherwise restoreState brings back the page the
        // user was on.
        if (null == savedInstanceState) {
            try {
                // The authorize page is served next to the API: <scheme>://<authority>/v15/oauth2/authorize.
                oauthView.loadAuthorizeUrl(new ApiRequest(requireContext(), HttpMethod.GET, "v15", "oauth2/authorize",
                        null, null, null).getUrl().toString());
            } catch (final Request.RequestException e) {
                // Building this fixed GET request is treated as unable to fail, so a
                // RequestException is rethrown unchecked.
                throw new IllegalStateException(e);
            }
        } else {
            oauthView.restoreState(savedInstanceState);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull final Bundle outState) {
        super.onSaveInstanceState(outState);
        // getView is null when the view was never created or has been destroyed; there is then no
        // web view state to save.
        if (null != getView()) {
            ((LevelUpOAuth2View) ViewUtil.findRequiredView(getView(), R.id.levelup_oauth_view)).saveState(outState);
        }
    }

    @Override
    public void onLoginSuccess(final String accessToken) {
        // Stored like a password login's token; the redirect names no user id.
        AccessTokens.setAccessToken(requireContext(), new AccessToken(accessToken, null));
        // Runs only after the token is stored, so the subclass can count on the session.
        handleLoginSubmit(requireActivity());
    }

    @Override
    public void onLoginError(final String errorCode, final String errorDescription) {
        // Shows the description percent-decoded for display; the error code is not shown.
        Toast.makeText(requireContext(), Uri.decode(errorDescription), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onInvalidState() {
        Toast.makeText(requireContext(), R.string.levelup_oauth_view_invalid_state, Toast.LENGTH_LONG).show();
    }
}
