/*
 * Wraps the API's campaign JSON and answers each getter by reading the object at call time rather
 * than copying values out at construction. Text fields go through one helper that turns a missing
 * key or a JSON null into null. The wrapped JSONObject is the one passed to fromJson, so later
 * changes to it show in the getters.
 */
package com.meldelia.levelup.core.model.campaign;

import org.json.JSONObject;

/**
 * A merchant campaign (API object {@code campaign}): its offer and confirmation, how it is shared, and the
 * steps of a visit-based campaign.
 */
public final class Campaign {

    private final JSONObject json;

    private Campaign(final JSONObject json) {
        this.json = json;
    }

    /**
     * @param json the API's campaign object.
     * @return the campaign.
     */
    public static Campaign fromJson(final JSONObject json) {
        return new Campaign(json);
    }

    public String getOfferHtml() {
        return text("offer_html");
    }

    public String getConfirmationHtml() {
        return text("confirmation_html");
    }

    public boolean getShareable() {
        // optBoolean gives false when the key is missing.
        return json.optBoolean("shareable");
    }

    public String getShareUrlEmail() {
        return text("share_url_email");
    }

    public String getShareUrlFacebook() {
        return text("share_url_facebook");
    }

    public String getShareUrlTwitter() {
        return text("share_url_twitter");
    }

    public String getMessageForEmailSubject() {
        return text("message_for_email_subject");
    }

    public String getMessageForEmailBody() {
        return text("message_for_email_body");
    }

    public String getMessageForFacebook() {
        return text("message_for_facebook");
    }

    public String getMessageForTwitter() {
        return text("message_for_twitter");
    }

    /**
     * @return the steps of a visit-based campaign, as JSON array text, or null.
     */
    public String getSteps() {
        return text("steps");
    }

    private String text(final String name) {
        // A non-string value, such as a number or the steps array, comes back as its text form.
        return json.isNull(name) ? null : json.optString(name);
    }
}
