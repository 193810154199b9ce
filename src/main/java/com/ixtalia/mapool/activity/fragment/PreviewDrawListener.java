/*
 * One-shot pre-draw hook that starts a preview decode of the stored path once the fragment's image
 * view is about to draw, by which point it has a laid-out size.
 */
package com.ixtalia.mapool.activity.fragment;

import android.view.ViewTreeObserver;

class PreviewDrawListener implements ViewTreeObserver.OnPreDrawListener
{
    private final SimpleCameraFragment owner;
    final String path;

    public PreviewDrawListener(final SimpleCameraFragment owner, final String path) {
        this.owner = owner;
        this.path = path;
    }

    @Override
    public boolean onPreDraw() {
        this.owner.imageView.getViewTreeObserver().removeOnPreDrawListener(this);
        this.owner.loadPreview(path, this.owner.imageView);

        return true;
    }
}
