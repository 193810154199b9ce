/*
 * On each back-stack change, resyncs the drawer indicator with the stack depth. When the stack is
 * empty, it checks the first drawer row again.
 */
package com.ixtalia.mapool.navdrawer;

import android.support.v4.app.FragmentManager;

class BackStackListener implements FragmentManager.OnBackStackChangedListener {
    final NavigationDrawerActivity owner;

    BackStackListener(NavigationDrawerActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onBackStackChanged() {
        owner.syncDrawerIndicator();

        if (owner.getSupportFragmentManager().getBackStackEntryCount() == 0) {
            owner.drawerList.setItemChecked(0, true);
        }
    }

}
