package com.ixtalia.mapool.activity.fragment;

import android.view.View;

/**
 * On every click, the clicked view is passed along with the tag fixed at construction.
 */
class DriverDetailClickListener implements View.OnClickListener {
    final DriverDetailFragment fragment;
    final String tag;
    DriverDetailClickListener(DriverDetailFragment fragment, String tag) {
        this.fragment = fragment;
        this.tag = tag;
    }
    @Override
    public void onClick(View v) {
        fragment.contactDriver(v, tag);
    }
}
