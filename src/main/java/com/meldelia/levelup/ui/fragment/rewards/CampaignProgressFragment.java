/*
 * Reads the app constants and uses two campaign ids from its custom attributes to load the user's
 * campaign progress, then hands each loaded result to an overridable hook. onStart starts a
 * constants loader; for each campaign representation listed in a string-array resource, it starts
 * a matching CampaignLoader if the needed id is present. Item-based and raw loyalty loaders use
 * "loyalty_campaign_id", and status loaders use "status_campaign_id". Separately, each merchant id
 * reported through onDisplayMerchantId restarts a Loyalty loader, and its potential credit, when
 * present, goes to the abstract showPotentialCredit. Every loader in the fragment goes through
 * LoaderManager, so the ids below keep the loaders apart.
 */
package com.meldelia.levelup.ui.fragment.rewards;

import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.meldelia.levelup.core.model.AppConstants;
import com.meldelia.levelup.core.model.Loyalty;
import com.meldelia.levelup.core.model.MonetaryValue;
import com.meldelia.levelup.core.model.campaign.CampaignRepresentationItemBasedLoyaltyV1;
import com.meldelia.levelup.core.model.campaign.CampaignRepresentationSpendBasedLoyaltyV1;
import com.meldelia.levelup.core.model.campaign.CampaignRepresentationSpendBasedStatusV1;
import com.meldelia.levelup.core.model.campaign.CampaignRepresentationVisitBasedLoyaltyV1;
import com.meldelia.levelup.core.model.campaign.CampaignRepresentationVisitBasedStatusV1;
import com.meldelia.levelup.ui.LevelUpResources;
import com.meldelia.levelup.ui.campaign.IdGenerator;
import com.meldelia.levelup.ui.fragment.AbstractContentFragment;
import com.meldelia.levelup.ui.loader.CampaignLoader;
import com.meldelia.levelup.ui.loader.LoyaltyLoader;
import com.meldelia.levelup.ui.loaders.AppConstantsLoaderCallbacks;

import java.util.Map;

/**
 * Loads the user's progress towards the campaigns configured for the app and
 * hands it to subclasses for display.
 */

public abstract class CampaignProgressFragment extends AbstractContentFragment {


    /**
     * Each loader id is assigned once when the class initializes and is shared by every instance;
     * LoaderManager tells the loaders apart by these ids.
     */
    private static final int campaignLoaderId = IdGenerator.generateId();
    private static final int itemBasedLoaderId = IdGenerator.generateId();
    private static final int loyaltyLoaderId = IdGenerator.generateId();
    private static final int rawSpendLoyaltyLoaderId = IdGenerator.generateId();
    private static final int rawSpendStatusLoaderId = IdGenerator.generateId();
    private static final int rawVisitLoyaltyLoaderId = IdGenerator.generateId();
    private static final int rawVisitStatusLoaderId = IdGenerator.generateId();

    /**
     * The five on... hooks do nothing by default; subclasses override only the representations
     * they display, and each is called only with non-null data.
     */
    protected void onItemBasedLoyalty(CampaignRepresentationItemBasedLoyaltyV1 itemBasedLoyalty) {
    }

    protected void onRawVisitBasedLoyalty(CampaignRepresentationVisitBasedLoyaltyV1 rawVisitBasedLoyalty) {
    }

    protected void onRawSpendBasedLoyalty(CampaignRepresentationSpendBasedLoyaltyV1 rawSpendBasedLoyalty) {
    }

    protected void onRawVisitBasedStatus(CampaignRepresentationVisitBasedStatusV1 rawVisitBasedStatus) {
    }

    protected void onRawSpendBasedStatus(CampaignRepresentationSpendBasedStatusV1 rawSpendBasedStatus) {
    }

    /**
     * Called only with a non-null potential credit from a non-null Loyalty.
     */
    protected abstract void showPotentialCredit(MonetaryValue monetaryValue);

    @Override
    public void onStart() {
        super.onStart();
        // initLoader reuses a loader already registered under this id, so returning to onStart
        // does not create a second constants loader.
        LoaderManager.getInstance(this).initLoader(campaignLoaderId, null, new
                AppConstantsLoaderCallbacks(requireContext()) {

            @Override
            public final void onConstantsLoaded(final AppConstants constants) {
                // The resource lists the representations to load and sets the order in which their
                // loaders start; unknown names fall through to the default case.
                final String[] supportedRepresentations = CampaignProgressFragment.this.getResources()
                        .getStringArray(LevelUpResources.array
                                .levelup_rewards_campaign_representations);

                // With no custom attributes no campaign loader starts, although the merchant
                // loyalty path below can still run.
                if (constants.getCustomAttributes() != null) {

                    final Map<String, String> map = constants.getCustomAttributes();

                    Integer loyaltyCampaignId = null;
                    // A missing key leaves the id null; a value that is not a decimal integer
                    // makes Integer.valueOf throw NumberFormatException.
                    if (map.get("loyalty_campaign_id") != null) {
                        loyaltyCampaignId = Integer.valueOf(map.get("loyalty_campaign_id"));
                    }

                    Integer statusCampaignId = null;
                    if (map.get("status_campaign_id") != null) {
                        statusCampaignId = Integer.valueOf(map.get("status_campaign_id"));
                    }

                    // Each array entry starts at most one loader; an entry listed twice reaches
                    // initLoader again with the same id, which reuses the first loader.
                    for (final String campaignRepresentation : supportedRepresentations) {
                        switch (campaignRepresentation) {
                            case "item_based_loyalty_v1":
                                if (loyaltyCampaignId != null) {
                                    // loyaltyCampaignId is reassigned above and so cannot be
                                    // captured by the anonymous class; this final copy is what the
                                    // loader is built with.
                                    final Integer finalLoyaltyCampaignId = loyaltyCampaignId;
                                    // Because initLoader reuses an existing loader for this id,
                                    // onCreateLoader runs only on first creation, and the campaign
                                    // id captured then stays in use.
                                    LoaderManager.getInstance(CampaignProgressFragment.this).initLoader(itemBasedLoaderId,
                                            null, new LoaderManager.LoaderCallbacks<CampaignRepresentationItemBasedLoyaltyV1>() {
                                                @Override
                                                public Loader<CampaignRepresentationItemBasedLoyaltyV1> onCreateLoader(final int
                                                        loaderId,
                                                        final Bundle args) {
                                                    // The class argument picks the representation type
                                                    // that CampaignLoader produces for the given
                                                    // campaign id.
                                                    return new CampaignLoader<>(CampaignProgressFragment.this.requireContext(),
                                                            CampaignRepresentationItemBasedLoyaltyV1.class,
                                                            finalLoyaltyCampaignId);
                                                }

                                                @Override
                                                public void onLoadFinished(final Loader<CampaignRepresentationItemBasedLoyaltyV1> loader,
                                                        final CampaignRepresentationItemBasedLoyaltyV1 data) {
                                                    // A null result is dropped, so the hook never sees
                                                    // null.
                                                    if (data != null) {
                                                        onItemBasedLoyalty(data);
                                                    }
                                                }

                                                // No reference to the data is kept, so there is
                                                // nothing to clear on reset.
                                                @Override
                                                public void onLoaderReset(final Loader<CampaignRepresentationItemBasedLoyaltyV1> loader) {
                                                }
                                            });
                                }
                                break;
                            // Same pattern as above, with the visit-based loyalty type and its own
                            // loader id.
                            case "raw_visit_based_loyalty_v1":
                                if (loyaltyCampaignId != null) {
                                    final Integer finalLoyaltyCampaignId = loyaltyCampaignId;
                                    LoaderManager.getInstance(CampaignProgressFragment.this).initLoader
                                            (rawVisitLoyaltyLoaderId, null, new LoaderManager
                                                    .LoaderCallbacks<CampaignRepresentationVisitBasedLoyaltyV1>() {
                                                @Override
                                                public Loader<CampaignRepresentationVisitBasedLoyaltyV1> onCreateLoader(final int
                                                        loaderId, final Bundle args) {
                                                    return new CampaignLoader<>(
                                                            CampaignProgressFragment.this.requireContext(), CampaignRepresentationVisitBasedLoyaltyV1.class,
                                                            finalLoyaltyCampaignId);
                                                }

                                                @Override
                                                public void onLoadFinished(final Loader<CampaignRepresentationVisitBasedLoyaltyV1>
                                                        loader,
                                                        final CampaignRepresentationVisitBasedLoyaltyV1 data) {
                                                    if (data != null) {
                                                        onRawVisitBasedLoyalty(data);
                                                    }
                                                }

                                                @Override
                                                public void onLoaderReset(final Loader<CampaignRepresentationVisitBasedLoyaltyV1> loader) {
                                                }
                                            });
                                }
                                break;
                            // Same pattern with the spend-based loyalty type.
                            case "raw_spend_based_loyalty_v1":
                                if (loyaltyCampaignId != null) {
                                    final Integer finalLoyaltyCampaignId = loyaltyCampaignId;
                                    LoaderManager.getInstance(CampaignProgressFragment.this).initLoader
                                            (rawSpendLoyaltyLoaderId, null, new LoaderManager
                                                    .LoaderCallbacks<CampaignRepresentationSpendBasedLoyaltyV1>() {
                                                @Override
                                                public Loader<CampaignRepresentationSpendBasedLoyaltyV1> onCreateLoader(final int
                                                        loaderId, final Bundle args) {
                                                    return new CampaignLoader<>(
                                                            CampaignProgressFragment.this.requireContext(), CampaignRepresentationSpendBasedLoyaltyV1.class,
                                                            finalLoyaltyCampaignId);
                                                }

                                                @Override
                                                public void onLoadFinished(final Loader<CampaignRepresentationSpendBasedLoyaltyV1>
                                                        loader,
                                                        final CampaignRepresentationSpendBasedLoyaltyV1 data) {
                                                    if (data != null) {
                                                        onRawSpendBasedLoyalty(data);
                                                    }
                                                }

                                                @Override
                                                public void onLoaderReset(final Loader<CampaignRepresentationSpendBasedLoyaltyV1> loader) {
                                                }
                                            });
                                }
                                break;
                            case "raw_visit_based_status_v1":
                                // Status representations need the status campaign id; without it
                                // this entry starts no loader.
                                if (statusCampaignId != null) {
                                    final Integer finalStatusCampaignId = statusCampaignId;
                                    LoaderManager.getInstance(CampaignProgressFragment.this).initLoader
                                            (rawVisitStatusLoaderId, null, new LoaderManager
                                                    .LoaderCallbacks<CampaignRepresentationVisitBasedStatusV1>() {
                                                @Override
                                                public Loader<CampaignRepresentationVisitBasedStatusV1> onCreateLoader(final int
                                                        loaderId, final Bundle args) {
                                                    return new CampaignLoader<>(
                                                            CampaignProgressFragment.this.requireContext(), CampaignRepresentationVisitBasedStatusV1.class,
                                                            finalStatusCampaignId);
                                                }

                                                @Override
                                                public void onLoadFinished(final Loader<CampaignRepresentationVisitBasedStatusV1>
                                                        loader,
                                                        final CampaignRepresentationVisitBasedStatusV1 data) {
                                                    if (data != null) {
                                                        onRawVisitBasedStatus(data);
                                                    }
                                                }

                                                @Override
                                                public void onLoaderReset(
                                                        final Loader<CampaignRepresentationVisitBasedStatusV1> loader) {
                                                }
                                            });
                                }
                                break;
                            // Same pattern as the visit-based status case, with the spend-based
                            // status type.
                            case "raw_spend_based_status_v1":
                                if (statusCampaignId != null) {
                                    final Integer finalStatusCampaignId = statusCampaignId;
                                    LoaderManager.getInstance(CampaignProgressFragment.this).initLoader
                                            (rawSpendStatusLoaderId, null, new LoaderManager
                                                    .LoaderCallbacks<CampaignRepresentationSpendBasedStatusV1>() {
                                                @Override
                                                public Loader<CampaignRepresentationSpendBasedStatusV1> onCreateLoader(final int
                                                        loaderId, final Bundle args) {
                                                    return new CampaignLoader<>(
                                                            CampaignProgressFragment.this.requireContext(), CampaignRepresentationSpendBasedStatusV1.class,
                                                            finalStatusCampaignId);
                                                }

                                                @Override
                                                public void onLoadFinished(final Loader<CampaignRepresentationSpendBasedStatusV1>
                                                        loader,
                                                        final CampaignRepresentationSpendBasedStatusV1 data) {
                                                    if (data != null) {
                                                        onRawSpendBasedStatus(data);
                                                    }
                                                }

                                                @Override
                                                public void onLoaderReset(
                                                        final Loader<CampaignRepresentationSpendBasedStatusV1> loader) {
                                                }
                                            });
                                }
                                break;
                            // Names that are not listed here start no loader and are ignored
                            // without error.
                            default:
                                //not supported
                        }
                    }
                }
            }

            // restartLoader rather than initLoader, so a new merchant id replaces any earlier
            // loyalty loader instead of reusing one built for another merchant.
            @Override
            public void onDisplayMerchantId(int merchantId) {
                // LoyaltyLoaderCallbacks loads the loyalty at this merchant.
                LoaderManager.getInstance(CampaignProgressFragment.this).restartLoader(loyaltyLoaderId, null,
                        new LoyaltyLoaderCallbacks(merchantId));
            }
        });
    }

    /**
     * Loads the Loyalty at one merchant and forwards only its potential credit.
     */
    final class LoyaltyLoaderCallbacks implements LoaderManager.LoaderCallbacks<Loyalty> {

        /**
         * Captured when the callbacks are built, so each restart loads the loyalty of the merchant
         * it was created for.
         */
        private final int merchantId;

        LoyaltyLoaderCallbacks(final int merchantId) {
            this.merchantId = merchantId;
        }

        @Override
        public final Loader<Loyalty> onCreateLoader(final int id, final Bundle args) {
            // Runs on each restartLoader call, since restart always creates a fresh loader.
            return new LoyaltyLoader(requireContext(), merchantId);
        }

        @Override
        public final void onLoadFinished(final Loader<Loyalty> loader, final Loyalty loyalty) {
            // Both a null Loyalty and a Loyalty without potential credit leave the display as it
            // was.
            if (loyalty != null) {
                final MonetaryValue potentialCredit = loyalty.getPotentialCredit();

                if (potentialCredit != null) {
                    showPotentialCredit(potentialCredit);
                }
            }
        }

        /**
         * Nothing is cached from the result, so there is nothing to release on reset.
         */
        @Override
        public final void onLoaderReset(final Loader<Loyalty> loader) {
        }
    }
}
