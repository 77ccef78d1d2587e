package com.meldelia.levelup.core.net;

/**
 * Kinds of API answers.
 */
public enum ApiErrorType {
    /** A 2xx answer. */
    OK,
    /** No answer: the server could not be reached. */
    ERROR_NETWORK,
    /** 401: the access token is missing or no longer valid. */
    LOGIN_REQUIRED,
    /** 404. */
    ERROR_NOT_FOUND,
    /** 426: the app's version is no longer served. */
    UPGRADE,
    /** Any other 4xx, e.g. 422 for invalid input. */
    ERROR_LEVELUP_PLATFORM,
    /** 5xx. */
    ERROR_SERVER,
    /** A 2xx answer that the app could not read. */
    ERROR_PARSING
}
