/*
 * Runs the launch screen and decides where the app goes next. A fresh start adds the login-buttons
 * fragment, hidden, and checks the API root; a restored screen either shows the buttons again or
 * repeats the check, depending on the saved visibility flag. Showing the buttons reuses a stored
 * Facebook token or Digits session and feeds it to onDataEntered, which logs in through
 * AuthManager. A received profile reaches onProfileReceived and then openNextScreen, which starts
 * the matching screen and finishes this one. Failures go to onLoginError, whose persistent message
 * can be tapped to retry. onResume shows an upgrade dialog when an upgrade flag is set.
 */
package com.ixtalia.mapool.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.digits.sdk.android.Digits;
import com.digits.sdk.android.DigitsSession;
import com.facebook.AccessToken;
import com.ixtalia.mapool.AuthManager;
import com.ixtalia.mapool.R;
import com.ixtalia.mapool.ServiceLocator;
import com.ixtalia.mapool.activity.fragment.DataEntryListener;
import com.ixtalia.mapool.activity.fragment.LoginButtonsFragment;
import com.ixtalia.mapool.api.mapping.PendingActivity;
import com.ixtalia.mapool.api.mapping.UserProfile;
import com.ixtalia.mapool.location.DriverLocationUpdater;
import com.ixtalia.mapool.util.AppInfo;
import com.ixtalia.mapool.util.ColorStyleFactory;
import com.ixtalia.mapool.util.NotificationHelper;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterCore;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import io.fabric.sdk.android.Fabric;

/**
 * Implements DataEntryListener so that login results arrive in onDataEntered; showLoginButtons
 * also calls that method directly with stored credentials.
 */
public class SplashScreenActivity extends WaitScreenActivity
		implements DataEntryListener {
	private static final String TAG = SplashScreenActivity.class.getSimpleName();

    /**
     * Container R.id.content for the login fragment; it stays INVISIBLE until showLoginButtons
     * reveals it.
     */
    private FrameLayout contentView;
    /**
     * Created only on a fresh start. After recreation it stays null, and the fragment manager
     * restores the fragment it already holds.
     */
    private LoginButtonsFragment loginButtonsFragment;
    /**
     * Gates onDataEntered and is saved under "login_buttons_are_visible", so a recreated screen
     * shows the buttons again instead of repeating the API check.
     */
    private boolean loginButtonsVisible;

    AuthManager authManager;

    /**
     * Both dialogs are built once in onCreate and shown from onResume. The required dialog cannot
     * be cancelled; the recommended one can.
     */
    Dialog upgradeRequiredDialog;
    Dialog upgradeRecommendedDialog;

    /**
     * Read in onResume; when both flags are true, only the required dialog is shown.
     */
    boolean upgradeRequired;
    boolean upgradeRecommended;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // With readAgain set to false, default preference values are written only if defaults were
        // never applied before, so the user's choices are not overwritten.
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);

        authManager = ServiceLocator.getInstance(this).getAuthManager();
        contentView = (FrameLayout) findViewById(R.id.content);

        // One builder makes both dialogs. The required dialog is created first, while the builder
        // is still non-cancelable with only the upgrade button, because later builder changes do
        // not alter a dialog that was already created.
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setPositiveButton(R.string.app_upgrade_ok, new UpgradeAppClickListener(this));
        alertBuilder.setMessage(R.string.app_upgrade_required);
		upgradeRequiredDialog = alertBuilder.create();

        // These additions make the recommended dialog cancelable, with a cancel listener and a
        // Cancel button beside the same upgrade button.
        alertBuilder.setCancelable(true)
                .setOnCancelListener(new SplashDialogCancelListener(this))
                .setNegativeButton(android.R.string.cancel, new DialogCancelClickListener(this));
        alertBuilder.setMessage(R.string.app_upgrade_recommanded);
        upgradeRecommendedDialog = alertBuilder.create();

        // Only debug builds make the title view clickable.
        if (AppInfo.isDebugBuild(this)) {
            titleView.setOnClickListener(new SplashContinueClickListener(this));
        }
        
        // savedInstanceState is null only on first creation; on recreation the flag is read back
        // instead of adding another fragment.
        if (savedInstanceState == null) {
	        loginButtonsFragment = new LoginButtonsFragment();
	        loginButtonsVisible = false;
	        getSupportFragmentManager().beginTransaction().replace(R.id.content, loginButtonsFragment).commit();
	    }
        else {
        	loginButtonsVisible = savedInstanceState.getBoolean(
        			"login_buttons_are_visible");
        }
        // Hidden on both paths; in this class, only showLoginButtons makes it visible again.
        contentView.setVisibility(View.INVISIBLE);
        // The buttons were already showing before recreation, so the API root check is skipped.
        if (loginButtonsVisible) {
        	showLoginButtons();
        }
        else {
        	checkApiRoot();
        }

        // Set up Twitter and Digits
        TwitterAuthConfig authConfig =
                new TwitterAuthConfig(AuthManager.twitterConsumerKey,
                        AuthManager.twitterConsumerSecret);
        Fabric.with(this, new TwitterCore(authConfig),
                new Digits());
	}

    /**
     * Clears earlier messages before showing progress. Success goes to ApiRootResponseListener;
     * failure goes to ApiRootErrorListener and then onLoginError.
     */
    final void checkApiRoot() {
        // Error messages have infinite duration, so without this call a retry would leave the
        // previous error on screen.
        clearMessages();
        progressBar.setVisibility(View.VISIBLE);
        authManager.fetchApiRoot(
                new ApiRootResponseListener(this),
                new ApiRootErrorListener(this));
    }

	@Override
	public void onResume() {
		super.onResume();
		// The required dialog takes precedence, so at most one upgrade dialog is shown per resume.
		if (upgradeRequired) {
			upgradeRequiredDialog.show();
		}
		else if (upgradeRecommended) {
			upgradeRecommendedDialog.show();
		}
        NotificationHelper.cancelNotification(this);
	}

	/**
	 * A null profile leads to the login buttons; a non-null profile goes to openNextScreen, which
	 * requires one.
	 */
	void onProfileReceived(UserProfile profile) {
		if (profile != null) {
			openNextScreen(profile);
		}
		else {
			showLoginButtons();
		}
	}

    /**
     * Sets loginButtonsVisible before trying stored credentials, because onDataEntered ignores
     * tokens while the flag is false. A Facebook token wins over a Digits session; with neither,
     * nothing is sent and the buttons wait for the user.
     */
    private void showLoginButtons() {
        progressBar.setVisibility(View.GONE);
        loginButtonsVisible = true;
        contentView.setVisibility(View.VISIBLE);
        descriptionView.setText(R.string.connect_to_mapool);

        AccessToken currentAccessToken = AccessToken.getCurrentAccessToken();
        if (currentAccessToken != null) {
            // Stored logins pass only a token and a provider name, with no code.
            onDataEntered(currentAccessToken.getToken(), "facebook", null);
        } else {
            DigitsSession digitsSession =
                    Digits.getSessionManager().getActiveSession();
            // Only a non-null session whose user is not logged out is used.
            if (digitsSession != null && !digitsSession.isLoggedOutUser()) {
                onDataEntered(digitsSession.getAuthToken().toString(), "digits", null);
            }
        }
    }

	/**
	 * Forwards the received profile to onProfileReceived on the held activity.
	 */
	final static class SplashProfileListener implements Response.Listener<UserProfile> {
		final SplashScreenActivity activity;
		SplashProfileListener(SplashScreenActivity activity) {
			this.activity = activity;
		}
		@Override
		public void onResponse(UserProfile profile) {
			activity.onProfileReceived(profile);
		}
	}

    /**
     * Pending work is checked in a fixed priority: ride in progress (passenger, then driver), ride
     * to rate (passenger, then driver), open order (passenger, then driver). Only when none of
     * these is set does registration status decide. The profile must be non-null. The third
     * RateRideActivity argument is true only for the driver case.
     */
    final void openNextScreen(UserProfile profile) {
        // Set by the three driver branches, so that the DriverLocationUpdater service starts after
        // the next screen is launched. Example: if only getRideToFinalizeAsDriver is non-null,
        // RateRideActivity opens with true and the service starts.
        boolean asDriver = false;
        descriptionView.setText(R.string.connected_to_mapool_api);
        progressBar.setVisibility(View.GONE);
        Log.i(TAG, "Logged in as " + profile.getMember());
        PendingActivity pendingActivity = profile.getPendingActivity();

        // A null pending activity skips the registration check and opens MainActivity directly.
        if (pendingActivity != null) {
            if (pendingActivity.getRideInProgress() != null) {
                RideInProgressWaitScreenActivity.start(
                        this, pendingActivity.getRideInProgress());
            } else if (pendingActivity.getRideInProgressAsDriver() != null) {
                PassengerPickUpActivity.startForRideUrl(
                        this, pendingActivity.getRideInProgressAsDriver());
                asDriver = true;
            } else if (pendingActivity.getRideToFinalize() != null) {
                RateRideActivity.startWithUrl(
                        this, pendingActivity.getRideToFinalize(), false);
            } else if (pendingActivity.getRideToFinalizeAsDriver() != null) {
                RateRideActivity.startWithUrl(
                        this, pendingActivity.getRideToFinalizeAsDriver(), true);
                asDriver = true;
            } else if (pendingActivity.getOrder() != null) {
                DriverArrivingActivity.start(this, pendingActivity.getOrder());
            } else if (pendingActivity.getOrderAsDriver() != null) {
                PassengerPickUpActivity.startForOrderUrl(
                        this, pendingActivity.getOrderAsDriver());
                asDriver = true;
            } else {
                // Reached only when every pending field is null; an unfinished registration takes
                // precedence over the main screen.
                if (!profile.isMemberRegistrationDone()) {
                    RegisterMemberActivity.startRegistration(this);
                } else {
                    MainActivity.launch(this);
                }
            }
        } else {
            MainActivity.launch(this);
        }
        if (asDriver) {
            startService(new Intent(this, DriverLocationUpdater.class));
        }
        // Every branch finishes the splash, so pressing back on the next screen does not return
        // here.
        finish();
    }

	/**
	 * Forwards any error to onLoginError on the held activity.
	 */
	final static class SplashErrorListener implements Response.ErrorListener {
		final SplashScreenActivity activity;
		SplashErrorListener(SplashScreenActivity activity) {
			this.activity = activity;
		}
		@Override
		public void onErrorResponse(VolleyError error) {
			activity.onLoginError(error);
		}
	}

	/**
	 * Both NetworkError and NoConnectionError show the no-network text; TimeoutError
	 * shows the timeout text. Only other errors record a "LoginFail" event. Example detail for
	 * status 500 with body "x": "Response: 500, x". With no networkResponse, the detail is just
	 * "Response: ". Every error also goes to trackError.
	 */
	void onLoginError(VolleyError error) {
        Log.e(TAG, "Failed to log in to Mapool API: " + error);
        String errorString;
        if (error instanceof NetworkError) {
            errorString = getString(R.string.error_no_network_connection);
        } else if (error instanceof NoConnectionError) {
            errorString = getString(R.string.error_no_network_connection);
        } else if (error instanceof TimeoutError) {
            errorString = getString(R.string.error_connection_timeout);
        } else {
            errorString = getString(R.string.connected_to_mapool_api_failed);
            StringBuffer detail = new StringBuffer();
            detail.append("Response: ");
            if (error.networkResponse != null) {
                detail.append(error.networkResponse.statusCode);
                detail.append(", ");
                // The body bytes are decoded with the platform default charset.
                detail.append(new String(error.networkResponse.data));
            }
            analyticsTracker.sendEvent("LoginFail", "MapoolApiLogin", detail.toString());
        }
        // Runs for network and timeout errors too, unlike the event sent above.
        analyticsTracker.logException(error);
        showErrorMessage(errorString);
        // Progress stops so the user can retry by tapping the error message.
        progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onDataEntered(
			final String token, final String provider, final String code) {
		// Tokens that arrive while the buttons are hidden, such as during the API root check, are
		// ignored.
		if (loginButtonsVisible) {
		    // A null token signals a failed provider login.
		    if (token != null) {
		        progressBar.setVisibility(View.VISIBLE);
		        Log.d(TAG, "SessionOpened");
		        descriptionView.setText(R.string.token_session_opened);
		        // The code argument is forwarded only here; the stored-credential path in
		        // showLoginButtons passes null.
		        authManager.login(token, provider, code, 
		            new com.ixtalia.mapool.activity.SplashProfileListener(this),
		            new SplashLoginErrorListener(this));
		    } else {
                // Only the two known providers get a message; any other provider just has the text
                // and session reset.
                if ("facebook".equals(provider)) {
                    showMessage(getString(R.string.fb_login_error));
                } else if ("digits".equals(provider)) {
                    showMessage(getString(R.string.sms_verification_failed));
                }
                descriptionView.setText(R.string.connect_to_mapool);
		        // Runs for every null token, whatever the provider.
		        authManager.clearSession();
		    }
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Android calls this after onCreate, so it re-reads the same flag that onCreate already
		// restored.
		loginButtonsVisible = savedInstanceState.getBoolean(
				"login_buttons_are_visible");
	}	

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The key must match the one read in onCreate and in onRestoreInstanceState.
		outState.putBoolean(
				"login_buttons_are_visible", loginButtonsVisible);
	}

    private void showErrorMessage(String error) {
        // Infinite duration keeps the error on screen until it is tapped, and the tap runs
        // SplashRetryClickListener.
        Crouton.makeText(this, error, ColorStyleFactory.createStyle(Configuration.DURATION_INFINITE, 0))
                .setOnClickListener(new SplashRetryClickListener(this)).show();
    }

    private void showMessage(String message) {
        Crouton.makeText(this, message, Style.INFO).show();
    }

    private void clearMessages() {
        // Removes every queued and showing crouton, including ones with infinite duration.
        Crouton.cancelAllCroutons();
    }

	@Override
	protected String getTitleText() {
		return getString(R.string.app_name);
	}
}
