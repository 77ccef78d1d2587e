package com.meldelia.levelup.loyalty;

import com.meldelia.levelup.core.model.UserState;
import com.meldelia.levelup.core.model.campaign.Campaign;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hold the campaign steps.
 */
public final class CampaignSteps {

    private final Campaign campaign;
    /**
     * This field is public and not final, so callers may replace the array after construction.
     */
    public JSONArray steps;
    public final UserState userState;
    public final double cyclePercentComplete;

    /**
     * Parses the steps of the given campaign.
     *
     * @param userState the loyalty user state.
     * @param campaign  the campaign to wrap.
     */
    public CampaignSteps(final UserState userState, final Campaign campaign) {
        this.userState = userState;
        this.campaign = campaign;

        final String stepsJson = this.campaign.getSteps();

        // Missing or malformed steps JSON gives an empty array, and no error is reported.
        try {
            if (stepsJson != null) {
                this.steps = new JSONArray(stepsJson);
            } else {
                this.steps = new JSONArray();
            }
        } catch (JSONException e) {
            this.steps = new JSONArray();
        }
        this.cyclePercentComplete = this.userState.getCurrentCyclePercentComplete();
    }

    /**
     * Gets the step at the given index.
     *
     * @param index which step.
     * @return the step at the given index.
     */
    public final JSONObject getStep(final int index) {
        try {
            // An out-of-range index or a non-object entry throws JSONException, which is rethrown
            // unchecked.
            return this.steps.getJSONObject(index);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }
}
