/*
 * Manages the backend session. It keeps the API token and user profile in memory and persists both
 * as strings in package-named prefs, and the getters lazily reload them. login posts credentials
 * without retry; LoginListener then calls handleLogin to save the token and profile before the
 * callback runs. fetchApiRoot sends a GET to the root, and RootListener saves any returned profile
 * before passing the response on. Every request carries getAuthHeaders. logout clears the social
 * SDK sessions and the local session, then relaunches the app's launch activity.
 */
package com.ixtalia.mapool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import io.fabric.sdk.android.Fabric;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.digits.sdk.android.Digits;
import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.google.gson.Gson;
import com.ixtalia.mapool.api.mapping.ApiLogin;
import com.ixtalia.mapool.api.mapping.ApiRoot;
import com.ixtalia.mapool.api.mapping.UserProfile;
import com.ixtalia.mapool.util.AppInfo;
import com.ixtalia.mapool.util.Prefs;
import com.ixtalia.mapool.volley.GsonRequest;
import com.ixtalia.mapool.volley.NoRetryPolicy;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterCore;

import java.util.HashMap;

public class AuthManager {
    private static final String TAG = AuthManager.class.getSimpleName();

    public static final String twitterConsumerKey = new String(Base64.decode("Z1lhNVA1ejBmZExqUXBZQ2xsV0REU01iQwo=", Base64.DEFAULT));
    public static final String twitterConsumerSecret = new String(Base64.decode("MUlLJNt0CKGnA3WeEOAgZGCoZ1NvJyRExWxKeyMWrgYYVCn8VNMUnFFKUgT6DLgZhReH", Base64.DEFAULT));

    /**
     * Passed to NoRetryPolicy for the login request; 20000 ms is 20 seconds.
     */
    static private int requestTimeoutMs = 20000;

    Context mContext;
    RequestQueue requestQueue;
    ApiUrls apiUrls;
    Prefs prefs;
    Gson gson;
    String userAgent;

    String apiToken; // API token storage
    UserProfile userProfile; // Loaded user data

    public HashMap<String, String> getAuthHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        // The Authorization header is added only when a non-empty token exists. Otherwise requests
        // carry just the User-Agent header.
        if (!TextUtils.isEmpty(getApiToken())) {
            headers.put("Authorization", "Token " + getApiToken());
        }
        headers.put("User-Agent", userAgent);

        return headers;
    }

    public String getApiToken() {
        // null means not loaded. If prefs hold no token it stays null, so prefs are read again on
        // every call.
        if (apiToken == null) {
            // lazy load from prefs
            apiToken = prefs.getString("api_token", null);
        }
        return apiToken;
    }

    public UserProfile getUserProfile() {
        // A missing or empty JSON string leaves the profile null and is re-read on the next call.
        if (userProfile == null) {
            // lazy load from prefs
            String json = prefs.getString("user_profile", null);
            if (!TextUtils.isEmpty(json)) {
                userProfile = gson.fromJson(json, UserProfile.class);
            }
        }
        return userProfile;
    }

    private void saveApiToken(String token) {
        apiToken = token;
        prefs.edit().putString("api_token", token).commit();
    }

    public void saveUserProfile(UserProfile profile) {
        userProfile = profile;
        String json = gson.toJson(userProfile);
        prefs.edit().putString("user_profile", json).commit();
    }

    public void clearSession() {
        apiToken = null;
        userProfile = null;
        // Both memory and stored copies are cleared. Clearing only the fields would let the lazy
        // getters reload the old values from prefs.
        prefs.edit().remove("api_token").remove("user_profile").commit();
    }

    public void logout(Activity activity) {
        FacebookSdk.sdkInitialize(activity);
        TwitterAuthConfig authConfig = new TwitterAuthConfig(twitterConsumerKey, twitterConsumerSecret);
        Fabric.with(activity, new TwitterCore(authConfig),
                new Digits());
        AccessToken.setCurrentAccessToken(null);
        if (Digits.getSessionManager() != null) {
            Digits.getSessionManager().clearActiveSession();
        }
        // Social and local sessions are cleared before the relaunch, so the relaunched app finds
        // no token.
        clearSession();
        Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
        mContext.startActivity(intent);
        activity.finish();
    }

    public AuthManager(Context ctx, RequestQueue requestQueue, ApiUrls apiUrls) {
        this.mContext = ctx;
        this.requestQueue = requestQueue;
        this.apiUrls = apiUrls;
        prefs = Prefs.open(mContext, mContext.getApplicationContext().getPackageName(), Context.MODE_PRIVATE);
        gson = new Gson();
        userAgent = AppInfo.getUserAgent(ctx);
    }

    public void login(String accessToken, String accessTokenType, String phoneNumber, UserProfileCallback callback, Response.ErrorListener errorListener) {
        String url = apiUrls.getLoginUrl();

        HashMap<String, String> data = new HashMap<String, String>();
        data.put("access_token", accessToken);
        data.put("type", accessTokenType);

        // The passed phoneNumber is kept only for a "digits" login with a non-empty number. Every
        // other case reads the device's line number, which may be empty.
        if (!accessTokenType.equals("digits") || TextUtils.isEmpty(phoneNumber)) {
            TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            phoneNumber = telephonyManager.getLine1Number();
        }

        // phone_number is sent only when a non-empty number was found.
        if (!TextUtils.isEmpty(phoneNumber)) {
            data.put("phone_number", phoneNumber);
        }

        GsonRequest<ApiLogin> apiLoginRequest;
        // Headers come from getAuthHeaders, so any stored token is also sent with the login
        // request.
        apiLoginRequest = new GsonRequest<ApiLogin>(Request.Method.POST, url, getAuthHeaders(), data, ApiLogin.class, new LoginListener(this, callback), errorListener);
        apiLoginRequest.setRetryPolicy(new NoRetryPolicy(requestTimeoutMs));
        requestQueue.add(apiLoginRequest);
    }

    public void fetchApiRoot(Response.Listener<ApiRoot> listener, Response.ErrorListener errorListener) {
        String url = apiUrls.getRootUrl();

        HashMap<String, String> data = new HashMap<>();
        // Example: version name 2.1 is sent as "android-2.1".
        data.put("app_version", "android-" + AppInfo.getVersionName(mContext));

        GsonRequest<ApiRoot> req;
        req = new GsonRequest<ApiRoot>(Request.Method.GET, url, getAuthHeaders(), data, ApiRoot.class, new RootListener(this, listener), errorListener);
        requestQueue.add(req);
    }

    /**
     * Called by LoginListener on success. The token is saved before the profile.
     */
    void handleLogin(ApiLogin apiLogin) {
        Log.d(TAG, "User logged into Mapool API");
        saveApiToken(apiLogin.getToken());
        applyProfile(apiLogin.getUserProfile());
    }

    /**
     * A null profile is ignored and the cached one is kept. Shared by handleLogin and
     * RootListener.
     */
    final void applyProfile(UserProfile userProfile) {
        if (userProfile != null) {
            Log.v(TAG, "User data loaded for: " + userProfile.getMember());
            saveUserProfile(userProfile);
        }
    }

}
