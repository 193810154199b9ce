package com.ixtalia.mapool.api;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Factory used to create a new Gson instance that can be used
 * to deserialize the API JSON results.
 */
public class ApiGsonFactory {

    /**
     * Creates a new Gson object instance customized to handle
     * the types and date format used in the API JSON responses.
     */
    public static Gson createGson() {
        // LatLng values use the "Point(lng lat)" string form. Dates use the pattern below, with
        // milliseconds and a literal 'Z'.
        return new GsonBuilder()
                .registerTypeAdapter(LatLng.class, new LatLngTypeAdapter())
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                .create();
    }
}
