/*
 * Process-wide singleton built on the application context that owns shared services. These are a
 * Volley queue over OkHttp, an image loader with a bitmap LRU cache, the marker icon factory,
 * ApiUrls and AuthManager. The queue, loader and icons live as long as the instance. resetServices
 * rebuilds ApiUrls and AuthManager, so preference changes to the base URLs take effect.
 */
package com.ixtalia.mapool;

import android.content.Context;
import android.util.Base64;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.ixtalia.mapool.volley.BitmapLruCache;
import com.ixtalia.mapool.volley.OkHttpStack;

public class ServiceLocator {
    public static final String placesApiKey = new String(Base64.decode("QUj3DBF3Q0j3VFWVEPSUaQbBufGEVO9xHA3BC5sEaCMdHfAGYFF4Cm==", Base64.DEFAULT));

    private static ServiceLocator instance;

    public static synchronized ServiceLocator getInstance(Context context) {
        if (instance == null) {
            // The application context is stored, so the singleton does not keep an activity alive.
            instance = new ServiceLocator(context.getApplicationContext());
        }
        return instance;
    }

    private RequestQueue requestQueue;
    private ImageLoader imageLoader;
    private ApiUrls apiUrls;
    private AuthManager authManager;
    private ClusterIconFactory markerIcons;

    private ServiceLocator(Context context) {
        markerIcons = new ClusterIconFactory(context);

        requestQueue = Volley.newRequestQueue(context.getApplicationContext(), new OkHttpStack());
        requestQueue.start();

        imageLoader = new ImageLoader(requestQueue, new BitmapLruCache());

        resetServices(context);
    }

    /**
     * References to the old ApiUrls or AuthManager held elsewhere are not updated. Callers must
     * fetch them again through the getters.
     */
    public void resetServices(Context context) {
        apiUrls = new ApiUrls(context);
        authManager = new AuthManager(context, requestQueue, apiUrls);
    }

    public ClusterIconFactory getMarkerIcons() {
        return markerIcons;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public ApiUrls getApiUrls() {
        return apiUrls;
    }

    public AuthManager getAuthManager() {
        return authManager;
    }
}
