/*
 * Part of the backend stand-in (see Backend.java): driver registration and driver status.
 */
package backend;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Registers the driver routes on the given Backend. Each handler first checks with own that the
 * caller is the driver named in the path, then edits that driver's JsonObject in backend.drivers
 * in place, so later calls such as the drivers-around search see the new status, vehicle and
 * pictures.
 */
final class DriverApi {
    private static final Pattern POINT = Pattern.compile("(?i)POINT\\s*\\(\\s*(\\S+) (\\S+)\\s*\\)");

    private DriverApi() {
    }

    static void install(Backend backend) {
        backend.route("PUT", "/api/drivers/([^/]+)/", call -> registerDriver(backend, call));
        backend.route("PATCH", "/api/drivers/([^/]+)/", call -> bankAccount(backend, call));
        backend.route("POST", "/api/drivers/([^/]+)/vehicles/", call -> addVehicle(backend, call));
        backend.route("PUT", "/api/drivers/([^/]+)/status/", call -> status(backend, call));
        backend.route("PATCH", "/api/drivers/([^/]+)/status/", call -> status(backend, call));
    }

    /** The driver named in the path, when the call is made by that member. */
    private static boolean own(Backend.Call call) {
        return call.member != null && call.member.equals(call.path.group(1));
    }

    private static Backend.Reply missing(String key) {
        return new Backend.Reply(400, Backend.error(key, "This field is required."));
    }

    /** Keeps an uploaded picture; its URL. */
    private static String picture(Backend backend, String username, String name, byte[] bytes) {
        return backend.keep("drivers/" + username + "/" + name + ".jpg", bytes);
    }

    /** The member becomes a driver, not active yet and without vehicle, with the photo of the licence. */
    static Backend.Reply registerDriver(Backend backend, Backend.Call call) {
        if (!own(call)) {
            return new Backend.Reply(403, Backend.error("detail", "Not allowed."));
        }
        Map<String, byte[]> files = call.files;
        if (!files.containsKey("license_picture") || files.get("license_picture").length == 0) {
            return missing("license_picture");
        }
        String username = call.member;
        String me = "drivers/" + username + "/";
        JsonObject driver = backend.drivers.get(username);
        if (driver == null) {
            JsonObject status = new JsonObject();
            status.addProperty("url", backend.url(me + "status/"));
            status.addProperty("driver", backend.url(me));
            status.addProperty("updated_at", Backend.now());
            status.add("current_position", JsonNull.INSTANCE);
            status.addProperty("nb_available_seats", 0);
            status.addProperty("has_passenger", false);
            status.addProperty("is_online", false);
            JsonObject rating = new JsonObject();
            rating.addProperty("nb_rating", 0);
            rating.addProperty("nb_positive_rating", 0);
            rating.addProperty("average_rating", 0f);
            driver = new JsonObject();
            driver.addProperty("url", backend.url(me));
            driver.add("member", backend.members.get(username));
            driver.add("active_vehicle", JsonNull.INSTANCE);
            driver.add("driver_status", status);
            driver.add("rating_as_driver", rating);
            driver.addProperty("feedbacks_as_driver_url", backend.url(me + "feedbacks/"));
            driver.addProperty("created_at", Backend.now());
            driver.addProperty("is_certified", false);
            driver.addProperty("is_active", false);
            driver.add("bank_account_picture", JsonNull.INSTANCE);
            backend.drivers.put(username, driver);
        }
        driver.addProperty("license_picture", picture(backend, username, "license", files.get("license_picture")));
        driver.addProperty("updated_at", Backend.now());
        return Backend.ok(driver);
    }

    /** The photo of the bank account document. */
    static Backend.Reply bankAccount(Backend backend, Backend.Call call) {
        JsonObject driver = backend.drivers.get(call.path.group(1));
        if (!own(call) || driver == null) {
            return new Backend.Reply(404, Backend.error("detail", "Not found."));
        }
        Map<String, byte[]> files = call.files;
        if (files.containsKey("bank_account_picture") && files.get("bank_account_picture").length > 0) {
            driver.addProperty("bank_account_picture", picture(backend, call.member, "bank", files.get("bank_account_picture")));
        }
        driver.addProperty("updated_at", Backend.now());
        return Backend.ok(driver);
    }

    /** A vehicle with its photos, which becomes the driver's active vehicle. */
    static Backend.Reply addVehicle(Backend backend, Backend.Call call) {
        JsonObject driver = backend.drivers.get(call.path.group(1));
        if (!own(call) || driver == null) {
            return new Backend.Reply(404, Backend.error("detail", "Not found."));
        }
        Map<String, byte[]> files = call.files;
        for (String key : new String[] {"vehicle_type", "vehicle_model", "year"}) {
            if (call.params.getOrDefault(key, "").isEmpty()) {
                return missing(key);
            }
        }
        if (!call.params.get("year").trim().matches("\\d+")) {
            return new Backend.Reply(400, Backend.error("year", "A valid integer is required."));
        }
        for (String key : new String[] {"vehicle_picture", "vehicle_registration_card", "insurance_picture"}) {
            if (!files.containsKey(key) || files.get(key).length == 0) {
                return missing(key);
            }
        }
        String username = call.member;
        JsonObject vehicle = new JsonObject();
        vehicle.addProperty("url", backend.url("drivers/" + username + "/vehicles/" + backend.nextId() + "/"));
        vehicle.addProperty("vehicle_type", call.params.get("vehicle_type"));
        vehicle.addProperty("created_at", Backend.now());
        vehicle.addProperty("updated_at", Backend.now());
        vehicle.addProperty("vehicle_model", call.params.get("vehicle_model"));
        vehicle.addProperty("matriculation", "");
        vehicle.addProperty("vehicle_registration_card", picture(backend, username, "registration",
                files.get("vehicle_registration_card")));
        vehicle.addProperty("insurance_picture", picture(backend, username, "insurance", files.get("insurance_picture")));
        vehicle.addProperty("year", Integer.parseInt(call.params.get("year").trim()));
        vehicle.addProperty("vehicle_picture", picture(backend, username, "vehicle", files.get("vehicle_picture")));
        vehicle.addProperty("comfort_rating", 0);
        vehicle.addProperty("max_nb_available_seats", 1);
        vehicle.addProperty("accept_luggage", false);
        vehicle.addProperty("accept_smoker", false);
        vehicle.addProperty("accept_pets", false);
        driver.add("active_vehicle", vehicle);
        driver.addProperty("updated_at", Backend.now());
        return new Backend.Reply(201, vehicle);
    }

    /**
     * A PUT (mode on and position), a PATCH with mode on (keep-alive) or a PATCH with mode off. The position is
     * stored as the POINT the drivers-around search reads.
     */
    static Backend.Reply status(Backend backend, Backend.Call call) {
        JsonObject driver = backend.drivers.get(call.path.group(1));
        if (!own(call) || driver == null) {
            return new Backend.Reply(404, Backend.error("detail", "Not found."));
        }
        String modeOn = call.params.get("is_driver_mode_on");
        if (!"True".equals(modeOn) && !"False".equals(modeOn)) {
            return missing("is_driver_mode_on");
        }
        JsonObject status = driver.getAsJsonObject("driver_status");
        if ("PUT".equals(call.method)) {
            Matcher point = POINT.matcher(String.valueOf(call.params.get("current_position")));
            if (!point.matches()) {
                return missing("current_position");
            }
            status.addProperty("current_position", Backend.point(Double.parseDouble(point.group(2)),
                    Double.parseDouble(point.group(1))));
        }
        status.addProperty("is_online", "True".equals(modeOn));
        status.addProperty("updated_at", Backend.now());
        return Backend.ok(status);
    }
}
