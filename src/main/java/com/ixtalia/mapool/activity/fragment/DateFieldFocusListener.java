package com.ixtalia.mapool.activity.fragment;

import android.view.View;

/**
 * Opens a Date Picker when the text field has focus
 */
class DateFieldFocusListener implements View.OnFocusChangeListener {

    final RegisterProfileFragment fragment;

    DateFieldFocusListener(RegisterProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only gaining focus opens the picker. Losing focus does nothing.
        if (hasFocus) {
            fragment.showDatePicker();
        }
    }

}
