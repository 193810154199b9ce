/*
 * Runs as a foreground service while driver mode is on and sends the device's position to the
 * server's driver status endpoint. On create it saves the driver_mode_on flag, builds a fused
 * location request and a Google API client, and posts an ongoing notification. Each start command
 * holds a partial wake lock and connects the client. Once connected, fixes flow through
 * onLocationChanged, which sends a PUT with the new position when the driver moved far enough, or
 * a PATCH keep-alive after a minute without one. On destroy it sends driver mode off, clears the
 * flag, and releases the client and wake lock.
 */
package com.ixtalia.mapool.location;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;
import com.ixtalia.mapool.R;
import com.ixtalia.mapool.ServiceLocator;
import com.ixtalia.mapool.AuthManager;
import com.ixtalia.mapool.activity.SplashScreenActivity;
import com.ixtalia.mapool.api.ApiFormatUtils;
import com.ixtalia.mapool.api.mapping.DriverStatus;
import com.ixtalia.mapool.api.mapping.UserProfile;
import com.ixtalia.mapool.volley.GsonRequest;

import java.util.HashMap;
import java.util.Map;

public class DriverLocationUpdater extends Service implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * TAG is the SharedPreferences file name, the log tag and the Volley request tag.
     * DriverLocationUpdaterManager reads the same file by this name, so renaming the class changes
     * all three.
     */
    static final String TAG = DriverLocationUpdater.class.getSimpleName();
    /**
     * Compared in milliseconds against getTimeDelta: a fix that is not significant still sends a
     * keep-alive once 60000 ms have passed since lastLocation.
     */
    private static final long UPDATE_INTERVAL = 1000*60; // Update location at least once a minute.
    /**
     * Returned from every onBind; the binder holds this instance so callers in the same process
     * can reach the service directly.
     */
    IBinder binder = new DriverLocationBinder(this);
    private GoogleApiClient googleApiClient;
    private LocationRequest locationRequest;

    /**
     * Set before connect() and cleared on suspension, failure and destroy. While it is true, later
     * start commands skip the connect block.
     */
    private boolean connectionRequested;
    /**
     * Checked once in onCreate. When false the client is never connected, and onDestroy skips
     * removing location updates.
     */
    private Boolean playServicesAvailable = false;
    private PowerManager.WakeLock wakeLock;
    /**
     * Position last accepted by the server, written only by LocationUpdateSuccessListener. It
     * stays null until the first successful PUT, and while null every fix counts as significant.
     */
    Location lastLocation;

    /**
     * Entry point for callers outside the service: reads the saved flag, starts the service only
     * if the flag is set, and returns the flag so the caller knows whether a start was issued.
     */
    public static boolean startIfDriverModeOn(Context context) {
        boolean driverModeOn = getPreferences(context)
                .getBoolean("driver_mode_on", false);
        if (driverModeOn) {
            Intent intent = new Intent(context, DriverLocationUpdater.class);
            context.startService(intent);
        }
        return driverModeOn;
    }

    /**
     * commit() writes synchronously, so the flag is on disk before onCreate or onDestroy
     * continues, and a reboot sees the current state.
     */
    private static void setDriverModeOn(Context context, boolean isOn) {
        getPreferences(context)
                .edit()
                .putBoolean("driver_mode_on", isOn)
                .commit();
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Saved as soon as the service is created, so the boot receiver starts it again after a
        // reboot until onDestroy clears the flag.
        setDriverModeOn(this, true);
        connectionRequested = false;

        playServicesAvailable = isPlayServicesAvailable();

		/*
         * Create the LocationRequest object
		 */
        locationRequest = LocationRequest.create();
        // Use balanced power accuracy
        locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        // Set the update interval to 30 seconds
        locationRequest.setInterval(1000L * 30);
        // Set the fastest update interval to 5 seconds
        locationRequest.setFastestInterval(1000L * 5);

        buildGoogleApiClient();
        showForegroundNotification();
    }

    private NotificationCompat.Builder createNotificationBuilder() {
        return new NotificationCompat.Builder(this)
                .setAutoCancel(false)
                .setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setSmallIcon(R.drawable.ic_car_white_notification)
                .setTicker(getString(R.string.app_name))
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.notif_drive_mode_on));
    }

    private void showForegroundNotification() {
        Intent notifIntent = new Intent(this, SplashScreenActivity.class);
        // NEW_TASK is required to start an activity from a service context; SINGLE_TOP reuses the
        // splash screen if it is already on top.
        notifIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent notifPendingIntent = PendingIntent.getActivity(this, 0, notifIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notifBuilder = createNotificationBuilder();
        notifBuilder.setContentIntent(notifPendingIntent);
        Notification notification = notifBuilder.build();

        // The id must be non-zero, and reusing the same id replaces the same notification.
        startForeground(723, notification);
    }

    private void buildGoogleApiClient() {
        // Builds a client only when the field is null; onDestroy and onConnectionSuspended null
        // it, so a later call builds a fresh client.
        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(getApplicationContext())
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
        }
    }

    /**
     * Any result other than SUCCESS is logged and treated as unavailable, with no prompt to the
     * user.
     */
    private boolean isPlayServicesAvailable() {
        // Check that Google Play services is available
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);

        // If Google Play services is available return true
        if (resultCode == ConnectionResult.SUCCESS) {
            return true;
        } else {
            Log.e(TAG, "isGooglePlayServicesAvailable return error code: " + resultCode);
            return false;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        String action = null;
        // The intent is null when the system recreates the sticky service after killing it, so the
        // action is read only when an intent exists.
        if (intent != null) {
            action = intent.getAction();
        }

        Log.d(TAG, "DriverLocationUpdater onStartCommand (action=" + action + ")");
        
        if ("com.ixtalia.mapool.action.STOP_DRIVER_MODE".equals(action)) {
            // stopSelf only requests the stop. The same intent is then broadcast locally so in-app
            // receivers see the stop action, and the rest of this method still runs before
            // onDestroy.
            stopSelf();
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
        
        // Keep a single wake lock for the lifetime of the service.
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
            // A partial lock keeps the CPU running with the screen off so fixes and uploads
            // continue; onDestroy releases it.
            wakeLock.acquire();
        }

        // Connects only when Play services are present and no connection has been requested since
        // the last reset.
        if (playServicesAvailable && !connectionRequested) {
            buildGoogleApiClient();
            /*
             * Connect the client.
			 */
            if (!googleApiClient.isConnected()
                    || (!googleApiClient.isConnecting() && !connectionRequested)) {
                connectionRequested = true;
                googleApiClient.connect();
            }
        }

        // START_STICKY asks the system to recreate the service after it is killed, and this method
        // then receives a null intent.
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Queued before the flag is cleared; the request completes asynchronously after onDestroy
        // returns.
        sendDriverModeOff();
        setDriverModeOn(this, false);

        connectionRequested = false;
        // Updates are removed only when the client is connected at this point.
        if (playServicesAvailable && googleApiClient != null && googleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
        }
        // A client still connecting is disconnected too, so it never connects on a destroyed
        // service.
        if (googleApiClient != null) {
            googleApiClient.disconnect();
            googleApiClient = null;
        }

        Toast.makeText(this, getString(R.string.drive_mode_service_stopped), Toast.LENGTH_SHORT).show();
        if (wakeLock != null) {
            // Releases the single lock taken in onStartCommand.
            wakeLock.release();
        }

        super.onDestroy();
    }

    @Override
    public void onConnected(Bundle dataBundle) {
        Log.d(TAG, "GoogleApiClient connected");

        // Begin polling for location updates.
        if (googleApiClient != null) {
            // Registers this service for periodic fixes, then pushes the cached fix through
            // onLocationChanged so the server hears at once instead of after the first interval.
            // getLastLocation may return null, which onLocationChanged only logs.
            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
            onLocationChanged(LocationServices.FusedLocationApi.getLastLocation(googleApiClient));
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // The connection has been interrupted; disconnect and drop the client so that it is
        // rebuilt on the next start command.
        Log.i(TAG, "GoogleApiClient connection has been suspended");
        // connectionRequested must be false here, or onStartCommand would never reconnect the
        // rebuilt client.
        connectionRequested = false;
        googleApiClient.disconnect();
        googleApiClient = null;
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.i(TAG, "GoogleApiClient connection has failed");
        // Cleared so the next start command tries to connect again.
        connectionRequested = false;
        if (connectionResult.hasResolution()) {
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.d(TAG, "onLocationChanged: location = " + location);
        // A null location comes from getLastLocation in onConnected when no fix is cached.
        if (location == null) {
            Log.e(TAG, "onLocationChanged: location is null.");
        } else {
            if (isLocationChangeSignificant(location)) {
                // if location has changed significantly, update driver status.
                updateDriverStatus(location);
            } else {
                if (lastLocation != null) {
                    // Example: last accepted fix at 0 s and current fix at 75 s give a delta of
                    // 75000 ms, which is at least 60000, so a keep-alive is sent. Keep-alives do
                    // not move lastLocation, so every later small-move fix sends another one.
                    long timeSinceLastStatusUpdate = getTimeDelta(location, lastLocation);
                    if (timeSinceLastStatusUpdate >= UPDATE_INTERVAL) {
                        // do not update location, but since it has been a
                        // while, let's still send the update to the server so
                        // the Driver is still in Driver Mode.
                        Log.d(TAG, "Update driver status after " +
                              (timeSinceLastStatusUpdate / 1000) + " s.");
                        // A null location selects the PATCH branch in updateDriverStatus.
                        updateDriverStatus(null);
                    }
                }
            }
        }
    }

    /**
     * Returns milliseconds. On API 17 and up it uses the monotonic elapsed-realtime clock, which
     * ignores wall-clock changes; earlier versions subtract the UTC fix times.
     */
    public long getTimeDelta(Location currentLocation, Location previousLocation) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return getElapsedRealtimeDelta(currentLocation, previousLocation);
        } else {
            return currentLocation.getTime() - previousLocation.getTime();
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private long getElapsedRealtimeDelta(Location currentLocation, Location previousLocation) {
        // Converts nanoseconds to milliseconds: a gap of 90,000,000,000 ns gives 90000 ms.
        return (currentLocation.getElapsedRealtimeNanos() -
                previousLocation.getElapsedRealtimeNanos()) / 1000000;
    }

    /**
     * The first fix is always significant and a fix without accuracy never is. Otherwise the
     * driver must have moved at least the larger of 5 m and the reported accuracy radius.
     */
    private boolean isLocationChangeSignificant(Location location) {
        boolean locationChanged = false;
        if (lastLocation == null) {
            // first update
            locationChanged = true;
        } else {
            if (location.hasAccuracy()) {
                float distance = location.distanceTo(lastLocation);
                final float MIN_DISTANCE = 5;
                // Example: accuracy 12 m and distance 8 m give minDistance 12, so the fix is not
                // significant. Accuracy 3 m and distance 8 m give minDistance 5, so it is. Jitter
                // inside the accuracy circle is ignored this way.
                float minDistance = Math.max(MIN_DISTANCE, location.getAccuracy());
                if (distance >= minDistance) {
                    Log.d(TAG, "Update driver location, distance: " + distance +
                            " (minDistance " + minDistance + ")");
                    locationChanged = true;
                } else {
                    Log.d(TAG, "Distance since last status update is too small: "+distance +
                            " (minDistance " + minDistance + ")");
                }
            }
        }
        return locationChanged;
    }

    private void updateDriverStatus(final Location location) {

        ServiceLocator serviceLocator = ServiceLocator.getInstance(this);
        AuthManager authManager = serviceLocator.getAuthManager();
        UserProfile userProfile = authManager.getUserProfile();
        // Only a logged-in driver profile has a status URL; otherwise the method logs and sends
        // nothing.
        if (userProfile == null) {
            Log.e(TAG, "UserProfile is null, cannot update Driver location.");
            return;
        }
        if (!userProfile.isDriver()) {
            Log.e(TAG, "UserProfile is not a Driver, cannot update Driver location.");
            return;
        }
        String url = userProfile.getDriver().getDriverStatus().getUrl();

        // PATCH sends only the mode flag as a keep-alive. With a location the request becomes a
        // PUT and adds current_position as formatted by ApiFormatUtils.
        int httpAction = Request.Method.PATCH;

        Map<String, String> params = new HashMap<>();
        params.put("is_driver_mode_on", ApiFormatUtils.toBooleanString(true));
        if (location != null) {
            httpAction = Request.Method.PUT;
            params.put("current_position", ApiFormatUtils.formatLocation(location));
        }

        // Construct new request for the driver status API.
        GsonRequest<DriverStatus> driverStatusRequest = new GsonRequest<>(
                httpAction, url,
                authManager.getAuthHeaders(),
                params,
                DriverStatus.class,
                new LocationUpdateSuccessListener(this, location),
                new LocationUpdateErrorListener(this));

        // Access the RequestQueue and start request
        RequestQueue requestQueue = serviceLocator.getRequestQueue();
        // Cancels any driver status request still pending under this tag, including a mode-off
        // request, so only the newest status gets its response delivered.
        requestQueue.cancelAll(TAG);
        driverStatusRequest.setTag(TAG);
        requestQueue.add(driverStatusRequest);
    }

    /**
     * Uses the same guard and URL as updateDriverStatus but always sends a PATCH with
     * is_driver_mode_on false. Its listeners only log, so nothing is retried.
     */
    private void sendDriverModeOff() {
        ServiceLocator serviceLocator = ServiceLocator.getInstance(this);
        AuthManager authManager = serviceLocator.getAuthManager();
        UserProfile userProfile = authManager.getUserProfile();
        if (userProfile == null) {
            Log.e(TAG, "UserProfile is null, cannot update DriverStatus.");
            return;
        }
        if (!userProfile.isDriver()) {
            Log.e(TAG, "UserProfile is not a Driver, cannot update DriverStatus.");
            return;
        }
        String url = userProfile.getDriver().getDriverStatus().getUrl();

        int httpAction = Request.Method.PATCH;

        Map<String, String> params = new HashMap<>();
        params.put("is_driver_mode_on", ApiFormatUtils.toBooleanString(false));

        // Construct new request for the driver status API.
        GsonRequest<DriverStatus> driverStatusRequest = new GsonRequest<>(
                httpAction, url,
                authManager.getAuthHeaders(),
                params,
                DriverStatus.class,
                new DriverModeOffSuccessListener(this), new DriverModeOffErrorListener(this));

        // Access the RequestQueue and start request
        RequestQueue requestQueue = serviceLocator.getRequestQueue();
        // Shares the tag, so a location update still pending is cancelled and cannot report back
        // after driver mode is turned off.
        requestQueue.cancelAll(TAG);
        driverStatusRequest.setTag(TAG);
        requestQueue.add(driverStatusRequest);
    }

}
