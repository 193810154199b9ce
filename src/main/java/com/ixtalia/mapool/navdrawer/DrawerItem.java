package com.ixtalia.mapool.navdrawer;

/**
 * Base interface for all items belonging to Navigation Drawer
 */
public interface DrawerItem {
    String getLabel();

    /**
     * 0 means a DrawerEntry row. The adapter allows only 0 or 1.
     */
    int getType();

    boolean isEnabled();

    boolean isSelected();

}
