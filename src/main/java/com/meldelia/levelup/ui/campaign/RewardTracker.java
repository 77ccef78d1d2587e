package com.meldelia.levelup.ui.campaign;

import android.content.Context;

import androidx.annotation.NonNull;

import com.meldelia.levelup.core.model.Reward;
import com.meldelia.levelup.core.storage.PreferenceStorage;
import com.meldelia.levelup.core.util.DateFactory;
import com.meldelia.levelup.core.util.IsoDateUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Keeps track of new rewards by checking the last known viewed time against the reward created dates.
 */
public final class RewardTracker {

    public static final RewardTracker INSTANCE = new RewardTracker();

    /**
     * Save the time of the last the user viewed the list of rewards. The current {@link DateFactory#now()}.
     *
     * @param context The {@link Context}.
     */
    public static void saveLastViewedDate(@NonNull final Context context) {
        // Stored as an ISO datetime string so countNewRewards can parse it back with the same
        // utility.
        final String now = IsoDateUtils.formatIsoDatetime(DateFactory.now());
        // This key must match the one read in countNewRewards.
        PreferenceStorage.putString(context, "com.meldelia.levelup.ui.storage.preference.LAST_VIEWED_DATE", now);
    }

    /**
     * Counts the rewards created after the last known viewed time. If no viewed time is stored,
     * all rewards count as new; if a date can't be parsed, none do.
     */
    public static int countNewRewards(@NonNull final Context context, @NonNull final List<Reward> rewards) {
        int count = 0;

        // A null default marks "never viewed", which counts every reward as new.
        String lastViewedDate = PreferenceStorage.getString(context, "com.meldelia.levelup.ui.storage.preference.LAST_VIEWED_DATE", null);
        if (lastViewedDate != null) {
            try {
                final Date reference = IsoDateUtils.parseIsoDatetime(lastViewedDate);

                List<Date> dateList = new ArrayList<>(rewards.size());
                for (Reward reward : rewards) {
                    // One unparseable createdAt ends the whole count, and the method returns 0.
                    dateList.add(IsoDateUtils.parseIsoDatetime(reward.getCreatedAt()));
                }

                int newCount = 0;
                for (Date rewardDate : dateList) {
                    // Strictly after: a reward created at exactly the last viewed time is not new.
                    if (rewardDate.after(reference)) {
                        newCount++;
                    }
                }

                count = newCount;
            } catch (ParseException e) {
                // Unparseable dates count as no new rewards.
            }
        } else {
            count = rewards.size();
        }
        return count;
    }

    private RewardTracker() {
    }

}
