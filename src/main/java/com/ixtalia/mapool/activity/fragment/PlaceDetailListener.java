/*
 * Delivers a place-details result to PlaceAutocompleteFragment together with the suggestion text
 * the user chose, carried from the click to the response.
 */
package com.ixtalia.mapool.activity.fragment;

import com.android.volley.Response;
import com.ixtalia.mapool.places.mapping.PlaceDetailResult;

class PlaceDetailListener implements Response.Listener {
    final PlaceAutocompleteFragment fragment;
    final String description;
    PlaceDetailListener(PlaceAutocompleteFragment fragment, String description) {
        this.fragment = fragment;
        this.description = description;
    }
    @Override
    public void onResponse(Object response) {
        handlePlaceDetail((PlaceDetailResult) response);
    }
    public void handlePlaceDetail(PlaceDetailResult result) {
        // A null result is dropped, so the progress dialog is left open.
        if (result != null) {
            fragment.onPlaceResolved(result.getResult(), description);
        }
    }
}
