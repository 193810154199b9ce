/*
 * Runnable that smoothly scrolls the payment fragment's scroll view to the top of the given view,
 * with the horizontal offset kept at zero.
 */
package com.ixtalia.mapool.activity.fragment;

import android.view.View;

class ScrollToViewRunnable implements Runnable {
    final MyPaymentFragment fragment;
    final View view;

    ScrollToViewRunnable(MyPaymentFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void run() {
        fragment.scrollView.smoothScrollTo(0, view.getTop());
    }
}
