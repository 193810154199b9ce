/*
 * Holds two public int constants named above_shadow and below_shadow.
 */
package com.sothree.slidinguppanel.a;

public final class b_2
{
    public static final int above_shadow = 2130837573;
    public static final int below_shadow = 2130837589;
}
