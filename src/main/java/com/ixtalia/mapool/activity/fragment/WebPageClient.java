/*
 * Keeps link navigation inside the fragment's WebView and shows the fragment's loading dialog for
 * each followed link until a page finishes loading.
 */
package com.ixtalia.mapool.activity.fragment;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebPageClient extends WebViewClient {
    final WebViewFragment fragment;

    public WebPageClient(final WebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        if (fragment.loadingDialog != null && !fragment.loadingDialog.isShowing()) {
            fragment.loadingDialog.show();
        }
        // True tells the WebView the URL was handled here, since loadUrl above already started it.
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (fragment.loadingDialog != null && fragment.loadingDialog.isShowing()) {
            fragment.loadingDialog.dismiss();
        }
    }
}
