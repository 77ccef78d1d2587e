package com.meldelia.levelup.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stands in for the LevelUp API's receipt-scan endpoints and its image store (part of {@link ApiServer}):
 * POST v15/receipt_scan_image_uploads gives the calling user a place for a receipt's image, its image URL and the
 * signed URL to PUT the image to; a PUT to that URL stores the image; POST v15/receipt_scans records the user's
 * receipt, pending review, when its image_url is an image the user stored, its subtotal_amount is above zero and
 * its check_identifier, when given, is not one of a receipt the user already sent.
 */
public final class ReceiptScanEndpoints {
    private final Map<String, Long> owners = new HashMap<>();
    private final Map<String, String> signatures = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final List<JSONObject> scans = new ArrayList<>();

    static ReceiptScanEndpoints register(final ApiServer server, final HttpServer http) {
        final ReceiptScanEndpoints endpoints = new ReceiptScanEndpoints();
        server.route("POST", "/v15/receipt_scan_image_uploads", call -> {
            final String imageUrl = "http://" + server.getAuthority() + "/receipt_images/" + UUID.randomUUID() + ".jpg";
            final String signature = UUID.randomUUID().toString();
            synchronized (endpoints) {
                endpoints.owners.put(imageUrl, signedIn(call).id);
                endpoints.signatures.put(imageUrl, signature);
            }
            return new ApiServer.Answer(201, new JSONObject().put("receipt_scan_image_upload", new JSONObject()
                    .put("image_url", imageUrl).put("put_image_url", imageUrl + "?signature=" + signature)));
        });
        server.route("POST", "/v15/receipt_scans",
                call -> endpoints.record(signedIn(call).id, call.body.getJSONObject("receipt_scan")));
        http.createContext("/receipt_images/", exchange -> endpoints.put(exchange, server.getAuthority()));
        return endpoints;
    }

    private static ApiServer.Store.User signedIn(final ApiServer.Call call) {
        if (null == call.user) {
            throw new ApiServer.ApiException(401, "not_authorized", "Log in first");
        }
        return call.user;
    }

    private void put(final HttpExchange exchange, final String authority) throws IOException {
        final String url = "http://" + authority + exchange.getRequestURI().getPath();
        final ByteArrayOutputStream image = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            final byte[] buffer = new byte[8192];
            for (int count = in.read(buffer); -1 != count; count = in.read(buffer)) {
                image.write(buffer, 0, count);
            }
        }
        final int status;
        synchronized (this) {
            if (!"PUT".equals(exchange.getRequestMethod()) || !("signature=" + signatures.get(url))
                    .equals(exchange.getRequestURI().getQuery())) {
                status = 403;
            } else if (0 == image.size()) {
                status = 400;
            } else {
                images.put(url, image.toByteArray());
                status = 200;
            }
        }
        exchange.sendResponseHeaders(status, -1);
        exchange.close();
    }

    private synchronized ApiServer.Answer record(final long userId, final JSONObject receipt) throws JSONException {
        final String imageUrl = receipt.optString("image_url");
        if (!images.containsKey(imageUrl) || owners.get(imageUrl) != userId) {
            throw new ApiServer.ApiException(422, "invalid", "Upload the receipt's image first");
        }
        if (receipt.optInt("subtotal_amount") < 1) {
            throw new ApiServer.ApiException(422, "invalid", "Subtotal amount must be greater than 0");
        }
        final String check = receipt.optString("check_identifier", null);
        for (final JSONObject scan : scans) {
            if (null != check && check.equals(scan.optString("check_identifier", null))
                    && scan.getLong("user_id") == userId) {
                throw new ApiServer.ApiException(422, "taken", "This receipt was already sent");
            }
        }
        final JSONObject scan = new JSONObject(receipt.toString()).put("id", scans.size() + 1).put("user_id", userId)
                .put("status", "pending");
        scans.add(scan);
        return new ApiServer.Answer(201, new JSONObject().put("receipt_scan", scan));
    }

    /**
     * @return the receipts the user sent, oldest first.
     */
    public synchronized List<JSONObject> scans(final long userId) throws JSONException {
        final List<JSONObject> sent = new ArrayList<>();
        for (final JSONObject scan : scans) {
            if (scan.getLong("user_id") == userId) {
                sent.add(scan);
            }
        }
        return sent;
    }

    /**
     * @return the image stored at the URL, or null.
     */
    public synchronized byte[] image(final String imageUrl) {
        return images.get(imageUrl);
    }
}
