/*
 * Shows a QR code for a refer-a-friend campaign's share URL. onCreate starts a CampaignLoader for
 * the campaign id taken from an integer resource. When a campaign arrives, its email share URL
 * goes into mShareUrl, showReferralCode draws the QR code and subtitle, and the content is
 * revealed. A null campaign leaves the content hidden. mQrCodeView, mQrCodeLoader and
 * setContentShown are inherited from AbstractQrCodeFragment.
 */
package com.meldelia.levelup.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.meldelia.levelup.core.model.campaign.Campaign;
import com.meldelia.levelup.ui.LevelUpResources;
import com.meldelia.levelup.ui.campaign.IdGenerator;
import com.meldelia.levelup.ui.campaign.ViewUtil;
import com.meldelia.levelup.ui.loader.CampaignLoader;

/**
 * Fragment for displaying a refer-a-friend QR code.
 */
public class ReferAFriendCodeFragment extends AbstractQrCodeFragment {

    /**
     * The loader id to use when loading campaigns.
     */
    protected static final int LOADER_ID = IdGenerator.generateId();

    /**
     * The share URL to display.
     */
    @Nullable
    private String mShareUrl;

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The loader is started before the view exists. Results arrive once the fragment starts,
        // and showReferralCode relies on getView() being available at that point.
        LoaderManager.getInstance(this).initLoader(LOADER_ID, null, new CampaignLoaderCallbacks());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(LevelUpResources.layout.levelup_fragment_refer_a_friend_code,
                container, false);
    }

    @Override
    protected final boolean hasShareUrl() {
        // Returns false for both a null URL and an empty one.
        return !TextUtils.isEmpty(mShareUrl);
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    protected final void showReferralCode() {
        // Both checks must pass for the QR code to be drawn. Otherwise the subtitle and QR view
        // are hidden.
        if (hasShareUrl() && null != mShareUrl) {
            final View rootView = getView();

            // The QR code encodes the share URL itself.
            mQrCodeView.loadQrCode(mShareUrl, mQrCodeLoader);

            final TextView subtitle = ViewUtil.findView(rootView, android.R.id.text2);
            // The subtitle text is a format string filled with the app name.
            subtitle.setText(getString(LevelUpResources.Strings.levelup_refer_a_friend_qr_format,
                    getString(LevelUpResources.Strings.app_name)));
        } else {
            final View rootView = getView();
            // With no URL, both the subtitle and the QR view are hidden, not left blank.
            ViewUtil.findView(rootView, android.R.id.text2).setVisibility(View.GONE);
            mQrCodeView.setVisibility(View.GONE);
        }
    }

    /**
     * {@link LoaderManager.LoaderCallbacks} implementation that populates the user's
     * referral code from a campaign.
     */
    final class CampaignLoaderCallbacks implements LoaderManager.LoaderCallbacks<Campaign> {
        @NonNull
        @Override
        public Loader<Campaign> onCreateLoader(final int id,
                @Nullable final Bundle args) {
            // The campaign id comes from an integer resource, so it can be changed without code
            // changes.
            return new CampaignLoader(requireContext(),
                    getResources().getInteger(LevelUpResources.integer.levelup_refer_a_friend_campaign_id));
        }

        @Override
        public void onLoadFinished(@NonNull final Loader<Campaign> loader,
                @Nullable final Campaign data) {
            // If the activity is finishing, there is nothing to do.
            if (requireActivity().isFinishing()) {
                // Returns without touching the views or mShareUrl.
                return;
            }

            if (null != data) {
                // The email share URL is the one that gets encoded into the QR code.
                mShareUrl = data.getShareUrlEmail();
                showReferralCode();
                setContentShown(true);
            } else {
                // With no campaign, the content stays hidden and mShareUrl keeps its previous
                // value.
                setContentShown(false);
            }
        }

        @Override
        public void onLoaderReset(@NonNull final Loader<Campaign> loader) {
            // No-op.
        }
    }
}
