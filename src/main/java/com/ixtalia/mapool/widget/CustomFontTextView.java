/*
 * TextView that applies the typeface named by its XML attribute through FontHelper, which loads it
 * from assets by way of the typeface cache.
 */
package com.ixtalia.mapool.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A Widget allowing you to use Custom fonts. Fonts must exist in assets folder
 */
public class CustomFontTextView extends TextView {
    /**
     * No AttributeSet exists when the view is built in code, so it keeps its default typeface.
     */
    public CustomFontTextView(Context context) {
        super(context);
    }

    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(context, attrs);
    }

    public CustomFontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyCustomFont(context, attrs);
    }

    private void applyCustomFont(Context context, AttributeSet attrs) {
        FontHelper.applyFromAttributes(this, context, attrs);
    }
}
