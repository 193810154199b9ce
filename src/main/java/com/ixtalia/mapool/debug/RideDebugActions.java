/*
 * Launches app screens filled with sample orders and rides parsed from embedded JSON. Each open
 * method parses one of the samples with a Gson from ApiGsonFactory and may replace its pickup
 * point with a LatLng supplied by the caller. It then stores the result in the RideOrderHolder
 * singleton, passes it straight to the target activity's start helper, or does both. Parsing
 * happens on every call, so each launch gets a fresh object, and edits made to one never reach the
 * next sample.
 */
package com.ixtalia.mapool.debug;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.ixtalia.mapool.RideOrderHolder;
import com.ixtalia.mapool.activity.DriverArrivingActivity;
import com.ixtalia.mapool.activity.MainActivity;
import com.ixtalia.mapool.activity.PassengerPickUpActivity;
import com.ixtalia.mapool.activity.RateRideActivity;
import com.ixtalia.mapool.activity.RideInProgressWaitScreenActivity;
import com.ixtalia.mapool.api.ApiGsonFactory;
import com.ixtalia.mapool.api.mapping.Ride;
import com.ixtalia.mapool.api.mapping.RideOrder;

/**
 * Holds no state apart from the shared Gson and the sample strings; every member is static.
 */
public class RideDebugActions {

    /**
     * Created once when the class loads and reused for every parse.
     */
    private static Gson gson = ApiGsonFactory.createGson();

    // Sample order and ride payloads used by the debug screens
    private static String sampleOrderJson = "{\"url\": \"/api/members/user1/orders/450/\", \"by_member\": {\"username\": \"user1\", \"email\": \"\", \"first_name\": \"\", \"last_name\": \"\", \"rating_as_passenger\": {\"nb_rating\": 12, \"nb_positive_rating\": 6, \"average_rating\": 2.83}, \"url\": \"/api/members/user1/\", \"feedbacks_as_passenger_url\": \"/api/members/user1/feedbacks/\", \"created_at\": \"2014-08-12T11:24:31.383Z\", \"last_activity\": null, \"phone_number\": \"0600000001\", \"gender\": \"female\", \"birth_date\": \"1990-03-02\", \"profile_picture\": \"http://assets.example/static/img/sample/profile/1.jpg\", \"status_message\": \"Le plaisir de louer à la pointe\"}, \"driver\": {\"member\": {\"url\": \"/api/members/sampledriver42/\"}, \"active_vehicle\": {\"vehicle_type\": \"bike\", \"url\": \"/api/drivers/sampledriver42/vehicles/vehicle-3435/\", \"created_at\": \"2014-08-12T11:24:37.438Z\", \"updated_at\": \"2014-08-12T11:24:37.447Z\", \"vehicle_model\": \"In mollitia qui aut.\", \"matriculation\": \"mABsIbfqpiBCVCxnjmXH\", \"vehicle_picture\": \"http://assets.example/static/img/sample/vehicle/bike.jpg\", \"comfort_rating\": 3, \"max_nb_available_seats\": 4, \"accept_luggage\": false, \"accept_smoker\": false, \"accept_pets\": false}, \"driver_status\": {\"url\": \"/api/drivers/sampledriver42/status/\"}, \"rating_as_driver\": {\"nb_rating\": 8, \"nb_positive_rating\": 4, \"average_rating\": 2.5}, \"url\": \"/api/drivers/sampledriver42/\", \"feedbacks_as_driver_url\": \"/api/drivers/sampledriver42/feedbacks/\", \"created_at\": \"2014-08-12T11:24:37.413Z\", \"is_certified\": true}, \"created_at\": \"2014-08-14T17:20:52.053Z\", \"updated_at\": \"2014-08-14T17:21:09.044Z\", \"pickup_at\": null, \"nb_passenger\": null, \"nb_luggage\": null, \"from_location\": \"POINT (2.8251627087593079 49.424)\", \"destination\": null, \"is_accepted\": false, \"is_cancelled\": false}";
    /**
     * Same order as sampleOrderJson but with is_cancelled true, a fully populated driver member
     * and a different from_location; only buildRideOrder with cancelled set selects it.
     */
    private static String sampleCancelledOrderJson = "{\"url\": \"/api/members/user1/orders/450/\", \"by_member\": {\"username\": \"user1\", \"email\": \"\", \"first_name\": \"\", \"last_name\": \"\", \"rating_as_passenger\": {\"nb_rating\": 12, \"nb_positive_rating\": 6, \"average_rating\": 2.83}, \"url\": \"/api/members/user1/\", \"feedbacks_as_passenger_url\": \"/api/members/user1/feedbacks/\", \"created_at\": \"2014-08-12T11:24:31.383Z\", \"last_activity\": null, \"phone_number\": \"0600000001\", \"gender\": \"female\", \"birth_date\": \"1990-03-02\", \"profile_picture\": \"http://assets.example/static/img/sample/profile/1.jpg\", \"status_message\": \"Le plaisir de louer à la pointe\"}, \"driver\": {\"member\": {\"username\": \"sampledriver42\", \"email\": \"jane.doe@mail.example\", \"first_name\": \"Jane\", \"last_name\": \"Doe\", \"rating_as_passenger\": null, \"url\": \"/api/members/sampledriver42/\", \"feedbacks_as_passenger_url\": \"/api/members/sampledriver42/feedbacks/\", \"created_at\": \"2014-08-12T11:24:37.410Z\", \"last_activity\": null, \"phone_number\": \"01 00 00 00 02\", \"gender\": \"female\", \"birth_date\": \"1992-07-18\", \"profile_picture\": \"http://assets.example/static/img/sample/profile/2.jpg\", \"status_message\": \"L'avantage de rouler naturellement\"}, \"active_vehicle\": {\"vehicle_type\": \"bike\", \"url\": \"/api/drivers/sampledriver42/vehicles/vehicle-3435/\", \"created_at\": \"2014-08-12T11:24:37.438Z\", \"updated_at\": \"2014-08-12T11:24:37.447Z\", \"vehicle_model\": \"In mollitia qui aut.\", \"matriculation\": \"mABsIbfqpiBCVCxnjmXH\", \"vehicle_picture\": \"http://assets.example/static/img/sample/vehicle/bike.jpg\", \"comfort_rating\": 3, \"max_nb_available_seats\": 4, \"accept_luggage\": false, \"accept_smoker\": false, \"accept_pets\": false}, \"driver_status\": {\"url\": \"/api/drivers/sampledriver42/status/\"}, \"rating_as_driver\": {\"nb_rating\": 8, \"nb_positive_rating\": 4, \"average_rating\": 2.5}, \"url\": \"/api/drivers/sampledriver42/\", \"feedbacks_as_driver_url\": \"/api/drivers/sampledriver42/feedbacks/\", \"created_at\": \"2014-08-12T11:24:37.413Z\", \"is_certified\": true}, \"created_at\": \"2014-08-14T17:20:52.053Z\", \"updated_at\": \"2014-09-09T21:44:47.366Z\", \"pickup_at\": null, \"nb_passenger\": null, \"nb_luggage\": null, \"from_location\": \"POINT (2.8251627087593079 49.4136529801459332)\", \"destination\": null, \"is_accepted\": false, \"is_cancelled\": true}";
    /**
     * Single ride sample shared by buildRide and both rate-ride helpers; it carries driver,
     * passenger and payment blocks.
     */
    private static String sampleRideJson = "{\"driver\": {\"member\": {\"username\": \"john.smith.1\", \"first_name\": \"John\", \"last_name\": \"Smith\", \"rating_as_passenger\": null, \"url\": \"http://192.168.33.10:8000/api/members/john.smith.1/\", \"feedbacks_as_passenger_url\": \"http://192.168.33.10:8000/api/members/john.smith.1/feedbacks/\", \"created_at\": \"2014-12-03T14:29:13.710Z\", \"last_activity\": null, \"phone_number\": null, \"gender\": \"male\", \"profile_picture\": \"http://assets.example/static/img/sample/profile/2.jpg\", \"status_message\": \"\"}, \"active_vehicle\": {\"vehicle_type\": \"car\", \"url\": \"http://192.168.33.10:8000/api/drivers/john.smith.1/vehicles/vehicle-1/\", \"created_at\": \"2014-12-03T14:35:02.327Z\", \"updated_at\": \"2014-12-03T14:35:02.328Z\", \"vehicle_model\": \"Ford\", \"year\": 2008, \"vehicle_picture\": \"http://assets.example/static/img/sample/vehicle/car.jpg\", \"comfort_rating\": 3, \"max_nb_available_seats\": 4, \"accept_luggage\": false, \"accept_pets\": false}, \"driver_status\": {\"url\": \"http://192.168.33.10:8000/api/drivers/john.smith.1/status/\"}, \"rating_as_driver\": {\"nb_rating\": 7, \"nb_positive_rating\": 7, \"average_rating\": 4.86}, \"url\": \"http://192.168.33.10:8000/api/drivers/john.smith.1/\", \"feedbacks_as_driver_url\": \"http://192.168.33.10:8000/api/drivers/john.smith.1/feedbacks/\", \"created_at\": \"2014-12-03T14:31:27.749Z\", \"updated_at\": \"2014-12-03T14:35:02.345Z\", \"is_certified\": false}, \"feedback_as_driver\": {\"url\": \"http://192.168.33.10:8000/api/rides/1002/feedback_as_driver/\"}, \"vehicle\": {\"url\": \"http://192.168.33.10:8000/api/drivers/john.smith.1/vehicles/vehicle-1/\"}, \"passenger\": {\"username\": \"john\", \"first_name\": \"John\", \"last_name\": \"Smith\", \"rating_as_passenger\": {\"nb_rating\": 7, \"nb_positive_rating\": 7, \"average_rating\": 4.71}, \"url\": \"http://192.168.33.10:8000/api/members/john/\", \"feedbacks_as_passenger_url\": \"http://192.168.33.10:8000/api/members/john/feedbacks/\", \"created_at\": \"2014-12-02T14:03:16.094Z\", \"last_activity\": null, \"phone_number\": \"+33600000003\", \"gender\": \"male\", \"profile_picture\": \"http://assets.example/static/img/sample/profile/1.jpg\", \"status_message\": \"\"}, \"feedback_as_passenger\": {\"url\": \"http://192.168.33.10:8000/api/rides/1002/feedback_as_passenger/\"}, \"payment\": {\"url\": \"http://192.168.33.10:8000/api/rides/1002/payment/\", \"created_at\": \"2014-12-03T16:00:59.478Z\", \"min_amount\": 100, \"suggested_amount\": 100, \"chosen_amount\": null, \"plant_tree\": false, \"paid_amount\": null, \"currency\": \"EUR\"}, \"url\": \"http://192.168.33.10:8000/api/rides/1002/\", \"created_at\": \"2014-12-03T16:00:52.044Z\", \"updated_at\": \"2014-12-03T16:04:49.226Z\", \"is_in_progress\": false, \"is_cancelled\": false, \"duration\": 7, \"from_location\": \"POINT (2.3655187000000000 48.8801184000000006)\", \"destination\": null}";

    /**
     * Chooses the cancelled or the active order text and parses a new RideOrder from it. For a
     * non-null location it overwrites from_location; with null the pickup point stays the one in
     * the JSON.
     */
    private static RideOrder buildRideOrder(LatLng location, boolean cancelled) {
        String orderJson = cancelled ? sampleCancelledOrderJson : sampleOrderJson;
        // Gson skips JSON keys that RideOrder does not declare, so the sample may carry more
        // fields than the mapping reads.
        RideOrder order = gson.fromJson(orderJson, RideOrder.class);
        if (location != null)
            order.setFromLocation(location);
        return order;
    }

    /**
     * Same pattern for a Ride: a fresh parse on each call, with the location replaced only when
     * non-null.
     */
    private static Ride buildRide(LatLng location) {
        Ride ride = gson.fromJson(sampleRideJson, Ride.class);
        if (location != null)
            ride.setFromLocation(location);
        return ride;
    }

    /**
     * The order is put in RideOrderHolder before launchDriverHome is called, so it is already
     * stored when the driver home screen is started.
     */
    public static void openMainWithOrder(Context context, LatLng location) {
        RideOrder order = buildRideOrder(location, false);
        RideOrderHolder.getInstance().setRideOrder(order);
        MainActivity.launchDriverHome(context);
    }

    /**
     * Passes the active order directly to the activity; RideOrderHolder is not touched.
     */
    public static void openPassengerPickUp(Context context, LatLng location) {
        RideOrder order = buildRideOrder(location, false);
        PassengerPickUpActivity.startForOrder(context, order);
    }

    /**
     * Ride-based variant of the pickup screen, using the ride sample moved to the given location.
     */
    public static void openPickUpWithRide(Context context, LatLng location) {
        Ride ride = buildRide(location);
        PassengerPickUpActivity.startForRide(context, ride);
    }

    /**
     * The ride keeps the sample's own from_location because no location is taken; the only
     * difference from openRateRidePlain is the true flag.
     */
    public static void openRateRide(Context context) {
        Ride ride = gson.fromJson(sampleRideJson, Ride.class);
        RateRideActivity.startWithRide(context, ride, true);
    }

    /**
     * Opens the main screen with no sample data attached.
     */
    public static void openMainActivity(Context context) {
        MainActivity.launch(context);
    }

    /**
     * Uses the cancelled sample; it is stored in RideOrderHolder, and the value of its getUrl is
     * also handed to DriverArrivingActivity.start.
     */
    public static void openDriverArriving(Context context, LatLng location) {
        RideOrder order = buildRideOrder(location, true);
        RideOrderHolder.getInstance().setRideOrder(order);
        DriverArrivingActivity.start(context, order.getUrl());
    }

    public static void openRideInProgress(Context context) {
        // Starts the wait screen with an empty string argument and no sample ride.
        RideInProgressWaitScreenActivity.start(context, "");
    }

    /**
     * Same parse as openRateRide, launched with false instead of true.
     */
    public static void openRateRidePlain(Context context) {
        Ride ride = gson.fromJson(sampleRideJson, Ride.class);
        RateRideActivity.startWithRide(context, ride, false);
    }
}
