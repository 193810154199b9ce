package com.ixtalia.mapool.activity.fragment;

class PlaceDetailErrorListener implements com.android.volley.Response.ErrorListener {
    final PlaceAutocompleteFragment fragment;
    PlaceDetailErrorListener(PlaceAutocompleteFragment fragment) { this.fragment = fragment; }
    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        // Every request failure is shown to the user as place not found.
        fragment.showPlaceNotFound();
    }
}
