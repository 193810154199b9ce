package com.ixtalia.mapool;

/**
 * The custom views' attribute arrays, passed to Context.obtainStyledAttributes. They are the
 * generated R.styleable arrays of res/values/attrs.xml, whose attribute order the views read by
 * index.
 */
public final class AppAttributes {

    /**
     * 0: font file path inside assets/.
     */
    public static final int[] CustomFont = R.styleable.CustomFont;

    /**
     * 0: border width (dimension), 1: border colour.
     */
    public static final int[] NetworkCircleImageView = R.styleable.NetworkCircleImageView;

    /**
     * 0: label (string), 1: thumb (drawable), 2: background (drawable), 3: reversed (boolean).
     */
    public static final int[] SlideToUnlockView = R.styleable.SlideToUnlockView;

    private AppAttributes() {
    }
}
