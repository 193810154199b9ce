package com.ixtalia.mapool.widget;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.ixtalia.mapool.R;

/**
 * Shows or hides a view with an animation. Visibility changes first, so repeated show or hide
 * calls do nothing.
 */
public class FabVisibilityAnimator implements Animation.AnimationListener {

    private final View mView;
    private final int showAnimResId;
    private final int hideAnimResId;

    public FabVisibilityAnimator(View view) {
        this(view, R.anim.floating_action_button_show, R.anim.floating_action_button_hide);
    }

    public FabVisibilityAnimator(View view, int showAnimationResId,
                                 int hideAnimationResId) {
        mView = view;
        showAnimResId = showAnimationResId;
        hideAnimResId = hideAnimationResId;
    }

    /**
     * Show the View in an animated way
     */
    public void show() {
        if (mView.getVisibility() != View.VISIBLE) {
            mView.setVisibility(View.VISIBLE);
            startAnimation(showAnimResId);
        }
    }

    /**
     * Hide the View in an animated way
     */
    public void hide() {
        if (mView.getVisibility() == View.VISIBLE) {
            mView.setVisibility(View.GONE);
            startAnimation(hideAnimResId);
        }
    }

    /**
     * Start the given animation resource on the View, if one is set
     * @param animResId animation resource id, or 0 for none
     */
    private void startAnimation(int animResId) {
        // Resource id 0 skips the animation; only the visibility changes.
        if (animResId != 0) {
            Animation animation = AnimationUtils.loadAnimation(mView.getContext(), animResId);
            animation.setAnimationListener(this);
            mView.startAnimation(animation);
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // No-op
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // No-op
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        // No-op
    }
}
