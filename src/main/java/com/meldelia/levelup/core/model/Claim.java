/*
 * Holds a claimed campaign code's ids, code text and value. fromJson reads it from a claim answer,
 * and it is parcelled in the order id, campaign id, code, value.
 */
package com.meldelia.levelup.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A claimed campaign code (API object {@code claim}): the campaign and the value it gave, in cents.
 */
public final class Claim implements Parcelable {

    public static final Creator<Claim> CREATOR = new Creator<Claim>() {
        @Override
        public Claim createFromParcel(final Parcel source) {
            // Order mirrors writeToParcel. The MonetaryValue class loader lets readParcelable
            // rebuild the value, which may be null.
            return new Claim(source.readLong(), source.readLong(), source.readString(),
                    source.readParcelable(MonetaryValue.class.getClassLoader()));
        }

        @Override
        public Claim[] newArray(final int size) {
            return new Claim[size];
        }
    };

    private final long id;
    private final long campaignId;
    private final String code;
    private final MonetaryValue value;

    public Claim(final long id, final long campaignId, final String code, final MonetaryValue value) {
        this.id = id;
        this.campaignId = campaignId;
        this.code = code;
        this.value = value;
    }

    /**
     * @param json the answer ({@code {"claim": {...}}}).
     * @return the claim; its value is null when the answer has none.
     * @throws JSONException when a field is missing.
     */
    public static Claim fromJson(final JSONObject json) throws JSONException {
        final JSONObject claim = json.getJSONObject("claim");
        // id and campaign_id are required and throw JSONException when missing, while a missing
        // code falls back to optString's default. A null value_amount gives a null value; a
        // value_amount of 500 gives new MonetaryValue(500).
        return new Claim(claim.getLong("id"), claim.getLong("campaign_id"), claim.optString("code"),
                claim.isNull("value_amount") ? null : new MonetaryValue(claim.getLong("value_amount")));
    }

    public long getId() {
        return id;
    }

    public long getCampaignId() {
        return campaignId;
    }

    public String getCode() {
        return code;
    }

    public MonetaryValue getValue() {
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeLong(id);
        dest.writeLong(campaignId);
        dest.writeString(code);
        // writeParcelable records the class along with the value, so the null that fromJson can
        // produce parcels as null.
        dest.writeParcelable(value, flags);
    }
}
