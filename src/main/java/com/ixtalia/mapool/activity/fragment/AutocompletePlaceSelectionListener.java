package com.ixtalia.mapool.activity.fragment;

import com.ixtalia.mapool.places.mapping.Place;

/**
 * The host activity of PlaceAutocompleteFragment must implement this. The second argument receives
 * the prediction description.
 */
public interface AutocompletePlaceSelectionListener {

    /**
     * Called after a place suggestion has been selected by the user.
     *
     * @param place the selected place.
     */
    public void onPlaceSelected(Place place, String description);
}
