/*
 * Shows Facebook and Digits phone login buttons and reports sign-in results to the host activity,
 * which must implement DataEntryListener. onAttach captures that listener, onCreate initialises
 * the Facebook SDK and Fabric with TwitterCore and Digits, and onCreateView wires each button to a
 * callback object (LoginFacebookCallback, LoginDigitsCallback) that holds this fragment and calls
 * loginListener and hideLoginButtons. onResume hides both buttons when either provider already has
 * a session. Facebook activity results reach the SDK through onActivityResult and the
 * CallbackManager created in onCreateView.
 */
package com.ixtalia.mapool.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.digits.sdk.android.Digits;
import com.digits.sdk.android.DigitsAuthButton;
import com.digits.sdk.android.DigitsSession;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.login.widget.LoginButton;
import com.ixtalia.mapool.AuthManager;
import com.ixtalia.mapool.R;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterCore;

import io.fabric.sdk.android.Fabric;

/**
 * Fragment displaying login buttons to authenticate a user
 */
public class LoginButtonsFragment extends Fragment {

    /**
     * Log tag shared with LoginFacebookCallback.
     */
    static final String TAG = LoginButtonsFragment.class.getSimpleName();
    private CallbackManager callbackManager;
    private LoginButton facebookButton;
    private DigitsAuthButton digitsButton;
    /**
     * Set in onAttach; both callbacks read it and skip reporting when it is null.
     */
    DataEntryListener loginListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.login_buttons_fragment, container, false);
        facebookButton = (LoginButton) view.findViewById(R.id.authButton);
        digitsButton = (DigitsAuthButton) view.findViewById(R.id.auth_using_phone_button);

        // Makes the Facebook login start from this fragment, so its result comes back to this
        // fragment's onActivityResult.
        facebookButton.setFragment(this);
        facebookButton.setReadPermissions(getResources().getStringArray(R.array.facebook_permissions));
        // This is the manager that onActivityResult forwards to, so it must exist before any login
        // result arrives.
        callbackManager = CallbackManager.Factory.create();
        facebookButton.registerCallback(callbackManager,
                new LoginFacebookCallback(this));

        digitsButton.setCallback(new LoginDigitsCallback(this));
        digitsButton.setAuthTheme(R.style.AppTheme);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails at attach time when the host cannot receive login data, rather than later inside a
        // callback.
        if (activity instanceof DataEntryListener) loginListener = (DataEntryListener) activity;
        else
            throw new ClassCastException(activity.getClass().getName() + " must implement " + DataEntryListener.class.getName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs in onCreate, which precedes onCreateView, so the SDK is ready before the
        // LoginButton is configured.
        FacebookSdk.sdkInitialize(getActivity());
        // The Twitter credentials come from AuthManager.
        TwitterAuthConfig twitterAuthConfig = new TwitterAuthConfig(AuthManager.twitterConsumerKey, AuthManager.twitterConsumerSecret);
        Fabric.with(getActivity(),
                new TwitterCore(twitterAuthConfig), new Digits());
    }

    @Override
    public void onResume() {
        super.onResume();

        // check which authentication providers are already logged-in
        boolean fbConnected = AccessToken.getCurrentAccessToken() != null;

        // A Digits session counts as logged in only when it is present and isLoggedOutUser() is false.
        DigitsSession session = Digits.getSessionManager().getActiveSession();
        boolean digitsConnected = session != null && !session.isLoggedOutUser();
        // Buttons show only when neither provider is signed in; for example, a valid Facebook
        // token alone hides both.
        if (!fbConnected && !digitsConnected)
            showLoginButtons();
        else
            hideLoginButtons();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding the Facebook callback registered in onCreateView never receives
        // the login result.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private void showLoginButtons() {
        facebookButton.setVisibility(View.VISIBLE);
        digitsButton.setVisibility(View.VISIBLE);
    }

    /**
     * Package-private so both login callbacks can hide the buttons after a successful sign-in.
     */
    final void hideLoginButtons() {
        facebookButton.setVisibility(View.GONE);
        digitsButton.setVisibility(View.GONE);
    }
}
