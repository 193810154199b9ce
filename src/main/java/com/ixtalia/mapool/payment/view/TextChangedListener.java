/*
 * Single-method callback that a form field calls with its edited text once a change has been
 * applied.
 */
package com.ixtalia.mapool.payment.view;

import android.text.Editable;

/**
 * Told after the text of a form field has changed.
 */
public interface TextChangedListener {
    void afterTextChanged(Editable s);
}
