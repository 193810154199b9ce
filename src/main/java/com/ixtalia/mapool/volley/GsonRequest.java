/*
 * Volley request that builds its URL from query parameters for GET and sends an Accept-Language
 * header from the device locale plus any caller headers. It turns a JSON reply into an instance of
 * the given class using a Gson from ApiGsonFactory. Error replies with a JSON body are rewrapped
 * as JsonResponseError so listeners can read the server's message; other errors pass through
 * unchanged. Every instance gets a NoRetryPolicy in its constructor.
 */
package com.ixtalia.mapool.volley;

import android.net.Uri;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ixtalia.mapool.api.ApiGsonFactory;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Volley adapter for JSON requests that will be parsed into Java objects by Gson.
 */
public class GsonRequest<T> extends Request<T> {
    private static final String TAG = GsonRequest.class.getSimpleName();
    /**
     * Each request builds its own Gson; subclasses that parse differently, such as
     * PlacesGsonRequest, still create this one.
     */
    private final Gson gson = ApiGsonFactory.createGson();
    private final Class<T> responseClass;
    private final Listener<T> listener;
    private final Map<String, String> headers;
    /**
     * Returned by getParams; for GET the same map has already been written into the URL by
     * buildUrl.
     */
    private final Map<String, String> params;

    /**
     * Make a request and return a parsed object from JSON.
     *
     * @param url           URL of the request to make
     * @param responseClass Relevant class object, for Gson's reflection
     * @param headers       Map of request headers
     */
    public GsonRequest(int method, String url, Map<String, String> headers, Map<String, String> urlParams,
                       Class<T> responseClass, Listener<T> listener, ErrorListener errorListener) {
        // buildUrl is static because it must run before super(), when instance fields are not yet
        // set.
        super(method, buildUrl(method, url, urlParams), errorListener);
        this.headers = headers;
        this.params = urlParams;
        this.responseClass = responseClass;
        this.listener = listener;
        setRetryPolicy(new NoRetryPolicy());
    }

    public static String buildUrl(int method,
                                  String url, Map<String, String> params) {
        if (method == Method.GET && params != null && params.size() > 0) {
            Uri.Builder uri = Uri.parse(url).buildUpon();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                uri.appendQueryParameter(entry.getKey(), entry.getValue());
            }
            return uri.build().toString();
        }
        return url;
    }


    /**
     * @return user preferred language
     */
    public String getLanguage() {
        // A language tag such as "en-US", the form the Accept-Language header takes.
        return Locale.getDefault().toLanguageTag();
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        // Caller headers are added after Accept-Language, so a caller-supplied Accept-Language
        // replaces the locale value.
        headers.put("Accept-Language", getLanguage());
        if (this.headers != null) {
            headers.putAll(this.headers);
        }
        return headers;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Volley sends these as a body only for methods that carry one, such as POST or PUT; a GET
        // ignores them.
        return params != null ? params : super.getParams();
    }


    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header, or Volley's default when the header
            // names none.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

            long t0 = System.currentTimeMillis();
            T object = gson.fromJson(json, responseClass);
            long t1 = System.currentTimeMillis();
            Log.d(TAG, "Json response parsed in " + (t1 - t0) + " ms");
            return Response.success(object, HttpHeaderParser.parseCacheHeaders(response));

        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        // Errors without a response, such as a failed connection, are returned untouched.
        if (volleyError.networkResponse != null) {
            NetworkResponse response = volleyError.networkResponse;
            if (response.data != null && response.data.length > 0) {
                String charset = HttpHeaderParser.parseCharset(response.headers);
                try {
                    String json = new String(response.data, charset);
                    Log.d(TAG, "Volley error with server response: " + json);
                    JSONObject resp = new JSONObject(json);
                    // A body that decodes and parses as a JSON object replaces the error; if
                    // decoding fails, or parsing fails (a JSON array body included), the original
                    // error is returned.
                    volleyError = new JsonResponseError(response, resp);
                } catch (UnsupportedEncodingException e) {
                    Log.e(TAG, "UnsupportedEncodingException in parseNetworkError: " + e);
                } catch (JSONException e) {
                    Log.e(TAG, "Json parse error in parseNetworkError: " + e);
                }
            }
        }
        return volleyError;
    }

}
