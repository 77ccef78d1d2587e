/*
 * Turns a request carrying a merchant id and a location into a badge result by asking
 * RewardDataSource for that merchant's rewards. RewardBadgeTransformer reads the controller's
 * private data source and the request's package-private fields directly, which Java allows because
 * all of them are nested in one top-level class. Any error, whether from upstream or from
 * getRewards, ends as a Failure rather than an error signal, so a subscriber gets a BadgeResult in
 * either case.
 */
package com.meldelia.levelup.domain.usecase;

import android.location.Location;

import com.meldelia.levelup.core.model.Reward;
import com.meldelia.levelup.data.source.RewardDataSource;

import java.util.List;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.SingleTransformer;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads the rewards that the home screen's new-rewards badge counts.
 */
public final class RewardBadgeController {
    private final RewardDataSource rewardDataSource;

    public RewardBadgeController(RewardDataSource rewardDataSource) {
        this.rewardDataSource = rewardDataSource;
    }

    /** The merchant and the user's location. */
    public static final class BadgeRequest {
        final long merchantId;
        final Location location;

        public BadgeRequest(long merchantId, Location location) {
            this.merchantId = merchantId;
            this.location = location;
        }
    }

    /** The rewards, or the failure to load them. */
    public abstract static class BadgeResult {
        /**
         * Private, so Success and Failure, nested here, are the only subclasses there can be.
         */
        private BadgeResult() {
        }

        public static final class Success extends BadgeResult {
            public final List<Reward> rewards;

            Success(List<Reward> rewards) {
                this.rewards = rewards;
            }
        }

        public static final class Failure extends BadgeResult {
        }
    }

    /** Loads the rewards of each request on the io scheduler; a failed load gives a Failure. */
    public static final class RewardBadgeTransformer implements SingleTransformer<BadgeRequest, BadgeResult> {
        private final RewardBadgeController controller;

        public RewardBadgeTransformer(RewardBadgeController controller) {
            this.controller = controller;
        }

        @Override
        public SingleSource<BadgeResult> apply(Single<BadgeRequest> requests) {
            // observeOn moves only what follows it onto the io scheduler: the map, and with it the
            // getRewards call; the upstream runs wherever it was subscribed. The cast in map
            // widens the stream's type to BadgeResult, which lets onErrorReturn hand back a
            // Failure.
            return requests
                    .observeOn(Schedulers.io())
                    .map(request -> (BadgeResult) new BadgeResult.Success(
                            controller.rewardDataSource.getRewards(request.merchantId, request.location)))
                    .onErrorReturn(error -> new BadgeResult.Failure());
        }
    }
}
