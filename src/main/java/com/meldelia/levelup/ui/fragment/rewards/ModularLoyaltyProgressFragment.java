/*
 * Shows progress toward a loyalty reward and the current status, loading one loyalty campaign and
 * one status campaign whose kinds come from CampaignRepresentationLookup. onViewCreated starts
 * both loads and zips them. Each load stores its result in the matching nullable field as a side
 * effect. Once both have emitted, ProgressUpdateAction fills the views on the main thread and
 * calls updateStatusAndProgress. buildSpendDetails and buildVisitDetails sort a status campaign's
 * goals and work out the current and next goal, which the two details classes carry; views are
 * looked up through findCachedView, and the subscriptions and that cache are cleared when the view
 * is destroyed.
 */
package com.meldelia.levelup.ui.fragment.rewards;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meldelia.levelup.core.model.MonetaryValue;
import com.meldelia.levelup.core.model.campaign.CampaignRepresentationItemBasedLoyaltyV1;
import com.meldelia.levelup.core.model.campaign.CampaignRepresentationSpendBasedLoyaltyV1;
import com.meldelia.levelup.core.model.campaign.CampaignRepresentationSpendBasedStatusV1;
import com.meldelia.levelup.core.model.campaign.CampaignRepresentationType;
import com.meldelia.levelup.core.model.campaign.CampaignRepresentationVisitBasedLoyaltyV1;
import com.meldelia.levelup.core.model.campaign.CampaignRepresentationVisitBasedStatusV1;
import com.meldelia.levelup.core.net.CachingApiDataSource;
import com.meldelia.levelup.core.net.DefaultCacheRetriever;
import com.meldelia.levelup.core.net.api.ApiDataSourceFactory;
import com.meldelia.levelup.core.util.Key;
import com.meldelia.levelup.data.repository.CampaignsRepository;
import com.meldelia.levelup.rxjava.SchedulerProvider;
import com.meldelia.levelup.rxjava.SchedulerProviders;
import com.meldelia.levelup.rxjava.ValueBridge;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.campaign.CampaignRepresentationLookup;
import com.meldelia.levelup.ui.fragment.AbstractContentFragment;
import com.meldelia.levelup.ui.loader.CampaignLoader;

import rx.Observable;
import rx.functions.Func2;
import rx.subscriptions.CompositeSubscription;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public class ModularLoyaltyProgressFragment extends AbstractContentFragment {

    public static final Companion Companion = new Companion((byte) 0);
    /**
     * Argument keys for the loyalty and status campaign ids that getLoyaltyId and getStatusId
     * read; a caller must put both longs into the fragment's arguments Bundle before onViewCreated
     * runs.
     */
    public static final String loyaltyIdKey = Key.extra(ModularLoyaltyProgressFragment.class, "loyaltyId");
    public static final String statusIdKey = Key.extra(ModularLoyaltyProgressFragment.class, "statusId");

    /**
     * Only the loyalty field matching getLoyaltyType is ever set, by a doOnNext in onViewCreated;
     * the others stay null, and ProgressUpdateAction reads the one that matches the same type.
     */
    @Nullable
    CampaignRepresentationSpendBasedLoyaltyV1 spendBasedLoyalty;
    @Nullable
    CampaignRepresentationVisitBasedLoyaltyV1 visitBasedLoyalty;
    @Nullable
    CampaignRepresentationItemBasedLoyaltyV1 itemBasedLoyalty;
    private final SchedulerProvider schedulers = SchedulerProviders.getProvider();
    /**
     * Holds the zipped load so onDestroyView can unsubscribe it; clear() leaves the composite
     * usable, so a recreated view can add a new load to it.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Only the status field matching getStatusType is set; updateStatusAndProgress treats a null
     * one as not loaded and shows empty text and zero progress.
     */
    @Nullable
    CampaignRepresentationVisitBasedStatusV1 visitBasedStatus;
    @Nullable
    CampaignRepresentationSpendBasedStatusV1 spendBasedStatus;
    /**
     * Maps view ids to views of the current view hierarchy; created on first use by findCachedView
     * and emptied in onDestroyView.
     */
    @Nullable
    private HashMap viewCache;
    /**
     * Built anew in each onViewCreated; the loyalty loaders take its context and the status loads
     * go through its load methods.
     */
    protected CampaignsRepository campaignsRepository;

    /**
     * Shows the content on behalf of other classes in this package.
     */
    public static final void refreshFragment(ModularLoyaltyProgressFragment fragment) {
        fragment.setContentShown(true);
    }

    /**
     * Throws when the fragment has no arguments at all; an arguments Bundle without the key yields
     * 0 from getLong instead.
     */
    private long getLoyaltyId() {
        Bundle args = getArguments();
        if (args == null) {
            throw new IllegalStateException("Missing loyalty Campaign");
        }
        return args.getLong(loyaltyIdKey);
    }

    /**
     * Same rule as getLoyaltyId, for the status campaign id.
     */
    private long getStatusId() {
        Bundle args = getArguments();
        if (args == null) {
            throw new IllegalStateException("Missing status Campaign");
        }
        return args.getLong(statusIdKey);
    }

    @NonNull
    final CampaignRepresentationType getLoyaltyType() {
        return CampaignRepresentationLookup.getLoyaltyRepresentationType(requireContext());
    }

    @NonNull
    private CampaignRepresentationType getStatusType() {
        return CampaignRepresentationLookup.getStatusRepresentationType(requireContext());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.levelup_fragment_modular_loyalty, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        campaignsRepository = new CampaignsRepository(
                requireContext(),
                ApiDataSourceFactory.create(
                        requireContext(),
                        new CachingApiDataSource(
                                requireContext(),
                                new DefaultCacheRetriever())));

        // Raw Observable so the three loyalty branches can share one variable; each wraps a
        // CampaignLoader in a ValueBridge single and keeps the loaded campaign in its field
        // through doOnNext.
        Observable loyaltyObservable;
        switch (getLoyaltyType()) {
            case ITEM_BASED_LOYALTY_V1:
                loyaltyObservable = new ValueBridge<>(new CampaignLoader<>(
                        campaignsRepository.context,
                        CampaignRepresentationItemBasedLoyaltyV1.class,
                        getLoyaltyId())).toSingle()
                        .doOnNext(item -> {
                            itemBasedLoyalty = (CampaignRepresentationItemBasedLoyaltyV1) item;
                        });
                break;
            case SPEND_BASED_LOYALTY_V1:
                loyaltyObservable = new ValueBridge<>(new CampaignLoader<>(
                        campaignsRepository.context,
                        CampaignRepresentationSpendBasedLoyaltyV1.class,
                        getLoyaltyId())).toSingle()
                        .doOnNext(item -> {
                            spendBasedLoyalty = (CampaignRepresentationSpendBasedLoyaltyV1) item;
                        });
                break;
            case VISIT_BASED_LOYALTY_V1:
                loyaltyObservable = new ValueBridge<>(new CampaignLoader<>(
                        campaignsRepository.context,
                        CampaignRepresentationVisitBasedLoyaltyV1.class,
                        getLoyaltyId())).toSingle()
                        .doOnNext(item -> {
                            visitBasedLoyalty = (CampaignRepresentationVisitBasedLoyaltyV1) item;
                        });
                break;
            // An unsupported kind throws here, before anything is subscribed, so no load starts
            // for a campaign this screen cannot show.
            default:
                throw new IllegalStateException(
                        "Unknown loyalty campaign type: " + getLoyaltyType());
        }

        // The status loads come from the repository rather than a CampaignLoader, take the status
        // id from the arguments, and store their result the same way.
        Observable statusObservable;
        switch (getStatusType()) {
            case SPEND_BASED_STATUS_V1:
                statusObservable = campaignsRepository.loadSpendBasedStatus(getStatusId()).doOnNext(item -> {
                    spendBasedStatus = (CampaignRepresentationSpendBasedStatusV1) item;
                });
                break;
            case VISIT_BASED_STATUS_V1:
                statusObservable = campaignsRepository.loadVisitBasedStatus(getStatusId()).doOnNext(item -> {
                    visitBasedStatus = (CampaignRepresentationVisitBasedStatusV1) item;
                });
                break;
            default:
                throw new IllegalStateException("Unknown status campaign type: " + getStatusType());
        }
        // zip pairs the items of both loads, so ProgressUpdateAction runs only after each load has
        // emitted; the combiner drops both values and returns true because doOnNext already stored
        // them. The loads are subscribed on the computation scheduler, and the action is delivered
        // on the main thread, where views may be touched.
        subscriptions.add(Observable.zip(loyaltyObservable, statusObservable, (Func2) (loyalty, status) -> true)
                .observeOn(schedulers.getMainThreadScheduler())
                .subscribeOn(schedulers.getComputationScheduler())
                .subscribe(new ProgressUpdateAction(this)));
    }

    /**
     * Fills the status text and the status progress bar from whichever status campaign is loaded;
     * ProgressUpdateAction calls it after both loads have stored their results.
     */
    protected final void updateStatusAndProgress() {
        TextView fragmentCurrentStatus = (TextView) findCachedView(R.id.levelup_modular_loyalty_current_status);
        String statusDescription;
        switch (getStatusType()) {
            case SPEND_BASED_STATUS_V1:
                if (spendBasedStatus != null) {
                    List<CampaignRepresentationSpendBasedStatusV1.SpendBasedGoal> goals =
                            spendBasedStatus.getSpendBasedGoals();
                    // Starting the iterator at size() lets previous() walk from the last goal
                    // back; this walk uses the order the status object returns, while the progress
                    // bar below uses the goals as sorted by buildSpendDetails.
                    ListIterator<CampaignRepresentationSpendBasedStatusV1.SpendBasedGoal> goalsFromEnd =
                            goals.listIterator(goals.size());
                    // The last accomplished goal in list order, else the baseline goal.
                    CampaignRepresentationSpendBasedStatusV1.SpendBasedGoal currentStatus = null;
                    while (goalsFromEnd.hasPrevious()) {
                        CampaignRepresentationSpendBasedStatusV1.SpendBasedGoal goal = goalsFromEnd.previous();
                        if (goal.isAccomplished()) {
                            currentStatus = goal;
                            break;
                        }
                    }
                    // With no accomplished goal the baseline goal stands in; if that is also null,
                    // both format arguments become null.
                    if (currentStatus == null && spendBasedStatus.getBaselineGoal() != null) {
                        currentStatus = spendBasedStatus.getBaselineGoal();
                    }
                    statusDescription = getString(
                            R.string.levelup_modular_rewards_current_status_format,
                            (currentStatus != null) ? currentStatus.getConceptModifier() : null,
                            (currentStatus != null) ? currentStatus.getConceptType() : null);
                } else {
                    // A status that has not been loaded leaves the text empty.
                    statusDescription = "";
                }
                break;
            case VISIT_BASED_STATUS_V1:
                if (visitBasedStatus != null) {
                    List<CampaignRepresentationVisitBasedStatusV1.VisitBasedGoal> goals =
                            visitBasedStatus.getVisitBasedGoals();
                    ListIterator<CampaignRepresentationVisitBasedStatusV1.VisitBasedGoal> goalsFromEnd =
                            goals.listIterator(goals.size());
                    // The last accomplished goal in list order, else the baseline goal.
                    CampaignRepresentationVisitBasedStatusV1.VisitBasedGoal currentStatus = null;
                    while (goalsFromEnd.hasPrevious()) {
                        CampaignRepresentationVisitBasedStatusV1.VisitBasedGoal goal = goalsFromEnd.previous();
                        if (goal.isAccomplished()) {
                            currentStatus = goal;
                            break;
                        }
                    }
                    // Same fallback as the spend branch: the baseline goal, or null format
                    // arguments when there is none.
                    if (currentStatus == null && visitBasedStatus.getBaselineGoal() != null) {
                        currentStatus = visitBasedStatus.getBaselineGoal();
                    }
                    statusDescription = getString(
                            R.string.levelup_modular_rewards_current_status_format,
                            (currentStatus != null) ? currentStatus.getConceptModifier() : null,
                            (currentStatus != null) ? currentStatus.getConceptType() : null);
                } else {
                    statusDescription = "";
                }
                break;
            default:
                throw new IllegalStateException("Unknown status campaign type: " + getStatusType());
        }
        fragmentCurrentStatus.setText(statusDescription);
        ProgressBar fragmentProgressBar = (ProgressBar) findCachedView(R.id.levelup_modular_loyalty_progress_bar);

        int progress;
        switch (getStatusType()) {
            case SPEND_BASED_STATUS_V1:
                if (spendBasedStatus != null) {
                    // Progress is measured within the band between the current goal's required
                    // spend and the next goal's, using the sorted details rather than the list
                    // scanned above.
                    SpendBasedStatusDetails status = buildSpendDetails(spendBasedStatus);
                    long totalValue = status.status.getProgressAmount().getAmount();
                    CampaignRepresentationSpendBasedStatusV1.SpendBasedGoal nextStatus =
                            status.nextGoal;
                    // No next goal, as when every goal is accomplished or the goal list is empty,
                    // fills the bar.
                    if (nextStatus == null) {
                        progress = 100;
                    } else {
                        CampaignRepresentationSpendBasedStatusV1.SpendBasedGoal currentStatus =
                                status.currentGoal;
                        MonetaryValue currentStatusRequiredSpendAmount =
                                currentStatus != null ? currentStatus.getRequiredSpendAmount() : null;
                        // With no current goal, or one without a required amount, the band starts
                        // at zero spend.
                        long currentStatusRequiredSpend = currentStatusRequiredSpendAmount != null
                                ? currentStatusRequiredSpendAmount.getAmount() : 0L;
                        MonetaryValue requiredAmount = nextStatus.getRequiredSpendAmount();
                        long requiredSpend = requiredAmount != null ? requiredAmount
                                .getAmount() : 0L;
                        // Equal thresholds would divide by zero, so the bar shows empty instead.
                        if (requiredSpend == currentStatusRequiredSpend) {
                            progress = 0;
                        } else {
                            // Example: current goal needs 500, next needs 1500, progress amount
                            // 1000 gives (1000 - 500) / (1500 - 500) * 100 = 50; the int cast
                            // truncates, so 49.9 shows as 49.
                            progress = (int) (((float) (totalValue - currentStatusRequiredSpend)
                                    / ((float) (requiredSpend - currentStatusRequiredSpend))) * 100);
                        }
                    }
                } else {
                    progress = 0;
                }
                break;
            case VISIT_BASED_STATUS_V1:
                if (visitBasedStatus != null) {
                    VisitBasedStatusDetails status = buildVisitDetails(visitBasedStatus);
                    long totalValue = status.status.getProgressVisitCount();
                    CampaignRepresentationVisitBasedStatusV1.VisitBasedGoal nextStatus =
                            status.nextGoal;
                    if (nextStatus == null) {
                        progress = 100;
                    } else {
                        CampaignRepresentationVisitBasedStatusV1.VisitBasedGoal currentStatus =
                                status.currentGoal;
                        // A missing current goal starts the band at zero visits.
                        long currentStatusRequiredVisit =
                                currentStatus != null ? currentStatus
                                        .getRequiredVisitCount() : 0L;
                        long requiredVisit = nextStatus.getRequiredVisitCount();
                        if (requiredVisit == currentStatusRequiredVisit) {
                            progress = 0;
                        } else {
                            // Example: current goal needs 5 visits, next needs 10, and 7 visits
                            // were made gives (7 - 5) / (10 - 5) * 100 = 40.
                            progress =
                                    (int) ((((float) (totalValue - currentStatusRequiredVisit)) /
                                            (float) (requiredVisit
                                                    - currentStatusRequiredVisit)) * 100);
                        }
                    }
                } else {
                    progress = 0;
                }
                break;
            default:
                throw new IllegalStateException("Unknown status campaign type: " + getStatusType());
        }
        fragmentProgressBar.setProgress(progress);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The loads start in onViewCreated, so they end with the view, not at onStop: a stopped
        // screen that comes back with the same view still gets its progress.
        subscriptions.clear();
        // The cached views belong to the destroyed hierarchy, so they are dropped and looked up
        // again from the next view.
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    @SuppressLint("UseSparseArrays")
    final View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(Integer.valueOf(id));
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            viewCache.put(Integer.valueOf(id), view);

        }
        return view;
    }

    /**
     * Holds no state; the byte-taking constructor just calls the private one, and the single
     * instance is the Companion field.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(byte marker) {
            this();
        }
    }

    /**
     * Immutable result of buildVisitDetails: the sorted goals, where the current and next goals
     * sit in them, and the visits still needed. updateStatusAndProgress reads currentGoal,
     * nextGoal and status; the private fields are read here only by equals, hashCode and toString.
     */
    public static final class VisitBasedStatusDetails {
        @NonNull
        private final List<CampaignRepresentationVisitBasedStatusV1.VisitBasedGoal> goals;
        private final int indexOfCurrentGoal;
        private final int indexOfNextGoal;
        private final boolean isAtFinalStatus;
        @Nullable
        private final CampaignRepresentationVisitBasedStatusV1.VisitBasedGoal baselineGoal;
        @Nullable
        final CampaignRepresentationVisitBasedStatusV1.VisitBasedGoal currentGoal;
        @Nullable
        final CampaignRepresentationVisitBasedStatusV1.VisitBasedGoal nextGoal;
        @Nullable
        private final Long remainingVisitsInCurrentGoal;
        @NonNull
        final CampaignRepresentationVisitBasedStatusV1 status;

        public VisitBasedStatusDetails(@NonNull List<CampaignRepresentationVisitBasedStatusV1.VisitBasedGoal> goals,
                int indexOfCurrentGoal,
                int indexOfNextGoal,
                boolean isAtFinalStatus,
                @Nullable CampaignRepresentationVisitBasedStatusV1.VisitBasedGoal baselineGoal,
                @Nullable CampaignRepresentationVisitBasedStatusV1.VisitBasedGoal currentGoal,
                @Nullable CampaignRepresentationVisitBasedStatusV1.VisitBasedGoal nextGoal,
                @Nullable Long remainingVisitsInCurrentGoal,
                @NonNull CampaignRepresentationVisitBasedStatusV1 status) {
            super();
            this.goals = goals;
            this.indexOfCurrentGoal = indexOfCurrentGoal;
            this.indexOfNextGoal = indexOfNextGoal;
            this.isAtFinalStatus = isAtFinalStatus;
            this.baselineGoal = baselineGoal;
            this.currentGoal = currentGoal;
            this.nextGoal = nextGoal;
            this.remainingVisitsInCurrentGoal = remainingVisitsInCurrentGoal;
            this.status = status;
        }


        /**
         * Value equality over all nine fields; Intrinsics.areEqual compares nullable values with
         * equals and treats two nulls as equal.
         */
        @Override
        public final boolean equals(@Nullable Object other) {
            if (this != other) {
                if (other instanceof VisitBasedStatusDetails) {
                    VisitBasedStatusDetails details = (VisitBasedStatusDetails) other;
                    if (Intrinsics.areEqual(this.goals, details.goals) && this.indexOfCurrentGoal
                            == details.indexOfCurrentGoal
                            && this.indexOfNextGoal == details.indexOfNextGoal
                            && this.isAtFinalStatus == details.isAtFinalStatus
                            && Intrinsics.areEqual(this.baselineGoal, details.baselineGoal)
                            && Intrinsics.areEqual(this.currentGoal, details.currentGoal)
                            && Intrinsics.areEqual(this.nextGoal, details.nextGoal)
                            && Intrinsics.areEqual(this.remainingVisitsInCurrentGoal,
                            details.remainingVisitsInCurrentGoal)
                            && Intrinsics.areEqual(this.status, details.status)) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }


        /**
         * Folds the fields in the same order as equals with the factor 31, using 0 for null and 1
         * or 0 for the boolean, so equal objects give equal hashes.
         */
        @Override
        public final int hashCode() {
            List<?> goalList = this.goals;
            int result = (((goalList != null ? goalList.hashCode() : 0) * 31 + this.indexOfCurrentGoal)
                    * 31 + this.indexOfNextGoal) * 31;
            int finalStatusHash = this.isAtFinalStatus ? 1 : 0;

            result = (result + finalStatusHash) * 31;
            Object value = this.baselineGoal;
            result = (result + (value != null ? value.hashCode() : 0)) * 31;
            value = this.currentGoal;
            result = (result + (value != null ? value.hashCode() : 0)) * 31;
            value = this.nextGoal;
            result = (result + (value != null ? value.hashCode() : 0)) * 31;
            value = this.remainingVisitsInCurrentGoal;
            result = (result + (value != null ? value.hashCode() : 0)) * 31;
            value = this.status;
            return result + (value != null ? value.hashCode() : 0);
        }


        @NonNull
        @Override
        public final String toString() {
            return "VisitBasedStatusDetails(goals=" + this.goals + ", indexOfCurrentGoal=" + this.indexOfCurrentGoal
                    + ", indexOfNextGoal="
                    + this.indexOfNextGoal
                    + ", isAtFinalStatus=" + this.isAtFinalStatus
                    + ", baseLineGoal=" + this.baselineGoal
                    + ", currentGoal=" + this.currentGoal
                    + ", nextGoal=" + this.nextGoal
                    + ", remainingVisitInCurrentGoal="
                    + this.remainingVisitsInCurrentGoal
                    + ", status=" + this.status
                    + ")";
        }

    }

    /**
     * Spend counterpart of VisitBasedStatusDetails, built by buildSpendDetails; the amount still
     * to spend is a MonetaryValue rather than a count.
     */
    public static final class SpendBasedStatusDetails {
        @NonNull
        private final List<CampaignRepresentationSpendBasedStatusV1.SpendBasedGoal> goals;
        private final int indexOfCurrentGoal;
        private final int indexOfNextGoal;
        private final boolean isAtFinalStatus;
        @Nullable
        private final CampaignRepresentationSpendBasedStatusV1.SpendBasedGoal baselineGoal;
        @Nullable
        final CampaignRepresentationSpendBasedStatusV1.SpendBasedGoal currentGoal;
        @Nullable
        final CampaignRepresentationSpendBasedStatusV1.SpendBasedGoal nextGoal;
        @Nullable
        private final MonetaryValue remainingSpendInCurrentGoal;
        @NonNull
        final CampaignRepresentationSpendBasedStatusV1 status;

        public SpendBasedStatusDetails(@NonNull List<CampaignRepresentationSpendBasedStatusV1.SpendBasedGoal> goals,
                int indexOfCurrentGoal,
                int indexOfNextGoal,
                boolean isAtFinalStatus,
                @Nullable CampaignRepresentationSpendBasedStatusV1.SpendBasedGoal baselineGoal,
                @Nullable CampaignRepresentationSpendBasedStatusV1.SpendBasedGoal currentGoal,
                @Nullable CampaignRepresentationSpendBasedStatusV1.SpendBasedGoal nextGoal,
                @Nullable MonetaryValue remainingSpendInCurrentGoal,
                @NonNull CampaignRepresentationSpendBasedStatusV1 status) {
            super();
            this.goals = goals;
            this.indexOfCurrentGoal = indexOfCurrentGoal;
            this.indexOfNextGoal = indexOfNextGoal;
            this.isAtFinalStatus = isAtFinalStatus;
            this.baselineGoal = baselineGoal;
            this.currentGoal = currentGoal;
            this.nextGoal = nextGoal;
            this.remainingSpendInCurrentGoal = remainingSpendInCurrentGoal;
            this.status = status;
        }

        @Override
        public final boolean equals(@Nullable Object other) {
            if (this != other) {
                if (other instanceof SpendBasedStatusDetails) {
                    SpendBasedStatusDetails details = (SpendBasedStatusDetails) other;
                    if (Intrinsics.areEqual(this.goals, details.goals) && this.indexOfCurrentGoal
                            == details.indexOfCurrentGoal
                            && this.indexOfNextGoal == details.indexOfNextGoal
                            && this.isAtFinalStatus == details.isAtFinalStatus
                            && Intrinsics.areEqual(this.baselineGoal, details.baselineGoal)
                            && Intrinsics.areEqual(this.currentGoal, details.currentGoal)
                            && Intrinsics.areEqual(this.nextGoal, details.nextGoal)
                            && Intrinsics.areEqual(this.remainingSpendInCurrentGoal,
                            details.remainingSpendInCurrentGoal)
                            && Intrinsics.areEqual(this.status, details.status)) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }

        @Override
        public final int hashCode() {
            List<?> goalList = this.goals;
            int result = (((goalList != null ? goalList.hashCode() : 0) * 31
                    + this.indexOfCurrentGoal) * 31 + this.indexOfNextGoal) * 31;
            int finalStatusHash = this.isAtFinalStatus ? 1 : 0;

            result = (result + finalStatusHash) * 31;
            Object value = this.baselineGoal;
            result = (result + (value != null ? value.hashCode() : 0)) * 31;
            value = this.currentGoal;
            result = (result + (value != null ? value.hashCode() : 0)) * 31;
            value = this.nextGoal;
            result = (result + (value != null ? value.hashCode() : 0)) * 31;
            value = this.remainingSpendInCurrentGoal;
            result = (result + (value != null ? value.hashCode() : 0)) * 31;
            value = this.status;
            return result + (value != null ? value.hashCode() : 0);
        }

        @NonNull
        @Override
        public final String toString() {
            return "SpendBasedStatusDetails(goals=" + this.goals + ", indexOfCurrentGoal=" + this.indexOfCurrentGoal
                    + ", indexOfNextGoal="
                    + this.indexOfNextGoal
                    + ", isAtFinalStatus=" + this.isAtFinalStatus
                    + ", baseLineGoal=" + this.baselineGoal
                    + ", currentGoal=" + this.currentGoal
                    + ", nextGoal=" + this.nextGoal
                    + ", remainingSpendInCurrentGoal="
                    + this.remainingSpendInCurrentGoal
                    + ", status=" + this.status
                    + ")";
        }

    }


    /**
     * Sorts the goals by required spend and derives which goal is current, which is next and how
     * much is left to spend; updateStatusAndProgress turns the result into a percentage. Example:
     * goals needing 0 and 500 accomplished and 1500 not, with progress 1000, give the 500 goal at
     * index 1 as current, index 2 as next, and 500 remaining.
     */
    private static SpendBasedStatusDetails buildSpendDetails(
            final CampaignRepresentationSpendBasedStatusV1 statusV1) {
        List<CampaignRepresentationSpendBasedStatusV1.SpendBasedGoal> goals = statusV1.getSpendBasedGoals();
        // sortedWith returns a new list, so the status object's own goal order is left as it is.
        List sortedGoals = CollectionsKt.sortedWith(goals, new SpendGoalComparator());
        Iterable sortedIterable = sortedGoals;
        // The final status is reached once no goal is left unaccomplished.
        boolean isAtFinalStatus;
        // The labeled block sets isAtFinalStatus on each path: it breaks out with false at the
        // first unaccomplished goal and with true once the iterator runs out.
        allAccomplished:
        {
            if (!(sortedIterable instanceof Collection) || !((Collection) sortedIterable).isEmpty()) {
                Iterator goalIterator = sortedIterable.iterator();

                while (true) {
                    if (!goalIterator.hasNext()) {
                        isAtFinalStatus = true;
                        break allAccomplished;
                    }

                    CampaignRepresentationSpendBasedStatusV1.SpendBasedGoal goal =
                            (CampaignRepresentationSpendBasedStatusV1.SpendBasedGoal) goalIterator.next();
                    if (!(goal.isAccomplished())) {
                        isAtFinalStatus = false;
                        break allAccomplished;
                    }
                }
            }
            // Reached only for an empty goal list, which counts as the final status.
            isAtFinalStatus = true;
        }
        // Walks the sorted goals from the highest requirement down to find the last accomplished
        // one.
        ListIterator goalsFromEnd = sortedGoals.listIterator(sortedGoals.size());

        CampaignRepresentationSpendBasedStatusV1.SpendBasedGoal lastAccomplished = null;
        while (goalsFromEnd.hasPrevious()) {
            CampaignRepresentationSpendBasedStatusV1.SpendBasedGoal goal =
                    (CampaignRepresentationSpendBasedStatusV1.SpendBasedGoal) goalsFromEnd.previous();
            if (goal.isAccomplished()) {
                lastAccomplished = goal;
                break;
            }
        }

        // Falls back to the baseline goal, which may be null, when nothing is accomplished.
        CampaignRepresentationSpendBasedStatusV1.SpendBasedGoal currentStatus =
                lastAccomplished != null ? lastAccomplished : statusV1.getBaselineGoal();
        // -1 when the current goal is null or not in the list, as with a baseline goal that is not
        // one of the goals.
        int indexOfCurrentGoal = CollectionsKt.contains(sortedIterable, currentStatus)
                ? CollectionsKt.indexOf(sortedGoals, currentStatus) : -1;
        int indexOfNextGoal;
        CampaignRepresentationSpendBasedStatusV1.SpendBasedGoal nextStatus;
        MonetaryValue remainingSpend;
        // At the final status there is no next goal and no remaining amount, and the next index is
        // set to 0.
        if (isAtFinalStatus) {
            indexOfNextGoal = 0;
            nextStatus = null;
            remainingSpend = null;
        } else {
            // Example: with no accomplished goal and a baseline outside the list, the index is -1,
            // so the next goal is the lowest sorted goal at index 0; an index past the end makes
            // getOrNull return null.
            indexOfNextGoal = indexOfCurrentGoal + 1;
            nextStatus = (CampaignRepresentationSpendBasedStatusV1.SpendBasedGoal) CollectionsKt
                    .getOrNull(sortedGoals, indexOfNextGoal);
            MonetaryValue nextSpendAmount;
            if (nextStatus != null) {
                nextSpendAmount = nextStatus.getRequiredSpendAmount();
            } else {
                nextSpendAmount = null;
            }

            if (nextSpendAmount != null) {
                // Remaining spend is the next goal's requirement minus the progress amount; a
                // missing next goal or required amount leaves it null.
                remainingSpend =
                        new MonetaryValue(nextSpendAmount.getAmount() - statusV1.getProgressAmount()
                                .getAmount());
            } else {
                remainingSpend = null;
            }
        }

        // The baseline goal is passed as the status gives it, whether or not it is in the goal
        // list.
        return new SpendBasedStatusDetails(sortedGoals, indexOfCurrentGoal, indexOfNextGoal, isAtFinalStatus,
                statusV1.getBaselineGoal(), currentStatus, nextStatus, remainingSpend, statusV1);
    }

    /**
     * Same steps as buildSpendDetails over required visit counts, except that the final status
     * sets the next index to -1 and the remaining visits need no null check on an amount.
     */
    private static VisitBasedStatusDetails buildVisitDetails(
            final CampaignRepresentationVisitBasedStatusV1 statusV1) {
        List<CampaignRepresentationVisitBasedStatusV1.VisitBasedGoal> goals = statusV1.getVisitBasedGoals();
        List sortedGoals = CollectionsKt.sortedWith(goals, new VisitGoalComparator());
        Iterable sortedIterable = sortedGoals;
        // The final status is reached once no goal is left unaccomplished.
        boolean isAtFinalStatus;
        allAccomplished:
        {
            if (!(sortedIterable instanceof Collection) || !((Collection) sortedIterable).isEmpty()) {
                Iterator goalIterator = sortedIterable.iterator();

                while (true) {
                    if (!goalIterator.hasNext()) {
                        isAtFinalStatus = true;
                        break allAccomplished;
                    }

                    CampaignRepresentationVisitBasedStatusV1.VisitBasedGoal goal =
                            (CampaignRepresentationVisitBasedStatusV1.VisitBasedGoal) goalIterator.next();
                    if (!(goal.isAccomplished())) {
                        isAtFinalStatus = false;
                        break allAccomplished;
                    }
                }
            }
            isAtFinalStatus = true;
        }
        ListIterator goalsFromEnd = sortedGoals.listIterator(sortedGoals.size());

        CampaignRepresentationVisitBasedStatusV1.VisitBasedGoal lastAccomplished = null;
        while (goalsFromEnd.hasPrevious()) {
            CampaignRepresentationVisitBasedStatusV1.VisitBasedGoal goal =
                    (CampaignRepresentationVisitBasedStatusV1.VisitBasedGoal) goalsFromEnd.previous();
            if (goal.isAccomplished()) {
                lastAccomplished = goal;
                break;
            }
        }

        CampaignRepresentationVisitBasedStatusV1.VisitBasedGoal currentStatus =
                lastAccomplished != null ? lastAccomplished : statusV1.getBaselineGoal();
        int indexOfCurrentGoal = CollectionsKt.contains(sortedIterable, currentStatus)
                ? CollectionsKt.indexOf(sortedGoals, currentStatus) : -1;
        int indexOfNextGoal;
        CampaignRepresentationVisitBasedStatusV1.VisitBasedGoal nextStatus;
        Long remainingVisitInCurrentGoal;
        if (isAtFinalStatus) {
            indexOfNextGoal = -1;
            nextStatus = null;
            remainingVisitInCurrentGoal = null;
        } else {
            indexOfNextGoal = indexOfCurrentGoal + 1;
            nextStatus = (CampaignRepresentationVisitBasedStatusV1.VisitBasedGoal) CollectionsKt
                    .getOrNull(sortedGoals, indexOfNextGoal);
            // Example: a next goal needing 10 visits with 7 made leaves 3; the value is boxed
            // because it is null at the final status or when no next goal exists.
            remainingVisitInCurrentGoal =
                    nextStatus != null ? Long.valueOf(nextStatus.getRequiredVisitCount() - statusV1
                            .getProgressVisitCount()) : null;
        }

        return new VisitBasedStatusDetails(sortedGoals, indexOfCurrentGoal, indexOfNextGoal, isAtFinalStatus,
                statusV1.getBaselineGoal(), currentStatus, nextStatus, remainingVisitInCurrentGoal, statusV1);
    }


}
