package com.meldelia.levelup.core.net;

/**
 * The body of a request.
 */
public interface RequestBody {

    /**
     * @return the MIME type of the body.
     */
    String getContentType();

    /**
     * @return the body text.
     */
    String getContent();
}
