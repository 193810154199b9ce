/*
 * Returning true tells the SearchView that the close is handled, so its default behaviour of
 * clearing the query and collapsing is skipped.
 */
package com.ixtalia.mapool.activity;

import android.support.v7.widget.SearchView;

class SearchCloseListener implements SearchView.OnCloseListener {
    final SearchPlacesActivity searchActivity;

    SearchCloseListener(SearchPlacesActivity searchActivity) {
        this.searchActivity = searchActivity;
    }

    @Override
    public boolean onClose() {
        return true;
    }
}
