/*
 * Caches an entry row's icon, label and counter views, stored as the row view's tag by
 * DrawerItemAdapter.
 */
package com.ixtalia.mapool.navdrawer;

import android.widget.ImageView;
import android.widget.TextView;

final class ItemViewHolder {
    ImageView icon;
    TextView label;
    TextView counter;
}
