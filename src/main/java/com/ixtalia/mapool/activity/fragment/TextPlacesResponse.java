/*
 * Volley success callback for the text Places search. It turns the PlacesResult into a list and
 * hands it to PlacesListFragment.showPlaces, which replaces the rows shown.
 */
package com.ixtalia.mapool.activity.fragment;

import android.util.Log;

import com.android.volley.Response;
import com.ixtalia.mapool.places.mapping.PlacesResult;

class TextPlacesResponse implements Response.Listener<PlacesResult> {

    final PlacesListFragment fragment;

    TextPlacesResponse(PlacesListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(PlacesResult places) {
        onPlacesResult(places);
    }

    public void onPlacesResult(PlacesResult result) {
        // A non-OK status is only logged; the list is still replaced with whatever asList returns
        // for that result.
        if (!result.isOkay()) {
            Log.e(PlacesListFragment.TAG, "GooglePlaces returned an error : " + result.getStatus());
        }
        fragment.showPlaces(result.asList());
    }
}
