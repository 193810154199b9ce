/*
 * Click handler that asks the owning AboutFragment to open the URL stored in the url_help_cgu
 * string resource.
 */
package com.ixtalia.mapool.activity.fragment;

import android.view.View;

import com.ixtalia.mapool.R;

class AboutCguClickListener implements View.OnClickListener {

    final AboutFragment aboutFragment;

    AboutCguClickListener(AboutFragment fragment) {
        this.aboutFragment = fragment;
    }

    @Override
    public void onClick(View view) {
        aboutFragment.openUrl(aboutFragment.getString(R.string.url_help_cgu));
    }
}
