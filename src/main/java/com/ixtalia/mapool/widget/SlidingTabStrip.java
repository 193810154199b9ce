/*
 * Draws a row of tab views with a colored indicator under the selected tab and a border along the
 * bottom edge. setScrollPosition records the selected index and a fractional offset toward the
 * next tab, and onDraw uses both to slide the indicator between neighboring tabs and blend their
 * colors. Indicator colors come from a custom TabColorizer when one is set, otherwise from a
 * built-in SimpleTabColorizer, and setting plain colors drops the custom one. Each setter
 * invalidates the view so the next draw shows the change.
 */
package com.ixtalia.mapool.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

class SlidingTabStrip extends LinearLayout
{
    private final int bottomBorderThickness;
    private final Paint bottomBorderPaint;

    private final int selectedIndicatorThickness;
    private final Paint selectedIndicatorPaint;

    private final int defaultDividerColor;

    private int selectedPosition;
    private float positionOffset;

    private TabColorizer tabColorizer;

    private final SimpleTabColorizer defaultColorizer;

    SlidingTabStrip(Context context)
    {
        this(context, null);
    }

    SlidingTabStrip(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // A view group does not call onDraw by default, so clearing this flag is what lets the
        // indicator and border be painted.
        setWillNotDraw(false);

        final float density = getResources().getDisplayMetrics().density;

        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorForeground, outValue, true);
        final int themeForegroundColor = outValue.data;

        // Alpha 0x26 out of 0xFF gives the theme foreground color roughly 15 percent opacity.
        defaultDividerColor = withAlpha(themeForegroundColor, (byte) 0x26);

        defaultColorizer = new SimpleTabColorizer();
        defaultColorizer.setIndicatorColors(0xFF33B5E5);

        // Zero times any density is 0, so the bottom border rectangle drawn in onDraw has no
        // height.
        bottomBorderThickness = (int) (0 * density);
        bottomBorderPaint = new Paint();
        bottomBorderPaint.setColor(defaultDividerColor);

        // Three density-independent pixels, for example 9 px at density 3.0.
        selectedIndicatorThickness = (int) (3 * density);
        selectedIndicatorPaint = new Paint();
    }

    void setCustomTabColorizer(TabColorizer tabColorizer)
    {
        this.tabColorizer = tabColorizer;
        invalidate();
    }

    void setSelectedIndicatorColors(int... colors)
    {
        // Make sure that the custom colorizer is removed
        this.tabColorizer = null;
        defaultColorizer.setIndicatorColors(colors);
        invalidate();
    }

    void setScrollPosition(int position, float positionOffset)
    {
        this.selectedPosition = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        final int height = getHeight();
        final int childCount = getChildCount();
        // A custom colorizer takes precedence, and the default is used only while none is set.
        final TabColorizer tc = tabColorizer != null ? tabColorizer : defaultColorizer;


        // Thick colored underline below the current selection
        if (childCount > 0)
        {
            View selectedTitle = getChildAt(selectedPosition);
            int left = selectedTitle.getLeft();
            int right = selectedTitle.getRight();

            int color = tc.getIndicatorColor(selectedPosition);

            // Interpolation happens only mid-swipe and when a next tab exists, so the last tab
            // never reads past the end.
            if ((positionOffset > 0f) && (selectedPosition < (getChildCount() - 1)))
            {
                int nextColor = tc.getIndicatorColor(selectedPosition + 1);
                if (color != nextColor)
                {
                    // The offset is the weight of the next color, so offset 0.25 gives 25 percent
                    // next color and 75 percent current color.
                    color = blendColors(nextColor, color, positionOffset);
                }

                // Draw the selection partway between the tabs
                View nextTitle = getChildAt(selectedPosition + 1);
                // Both edges are linear blends: a current left of 0, a next left of 200 and an
                // offset of 0.5 give a left of 100.
                left = (int) (positionOffset * nextTitle.getLeft() + (1.0f - positionOffset) * left);
                right = (int) (positionOffset * nextTitle.getRight() + (1.0f - positionOffset) * right);
            }

            selectedIndicatorPaint.setColor(color);

            canvas.drawRect(left, height - selectedIndicatorThickness, right, height, selectedIndicatorPaint);
        }

        // Thin underline along the entire bottom edge
        canvas.drawRect(0, height - bottomBorderThickness, getWidth(), height, bottomBorderPaint);
    }

    /**
     * Set the alpha value of the {@code color} to be the given {@code alpha} value.
     */
    private static int withAlpha(int color, byte alpha)
    {
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Blend {@code color1} and {@code color2} using the given ratio.
     *
     * @param ratio of which to blend. 1.0 will return {@code color1}, 0.5 will give an even blend,
     *              0.0 will return {@code color2}.
     */
    private static int blendColors(int color1, int color2, float ratio)
    {
        // Each channel is mixed separately and truncated: red values 200 and 100 at ratio 0.25
        // give 50 + 75 = 125. Alpha is not blended, and the result is fully opaque.
        final float inverseRatio = 1f - ratio;
        float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
        float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
        float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
        return Color.rgb((int) r, (int) g, (int) b);
    }

}
