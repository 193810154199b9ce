package com.ixtalia.mapool.activity.fragment;

import android.util.Log;

class PredictionErrorListener implements com.android.volley.Response.ErrorListener {
    final PlaceAutocompleteFragment fragment;
    PredictionErrorListener(PlaceAutocompleteFragment fragment) { this.fragment = fragment; }
    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        // A failure is only logged. The current suggestion list stays unchanged.
        Log.d(PlaceAutocompleteFragment.TAG, "no prediction found for the given query");
    }
}
