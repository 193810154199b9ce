/*
 * Hosts a WebView that loads a URL passed through the newInstance arguments, with optional
 * JavaScript and an activity title. onCreateView builds a new WebView each time, attaches
 * WebViewBackKeyListener and WebPageClient (both given this fragment) and shows a loading dialog
 * when there is a URL. The WebView follows the fragment's pause and resume, the dialog is
 * dismissed together with the view, and the WebView is destroyed in onDestroy.
 */
package com.ixtalia.mapool.activity.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebViewFragment extends TrackedFragment {

    /**
     * Package-private so the key listener and page client can reach the view and the dialog.
     */
    WebView webView;
    ProgressDialog loadingDialog;
    private boolean viewCreated;

    public static WebViewFragment newInstance(String url, boolean enableJs, String title) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putBoolean("enableJS", enableJs);
        bundle.putString("title", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A WebView left over from an earlier view is destroyed before it is replaced, so
        // recreating the view does not leave the old one alive.
        if (webView != null)
            webView.destroy();
        webView = new WebView(getActivity());
        webView.setOnKeyListener(new WebViewBackKeyListener(this));
        webView.setWebViewClient(new WebPageClient(this));
        WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(true);

        Bundle args = getArguments();
        if (args != null) {
            String url = args.getString("url");
            if (url != null) {
                // The indeterminate dialog can be cancelled by the user.
                loadingDialog = ProgressDialog.show(getActivity(), "", "Loading...", true, true);
                webView.loadUrl(url);
            }
            // JavaScript stays off when the enableJS argument is absent, since getBoolean defaults
            // to false.
            settings.setJavaScriptEnabled(args.getBoolean("enableJS"));

            String title = args.getString("title");
            if (title != null)
                getActivity().setTitle(title);
        }
        viewCreated = true;
        return webView;
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    public void onResume() {
        // The WebView resumes before the fragment does, the reverse of the order in onPause.
        webView.onResume();
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        viewCreated = false;
        // The loading dialog belongs to this view's activity; it must not outlive the view.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Null after a first destroy, so this runs once per WebView.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
