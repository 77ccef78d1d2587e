package com.meldelia.levelup.core.net.request.factory;

import com.meldelia.levelup.core.net.Request;

/**
 * Builds the request for the items near a location, which the factory is given when it is made.
 */
public interface NearbyRequestFactory {

    /**
     * @return the request.
     */
    Request build();
}
