/*
 * Parsed search reply; asList turns a missing results key into an empty list, so callers can
 * iterate without a null check.
 */
package com.ixtalia.mapool.places.mapping;

import java.util.Collections;
import java.util.List;

/**
 * Nearby and text search response: the status comes from Result, the places are in results.
 */
public class PlacesResult extends Result {

    private List<Place> results;

    /**
     * The places found; an empty list when the response has no results.
     */
    public List<Place> asList() {
        return results != null ? results : Collections.<Place>emptyList();
    }
}
