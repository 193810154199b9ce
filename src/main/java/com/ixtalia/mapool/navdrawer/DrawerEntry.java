/*
 * Regular drawer row with an id, an icon, a label and optional counter text. Type 0 makes the
 * adapter cast it and use the entry layout. Whether it is selected is decided by its action; with
 * no action it is never selected.
 */
package com.ixtalia.mapool.navdrawer;

public class DrawerEntry implements DrawerItem {
    private int id;
    private int icon;
    private String label;
    /**
     * When null, the adapter hides the counter view.
     */
    private String counterText;

    private DrawerEntryAction action;

    public DrawerEntry(int id, int icon, String label, DrawerEntryAction action) {
        this.id = id;
        this.icon = icon;
        this.label = label;
        this.action = action;
    }

    public int getId() {
        return id;
    }

    public int getIcon() {
        return icon;
    }

    public void setCounter(String text) {
        // Shown only the next time the adapter binds this row.
        counterText = text;
    }

    public String getCounter() {
        return counterText;
    }

    @Override
    public String toString() {
        return label;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public boolean isSelected() {
        return (action != null) ?
                action.isEntryChecked(this) : false;
    }

}
