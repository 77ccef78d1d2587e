/*
 * Lists the campaign representations, ties each one to its model class, and parses representation
 * JSON into those classes with one shared Gson. getApiName gives the name used in the API path,
 * and forModel maps a model class back to its constant. parse fills the model using snake_case key
 * mapping and a MonetaryValue adapter.
 */
package com.meldelia.levelup.core.model.campaign;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.meldelia.levelup.core.model.MonetaryValue;

import java.util.Locale;

/**
 * The representations a campaign can be fetched in (API {@code v15/campaigns/{id}/representations/{name}}),
 * each with its model class. Amounts in the representations are cents.
 */
public enum CampaignRepresentationType {
    ITEM_BASED_LOYALTY_V1(CampaignRepresentationItemBasedLoyaltyV1.class),
    SPEND_BASED_LOYALTY_V1(CampaignRepresentationSpendBasedLoyaltyV1.class),
    VISIT_BASED_LOYALTY_V1(CampaignRepresentationVisitBasedLoyaltyV1.class),
    SPEND_BASED_STATUS_V1(CampaignRepresentationSpendBasedStatusV1.class),
    VISIT_BASED_STATUS_V1(CampaignRepresentationVisitBasedStatusV1.class);

    /**
     * The adapter reads each monetary JSON number as cents and builds a MonetaryValue with no
     * currency symbol; for example, 2500 becomes MonetaryValue(2500).
     */
    private static final Gson GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .registerTypeAdapter(MonetaryValue.class,
                    (JsonDeserializer<MonetaryValue>) (json, type, context) -> new MonetaryValue(json.getAsLong()))
            .create();

    private final Class<?> modelClass;

    CampaignRepresentationType(final Class<?> modelClass) {
        this.modelClass = modelClass;
    }

    /**
     * @return the representation's name in the API, e.g. {@code spend_based_status_v1}.
     */
    public String getApiName() {
        return name().toLowerCase(Locale.US);
    }

    /**
     * @param modelClass a representation model class.
     * @return the representation of that model.
     */
    public static CampaignRepresentationType forModel(final Class<?> modelClass) {
        for (final CampaignRepresentationType type : values()) {
            // Compares by identity, so only the exact registered class matches, and a subclass
            // falls through to the exception.
            if (type.modelClass == modelClass) {
                return type;
            }
        }
        throw new IllegalArgumentException("Not a campaign representation: " + modelClass);
    }

    /**
     * @param json the representation as the API gives it.
     * @param modelClass its model class.
     * @param <T> the model.
     * @return the model.
     */
    public static <T> T parse(final String json, final Class<T> modelClass) {
        return GSON.fromJson(json, modelClass);
    }
}
