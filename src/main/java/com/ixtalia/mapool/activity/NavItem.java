/*
 * Fixed set of navigation destinations; the declaration order sets each constant's ordinal.
 */
package com.ixtalia.mapool.activity;

public enum NavItem {
    HOME,
    PAYMENT,
    RIDES,
    FOREST,
    SHARE,
    HELP,
    DEV,
    UI_TESTING
}
