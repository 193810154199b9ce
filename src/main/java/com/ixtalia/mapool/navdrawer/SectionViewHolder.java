/*
 * Caches a section row's label view, stored as the row view's tag by DrawerItemAdapter.
 */
package com.ixtalia.mapool.navdrawer;

import android.widget.TextView;

final class SectionViewHolder {
    TextView label;
}
