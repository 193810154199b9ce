/*
 * Switches between two fragments placed in separate frames. The places list covers the nearby list
 * and submitted searches; the autocomplete list is used while typing. The search view's listeners,
 * built with this activity, swap the visible frame through onQuerySubmitted and onQueryChanged.
 * The chosen place arrives through onPlaceSelected, which sets the result and finishes.
 */
package com.ixtalia.mapool.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.google.android.gms.maps.model.LatLng;
import com.ixtalia.mapool.R;
import com.ixtalia.mapool.activity.fragment.PlaceAutocompleteFragment;
import com.ixtalia.mapool.activity.fragment.PlaceSelectionListener;
import com.ixtalia.mapool.activity.fragment.AutocompletePlaceSelectionListener;
import com.ixtalia.mapool.activity.fragment.PlacesListFragment;
import com.ixtalia.mapool.places.mapping.Place;

/**
 * Lets the user pick a place: typing shows autocomplete suggestions, submitting runs a text search,
 * and before any query the places near the "app_data" location are listed. The chosen place goes
 * back as "selected_location" and "selected_address".
 */
public class SearchPlacesActivity extends BaseActivity
        implements PlaceSelectionListener, AutocompletePlaceSelectionListener {
    static final String TAG = SearchPlacesActivity.class.getSimpleName();

    /**
     * Created on first launch, or found again by container id after recreation. Both paths set
     * these fields, so each fragment must stay in its own frame.
     */
    PlacesListFragment placeSearch;
    PlaceAutocompleteFragment placeSuggestions;
    private View searchFrame;
    private View suggestionsFrame;
    private SearchView searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_places_layout);
        searchFrame = findViewById(R.id.place_search_frame);
        suggestionsFrame = findViewById(R.id.place_suggestions_frame);
        searchView = (SearchView) findViewById(R.id.search_places_view);

        Intent intent = getIntent();
        // The fragments are added only on first creation; after recreation the fragment manager
        // restores them.
        if (savedInstanceState == null) {
            // A missing "app_data" extra gives a null location, which newInstance receives as is.
            LatLng location = intent.getParcelableExtra("app_data");
            placeSearch = PlacesListFragment.newInstance(location);
            placeSuggestions = new PlaceAutocompleteFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.place_search_frame, placeSearch)
                    .add(R.id.place_suggestions_frame, placeSuggestions)
                    .commit();
            // The initial query below already asks the suggestions fragment for results.
            getSupportFragmentManager().executePendingTransactions();
        } else {
            placeSearch = (PlacesListFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.place_search_frame);
            placeSuggestions = (PlaceAutocompleteFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.place_suggestions_frame);
        }
        // The search list starts visible and the suggestions hidden, both on first creation and
        // after recreation.
        onQuerySubmitted();

        String hint = intent.getStringExtra("hint_destination_location");
        if (hint != null) {
            searchView.setQueryHint(hint);
        }
        // Keeps the search field expanded instead of collapsing to an icon.
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(new SearchQueryListener(this, searchView));
        searchView.setOnCloseListener(new SearchCloseListener(this));

        String query = intent.getStringExtra("query");
        // The caller's query is applied only on first creation, so after recreation the view keeps
        // its own restored text. Passing false fills the field without submitting a search. The
        // query listener is already set, so this text is handled as typing.
        if (savedInstanceState == null && !TextUtils.isEmpty(query)) {
            searchView.setQuery(query, false);
        }

        // Forces the soft keyboard open or closed for this window, as the caller asked. When the
        // extra is absent, the keyboard is hidden.
        if (intent.getBooleanExtra("display_keyboard", false)) {
            searchView.requestFocus();
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        } else {
            searchView.clearFocus();
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }

    /**
     * A submitted query is answered by the search list, so the suggestions are hidden.
     */
    final void onQuerySubmitted() {
        suggestionsFrame.setVisibility(View.GONE);
        searchFrame.setVisibility(View.VISIBLE);
    }

    /**
     * While the query is being typed, the suggestions replace the search list.
     */
    final void onQueryChanged() {
        searchFrame.setVisibility(View.GONE);
        suggestionsFrame.setVisibility(View.VISIBLE);
    }

    /**
     * A suggestion brings its description as address; a place from the search list has none, so
     * its own address is used.
     */
    @Override
    public void onPlaceSelected(Place place, String address) {
        Intent data = new Intent();
        data.putExtra("selected_location", place.getPosition());
        data.putExtra("selected_address", address != null ? address : place.getAddress());
        setResult(RESULT_OK, data);
        finish();
    }
}
