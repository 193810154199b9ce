/*
 * Sends GET requests whose JSON replies are parsed into one response class and passed to a fixed
 * listener. Before sending, each URL goes through ApiFormatUtils.appendExpandParam with the stored
 * parameter names. The request then carries the auth headers read from the ServiceLocator at that
 * moment and is tagged with the context. Errors go to an ErrorToastListener unless
 * setErrorListener replaced it before the request was created.
 */
package com.ixtalia.mapool.volley;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.ixtalia.mapool.ServiceLocator;
import com.ixtalia.mapool.api.ApiFormatUtils;

import java.util.List;
import java.util.Map;

public class JsonRequester<T> {

    /**
     * Package-private so ErrorToastListener can use it to show its toasts.
     */
    Context mContext;
    private Class<T> responseClass;
    private RequestQueue requestQueue;
    private Listener<T> listener;
    private ErrorListener errorListener;
    private List<String> parameterNames;

    public JsonRequester(Context context, RequestQueue requestQueue, Class<T> responseClass,
                         List<String> parameterNames, Listener<T> listener) {
        mContext = context;
        this.requestQueue = requestQueue;
        this.responseClass = responseClass;
        this.parameterNames = parameterNames;
        this.listener = listener;
        errorListener = new ErrorToastListener(this);
    }

    public void setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    private GsonRequest<T> createRequest(String url, Map<String, String> headers,
                                         Map<String, String> params) {
        return new GsonRequest<>(Request.Method.GET, url, headers, params, responseClass, listener,
                errorListener);
    }

    public void load(String absoluteUrl) {
        requestWithParams(absoluteUrl, null);
    }

    public void requestWithParams(String absoluteUrl, Map<String, String> params) {
        absoluteUrl = ApiFormatUtils.appendExpandParam(absoluteUrl, parameterNames);
        GsonRequest<T> request = createRequest(absoluteUrl, ServiceLocator
                .getInstance(mContext).getAuthManager().getAuthHeaders(), params);
        // Tagging with the context lets a caller cancel every request made with this context
        // through RequestQueue.cancelAll(context).
        request.setTag(mContext);
        requestQueue.add(request);
    }

}
