/*
 * Holds a Context and reads its resources' DisplayMetrics anew on every getScreenSize call;
 * nothing is cached.
 */
package com.ixtalia.mapool.util;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

public class ScreenMetrics {

    private final Context context;

    public ScreenMetrics(Context context) {
        this.context = context;
    }

    /**
     * The display size in pixels (x = width, y = height).
     */
    public Point getScreenSize() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // A new Point on each call, so a caller may change it freely.
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }
}
