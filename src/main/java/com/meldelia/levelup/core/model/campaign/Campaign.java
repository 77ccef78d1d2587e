package com.meldelia.levelup.core.model.campaign;

/**
 * A merchant campaign (API object {@code campaign}).
 */
public final class Campaign {

    private final String offerHtml;

    private final String steps;

    /**
     * @param offerHtml the offer, as HTML.
     * @param steps the steps of a visit-based campaign, as JSON array text, or null.
     */
    public Campaign(final String offerHtml, final String steps) {
        this.offerHtml = offerHtml;
        this.steps = steps;
    }

    public String getOfferHtml() {
        return offerHtml;
    }

    public String getSteps() {
        return steps;
    }
}
