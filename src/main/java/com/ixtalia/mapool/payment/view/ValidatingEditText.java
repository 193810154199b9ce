/*
 * Edit field that turns its text red when a check fails and restores the original colours on the
 * next edit. init, run by every constructor, records the starting colours and registers the field
 * as its own TextWatcher. validate asks isValid, then calls setError or clearError, and
 * afterTextChanged calls clearError on every change. The error flag lets clearError skip the
 * colour reset when no error is shown.
 */
package com.ixtalia.mapool.payment.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

/**
 * EditText that checks its own text. Subclasses say what is valid in isValid; validate shows the
 * error state (red text) for invalid text, and the next edit clears it.
 */
public class ValidatingEditText extends EditText implements TextWatcher {
    /**
     * Taken in init, before any red is applied, so clearError can put back the full colour state
     * list.
     */
    private ColorStateList defaultTextColors;
    private boolean error;

    public ValidatingEditText(Context context) {
        super(context);
        init();
    }

    public ValidatingEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ValidatingEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        defaultTextColors = getTextColors();
        addTextChangedListener(this);
    }

    /**
     * Any text is valid unless a subclass says otherwise.
     */
    public boolean isValid() {
        return true;
    }

    public void validate() {
        if (isValid()) {
            clearError();
        } else {
            setError();
        }
    }

    public void setError() {
        error = true;
        setTextColor(Color.RED);
    }

    protected void clearError() {
        // Skips setTextColor when no error is set, so the calls made on every keystroke through
        // afterTextChanged leave the colours alone.
        if (error) {
            error = false;
            setTextColor(defaultTextColors);
        }
    }

    /**
     * Called by subclasses once a complete and valid value has been typed: focus moves on to the
     * next field.
     */
    protected void onInputComplete() {
        // When no focusable view follows, focus stays on this field.
        View next = focusSearch(View.FOCUS_FORWARD);
        if (next != null) {
            next.requestFocus();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Public, as TextWatcher declares it; TextView's own onTextChanged is protected.
     */
    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Any edit clears the red, even one that leaves the text invalid, until validate runs
        // again.
        clearError();
    }
}
