/*
 * Part of the backend stand-in (see Backend.java): push devices.
 */
package backend;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Serves GET and PUT for a member's push device from the in-memory backend.devices map. Both
 * answer 401 without a member and 403 when the path's member differs. PUT reuses read's checks,
 * requires registration_id, then creates or updates the device and stamps updated_at.
 */
final class PushApi {
    private PushApi() {
    }

    static void install(Backend backend) {
        backend.route("GET", "/api/members/([^/]+)/gcm_devices/([^/]+)/", call -> read(backend, call));
        backend.route("PUT", "/api/members/([^/]+)/gcm_devices/([^/]+)/", call -> store(backend, call));
    }

    /** The member's device with this device id; 404 while it was never stored. */
    private static Backend.Reply read(Backend backend, Backend.Call call) {
        if (call.member == null) {
            return new Backend.Reply(401, Backend.error("detail", "Authentication credentials were not provided."));
        }
        if (!call.path.group(1).equals(call.member)) {
            return new Backend.Reply(403, Backend.error("detail", "You do not have permission to perform this action."));
        }
        JsonObject device = backend.devices.getOrDefault(call.member, Map.of()).get(call.path.group(2));
        return device == null ? new Backend.Reply(404, Backend.error("detail", "Not found.")) : Backend.ok(device);
    }

    /**
     * A PUT (form: registration_id, is_active, name): creates the member's device with this device id, or updates it
     * (upsert). The device as stored.
     */
    private static Backend.Reply store(Backend backend, Backend.Call call) {
        Backend.Reply refused = read(backend, call);
        if (refused.status != 200 && refused.status != 404) {
            return refused;
        }
        String registrationId = call.params.get("registration_id");
        if (registrationId == null || registrationId.isEmpty()) {
            return new Backend.Reply(400, Backend.error("registration_id", "This field is required."));
        }
        String deviceId = call.path.group(2);
        Map<String, JsonObject> devices = backend.devices.computeIfAbsent(call.member, k -> new LinkedHashMap<>());
        JsonObject device = devices.get(deviceId);
        if (device == null) {
            device = new JsonObject();
            device.addProperty("url", backend.url("members/" + call.member + "/gcm_devices/" + deviceId + "/"));
            device.addProperty("device_id", deviceId);
            device.addProperty("created_at", Backend.now());
            devices.put(deviceId, device);
        }
        device.addProperty("registration_id", registrationId);
        device.addProperty("name", call.params.getOrDefault("name", ""));
        device.addProperty("is_active", !"False".equals(call.params.get("is_active")));
        device.addProperty("updated_at", Backend.now());
        return Backend.ok(device);
    }
}
