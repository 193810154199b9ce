/*
 * Unlike PlacesResult.asList, getPredictions returns the field as parsed, so it is null when the
 * reply carries no predictions.
 */
package com.ixtalia.mapool.places.mapping;

import java.util.List;

/**
 * Autocomplete response: the status comes from Result, the suggestions are in predictions.
 */
public class AutocompleteResult extends Result {

    private List<Prediction> predictions;

    public List<Prediction> getPredictions() {
        return predictions;
    }
}
