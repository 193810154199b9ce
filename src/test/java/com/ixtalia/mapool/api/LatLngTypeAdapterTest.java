/*
 * Checks that the Gson from ApiGsonFactory writes a LatLng as the string "Point(lng lat)",
 * longitude first, and reads it back unchanged. It also reads the upper-case form with a space.
 */
package com.ixtalia.mapool.api;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import org.junit.Test;

/** Locations read as the API and the app's own writer give them. */
public class LatLngTypeAdapterTest {

    @Test
    public void pointsAreReadInAnyCase() {
        Gson gson = ApiGsonFactory.createGson();
        LatLng place = new LatLng(48.85, 2.35);
        assertEquals("\"Point(2.35 48.85)\"", gson.toJson(place));
        assertEquals(place, gson.fromJson(gson.toJson(place), LatLng.class));
        assertEquals(place, gson.fromJson("\"POINT (2.35 48.85)\"", LatLng.class));
    }
}
