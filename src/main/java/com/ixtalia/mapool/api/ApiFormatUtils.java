package com.ixtalia.mapool.api;

import android.location.Location;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.google.android.gms.maps.model.LatLng;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Utility class providing helper methods to format data for the API.
 * Basically, this class allows to convert some Java data objects to strings that the API can understand.
 */
public class ApiFormatUtils {

    /**
     * The API expects longitude before latitude, so (lat 48.85, lng 2.35) becomes "Point(2.35
     * 48.85)". LatLngTypeAdapter.read relies on the same order.
     */
    public static String formatPoint(double lat, double lng) {
        return "Point(" + lng + " " + lat + ")";
    }

    public static String formatLatLng(LatLng latLng) {
        return formatPoint(latLng.latitude, latLng.longitude);
    }

    public static String formatLocation(Location location) {
        return formatPoint(location.getLatitude(), location.getLongitude());
    }

    /**
     * The API booleans are capitalised as "True"/"False", not Java's "true"/"false".
     */
    public static String toBooleanString(boolean value) {
        return value ? "True" : "False";
    }

    /**
     * Keeps at most the first 128 characters. Null and empty values are returned unchanged.
     */
    public static String truncateLongString(String value) {
        if (!TextUtils.isEmpty(value) && value.length() > 128) {
            return value.substring(0, 128);
        }
        return value;
    }

    /**
     * Adds one "expand" parameter with the fields joined by commas, e.g. [a, b] gives
     * "expand=a,b". A null or empty URL, or a null or empty list, leaves the URL unchanged.
     */
    public static String appendExpandParam(String url, List<String> expandedFields) {

        if (!TextUtils.isEmpty(url) && expandedFields != null && expandedFields.size() > 0) {
            Uri.Builder uriBuilder = Uri.parse(url).buildUpon();

            uriBuilder.appendQueryParameter("expand", TextUtils.join(",", expandedFields));

            url = uriBuilder.build().toString();
        }

        return url;
    }

    /**
     * Returns "" for a null date. A new formatter is built on each call, so no SimpleDateFormat
     * instance is shared.
     */
    public static String formatDate(Date date) {
        String dateStr = "";
        if (date != null) {
            SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            dateStr = dateFormatter.format(date);
        }

        return dateStr;

    }

    /**
     * Returns null for a null or empty string. A parse failure is rethrown as JsonSyntaxException,
     * which carries the input string.
     */
    public static Date parseDate(String dateStr) {
        Date date = null;

        if (!TextUtils.isEmpty(dateStr)) {
            try {
                SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                date = dateFormatter.parse(dateStr);
            } catch (ParseException e) {
                throw new JsonSyntaxException(dateStr, e);
            }
        }

        return date;
    }
}
