/*
 * Sends one Request over HttpURLConnection and returns an ApiError instead of throwing on I/O or
 * URL failures. Any reply gives the answer's status and body; any such failure gives a status-0
 * network answer. The connection is opened, configured, given headers and body, then read, and it
 * is disconnected at the end on every path.
 */
package com.meldelia.levelup.core.net;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Sends requests over HTTP. Blocking: call it off the main thread.
 */
public final class LevelUpConnection {

    /**
     * Applies to connecting and to each read, 30 seconds apiece.
     */
    private static final int TIMEOUT_MILLIS = 30000;

    private LevelUpConnection() {
    }

    /**
     * @param context a context.
     * @return a connection.
     */
    public static LevelUpConnection newInstance(final Context context) {
        // Every call makes a new instance, which keeps no state between sends.
        return new LevelUpConnection();
    }

    /**
     * @param request the request.
     * @return the answer; {@link ApiErrorType#ERROR_NETWORK} when the server was not reached.
     */
    public ApiError send(final Request request) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) request.getUrl().openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            // The method must be set before the output stream is opened or the response is read.
            connection.setRequestMethod(request.getMethod().name());
            for (final Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (null != request.getBody()) {
                // Output must be enabled before writing. The body goes out as UTF-8 bytes, and the
                // stream is closed before the status is read.
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(request.getBody().getBytes(StandardCharsets.UTF_8));
                }
            }
            final int status = connection.getResponseCode();
            // Below 400 the body is on the input stream; from 400 up it is on the error stream,
            // which may be null. A null stream gives an empty body, which then parses to no
            // errors.
            final InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            return new ApiError(status, null == in ? "" : read(in));
        } catch (final IOException | Request.RequestException e) {
            // A malformed URL or any I/O failure, even one while reading a body, gives status 0
            // and a null body, so the kind is ERROR_NETWORK.
            return new ApiError(0, null);
        } finally {
            if (null != connection) {
                connection.disconnect();
            }
        }
    }

    /**
     * Copies the stream in 8192-byte chunks until it ends, decodes the bytes as UTF-8 and closes
     * the stream.
     */
    private static String read(final InputStream in) throws IOException {
        try (InputStream stream = in) {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            final byte[] buffer = new byte[8192];
            int count;
            while (-1 != (count = stream.read(buffer))) {
                out.write(buffer, 0, count);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
