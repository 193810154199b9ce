package com.ixtalia.mapool.places;

import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.google.android.gms.maps.model.LatLng;
import com.ixtalia.mapool.places.mapping.AutocompleteResult;
import com.ixtalia.mapool.places.mapping.PlaceDetailResult;
import com.ixtalia.mapool.places.mapping.PlacesResult;

import java.util.HashMap;
import java.util.Map;

/**
 * Wrapper over the Places web service endpoints. Each call adds its request to the queue before
 * returning it, so callers can keep the Request to cancel it.
 */
public class PlacesApi {

    private static final String TAG = PlacesApi.class.getCanonicalName();
    private static final String ENDPOINT = "/maps/api/place";
    private static final String SEARCH = ENDPOINT + "/nearbysearch/json";
    private static final String AUTOCOMPLETE = ENDPOINT + "/autocomplete/json";
    private static final String DETAILS = ENDPOINT + "/details/json";
    private static final String TEXT_SEARCH = ENDPOINT + "/textsearch/json";
    private String apiKey;
    private RequestQueue requestQueue;
    private String baseUrl;

    /**
     * @param baseUrl scheme and host of the web service, ApiUrls.getGoogleApiBaseUrl()
     */
    public PlacesApi(String apiKey, RequestQueue requestQueue, String baseUrl) {
        this.apiKey = apiKey;
        this.requestQueue = requestQueue;
        this.baseUrl = baseUrl;
    }

    public Request<AutocompleteResult> autocomplete(String input, PlaceQueryBuilder queryBuilder,
                                                    Listener<AutocompleteResult> listener,
                                                    ErrorListener errorListener) {

        Map<String, String> params = new HashMap<>();
        params.put("key", apiKey);
        params.put("input", input);

        if (queryBuilder != null) {
            // Builder entries are copied after the fixed ones, so a builder entry named "key" or
            // "input" replaces them.
            params.putAll(queryBuilder.toMap());
        }

        // The request is a GET, so GsonRequest puts every parameter into the URL query string. The
        // URL logged below therefore holds all of them.
        PlacesGsonRequest<AutocompleteResult> request = new PlacesGsonRequest<>(baseUrl + AUTOCOMPLETE,
                params, AutocompleteResult.class, listener, errorListener);

        requestQueue.add(request);
        Log.d(TAG, "Google Places autocomplete: " + request.getUrl());
        return request;
    }

    /**
     * @param placeId  Place id string returned from another search. Has to be used
     *                 to get the precise detail about a place.
     * @param listener the response listener
     */
    public Request<PlaceDetailResult> placeDetails(String placeId,
                                                   Listener<PlaceDetailResult> listener,
                                                   ErrorListener errorListener) {

        Map<String, String> params = new HashMap<>();
        params.put("key", apiKey);
        // The query parameter is sent under the literal name "placeid".
        params.put("placeid", placeId);

        PlacesGsonRequest<PlaceDetailResult> request = new PlacesGsonRequest<>(baseUrl + DETAILS, params,
                PlaceDetailResult.class, listener, errorListener);

        requestQueue.add(request);
        return request;
    }

    /**
     * Search for places in the neighborhood of the location
     *
     * @param lat           the geo latitude of the location
     * @param lng           the geo longitude of the location
     * @param queryBuilder  a builder that contains additional search parameters
     * @param listener      the response listener
     * @param errorListener the error listener
     */
    public Request<PlacesResult> nearbySearch(double lat, double lng, PlaceQueryBuilder queryBuilder,
                                              Listener<PlacesResult> listener,
                                              ErrorListener errorListener) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("key", apiKey);
        // Double concatenation never uses the locale: 43.7 and -79.4 give "43.7,-79.4", with no
        // comma decimal separators.
        params.put("location", lat + "," + lng);
        // Results are always ranked by distance unless the builder supplies its own "rankby",
        // because putAll runs afterwards.
        params.put("rankby", "distance");

        if (queryBuilder != null) {
            params.putAll(queryBuilder.toMap());
        }

        PlacesGsonRequest<PlacesResult> request = new PlacesGsonRequest<>(baseUrl + SEARCH, params,
                PlacesResult.class, listener, errorListener);

        requestQueue.add(request);
        Log.d(TAG, "Google Places Get: " + request.getUrl());
        return request;
    }


    /**
     * Search for places in the neighborhood of the location
     *
     * @param latLng        the location
     * @param queryBuilder  a builder that contains additional search parameters
     * @param listener      the response listener
     * @param errorListener the error listener
     */
    public Request<PlacesResult> nearbySearch(LatLng latLng, PlaceQueryBuilder queryBuilder,
                                              Listener<PlacesResult> listener,
                                              ErrorListener errorListener) {
        // latLng must be non-null.
        return nearbySearch(latLng.latitude, latLng.longitude, queryBuilder, listener, errorListener);
    }

    /**
     * Search for specific place using a text query
     *
     * @param query         the text query ie "KFC Yonge and Eglinton"
     * @param queryBuilder  not used by this search
     * @param listener      the response listener
     * @param errorListener the error listener
     */
    public Request<PlacesResult> textSearch(String query, PlaceQueryBuilder queryBuilder,
                                            Listener<PlacesResult> listener, ErrorListener errorListener) {

        // The queryBuilder argument is ignored here; only the key and the query are sent.
        Map<String, String> params = new HashMap<>();
        params.put("key", apiKey);
        params.put("query", query);

        PlacesGsonRequest<PlacesResult> request = new PlacesGsonRequest<>(baseUrl + TEXT_SEARCH, params,
                PlacesResult.class, listener, errorListener);

        requestQueue.add(request);
        return request;
    }
}
