/*
 * Wraps one Context and starts ACTION_VIEW, ACTION_SENDTO or Facebook share requests from it, one
 * method per target. Nothing is returned to the caller. openPlayStore alone carries a fallback,
 * retrying with the web address when no app handles the market link.
 */
package com.ixtalia.mapool.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.maps.model.LatLng;

import java.util.Locale;

/**
 * Starts the other apps the screens hand over to: store, mail, Facebook share and navigation.
 */
public class MapIntents {

    private final Context context;

    public MapIntents(Context context) {
        this.context = context;
    }

    /**
     * Opens the app's store page, in the web browser when no store app is installed.
     */
    public void openPlayStore(String packageName) {
        try {
            // market: links are handled only by a store app; without one startActivity throws and
            // the catch retries with the https page.
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Opens a new mail to the address, with the subject and body filled in.
     */
    public void sendEmail(String to, String subject, String body) {
        // fromParts encodes the address into the URI, and SENDTO with a mailto URI limits the
        // handlers to mail apps.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", to, null));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        // A null chooser title leaves the system's default title.
        context.startActivity(Intent.createChooser(intent, null));
    }

    /**
     * Shares a link with its title and description through the Facebook share dialog.
     */
    public void shareLink(ShareDialog shareDialog, String title, String description, String url) {
        // The caller supplies the dialog and so owns its registration and callbacks; this method
        // only builds the content and shows it.
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentTitle(title)
                .setContentDescription(description)
                .setContentUrl(Uri.parse(url))
                .build();
        shareDialog.show(content);
    }

    /**
     * Opens the map app on the position, labelled, so the user can start navigating there. Without
     * a position (e.g. a ride with no destination) the map app searches the label instead.
     */
    public void openNavigation(LatLng position, String label) {
        Uri uri;
        if (position != null) {
            // geo:lat,lng?q=lat,lng(label); the point uses '.' decimals whatever the locale.
            String point = String.format(Locale.US, "%f,%f", position.latitude, position.longitude);
            // Only the q value is encoded, so spaces or & in the label cannot break the query; the
            // point before ? is already plain digits, signs and dots.
            uri = Uri.parse("geo:" + point + "?q=" + Uri.encode(point + "(" + label + ")"));
        } else {
            // The 0,0 point tells the map app to ignore coordinates and search the query text.
            uri = Uri.parse("geo:0,0?q=" + Uri.encode(label));
        }
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
