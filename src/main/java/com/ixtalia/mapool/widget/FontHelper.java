package com.ixtalia.mapool.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ixtalia.mapool.R;

/**
 * Applies a typeface named in XML to any TextView.
 */
public class FontHelper {

    public static void applyFromAttributes(TextView tv, Context context, AttributeSet attrs) {
        TypedArray attrArray = context.obtainStyledAttributes(attrs, R.styleable.CustomFont);
        final String ttfFilename = attrArray.getString(R.styleable.CustomFont_customFont);
        setFontFromAsset(tv, ttfFilename, context);
        attrArray.recycle();
    }

    /**
     * Set Type face from an asset.  Will not output log upon failure.
     *
     * @param destination Text View to apply typeface
     * @param name        name of type face
     * @param context     Activity Context
     */
    public static void setFontFromAsset(TextView destination, String name, Context context) {
        // A missing attribute or a font that fails to load leaves the current typeface in place.
        if (name != null) {
            Typeface typeface = TypefaceCache.loadTypeface(name, context);
            if (typeface != null)
                destination.setTypeface(typeface);
        }
    }
}
