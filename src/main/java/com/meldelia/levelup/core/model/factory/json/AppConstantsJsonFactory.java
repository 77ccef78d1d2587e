/*
 * Unwraps the app object of an API answer, copies its merchant id array into an int array and its
 * custom attributes into a map, and reads the optional texts through
 * UserJsonFactory.nullableString.
 */
package com.meldelia.levelup.core.model.factory.json;

import com.meldelia.levelup.core.model.AppConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Reads an app answer of the API: {@code {"app": {"id": 1, "name": ..., "description": ...,
 * "image_url": ..., "display_merchant_ids": [1, 2], "custom_attributes": {"key": "value"}}}}.
 */
public final class AppConstantsJsonFactory {

    /**
     * @param json the answer.
     * @return the app constants.
     * @throws JSONException if the answer is not an app.
     */
    public AppConstants from(final JSONObject json) throws JSONException {
        final JSONObject app = json.getJSONObject("app");
        // display_merchant_ids and custom_attributes are both required; a missing value, or one of
        // the wrong kind, makes the getter throw JSONException.
        final JSONArray merchantIdArray = app.getJSONArray("display_merchant_ids");
        // Ids keep their JSON order, so [7, 3] gives {7, 3}, and getInt needs each element to be
        // numeric.
        final int[] merchantIds = new int[merchantIdArray.length()];
        for (int i = 0; i < merchantIds.length; i++) {
            merchantIds[i] = merchantIdArray.getInt(i);
        }
        final JSONObject attributeObject = app.getJSONObject("custom_attributes");
        final HashMap<String, String> customAttributes = new HashMap<>();
        for (final Iterator<String> keys = attributeObject.keys(); keys.hasNext(); ) {
            final String key = keys.next();
            customAttributes.put(key, attributeObject.getString(key));
        }
        // Among the scalars only id is required; name, description and image_url become null when
        // absent or JSON null.
        return new AppConstants(app.getLong("id"), UserJsonFactory.nullableString(app, "name"),
                UserJsonFactory.nullableString(app, "description"),
                UserJsonFactory.nullableString(app, "image_url"), merchantIds, customAttributes);
    }
}
