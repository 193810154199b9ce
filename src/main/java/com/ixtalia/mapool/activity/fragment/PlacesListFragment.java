/*
 * A list fragment that shows Places from the Google Places API and reports the one the user taps
 * to the host activity. newInstance stores an optional starting location in the arguments, and
 * onCreate builds the PlacesApi client and an adapter that starts empty. onActivityCreated then
 * starts a nearby search for that location. Nearby and text searches both end in showPlaces
 * through their response listeners, which replaces the adapter's rows. A tap reaches the host only
 * while it is attached, because onAttach stores the host as the listener and onDetach clears it.
 */
package com.ixtalia.mapool.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.google.android.gms.maps.model.LatLng;
import com.ixtalia.mapool.ServiceLocator;
import com.ixtalia.mapool.adapter.PlaceListAdapter;
import com.ixtalia.mapool.places.PlaceQueryBuilder;
import com.ixtalia.mapool.places.PlacesApi;
import com.ixtalia.mapool.places.mapping.Place;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PlacesListFragment extends ListFragment {

    /**
     * Package-visible so the separate response and error listeners log under the same tag.
     */
    static final String TAG = PlacesListFragment.class.getCanonicalName();

    private PlacesApi placesSearcher;
    private PlaceListAdapter placesAdapter;
    private PlaceSelectionListener listener;



    public static PlacesListFragment newInstance(LatLng currentLocation) {
        PlacesListFragment fragment = new PlacesListFragment();
        Bundle args = new Bundle();
        // The location is stored under Intent.ACTION_VIEW, and onActivityCreated reads it back
        // with the same key, so the two must stay in step.
        args.putParcelable(Intent.ACTION_VIEW, currentLocation);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host activity must implement PlaceSelectionListener; any other host fails at attach
        // time with a ClassCastException that names the missing interface.
        if (activity instanceof PlaceSelectionListener) {
            listener = (PlaceSelectionListener) activity;
        }
        else {
            throw new ClassCastException(activity.getClass().getName()
                    + " must implement " + PlaceSelectionListener.class.getName());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a late item click after detach does not call into an activity that is gone;
        // onListItemClick checks for null.
        listener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ServiceLocator serviceLocator = ServiceLocator.getInstance(getActivity());

        placesSearcher = new PlacesApi(ServiceLocator.placesApiKey,
                serviceLocator.getRequestQueue(), serviceLocator.getApiUrls().getGoogleApiBaseUrl());

        // The adapter starts with an empty list; rows appear only when a search response reaches
        // showPlaces.
        placesAdapter = new PlaceListAdapter(getActivity(), new ArrayList<Place>(),
                serviceLocator.getImageLoader());

        setListAdapter(placesAdapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle args = getArguments();
        // A fragment created without newInstance, or with a null location, starts with no search
        // and an empty list until searchByText or searchNearby is called.
        if (args != null) {
            LatLng currentLocation = args.getParcelable(Intent.ACTION_VIEW);
            if (currentLocation != null) {
                searchNearby(currentLocation);
            }
        }
        // Single choice mode keeps the last tapped row marked as checked.
        getListView().setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
    }




    /**
     * Replaces the rows rather than adding to them. An empty result list leaves the list empty,
     * and notifyDataSetChanged makes the ListView redraw.
     */
    final void showPlaces(List<Place> results) {
        placesAdapter.clear();
        for (Place place : results) {
            placesAdapter.add(place);
        }
        placesAdapter.notifyDataSetChanged();
    }

    public void searchNearby(LatLng location) {

        String language = Locale.getDefault().getLanguage();
        // Results are limited to the "establishment" type and use the device's language code, for
        // example "fr" on a French locale.
        PlaceQueryBuilder params = PlaceQueryBuilder.create()
                .types("establishment")
                .language(language);
        placesSearcher.nearbySearch(location, params,
                new NearbyPlacesResponse(this),
                new NearbyPlacesErrorListener(this));
    }

    public void searchByText(String text) {

        String language = Locale.getDefault().getLanguage();
        // Unlike searchNearby, no type filter is set, so free-text matches of any place type are
        // returned.
        PlaceQueryBuilder params = PlaceQueryBuilder.create()
                .language(language);
        placesSearcher.textSearch(text, params,
                new TextPlacesResponse(this),
                new TextPlacesErrorListener(this));
    }




    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Place place = placesAdapter.getItem(position);
        if (listener != null) {
            // The second argument is null because the place comes from the list and not from a
            // typed address.
            listener.onPlaceSelected(place, null);
        }
    }

}
