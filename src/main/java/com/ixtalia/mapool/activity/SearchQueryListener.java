/*
 * Drives place search from a search view. A submitted query clears focus and runs a text search.
 * Each text change either requests suggestions or clears them.
 */
package com.ixtalia.mapool.activity;

import android.support.v7.widget.SearchView;
import android.util.Log;

class SearchQueryListener implements SearchView.OnQueryTextListener {
    final SearchPlacesActivity searchActivity;
    final SearchView searchView;

    SearchQueryListener(SearchPlacesActivity searchActivity, SearchView searchView) {
        this.searchActivity = searchActivity;
        this.searchView = searchView;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        searchView.clearFocus();
        searchActivity.onQuerySubmitted();

        searchActivity.placeSearch.searchByText(query);
        // Returning true marks the submit as handled, so the SearchView does not run its own
        // default search action.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String queryText) {
        searchActivity.onQueryChanged();

        Log.i(SearchPlacesActivity.TAG, "Query text changed: " + queryText);
        if (queryText != null) {
            // Suggestions are only requested for queries longer than three characters
            if (queryText.length() > 3) {
                searchActivity.placeSuggestions.searchPlaces(queryText);
            } else {
                searchActivity.placeSuggestions.clear();
            }
        }

        return true;
    }
}
