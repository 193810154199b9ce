/*
 * Drawer action that starts RideListActivity from MainActivity each time isEntryChecked is called,
 * and then returns false.
 */
package com.ixtalia.mapool.activity;

import com.ixtalia.mapool.navdrawer.DrawerEntry;
import com.ixtalia.mapool.navdrawer.DrawerEntryAction;

class RideListDrawerAction implements DrawerEntryAction {
    final MainActivity mainActivity;
    RideListDrawerAction(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }
    @Override
    public boolean isEntryChecked(DrawerEntry entry) {
        RideListActivity.start(mainActivity);
        return false;
    }
}
