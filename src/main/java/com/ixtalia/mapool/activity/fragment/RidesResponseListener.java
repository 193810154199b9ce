/*
 * Shows a page of rides from a Volley response in the rides fragment. The empty-state text appears
 * only for a count of zero, the nested list's rides are replaced, and progress is hidden.
 */
package com.ixtalia.mapool.activity.fragment;

import android.view.View;

import com.android.volley.Response;
import com.ixtalia.mapool.api.mapping.list.PaginatedRideList;

class RidesResponseListener implements Response.Listener<PaginatedRideList> {
    final MyRidesFragment fragment;

    RidesResponseListener(MyRidesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(PaginatedRideList response) {
        handleRideList(response);
    }

    public void handleRideList(PaginatedRideList response) {
        // The text view is updated only when it exists; a count of 5, for example, hides it.
        if (fragment.myRidesText != null) {
            int visibility = response.getCount() == 0 ? View.VISIBLE : View.GONE;
            fragment.myRidesText.setVisibility(visibility);
        }
        fragment.rideListFragment.replaceRides(response.getResults());
        fragment.hideProgress();
    }
}
