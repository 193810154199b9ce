package com.ixtalia.mapool.navdrawer;

/**
 * Interface to decide whether a DrawerEntry is checked or not
 */
public interface DrawerEntryAction {
    /**
     * @return true if entry is checked
     */
    boolean isEntryChecked(DrawerEntry entry);

}
