/*
 * Stores the raw answer body of a campaign request under the campaign id and representation name
 * it was built with, and leaves reading that body to CampaignDetailsColumns. Both values are
 * parcelled after the parent's tag so that they survive with the worker.
 */
package com.meldelia.levelup.ui.callback;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.meldelia.levelup.core.net.ApiError;
import com.meldelia.levelup.core.net.Request;
import com.meldelia.levelup.core.storage.provider.CampaignDetailsColumns;

/**
 * Stores the campaign representation a campaign request answers with (see {@link CampaignDetailsColumns}).
 */
public final class CampaignDetailsRefreshCallback extends AbstractRefreshCallback {

    public static final Parcelable.Creator<CampaignDetailsRefreshCallback> CREATOR =
            createCreator(CampaignDetailsRefreshCallback.class);

    private final long campaignId;

    private final String representation;

    public CampaignDetailsRefreshCallback(final Request request, final String tag, final long campaignId,
            final String representation) {
        super(request, tag);
        this.campaignId = campaignId;
        this.representation = representation;
    }

    /**
     * Reads the tag through super first, then campaignId and then representation, the same order
     * in which writeToParcel writes them.
     */
    CampaignDetailsRefreshCallback(final Parcel source) {
        super(source);
        campaignId = source.readLong();
        representation = source.readString();
    }

    @Override
    public Parcelable onProcessResponse(final Context context, final ApiError response) {
        CampaignDetailsColumns.store(context, campaignId, representation, response.data);
        // Nothing is returned, since the stored body is read back from storage.
        return null;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(campaignId);
        dest.writeString(representation);
    }
}
