/*
 * Issues a GET request through the shared GsonRequest base, which writes the given parameters into
 * the query string. It parses the reply with its own Gson instance that maps snake_case JSON keys
 * to camelCase fields. Its parseNetworkResponse replaces the base one, so the base class's Gson is
 * never used for these replies. A decoding or JSON syntax failure becomes a ParseError delivered
 * to the error listener.
 */
package com.ixtalia.mapool.places;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.ixtalia.mapool.volley.GsonRequest;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class PlacesGsonRequest<T> extends GsonRequest<T> {

    private static final String TAG = PlacesGsonRequest.class.getSimpleName();
    private final Gson gson;
    private final Class<T> responseClass;

    public PlacesGsonRequest(String url, Map<String, String> params, Class<T> responseClass, Listener<T> listener,
                             ErrorListener errorListener) {
        super(Request.Method.GET, url, null, params, responseClass, listener, errorListener);

        GsonBuilder gsonBuilder = new GsonBuilder();
        // LOWER_CASE_WITH_UNDERSCORES lets a JSON key such as place_id fill a field named placeId.
        gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);
        this.gson = gsonBuilder.create();
        this.responseClass = responseClass;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // When no charset is named, Volley's parser returns its own default of ISO-8859-1,
            // which would garble non-ASCII text; the check below overrides that result.
            String charset = HttpHeaderParser.parseCharset(response.headers);
            String contentType = response.headers.get("Content-Type");
            // Fall back to UTF-8 when the server does not name a charset
            if (contentType == null || !contentType.contains("charset")) {
                charset = "UTF-8";
            }
            String json = new String(response.data, charset);

            long t0 = System.currentTimeMillis();
            T object = gson.fromJson(json, responseClass);
            long t1 = System.currentTimeMillis();
            Log.d(TAG, "Json response parsed in " + (t1 - t0) + " ms");
            // The response's cache headers are passed along so Volley's cache can store this
            // parsed result.
            return Response.success(object, HttpHeaderParser.parseCacheHeaders(response));

        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }

}
