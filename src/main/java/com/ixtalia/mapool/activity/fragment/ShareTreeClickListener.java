/*
 * Click handler that shares a link through MapIntents. It passes the forest fragment's share
 * dialog, a title, a description that includes the tree count and the share URL, all taken from
 * string resources.
 */
package com.ixtalia.mapool.activity.fragment;

import android.view.View;

import com.ixtalia.mapool.R;
import com.ixtalia.mapool.util.MapIntents;

class ShareTreeClickListener implements View.OnClickListener {
    final MyForestFragment fragment;
    final MapIntents shareLauncher;

    ShareTreeClickListener(MyForestFragment fragment, MapIntents shareLauncher) {
        this.fragment = fragment;
        this.shareLauncher = shareLauncher;
    }

    @Override
    public void onClick(View v) {
        // The tree count is read at click time, so the description carries the value current at
        // that moment.
        shareLauncher.shareLink(fragment.shareDialog, fragment.getString(R.string.fb_plant_tree_title),
                fragment.getString(R.string.fb_plant_tree_desc, fragment.getTreeCount()),
                fragment.getString(R.string.url_share_with_friends));
    }
}
