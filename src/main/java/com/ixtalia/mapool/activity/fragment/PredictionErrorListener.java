/*
 * Handles a failed autocomplete request only by logging at debug level; the prediction list stays
 * as it was and the user sees no message.
 */
package com.ixtalia.mapool.activity.fragment;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class PredictionErrorListener implements Response.ErrorListener {
    final PlaceAutocompleteFragment fragment;
    PredictionErrorListener(PlaceAutocompleteFragment fragment) { this.fragment = fragment; }
    @Override
    public void onErrorResponse(VolleyError error) {
        Log.d(PlaceAutocompleteFragment.TAG, "no prediction found for the given query");
    }
}
