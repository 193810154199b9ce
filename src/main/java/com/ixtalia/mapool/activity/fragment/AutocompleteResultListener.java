/*
 * Receives Places autocomplete responses and passes their predictions to the owning
 * PlaceAutocompleteFragment, which replaces its list with them.
 */
package com.ixtalia.mapool.activity.fragment;

import android.util.Log;

import com.android.volley.Response;
import com.ixtalia.mapool.places.mapping.AutocompleteResult;

class AutocompleteResultListener implements Response.Listener {
    final PlaceAutocompleteFragment fragment;
    AutocompleteResultListener(PlaceAutocompleteFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onResponse(Object response) {
        handleAutocompleteResult((AutocompleteResult) response);
    }
    public void handleAutocompleteResult(AutocompleteResult result) {
        // An error status is only logged. The predictions are still shown afterwards, so the list
        // is refreshed with whatever the result holds.
        if (!result.isOkay()) {
            Log.e(PlaceAutocompleteFragment.TAG, "GooglePlaces returned an error : " + result.getStatus());
        }

        fragment.showPredictions(result.getPredictions());
    }
}
