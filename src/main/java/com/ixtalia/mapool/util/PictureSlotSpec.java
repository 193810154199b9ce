/*
 * Settings object for one picture slot. The request codes and the circle flag are fixed in the
 * constructor, while the crop ratio can be set later. The three-argument constructor passes crop
 * code 0, which turns cropping off. Because isPickEnabled and isCropEnabled treat 0 as off, a real
 * request code must be non-zero.
 */
package com.ixtalia.mapool.util;

/**
 * Picture slot settings for SimpleCameraFragment: the request codes of taking, picking (0 = no
 * picking) and cropping (0 = no cropping) a picture, whether the preview is a circle, and the
 * crop aspect ratio (null = 1:1).
 */
public class PictureSlotSpec {

    private final int takeRequestCode;
    private final int pickRequestCode;
    private final int cropRequestCode;
    private final boolean circle;
    /**
     * Not final: setCropRatio keeps the caller's array itself, so later changes to that array show
     * through getCropRatio.
     */
    private int[] cropRatio;

    public PictureSlotSpec(int takeRequestCode, int pickRequestCode, boolean circle) {
        this(takeRequestCode, pickRequestCode, 0, circle);
    }

    public PictureSlotSpec(int takeRequestCode, int pickRequestCode, int cropRequestCode, boolean circle) {
        this.takeRequestCode = takeRequestCode;
        this.pickRequestCode = pickRequestCode;
        this.cropRequestCode = cropRequestCode;
        this.circle = circle;
    }

    /**
     * The crop aspect ratio, {x, y}.
     */
    public void setCropRatio(int[] cropRatio) {
        this.cropRatio = cropRatio;
    }

    public int[] getCropRatio() {
        return cropRatio;
    }

    /**
     * Request code of taking a picture.
     */
    public int getTakeRequestCode() {
        return takeRequestCode;
    }

    /**
     * Request code of picking a picture.
     */
    public int getPickRequestCode() {
        return pickRequestCode;
    }

    /**
     * Request code of cropping a picture.
     */
    public int getCropRequestCode() {
        return cropRequestCode;
    }

    /**
     * True for a circle preview.
     */
    public boolean isCircle() {
        return circle;
    }

    /**
     * True when picking a picture is offered.
     */
    public boolean isPickEnabled() {
        return pickRequestCode != 0;
    }

    /**
     * True when the picture is cropped.
     */
    public boolean isCropEnabled() {
        return cropRequestCode != 0;
    }
}
