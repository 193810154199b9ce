/*
 * Declares an empty package-private class with no members.
 */
package com.ixtalia.mapool.navdrawer;

class DrawerPlaceholder {}
