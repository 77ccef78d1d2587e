/*
 * The request methods; LevelUpConnection sends a constant's name as the HTTP method.
 */
package com.meldelia.levelup.core.net;

/**
 * HTTP methods of API requests.
 */
public enum HttpMethod {
    GET, POST, PUT, DELETE
}
