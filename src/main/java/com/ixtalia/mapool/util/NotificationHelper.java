/*
 * Posts ride and order notices, all through the private showNotification. That method creates the
 * channel on Android O and later, builds a notification whose tap opens SplashScreenActivity, and
 * posts it. The public methods only pick a string resource and, for orders, the pickup address as
 * sub text. No state is kept between calls, so any method works from any Context at any time.
 */
package com.ixtalia.mapool.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.ixtalia.mapool.R;
import com.ixtalia.mapool.activity.SplashScreenActivity;
import com.ixtalia.mapool.api.mapping.RideOrder;

/**
 * Status-bar notifications of ride and order events. They all share one notification id, so a
 * newer one replaces the older, and tapping one opens SplashScreenActivity, which leads to the
 * screen of the user's pending activity.
 */
public class NotificationHelper {

    private static final int NOTIFICATION_ID = 1;
    /**
     * The one channel every notice uses; createNotificationChannel and the builder must name the
     * same id.
     */
    private static final String CHANNEL_ID = "mapool_events";

    /**
     * Removes the event notification (the driver-mode one is not touched).
     */
    public static void cancelNotification(Context context) {
        getManager(context).cancel(NOTIFICATION_ID);
    }

    public static void notifyOrderAccepted(Context context, RideOrder order) {
        notifyOrder(context, context.getString(R.string.notif_order_accepted), order);
    }

    public static void notifyOrderDeclined(Context context, RideOrder order) {
        notifyOrder(context, context.getString(R.string.order_declined), order);
    }

    public static void notifyOrderCanceled(Context context, RideOrder order) {
        notifyOrder(context, context.getString(R.string.order_cancelled), order);
    }

    public static void notifyRideStarted(Context context) {
        showNotification(context, context.getString(R.string.notif_ride_started),
                context.getString(R.string.app_name), true);
    }

    public static void notifyRideEnded(Context context) {
        showNotification(context, context.getString(R.string.notif_ride_ended),
                context.getString(R.string.app_name), true);
    }

    /**
     * @param alert true to also ring and vibrate with the device's defaults
     */
    public static void showNotification(Context context, String message, String title, boolean alert) {
        showNotification(context, message, title, null, alert);
    }

    /**
     * The order may be null (push messages carry none); when it has a pickup address, that
     * address is shown under the message.
     */
    private static void notifyOrder(Context context, String message, RideOrder order) {
        // A null order or a missing address gives a null subText, which showNotification leaves
        // out.
        String address = order != null ? order.getFromAddress() : null;
        showNotification(context, message, context.getString(R.string.app_name), address, true);
    }

    private static void showNotification(Context context, String message, String title, String subText, boolean alert) {
        NotificationManager manager = getManager(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The platform allows creating an existing channel again, so this runs on every post;
            // below O channels do not exist and the compat builder ignores the id.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }

        Intent intent = new Intent(context, SplashScreenActivity.class);
        // NEW_TASK lets a service or receiver Context start the activity. SINGLE_TOP reuses the
        // splash screen when it is already on top instead of stacking another.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 for every notice, so all of them share one PendingIntent, which
        // FLAG_UPDATE_CURRENT updates in place.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_car_white_notification)
                .setContentTitle(title)
                .setContentText(message)
                .setTicker(message)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        // A null or empty sub text leaves that line out.
        if (!TextUtils.isEmpty(subText)) {
            builder.setSubText(subText);
        }
        if (alert) {
            // DEFAULT_ALL asks for the default sound, vibration and lights; on Android O and later
            // the channel importance decides the sound instead.
            builder.setDefaults(NotificationCompat.DEFAULT_ALL);
        }
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    private static NotificationManager getManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
