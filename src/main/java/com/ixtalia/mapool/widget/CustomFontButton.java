/*
 * Button that applies a custom typeface named in its XML attributes, loading it through
 * FontHelper.
 */
package com.ixtalia.mapool.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Custom font button widget
 */
public class CustomFontButton extends Button{
    /**
     * Created from code with no attribute set, so no custom font is applied and the default
     * typeface stays.
     */
    public CustomFontButton(Context context) {
        super(context);
    }

    public CustomFontButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(context, attrs);
    }

    public CustomFontButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyCustomFont(context, attrs);
    }

    private void applyCustomFont(Context context, AttributeSet attrs) {
        FontHelper.applyFromAttributes(this, context, attrs);
    }
}
