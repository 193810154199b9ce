/*
 * Callback run when a slider is released at progress 95 or more.
 */
package com.ixtalia.mapool.widget;

public interface UnlockListener
{
    void onUnlocked();
}
