package com.meldelia.levelup.stub;

import com.meldelia.levelup.core.util.IsoDateUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Stands in for the LevelUp API's rewards endpoints (part of {@link ApiServer}): rewards given to users at
 * merchants and the ones their loyalty earned there (one per program spend reached, see {@link LoyaltyEndpoints}),
 * kept in memory. GET v15/merchants/{id}/rewards answers the calling user's rewards at that merchant,
 * PUT v15/merchants/{id}/rewards/{reward} pauses or resumes one, POST v15/merchants/{id}/rewards/{reward}/transfers
 * gives it away (it leaves the list and a code for it is answered).
 */
public final class RewardEndpoints {
    private final List<Given> given = new ArrayList<>();
    private int nextId = 1;

    static RewardEndpoints register(final ApiServer server) {
        final RewardEndpoints rewards = new RewardEndpoints();
        server.route("GET", "/v15/merchants/(\\d+)/rewards", call -> {
            final long merchantId = Long.parseLong(call.pathParams[0]);
            rewards.earn(user(call), merchantId, server.loyalty.earned(user(call), merchantId));
            return new ApiServer.Answer(200, rewards.list(user(call), merchantId));
        });
        server.route("PUT", "/v15/merchants/(\\d+)/rewards/([^/]+)", call -> {
            final Given reward = rewards.find(user(call), Long.parseLong(call.pathParams[0]), call.pathParams[1]);
            synchronized (rewards) {
                reward.paused = call.body.getJSONObject("reward").getBoolean("paused");
            }
            return new ApiServer.Answer(200, reward.toJson());
        });
        server.route("POST", "/v15/merchants/(\\d+)/rewards/([^/]+)/transfers", call -> {
            final Given reward = rewards.find(user(call), Long.parseLong(call.pathParams[0]), call.pathParams[1]);
            synchronized (rewards) {
                reward.transferred = true;
            }
            return new ApiServer.Answer(201, new JSONObject().put("reward_transfer",
                    new JSONObject().put("reward_id", reward.id).put("code", "T" + reward.id + "-" + reward.userId)));
        });
        return rewards;
    }

    /**
     * Gives the user a reward at the merchant, created at the given time.
     */
    public synchronized void give(final long userId, final long merchantId, final String title, final Date createdAt) {
        given.add(new Given(userId, merchantId, String.valueOf(nextId++), title,
                IsoDateUtils.formatIsoDatetime(createdAt), false));
    }

    private static long user(final ApiServer.Call call) {
        if (null == call.user) {
            throw new ApiServer.ApiException(401, "not_authorized", "Log in first");
        }
        return call.user.id;
    }

    private synchronized void earn(final long userId, final long merchantId, final long earned) {
        long have = 0;
        for (final Given reward : given) {
            have += reward.userId == userId && reward.merchantId == merchantId && reward.earned ? 1 : 0;
        }
        for (; have < earned; have++) {
            given.add(new Given(userId, merchantId, String.valueOf(nextId++), "Loyalty reward",
                    IsoDateUtils.formatIsoDatetime(new Date()), true));
        }
    }

    private synchronized Given find(final long userId, final long merchantId, final String id) {
        for (final Given reward : given) {
            if (reward.userId == userId && reward.merchantId == merchantId && reward.id.equals(id)
                    && !reward.transferred) {
                return reward;
            }
        }
        throw new ApiServer.ApiException(404, "not_found", "No such reward");
    }

    private synchronized JSONArray list(final long userId, final long merchantId) throws JSONException {
        final JSONArray answer = new JSONArray();
        for (final Given reward : given) {
            if (reward.userId == userId && reward.merchantId == merchantId && !reward.transferred) {
                answer.put(reward.toJson());
            }
        }
        return answer;
    }

    private static final class Given {
        final long userId;
        final long merchantId;
        final String id;
        final String title;
        final String createdAt;
        final boolean earned;
        boolean paused;
        boolean transferred;

        Given(final long userId, final long merchantId, final String id, final String title, final String createdAt,
                final boolean earned) {
            this.userId = userId;
            this.merchantId = merchantId;
            this.id = id;
            this.title = title;
            this.createdAt = createdAt;
            this.earned = earned;
        }

        JSONObject toJson() throws JSONException {
            return new JSONObject().put("reward", new JSONObject().put("id", id).put("title", title)
                    .put("description", earned ? "Earned by your orders" : title).put("created_at", createdAt)
                    .put("pausable", true).put("paused", paused).put("transferable", true));
        }
    }
}
