/*
 * Holds a request's method, URL text, headers and body, and can be written to and rebuilt from a
 * Parcel to pass between components. The URL stays a string until getUrl parses it, so a bad URL
 * only surfaces when the request is sent.
 */
package com.meldelia.levelup.core.net;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An HTTP request: method, URL, headers and body. Sent by {@link LevelUpConnection}.
 */
public class Request implements Parcelable {

    public static final Creator<Request> CREATOR = new Creator<Request>() {
        @Override
        public Request createFromParcel(final Parcel source) {
            return new Request(source);
        }

        @Override
        public Request[] newArray(final int size) {
            return new Request[size];
        }
    };

    private final HttpMethod method;

    private final String url;

    private final Map<String, String> headers;

    private final String body;

    /**
     * @param method the HTTP method.
     * @param url the absolute URL.
     * @param headers the request headers.
     * @param body the body text, or null for none.
     */
    public Request(final HttpMethod method, final String url, final Map<String, String> headers,
            final String body) {
        this.method = method;
        this.url = url;
        // Copies the headers, keeping their order, so later changes to the caller's map do not
        // alter this request.
        this.headers = new LinkedHashMap<>(headers);
        this.body = body;
    }

    /**
     * Reads fields in the order writeToParcel writes them; a change to one must be matched in the
     * other.
     */
    protected Request(final Parcel source) {
        method = HttpMethod.valueOf(source.readString());
        url = source.readString();
        headers = new LinkedHashMap<>();
        // Headers travel as a Bundle of strings, one entry per header name.
        final Bundle headerBundle = source.readBundle(getClass().getClassLoader());
        for (final String name : headerBundle.keySet()) {
            headers.put(name, headerBundle.getString(name));
        }
        body = source.readString();
    }

    public HttpMethod getMethod() {
        return method;
    }

    /**
     * @return the URL.
     * @throws RequestException if the URL is not well formed.
     */
    public URL getUrl() throws RequestException {
        try {
            // Parsed on each call; LevelUpConnection turns the RequestException into a
            // network-error answer.
            return new URL(url);
        } catch (final MalformedURLException e) {
            throw new RequestException("Malformed URL " + url, e);
        }
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getBody() {
        return body;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The method is stored by name and read back with HttpMethod.valueOf, so renaming a
        // constant breaks parcels written before the change.
        dest.writeString(method.name());
        dest.writeString(url);
        final Bundle headerBundle = new Bundle();
        for (final Map.Entry<String, String> header : headers.entrySet()) {
            headerBundle.putString(header.getKey(), header.getValue());
        }
        dest.writeBundle(headerBundle);
        // A null body is written as null and read back as null.
        dest.writeString(body);
    }

    /**
     * A request that cannot be sent as built.
     */
    public static final class RequestException extends Exception {

        private static final long serialVersionUID = 1L;

        public RequestException(final String message, final Throwable cause) {
            super(message, cause);
        }
    }
}
