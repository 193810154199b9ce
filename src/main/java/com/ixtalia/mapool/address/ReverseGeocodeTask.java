/*
 * Turns a LatLng into a one-line address string off the main thread and hands it to an
 * AddressCallback. doInBackground runs reverseGeocode, which tries the platform Geocoder first. If
 * that gives nothing, it sends an HTTP reverse-geocode request to the base URL from
 * ServiceLocator. If both return null, it uses the localized no_address_found string.
 * onPostExecute then passes that string to deliverAddress on the UI thread. Context and callback
 * are fixed at construction, and only the first coordinate given to execute is used.
 */
package com.ixtalia.mapool.address;

import android.content.Context;
import android.content.res.Resources;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.ixtalia.mapool.R;
import com.ixtalia.mapool.ServiceLocator;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Input type is LatLng, there are no progress updates, and the result is the address text.
 */
public class ReverseGeocodeTask extends AsyncTask<LatLng, Void, String> {
    private static final String TAG = ReverseGeocodeTask.class.getSimpleName();

    /**
     * Source of the resources, the Geocoder and the ServiceLocator lookup used by both strategies.
     */
    private Context mContext;
    /**
     * Called without a null check in deliverAddress, so it must be non-null.
     */
    private AddressCallback callback;

    @Override
    protected String doInBackground(LatLng... params) {
        return reverseGeocode(params);
    }

    @Override
    protected void onPostExecute(String result) {
        deliverAddress(result);
    }

    public ReverseGeocodeTask(Context context, AddressCallback callback) {
        this.mContext = context;
        this.callback = callback;
    }

    /**
     * params needs at least one element: params[0] is read without a check, so an empty call
     * throws ArrayIndexOutOfBoundsException, and any extra coordinates are ignored.
     */
    protected String reverseGeocode(LatLng... params) {
        /*
         * Reverse geocoding is long-running and synchronous. Run it on a
         * background thread.
         */

        // Get the current location from the input parameter list
        LatLng loc = params[0];

        String resultMessage = null;

        Resources resources = mContext.getResources();

        // When no Geocoder backend exists, the lookup is skipped and resultMessage stays null,
        // which sends control to the web lookup below.
        if (Geocoder.isPresent()) {
            resultMessage = lookupWithGeocoder(loc);
        }

        // if the geocoder is missing or its lookup failed
        if (resultMessage == null) {
            Log.e(TAG,
                    "Geocoder is not available or failed to reverse the coordinates,  using GoogleMap as fallback");
            resultMessage = lookupWithGoogleApi(loc);
        }

        // Both lookups return null on failure or when nothing matches, so this makes the final
        // result non-null.
        if (resultMessage == null) {
            resultMessage = resources.getString(R.string.no_address_found);
        }
        // Return the address string or the "no address" message
        return resultMessage;
    }

    /**
     * Lookup the coordinate to address with android geocoder
     */
    private String lookupWithGeocoder(LatLng loc) {
        // The default locale makes the Geocoder return address text in the device language.
        Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());
        List<Address> addresses = null;
        String resultMessage = null;
        Resources resources = mContext.getResources();
        try {
            // Asks for at most one match; on either caught exception addresses stays null and the
            // method returns null.
            addresses = geocoder.getFromLocation(loc.latitude, loc.longitude, 1);

        } catch (IOException ioException) {
            Log.e(TAG, "IO Exception in Geocoder.getFromLocation(): "
                    + ioException);
        } catch (IllegalArgumentException illegalArgumentException) {
            // Print the error
            String errorString = String.format(Locale.getDefault(),
                    "Illegal arguments: Latitude %1$.8f Longitude %2$.8f",
                    loc.latitude, loc.longitude);
            Log.e(TAG, errorString);
            illegalArgumentException.printStackTrace();
        }
        // Use the first match, if any
        if (addresses != null && addresses.size() > 0) {

            // Get the first address in the list
            Address address = addresses.get(0);

            // Output the address fields
            String addressText = resources.getString(
                    R.string.address_output_string,

                    // Get first address line
                    address.getMaxAddressLineIndex() >= 0 ? address
                            .getAddressLine(0).trim()
                            // strip leading zeros in case the address starts
                            // with 0
                            .replaceFirst("^0+(?!$)", "")
                            : "",
                    // Get city
                    address.getLocality() != null ? address.getLocality() : "");

            // Return the text
            resultMessage = addressText;

        }
        // Null when nothing matched or the lookup threw; otherwise address_output_string filled
        // with the first address line and the locality, each replaced by an empty string when
        // absent.
        return resultMessage;

    }

    /**
     * Lookup the coordinate to address with google map api
     */
    private String lookupWithGoogleApi(LatLng loc) {
        // Language code of the resources configuration, sent as the language query parameter.
        String lang = mContext.getResources().getConfiguration().locale
                .getLanguage();

        // Coordinates are appended with Double.toString, so latitude 48.88 and longitude 2.36 give
        // latlng=48.88,2.36.
        String url = ServiceLocator.getInstance(mContext).getApiUrls().getGoogleApiBaseUrl()
                + "/maps/api/geocode/json?latlng="
                + loc.latitude + "," + loc.longitude + "&sensor=false&language=" + lang;
        HttpURLConnection urlConnection = null;
        StringBuilder result = new StringBuilder();

        try {
            // create connection
            URL urlToRequest = new URL(url);
            urlConnection = (HttpURLConnection) urlToRequest.openConnection();
            urlConnection.connect();

            // read data
            BufferedInputStream in = new BufferedInputStream(
                    urlConnection.getInputStream());
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(in));
            String line = null;
            // Line breaks are dropped while reading; the JSON still parses because it needs none
            // between tokens.
            while ((line = reader.readLine()) != null) {
                result.append(line);
            }

            // Construct the JSON object that represents the body of the
            // response
            JSONObject geocodeResponse = new JSONObject(result.toString());

            // A missing results key throws here and is caught below, which yields null.
            JSONArray results = (JSONArray) geocodeResponse.get("results");

            String resultMessage = null;

            // The first entry with a non-empty formatted_address wins; an empty results array
            // leaves the result null.
            for (int i = 0; i < results.length(); i++) {
                JSONObject resultObject = results.getJSONObject(i);
                if (resultObject.has("formatted_address")) {
                    String formattedAddress = resultObject
                            .getString("formatted_address");

                    if (formattedAddress != null && !formattedAddress.isEmpty()) {
                        // Leading zeros are removed, but never the last character: 0012 Main St
                        // becomes 12 Main St, and 000 becomes 0.
                        resultMessage = formattedAddress
                                // strip leading zeros in case the address
                                // starts with 0
                                .replaceFirst("^0+(?!$)", "");
                        break;
                    }
                }
            }

            return resultMessage;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on both the return path and the exception path, so the connection is released
            // either way.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    /**
     * Called from onPostExecute, so the callback runs on the UI thread.
     */
    protected void deliverAddress(String address) {
        callback.onAddressResolved(address);
    }
}
