package com.meldelia.levelup.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the LevelUp API's loyalty and campaign endpoints (part of {@link ApiServer}). It keeps each
 * merchant's loyalty program (spend this, earn that), the orders users placed (their spend) and campaigns, and
 * computes each answer from the calling user's orders at the merchant:
 * GET v15/merchants/{id}/loyalty, GET v15/campaigns/{id}, GET v15/campaigns/{id}/user_state and
 * GET v15/campaigns/{id}/representations/{name} (a raw_ name is the same representation). POST v15/claims claims a
 * campaign's code once per user and gives the user the campaign's reward. Amounts are cents.
 */
public final class LoyaltyEndpoints {
    private final Map<Long, long[]> programs = new HashMap<>();
    private final List<long[]> orders = new ArrayList<>();
    private final Map<Long, Campaign> campaigns = new HashMap<>();
    private final Map<String, Long> codes = new HashMap<>();
    private final List<Object[]> claims = new ArrayList<>();

    static LoyaltyEndpoints register(final ApiServer server) {
        final LoyaltyEndpoints loyalty = new LoyaltyEndpoints();
        server.route("GET", "/v15/merchants/(\\d+)/loyalty",
                call -> loyalty.loyalty(user(call), Long.parseLong(call.pathParams[0])));
        server.route("GET", "/v15/campaigns/(\\d+)", call -> loyalty.campaign(Long.parseLong(call.pathParams[0])));
        server.route("GET", "/v15/campaigns/(\\d+)/user_state",
                call -> loyalty.userState(user(call), Long.parseLong(call.pathParams[0])));
        server.route("GET", "/v15/campaigns/(\\d+)/representations/([a-z0-9_]+)", call -> loyalty.representation(
                user(call), Long.parseLong(call.pathParams[0]), call.pathParams[1].replaceFirst("^raw_", "")));
        server.route("POST", "/v15/claims", call -> {
            final Object[] claim = loyalty.claim(user(call), call.body.getJSONObject("claim").optString("code"));
            final Campaign campaign = loyalty.find((Long) claim[2]);
            server.rewards.give(user(call), campaign.merchantId, campaign.name, new java.util.Date());
            return new ApiServer.Answer(201, new JSONObject().put("claim", new JSONObject().put("id", loyalty.claims.size())
                    .put("campaign_id", campaign.id).put("code", claim[1])
                    .put("value_amount", loyalty.program(campaign.merchantId)[1])));
        });
        return loyalty;
    }

    /**
     * Sets the merchant's loyalty program: each {@code spendAmount} spent earns {@code earnAmount}.
     */
    public synchronized void program(final long merchantId, final long spendAmount, final long earnAmount) {
        programs.put(merchantId, new long[] {spendAmount, earnAmount});
    }

    /**
     * Records an order (a visit) of the user at the merchant.
     */
    public synchronized void order(final long userId, final long merchantId, final long spendAmount) {
        orders.add(new long[] {userId, merchantId, spendAmount});
    }

    /**
     * Adds a campaign of the merchant: a reward every {@code visits} visits, and status levels, level i needing
     * {@code levelSpend[i]} spent or {@code (i + 1) * visits} visits.
     */
    public synchronized void putCampaign(final long id, final long merchantId, final String name, final int visits,
            final String[] levelNames, final long[] levelSpend) {
        campaigns.put(id, new Campaign(id, merchantId, name, visits, levelNames, levelSpend));
    }

    /**
     * Makes a code that claims the campaign (as a QR code or a link would carry it).
     */
    public synchronized void putCode(final String code, final long campaignId) {
        codes.put(code, campaignId);
    }

    private synchronized Object[] claim(final long userId, final String code) {
        final Long campaignId = codes.get(code);
        if (null == campaignId) {
            throw new ApiServer.ApiException(404, "not_found", "This code is not a campaign code");
        }
        for (final Object[] claim : claims) {
            if (claim[0].equals(userId) && claim[1].equals(code)) {
                throw new ApiServer.ApiException(422, "already_claimed", "You have already claimed this code");
            }
        }
        final Object[] claim = {userId, code, campaignId};
        claims.add(claim);
        return claim;
    }

    /**
     * @return the user's total spend (index 0) and visits (index 1) at the merchant.
     */
    synchronized long[] totals(final long userId, final long merchantId) {
        final long[] totals = new long[2];
        for (final long[] order : orders) {
            if (order[0] == userId && order[1] == merchantId) {
                totals[0] += order[2];
                totals[1]++;
            }
        }
        return totals;
    }

    /**
     * @return how many times the user's spend at the merchant reached the program's spend (0 without a program).
     */
    synchronized long earned(final long userId, final long merchantId) {
        final long[] program = programs.get(merchantId);
        return null == program ? 0 : totals(userId, merchantId)[0] / program[0];
    }

    private static long user(final ApiServer.Call call) {
        if (null == call.user) {
            throw new ApiServer.ApiException(401, "not_authorized", "Log in first");
        }
        return call.user.id;
    }

    private synchronized long[] program(final long merchantId) {
        final long[] program = programs.get(merchantId);
        if (null == program) {
            throw new ApiServer.ApiException(404, "not_found", "No loyalty program at this merchant");
        }
        return program;
    }

    private synchronized Campaign find(final long campaignId) {
        final Campaign campaign = campaigns.get(campaignId);
        if (null == campaign) {
            throw new ApiServer.ApiException(404, "not_found", "Campaign not found");
        }
        return campaign;
    }

    private ApiServer.Answer loyalty(final long userId, final long merchantId) throws JSONException {
        final long[] program = program(merchantId);
        final long[] totals = totals(userId, merchantId);
        final long progress = totals[0] % program[0];
        return new ApiServer.Answer(200, new JSONObject().put("loyalty", new JSONObject()
                .put("merchant_id", merchantId).put("orders_count", totals[1]).put("loyalty_enabled", true)
                .put("progress_percentage", progress * 100 / program[0])
                .put("merchant_spend_amount", program[0]).put("merchant_earn_amount", program[1])
                .put("potential_credit_amount", program[1]).put("spend_remaining_amount", program[0] - progress)
                .put("total_volume_amount", totals[0])
                .put("savings_amount", totals[0] / program[0] * program[1])));
    }

    private ApiServer.Answer campaign(final long campaignId) throws JSONException {
        final Campaign campaign = find(campaignId);
        final JSONArray steps = new JSONArray();
        for (int step = 1; step <= campaign.visits; step++) {
            steps.put(new JSONObject().put("visit", step).put("reward", step == campaign.visits));
        }
        return new ApiServer.Answer(200, new JSONObject().put("campaign", new JSONObject().put("id", campaign.id)
                .put("name", campaign.name).put("campaign_type", "visit_based").put("applies_to_all_merchants", false)
                .put("offer_html", "<p>" + campaign.name + "</p>")
                .put("confirmation_html", "<p>You earned " + campaign.name + "</p>").put("shareable", true)
                .put("share_url_email", share(campaign, "email")).put("share_url_facebook", share(campaign, "facebook"))
                .put("share_url_twitter", share(campaign, "twitter"))
                .put("message_for_email_subject", "Join me for " + campaign.name)
                .put("message_for_email_body", "I earned " + campaign.name + ". Join me: " + share(campaign, "email"))
                .put("message_for_facebook", "I earned " + campaign.name).put("message_for_twitter", "I earned "
                        + campaign.name)
                .put("value_amount", program(campaign.merchantId)[1]).put("steps", steps)));
    }

    private ApiServer.Answer userState(final long userId, final long campaignId) throws JSONException {
        final Campaign campaign = find(campaignId);
        final long visits = totals(userId, campaign.merchantId)[1];
        final long inCycle = visits % campaign.visits;
        return new ApiServer.Answer(200, new JSONObject().put("user_state", new JSONObject()
                .put("campaign_id", campaignId).put("current_cycle_visit_number", inCycle)
                .put("current_cycle_percent_complete", inCycle * 100.0 / campaign.visits)
                .put("num_qualified_visits", visits).put("num_visits_from_next_reward", campaign.visits - inCycle)
                .put("visit_number_of_next_reward", visits + campaign.visits - inCycle)));
    }

    private ApiServer.Answer representation(final long userId, final long campaignId, final String name)
            throws JSONException {
        final Campaign campaign = find(campaignId);
        final long[] program = program(campaign.merchantId);
        final long[] totals = totals(userId, campaign.merchantId);
        final JSONObject answer = new JSONObject();
        switch (name) {
            case "spend_based_loyalty_v1":
                answer.put("required_spend_amount", program[0]).put("progress_amount", totals[0] % program[0])
                        .put("earn_amount", program[1]);
                break;
            case "visit_based_loyalty_v1":
                answer.put("required_visit_count", campaign.visits)
                        .put("progress_visit_count", totals[1] % campaign.visits).put("earn_amount", program[1]);
                break;
            case "item_based_loyalty_v1":
                answer.put("reward_title", campaign.name).put("required_item_count", campaign.visits)
                        .put("progress_item_count", totals[1] % campaign.visits).put("required_item_plural", "orders");
                break;
            case "spend_based_status_v1":
            case "visit_based_status_v1":
                final boolean spend = name.startsWith("spend");
                final JSONArray goals = new JSONArray();
                for (int level = 0; level < campaign.levelNames.length; level++) {
                    final long required = spend ? campaign.levelSpend[level] : (level + 1L) * campaign.visits;
                    goals.put(goal(level + 1, campaign.levelNames[level], spend, required,
                            (spend ? totals[0] : totals[1]) >= required));
                }
                answer.put(spend ? "spend_based_goals" : "visit_based_goals", goals)
                        .put("baseline_goal", goal(0, "new", spend, 0, true))
                        .put(spend ? "progress_amount" : "progress_visit_count", spend ? totals[0] : totals[1]);
                break;
            default:
                throw new ApiServer.ApiException(404, "not_found", "No such representation");
        }
        return new ApiServer.Answer(200, answer);
    }

    private static String share(final Campaign campaign, final String channel) {
        return "https://cucina.example/join/" + campaign.id + "?via=" + channel;
    }

    private static JSONObject goal(final long id, final String level, final boolean spend, final long required,
            final boolean accomplished) throws JSONException {
        return new JSONObject().put("id", id).put(spend ? "required_spend_amount" : "required_visit_count", required)
                .put("accomplished", accomplished).put("concept_article", "a").put("concept_modifier", level)
                .put("concept_type", "member").put("description", "Status for " + level + " members")
                .put("has_image", false);
    }

    private static final class Campaign {
        final long id;
        final long merchantId;
        final String name;
        final int visits;
        final String[] levelNames;
        final long[] levelSpend;

        Campaign(final long id, final long merchantId, final String name, final int visits, final String[] levelNames,
                final long[] levelSpend) {
            this.id = id;
            this.merchantId = merchantId;
            this.name = name;
            this.visits = visits;
            this.levelNames = levelNames;
            this.levelSpend = levelSpend;
        }
    }
}
