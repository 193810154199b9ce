/*
 * Volley error callback for the text Places search. Like the nearby error listener, it only logs
 * the error and its message under PlacesListFragment's tag and leaves the list unchanged.
 */
package com.ixtalia.mapool.activity.fragment;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class TextPlacesErrorListener implements Response.ErrorListener {

    final PlacesListFragment fragment;

    TextPlacesErrorListener(PlacesListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e(PlacesListFragment.TAG, "Failed to get nearby Places: "
                + error + ", " + error.getMessage());
    }

}
