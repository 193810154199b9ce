/*
 * Turns a display duration and a colour variant into a Crouton Style, wrapping the duration in a
 * Configuration first.
 */
package com.ixtalia.mapool.util;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Style;

/**
 * Builds the Crouton banner styles.
 */
public class ColorStyleFactory {

    /**
     * @param durationMs how long the banner shows, in ms; -1 (Configuration.DURATION_INFINITE)
     *                   keeps it until it is clicked or cancelled
     * @param variant    0 for an alert (red), 1 for an information (blue)
     */
    public static Style createStyle(int durationMs, int variant) {
        Configuration configuration = new Configuration.Builder()
                .setDuration(durationMs)
                .build();
        return new Style.Builder()
                .setBackgroundColorValue(variant == 1 ? Style.holoBlueLight : Style.holoRedLight)
                .setConfiguration(configuration)
                .build();
    }
}
