/*
 * Runs each GCM intent on the IntentService worker thread. onHandleIntent filters by message type,
 * and handleMessage maps the payload's type extra to an app action and sends it as a local
 * broadcast with any url and message extras. When no local receiver takes it, it opens the driver
 * home screen for ride requests or posts a notification for the other known actions. Ride requests
 * also sound the notification ringtone, vibrate, briefly wake the screen and store the parsed
 * RideOrder in RideOrderHolder before the broadcast. The wake lock taken by GcmBroadcastReceiver
 * is released after every intent.
 */
package com.ixtalia.mapool.gcm;

import android.app.IntentService;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.Gson;
import com.ixtalia.mapool.R;
import com.ixtalia.mapool.RideOrderHolder;
import com.ixtalia.mapool.activity.MainActivity;
import com.ixtalia.mapool.api.ApiGsonFactory;
import com.ixtalia.mapool.api.mapping.RideOrder;
import com.ixtalia.mapool.util.NotificationHelper;

public class GcmIntentService extends IntentService {

    public final static String TAG = GcmIntentService.class.getSimpleName();

    /**
     * Created once per service instance and reused for every ride request parsed.
     */
    private final Gson gson = ApiGsonFactory.createGson();

    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(intent);

        // Send errors and deleted-message notices are only logged. Unknown message types and empty
        // extras skip handling, but they still release the wake lock below.
        if (!extras.isEmpty()) { // has effect of unparcelling Bundle
            /**
             * Filter messages based on message type and ignore any other
             * message type.
             */
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                Log.e(TAG, "Send error: " + extras.toString());
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                Log.e(TAG, "Deleted messages on server: " + extras.toString());
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                Log.d(TAG, "Message Received: " + extras.toString());
                handleMessage(extras);
            }
        }

        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    /**
     * An unknown type leaves the intent with no action. Because the extras are copied after the
     * type is chosen, a message extra replaces the text built for an error type.
     */
    private void handleMessage(Bundle extras) {

        Intent intentAction = new Intent();
        String notifType = extras.getString("type");

        // A missing type is treated as a plain message.
        if(notifType==null){
            intentAction.setAction("com.ixtalia.mapool.action.MESSAGE_RECEIVED");
        }else{
            if(notifType.equals("error")){
                intentAction.setAction("com.ixtalia.mapool.action.MESSAGE_RECEIVED");
                intentAction.putExtra("message", "Failed to contact member (" + extras.getString("error") + ")");
            }else if(notifType.equals("ride_request")){
                // Alert driver app
                alertUser();
                // Alerting and waking happen before the broadcast, so the driver is alerted
                // whether or not any receiver is registered.
                wakeDevice();
                intentAction.setAction("com.ixtalia.mapool.action.RIDE_REQUEST");
                RideOrder ride = parseRideOrder(extras);
                // Stored before the broadcast so a receiver can read it from the holder; a missing
                // res extra stores null.
                RideOrderHolder.getInstance().setRideOrder(ride);
            }else if(notifType.equals("order_accept")){
                intentAction.setAction("com.ixtalia.mapool.action.ORDER_ACCEPTED");
            }else if(notifType.equals("order_decline")){
                intentAction.setAction("com.ixtalia.mapool.action.ORDER_DECLINED");
            }else if(notifType.equals("order_cancel")){
                intentAction.setAction("com.ixtalia.mapool.action.ORDER_CANCELLED");
            }else if(notifType.equals("ride_start")){
                intentAction.setAction("com.ixtalia.mapool.action.RIDE_STARTED");
            }else if(notifType.equals("ride_done")){
                intentAction.setAction("com.ixtalia.mapool.action.RIDE_DONE");
            }
        }

        String url = extras.getString("url");
        if(url!=null){
            intentAction.putExtra("url", url);
        }

        String message = extras.getString("message");
        if(message!=null){
            intentAction.putExtra("message", message);
        }

        // False means no registered receiver matched the action, and the code treats that as the
        // app not running. An intent left without an action also ends up here.
        boolean delivered = LocalBroadcastManager.getInstance(this).sendBroadcast(intentAction);
        if(!delivered){
            // App not running, launch it
            if(intentAction.getAction() == null){
                // Unknown type: no action was set
                Log.w(TAG, "Unhandled GCM Message: notifType= " + notifType +" action="+intentAction.getAction());
            }else if(intentAction.getAction().equals("com.ixtalia.mapool.action.RIDE_REQUEST")) {
                // Opens the driver home screen; the order is already in RideOrderHolder for it to
                // read.
                MainActivity.launchDriverHome(this);
            }else if(intentAction.getAction().equals("com.ixtalia.mapool.action.MESSAGE_RECEIVED")){
                // Show simple "message" or show an "error" notification ?
                if(!TextUtils.isEmpty(message)) {
                    // Only the message extra is shown, so an error type without a message extra
                    // posts nothing.
                    NotificationHelper.showNotification(this, message, getString(R.string.app_name), false);
                }
            }else if(intentAction.getAction().equals("com.ixtalia.mapool.action.ORDER_CANCELLED")){
                // The order notifications get null as their second argument, so no payload data is
                // passed to them.
                NotificationHelper.notifyOrderCanceled(this, null);
            }else if(intentAction.getAction().equals("com.ixtalia.mapool.action.ORDER_ACCEPTED")){
                NotificationHelper.notifyOrderAccepted(this, null);
            }else if(intentAction.getAction().equals("com.ixtalia.mapool.action.ORDER_DECLINED")){
                NotificationHelper.notifyOrderDeclined(this, null);
            }else if(intentAction.getAction().equals("com.ixtalia.mapool.action.RIDE_STARTED")){
                NotificationHelper.notifyRideStarted(this);
            }else if(intentAction.getAction().equals("com.ixtalia.mapool.action.RIDE_DONE")){
                NotificationHelper.notifyRideEnded(this);
            }else{
                Log.w(TAG, "Unhandled GCM Message: notifType= " + notifType +" action="+intentAction.getAction());
            }
        }

    }

    /**
     * Returns null when the res extra is absent; malformed JSON makes Gson's fromJson throw.
     */
    private RideOrder parseRideOrder(Bundle extras) {
        RideOrder rideOrder = null;
        String jsonString = extras.getString("res");
        if(jsonString!=null){
            rideOrder = gson.fromJson(jsonString, RideOrder.class);
        }
        return rideOrder;
    }


    private void alertUser() {
        Context context = getApplicationContext();
        Ringtone ring = RingtoneManager.getRingtone(context,
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        if(ring!=null) {
            // Played on its own thread so the handler goes straight on to vibrating and waking the
            // screen.
            new Thread(new RingtonePlayer(this, ring)).start();
        }
        ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(1500);
    }

    /**
     * Dismisses the keyguard and turns the screen on bright; the timed acquire releases the wake
     * lock by itself. The keyguard re-enable is posted to the main looper because this worker
     * thread may have finished by then.
     */
    private void wakeDevice() {
        KeyguardManager km = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        KeyguardManager.KeyguardLock kl = km.newKeyguardLock(TAG);
        kl.disableKeyguard();
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK |
                PowerManager.ACQUIRE_CAUSES_WAKEUP, TAG);
        wl.acquire(5000);
        // The lock screen comes back when the 5 s wake period ends.
        new Handler(Looper.getMainLooper()).postDelayed(kl::reenableKeyguard, 5000);
    }

}
