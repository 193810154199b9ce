/*
 * Gson-mapped place record that is read only through getters. getAddress chooses between the two
 * address fields. getPosition turns the nested geometry.location pair into a LatLng. The two
 * static nested classes only mirror that JSON nesting, and in this file only getPosition reads
 * them.
 */
package com.ixtalia.mapool.places.mapping;

import com.google.android.gms.maps.model.LatLng;

/**
 * A place from a Places search. Fields are filled through PlacesGsonRequest's underscore policy,
 * so the key "formatted_address" lands in formattedAddress.
 */
public class Place {

    private String name;
    private String icon;
    /**
     * Text search and details results carry formatted_address, nearby search results vicinity.
     */
    private String formattedAddress;
    private String vicinity;
    private Geometry geometry;

    public String getName() {
        return name;
    }

    /**
     * URL of the place type's icon.
     */
    public String getIcon() {
        return icon;
    }

    /**
     * The formatted address when there is one, else the vicinity.
     */
    public String getAddress() {
        // A nearby result without formatted_address still shows its vicinity; the result is null
        // only when both fields are missing.
        return formattedAddress != null ? formattedAddress : vicinity;
    }

    /**
     * The place's geometry.location, or null when the JSON has none.
     */
    public LatLng getPosition() {
        if (geometry == null || geometry.location == null) {
            return null;
        }
        // A new LatLng is built on every call.
        return new LatLng(geometry.location.lat, geometry.location.lng);
    }

    static class Geometry {
        private Location location;
    }

    static class Location {
        private double lat;
        private double lng;
    }
}
