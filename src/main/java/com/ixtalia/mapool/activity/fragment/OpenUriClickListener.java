/*
 * Click handler that opens the URI fixed at construction with an ACTION_VIEW intent started from
 * the forest fragment, so the system picks an app that can show it.
 */
package com.ixtalia.mapool.activity.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class OpenUriClickListener implements View.OnClickListener {
    final MyForestFragment fragment;
    final Uri uri;

    OpenUriClickListener(MyForestFragment fragment, Uri uri) {
        this.fragment = fragment;
        this.uri = uri;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        fragment.startActivity(intent);
    }
}
