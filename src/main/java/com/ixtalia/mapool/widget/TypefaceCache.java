package com.ixtalia.mapool.widget;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

/**
 * Process-wide typeface cache keyed by asset path; entries are never evicted.
 */
public class TypefaceCache {

    /**
     * typeface map.
     * using FILE_PATH as a key
     */
    private static Hashtable<String, Typeface> typefaceMap = new Hashtable<>();

    /**
     * Loads a typeface from the assets, caching it by its path
     *
     * @param name    typeface file path from asset folder "asset location/myfont.ttf"
     * @param context Activity Context
     * @return typeface requested, or null if it could not be loaded
     */
    public static Typeface loadTypeface(String name, Context context) {
        Typeface typeface = typefaceMap.get(name);
        if (typeface == null) {
            try {
                // A failed load is not cached, so the next call tries again.
                typeface = Typeface.createFromAsset(context.getAssets(), name);
            } catch (Exception e) {
                return null;
            }
            // Two threads missing at the same time can both load the same name; the later put
            // wins.
            typefaceMap.put(name, typeface);
        }
        return typeface;
    }
}
