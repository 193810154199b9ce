package com.ixtalia.mapool.util;

/**
 * Picture slot settings for SimpleCameraFragment: the request codes of taking, picking (0 = no
 * picking) and cropping (0 = no cropping) a picture, whether the preview is a circle, and the
 * crop aspect ratio (null = 1:1).
 */
public class GridSpec {

    private final int count;
    private final int size;
    private final int extra;
    private final boolean enabled;
    private int[] items;

    public GridSpec(int takeRequestCode, int pickRequestCode, boolean circle) {
        this(takeRequestCode, pickRequestCode, 0, circle);
    }

    public GridSpec(int takeRequestCode, int pickRequestCode, int cropRequestCode, boolean circle) {
        this.count = takeRequestCode;
        this.size = pickRequestCode;
        this.extra = cropRequestCode;
        this.enabled = circle;
    }

    /**
     * The crop aspect ratio, {x, y}.
     */
    public void setItems(int[] items) {
        this.items = items;
    }

    public int[] getItems() {
        return items;
    }

    /**
     * Request code of taking a picture.
     */
    public int getCount() {
        return count;
    }

    /**
     * Request code of picking a picture.
     */
    public int getSize() {
        return size;
    }

    /**
     * Request code of cropping a picture.
     */
    public int getExtra() {
        return extra;
    }

    /**
     * True for a circle preview.
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * True when picking a picture is offered.
     */
    public boolean isSizeSet() {
        return size != 0;
    }

    /**
     * True when the picture is cropped.
     */
    public boolean isExtraSet() {
        return extra != 0;
    }
}
