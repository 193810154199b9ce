/*
 * Shows a dialog of ride-flow test scenarios and runs the one the user taps. showDebugMenu builds
 * the rows in a fixed order: eight base scenarios at positions 0 to 7, then six extra ones only
 * when AppInfo.isDebuggable reports true, then the registration row last. DebugMenuClickListener
 * forwards the tapped position to runDebugAction and rewrites the last row to 14. The switch there
 * calls RideDebugActions with a sample location 1000 m from the last known position. Reordering
 * the lists without updating the switch sends taps to the wrong scenario.
 */
package com.ixtalia.mapool.debug;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.ArrayAdapter;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;
import com.ixtalia.mapool.activity.RegisterMemberActivity;
import com.ixtalia.mapool.location.LastKnownLocationHelper;
import com.ixtalia.mapool.util.AppInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DebugMenu {

    public void showDebugMenu(Context context) {
        List<String> items = new ArrayList<String>();

        // Positions 0 to 7, matched one for one by cases 0 to 7.
        String[] debugItems = new String[] { "1- [Driver] Receive RideOrder",
                "2- [Driver] RideOrder Accepted", "3- [Driver] Ride Started",
                "4- [Driver] Ride Ended",
                "1- [Passenger] Sending RideOrder",
                "2- [Passenger] RideOrder Accepted",
                "3- [Passenger] Ride Started", "4- [Passenger] Ride Ended" };
        items.addAll(Arrays.asList(debugItems));

        if (AppInfo.isDebuggable(context)) {
            // Positions 8 to 13; in each pair, the first row uses heading 180 and the second uses
            // heading 90.
            String[] debuggableItems = new String[] {
                    "1- [Driver] Receive RideOrder (S)",
                    "1- [Driver] Receive RideOrder (E)",
                    "2- [Driver] RideOrder Accepted (S)",
                    "2- [Driver] RideOrder Accepted (E)",
                    "2- [Passenger] RideOrder Accepted (S)",
                    "2- [Passenger] RideOrder Accepted (E)"
            };

            items.addAll(Arrays.asList(debuggableItems));
        }

        // Must stay the final row, since the listener maps the last position to case 14; it sits
        // at position 8 or 14 depending on the build.
        items.add("14- Inscription Using Digits");

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                android.R.layout.simple_list_item_1, items);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The listener keeps this menu and the context so it can call runDebugAction on tap.
        builder.setAdapter(adapter, new DebugMenuClickListener(this, context));
        builder.show();
    }

    /**
     * which is the tapped row's position. Cases 8 to 13 line up with the extra entries shown only
     * when debuggable; the final entry, at position 8 without them, is passed on as 14 by
     * DebugMenuClickListener. Positions with no case do nothing.
     */
    final void runDebugAction(Context context, int which) {
        switch (which) {
        // Heading 0 places the sample point 1000 m due north of the last known location.
        case 0:
            RideDebugActions.openMainWithOrder(context,
                    getOffsetLocation(context, 0));
            break;
        case 1:
            RideDebugActions.openPassengerPickUp(context,
                    getOffsetLocation(context, 0));
            break;
        case 2:
            RideDebugActions.openPickUpWithRide(context,
                    getOffsetLocation(context, 0));
            break;
        case 3:
            RideDebugActions.openRateRide(context);
            break;
        case 4:
            RideDebugActions.openMainActivity(context);
            break;
        case 5:
            RideDebugActions.openDriverArriving(context,
                    getOffsetLocation(context, 0));
            break;
        case 6:
            RideDebugActions.openRideInProgress(context);
            break;
        case 7:
            RideDebugActions.openRateRidePlain(context);
            break;
        // Same screens as cases 0, 1 and 5, but offset south (180) or east (90) instead of north.
        case 8:
            RideDebugActions.openMainWithOrder(context,
                    getOffsetLocation(context, 180));
            break;
        case 9:
            RideDebugActions.openMainWithOrder(context,
                    getOffsetLocation(context, 90));
            break;
        case 10:
            RideDebugActions.openPassengerPickUp(context,
                    getOffsetLocation(context, 180));
            break;
        case 11:
            RideDebugActions.openPassengerPickUp(context,
                    getOffsetLocation(context, 90));
            break;
        case 12:
            RideDebugActions.openDriverArriving(context,
                    getOffsetLocation(context, 180));
            break;
        case 13:
            RideDebugActions.openDriverArriving(context,
                    getOffsetLocation(context, 90));
            break;

        case 14:
            RegisterMemberActivity.startRegistration(context);
            break;
        }
    }

    // Last known location moved 1000 m towards the given heading
    private LatLng getOffsetLocation(Context context, int angle) {
        LatLng location = LastKnownLocationHelper
                .getLastKnownLatLng(context);
        // Heading is in degrees clockwise from north; for example, angle 0 raises latitude by
        // about 1000 / 111195 ≈ 0.009 degrees and leaves longitude unchanged.
        return SphericalUtil.computeOffset(location, 1000, angle);
    }
}
