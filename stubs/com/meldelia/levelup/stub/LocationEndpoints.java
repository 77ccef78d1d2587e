package com.meldelia.levelup.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Stands in for the LevelUp API's location endpoints (part of {@link ApiServer}):
 * GET v15/apps/{id}/locations lists the locations added for an app, nearest first when the query
 * gives lat and lng; GET v15/apps/{id}/categories lists the app's location categories; GET v15/locations/{id}
 * answers one location; GET v15/locations/{id}/ready_times gives its next four ready times, every 15 minutes
 * from a quarter hour after the request (delivery: from 45 minutes).
 */
public final class LocationEndpoints {
    private final List<JSONObject> locations = new ArrayList<>();

    private final List<JSONObject> categories = new ArrayList<>();

    static LocationEndpoints register(final ApiServer server) {
        final LocationEndpoints endpoints = new LocationEndpoints();
        server.route("GET", "/v15/apps/(\\d+)/locations", call -> endpoints.list(endpoints.locations,
                "location", Long.parseLong(call.pathParams[0]), call.query.get("lat"), call.query.get("lng")));
        server.route("GET", "/v15/locations/(\\d+)", call -> {
            final JSONObject location = endpoints.find(Long.parseLong(call.pathParams[0]));
            if (null == location) {
                throw new ApiServer.ApiException(404, "not_found", "Location not found");
            }
            return new ApiServer.Answer(200, new JSONObject().put("location", location));
        });
        server.route("GET", "/v15/apps/(\\d+)/categories", call -> endpoints.list(endpoints.categories,
                "category", Long.parseLong(call.pathParams[0]), null, null));
        server.route("GET", "/v15/locations/(\\d+)/ready_times", call -> endpoints.readyTimes(
                Long.parseLong(call.pathParams[0]), "delivery".equals(call.query.get("fulfillment_type"))));
        return endpoints;
    }

    /**
     * Adds a location of the app.
     *
     * @return the location, to add more of its fields to.
     */
    public synchronized JSONObject addLocation(final long appId, final long id, final String name,
            final double latitude, final double longitude, final int... categoryIds) {
        try {
            final JSONObject location = new JSONObject().put("app_id", appId).put("id", id).put("name", name)
                    .put("latitude", latitude).put("longitude", longitude)
                    .put("categories", new JSONArray(categoryIds));
            locations.add(location);
            return location;
        } catch (final JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * @return the location with this id, or null.
     */
    public synchronized JSONObject find(final long id) {
        for (final JSONObject location : locations) {
            if (location.optLong("id") == id) {
                return location;
            }
        }
        return null;
    }

    /**
     * Adds a location category of the app.
     */
    public synchronized void addCategory(final long appId, final int id, final String name) {
        try {
            categories.add(new JSONObject().put("app_id", appId).put("id", id).put("name", name));
        } catch (final JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * @return the location that serves a place: the nearest that delivers (has a delivery menu), else the nearest
     * (which does not deliver); null without locations.
     */
    synchronized JSONObject serving(final double latitude, final double longitude) {
        final List<JSONObject> chosen = new ArrayList<>(locations);
        chosen.sort(Comparator.comparing((JSONObject item) -> !item.has("delivery_menu_url"))
                .thenComparing(nearest(latitude, longitude)));
        return chosen.isEmpty() ? null : chosen.get(0);
    }

    private static Comparator<JSONObject> nearest(final double latitude, final double longitude) {
        final double scale = Math.cos(Math.toRadians(latitude));
        return Comparator.comparingDouble(item -> Math.pow(item.optDouble("latitude") - latitude, 2)
                + Math.pow((item.optDouble("longitude") - longitude) * scale, 2));
    }

    private synchronized ApiServer.Answer readyTimes(final long locationId, final boolean delivery)
            throws JSONException {
        if (null == find(locationId)) {
            throw new ApiServer.ApiException(404, "not_found", "Location not found");
        }
        final long quarter = 15 * 60_000L;
        final long first = (System.currentTimeMillis() / quarter + (delivery ? 3 : 1)) * quarter;
        final JSONArray times = new JSONArray();
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US);
        for (int i = 0; i < 4; i++) {
            times.put(format.format(new Date(first + i * quarter)));
        }
        return new ApiServer.Answer(200, new JSONObject().put("ready_times", times));
    }

    private synchronized ApiServer.Answer list(final List<JSONObject> items, final String key, final long appId,
            final String lat, final String lng) throws JSONException {
        final List<JSONObject> chosen = new ArrayList<>();
        for (final JSONObject item : items) {
            if (item.getLong("app_id") == appId) {
                chosen.add(item);
            }
        }
        if (null != lat && null != lng) {
            chosen.sort(nearest(Double.parseDouble(lat), Double.parseDouble(lng)));
        }
        final JSONArray answer = new JSONArray();
        for (final JSONObject item : chosen) {
            answer.put(new JSONObject().put(key, item));
        }
        return new ApiServer.Answer(200, answer);
    }
}
