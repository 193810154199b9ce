/*
 * Volley string request whose form parameters come from the map passed to the constructor. Volley
 * calls getParams to build the body for requests such as POST or PUT.
 */
package com.ixtalia.mapool.activity.fragment;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

class ParamsStringRequest extends StringRequest {
    final MyPaymentFragment fragment;
    /**
     * Keys and values must be strings, because getParams returns this raw map as Map<String,
     * String> for Volley to encode.
     */
    final Map params;

    ParamsStringRequest(MyPaymentFragment fragment, int method, String url, Response.Listener<String> responseListener, Response.ErrorListener errorListener, Map params) {
        super(method, url, responseListener, errorListener);
        this.fragment = fragment;
        this.params = params;
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }
}
