/*
 * Declares another package-private class with no members of its own.
 */
package com.ixtalia.mapool.widget;

class EmptyWidgetMarker
{
}
