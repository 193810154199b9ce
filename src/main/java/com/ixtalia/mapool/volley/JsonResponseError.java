/*
 * ServerError that also carries the error body parsed as a JSON object;
 * GsonRequest.parseNetworkError creates it when an error reply's body parses that way.
 */
package com.ixtalia.mapool.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.ServerError;

import org.json.JSONObject;

/**
 * A backend api error event with a json response
 */
public class JsonResponseError extends ServerError {
    private JSONObject jsonResponse;

    public JsonResponseError(NetworkResponse networkResponse, JSONObject response) {
        super(networkResponse);
        jsonResponse = response;
    }

    public JSONObject getJsonResponse() {
        return jsonResponse;
    }
}
