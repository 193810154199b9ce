/*
 * Builds absolute URLs for the app's backend from a base URL and an API path read from string
 * resources. On debuggable builds, both base URLs may come from the default shared preferences. An
 * empty stored value falls back to the resource default. Relative paths resolve against the base
 * URL, and buildApiUrl also prefixes the API path unless the path already starts with it. Null and
 * absolute URLs pass through unchanged. The values are read once, in the constructor, so
 * preference changes need a new instance.
 */
package com.ixtalia.mapool;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.ixtalia.mapool.util.AppInfo;

/**
 * An ApiUrls builds url's to Mapool's api depending on the app build and/or user's
 * preference.
 */
public class ApiUrls {
    private Context mContext;
    private Resources mResources;
    private String baseUrl;
    private String apiPath;
    private String googleApiBaseUrl;

    public ApiUrls(Context context) {
        mContext = context;
        mResources = context.getResources();
        String defaultBaseUrl = mResources.getString(R.string.pref_api_base_url_default);
        baseUrl = defaultBaseUrl;
        String defaultGoogleApiBaseUrl = mResources.getString(R.string.pref_google_api_base_url_default);
        googleApiBaseUrl = defaultGoogleApiBaseUrl;
        if (AppInfo.isDebuggable(context)) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
            baseUrl = prefs.getString(mResources.getString(R.string.pref_key_api_base_url), defaultBaseUrl);
            // A stored but empty preference would otherwise leave an empty base URL, so the
            // default is used instead.
            if (TextUtils.isEmpty(baseUrl)) {
                baseUrl = defaultBaseUrl;
            }
            // Google's web services (Places, Geocoding) are overridden the same way.
            googleApiBaseUrl = prefs.getString(mResources.getString(R.string.pref_key_google_api_base_url),
                    defaultGoogleApiBaseUrl);
            if (TextUtils.isEmpty(googleApiBaseUrl)) {
                googleApiBaseUrl = defaultGoogleApiBaseUrl;
            }
        }
        apiPath = mResources.getString(R.string.pref_api_path);
    }

    private Uri.Builder newUriBuilder() {
        // Each call starts a fresh builder from the base URL. encodedPath then replaces the base
        // URL's path rather than extending it.
        return Uri.parse(baseUrl).buildUpon();
    }

    public String toAbsoluteUrl(String url) {
        // Only relative URLs are rewritten. A URL with a scheme is treated as absolute and
        // returned as given.
        if (url != null && !Uri.parse(url).isAbsolute()) {
            Uri.Builder builder = newUriBuilder();
            builder.encodedPath(url);
            url = builder.build().toString();
        }
        return url;
    }

    public String buildApiUrl(String url) {
        if (url != null && !Uri.parse(url).isAbsolute()) {
            Uri.Builder builder = newUriBuilder();
            // A URL that already starts with apiPath is used as the whole path, so the prefix is
            // not doubled. Otherwise the URL is appended as a segment after apiPath.
            if (url.startsWith(apiPath)) {
                builder.encodedPath(url);
            } else {
                builder.encodedPath(apiPath).appendEncodedPath(url);
            }
            url = builder.build().toString();
        }
        return url;
    }

    public String getRootUrl() {
        // Built from an empty relative path, so it resolves to the API path under the base URL.
        return buildApiUrl("");
    }

    public String getLoginUrl() {
        return buildApiUrl("login/");
    }

    /**
     * Scheme and host of Google's web services, e.g. "https://maps.googleapis.com".
     */
    public String getGoogleApiBaseUrl() {
        return googleApiBaseUrl;
    }

}
