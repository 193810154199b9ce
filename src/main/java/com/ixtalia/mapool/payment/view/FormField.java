/*
 * Base input field that forwards focus and text events to one listener each, and validates a
 * non-empty field when focus leaves it.
 */
package com.ixtalia.mapool.payment.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.util.AttributeSet;

/**
 * Field of the card form. A filled field is validated when it loses focus; focus changes and text
 * changes are passed on to the form's listeners.
 */
public class FormField extends ValidatingEditText {
    private OnFocusChangeListener focusChangeListener;
    private TextChangedListener textChangedListener;

    public FormField(Context context) {
        super(context);
    }

    public FormField(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FormField(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setFocusChangeListener(OnFocusChangeListener listener) {
        this.focusChangeListener = listener;
    }

    public void setTextChangedListener(TextChangedListener listener) {
        this.textChangedListener = listener;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // An untouched empty field is not validated when the user moves past it; validation
        // happens only on losing focus with some text in place.
        if (!focused && getText().length() > 0) {
            validate();
        }
        // The listener hears both gaining and losing focus, after any validation has run.
        if (focusChangeListener != null) {
            focusChangeListener.onFocusChange(this, focused);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The parent handling runs before the form's listener sees the edit.
        super.afterTextChanged(editable);
        if (textChangedListener != null) {
            textChangedListener.afterTextChanged(editable);
        }
    }
}
