/*
 * Loads a campaign by id in one of two ways, depending on whether a model class is given. Without
 * one, loadInBackground skips the provider and parses the server's answer itself. With one, the
 * provider query looks for a stored row whose representation_type ends with the model's API name.
 * If there is none, it fetches through CampaignsRepository over a caching data source.
 */
package com.meldelia.levelup.ui.loader;

import android.content.Context;
import android.database.Cursor;

import com.meldelia.levelup.core.model.campaign.Campaign;
import com.meldelia.levelup.core.model.campaign.CampaignRepresentationType;
import com.meldelia.levelup.core.net.ApiError;
import com.meldelia.levelup.core.net.ApiErrorType;
import com.meldelia.levelup.core.net.ApiRequest;
import com.meldelia.levelup.core.net.CachingApiDataSource;
import com.meldelia.levelup.core.net.DefaultCacheRetriever;
import com.meldelia.levelup.core.net.HttpMethod;
import com.meldelia.levelup.core.net.LevelUpConnection;
import com.meldelia.levelup.core.storage.provider.CampaignDetailsColumns;
import com.meldelia.levelup.core.util.StringFormat;
import com.meldelia.levelup.data.repository.CampaignsRepository;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads a campaign. Without a model class: the campaign itself from the server, GET v15/campaigns/{id},
 * answered with {@code {"campaign": {...}}}. With one: that representation of the campaign, as
 * stored (see {@link CampaignDetailsColumns}, either the raw_ or the plain name), else fetched, and again when
 * the stored one changes. Delivers null when it cannot be had.
 *
 * @param <T> the campaign or representation model.
 */
public final class CampaignLoader<T> extends ProviderLoader<T> {

    /**
     * Null selects the server path in loadInBackground and an empty suffix in the query pattern.
     */
    private final Class<T> modelClass;

    private final long campaignId;

    public CampaignLoader(final Context context, final long campaignId) {
        this(context, null, campaignId);
    }

    public CampaignLoader(final Context context, final Class<T> modelClass, final long campaignId) {
        // The leading % in LIKE matches any prefix, so "raw_x" and "x" both match the API name
        // "x". With no model class the pattern is just %, but loadInBackground then skips the
        // query.
        super(context, CampaignDetailsColumns.getContentUri(context),
                "campaign_id = ? AND representation_type LIKE ?", new String[] {Long.toString(campaignId),
                        "%" + (null == modelClass ? "" : CampaignRepresentationType.forModel(modelClass).getApiName())});
        this.modelClass = modelClass;
        this.campaignId = campaignId;
    }

    @Override
    protected T fromCursor(final Cursor cursor) {
        // getColumnIndexOrThrow throws if the row has no details column.
        return CampaignRepresentationType.parse(cursor.getString(cursor.getColumnIndexOrThrow("details")), modelClass);
    }

    @Override
    @SuppressWarnings("unchecked")
    public T loadInBackground() {
        if (null == modelClass) {
            // The cast is unchecked. Without a model class the result is a Campaign, so T must be
            // Campaign for this constructor.
            return (T) loadCampaign();
        }
        // A stored row takes priority; the network is used only when the provider gives null.
        final T stored = super.loadInBackground();
        return null != stored ? stored : new CampaignsRepository(getContext(),
                new CachingApiDataSource(getContext(), new DefaultCacheRetriever())).fetch(campaignId, modelClass);
    }

    private Campaign loadCampaign() {
        final ApiError response = LevelUpConnection.newInstance(getContext()).send(new ApiRequest(getContext(),
                HttpMethod.GET, "v15", StringFormat.format("campaigns/%d", campaignId), null, null,
                new DefaultCacheRetriever()));
        if (ApiErrorType.OK != response.type) {
            return null;
        }
        try {
            // Malformed JSON or a missing campaign key gives null, the same as a failed request.
            return Campaign.fromJson(new JSONObject(response.data).getJSONObject("campaign"));
        } catch (final JSONException e) {
            return null;
        }
    }
}
