/*
 * Part of the backend stand-in (see Backend.java): rides and feedback lists, cards, card registrations and the card tokenizer, credits and promo codes.
 * The card tokenizer stands in for the payment provider's: it declines ("errorCode=...") unless a test sets
 * Backend.tokenizerAccepts.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class AccountApi {
    private final Backend backend;
    /** Card registrations by id, and the card details the tokenizer took for each (by its data). */
    private final Map<String, JsonObject> registrations = new HashMap<>();
    private final Map<String, JsonObject> tokens = new HashMap<>();
    /** The promo codes each member has used. */
    private final Map<String, Set<String>> used = new HashMap<>();

    private AccountApi(Backend backend) {
        this.backend = backend;
    }

    static void install(Backend backend) {
        AccountApi api = new AccountApi(backend);
        backend.route("GET", "/api/drivers/([^/]+)/rides/", api::ridesAsDriver);
        backend.route("GET", "/api/members/([^/]+)/rides/", api::ridesAsPassenger);
        backend.route("GET", "/api/members/([^/]+)/feedbacks/", api::feedbacksAsPassenger);
        backend.route("GET", "/api/members/([^/]+)/cards/(\\d+)/", api::card);
        backend.route("POST", "/api/members/([^/]+)/card_registrations/", api::createRegistration);
        backend.route("POST", "/tokenizer/cardregistration/", api::tokenize);
        backend.route("PUT", "/api/members/([^/]+)/card_registrations/(\\d+)/", api::completeRegistration);
        backend.route("GET", "/api/members/([^/]+)/credits/", api::credits);
        backend.route("PUT", "/api/members/([^/]+)/credits/", api::redeem);
    }

    /**
     * Gives a member a registered card (replacing any), as a completed registration would: alias (masked number),
     * expiry MMYY; each card has its own URL.
     */
    public static JsonObject addCard(Backend backend, String username, String alias, String expiry, boolean secureMode) {
        JsonObject pre = new JsonObject();
        pre.addProperty("created_at", Backend.now());
        pre.addProperty("expiration_date", Backend.now());
        pre.addProperty("amount", 100);
        pre.addProperty("currency", "EUR");
        pre.addProperty("status", secureMode ? "CREATED" : "SUCCEEDED");
        pre.addProperty("result_code", 0);
        pre.addProperty("secure_mode_needed", secureMode);
        pre.addProperty("secure_mode_redirect_url", secureMode ? backend.url("secure_mode/" + username + "/") : null);
        JsonObject card = new JsonObject();
        card.addProperty("url", backend.url("members/" + username + "/cards/" + backend.nextId() + "/"));
        card.add("pre_authorization", pre);
        card.addProperty("created_at", Backend.now());
        card.addProperty("expiration_date", expiry);
        card.addProperty("alias", alias);
        card.addProperty("active", true);
        card.addProperty("currency", "EUR");
        card.addProperty("validity", secureMode ? "UNKNOWN" : "VALID");
        backend.cards.put(username, card);
        return card;
    }

    private static Backend.Reply forbidden() {
        return new Backend.Reply(403, Backend.error("detail", "You do not have permission to perform this action."));
    }

    private static boolean isMe(Backend.Call call) {
        return call.path.group(1).equals(call.member);
    }

    private static String get(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    private static JsonObject object(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    private static Backend.Reply page(JsonArray results) {
        JsonObject page = new JsonObject();
        page.addProperty("count", results.size());
        page.add("next", JsonNull.INSTANCE);
        page.add("previous", JsonNull.INSTANCE);
        page.add("results", results);
        return Backend.ok(page);
    }

    // ------------------------------------------------------------------ rides and feedbacks

    /** The rides the member drove, newest first. */
    private Backend.Reply ridesAsDriver(Backend.Call call) {
        if (!isMe(call)) {
            return forbidden();
        }
        String driverUrl = backend.url("drivers/" + call.member + "/");
        JsonArray results = new JsonArray();
        for (JsonObject ride : backend.rides.values()) {
            if (driverUrl.equals(get(object(ride, "driver"), "url"))) {
                results.add(expanded(ride, call));
            }
        }
        return page(reversed(results));
    }

    /** The rides the member took as passenger, newest first. */
    private Backend.Reply ridesAsPassenger(Backend.Call call) {
        if (!isMe(call)) {
            return forbidden();
        }
        String memberUrl = backend.url("members/" + call.member + "/");
        JsonArray results = new JsonArray();
        for (JsonObject ride : backend.rides.values()) {
            if (memberUrl.equals(get(object(ride, "passenger"), "url"))) {
                results.add(expanded(ride, call));
            }
        }
        return page(reversed(results));
    }

    /** What drivers said of the member as passenger: the given feedbacks of their rides. */
    private Backend.Reply feedbacksAsPassenger(Backend.Call call) {
        String memberUrl = backend.url("members/" + call.path.group(1) + "/");
        JsonArray results = new JsonArray();
        for (JsonObject ride : backend.rides.values()) {
            JsonObject feedback = object(ride, "feedback_as_passenger");
            if (memberUrl.equals(get(object(ride, "passenger"), "url")) && get(feedback, "rating") != null) {
                results.add(feedback);
            }
        }
        return page(reversed(results));
    }

    /** The ride with only the related objects named in ?expand= (driver, passenger, payment); the others left out. */
    private static JsonObject expanded(JsonObject ride, Backend.Call call) {
        Set<String> expand = new HashSet<>(Arrays.asList(call.params.getOrDefault("expand", "").split(",")));
        JsonObject copy = ride.deepCopy();
        for (String related : new String[] {"driver", "passenger", "payment"}) {
            if (!expand.contains(related)) {
                copy.remove(related);
            }
        }
        return copy;
    }

    private static JsonArray reversed(JsonArray a) {
        JsonArray r = new JsonArray();
        for (int i = a.size() - 1; i >= 0; i--) {
            r.add(a.get(i));
        }
        return r;
    }

    // ------------------------------------------------------------------ cards and card registrations

    /** The member's registered card (a replaced card is gone). */
    private Backend.Reply card(Backend.Call call) {
        JsonObject card = backend.cards.get(call.path.group(1));
        if (!isMe(call)) {
            return forbidden();
        }
        boolean current = card != null && card.get("url").getAsString().endsWith("/cards/" + call.path.group(2) + "/");
        return current ? Backend.ok(card) : new Backend.Reply(404, Backend.error("detail", "Not found."));
    }

    /** A new card registration; its registration_url is the tokenizer below. */
    private Backend.Reply createRegistration(Backend.Call call) {
        if (!isMe(call)) {
            return forbidden();
        }
        int id = backend.nextId();
        JsonObject registration = new JsonObject();
        registration.addProperty("url", backend.url("members/" + call.member + "/card_registrations/" + id + "/"));
        registration.addProperty("created_at", Backend.now());
        registration.addProperty("access_key_ref", "1X0m87dmM2LiwFgxPLBJ");
        registration.addProperty("data", "REG" + id);
        registration.addProperty("registration_url", backend.baseUrl() + "/tokenizer/cardregistration/");
        registrations.put(String.valueOf(id), registration);
        return new Backend.Reply(201, registration);
    }

    /**
     * The payment provider's tokenizer: answers with plain text, "data=<token>" when it accepts the card (only
     * when a test set Backend.tokenizerAccepts), else "errorCode=<code>".
     */
    private Backend.Reply tokenize(Backend.Call call) {
        String number = call.params.getOrDefault("cardNumber", "");
        if (!backend.tokenizerAccepts || number.length() < 10) {
            return Backend.Reply.text(200, "errorCode=02625");
        }
        String token = "TOKEN" + backend.nextId();
        JsonObject details = new JsonObject();
        details.addProperty("data", call.params.get("data"));
        details.addProperty("alias", number.substring(0, 6) + "XXXXXX" + number.substring(number.length() - 4));
        details.addProperty("expiry", call.params.get("cardExpirationDate"));
        tokens.put(token, details);
        return Backend.Reply.text(200, "data=" + token);
    }

    /**
     * The registration completes with the tokenizer's answer: a card is registered; pre_authorization asks for
     * 3-D Secure when a test set Backend.secureModeNeeded. A declined answer is refused (400).
     */
    private Backend.Reply completeRegistration(Backend.Call call) {
        JsonObject registration = registrations.get(call.path.group(2));
        if (!isMe(call) || registration == null) {
            return forbidden();
        }
        String data = call.params.getOrDefault("registration_data", "");
        JsonObject details = data.startsWith("data=") ? tokens.remove(data.substring(5)) : null;
        if (details == null || !get(registration, "data").equals(get(details, "data"))) {
            return new Backend.Reply(400, Backend.error("registration_data", data));
        }
        String expiry = get(details, "expiry");
        // The card keeps its expiry as MMYY whichever year form the tokenizer got.
        expiry = expiry.length() == 6 ? expiry.substring(0, 2) + expiry.substring(4) : expiry;
        JsonObject card = addCard(backend, call.member, get(details, "alias"), expiry, backend.secureModeNeeded);
        JsonObject completed = new JsonObject();
        completed.add("card_url", card.get("url"));
        completed.add("pre_authorization", card.get("pre_authorization"));
        return Backend.ok(completed);
    }

    // ------------------------------------------------------------------ credits and promo codes

    private JsonObject credits(String username, JsonObject newCredits) {
        JsonObject total = new JsonObject();
        total.addProperty("expiration_date", "2030-12-31");
        total.addProperty("amount", backend.credits.getOrDefault(username, 0));
        JsonObject invitation = new JsonObject();
        invitation.addProperty("code", "INVITE-" + username.toUpperCase().replaceAll("[^A-Z0-9]", ""));
        invitation.addProperty("credit_for_user", 500);
        invitation.addProperty("credit_for_invited", 300);
        JsonObject credits = new JsonObject();
        credits.add("new_credits", newCredits == null ? JsonNull.INSTANCE : newCredits);
        credits.add("total_credits", total);
        credits.add("invitation_code", invitation);
        return credits;
    }

    /** The member's credit and invitation code. */
    private Backend.Reply credits(Backend.Call call) {
        if (!isMe(call)) {
            return forbidden();
        }
        return Backend.ok(credits(call.member, null));
    }

    /** A known promo code adds its credit, once per member; anything else is refused on the code field. */
    private Backend.Reply redeem(Backend.Call call) {
        if (!isMe(call)) {
            return forbidden();
        }
        String code = call.params.getOrDefault("code", "").trim();
        Integer amount = backend.promoCodes.get(code);
        Set<String> mine = used.computeIfAbsent(call.member, k -> new HashSet<>());
        String problem = code.isEmpty() ? "This field may not be blank."
                : amount == null ? "Invalid promo code."
                : mine.contains(code) ? "This promo code has already been used." : null;
        if (problem != null) {
            JsonObject error = new JsonObject();
            JsonArray messages = new JsonArray();
            messages.add(problem);
            error.add("code", messages);
            return new Backend.Reply(400, error);
        }
        mine.add(code);
        backend.credits.merge(call.member, amount, Integer::sum);
        JsonObject added = new JsonObject();
        added.addProperty("expiration_date", "2030-12-31");
        added.addProperty("amount", amount);
        return Backend.ok(credits(call.member, added));
    }
}
