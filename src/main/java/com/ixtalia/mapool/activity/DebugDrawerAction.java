/*
 * Drawer action that opens a new DebugMenu over MainActivity each time isEntryChecked is called.
 */
package com.ixtalia.mapool.activity;

import com.ixtalia.mapool.debug.DebugMenu;
import com.ixtalia.mapool.navdrawer.DrawerEntry;
import com.ixtalia.mapool.navdrawer.DrawerEntryAction;

class DebugDrawerAction implements DrawerEntryAction {
    final MainActivity mainActivity;
    DebugDrawerAction(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }
    @Override
    public boolean isEntryChecked(DrawerEntry entry) {
        // A new DebugMenu is built on every call, and the entry is then reported as not checked by
        // returning false.
        new DebugMenu().showDebugMenu(mainActivity);
        return false;
    }
}
