package com.ixtalia.mapool.widget;

/**
 * Supplies the colors of the selected-tab indicator.
 */
public interface TabColorizer
{
    /**
     * @return return the color of the indicator used when {@code position} is selected.
     */
    int getIndicatorColor(int position);
}
