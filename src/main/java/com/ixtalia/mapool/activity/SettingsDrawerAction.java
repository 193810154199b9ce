/*
 * Drawer action that opens SettingsActivity from MainActivity whenever isEntryChecked is called,
 * then returns false.
 */
package com.ixtalia.mapool.activity;

import android.content.Intent;

import com.ixtalia.mapool.navdrawer.DrawerEntry;
import com.ixtalia.mapool.navdrawer.DrawerEntryAction;

class SettingsDrawerAction implements DrawerEntryAction {
    final MainActivity mainActivity;
    SettingsDrawerAction(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }
    @Override
    public boolean isEntryChecked(DrawerEntry entry) {
        Intent settingsIntent = new Intent(mainActivity, SettingsActivity.class);
        // The result comes back to MainActivity under request code 0.
        mainActivity.startActivityForResult(settingsIntent, 0);
        return false;
    }
}
