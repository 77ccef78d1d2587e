package com.meldelia.levelup.core.model.campaign;

/**
 * A merchant campaign (API object {@code campaign}).
 */
public final class Campaign {

    private final String offerHtml;

    /**
     * @param offerHtml the offer, as HTML.
     */
    public Campaign(final String offerHtml) {
        this.offerHtml = offerHtml;
    }

    public String getOfferHtml() {
        return offerHtml;
    }
}
