/*
 * Shows the success screen for a claim: a campaign image overlaid with the claim's value, the
 * campaign's confirmation text, and share buttons. The claim must be placed in the arguments with
 * setClaim, and onAttach throws if the key is missing. onCreate starts a campaign loader keyed on
 * the claim's campaign id. onViewCreated hides the content, builds the image URL, sets the
 * overlay, and wires all three share buttons to one listener. When the campaign arrives, the
 * loader callback fills in the confirmation text, shows or hides the sharing section, and reveals
 * the content. The campaign it stores is shared with the share listener, which does nothing until
 * it is set.
 */
package com.meldelia.levelup.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.android.volley.toolbox.ImageLoader;
import com.meldelia.levelup.core.model.Claim;
import com.meldelia.levelup.core.model.MonetaryValue;
import com.meldelia.levelup.core.model.campaign.Campaign;
import com.meldelia.levelup.core.net.ApiRequest;
import com.meldelia.levelup.core.net.DefaultCacheRetriever;
import com.meldelia.levelup.core.net.HttpMethod;
import com.meldelia.levelup.core.net.Request;
import com.meldelia.levelup.core.net.request.queue.RequestQueueHolder;
import com.meldelia.levelup.core.util.DisplayUtil;
import com.meldelia.levelup.core.util.Key;
import com.meldelia.levelup.core.util.StringFormat;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.campaign.IdGenerator;
import com.meldelia.levelup.ui.campaign.ShareIntents;
import com.meldelia.levelup.ui.campaign.ViewUtil;
import com.meldelia.levelup.ui.loader.CampaignLoader;
import com.meldelia.levelup.ui.loader.ImageLoaderUtil;
import com.meldelia.levelup.ui.text.HtmlFormatter;
import com.meldelia.levelup.ui.view.WebImageViewWithOverlay;

import java.util.HashMap;

/**
 * This is the fragment that displays the success screen for claiming campaign
 * and includes sharing capabilities. Use
 * {@link #setClaim(Bundle, Claim)} to initialize the {@link ClaimSuccessFragment}
 * instance with the appropriate {@link Claim} for which this is the success
 * screen.
 */
public final class ClaimSuccessFragment extends AbstractContentFragment {

    /**
     * Argument key under which the Claim parcelable is stored.
     */
    private static final String sClaimKey = Key.extra(ClaimSuccessFragment.class, "claim"); //$NON-NLS-1$

    private static final int sLoaderId = IdGenerator.generateId();

    /**
     * Obtained in onCreate and handed to the web image view to fetch the campaign image.
     */
    private ImageLoader imageLoader;

    /**
     * Null until the loader delivers a campaign; the share listener reads it.
     */
    private Campaign campaign;

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // Fails at attach time, so later getParcelable reads of this key in onViewCreated and
        // onCreateLoader can assume it was supplied.
        if (getArguments() == null || !getArguments().containsKey(sClaimKey)) {
            throw new IllegalArgumentException("claim is required"); //$NON-NLS-1$
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageLoader = ImageLoaderUtil.getImageLoader(requireContext());
        LoaderManager.getInstance(this).initLoader(sLoaderId, null, new CampaignLoaderCallbacks());
    }

    /**
     * Initializes the {@link Bundle} with the specified parameters for a new
     * instance of {@link ClaimSuccessFragment}. This is a convenience method for
     * setting the required argument {@link #sClaimKey}.
     *
     * @param bundle The bundle to use to initialize. Can not be null.
     * @param claim The claim for which to show the success screen.
     */
    public void setClaim(final Bundle bundle, final Claim claim) {
        // Fragment keeps the bundle it is given, so the claim put into the same bundle afterwards
        // is visible through getArguments().
        super.setArguments(bundle);
        bundle.putParcelable(sClaimKey, claim);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.levelup_fragment_claim_success, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Stays hidden until the campaign loads; the loader callback shows it.
        setContentShown(false);

        final Claim claim = getArguments().getParcelable(sClaimKey);

        WebImageViewWithOverlay webImageView = (WebImageViewWithOverlay) ViewUtil.findRequiredView(view,
                R.id.levelup_claim_success_image);

        // If building the request throws RequestException, the image is simply left without a URL.
        try {
            new RequestQueueHolder(requireContext(), new DefaultCacheRetriever());
            final Context context = requireContext();
            final long campaignId = claim.getCampaignId();
            // The density string is sent with a fixed 320 by 212 size; for campaign id 42 the path
            // becomes "campaigns/42/image".
            final String density = String.valueOf(DisplayUtil.getDensity(context, 2.0F));
            final HashMap<String, String> parameters = new HashMap<>();
            parameters.put("density", density); //$NON-NLS-1$
            parameters.put("width", "320"); //$NON-NLS-1$ //$NON-NLS-2$
            parameters.put("height", "212"); //$NON-NLS-1$ //$NON-NLS-2$
            final Request request = new ApiRequest(context, HttpMethod.GET, "v14", //$NON-NLS-1$
                    StringFormat.format("campaigns/%d/image", Long.valueOf(campaignId)), //$NON-NLS-1$
                    parameters, null);
            // The request is only used to build the URL; the image loader fetches the image
            // itself.
            final String imageUrl = request.getUrl().toString();
            webImageView.getWebImageView().setImageUrl(imageUrl, imageLoader);

        } catch (Request.RequestException e) {
            // the image is simply left unset.
        }
        // Without a value, the overlay title is left as the layout defines it.
        MonetaryValue claimValue = claim.getValue();
        if(claimValue != null) {
            webImageView.setOverlayTitle(
                getString(R.string.levelup_claim_success_overlay_text_format,
                claimValue.getFormattedCentStrippedAmountWithCurrencySymbol(requireContext()))
            );
        }

        // One listener serves all three buttons and branches on the clicked view's id.
        final ShareClickListener shareClickListener = new ShareClickListener();
        ViewUtil.findRequiredView(view, R.id.levelup_claim_success_email_share)
                .setOnClickListener(shareClickListener);
        ViewUtil.findRequiredView(view, R.id.levelup_claim_success_facebook_share)
                .setOnClickListener(shareClickListener);
        ViewUtil.findRequiredView(view, R.id.levelup_claim_success_twitter_share)
                .setOnClickListener(shareClickListener);
    }

    /**
     * A loader callbacks class for the campaign.
     */
    private final class CampaignLoaderCallbacks implements LoaderManager.LoaderCallbacks {

        @Override
        public void onLoadFinished(final Loader loader, final Object newCampaign) {
            // Skips updating views while the host activity is finishing.
            if (requireActivity().isFinishing()) {
                return;
            }
            // A null campaign leaves the content hidden and sharing unavailable.
            if (newCampaign == null) {
                return;
            }

            // Stored for the share listener, which checks for null before using it.
            campaign = (Campaign) newCampaign;

            // Load confirmation HTML into claim success and show content.
            ((TextView) ViewUtil.findRequiredView(getView(), android.R.id.text1))
                    .setText(HtmlFormatter.formatHtml(campaign.getConfirmationHtml()));

            // Determine if sharing is enabled
            final int shareableVisibility = campaign.getShareable() ? View.VISIBLE : View.GONE;
            // Non-shareable campaigns hide the whole sharing section.
            ViewUtil.findRequiredView(getView(), R.id.levelup_claim_success_sharing_section)
                    .setVisibility(shareableVisibility);

            setContentShown(true);
        }

        @Override
        public Loader<Campaign> onCreateLoader(final int id, final Bundle args) {
            // The claim is read from the arguments again; onAttach ensured the key exists.
            final Claim claim = getArguments().getParcelable(sClaimKey);
            return new CampaignLoader(requireContext(), claim.getCampaignId());
        }

        @Override
        public void onLoaderReset(final Loader loader) {

            // Do nothing.
        }
    }

    /**
     * Handle click events for the various social sharing buttons at the
     * bottom of the {@link ClaimSuccessFragment View}.
     */
    private final class ShareClickListener implements View.OnClickListener {

        @Override
        public void onClick(final View v) {
            // Clicks are ignored unless the fragment is resumed.
            if (!isResumed()) {
                return;
            }
            // Email sharing needs the URL, subject and body all non-null, but only the subject and
            // body are passed to shareText.
            if (R.id.levelup_claim_success_email_share == v.getId()) {
                if (campaign != null) {
                    final String shareUrl = campaign.getShareUrlEmail();
                    final String emailSubject = campaign.getMessageForEmailSubject();
                    final String emailBody = campaign.getMessageForEmailBody();
                    if ((null != shareUrl) && (null != emailSubject) && (null != emailBody)) {
                        ShareIntents.shareText(requireContext(), emailSubject, emailBody);
                    }
                }
            } else if (R.id.levelup_claim_success_facebook_share == v.getId()) {
                if (campaign != null) {
                    final String shareUrl = campaign.getShareUrlFacebook();
                    // Facebook sharing needs a URL, and ShareDialog must report that it can show
                    // link content.
                    if (null != shareUrl
                            && com.facebook.share.widget.ShareDialog.canShow(com.facebook.share.model.ShareLinkContent.class)) {
                        com.facebook.share.widget.ShareDialog.show(ClaimSuccessFragment.this,
                                ShareIntents.buildFacebookLink(shareUrl,
                                        campaign.getMessageForFacebook()));
                    }
                }
            } else if (R.id.levelup_claim_success_twitter_share == v.getId()) {
                if (campaign != null) {
                    final String shareUrl = campaign.getShareUrlTwitter();
                    final String tweetText = campaign.getMessageForTwitter();
                    // Twitter sharing needs only the tweet text; the URL is passed through even
                    // when null.
                    if (null != tweetText) {
                        ShareIntents.shareViaTwitter(requireContext(), shareUrl, tweetText);
                    }
                }
            } else {
                // The listener is attached only to the three share buttons, so any other id is an
                // error.
                throw new AssertionError();
            }
        }
    }
}
