package com.ixtalia.mapool.activity.fragment;

import com.ixtalia.mapool.places.mapping.Place;

/**
 * addressManual is null when the place comes from PlacesListFragment's list.
 */
public interface PlaceSelectionListener {

    /**
     * A Place has been selected
     */
    public void onPlaceSelected(Place place, String addressManual);


}
