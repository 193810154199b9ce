/*
 * Click handler on the About screen that opens this app's store page. The package name is read
 * from the application context at click time and passed to MapIntents.openPlayStore.
 */
package com.ixtalia.mapool.activity.fragment;

import android.view.View;

import com.ixtalia.mapool.util.MapIntents;

class RateAppClickListener implements View.OnClickListener {
    final AboutFragment fragment;
    final MapIntents launcher;

    RateAppClickListener(AboutFragment fragment, MapIntents launcher) {
        this.fragment = fragment;
        this.launcher = launcher;
    }

    @Override
    public void onClick(View view) {
        String packageName = fragment.getActivity().getApplicationContext().getPackageName();
        launcher.openPlayStore(packageName);
    }
}
