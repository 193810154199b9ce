/*
 * Part of the backend stand-in (see Backend.java): replacement for Google's Places and Geocoding web services, answering from a small places data file.
 * The places (a few dozen in Paris) come from backend/places.json on the class path: place_id, name, address, lat,
 * lng, types. Autocomplete and text search match the text (case and accents ignored); nearby search and reverse
 * geocoding rank by distance; details look a place up by its id. Answers have Google's JSON shapes and statuses.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Registers five Places and Geocoding routes that share one place list, loaded once at install.
 * Each Places route goes through keyed before its handler builds Google-shaped JSON from place,
 * status and results; geocode builds its own entries.
 */
final class GoogleApis {
    private static final String PLACE = "/maps/api/place/";
    private static final int MAX_PREDICTIONS = 5;
    private static final int MAX_RESULTS = 20;
    /** Reverse geocoding finds nothing farther than this from the point, in metres. */
    private static final double GEOCODE_RADIUS = 2000;

    private GoogleApis() {
    }

    static void install(Backend backend) {
        List<JsonObject> places = load();
        backend.route("GET", PLACE + "autocomplete/json",
                call -> keyed(call, "predictions", () -> autocomplete(places, call)));
        backend.route("GET", PLACE + "textsearch/json",
                call -> keyed(call, "results", () -> textSearch(backend, places, call)));
        backend.route("GET", PLACE + "nearbysearch/json",
                call -> keyed(call, "results", () -> nearby(backend, places, call)));
        backend.route("GET", PLACE + "details/json", call -> keyed(call, null, () -> details(backend, places, call)));
        // Unlike the Places routes, this one skips keyed, so a call without a key still gets
        // results, whereas Google's Geocoding service answers REQUEST_DENIED to such a call.
        backend.route("GET", "/maps/api/geocode/json", call -> geocode(places, call));
    }

    private static List<JsonObject> load() {
        try (Reader in = new InputStreamReader(GoogleApis.class.getResourceAsStream("/backend/places.json"),
                StandardCharsets.UTF_8)) {
            List<JsonObject> places = new ArrayList<>();
            for (JsonElement e : JsonParser.parseReader(in).getAsJsonArray()) {
                places.add(e.getAsJsonObject());
            }
            return places;
        } catch (Exception e) {
            throw new IllegalStateException("backend/places.json not readable", e);
        }
    }

    /** The Places web service answers REQUEST_DENIED (with HTTP 200) to a call without a key. */
    private static Backend.Reply keyed(Backend.Call call, String listKey,
            java.util.function.Supplier<JsonObject> answer) {
        if (call.params.getOrDefault("key", "").isEmpty()) {
            return Backend.ok(status("REQUEST_DENIED", listKey));
        }
        return Backend.ok(answer.get());
    }

    /** An answer without items; as Google's, it still holds the (empty) list, if the call has one. */
    private static JsonObject status(String status, String listKey) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.add("html_attributions", new JsonArray());
        if (listKey != null) {
            o.add(listKey, new JsonArray());
        }
        return o;
    }

    /** Lower case without accents, for matching. Keeps the length of plain Latin text. */
    static String fold(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    private static String str(JsonObject place, String key) {
        return place.get(key).getAsString();
    }

    private static boolean isAddress(JsonObject place) {
        return place.getAsJsonArray("types").contains(new com.google.gson.JsonPrimitive("street_address"));
    }

    /** What a suggestion shows: "name, address" for a place, the address alone for a street address. */
    private static String description(JsonObject place) {
        return isAddress(place) ? str(place, "address") : str(place, "name") + ", " + str(place, "address");
    }

    /** Google's vicinity: the street part and the town, e.g. "Rue de Rivoli, Paris". */
    private static String vicinity(JsonObject place) {
        String[] parts = str(place, "address").split(", ");
        String town = parts.length > 1 ? parts[parts.length - 2].replaceFirst("^\\d+\\s*", "") : "";
        return parts.length > 2 ? parts[0] + ", " + town : town;
    }

    private static double distance(JsonObject place, double[] at) {
        return DriverSearchApi.metres(at[0], at[1], place.get("lat").getAsDouble(), place.get("lng").getAsDouble());
    }

    private static double[] latLng(String text) {
        String[] parts = text == null ? new String[0] : text.split(",");
        if (parts.length != 2) {
            return null;
        }
        try {
            return new double[] {Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** A place as the search and details answers give it. */
    private static JsonObject place(Backend backend, JsonObject place) {
        JsonObject o = new JsonObject();
        o.addProperty("place_id", str(place, "place_id"));
        o.addProperty("id", str(place, "place_id"));
        o.addProperty("reference", str(place, "place_id"));
        o.addProperty("name", str(place, "name"));
        o.addProperty("formatted_address", str(place, "address"));
        o.addProperty("vicinity", vicinity(place));
        // Icons are asked of this server too (it has none to give), never of Google's.
        o.addProperty("icon", backend.baseUrl() + "/maps/api/place/icons/generic_business-71.png");
        JsonObject location = new JsonObject();
        location.addProperty("lat", place.get("lat").getAsDouble());
        location.addProperty("lng", place.get("lng").getAsDouble());
        JsonObject geometry = new JsonObject();
        geometry.add("location", location);
        o.add("geometry", geometry);
        o.add("types", place.get("types"));
        return o;
    }

    private static JsonObject results(String key, List<JsonObject> items) {
        JsonObject o = status(items.isEmpty() ? "ZERO_RESULTS" : "OK", key);
        items.forEach(o.getAsJsonArray(key)::add);
        return o;
    }

    /** The places whose description contains the input, as predictions with the matched part and terms. */
    static JsonObject autocomplete(List<JsonObject> places, Backend.Call call) {
        String input = fold(call.params.getOrDefault("input", "").trim());
        if (input.isEmpty()) {
            return status("INVALID_REQUEST", "predictions");
        }
        List<JsonObject> predictions = new ArrayList<>();
        for (JsonObject place : places) {
            String description = description(place);
            int at = fold(description).indexOf(input);
            if (at < 0 || predictions.size() == MAX_PREDICTIONS) {
                continue;
            }
            JsonObject p = new JsonObject();
            p.addProperty("description", description);
            p.addProperty("id", str(place, "place_id"));
            p.addProperty("place_id", str(place, "place_id"));
            p.addProperty("reference", str(place, "place_id"));
            JsonObject match = new JsonObject();
            match.addProperty("offset", at);
            match.addProperty("length", input.length());
            JsonArray matches = new JsonArray();
            matches.add(match);
            p.add("matched_substrings", matches);
            JsonArray terms = new JsonArray();
            int offset = 0;
            for (String value : description.split(", ")) {
                JsonObject term = new JsonObject();
                term.addProperty("offset", offset);
                term.addProperty("value", value);
                terms.add(term);
                offset += value.length() + 2;
            }
            p.add("terms", terms);
            p.add("types", place.get("types"));
            predictions.add(p);
        }
        return results("predictions", predictions);
    }

    /** The places whose name and address hold every word of the query. */
    static JsonObject textSearch(Backend backend, List<JsonObject> places, Backend.Call call) {
        String query = fold(call.params.getOrDefault("query", "").trim());
        if (query.isEmpty()) {
            return status("INVALID_REQUEST", "results");
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject place : places) {
            String text = fold(str(place, "name") + " " + str(place, "address"));
            boolean all = true;
            for (String word : query.split("\\s+")) {
                all &= text.contains(word);
            }
            if (all && found.size() < MAX_RESULTS) {
                found.add(place(backend, place));
            }
        }
        return results("results", found);
    }

    /** The places of the asked type (types or type) nearest the location first. */
    static JsonObject nearby(Backend backend, List<JsonObject> places, Backend.Call call) {
        double[] at = latLng(call.params.get("location"));
        if (at == null) {
            return status("INVALID_REQUEST", "results");
        }
        String type = call.params.getOrDefault("types", call.params.get("type"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject place : places) {
            if (type == null || place.getAsJsonArray("types").contains(new com.google.gson.JsonPrimitive(type))) {
                found.add(place);
            }
        }
        found.sort(Comparator.comparingDouble(p -> distance(p, at)));
        List<JsonObject> answer = new ArrayList<>();
        for (JsonObject place : found.subList(0, Math.min(MAX_RESULTS, found.size()))) {
            answer.add(place(backend, place));
        }
        return results("results", answer);
    }

    /** One place by its id; NOT_FOUND for an unknown one. */
    static JsonObject details(Backend backend, List<JsonObject> places, Backend.Call call) {
        String id = call.params.getOrDefault("placeid", call.params.get("place_id"));
        for (JsonObject place : places) {
            if (str(place, "place_id").equals(id)) {
                JsonObject o = status("OK", null);
                o.add("result", place(backend, place));
                return o;
            }
        }
        return status(id == null ? "INVALID_REQUEST" : "NOT_FOUND", null);
    }

    /** The addresses around the point, street addresses first, each group nearest first. */
    static Backend.Reply geocode(List<JsonObject> places, Backend.Call call) {
        double[] at = latLng(call.params.get("latlng"));
        if (at == null) {
            return Backend.ok(status("INVALID_REQUEST", "results"));
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject place : places) {
            if (distance(place, at) <= GEOCODE_RADIUS) {
                found.add(place);
            }
        }
        found.sort(Comparator.comparing((JsonObject p) -> !isAddress(p)).thenComparingDouble(p -> distance(p, at)));
        List<JsonObject> answer = new ArrayList<>();
        for (JsonObject place : found) {
            JsonObject o = new JsonObject();
            o.addProperty("formatted_address", str(place, "address"));
            o.addProperty("place_id", str(place, "place_id"));
            JsonObject location = new JsonObject();
            location.addProperty("lat", place.get("lat").getAsDouble());
            location.addProperty("lng", place.get("lng").getAsDouble());
            JsonObject geometry = new JsonObject();
            geometry.add("location", location);
            o.add("geometry", geometry);
            o.add("types", place.get("types"));
            answer.add(o);
        }
        JsonObject o = results("results", answer);
        o.remove("html_attributions");
        return Backend.ok(o);
    }
}
