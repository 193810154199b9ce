/*
 * Sends Volley's HurlStack connections through OkHttp. HurlStack opens each request with
 * createConnection, and the override passes it to an OkUrlFactory, which returns HttpURLConnection
 * objects backed by the given client.
 */
package com.ixtalia.mapool.volley;

import com.android.volley.toolbox.HurlStack;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.OkUrlFactory;

import java.net.HttpURLConnection;
import java.net.URL;

public class OkHttpStack extends HurlStack {
    private final OkUrlFactory okUrlFactory;

    public OkHttpStack() {
        this(new OkHttpClient());
    }

    public OkHttpStack(OkHttpClient client) {
        if (client == null) {
            throw new NullPointerException("Client must not be null.");
        }
        this.okUrlFactory = new OkUrlFactory(client);
    }

    @Override protected HttpURLConnection createConnection(URL url) {
        return okUrlFactory.open(url);
    }
}
