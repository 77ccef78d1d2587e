/*
 * Loads a campaign's status representation from the API, stores the raw answer through
 * CampaignDetailsColumns and parses it into the requested model. When the API answers anything but
 * OK, it parses the stored text instead. CampaignRepresentationType maps the model class to the
 * representation's API name and parses text into that class. The load methods wrap fetch in a lazy
 * Observable, so the network and database work happens on subscription.
 */
package com.meldelia.levelup.data.repository;

import android.content.Context;

import com.meldelia.levelup.core.model.campaign.CampaignRepresentationSpendBasedStatusV1;
import com.meldelia.levelup.core.model.campaign.CampaignRepresentationType;
import com.meldelia.levelup.core.model.campaign.CampaignRepresentationVisitBasedStatusV1;
import com.meldelia.levelup.core.net.ApiError;
import com.meldelia.levelup.core.net.ApiErrorType;
import com.meldelia.levelup.core.net.api.ApiDataSource;
import com.meldelia.levelup.core.net.request.factory.CampaignRequestFactory;
import com.meldelia.levelup.core.storage.provider.CampaignDetailsColumns;

import android.database.Cursor;

import rx.Observable;

/**
 * Campaign representations from the API, stored as they come (see {@link CampaignDetailsColumns}); the stored
 * one stands in when the API cannot be reached.
 */
public final class CampaignsRepository {

    /**
     * The application context.
     */
    public final Context context;

    private final ApiDataSource dataSource;

    public CampaignsRepository(final Context context, final ApiDataSource dataSource) {
        this.context = context.getApplicationContext();
        this.dataSource = dataSource;
    }

    /**
     * @param campaignId the status campaign.
     * @return the spend-based status, once; null when it cannot be had.
     */
    public Observable<CampaignRepresentationSpendBasedStatusV1> loadSpendBasedStatus(final long campaignId) {
        return load(campaignId, CampaignRepresentationSpendBasedStatusV1.class);
    }

    /**
     * @param campaignId the status campaign.
     * @return the visit-based status, once; null when it cannot be had.
     */
    public Observable<CampaignRepresentationVisitBasedStatusV1> loadVisitBasedStatus(final long campaignId) {
        return load(campaignId, CampaignRepresentationVisitBasedStatusV1.class);
    }

    private <T> Observable<T> load(final long campaignId, final Class<T> modelClass) {
        // No scheduler is set, so fetch, which blocks on the network and the database, runs on
        // whatever thread subscribes.
        return Observable.fromCallable(() -> fetch(campaignId, modelClass));
    }

    /**
     * Fetches and stores a representation; blocking.
     *
     * @param campaignId the campaign.
     * @param modelClass the representation's model.
     * @param <T> the model.
     * @return the representation, the stored one when the API fails, or null.
     */
    public <T> T fetch(final long campaignId, final Class<T> modelClass) {
        final String representation = CampaignRepresentationType.forModel(modelClass).getApiName();
        final ApiError response = dataSource.send(new CampaignRequestFactory(context, dataSource.getCacheRetriever())
                .buildCampaignRequest(campaignId, representation));
        if (ApiErrorType.OK == response.type) {
            // The raw answer is stored before parsing, so it is kept even if parsing then throws.
            CampaignDetailsColumns.store(context, campaignId, representation, response.data);
            return CampaignRepresentationType.parse(response.data, modelClass);
        }
        // The LIKE pattern "%" + representation matches any stored type that ends with the API
        // name, and SQLite's LIKE ignores case for ASCII letters; the first matching row wins.
        try (Cursor cursor = context.getContentResolver().query(CampaignDetailsColumns.getContentUri(context), null,
                "campaign_id = ? AND representation_type LIKE ?",
                new String[] {Long.toString(campaignId), "%" + representation}, null)) {
            // With no matching stored row, the result is null.
            return cursor.moveToFirst() ? CampaignRepresentationType.parse(
                    cursor.getString(cursor.getColumnIndexOrThrow("details")), modelClass) : null;
        }
    }
}
