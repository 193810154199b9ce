/*
 * Part of the backend stand-in (see Backend.java): drivers around a point and a driver's feedback.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers the drivers-around search and a driver's feedback list from the backend's in-memory
 * maps. It parses stored POINT positions with latLng, measures great-circle distance with metres,
 * and wraps every list with page, which always gives a single page whose next and previous are
 * null.
 */
final class DriverSearchApi {
    private static final Pattern POINT = Pattern.compile("(?i)\\s*POINT\\s*\\(\\s*(\\S+)\\s+(\\S+)\\s*\\)\\s*");

    private DriverSearchApi() {
    }

    static void install(Backend backend) {
        backend.route("GET", "/api/drivers/", call -> drivers(backend, call));
        backend.route("GET", "/api/drivers/([^/]+)/feedbacks/", call -> feedbacks(backend, call));
    }

    /** [lat, lng] of a "Point(lng lat)" / "POINT(lng lat)" string, or null. */
    static double[] latLng(String point) {
        Matcher m = point == null ? null : POINT.matcher(point);
        if (m == null || !m.matches()) {
            return null;
        }
        return new double[] {Double.parseDouble(m.group(2)), Double.parseDouble(m.group(1))};
    }

    /** Great-circle distance in metres. */
    static double metres(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2)
                + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371008.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /**
     * The online, active drivers with a position, nearest first, each with its distance in metres; filtered by
     * vehicle_type and is_certified when given. available_types lists the vehicle types around (before the filter).
     */
    static Backend.Reply drivers(Backend backend, Backend.Call call) {
        double[] at = latLng(call.params.get("location"));
        if (at == null) {
            return new Backend.Reply(400, Backend.error("location", "A point \"Point(lng lat)\" is required."));
        }
        String type = call.params.get("vehicle_type");
        boolean certifiedOnly = "True".equalsIgnoreCase(call.params.get("is_certified"));
        List<JsonObject> found = new ArrayList<>();
        Map<String, JsonObject> types = new LinkedHashMap<>();
        for (JsonObject driver : backend.drivers.values()) {
            JsonObject status = driver.getAsJsonObject("driver_status");
            JsonElement vehicle = driver.get("active_vehicle");
            double[] position = status == null || !Backend.filled(status, "current_position") ? null
                    : latLng(status.get("current_position").getAsString());
            if (position == null || !driver.get("is_active").getAsBoolean() || !status.get("is_online").getAsBoolean()
                    || vehicle == null || vehicle.isJsonNull()) {
                continue;
            }
            String vehicleType = vehicle.getAsJsonObject().get("vehicle_type").getAsString();
            types.computeIfAbsent(vehicleType, t -> OrderApi.priceList(backend, t));
            if ((type != null && !type.equals(vehicleType))
                    || (certifiedOnly && !driver.get("is_certified").getAsBoolean())) {
                continue;
            }
            JsonObject entry = driver.deepCopy();
            entry.addProperty("distance", (float) metres(at[0], at[1], position[0], position[1]));
            found.add(entry);
        }
        Collections.sort(found, Comparator.comparingDouble(d -> d.get("distance").getAsDouble()));
        JsonObject list = page(found);
        JsonArray available = new JsonArray();
        for (Map.Entry<String, JsonObject> t : types.entrySet()) {
            JsonObject serviceType = new JsonObject();
            serviceType.addProperty("vehicle_type", t.getKey());
            serviceType.add("price_list", t.getValue());
            available.add(serviceType);
        }
        list.add("available_types", available);
        return Backend.ok(list);
    }

    /** The feedback passengers gave a driver, newest first. */
    static Backend.Reply feedbacks(Backend backend, Backend.Call call) {
        String username = call.path.group(1);
        if (!backend.drivers.containsKey(username)) {
            return new Backend.Reply(404, Backend.error("detail", "Not found."));
        }
        List<JsonObject> list = new ArrayList<>(backend.driverFeedbacks.getOrDefault(username, new ArrayList<>()));
        Collections.reverse(list);
        return Backend.ok(page(list));
    }

    /** A one-page list in the REST framework's shape: count, next, previous, results. */
    static JsonObject page(List<JsonObject> items) {
        JsonObject page = new JsonObject();
        page.addProperty("count", items.size());
        page.add("next", JsonNull.INSTANCE);
        page.add("previous", JsonNull.INSTANCE);
        JsonArray results = new JsonArray();
        items.forEach(results::add);
        page.add("results", results);
        return page;
    }
}
