/*
 * Part of the backend stand-in (see Backend.java): the member calls.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Serves a member's own record from backend.members. update reuses read for its 404 and 403 checks
 * and validates email, birth_date and gender before changing any field, so a rejected PATCH leaves
 * the member untouched; it then stores any profile picture through backend.keep.
 */
final class MemberApi {
    private MemberApi() {
    }

    /** The member fields a member may change with a PATCH (a form: email; a multipart one: all of them). */
    private static final String[] FIELDS = {"first_name", "last_name", "birth_date", "gender", "email"};

    static void install(Backend backend) {
        backend.route("GET", "/api/members/([^/]+)/", call -> read(backend, call));
        backend.route("PATCH", "/api/members/([^/]+)/", call -> update(backend, call));
    }

    /** The member, for the member themself. */
    private static Backend.Reply read(Backend backend, Backend.Call call) {
        JsonObject member = backend.members.get(call.path.group(1));
        if (member == null) {
            return new Backend.Reply(404, Backend.error("detail", "Not found."));
        }
        if (!call.path.group(1).equals(call.member)) {
            return new Backend.Reply(403, Backend.error("detail", "You do not have permission to perform this action."));
        }
        return Backend.ok(member);
    }

    /**
     * A PATCH with a form (email), a multipart one (first_name, last_name, birth_date, gender, email and the file
     * profile_picture) or one with profile_picture only: changes the fields sent and keeps the picture, whose
     * URL on this server becomes the member's profile_picture. The member as it is now.
     */
    private static Backend.Reply update(Backend backend, Backend.Call call) {
        Backend.Reply refused = read(backend, call);
        if (refused.status != 200) {
            return refused;
        }
        JsonObject member = backend.members.get(call.member);
        String email = call.params.get("email");
        if (email != null && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return new Backend.Reply(400, fieldError("email", "Enter a valid email address."));
        }
        String birthDate = call.params.get("birth_date");
        if (birthDate != null && !birthDate.matches("\\d{4}-\\d{2}-\\d{2}")) {
            return new Backend.Reply(400, fieldError("birth_date",
                    "Date has wrong format. Use one of these formats instead: YYYY[-MM[-DD]]."));
        }
        String gender = call.params.get("gender");
        if (gender != null && !gender.equals("male") && !gender.equals("female")) {
            return new Backend.Reply(400, fieldError("gender", "\"" + gender + "\" is not a valid choice."));
        }
        for (String field : FIELDS) {
            if (call.params.containsKey(field)) {
                member.addProperty(field, call.params.get(field));
            }
        }
        byte[] picture = call.files.get("profile_picture");
        if (picture != null) {
            member.addProperty("profile_picture",
                    backend.keep("members/" + call.member + "/profile_picture.jpg", picture));
        }
        return Backend.ok(member);
    }

    /** A field error as Django REST Framework gives it: {"field": ["message"]}. */
    private static JsonObject fieldError(String field, String message) {
        JsonObject o = new JsonObject();
        JsonArray messages = new JsonArray();
        messages.add(message);
        o.add(field, messages);
        return o;
    }
}
