/*
 * Volley success callback for a page of drivers. It splits the page into its driver results and
 * its available types and hands both to HomeFragment.onDriversLoaded in one call.
 */
package com.ixtalia.mapool.activity.fragment;

import com.android.volley.Response;
import com.ixtalia.mapool.api.mapping.list.PaginatedDriverList;

class DriversResponseListener implements Response.Listener {
    final HomeFragment fragment;
    DriversResponseListener(HomeFragment fragment) { this.fragment = fragment; }
    @Override
    public void onResponse(Object response) {
      // The listener is raw, so the response arrives as Object and is cast here.
      handleDriverList((PaginatedDriverList) response);
    }
    public void handleDriverList(PaginatedDriverList paginatedDriverList) {
      // Results and available types come from the same page. The response must be a
      // PaginatedDriverList.
      fragment.onDriversLoaded(paginatedDriverList.getResults(), paginatedDriverList.getAvailableTypes());
    }
  }
