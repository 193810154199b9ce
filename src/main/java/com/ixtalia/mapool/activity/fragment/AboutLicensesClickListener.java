/*
 * Click handler that delegates to the about fragment and never looks at which view was clicked.
 */
package com.ixtalia.mapool.activity.fragment;

import android.view.View;

/**
 * Opens the license screen of the about fragment on click.
 */
class AboutLicensesClickListener implements View.OnClickListener {
    final AboutFragment fragment;

    AboutLicensesClickListener(AboutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showLicenses();
    }
}
