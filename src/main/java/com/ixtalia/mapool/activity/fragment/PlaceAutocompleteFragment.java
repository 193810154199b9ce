package com.ixtalia.mapool.activity.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.ixtalia.mapool.R;
import com.ixtalia.mapool.ServiceLocator;
import com.ixtalia.mapool.places.PlaceQueryBuilder;
import com.ixtalia.mapool.places.PlacesApi;
import com.ixtalia.mapool.places.mapping.Place;
import com.ixtalia.mapool.places.mapping.Prediction;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * This fragment is responsible for searching autocomplete suggestions in Places
 * API and listing them to the user. It also notifies a registered
 * {@link AutocompletePlaceSelectionListener} for place details of a selected suggestion.
 */
public class PlaceAutocompleteFragment extends ListFragment {
    /**
     * Log tag shared with the listener classes in this package.
     */
    static final String TAG = PlaceAutocompleteFragment.class.getCanonicalName();

    private ArrayAdapter<Prediction> predictionAdapter;
    private RequestQueue requestQueue;
    private PlacesApi placesApi;

    private AutocompletePlaceSelectionListener selectionListener;

    ProgressDialog progressDialog;

    /**
     * Fails at attach time if the host activity does not implement AutocompletePlaceSelectionListener,
     * instead of failing on the first selection.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof AutocompletePlaceSelectionListener) {
            selectionListener = (AutocompletePlaceSelectionListener)activity;
        } else {
            throw new ClassCastException(activity.getClass().getName()
                    + " must implement " + AutocompletePlaceSelectionListener.class.getName());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that a place details response arriving after detach is not delivered to the
        // old activity. onPlaceResolved checks for null.
        selectionListener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The shared queue is also used by searchPlaces to cancel this fragment's pending
        // requests.
        requestQueue = ServiceLocator.getInstance(getActivity()).getRequestQueue();
        placesApi = new PlacesApi(ServiceLocator.placesApiKey, requestQueue,
                ServiceLocator.getInstance(getActivity()).getApiUrls().getGoogleApiBaseUrl());

        // The list starts empty. Each row shows the Prediction's toString() in the given text
        // view.
        predictionAdapter = new ArrayAdapter<Prediction>(getActivity(),
                R.layout.autocomplete_place_list_item,
                R.id.autocomplete_place_item_textview,
                new ArrayList<Prediction>());

        setListAdapter(predictionAdapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Made again with each view, since onDestroyView drops it and onCreate does not rerun.
        progressDialog = new ProgressDialog(getActivity());
        // Touching outside cannot dismiss the dialog. It closes in onPlaceResolved,
        // showPlaceNotFound or onDestroyView.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getString(R.string.wait_sending_data));

        ListView lv = getListView();
        // Single choice keeps the tapped suggestion checked.
        lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lv.setDivider(new ColorDrawable(getResources().getColor(R.color.white_transparent_bg)));
        lv.setDividerHeight(1);
    }

    /**
     * Replaces the whole list with the new predictions. The list must not be null, because the
     * loop would throw.
     */
    final void showPredictions(List<Prediction> predictions) {
        predictionAdapter.clear();
        for (Prediction p : predictions) {
            predictionAdapter.add(p);
        }
        predictionAdapter.notifyDataSetChanged();
    }

    public void clear() {
        predictionAdapter.clear();
        predictionAdapter.notifyDataSetChanged();
    }

    /**
     * Queries Places API for autocomplete suggestions  and displays them.
     */
    public void searchPlaces(String query) {
        // Suggestions are requested in the device language, e.g. "fr" under a French default
        // locale.
        String language = Locale.getDefault().getLanguage();

        PlaceQueryBuilder queryBuilder = PlaceQueryBuilder.create().language(language);
        // Drop pending queries of this fragment before the new one is tagged and sent
        requestQueue.cancelAll(this);

        placesApi.autocomplete(
                query,
                queryBuilder,
                new AutocompleteResultListener(this),
                new PredictionErrorListener(this)).setTag(this);
    }

    /**
     * Handles click events on a suggestion at the given position, converting the
     * suggested place name into a Place object with lat/lng coordinates. Notifies
     * a listener of the suggestion if found, or shows an error message otherwise.
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {

        // A list click position is used directly as the adapter position.
        Prediction prediction = predictionAdapter.getItem(position);
        selectPrediction(prediction.getPlaceId(), prediction.getDescription());
    }

    private void selectPrediction(String placeId, String description) {
        // Shown before the details request starts. Both detail callbacks dismiss it.
        progressDialog.show();
        placesApi.placeDetails(placeId, new PlaceDetailListener(this, description), new PlaceDetailErrorListener(this));
    }

    final void onPlaceResolved(Place place, String description) {
        // The dialog is null after onDestroyView, but a details response can still arrive
        // afterwards.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        if (selectionListener != null) {
            selectionListener.onPlaceSelected(place, description);
        }
    }

    final void showPlaceNotFound() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        // No toast is shown once the fragment is detached, since getActivity() would be null.
        if (isAdded()) {
            Toast.makeText(getActivity(), getString(R.string.place_completion_not_found), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroyView() {
        // Dismissed before the view goes away so the dialog window does not outlive it. Nulled so
        // late callbacks skip it.
        if( progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onDestroyView();
    }
}
