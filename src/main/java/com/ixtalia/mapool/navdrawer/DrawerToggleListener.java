/*
 * ActionBarDrawerToggle that keeps the activity's drawer state in step with the drawer. On close
 * it resyncs the indicator with the back stack, restores the page title when syncing, and clears
 * drawerOpen. On open it forces the drawer indicator, shows the app title, and records in default
 * preferences that the drawer was seen. Each change to drawerOpen is followed by invalidating the
 * options menu, because onPrepareOptionsMenu hides items while it is set.
 */
package com.ixtalia.mapool.navdrawer;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.View;

class DrawerToggleListener extends ActionBarDrawerToggle {
    final NavigationDrawerActivity owner;
    final boolean syncTitle;
    /**
     * Slide offset from the previous callback, used to tell opening from closing.
     */
    float lastSlideOffset = 0f;

    DrawerToggleListener(NavigationDrawerActivity owner, Activity activity, DrawerLayout drawerLayout, int openDrawerContentDescRes, int closeDrawerContentDescRes, boolean syncTitle) {
        super(activity, drawerLayout, openDrawerContentDescRes, closeDrawerContentDescRes);

        this.owner = owner;
        this.syncTitle = syncTitle;
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);

        owner.syncDrawerIndicator();

        if (syncTitle) {
            owner.getSupportActionBar().setTitle(owner.mTitle);
        }

        owner.drawerOpen = false;

        // Invalidate options menu
        owner.supportInvalidateOptionsMenu();
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);

        // Forces the drawer icon while open even with a back stack. On close, syncDrawerIndicator
        // decides again from the stack depth.
        owner.drawerToggle.setDrawerIndicatorEnabled(true);

        if (syncTitle) {
            owner.getSupportActionBar().setTitle(owner.appTitle);
        }

        // The preference is written only on the first open, and drawerLearned stops later writes.
        if (!owner.drawerLearned) {
            owner.drawerLearned = true;
            // Mark the drawer learned
            PreferenceManager.getDefaultSharedPreferences(owner)
                    .edit()
                    .putBoolean("navigation_drawer_learned", true)
                    .apply();
        }

        owner.drawerOpen = true;

        // Invalidate options menu
        owner.supportInvalidateOptionsMenu();
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        // Passing 0 keeps the toggle icon in its closed form instead of animating it with the
        // slide.
        super.onDrawerSlide(drawerView, 0);

        // Flips drawerOpen before the drawer settles. For example, going from 0.0 to 0.2 while
        // closed marks it open. Going from 0.3 to 0.05 while open marks it closed, because the
        // offset is falling and below 0.1.
        if (!owner.drawerOpen && slideOffset > this.lastSlideOffset) {
            owner.drawerOpen = true;
            owner.supportInvalidateOptionsMenu();
        } else if (owner.drawerOpen && this.lastSlideOffset > slideOffset && slideOffset < 0.1f) {
            owner.drawerOpen = false;
            owner.supportInvalidateOptionsMenu();
        }

        this.lastSlideOffset = slideOffset;

        // Force the drawer to stay on top of the map fragment (ViewGroup children rendering order).
        owner.drawerLayout.bringChildToFront(drawerView);
        // Lays the children out again after their order changes.
        owner.drawerLayout.requestLayout();
    }

}
