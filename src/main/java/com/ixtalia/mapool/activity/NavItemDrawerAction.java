/*
 * Answers the drawer's checked query for an entry with whatever MainActivity.selectNavItem
 * returns. The call is made every time the drawer asks.
 */
package com.ixtalia.mapool.activity;

import com.ixtalia.mapool.navdrawer.DrawerEntry;
import com.ixtalia.mapool.navdrawer.DrawerEntryAction;

class NavItemDrawerAction implements DrawerEntryAction {
    final MainActivity mainActivity;

    NavItemDrawerAction(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public boolean isEntryChecked(DrawerEntry entry) {
        return mainActivity.selectNavItem(entry);
    }
}
