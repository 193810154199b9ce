// Stand-in for com.digits.sdk.android.DigitsAuthButton (Digits phone sign-in button, not served here): a plain
// Button whose click runs Digits.authenticate() with the callback and theme it was given.
package com.digits.sdk.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

public class DigitsAuthButton extends Button implements View.OnClickListener {

    private AuthCallback callback;
    private int themeResId;

    public DigitsAuthButton(Context context) {
        this(context, null);
    }

    public DigitsAuthButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public DigitsAuthButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnClickListener(this);
    }

    public void setCallback(AuthCallback callback) {
        this.callback = callback;
    }

    public void setAuthTheme(int themeResId) {
        this.themeResId = themeResId;
    }

    @Override
    public void onClick(View view) {
        Digits.authenticate(callback, themeResId);
    }
}
