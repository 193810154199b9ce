/*
 * Base activity that builds a navigation drawer from the DrawerConfig a subclass returns. It sets
 * the content layout, wires the list adapter, click handling, toolbar and drawer toggle, and
 * listens to the fragment back stack. The package helpers share its fields: the toggle listener
 * writes drawerOpen and the titles, and the back-stack listener resyncs the indicator. With an
 * empty back stack the toolbar shows the drawer icon; otherwise Home pops the stack. The Menu key
 * toggles the drawer, and Back closes an open drawer before anything else.
 */
package com.ixtalia.mapool.navdrawer;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixtalia.mapool.R;
import com.ixtalia.mapool.activity.BaseActivity;

public abstract class NavigationDrawerActivity extends BaseActivity {
    DrawerLayout drawerLayout;
    ListView drawerList;
    protected View drawerContent;
    /**
     * True while the drawer is considered open. Set by DrawerToggleListener and read to hide the
     * menu items.
     */
    boolean drawerOpen;
    /**
     * When false on a fresh launch, onPostCreate opens the drawer.
     */
    boolean drawerLearned;

    /**
     * Current page title, shown while the drawer is closed when title syncing is on.
     */
    CharSequence mTitle;
    /**
     * Title captured at creation, shown while the drawer is open when title syncing is on.
     */
    CharSequence appTitle;

    private ArrayAdapter<DrawerItem> adapter;
    ActionBarDrawerToggle drawerToggle;

    /**
     * The same instance is registered in onCreate and removed in onDestroy.
     */
    private FragmentManager.OnBackStackChangedListener backStackListener = new BackStackListener(this);

    /**
     * Called once in onCreate. The layout must contain drawer_layout, navigation_drawer_container,
     * left_drawer and my_toolbar.
     */
    protected abstract DrawerConfig createDrawerConfig();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both titles start as the activity title before any page changes mTitle.
        appTitle = mTitle = getTitle();
        drawerLearned = true;

        DrawerConfig drawerConfig = createDrawerConfig();
        // The layout must be set before setupDrawer looks up its views.
        setContentView(drawerConfig.getLayoutRes());

        setupDrawer(drawerConfig);

        getSupportFragmentManager().addOnBackStackChangedListener(backStackListener);
    }

    private void setupDrawer(DrawerConfig drawerConfig) {
        // Creating the navigation drawer
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Casts and configures the drawer layout before any drawer helper uses it.
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
        drawerLayout.setStatusBarBackgroundColor(getResources().getColor(R.color.mapool_color_primary_dark));

        drawerContent = findViewById(R.id.navigation_drawer_container);

        adapter = new DrawerItemAdapter(this, R.layout.navigation_drawer_list_item, drawerConfig.getItems());
        drawerList = (ListView) findViewById(R.id.left_drawer);

        // Set the adapter for the list view
        drawerList.setAdapter(adapter);
        // Set the list's click listener
        drawerList.setOnItemClickListener(new DrawerItemClickListener(this));

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        // The toolbar becomes the action bar before the toggle is built, because the toggle works
        // through that action bar.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        boolean syncTitle = drawerConfig.isTitleSyncEnabled();

        // The drawer toggle ties together the interactions
        // between the sliding drawer and the action bar
        drawerToggle = new DrawerToggleListener(this, this, drawerLayout, R.string.drawer_open, R.string.drawer_close, syncTitle);
        // Installing the toggle as the listener routes open, close and slide events to
        // DrawerToggleListener.
        drawerLayout.setDrawerListener(drawerToggle);
    }

    @Override
    protected void onDestroy() {
        getSupportFragmentManager().removeOnBackStackChangedListener(backStackListener);

        super.onDestroy();
    }

    /**
     * With 0 stack entries it shows the drawer icon. With 1 or more it shows Up, and Home then
     * pops the stack.
     */
    final void syncDrawerIndicator() {
        int stackEntryCount = getSupportFragmentManager().getBackStackEntryCount();
        drawerToggle.setDrawerIndicatorEnabled(stackEntryCount == 0);
    }

    /** Updates the checked state of the clicked item and closes the drawer */
    public void selectItem(int position) {
        // Highlight the selected item
        boolean checked = adapter.getItem(position).isSelected();
        // The item decides the checked state. A section, or an entry with no action, unchecks the
        // row.
        drawerList.setItemChecked(position, checked);

        // Close the drawer
        closeDrawerIfOpen();
    }

    protected void clearSelection() {
        // Unchecks every row, for example when the current page matches no drawer entry.
        drawerList.clearChoices();
    }

    /**
     * Returns whether the drawer was open, so callers such as onBackPressed know if the event was
     * used.
     */
    public boolean closeDrawerIfOpen() {
        boolean isOpen = drawerLayout.isDrawerOpen(drawerContent);

        if (isOpen) {
            drawerLayout.closeDrawer(drawerContent);
        }

        return isOpen;
    }

    @Override
    public void setTitle(CharSequence title) {
        // Stored so that DrawerToggleListener can restore it when the drawer closes.
        mTitle = title;
        getSupportActionBar().setTitle(mTitle);
    }

    private void setMenuItemsVisible(Menu menu, boolean visible) {
        for (int i = 0; i < menu.size(); i++) {
            menu.getItem(i).setVisible(visible);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Hides every menu item while the drawer is open and shows them all otherwise.
        setMenuItemsVisible(menu, !drawerOpen);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // When isDrawerIndicatorEnabled() is true, the toggle handles the item. Otherwise Home pops the fragment back
        // stack and counts as handled only if something was popped.
        if ((drawerToggle.isDrawerIndicatorEnabled() && drawerToggle.onOptionsItemSelected(item)) ||
                (!drawerToggle.isDrawerIndicatorEnabled() && item.getItemId() == android.R.id.home && getSupportFragmentManager().popBackStackImmediate())) {
            return true;
        } else {
            // Falls through when the toggle did not take the item, or when Home found nothing to
            // pop.
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key toggles the drawer
        boolean consumed;

        // Menu key events are always consumed, so the superclass never sees them.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (drawerLayout.isDrawerOpen(drawerContent)) {
                drawerLayout.closeDrawer(drawerContent);
            } else {
                drawerLayout.openDrawer(drawerContent);
            }
            consumed = true;
        } else {
            consumed = super.onKeyDown(keyCode, event);
        }

        return consumed;
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and only otherwise reaches the default handling.
        if (!closeDrawerIfOpen()) {
            super.onBackPressed();
        }
    }

    /**
     * The drawer toggle must be synced during
     * onPostCreate() and onConfigurationChanged().
     */

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Matches the toggle icon to whether the drawer is currently open.
        drawerToggle.syncState();
        boolean hasSavedState = (savedInstanceState != null);

        // The drawer opens only on a fresh launch, not when the activity is being recreated from
        // saved state.
        if (!drawerLearned && !hasSavedState) {
            drawerLayout.openDrawer(drawerContent);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Lets the toggle update its icon after a configuration change.
        drawerToggle.onConfigurationChanged(newConfig);
    }

}
