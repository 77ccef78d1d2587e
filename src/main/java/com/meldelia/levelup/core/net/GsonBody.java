/*
 * Serialises a Gson object to text once, when built, and always reports the content type as JSON.
 * Every read returns that same text.
 */
package com.meldelia.levelup.core.net;

import com.google.gson.JsonObject;

/**
 * A JSON object request body built with Gson.
 */
public final class GsonBody implements RequestBody {

    private final String content;

    /**
     * @param json the body; later changes to it are not sent.
     */
    public GsonBody(final JsonObject json) {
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
