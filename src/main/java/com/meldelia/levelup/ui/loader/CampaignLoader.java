package com.meldelia.levelup.ui.loader;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import com.meldelia.levelup.core.model.campaign.Campaign;
import com.meldelia.levelup.core.net.ApiError;
import com.meldelia.levelup.core.net.ApiErrorType;
import com.meldelia.levelup.core.net.ApiRequest;
import com.meldelia.levelup.core.net.DefaultCacheRetriever;
import com.meldelia.levelup.core.net.HttpMethod;
import com.meldelia.levelup.core.net.LevelUpConnection;
import com.meldelia.levelup.core.util.StringFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads a campaign from the server: GET v15/campaigns/{id}, answered with
 * {@code {"campaign": {"offer_html": ...}}}. Delivers null when it cannot be had.
 */
public final class CampaignLoader extends AsyncTaskLoader<Campaign> {

    private final long campaignId;

    private Campaign campaign;

    public CampaignLoader(final Context context, final long campaignId) {
        super(context);
        this.campaignId = campaignId;
    }

    @Override
    protected void onStartLoading() {
        if (null != campaign) {
            deliverResult(campaign);
        } else {
            forceLoad();
        }
    }

    @Override
    public Campaign loadInBackground() {
        final ApiError response = LevelUpConnection.newInstance(getContext()).send(new ApiRequest(getContext(),
                HttpMethod.GET, "v15", StringFormat.format("campaigns/%d", campaignId), null, null,
                new DefaultCacheRetriever()));
        if (ApiErrorType.OK != response.type) {
            return null;
        }
        try {
            campaign = new Campaign(new JSONObject(response.data).getJSONObject("campaign").getString("offer_html"));
        } catch (final JSONException e) {
            return null;
        }
        return campaign;
    }
}
