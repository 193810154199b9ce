/*
 * Click handler on the About screen that opens an email to the help address. The address is read
 * from string resources at click time, and the other two arguments to MapIntents.sendEmail are
 * empty strings.
 */
package com.ixtalia.mapool.activity.fragment;

import android.view.View;

import com.ixtalia.mapool.R;
import com.ixtalia.mapool.util.MapIntents;

class HelpMailClickListener implements View.OnClickListener {
    final AboutFragment fragment;
    final MapIntents launcher;

    HelpMailClickListener(AboutFragment fragment, MapIntents launcher) {
        this.fragment = fragment;
        this.launcher = launcher;
    }

    @Override
    public void onClick(View view) {
        launcher.sendEmail(fragment.getString(R.string.help_mail_address), "", "");
    }
}
