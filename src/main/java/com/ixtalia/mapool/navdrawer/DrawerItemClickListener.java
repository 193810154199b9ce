/*
 * Forwards a drawer row click to the activity's selectItem with the row position.
 */
package com.ixtalia.mapool.navdrawer;

import android.view.View;
import android.widget.AdapterView;

class DrawerItemClickListener implements AdapterView.OnItemClickListener {
    final NavigationDrawerActivity owner;

    DrawerItemClickListener(NavigationDrawerActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        owner.selectItem(position);
    }

}
