package com.meldelia.levelup.stub;

import android.content.Context;

import com.meldelia.levelup.core.storage.PreferenceStorage;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the LevelUp API server, which cannot be had: a JDK HTTP server on loopback with
 * the endpoints the app calls, keeping users, access tokens and apps in memory ({@link Store}).
 * Answers are JSON; errors are {@code [{"error": {"code": ..., "message": ...}}]}.
 */
public final class ApiServer {

    /**
     * The data the server holds.
     */
    public final Store store = new Store();

    /**
     * The rewards the server holds.
     */
    public final RewardEndpoints rewards;

    /**
     * The accounts' endpoints.
     */
    public final AccountEndpoints accounts;

    /**
     * The push devices registered per user.
     */
    public final PushEndpoints push;

    /**
     * The app locations and their categories the server holds.
     */
    public final LocationEndpoints locations;

    /**
     * The loyalty programs, orders and campaigns the server holds.
     */
    public final LoyaltyEndpoints loyalty;

    /**
     * The rewards store and the gift cards sent.
     */
    public final StoreEndpoints rewardsStore;

    /**
     * The users' saved addresses.
     */
    public final UserAddressEndpoints userAddresses;

    /**
     * The users' cards and payment preferences.
     */
    public final PaymentEndpoints payments;

    /**
     * The order-ahead menus and past orders.
     */
    public final MenuEndpoints menus;

    /**
     * The users' cards and payment tokens.
     */
    public final PayCodeEndpoints payCode;

    /**
     * The order-ahead orders: priced, placed, and the locations' fees and users' credit.
     */
    public final OrderEndpoints orders;

    /**
     * The receipts users sent and their images.
     */
    public final ReceiptScanEndpoints receiptScans;

    private final HttpServer server;

    private final List<Route> routes = new ArrayList<>();

    private ApiServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::dispatch);
        route("GET", "/v15/users/([^/]+)", this::getUser);
        route("PUT", "/v15/users/([^/]+)", this::updateUser);
        route("GET", "/v14/apps/(\\d+)", this::getApp);
        rewards = RewardEndpoints.register(this);
        accounts = AccountEndpoints.register(this);
        push = PushEndpoints.register(this);
        locations = LocationEndpoints.register(this);
        loyalty = LoyaltyEndpoints.register(this);
        receiptScans = ReceiptScanEndpoints.register(this, server);
        rewardsStore = StoreEndpoints.register(this);
        userAddresses = UserAddressEndpoints.register(this);
        payments = PaymentEndpoints.register(this);
        menus = MenuEndpoints.register(this);
        payCode = PayCodeEndpoints.register(this);
        orders = OrderEndpoints.register(this);
    }

    /**
     * @return a running server on a free loopback port.
     * @throws IOException if no server socket can be opened.
     */
    public static ApiServer start() throws IOException {
        final ApiServer apiServer = new ApiServer();
        apiServer.server.start();
        return apiServer;
    }

    /**
     * @return the server's host and port, e.g. {@code 127.0.0.1:43121}.
     */
    public String getAuthority() {
        return server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    /**
     * Points the app's API requests at this server (the app preferences that override the
     * levelup_api_scheme and levelup_api_authority strings).
     *
     * @param context the app's context.
     */
    public void pointAppAt(final Context context) {
        PreferenceStorage.putAppString(context, "levelup_api_scheme", "http");
        PreferenceStorage.putAppString(context, "levelup_api_authority", getAuthority());
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Adds an endpoint.
     *
     * @param method the HTTP method.
     * @param pathPattern a regular expression the whole path must match; its groups are the
     * call's {@link Call#pathParams}.
     * @param endpoint the endpoint.
     */
    public void route(final String method, final String pathPattern, final Endpoint endpoint) {
        routes.add(new Route(method, Pattern.compile(pathPattern), endpoint));
    }

    private Answer getUser(final Call call) throws JSONException {
        final Store.User user = call.requireUser(call.pathParams[0]);
        return new Answer(200, new JSONObject().put("user", user.toJson()));
    }

    private Answer updateUser(final Call call) throws JSONException {
        final Store.User user = call.requireUser(call.pathParams[0]);
        final JSONObject changes = call.body.getJSONObject("user");
        if (changes.has("phone")) {
            final String digits = changes.getString("phone").replaceAll("\\D", "");
            if (10 != digits.length()) {
                throw new ApiException(422, "invalid", "Phone must have 10 digits");
            }
        }
        synchronized (store) {
            for (final String field : new String[] {"email", "first_name", "last_name", "phone",
                    "favorite_location_id"}) {
                if (changes.has(field)) {
                    user.fields.put(field, changes.getString(field));
                }
            }
        }
        return new Answer(200, new JSONObject().put("user", user.toJson()));
    }

    private Answer getApp(final Call call) throws JSONException {
        final JSONObject app;
        synchronized (store) {
            app = store.apps.get(Long.parseLong(call.pathParams[0]));
        }
        if (null == app) {
            throw new ApiException(404, "not_found", "App not found");
        }
        return new Answer(200, new JSONObject().put("app", app));
    }

    private void dispatch(final HttpExchange exchange) throws IOException {
        Answer answer = new Answer(404, error("not_found", "No such endpoint"));
        try {
            for (final Route route : routes) {
                final Matcher matcher = route.path.matcher(exchange.getRequestURI().getPath());
                if (route.method.equals(exchange.getRequestMethod()) && matcher.matches()) {
                    final String[] params = new String[matcher.groupCount()];
                    for (int i = 0; i < params.length; i++) {
                        params[i] = matcher.group(i + 1);
                    }
                    answer = route.endpoint.handle(new Call(exchange, params));
                    break;
                }
            }
        } catch (final ApiException e) {
            answer = new Answer(e.status, error(e.code, e.getMessage()));
        } catch (final JSONException e) {
            answer = new Answer(400, error("invalid_json", e.getMessage()));
        }
        final byte[] bytes = answer.json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(answer.status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JSONArray error(final String code, final String message) {
        try {
            return new JSONArray().put(new JSONObject().put("error",
                    new JSONObject().put("code", code).put("message", message)));
        } catch (final JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * An endpoint.
     */
    public interface Endpoint {
        Answer handle(Call call) throws JSONException;
    }

    /**
     * An answer: status and JSON body (a JSONObject or JSONArray).
     */
    public static final class Answer {
        final int status;
        final Object json;

        public Answer(final int status, final Object json) {
            this.status = status;
            this.json = json;
        }
    }

    /**
     * An error answer; thrown from an endpoint.
     */
    public static final class ApiException extends RuntimeException {
        final int status;
        final String code;

        public ApiException(final int status, final String code, final String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    /**
     * One request to an endpoint.
     */
    public final class Call {
        /** The path pattern's groups. */
        public final String[] pathParams;
        /** The query parameters. */
        public final Map<String, String> query = new HashMap<>();
        /** The JSON body, empty when there is none. */
        public final JSONObject body;
        /** The user of the Authorization header's token ({@code token <token>}), or null. */
        public final Store.User user;

        Call(final HttpExchange exchange, final String[] pathParams) throws IOException, JSONException {
            this.pathParams = pathParams;
            final String rawQuery = exchange.getRequestURI().getRawQuery();
            for (final String pair : null == rawQuery ? new String[0] : rawQuery.split("&")) {
                final String[] parts = pair.split("=", 2);
                query.put(URLDecoder.decode(parts[0], "UTF-8"),
                        parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
            }
            final String text = read(exchange.getRequestBody());
            body = text.isEmpty() ? new JSONObject() : new JSONObject(text);
            final String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            user = null == authorization ? null : store.userForToken(authorization.replaceFirst("^token ", ""));
        }

        /**
         * @param userId the id of the user the path names.
         * @return that user, when the token is that user's.
         * @throws ApiException 401 without a valid token, 403 for another user's token.
         */
        public Store.User requireUser(final String userId) {
            if (null == user) {
                throw new ApiException(401, "not_authorized", "Log in first");
            }
            if (!Long.toString(user.id).equals(userId)) {
                throw new ApiException(403, "forbidden", "Not your user");
            }
            return user;
        }
    }

    /**
     * Users, their access tokens and apps, in memory. Synchronize on the store to change it.
     */
    public static final class Store {
        final Map<Long, User> users = new HashMap<>();
        final Map<String, Long> tokens = new HashMap<>();
        final Map<Long, JSONObject> apps = new HashMap<>();
        private long nextUserId = 1;

        /**
         * @return the new user, with the next id.
         * @throws ApiException 422 when the email is taken.
         */
        public synchronized User createUser(final String email, final String password,
                final String firstName, final String lastName, final String phone) {
            if (null != findUserByEmail(email)) {
                throw new ApiException(422, "taken", "Email has already been taken");
            }
            final User user = new User(nextUserId++, password);
            user.fields.put("email", email);
            user.fields.put("first_name", firstName);
            user.fields.put("last_name", lastName);
            user.fields.put("phone", phone);
            users.put(user.id, user);
            return user;
        }

        /**
         * @return the user with the email, or null.
         */
        public synchronized User findUserByEmail(final String email) {
            for (final User user : users.values()) {
                if (email.equals(user.fields.get("email"))) {
                    return user;
                }
            }
            return null;
        }

        /**
         * @return a new access token for the user.
         */
        public synchronized String issueToken(final User user) {
            final String token = UUID.randomUUID().toString();
            tokens.put(token, user.id);
            return token;
        }

        /**
         * @return the user the token was issued to, or null.
         */
        public synchronized User userForToken(final String token) {
            final Long userId = tokens.get(token);
            return null == userId ? null : users.get(userId);
        }

        /**
         * Stores an app (the answer of GET v14/apps/{id}).
         */
        public synchronized void putApp(final long id, final String name, final String description,
                final String imageUrl, final int[] displayMerchantIds, final Map<String, String> customAttributes) {
            try {
                apps.put(id, new JSONObject().put("id", id).put("name", name).put("description", description)
                        .put("image_url", imageUrl).put("display_merchant_ids", new JSONArray(displayMerchantIds))
                        .put("custom_attributes", new JSONObject(customAttributes)));
            } catch (final JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }

        /**
         * A user; {@link #fields} holds email, first_name, last_name and phone.
         */
        public static final class User {
            public final long id;
            public final String password;
            public final Map<String, String> fields = new HashMap<>();

            User(final long id, final String password) {
                this.id = id;
                this.password = password;
            }

            /**
             * @return the user as the API gives it.
             */
            public JSONObject toJson() throws JSONException {
                final JSONObject json = new JSONObject().put("id", id).put("connected_to_facebook", false)
                        .put("debit_card_only", false).put("developer_mode_enabled", false)
                        .put("merchants_visited_count", 0).put("order_count", 0);
                for (final Map.Entry<String, String> field : fields.entrySet()) {
                    json.put(field.getKey(), null == field.getValue() ? JSONObject.NULL : field.getValue());
                }
                return json;
            }
        }
    }

    private static final class Route {
        final String method;
        final Pattern path;
        final Endpoint endpoint;

        Route(final String method, final Pattern path, final Endpoint endpoint) {
            this.method = method;
            this.path = path;
            this.endpoint = endpoint;
        }
    }

    private static String read(final InputStream in) throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final byte[] buffer = new byte[8192];
        int count;
        while (-1 != (count = in.read(buffer))) {
            out.write(buffer, 0, count);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
