package com.meldelia.levelup.core.ui.view;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.meldelia.levelup.core.R;
import com.meldelia.levelup.core.util.Key;
import com.meldelia.levelup.apikey.ApiKeyProvider;
import com.meldelia.levelup.apikey.ApiKeyResource;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * A special {@link WebView} used to authenticate against LevelUp.
 */
public class LevelUpOAuth2View extends WebView {
    /**
     * {@link Bundle} key used to store the state.
     */
    private static final String KEY_STATE = Key.extra(LevelUpOAuth2View.class, "mState");

    /**
     * The {@link Callback} set for this view.
     */
    private Callback mCallback;

    /**
     * Convenience {@link Map} for storing the params for this view.
     */
    private final Map<String, String> mParams = new HashMap<String, String>();

    /**
     * The {@link WebViewClient} that handles the various OAuth flows.
     */
    /* package */WebViewClient mOAuthClient = new WebViewClient() {
        // Returning true stops the WebView from loading the URL; false lets it load normally.
        @Override
        public final boolean shouldOverrideUrlLoading(final WebView view, final String url) {

            // Parameters come from the URL fragment, as "key=value" pairs joined by '&'.
            final String[] split = Pattern.compile("#").split(url);

            // params stays null when the URL has no '#' or more than one, so such URLs are always
            // loaded normally.
            final Map<String, String> params;
            if (split.length == 2) {
                params = new HashMap<String, String>();
                for (String kvp : Pattern.compile("&").split(split[1])) {
                    String[] pair = Pattern.compile("=").split(kvp);
                    // Pairs that do not split into exactly two parts are dropped, e.g. "flag" or
                    // "a=b=c".
                    if (pair.length == 2) {
                        params.put(pair[0], pair[1]);
                    }
                }
            } else {
                params = null;
            }

            if (params != null) {
                // This state check runs before the token check, so a token is never reached unless
                // its state matches mState. A token with no "state" also fails, since equals(null)
                // is false.
                if (params.containsKey("state") || params.containsKey("access_token")) {
                    if (!mState.equals(params.get("state"))) {
                        mCallback.onInvalidState();
                        return true;
                    }
                }

                // Both error fields must be present. An error whose state does not match was
                // already consumed above.
                if (params.containsKey("error_code") && params.containsKey("error_description")) {
                    mCallback.onLoginError(params.get("error_code"), params.get("error_description"));
                    return true;
                }

                // Reached only when "state" equals mState.
                if (params.containsKey("access_token")) {
                    mCallback.onLoginSuccess(params.get("access_token"));
                    return true;
                }
            }

            return false;
        }
    };

    /**
     * The "state" string.
     */
    /*package*/String mState;

    /**
     * Creates a new {@link LevelUpOAuth2View}.
     *
     * @param context the context associated with this View.
     * @param attrs the attributes from the XML markup, if any.
     */
    public LevelUpOAuth2View(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        // The client is installed in the constructor, so every URL this view loads passes through
        // the fragment checks above.
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(mOAuthClient);

        // A fresh random state per instance. It is kept across saveState/restoreState so the
        // redirect still matches after the view is recreated.
        mState = UUID.randomUUID().toString();

        // These params describe an implicit-grant request. Its redirect goes to localhost and its
        // token arrives in the URL fragment.
        mParams.put("client_id", ApiKeyProvider.getApiKey(context, new ApiKeyResource()));
        mParams.put("embedded", "true");
        mParams.put("redirect_uri", "http://localhost");
        mParams.put("response_type", "token");
        mParams.put("state", mState);
    }

    /*
     * (non-Javadoc)
     * @see android.webkit.WebView#onFilterTouchEventForSecurity(android.view.MotionEvent)
     */
    @Override
    public boolean onFilterTouchEventForSecurity(final MotionEvent event) {
        // Touches that arrive while another window covers this view are discarded, and a warning
        // toast is shown each time.
        if ((event.getFlags() & MotionEvent.FLAG_WINDOW_IS_OBSCURED) != 0) {
            Toast.makeText(
                getContext(), getResources().getString(R.string.levelup_oauth_view_suspicious_touch),
                Toast.LENGTH_LONG).show();
            return false;
        }
        return super.onFilterTouchEventForSecurity(event);
    }

    /**
     * @param callback the {@link Callback} for this {@link WebView}.
     */
    public void setCallback(final Callback callback) {
        mCallback = callback;
    }

    /**
     * {@link Callback} for responding to LevelUp Login event.
     */
    public interface Callback {
        /**
         * @param accessToken the token from the redirect.
         */
        void onLoginSuccess(String accessToken);

        void onLoginError(String errorCode, String errorDescription);

        /**
         * The redirect carried a state other than this view's.
         */
        void onInvalidState();
    }

    /**
     * Loads the authorize page with this view's implicit-grant params.
     *
     * @param authorizeUrl the authorize URL without a query.
     */
    public void loadAuthorizeUrl(final String authorizeUrl) {
        final Uri.Builder builder = Uri.parse(authorizeUrl).buildUpon();
        for (final Map.Entry<String, String> param : mParams.entrySet()) {
            builder.appendQueryParameter(param.getKey(), param.getValue());
        }
        loadUrl(builder.build().toString());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final WebBackForwardList saveState(final Bundle outState) {
        // mState is saved alongside the WebView history so restoreState can put it back.
        outState.putString(KEY_STATE, mState);

        return super.saveState(outState);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final WebBackForwardList restoreState(final Bundle savedInstanceState) {
        // mState and the "state" param are restored together, so the request and the redirect
        // check use the same value.
        mState = savedInstanceState.getString(KEY_STATE);
        mParams.put("state", mState);

        return super.restoreState(savedInstanceState);
    }

}
