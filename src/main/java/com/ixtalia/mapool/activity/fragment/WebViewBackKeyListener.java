/*
 * Makes the back key step back through the fragment's WebView history while there is any, and lets
 * the key pass on otherwise.
 */
package com.ixtalia.mapool.activity.fragment;

import android.view.KeyEvent;
import android.view.View;

class WebViewBackKeyListener implements View.OnKeyListener {
    final WebViewFragment fragment;
    public WebViewBackKeyListener(final WebViewFragment fragment) {
        this.fragment = fragment;
    }

    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && fragment.webView.canGoBack()) {
            // go back in browser, not in app
            fragment.webView.goBack();
            return true;
        }
        // False leaves the event unhandled so normal back handling applies.
        return false;
    }
}
