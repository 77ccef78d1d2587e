/*
 * Checks the label LocationNames gives a location in single-merchant mode, with each location
 * built from JSON through Gson.
 */
package com.meldelia.levelup.ui.campaign;

import static com.meldelia.levelup.AppRun.app;
import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.meldelia.levelup.core.model.Location;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocationNamesTest {
    @Test
    public void singleMerchantNamesALocationByItsNameElseItsStreetAddress() {
        // The name wins; an empty name falls back to the street address; with neither field, the
        // label is empty rather than the merchant name.
        assertEquals("Downtown", name("{\"merchantName\": \"Cucina\", \"name\": \"Downtown\", \"streetAddress\": \"1 Main St\"}"));
        assertEquals("1 Main St", name("{\"merchantName\": \"Cucina\", \"name\": \"\", \"streetAddress\": \"1 Main St\"}"));
        assertEquals("", name("{\"merchantName\": \"Cucina\"}"));
    }

    /**
     * Gson sets only the fields present in the JSON and leaves the rest at their defaults.
     */
    private static String name(String json) {
        return LocationNames.formatMerchantLocationName(new Gson().fromJson(json, Location.class), app());
    }
}
