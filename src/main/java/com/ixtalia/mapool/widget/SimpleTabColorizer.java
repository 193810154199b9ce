/*
 * Supplies tab indicator colors from a settable array, wrapping positions around it.
 */
package com.ixtalia.mapool.widget;

class SimpleTabColorizer implements TabColorizer
{
    private int[] indicatorColors;

    @Override
    public final int getIndicatorColor(int position)
    {
        // With three colors, position 4 reads index 1.
        return indicatorColors[position % indicatorColors.length];
    }

    void setIndicatorColors(int... colors)
    {
        indicatorColors = colors;
    }

}
