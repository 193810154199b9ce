/*
 * Turns any failed place-details request into the fragment's not-found handling, which dismisses
 * the progress dialog and shows a short toast.
 */
package com.ixtalia.mapool.activity.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class PlaceDetailErrorListener implements Response.ErrorListener {
    final PlaceAutocompleteFragment fragment;
    PlaceDetailErrorListener(PlaceAutocompleteFragment fragment) { this.fragment = fragment; }
    @Override
    public void onErrorResponse(VolleyError error) {
        fragment.showPlaceNotFound();
    }
}
