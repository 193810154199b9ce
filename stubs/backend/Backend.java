/*
 * Stand-in for Mapool's REST API (the real backend is not to be had here): a small working replacement, an HTTP
 * server on 127.0.0.1 with its state in memory, answering only the calls that the app makes, with the JSON shapes
 * the app reads (field name = JSON key, dates with milliseconds and a literal Z, points as "POINT(lng lat)").
 * It cannot verify a sign-in token: a sign-in token names its member. Tests and the start run it in-process.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Backend {
    /** A request as the handlers see it: method, path groups, query and form parameters, the member it is for. */
    public static class Call {
        public String method;
        public Matcher path;
        public Map<String, String> params = new LinkedHashMap<>();
        public String member; // username named by the Authorization token, or null
        public byte[] body;
        public String contentType;
        /** The file parts of a multipart/form-data body by name (its text parts are in params). */
        public Map<String, byte[]> files = new LinkedHashMap<>();
    }

    /** An answer: a status and a JSON body. */
    public static class Reply {
        final int status;
        final String body;
        byte[] bytes;
        String type = "application/json; charset=utf-8";

        Reply(int status, JsonElement body) {
            this.status = status;
            this.body = body == null ? "" : body.toString();
        }

        private Reply(String text, int status) {
            this.status = status;
            this.body = text;
        }

        /** A plain-text answer (the card tokenizer's). */
        static Reply text(int status, String text) {
            return new Reply(text, status);
        }

        /** A file's bytes, e.g. an uploaded picture. */
        Reply(String type, byte[] bytes) {
            this(200, null);
            this.type = type;
            this.bytes = bytes;
        }
    }

    interface Handler {
        Reply handle(Call call);
    }

    private static class Route {
        final String method;
        final Pattern pattern;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.pattern = Pattern.compile(pattern);
            this.handler = handler;
        }
    }

    final Gson gson = new Gson();
    private final List<Route> routes = new ArrayList<>();
    private HttpServer server;
    private String base;

    /** The version below which the app must upgrade, and the one below which an upgrade is recommended. */
    public String minimumVersion = "0";
    public String recommendedVersion = "0";

    /** Members by username. */
    public final Map<String, JsonObject> members = new LinkedHashMap<>();
    /** API tokens handed out at login, and the member each names. */
    public final Map<String, String> apiTokens = new LinkedHashMap<>();
    /** The pending activity of each member (order, ride in progress, ride to finalize, ...), as URLs. */
    public final Map<String, JsonObject> pendingActivities = new LinkedHashMap<>();
    /** Drivers by username (the member's username): member, active_vehicle, driver_status, rating_as_driver, ... */
    public final Map<String, JsonObject> drivers = new LinkedHashMap<>();
    /** Orders and rides by id. */
    public final Map<Integer, JsonObject> orders = new LinkedHashMap<>();
    public final Map<Integer, JsonObject> rides = new LinkedHashMap<>();
    /** Registered cards by username. */
    public final Map<String, JsonObject> cards = new LinkedHashMap<>();
    /** Feedback the passengers gave each driver (username), oldest first: url, rating, comment, created_at. */
    public final Map<String, List<JsonObject>> driverFeedbacks = new LinkedHashMap<>();
    /** The card tokenizer (AccountApi) declines unless a test sets this; new cards ask for 3-D Secure when set. */
    public boolean tokenizerAccepts;
    public boolean secureModeNeeded;
    /** Promo codes (code to cents) and each member's credit in cents (AccountApi). */
    public final Map<String, Integer> promoCodes = new LinkedHashMap<>();
    public final Map<String, Integer> credits = new LinkedHashMap<>();
    /** Each member's push devices by device id: url, device_id, registration_id, name, is_active (PushApi). */
    public final Map<String, Map<String, JsonObject>> devices = new LinkedHashMap<>();
    /** What would be pushed to a member's devices, oldest first; the start or a test hands it to the app. */
    public final List<Push> outbox = new ArrayList<>();
    private int lastId;

    /** A push message for a member's devices: its data keys (type, url, message, res) as GCM delivers them. */
    public static class Push {
        public final String to;
        public final Map<String, String> data;

        Push(String to, Map<String, String> data) {
            this.to = to;
            this.data = data;
        }
    }
    /** Uploaded files (pictures) by their path under /media/, served back as they came. */
    public final Map<String, byte[]> media = new LinkedHashMap<>();
    /** Every call received, as "METHOD path", for tests. */
    public final List<String> log = new ArrayList<>();

    public Backend() {
        route("GET", "/api/", this::root);
        route("POST", "/api/login/", this::login);
        route("GET", "/media/(.+)", call -> media.containsKey(call.path.group(1))
                ? new Reply("image/jpeg", media.get(call.path.group(1))) : new Reply(404, error("detail", "Not found.")));
        MemberApi.install(this);
        DriverSearchApi.install(this);
        GoogleApis.install(this);
        OrderApi.install(this);
        DriverApi.install(this);
        AccountApi.install(this);
        PushApi.install(this);
    }

    /** A new id for an order, ride, vehicle or the like. */
    synchronized int nextId() {
        return ++lastId;
    }

    /** Queues a push for a member: type, and url, message and res where given. */
    public void push(String username, String type, String url, String message, String res) {
        Map<String, String> data = new LinkedHashMap<>();
        data.put("type", type);
        if (url != null) {
            data.put("url", url);
        }
        if (message != null) {
            data.put("message", message);
        }
        if (res != null) {
            data.put("res", res);
        }
        outbox.add(new Push(username, data));
    }

    /** The members who have stored a push device (PushApi). */
    public synchronized List<String> deviceMembers() {
        return new ArrayList<>(devices.keySet());
    }

    /** Takes the pushes queued for a member, as their device would receive them. */
    public synchronized List<Push> takePushes(String username) {
        List<Push> taken = new ArrayList<>();
        for (Push push : new ArrayList<>(outbox)) {
            if (push.to.equals(username)) {
                taken.add(push);
                outbox.remove(push);
            }
        }
        return taken;
    }

    static String point(double lat, double lng) {
        return "POINT(" + lng + " " + lat + ")";
    }

    void route(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, handler));
    }

    // ------------------------------------------------------------------ server

    /** Starts on 127.0.0.1 at the given port (0: any free port). */
    public Backend start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The base URL the app is pointed at (scheme, host and port). */
    public String baseUrl() {
        return base;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            reply = dispatch(exchange);
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = new Reply(500, error("detail", String.valueOf(e)));
        }
        byte[] out = reply.bytes != null ? reply.bytes : reply.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.getResponseHeaders().set("Cache-Control", "no-cache");
        exchange.sendResponseHeaders(reply.status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private synchronized Reply dispatch(HttpExchange exchange) throws IOException {
        Call call = new Call();
        call.method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getRawPath();
        call.body = readAll(exchange.getRequestBody());
        call.contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        log.add(call.method + " " + path);
        parseForm(exchange.getRequestURI().getRawQuery(), call.params);
        if (call.contentType != null && call.contentType.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(call.body, StandardCharsets.UTF_8), call.params);
        } else if (call.contentType != null && call.contentType.startsWith("multipart/form-data")) {
            parseMultipart(call);
        }
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization != null && authorization.startsWith("Token ")) {
            call.member = apiTokens.get(authorization.substring(6));
            // An unknown token is refused, except where the member signs in again.
            if (call.member == null && !path.equals("/api/login/")) {
                return new Reply(401, error("detail", "Invalid token."));
            }
        }
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(path);
            if (route.method.equals(call.method) && m.matches()) {
                call.path = m;
                return route.handler.handle(call);
            }
        }
        return new Reply(404, error("detail", "Not found."));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /**
     * Splits a multipart/form-data body at its boundary: a part whose Content-Disposition has a filename goes to
     * files, the others to params.
     */
    private static void parseMultipart(Call call) {
        String boundary = "--" + call.contentType.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String body = new String(call.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split(Pattern.quote(boundary))) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0) {
                continue;
            }
            String headers = part.substring(0, end);
            String content = part.substring(end + 4, part.length() - 2); // the CRLF before the next boundary
            Matcher name = Pattern.compile("; name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) {
                continue;
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (headers.contains("filename=")) {
                call.files.put(name.group(1), bytes);
            } else {
                call.params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    // ------------------------------------------------------------------ helpers

    static JsonObject error(String key, String message) {
        JsonObject o = new JsonObject();
        o.addProperty(key, message);
        return o;
    }

    static Reply ok(JsonElement body) {
        return new Reply(200, body);
    }

    static String now() {
        return date(new Date());
    }

    static String date(Date d) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(d);
    }

    /** Keeps an uploaded file under a new name made from the given one; its absolute URL. */
    String keep(String name, byte[] bytes) {
        String path = name.replaceFirst("(\\.\\w+)?$", "-" + nextId() + "$1");
        media.put(path, bytes);
        return base + "/media/" + path;
    }

    /** An absolute URL on this server for an API path such as "members/alice/". */
    public String url(String apiPath) {
        return base + "/api/" + apiPath;
    }

    // ------------------------------------------------------------------ members and profile

    /** Creates a member who has only signed in: registration not done yet. */
    public JsonObject addMember(String username, String phoneNumber) {
        JsonObject m = new JsonObject();
        m.addProperty("url", url("members/" + username + "/"));
        m.addProperty("username", username);
        m.addProperty("email", "");
        m.addProperty("first_name", "");
        m.addProperty("last_name", "");
        m.addProperty("phone_number", phoneNumber);
        m.add("gender", JsonNull.INSTANCE);
        m.add("birth_date", JsonNull.INSTANCE);
        m.add("profile_picture", JsonNull.INSTANCE);
        m.addProperty("status_message", "");
        m.addProperty("created_at", now());
        m.add("last_activity", JsonNull.INSTANCE);
        m.add("rating_as_passenger", JsonNull.INSTANCE);
        m.addProperty("feedbacks_as_passenger_url", url("members/" + username + "/feedbacks/"));
        m.addProperty("tree_count", 0);
        members.put(username, m);
        pendingActivities.put(username, new JsonObject());
        return m;
    }

    /** Creates a member whose sign-up is done: names, birth date, gender, e-mail and picture. */
    public JsonObject addRegisteredMember(String username, String firstName, String lastName) {
        JsonObject m = addMember(username, null);
        m.addProperty("first_name", firstName);
        m.addProperty("last_name", lastName);
        m.addProperty("email", username + "@mail.example");
        m.addProperty("gender", "female");
        m.addProperty("birth_date", "1990-03-02");
        m.addProperty("profile_picture", url("members/" + username + "/picture.jpg"));
        return m;
    }

    /**
     * Creates a registered member who is an active driver with a vehicle ("bike", "car" or "pro"), online at a
     * position (lat, lng), with no passenger.
     */
    public JsonObject addDriver(String username, String firstName, String lastName, String vehicleType,
            double lat, double lng) {
        JsonObject member = addRegisteredMember(username, firstName, lastName);
        String me = "drivers/" + username + "/";
        JsonObject vehicle = new JsonObject();
        vehicle.addProperty("url", url(me + "vehicles/" + nextId() + "/"));
        vehicle.addProperty("vehicle_type", vehicleType);
        vehicle.addProperty("created_at", now());
        vehicle.addProperty("updated_at", now());
        vehicle.addProperty("vehicle_model", "Model");
        vehicle.addProperty("matriculation", "AB-123-CD");
        vehicle.addProperty("year", 2012);
        vehicle.add("vehicle_picture", JsonNull.INSTANCE);
        vehicle.addProperty("comfort_rating", 3);
        vehicle.addProperty("max_nb_available_seats", 3);
        vehicle.addProperty("accept_luggage", true);
        vehicle.addProperty("accept_smoker", false);
        vehicle.addProperty("accept_pets", false);
        JsonObject status = new JsonObject();
        status.addProperty("url", url(me + "status/"));
        status.addProperty("driver", url(me));
        status.addProperty("updated_at", now());
        status.addProperty("current_position", point(lat, lng));
        status.addProperty("nb_available_seats", 3);
        status.addProperty("has_passenger", false);
        status.addProperty("is_online", true);
        JsonObject rating = new JsonObject();
        rating.addProperty("nb_rating", 0);
        rating.addProperty("nb_positive_rating", 0);
        rating.addProperty("average_rating", 0f);
        JsonObject driver = new JsonObject();
        driver.addProperty("url", url(me));
        driver.add("member", member);
        driver.add("active_vehicle", vehicle);
        driver.add("driver_status", status);
        driver.add("rating_as_driver", rating);
        driver.addProperty("feedbacks_as_driver_url", url(me + "feedbacks/"));
        driver.addProperty("created_at", now());
        driver.addProperty("updated_at", now());
        driver.addProperty("is_certified", true);
        driver.addProperty("is_active", true);
        drivers.put(username, driver);
        return driver;
    }

    /** Signs a member in without the app, as a login would: the API token that names them. */
    public String tokenFor(String username) {
        String token = UUID.randomUUID().toString().replace("-", "");
        apiTokens.put(token, username);
        return token;
    }

    /** Sets one pending activity of a member ("order", "ride_in_progress", ...) to a URL, or clears it (null). */
    public void setPending(String username, String key, String url) {
        pendingActivities.get(username).addProperty(key, url);
    }

    /** Records a passenger's feedback on a driver and updates the driver's rating. */
    public JsonObject addDriverFeedback(String username, int rating, String comment) {
        JsonObject feedback = new JsonObject();
        feedback.addProperty("url", url("feedbacks/" + nextId() + "/"));
        feedback.addProperty("rating", rating);
        feedback.addProperty("comment", comment);
        feedback.addProperty("created_at", now());
        List<JsonObject> list = driverFeedbacks.computeIfAbsent(username, u -> new ArrayList<>());
        list.add(feedback);
        JsonObject stats = drivers.get(username).getAsJsonObject("rating_as_driver");
        float sum = 0;
        int positive = 0;
        for (JsonObject f : list) {
            sum += f.get("rating").getAsFloat();
            positive += f.get("rating").getAsFloat() >= 3 ? 1 : 0;
        }
        stats.addProperty("nb_rating", list.size());
        stats.addProperty("nb_positive_rating", positive);
        stats.addProperty("average_rating", sum / list.size());
        return feedback;
    }

    static boolean filled(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && !e.isJsonNull() && !e.getAsString().isEmpty();
    }

    /** The member's profile: member, driver, api_urls, pending_activity. */
    public JsonObject profile(String username) {
        JsonObject member = members.get(username);
        JsonObject p = new JsonObject();
        p.add("member", member);
        JsonObject driver = drivers.get(username);
        p.add("driver", driver == null ? JsonNull.INSTANCE : driver);
        JsonObject urls = new JsonObject();
        String me = "members/" + username + "/";
        urls.addProperty("member_url", url(me));
        urls.addProperty("card_registrations_url", url(me + "card_registrations/"));
        if (cards.containsKey(username)) {
            urls.add("card_url", cards.get(username).get("url"));
        } else {
            urls.add("card_url", JsonNull.INSTANCE);
        }
        urls.addProperty("user_credit_url", url(me + "credits/"));
        urls.addProperty("gcm_devices_url", url(me + "gcm_devices/"));
        urls.addProperty("drivers_url", url("drivers/"));
        urls.addProperty("orders_url", url(me + "orders/"));
        urls.addProperty("rides_as_passenger_url", url(me + "rides/"));
        urls.addProperty("driver_url", url("drivers/" + username + "/"));
        urls.addProperty("vehicles_url", url("drivers/" + username + "/vehicles/"));
        urls.addProperty("rides_as_driver_url", url("drivers/" + username + "/rides/"));
        urls.addProperty("estimation_url", url("estimations/"));
        p.add("api_urls", urls);
        JsonObject pending = new JsonObject();
        for (String key : new String[] {"order", "order_as_driver", "ride_in_progress", "ride_in_progress_as_driver",
                "ride_to_finalize", "ride_to_finalize_as_driver"}) {
            JsonElement value = pendingActivities.get(username).get(key);
            pending.add(key, value == null ? JsonNull.INSTANCE : value);
        }
        p.add("pending_activity", pending);
        return p;
    }

    // ------------------------------------------------------------------ root and login

    /** Compares dotted version numbers: negative when a is older than b. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0;
            int q = i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    /** The version flags for the app's version, and the profile of the member the token names. */
    Reply root(Call call) {
        String appVersion = call.params.getOrDefault("app_version", "android-0").replaceFirst("^android-", "");
        JsonObject version = new JsonObject();
        version.addProperty("force_upgrade", compareVersions(appVersion, minimumVersion) < 0);
        version.addProperty("recommand_upgrade", compareVersions(appVersion, recommendedVersion) < 0);
        JsonObject root = new JsonObject();
        root.add("version", version);
        root.add("user_profile", call.member == null ? JsonNull.INSTANCE : profile(call.member));
        return ok(root);
    }

    /**
     * A sign-in token names its member, who is created on first sign-in: a Facebook token itself, a Digits
     * session its verified phone number.
     */
    Reply login(Call call) {
        String accessToken = call.params.get("access_token");
        String type = call.params.get("type");
        if (accessToken == null || accessToken.isEmpty()
                || !("facebook".equals(type) || "digits".equals(type))) {
            return new Reply(400, error("detail", "access_token and type (facebook or digits) are required"));
        }
        String name = "digits".equals(type) && call.params.get("phone_number") != null
                ? call.params.get("phone_number") : accessToken;
        String username = type + "-" + name.replaceAll("[^A-Za-z0-9]", "");
        if (call.member != null && "digits".equals(type)) {
            // A signed-in member who verifies a phone number keeps their account and gets the number.
            username = call.member;
        }
        JsonObject member = members.get(username);
        if (member == null) {
            member = addMember(username, call.params.get("phone_number"));
        } else if (call.params.containsKey("phone_number")) {
            member.addProperty("phone_number", call.params.get("phone_number"));
        }
        JsonObject login = new JsonObject();
        login.addProperty("token", tokenFor(username));
        login.add("user_profile", profile(username));
        return ok(login);
    }
}
