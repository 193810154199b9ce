/*
 * Part of the backend stand-in (see Backend.java): orders, estimates, rides, feedback and payments, with the pushes they cause.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.Date;

final class OrderApi {
    /** Average speed used for durations, in metres per second (about 25 km/h in town). */
    static final double SPEED = 25000 / 3600.0;

    private OrderApi() {
    }

    static void install(Backend backend) {
        backend.route("GET", "/api/drivers/([^/]+)/status/", call -> driverStatus(backend, call));
        backend.route("GET", "/api/estimations/", call -> estimate(backend, call));
        backend.route("POST", "/api/estimations/", call -> estimate(backend, call));
        backend.route("POST", "/api/members/([^/]+)/orders/", call -> order(backend, call));
        backend.route("GET", "/api/members/([^/]+)/orders/(\\d+)/", call -> orderState(backend, call));
        backend.route("PATCH", "/api/members/([^/]+)/orders/(\\d+)/", call -> destination(backend, call));
        backend.route("POST", "/api/members/([^/]+)/orders/(\\d+)/(cancel|accept|decline|start)/",
                call -> orderAction(backend, call));
        backend.route("GET", "/api/rides/(\\d+)/", call -> rideState(backend, call));
        backend.route("POST", "/api/rides/(\\d+)/end/", call -> endRide(backend, call));
        backend.route("PUT", "/api/rides/(\\d+)/(feedback_as_driver|feedback_as_passenger)/",
                call -> feedback(backend, call));
        backend.route("PUT", "/api/rides/(\\d+)/payment/", call -> payment(backend, call));
    }

    // ------------------------------------------------------------------ price lists and distances

    /**
     * The price list of a vehicle type ("bike", "car" or "pro"; anything else is a bike), in cents, for the drivers
     * search, the estimate and the ride's payment. Only "pro" has fixed prices; the others let the passenger choose.
     */
    static JsonObject priceList(Backend backend, String vehicleType) {
        String type = "car".equals(vehicleType) || "pro".equals(vehicleType) ? vehicleType : "bike";
        int[] costs = "pro".equals(type) ? new int[] {500, 1500, 40, 180, 250}
                : "car".equals(type) ? new int[] {300, 700, 30, 130, 200} : new int[] {200, 500, 20, 100, 150};
        JsonObject p = new JsonObject();
        p.addProperty("url", backend.url("price_lists/" + type + "/"));
        p.addProperty("vehicle_type", type);
        p.addProperty("is_fixed_price", "pro".equals(type));
        p.addProperty("pick_up_cost", costs[0]);
        p.addProperty("min_cost", costs[1]);
        p.addProperty("cost_per_min", costs[2]);
        p.addProperty("cost_per_km", costs[3]);
        p.addProperty("max_cost_per_km", costs[4]);
        return p;
    }

    /** The price of a trip of that many metres and seconds: pick-up, per km and per minute, at least the minimum. */
    static int price(JsonObject priceList, double metres, double seconds) {
        double cost = priceList.get("pick_up_cost").getAsInt() + priceList.get("cost_per_km").getAsInt() * metres / 1000
                + priceList.get("cost_per_min").getAsInt() * seconds / 60;
        return Math.max(priceList.get("min_cost").getAsInt(), (int) Math.round(cost));
    }

    /** Reads "Point(lng lat)" or "POINT(lng lat)" as {lat, lng}; null when absent. */
    static double[] latLng(String point) {
        if (point == null || point.isEmpty()) {
            return null;
        }
        String[] parts = point.replaceAll("(?i)point|\\(|\\)", "").trim().split("\\s+");
        return new double[] {Double.parseDouble(parts[1]), Double.parseDouble(parts[0])};
    }

    static double[] latLng(JsonElement point) {
        return point == null || point.isJsonNull() ? null : latLng(point.getAsString());
    }

    /** Great-circle distance in metres. */
    static double distance(double[] a, double[] b) {
        double r = 6371000, p1 = Math.toRadians(a[0]), p2 = Math.toRadians(b[0]);
        double dp = p2 - p1, dl = Math.toRadians(b[1] - a[1]);
        double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * r * Math.asin(Math.sqrt(h));
    }

    static String point(String requestPoint) {
        double[] p = latLng(requestPoint);
        return p == null ? null : Backend.point(p[0], p[1]);
    }

    static String username(JsonObject memberOrDriver) {
        JsonObject member = memberOrDriver.has("member") ? memberOrDriver.getAsJsonObject("member") : memberOrDriver;
        return member.get("username").getAsString();
    }

    static Backend.Reply notFound() {
        return new Backend.Reply(404, Backend.error("detail", "Not found."));
    }

    static Backend.Reply forbidden() {
        return new Backend.Reply(403, Backend.error("detail", "You do not have permission to perform this action."));
    }

    // ------------------------------------------------------------------ driver status and estimates

    /** A driver's status (position, seats). */
    static Backend.Reply driverStatus(Backend backend, Backend.Call call) {
        JsonObject driver = backend.drivers.get(call.path.group(1));
        return driver == null ? notFound() : Backend.ok(driver.get("driver_status"));
    }

    /** Distance, duration and price of a trip from the price list of the vehicle type. */
    static Backend.Reply estimate(Backend backend, Backend.Call call) {
        double[] from = latLng(call.params.get("from_location"));
        double[] to = latLng(call.params.get("destination"));
        if (from == null || to == null) {
            return new Backend.Reply(400, Backend.error("detail", "from_location and destination are required"));
        }
        String type = call.params.get("vehicle_type");
        JsonObject priceList = priceList(backend, type);
        double metres = distance(from, to);
        double seconds = metres / SPEED;
        JsonObject e = new JsonObject();
        e.addProperty("url", backend.url("estimations/" + backend.nextId() + "/"));
        e.addProperty("vehicle_type", type == null ? "" : type);
        e.addProperty("created_at", Backend.now());
        e.addProperty("from_location", Backend.point(from[0], from[1]));
        e.addProperty("from_address", call.params.getOrDefault("from_address", ""));
        e.addProperty("destination", Backend.point(to[0], to[1]));
        e.addProperty("destination_address", call.params.getOrDefault("destination_address", ""));
        e.addProperty("distance", (int) Math.round(metres));
        e.addProperty("duration", (int) Math.round(seconds));
        e.addProperty("amount", price(priceList, metres, seconds));
        return Backend.ok(e);
    }

    // ------------------------------------------------------------------ orders

    /** The free driver nearest to a point (online, active, no passenger, of the type when given), or null. */
    static JsonObject nearestFreeDriver(Backend backend, double[] from, String vehicleType, String passenger) {
        JsonObject best = null;
        double bestDistance = Double.MAX_VALUE;
        for (JsonObject driver : backend.drivers.values()) {
            JsonObject status = driver.getAsJsonObject("driver_status");
            JsonElement vehicle = driver.get("active_vehicle");
            if (username(driver).equals(passenger) || !driver.get("is_active").getAsBoolean()
                    || vehicle == null || vehicle.isJsonNull() || status == null
                    || !status.has("is_online") || !status.get("is_online").getAsBoolean()
                    || status.get("has_passenger").getAsBoolean() || busy(backend, driver)) {
                continue;
            }
            if (vehicleType != null && !vehicleType.isEmpty()
                    && !vehicleType.equals(vehicle.getAsJsonObject().get("vehicle_type").getAsString())) {
                continue;
            }
            double[] position = latLng(status.get("current_position"));
            double d = position == null ? Double.MAX_VALUE / 2 : distance(from, position);
            if (d < bestDistance) {
                bestDistance = d;
                best = driver;
            }
        }
        return best;
    }

    /** Whether a driver has an order that is waiting for an answer or accepted and not yet over. */
    static boolean busy(Backend backend, JsonObject driver) {
        for (JsonObject order : backend.orders.values()) {
            if (!order.get("driver").isJsonNull() && order.get("driver") == driver && !order.get("is_cancelled").getAsBoolean()
                    && (order.get("is_accepted").isJsonNull() || order.get("is_accepted").getAsBoolean())
                    && (order.get("ride").isJsonNull()
                            || order.getAsJsonObject("ride").get("is_in_progress").getAsBoolean())) {
                return true;
            }
        }
        return false;
    }

    /** An order from the member, to the asked driver or the nearest free one, pushed to that driver. */
    static Backend.Reply order(Backend backend, Backend.Call call) {
        String passenger = call.path.group(1);
        if (!passenger.equals(call.member)) {
            return forbidden();
        }
        double[] from = latLng(call.params.get("from_location"));
        if (from == null) {
            return new Backend.Reply(400, Backend.error("from_location", "This field is required."));
        }
        JsonObject driver;
        String requested = call.params.get("requested_driver");
        if (requested != null && !requested.isEmpty()) {
            String name = requested.replaceAll("/+$", "");
            driver = backend.drivers.get(name.substring(name.lastIndexOf('/') + 1));
            if (driver == null) {
                return new Backend.Reply(400, Backend.error("requested_driver", "Unknown driver."));
            }
        } else {
            driver = nearestFreeDriver(backend, from, call.params.get("requested_vehicle_type"), passenger);
        }
        int id = backend.nextId();
        JsonObject o = new JsonObject();
        o.addProperty("url", backend.url("members/" + passenger + "/orders/" + id + "/"));
        o.addProperty("created_at", Backend.now());
        o.addProperty("updated_at", Backend.now());
        o.add("pickup_at", JsonNull.INSTANCE);
        o.add("driver", driver == null ? JsonNull.INSTANCE : driver);
        o.add("by_member", backend.members.get(passenger));
        o.add("ride", JsonNull.INSTANCE);
        o.addProperty("nb_passenger", 1);
        o.addProperty("nb_luggage", 0);
        o.addProperty("from_address", call.params.getOrDefault("from_address", ""));
        o.addProperty("from_location", Backend.point(from[0], from[1]));
        o.addProperty("destination", point(call.params.get("destination")));
        o.addProperty("destination_address", call.params.getOrDefault("destination_address", ""));
        o.add("is_accepted", JsonNull.INSTANCE);
        o.addProperty("is_cancelled", false);
        if (driver != null) {
            backend.orders.put(id, o);
            backend.push(username(driver), "ride_request", o.get("url").getAsString(), null, o.toString());
        }
        return new Backend.Reply(201, o);
    }

    static JsonObject findOrder(Backend backend, Backend.Call call) {
        JsonObject order = backend.orders.get(Integer.parseInt(call.path.group(2)));
        return order != null && username(order.getAsJsonObject("by_member")).equals(call.path.group(1)) ? order : null;
    }

    static boolean party(JsonObject order, String member) {
        return member != null && (member.equals(username(order.getAsJsonObject("by_member")))
                || member.equals(username(order.getAsJsonObject("driver"))));
    }

    /** An order as its passenger or its driver sees it. */
    static Backend.Reply orderState(Backend backend, Backend.Call call) {
        JsonObject order = findOrder(backend, call);
        if (order == null) {
            return notFound();
        }
        return party(order, call.member) ? Backend.ok(order) : forbidden();
    }

    /** The passenger changes the destination. */
    static Backend.Reply destination(Backend backend, Backend.Call call) {
        JsonObject order = findOrder(backend, call);
        if (order == null) {
            return notFound();
        }
        if (!call.path.group(1).equals(call.member)) {
            return forbidden();
        }
        if (call.params.containsKey("destination")) {
            order.addProperty("destination", point(call.params.get("destination")));
        }
        if (call.params.containsKey("destination_address")) {
            order.addProperty("destination_address", call.params.get("destination_address"));
        }
        order.addProperty("updated_at", Backend.now());
        return Backend.ok(order);
    }

    /**
     * Cancel (by either party; the other is told by an order_cancel push), accept and decline (the
     * driver; the passenger gets order_accept or order_decline), start (the driver; a ride is made, linked
     * to the order, and the passenger gets ride_start).
     */
    static Backend.Reply orderAction(Backend backend, Backend.Call call) {
        JsonObject order = findOrder(backend, call);
        if (order == null) {
            return notFound();
        }
        String action = call.path.group(3);
        String passenger = call.path.group(1);
        String driver = username(order.getAsJsonObject("driver"));
        String url = order.get("url").getAsString();
        if (!party(order, call.member) || (!action.equals("cancel") && !driver.equals(call.member))) {
            return forbidden();
        }
        if (order.get("is_cancelled").getAsBoolean()) {
            return new Backend.Reply(400, Backend.error("detail", "This order is cancelled."));
        }
        order.addProperty("updated_at", Backend.now());
        switch (action) {
            case "cancel":
                order.addProperty("is_cancelled", true);
                clearOrder(backend, passenger, driver);
                if (!order.get("ride").isJsonNull()) {
                    JsonObject ride = order.getAsJsonObject("ride");
                    ride.addProperty("is_cancelled", true);
                    ride.addProperty("is_in_progress", false);
                    backend.setPending(passenger, "ride_in_progress", null);
                    backend.setPending(driver, "ride_in_progress_as_driver", null);
                    order.getAsJsonObject("driver").getAsJsonObject("driver_status").addProperty("has_passenger", false);
                }
                backend.push(call.member.equals(passenger) ? driver : passenger, "order_cancel", url, null, null);
                return Backend.ok(order);
            case "accept":
                if (Boolean.FALSE.equals(accepted(order))) {
                    return new Backend.Reply(400, Backend.error("detail", "This order was declined."));
                }
                order.addProperty("is_accepted", true);
                backend.setPending(passenger, "order", url);
                backend.setPending(driver, "order_as_driver", url);
                backend.push(passenger, "order_accept", url, null, null);
                return Backend.ok(order);
            case "decline":
                if (Boolean.TRUE.equals(accepted(order))) {
                    return new Backend.Reply(400, Backend.error("detail", "This order was accepted."));
                }
                order.addProperty("is_accepted", false);
                backend.push(passenger, "order_decline", url, null, null);
                return Backend.ok(order);
            default: // start
                if (!Boolean.TRUE.equals(accepted(order)) || !order.get("ride").isJsonNull()) {
                    return new Backend.Reply(400, Backend.error("detail", "This order can not be started."));
                }
                JsonObject ride = newRide(backend, order);
                order.add("ride", ride);
                order.addProperty("pickup_at", Backend.now());
                order.getAsJsonObject("driver").getAsJsonObject("driver_status").addProperty("has_passenger", true);
                clearOrder(backend, passenger, driver);
                String rideUrl = ride.get("url").getAsString();
                backend.setPending(passenger, "ride_in_progress", rideUrl);
                backend.setPending(driver, "ride_in_progress_as_driver", rideUrl);
                backend.push(passenger, "ride_start", rideUrl, null, null);
                return Backend.ok(ride);
        }
    }

    static Boolean accepted(JsonObject order) {
        JsonElement a = order.get("is_accepted");
        return a.isJsonNull() ? null : a.getAsBoolean();
    }

    static void clearOrder(Backend backend, String passenger, String driver) {
        backend.setPending(passenger, "order", null);
        backend.setPending(driver, "order_as_driver", null);
    }

    static JsonObject newRide(Backend backend, JsonObject order) {
        int id = backend.nextId();
        String url = backend.url("rides/" + id + "/");
        JsonObject driver = order.getAsJsonObject("driver");
        JsonObject ride = new JsonObject();
        ride.addProperty("url", url);
        ride.addProperty("created_at", Backend.now());
        ride.addProperty("updated_at", Backend.now());
        ride.add("driver", driver);
        ride.add("passenger", order.get("by_member"));
        JsonObject vehicle = new JsonObject();
        vehicle.addProperty("url", driver.getAsJsonObject("active_vehicle").get("url").getAsString());
        ride.add("vehicle", vehicle);
        JsonObject payment = new JsonObject();
        payment.addProperty("url", url + "payment/");
        payment.addProperty("created_at", Backend.now());
        payment.add("payment_at", JsonNull.INSTANCE);
        payment.add("fixed_price", priceList(backend, driver.getAsJsonObject("active_vehicle").get("vehicle_type")
                .getAsString()).get("is_fixed_price"));
        payment.addProperty("min_amount", 0);
        payment.addProperty("suggested_amount", 0);
        payment.addProperty("chosen_amount", 0);
        payment.addProperty("offered_amount", 0);
        payment.addProperty("plant_tree", false);
        payment.add("paid_amount", JsonNull.INSTANCE);
        payment.add("paid_amount_mapool", JsonNull.INSTANCE);
        payment.add("paid_to_driver", JsonNull.INSTANCE);
        payment.addProperty("currency", "EUR");
        ride.add("payment", payment);
        JsonObject feedbackAsDriver = new JsonObject();
        feedbackAsDriver.addProperty("url", url + "feedback_as_driver/");
        ride.add("feedback_as_driver", feedbackAsDriver);
        JsonObject feedbackAsPassenger = new JsonObject();
        feedbackAsPassenger.addProperty("url", url + "feedback_as_passenger/");
        ride.add("feedback_as_passenger", feedbackAsPassenger);
        ride.addProperty("is_in_progress", true);
        ride.addProperty("is_cancelled", false);
        ride.addProperty("duration", 0);
        ride.add("from_location", order.get("from_location"));
        ride.add("from_address", order.get("from_address"));
        ride.add("destination", order.get("destination"));
        ride.add("destination_address", order.get("destination_address"));
        ride.addProperty("order", order.get("url").getAsString());
        backend.rides.put(id, ride);
        return ride;
    }

    // ------------------------------------------------------------------ rides

    static boolean rideParty(JsonObject ride, String member) {
        return member != null && (member.equals(username(ride.getAsJsonObject("passenger")))
                || member.equals(username(ride.getAsJsonObject("driver"))));
    }

    /** A ride as its passenger or its driver sees it. */
    static Backend.Reply rideState(Backend backend, Backend.Call call) {
        JsonObject ride = backend.rides.get(Integer.parseInt(call.path.group(1)));
        if (ride == null) {
            return notFound();
        }
        return rideParty(ride, call.member) ? Backend.ok(ride) : forbidden();
    }

    /**
     * The driver ends the ride. The payment's minimum and suggested amounts come from the price list and the
     * distance from the pick-up point to the destination (else to where the driver is now) and the time taken.
     */
    static Backend.Reply endRide(Backend backend, Backend.Call call) {
        JsonObject ride = backend.rides.get(Integer.parseInt(call.path.group(1)));
        if (ride == null) {
            return notFound();
        }
        JsonObject driver = ride.getAsJsonObject("driver");
        String driverName = username(driver);
        String passenger = username(ride.getAsJsonObject("passenger"));
        if (!driverName.equals(call.member)) {
            return forbidden();
        }
        if (!ride.get("is_in_progress").getAsBoolean()) {
            return new Backend.Reply(400, Backend.error("detail", "This ride is not in progress."));
        }
        JsonObject status = driver.getAsJsonObject("driver_status");
        double[] from = latLng(ride.get("from_location"));
        double[] to = latLng(ride.get("destination"));
        if (to == null) {
            to = latLng(status.get("current_position"));
        }
        double metres = from == null || to == null ? 0 : distance(from, to);
        long seconds = (new Date().getTime() - parse(ride.get("created_at").getAsString())) / 1000;
        JsonObject priceList = priceList(backend, driver.getAsJsonObject("active_vehicle").get("vehicle_type").getAsString());
        JsonObject payment = ride.getAsJsonObject("payment");
        payment.addProperty("min_amount", priceList.get("min_cost").getAsInt());
        payment.addProperty("suggested_amount", price(priceList, metres, Math.max(seconds, metres / SPEED)));
        ride.addProperty("is_in_progress", false);
        ride.addProperty("duration", (int) seconds);
        ride.addProperty("updated_at", Backend.now());
        status.addProperty("has_passenger", false);
        String url = ride.get("url").getAsString();
        backend.setPending(passenger, "ride_in_progress", null);
        backend.setPending(driverName, "ride_in_progress_as_driver", null);
        backend.setPending(passenger, "ride_to_finalize", url);
        backend.setPending(driverName, "ride_to_finalize_as_driver", url);
        backend.push(passenger, "ride_done", url, null, null);
        return Backend.ok(ride);
    }

    static long parse(String date) {
        try {
            java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            format.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
            return format.parse(date).getTime();
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * The passenger rates the driver (feedback_as_driver) or the driver the passenger (feedback_as_passenger);
     * the rating of the one rated is updated. The driver's rating ends their part; the passenger still pays.
     */
    static Backend.Reply feedback(Backend backend, Backend.Call call) {
        JsonObject ride = backend.rides.get(Integer.parseInt(call.path.group(1)));
        if (ride == null) {
            return notFound();
        }
        boolean ofDriver = call.path.group(2).equals("feedback_as_driver");
        JsonObject rater = ride.getAsJsonObject(ofDriver ? "passenger" : "driver");
        if (!username(rater).equals(call.member)) {
            return forbidden();
        }
        int rating;
        try {
            rating = Integer.parseInt(call.params.getOrDefault("rating", ""));
        } catch (NumberFormatException e) {
            return new Backend.Reply(400, Backend.error("rating", "A valid integer is required."));
        }
        if (rating < 0 || rating > 5) {
            return new Backend.Reply(400, Backend.error("rating", "Ensure this value is between 0 and 5."));
        }
        JsonObject feedback = ride.getAsJsonObject(call.path.group(2));
        boolean first = !feedback.has("rating");
        feedback.addProperty("rating", rating);
        feedback.addProperty("comment", call.params.getOrDefault("comment", ""));
        feedback.addProperty("created_at", Backend.now());
        if (first && ofDriver) {
            // Listed on the driver's feedbacks, which also counts it into rating_as_driver.
            backend.addDriverFeedback(username(ride.getAsJsonObject("driver")), rating, feedback.get("comment").getAsString());
        } else if (first) {
            rate(ride.getAsJsonObject("passenger"), rating);
        }
        if (!ofDriver) {
            backend.setPending(call.member, "ride_to_finalize_as_driver", null);
        }
        return Backend.ok(feedback);
    }

    /** Counts a rating (0-5, positive from 3) into a RatingPassenger, with its percentage. */
    static void rate(JsonObject passenger, int rating) {
        JsonElement current = passenger.get("rating_as_passenger");
        JsonObject r = current == null || current.isJsonNull() ? new JsonObject() : current.getAsJsonObject();
        int n = r.has("nb_rating") ? r.get("nb_rating").getAsInt() : 0;
        int positive = r.has("nb_positive_rating") ? r.get("nb_positive_rating").getAsInt() : 0;
        float average = r.has("average_rating") ? r.get("average_rating").getAsFloat() : 0f;
        average = (average * n + rating) / (n + 1);
        n++;
        positive += rating >= 3 ? 1 : 0;
        r.addProperty("nb_rating", n);
        r.addProperty("nb_positive_rating", positive);
        r.addProperty("average_rating", average);
        r.addProperty("percentage", Math.round(100f * positive / n));
        passenger.add("rating_as_passenger", r);
    }

    /**
     * The passenger pays the chosen amount (cents, at least the minimum) with their registered card, and may
     * plant a tree. Refused (400 with a body) without a card.
     */
    static Backend.Reply payment(Backend backend, Backend.Call call) {
        JsonObject ride = backend.rides.get(Integer.parseInt(call.path.group(1)));
        if (ride == null) {
            return notFound();
        }
        String passenger = username(ride.getAsJsonObject("passenger"));
        if (!passenger.equals(call.member)) {
            return forbidden();
        }
        JsonObject payment = ride.getAsJsonObject("payment");
        if (!payment.get("payment_at").isJsonNull()) {
            return new Backend.Reply(400, Backend.error("detail", "This ride is already paid."));
        }
        JsonObject card = backend.cards.get(passenger);
        if (card == null) {
            return new Backend.Reply(400, Backend.error("detail", "No registered card."));
        }
        int amount;
        try {
            amount = Integer.parseInt(call.params.getOrDefault("chosen_amount", ""));
        } catch (NumberFormatException e) {
            return new Backend.Reply(400, Backend.error("chosen_amount", "A valid integer is required."));
        }
        if (amount < payment.get("min_amount").getAsInt()) {
            return new Backend.Reply(400, Backend.error("chosen_amount", "Below the minimum amount."));
        }
        boolean tree = "True".equalsIgnoreCase(call.params.get("plant_tree"));
        int mapool = Math.round(amount * 0.2f);
        payment.addProperty("chosen_amount", amount);
        payment.addProperty("plant_tree", tree);
        payment.addProperty("payment_at", Backend.now());
        payment.addProperty("paid_amount", amount);
        payment.addProperty("paid_amount_mapool", mapool);
        payment.addProperty("paid_to_driver", amount - mapool);
        payment.add("card", card.get("url"));
        if (tree) {
            JsonObject member = backend.members.get(passenger);
            member.addProperty("tree_count", member.get("tree_count").getAsInt() + 1);
        }
        backend.setPending(passenger, "ride_to_finalize", null);
        return Backend.ok(payment);
    }
}
