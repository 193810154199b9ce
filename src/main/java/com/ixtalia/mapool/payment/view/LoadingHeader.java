/*
 * Row that shows either a small indeterminate progress bar or a red message, building both child
 * views in code. showLoading and setError each hide the other view and make the row visible;
 * hideLoading hides the progress bar and the whole row.
 */
package com.ixtalia.mapool.payment.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Header of the card form: a progress indicator while the card is sent, or an error message. It
 * builds its own progress bar and message view.
 */
public class LoadingHeader extends LinearLayout {
    private ProgressBar progressBar;
    private TextView messageView;

    public LoadingHeader(Context context) {
        super(context);
        init(context);
    }

    public LoadingHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadingHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // 8 density-independent pixels turned into pixels and truncated: density 1.5 gives 12,
        // density 2 gives 16.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);

        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progressBar.setIndeterminate(true);
        // Both children start hidden; the show methods decide which one appears.
        progressBar.setVisibility(GONE);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        messageView = new TextView(context);
        messageView.setTextColor(Color.RED);
        messageView.setVisibility(GONE);
        addView(messageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void showLoading() {
        // Any earlier error message is hidden so it does not appear beside the progress bar.
        messageView.setVisibility(GONE);
        progressBar.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
    }

    public void hideLoading() {
        progressBar.setVisibility(GONE);
        // The message view's own visibility is left as it was, but nothing shows while the row is
        // gone.
        setVisibility(GONE);
    }

    public void setError(String message) {
        progressBar.setVisibility(GONE);
        messageView.setText(message);
        messageView.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
    }
}
