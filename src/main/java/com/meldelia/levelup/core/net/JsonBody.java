/*
 * Serialises an org.json object to text once, when built, and always reports the content type as
 * JSON. Every read returns that same text.
 */
package com.meldelia.levelup.core.net;

import org.json.JSONObject;

/**
 * A JSON object request body.
 */
public final class JsonBody implements RequestBody {

    private final String content;

    /**
     * @param json the body; later changes to it are not sent.
     */
    public JsonBody(final JSONObject json) {
        content = json.toString();
    }

    @Override
    public String getContentType() {
        return "application/json";
    }

    @Override
    public String getContent() {
        return content;
    }
}
