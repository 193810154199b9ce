/*
 * Base for wait screens built on the shared wait layout. onCreate binds the title, description and
 * progress views, fills the title from the subclass, and makes links in the description clickable.
 */
package com.ixtalia.mapool.activity;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixtalia.mapool.R;

public abstract class WaitScreenActivity extends BaseFragmentActivity {
    TextView titleView;
    TextView descriptionView;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before findViewById; otherwise every lookup returns null.
        setContentView(R.layout.wait_screen_layout);

        titleView = (TextView) findViewById(R.id.wait_screen_title);
        descriptionView = (TextView) findViewById(R.id.wait_screen_description);
        progressBar = (ProgressBar) findViewById(R.id.wait_screen_progress);

        // A view missing from the layout stays null and is skipped here, so subclasses should
        // null-check these fields too.
        if (titleView != null) {
            titleView.setText(getTitleText());
        }

        // Lets links in the description be clicked
        if (descriptionView != null) {
            descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Called from this onCreate, which runs before any subclass code that follows its
     * super.onCreate call, so the answer must not depend on fields that code sets.
     */
    protected abstract String getTitleText();
}
