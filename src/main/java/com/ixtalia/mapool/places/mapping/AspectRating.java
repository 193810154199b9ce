/*
 * Pairs an integer rating with the type string it applies to, exposed through getters only.
 */
package com.ixtalia.mapool.places.mapping;

public class AspectRating {

    private int rating;
    private String type;

    public int getRating() {
        return rating;
    }

    public String getType() {
        return type;
    }
}
