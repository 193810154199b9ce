/*
 * Holds the content layout resource and the drawer items that an activity returns from
 * createDrawerConfig. Title syncing is off unless a subclass overrides isTitleSyncEnabled.
 */
package com.ixtalia.mapool.navdrawer;

public class DrawerConfig {
    private DrawerItem[] items;
    private int layoutRes;

    public DrawerConfig(int contentLayoutRes, DrawerItem[] items) {
        this.layoutRes = contentLayoutRes;
        this.items = items;
    }

    public int getLayoutRes() {
        return layoutRes;
    }

    public DrawerItem[] getItems() {
        // Returns the stored array itself, which the adapter is built from.
        return items;
    }

    public boolean isTitleSyncEnabled() {
        return false;
    }

}
